/*
 * Shows the leagues for one screen type, schedules or highlights, and opens the matching screen
 * for a tapped league. The screen type comes from the fragment arguments in onViewCreated, before
 * onStart asks ContentRepository for leagues with this fragment as the callback. onLeaguesLoaded
 * stores the result in the ViewModel and rebuilds the list. Because the ViewModel outlives the
 * view, a loaded list is reused when the view is recreated, and only pull-to-refresh forces a new
 * fetch.
 */
package com.talterel.gazzetta.SchedulesHighlights

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.ext.getActionBarHeight
import app.league.LeagueItem
import app.league.LeaguesFragmentArgs
import app.navigation.NavDirections
import app.navigation.ToolbarFragment
import app.navigation.ViewIds
import app.feed.sync.ContentRepository
import app.feed.sync.ListQueryCallback
import app.viewmodel.LeagueScreenViewModel

import com.talterel.gazzetta.Objects.League
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.R

import androidx.navigation.fragment.NavHostFragment

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class LeaguesFragment : ToolbarFragment(), ListQueryCallback {
    private val viewModel by lazy { ViewModelProvider(this).get(LeagueScreenViewModel::class.java) }
    /**
     * Set in setupRecyclerView; updateLeagues must not run before that.
     */
    lateinit var groupAdapter: GroupAdapter

    /**
     * Replaces every item, so a repeated load never leaves duplicates; an empty list leaves the
     * adapter empty.
     */
    private fun updateLeagues() {
        groupAdapter.clear()
        groupAdapter.addAll(viewModel.leagues.map { LeagueItem(it) })
    }

    private fun fetchLeagues(force: Boolean = false) {
        if (force || viewModel.leagues.isEmpty()) {
            // Leaves the indicator alone when pull-to-refresh has already started it; with no
            // view, both calls are skipped.
            if (view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing != true) {
                view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = true
            }
            ContentRepository.instance.fetchLeaguesForScreen(this, viewModel.screenType)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_leagues, container, false)
    }

    override fun onStart() {
        super.onStart()
        fetchLeagues()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            viewModel.screenType = LeaguesFragmentArgs.fromBundle(it).screenType
            title = context?.getString(viewModel.screenType.getTitleResource())
        }
        // The indicator comes to rest one action bar height down from the top.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.setProgressViewOffset(false, 0, getActionBarHeight(activity))
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.setOnRefreshListener { fetchLeagues(force = true) }
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        groupAdapter = GroupAdapter().apply {
            spanCount = 1
        }

        updateLeagues()

        groupAdapter.setOnItemClickListener { item, v -> onLeagueClicked(item, v) }

        requireView().findViewById<RecyclerView>(ViewIds.leaguesList).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = groupAdapter
        }
    }

    /**
     * Taps on items other than LeagueItem are ignored.
     */
    private fun onLeagueClicked(item: Item<*>, view: View) {
        (item as? LeagueItem)?.league?.let { league ->
            val directions = when (viewModel.screenType) {
                // Every screen type other than schedules opens highlights; both routes pass the
                // league id and name.
                LeagueScreenType.schedules -> NavDirections.schedules(league.id, league.name)
                else -> NavDirections.highlights(league.id, league.name)
            }
            NavHostFragment.findNavController(this).navigate(directions)
        }
    }

    override fun onLeaguesLoaded(leagues: List<League>) {
        viewModel.leagues = leagues
        updateLeagues()
        // With no view, the indicator is skipped, but the leagues are kept in the ViewModel and
        // shown when the view is rebuilt.
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false
    }

    override fun buildToolbarConfig(): ToolbarConfig {
        return ToolbarConfig(title = getString(viewModel.screenType.getTitleResource()))
    }
}
