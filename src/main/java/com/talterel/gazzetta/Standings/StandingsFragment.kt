/*
 * Shows league standings: it fetches the leagues, then the ranking groups of the selected league,
 * and draws one row per standing, a legend of colored zones and a horizontal stats header. Control
 * flows through RankingViewModel LiveData: setting selectedGroupId runs leagueObserver, which
 * resets selectedIndex to 0 and requests that league's table, and setting selectedIndex runs
 * phaseObserver, which redraws the rows. ContentRepository replies arrive through onLeaguesLoaded
 * and accept, which both stop early when the view is gone. The header and every row scroll
 * horizontally together through scrollSyncListener.
 */
package com.talterel.gazzetta.Standings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import app.ext.getMainActivity
import app.feed.sync.ContentRepository
import app.feed.sync.ListConsumer
import app.feed.sync.ListQueryCallback
import app.navigation.NavDirections
import app.navigation.ToolbarFragment
import app.standings.StandingItem
import standings.StringCallback
import standings.ZoneItem
import app.viewmodel.RankingViewModel
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.Objects.League
import com.talterel.gazzetta.Objects.RankGroup
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class StandingsFragment : ToolbarFragment(), ListConsumer, ListQueryCallback {
    /**
     * Scoped to this fragment, so its leagues, groups and selection outlive the view and are
     * reused when the view is rebuilt.
     */
    private val viewModel: RankingViewModel by lazy { ViewModelProvider(this)[RankingViewModel::class.java] }

    /**
     * Both adapters are fields, so they outlive each view; updateRankings clears and refills them
     * on every redraw.
     */
    private val rankingAdapter = GroupAdapter()
    private val zoneAdapter = GroupAdapter()
    /**
     * Holds the StandingItems last given to rankingAdapter; updateRankings rebuilds it from
     * scratch.
     */
    private val rankingItems = mutableListOf<Item<*>>()

    // Keeps the stats header and every standing row scrolled by the same amount
    private val scrollSyncListener: (Int, RecyclerView) -> Unit = { dx, recyclerView ->
        requireView().findViewById<RecyclerView>(R.id.group_standings).scrollBy(dx, 0)
        for (i in 0 until rankingAdapter.itemCount) {
            (rankingAdapter.getItem(i) as? StandingItem)?.scrollRecyclerBy(dx, recyclerView)
        }
    }

    /**
     * Runs each time selectedGroupId is set, even to the same id: it moves back to the first
     * group, which also fires phaseObserver, then fetches the table unless the id is "-1".
     */
    private val leagueObserver = Observer<String?> {
        viewModel.selectedIndex.value = 0
        if (context != null) {
            val groupId = viewModel.selectedGroupId.value
            if (groupId != "-1") {
                loadStandings()
            }
        }
    }
    
    /**
     * The phase spinner is enabled only when groups exist and the first one is not of type Single;
     * an empty list or a Single first group disables it. The rows are redrawn on every index
     * change.
     */
    private val phaseObserver = Observer<Int?> {
        val phaseSelector = requireView().findViewById<Spinner>(R.id.phase_selector)
        val hasGroups = viewModel.groups.isNotEmpty()
        val isSingleGroup = viewModel.groups.firstOrNull()?.type == RankGroup.GroupType.Single
        phaseSelector.isEnabled = hasGroups && !isSingleGroup
        updateRankings()
    }

    // Swallows touches so the stats header only moves together with the rows
    private class TouchBlocker : RecyclerView.SimpleOnItemTouchListener() {
        /**
         * Returning true claims every touch, so the header cannot be dragged by hand; it moves
         * only through the scrollBy call in scrollSyncListener.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) = true
    }

    override fun buildToolbarConfig(): ToolbarConfig {
        return ToolbarConfig(
            title = getString(R.string.standings)
        )
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_standings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Log screen view
        AnalyticsManager.logScreenView(
            screenName = "Team Standings",
            screenClass = StandingsFragment::class.java.simpleName,
            activity = getMainActivity()
        )
        
        // Both observers follow the view lifecycle, so they stop when the view is destroyed and
        // are added again for each new view.
        viewModel.selectedGroupId.observe(viewLifecycleOwner, leagueObserver)
        viewModel.selectedIndex.observe(viewLifecycleOwner, phaseObserver)
        // The reply comes back through onLeaguesLoaded, which starts the chain that loads the
        // standings.
        ContentRepository.instance.fetchLeagues(this)
    }

    override fun onLeaguesLoaded(leagues: MutableList<League>) {
        viewModel.leagues.clear()
        viewModel.leagues = leagues.toMutableList()
        // Picks the first league and, through leagueObserver, requests its table; leagues must not
        // be empty, because first() throws on an empty list.
        viewModel.selectedGroupId.value = viewModel.leagues.first().id
        // The reply may come after the view is gone; the next view fetches the leagues again.
        view ?: return
        // setupRecyclers attaches the adapters and the league spinner before the group spinner and
        // the rows are filled.
        setupRecyclers()
        setupGroupSpinner()
        updateRankings()
    }

    override fun accept(rankings: MutableList<RankGroup>) {
        // Stored before the view check, so a rebuilt view can draw these groups from the view
        // model.
        viewModel.groups = rankings.toMutableList()
        // Nothing is drawn without a view; the next view fetches the rankings again.
        view ?: return
        setupGroupSpinner()
        updateRankings()
        // Hides the progress bar that loadStandings showed.
        view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
    }

    // PRIVATES
    private fun setupRecyclers() {
        // Only StandingItem clicks navigate; a standing without teamGazzettaTid stops after
        // applyViewState.
        rankingAdapter.setOnItemClickListener { item, view ->
            (activity as? MainActivity)?.applyViewState()
            when (item) {
                is StandingItem -> {
                    val tid = item.standing.teamGazzettaTid ?: return@setOnItemClickListener
                    // Opens the category article feed for that team's tid, passing the team name
                    // along.
                    val directions = NavDirections.articleList(FeedType.category, tid, item.standing.teamName)
                    findNavController().navigate(directions)
                }
            }
        }
        val rankingsList = requireView().findViewById<RecyclerView>(R.id.ranking_recycler)
        rankingsList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rankingsList.addItemDecoration(DividerItemDecoration(rankingsList.context, LinearLayoutManager.VERTICAL))
        rankingsList.adapter = rankingAdapter

        val zoneList = requireView().findViewById<RecyclerView>(R.id.zone_recycler)
        zoneList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        zoneList.adapter = zoneAdapter

        // The spinner listeners are wired here, so they are set each time onLeaguesLoaded runs
        // with a view.
        setupSpinners()
    }

    private fun setupSpinners() {
        val leaguesAdapter = ArrayAdapter(requireContext(), R.layout.spinner_dropdown_item_black, viewModel.leagueNames)
        leaguesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_black)
        val leaguesSpinner = requireView().findViewById<Spinner>(R.id.league_selector)
        leaguesSpinner.adapter = leaguesAdapter

        leaguesSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
                AnalyticsManager.logEvent(
                    eventName = "league_selected",
                    bundle = bundleOf(
                        "league" to viewModel.leagues[position].name,
                        "position" to position
                    ),
                    activity = getMainActivity()
                )
                // Feeds leagueObserver, which reloads the table for the chosen league; a Spinner
                // also reports its first selection after the adapter is set, so this runs once on
                // setup too.
                viewModel.selectedGroupId.value = viewModel.leagues[position].id
            }
            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }
        
        requireView().findViewById<Spinner>(R.id.phase_selector).
        onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) { }
            override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, pos: Int, id: Long) {
                // Set before logging, so phaseObserver redraws first; the log then looks up the
                // league by the current selectedGroupId, and first throws if no league has that
                // id.
                viewModel.selectedIndex.value = pos
                AnalyticsManager.logEvent(
                    eventName = "phase_clicked",
                    bundle = bundleOf(
                        "league" to viewModel.leagues.first { it.id == viewModel.selectedGroupId.value }.name,
                        "group" to pos
                    ),
                    activity = getMainActivity()
                )
            }
        }
    }

    private fun setupGroupSpinner() {
        context?.let {
            val groupsAdapter = ArrayAdapter(it, R.layout.spinner_dropdown_item_black, viewModel.groupNames)
            groupsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_black)
            // A new adapter each time, built from the current groupNames.
            requireView().findViewById<Spinner>(R.id.phase_selector).adapter = groupsAdapter
            // Restores the stored index, so a rebuilt view shows the group chosen before.
            viewModel.selectedIndex.value?.let {
                requireView().findViewById<Spinner>(R.id.phase_selector).setSelection(it)
            }
        }
    }

    private fun updateRankings() {
        // Stops redraws when the fragment is detached, for example when phaseObserver fires late.
        if (context == null) { return }
        rankingAdapter.clear()
        zoneAdapter.clear()
        rankingItems.clear()
        
        val sport = viewModel.sport
        // Each distinct zone appears once, and only if it has a non-empty color; for example rows
        // in zones A, A, B and none give a legend of A and B.
        val zones = viewModel.standings.mapNotNull { if (it.zone != null) {it.zone} else {null} }.distinct().
            filter { it.zoneColor.isNotEmpty() }
        
        // Build standing items
        rankingItems.addAll(viewModel.standings.
            map { StandingItem(it, sport, it.zone?.zoneColor, scrollSyncListener) })
        
        // Every row shares scrollSyncListener, so scrolling one row moves the header and all other
        // rows by the same dx.
        rankingAdapter.update(rankingItems)
        zoneAdapter.update(zones.map { ZoneItem(it) })
        showGroupTable()
    }
    
    private fun showGroupTable() {
        // With no groups the labels and stats header keep whatever they showed before.
        if (viewModel.groups.isEmpty()) { return }
        viewModel.selectedIndex.value?.let {
            // The index comes from the phase spinner or from leagueObserver's reset to 0, so it
            // must be within groups.
            val selectedGroup = viewModel.groups[it]
            requireView().findViewById<TextView>(R.id.ranking_name).text = selectedGroup.positionLabel
            requireView().findViewById<TextView>(R.id.points_label).text = selectedGroup.teamLabel
            val statsList = requireView().findViewById<RecyclerView>(R.id.group_standings)
            statsList.layoutManager = LinearLayoutManager(statsList.context, RecyclerView.HORIZONTAL, false)
            val adapter = GroupAdapter()
            // Five columns in this order: matches, wins, draws, losses, points; position 2 is
            // draws.
            adapter.update(
                listOf(
                    StringCallback(selectedGroup.matchesLabel),
                    StringCallback(selectedGroup.winsLabel),
                    StringCallback(selectedGroup.drawsLabel),
                    StringCallback(selectedGroup.losesLabel),
                    StringCallback(selectedGroup.pointsLabel),
                )
            )
            // Draws are dropped when the group has a blank draws label or its first standing
            // reports draws as -1; for example draws of -1 leave four columns: matches, wins,
            // losses, points.
            if (selectedGroup.drawsLabel.isBlank()) {
                adapter.removeGroupAtAdapterPosition(2)
            } else {
                val firstStanding = selectedGroup.standings.firstOrNull()
                if (firstStanding?.draws == -1) {
                    adapter.removeGroupAtAdapterPosition(2)
                }
            }
            statsList.adapter = adapter
            statsList.addOnItemTouchListener(TouchBlocker())
        }
    }

    private fun loadStandings() {
        // The spinner stays visible until accept, which receives the rankings, hides it.
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        // Nothing is fetched while no league id is set; the reply goes to accept.
        viewModel.selectedGroupId.value?.let {
            ContentRepository.instance.fetchStandingsTable(it, this)
        }
    }
}
