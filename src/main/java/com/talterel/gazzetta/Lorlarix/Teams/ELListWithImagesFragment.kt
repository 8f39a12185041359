/*
 * Shows one list of image rows whose kind (teams, a team's players or bloggers) comes from Type in
 * the navigation arguments. The type and the rows are kept in TeamTypeViewModel. onViewCreated
 * stores the type and, when a team is passed, its players. onResume then loads when the list is
 * empty or, for players, when the last row has no image URL yet. Teams and bloggers arrive through
 * showItems, which replaces the rows and rebuilds the list on the main thread. Player photos are
 * instead written into the existing rows, and only the shared adapter is notified. A tap opens a
 * team pager or a blogger's article list.
 */
package com.talterel.gazzetta.Lorlarix.Teams

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.lorlarix.teams.ListArgs
import app.lorlarix.ui.PlayerItem
import app.ext.getMainActivity
import app.ext.setLorlarixRefreshColors
import app.feed.sync.ImageItem
import app.feed.sync.ListHandler
import app.feed.sync.MapListener
import app.feed.sync.SportsRepository
import app.navigation.NavDirections
import app.navigation.ViewIds
import app.viewmodel.TeamTypeViewModel
import com.talterel.gazzetta.Lorlarix.LorlarixHomePagerFragment
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.Blogger
import com.talterel.gazzetta.Objects.ELTeam
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ELListWithImagesFragment : Fragment(), ListHandler, MapListener {

    @get:JvmName("lazyViewModel") private val viewModel by lazy { ViewModelProvider(this).get(TeamTypeViewModel::class.java) }
    private fun getViewModel(): TeamTypeViewModel = viewModel

    /**
     * Serializable so the value can be carried in the argument Bundle.
     */
    enum class Type : Serializable {
        Teams, Players, Bloggers
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_el_list_with_images, container, false)
    }

    /**
     * Repository callback for the Teams type, passed on to showItems like the bloggers result.
     */
    override fun onTeamsLoaded(teams: List<ELTeam>) {
        showItems(teams)
    }

    override fun onPlayerPhotosLoaded(players: Map<String, String>) {
        // Each row's photo is looked up by its extraCode. A row with no matching entry gets an
        // empty URL. If that row is the last one, onResume will request photos again on the next
        // resume.
        getViewModel().getTeams().forEach { t -> t.imageurl = players[t.extraCode] ?: "" }
        // The rows were changed in place, so notifying the shared adapter is enough and no rebuild
        // is needed.
        adapter.notifyDataSetChanged()
        view?.findViewById<SwipeRefreshLayout?>(ViewIds.elListSwipeRefreshLayout)?.isRefreshing = false
    }

    override fun onResume() {
        super.onResume()
        if (getViewModel().getType() == Type.Bloggers) {
            (activity as? MainActivity)?.applyViewState()
        }
        // && binds tighter than ||, and the empty check runs first, so last() is never reached on
        // an empty list. For example, players passed in with blank URLs trigger a photo fetch on
        // the first resume. Once the last player has a URL, later resumes skip the fetch.
        if (getViewModel().getTeams().isEmpty() || getViewModel().getType() == Type.Players && getViewModel().getTeams().last().imageurl.isEmpty()) {
            loadItems(false)
        }
        when (getViewModel().getType()) {
            Type.Teams ->
                AnalyticsManager.logScreenView("\u0395uroleague \u03a4eams", ELListWithImagesFragment::class.java.simpleName, getMainActivity())
            Type.Players ->
                AnalyticsManager.logScreenView("\u0395uroleague Team Player", ELListWithImagesFragment::class.java.simpleName, getMainActivity())
            Type.Bloggers ->
                AnalyticsManager.logScreenView("\u0395uroleague Bloggers", ELListWithImagesFragment::class.java.simpleName, getMainActivity())
            else -> {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            val args = ListArgs.fromBundle(it)
            getViewModel().setType(args.type)
            // The bloggers container is shown only for the Bloggers type.
            requireView().findViewById<FrameLayout>(ViewIds.bloggersContainer).visibility = if (getViewModel().getType() == Type.Bloggers)
                View.VISIBLE else View.GONE
            // For players the rows come from the team argument, so only their photos are fetched
            // later, never the list itself.
            args.team?.let { t ->
                getViewModel().setTeams(t.players)
            }
        }
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(ViewIds.elListSwipeRefreshLayout)
        swipeRefreshLayout.setLorlarixRefreshColors()
        // Pull-to-refresh is wired only for Teams. A swipe on the other types has no listener to
        // load anything.
        if (getViewModel().getType() != Type.Players && getViewModel().getType() != Type.Bloggers) {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.elListSwipeRefreshLayout).setOnRefreshListener { onSwipeRefresh() }
        }
        setupRecyclerView()
    }

    private fun loadItems(forced: Boolean) {
        // Each branch's result path turns the spinner off again: showItems for teams and bloggers,
        // and onPlayerPhotosLoaded for players.
        view?.findViewById<SwipeRefreshLayout?>(ViewIds.elListSwipeRefreshLayout)?.isRefreshing = true
        when (getViewModel().getType()) {
            Type.Teams ->
                SportsRepository.instance.fetchTeams(this, forced)
            Type.Players ->
                SportsRepository.instance.fetchPlayerPhotos(this, getViewModel().getTeams().mapNotNull { it.extraCode })
            Type.Bloggers ->
                SportsRepository.instance.fetchBloggers { showItems(it) }
            else -> {
            }
        }
    }

    private fun showItems(items: List<ImageItem>) {
        // Switches to the main dispatcher before touching the model and the views. The view
        // lookups are null-safe in case the view is already gone.
        GlobalScope.launch(Dispatchers.Main) {
            getViewModel().setTeams(items)
            setupRecyclerView()
            view?.findViewById<SwipeRefreshLayout?>(ViewIds.elListSwipeRefreshLayout)?.isRefreshing = false
        }
    }

    private fun onSwipeRefresh() {
        loadItems(true)
    }

    /**
     * One adapter is kept for the fragment's life and refilled on each rebuild.
     * onPlayerPhotosLoaded can then notify the same adapter the list shows.
     */
    private val adapter = GroupAdapter()

    private fun setupRecyclerView() {
        val recyclerView = view?.findViewById<RecyclerView>(ViewIds.elListRecyclerView)
        val layoutManager = (recyclerView?.layoutManager as? LinearLayoutManager)
        // Read before the rows change so the list can return to where it was, with 0 when there is
        // no view or layout manager.
        val savedPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0

        adapter.setOnItemClickListener { item, view -> onItemClick(item, view) }
        // Clearing first and then adding a single new section leaves the adapter holding exactly
        // the model's current rows. Setting the listener on each call replaces the previous one.
        adapter.clear()
        val section = Section()
        section.update(getViewModel().getTeams().map {
            PlayerItem(it)
        })
        adapter.add(section)

        view?.findViewById<RecyclerView>(ViewIds.elListRecyclerView)?.apply {
            this.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            adapter = this@ELListWithImagesFragment.adapter
        }

        // If row 4 was first visible before a refresh, the rebuilt list opens at row 4.
        view?.findViewById<RecyclerView>(ViewIds.elListRecyclerView)?.layoutManager?.scrollToPosition(savedPosition)
    }

    private fun onItemClick(item: Item<*>, view: View) {
        (activity as? MainActivity)?.applyViewState()
        if (item is PlayerItem) {
            // The object wrapped by the row picks the destination: an ELTeam opens the team pager
            // and a Blogger opens the article list. Any other type does nothing.
            when (val player = item.getPlayer()) {
                is ELTeam -> {
                    // The full team is looked up by code, with a missing code searched as "". When
                    // no team matches, neither logging nor navigation happens.
                    SportsRepository.instance.findTeamByCode(player.extraCode
                            ?: "")?.let { team ->
                        AnalyticsManager.logEvent("lorlarix_show_team", bundleOf("team_name" to team.clubname), getMainActivity())
                        this.let { it ->
                            val action =
                                    NavDirections.lorlarixHomePager(LorlarixHomePagerFragment.LorlarixPagerType.Team, team)
                            it.findNavController().navigate(action)
                        }
                    }
                }
                is Blogger -> {
                    AnalyticsManager.logEvent("lorlarix_show_blogger", bundleOf("name" to player.name, "tid" to player.tid), getMainActivity())
                    this.let { it ->
                        val action = NavDirections.articleList(FeedType.category, player.tid, player.name, isBloggerArticle = true)
                        it.findNavController().navigate(action)
                    }
                }
            }
        }
    }
}
