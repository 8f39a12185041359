package com.talterel.gazzetta.LiveScores

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.Filter
import com.talterel.gazzetta.Objects.LiveScore
import com.talterel.gazzetta.Objects.Match
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.R
import com.talterel.gazzetta.ui.custom.DatePicker.DatePicker
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import app.ext.AppConstants
import app.ext.dpToPx
import app.ext.getLogTag
import app.ext.getMainActivity
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.navigation.NavDirections
import app.navigation.ToolbarFragment
import app.navigation.ViewIds
import scoreitems.LeagueHeaderItem
import scoreitems.MatchItem
import app.feed.sync.ContentRepository
import app.feed.sync.ListPairCallback
import app.viewmodel.FilterViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Fragment that displays [LiveScore] items grouped by their respective leagues.
 * Only scores matching the selected [Filter] (updated by [TabLayout]) get displayed.
 */
class LiveScoresFragment : ToolbarFragment(), ListPairCallback {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_scores, container, false)
    }

    private val viewModel: FilterViewModel by lazy {
        ViewModelProvider(this).get(FilterViewModel::class.java)
    }
    /**
     * Only one timer runs at a time: startAutoRefresh cancels the old one before creating another,
     * and onPause cancels it.
     */
    private var refreshTimer: Timer? = null

    private fun refreshData() {
        loadScores(true)
    }

    /**
     * Disables the swipe refresh while the user is touching the [DatePicker].
     */
    private fun onPickerTouch(view: View, motionEvent: MotionEvent): Boolean {

        // Swipe refresh is disabled on every touch event and re-enabled on ACTION_UP. Returning
        // false leaves the event for the picker to handle.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isEnabled = false

        if (motionEvent.action == MotionEvent.ACTION_UP) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isEnabled = true
        }

        return false
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    override fun onResume() {
        super.onResume()
        loadScores()
        startAutoRefresh()
        AnalyticsManager.logScreenView("LiveScore Center", LiveScoresFragment::class.java.simpleName, getMainActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adjust swipe to refresh trigger offset.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.setProgressViewOffset(false, 100.dpToPx(), 150.dpToPx())
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.setOnRefreshListener { refreshData() }

        setUpRecyclerView()

        view.findViewById<DatePicker>(R.id.fragment_date_picker).setOnDatePickedListener { calendar ->
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            applyDate(calendar.time)
        }

        view.findViewById<DatePicker>(R.id.fragment_date_picker).setOnTouchListener { touchedView, motionEvent ->
            onPickerTouch(touchedView, motionEvent)
        }

        view.findViewById<TabLayout>(R.id.fragment_tabs)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tabs are matched by their text. The "All" tab clears the filter; any other tab
            // selects the first filter with the same name, and first throws NoSuchElementException
            // if no name matches.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Apply new content filter.
                viewModel.filter = if (tab?.text.toString() == getString(R.string.all)) {
                    // "All" filter was applied.
                    null
                } else {
                    viewModel.filters.first { filter -> filter.name == tab?.text.toString() }
                }
                // Since no data refetch is being performed, it's ok to not display any loading indicator here. Force rebuild the recyclerview.
                setUpRecyclerView()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Do nothing.
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Do nothing.
            }
        })
    }

    override fun buildToolbarConfig(): ToolbarConfig = ToolbarConfig(title = getString(R.string.live_scores),
            menuResource = R.menu.main_menu,
            menuClickListener = { menuItem ->
                when (menuItem.itemId) {
                    R.id.menu_icon -> {
                        requireActivity().findViewById<DrawerLayout>(ViewIds.drawerLayout)?.openDrawer(Gravity.LEFT)
                        true
                    }
                    else -> false
                }
            })

    private fun applyDate(newDate: Date) {
        // Scores and filter are cleared before rebuilding so the previous date's matches are not
        // shown while the forced fetch runs.
        viewModel.date = newDate
        // Reset underlying data for the new date.
        viewModel.scores = listOf()
        viewModel.filter = null
        // The tabs are rebuilt only when the sports change, so "All" is selected here to match.
        view?.findViewById<TabLayout>(R.id.fragment_tabs)?.getTabAt(0)?.select()
        // Force rebuild the recyclerview.
        setUpRecyclerView()

        loadScores(true)
    }

    override fun onListsLoaded(liveScores: List<LiveScore>, filters: List<Filter>) {
        // The block touches views and the view model, so it runs on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            // Data is updated first because tabs and list both read it. Restarting the timer puts
            // the next automatic reload 60 seconds after this result.
            viewModel.updateScoresAndFilters(liveScores, filters)
            setUpTabs()
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = false
            setUpRecyclerView()
            // Only while shown: a result that arrives after onPause must not restart the timer.
            if (isResumed) startAutoRefresh()
        }
    }

    /**
     * Re/Creates tabs based on available filters. Also maintains previously selected tab.
     */
    private fun setUpTabs() {
        val tabLayout = view?.findViewById<TabLayout>(R.id.fragment_tabs) ?: return

        // Prevent unnecessary rebuilds.
        if (viewModel.filters == viewModel.previousFilters && tabLayout.tabCount > 0) {
            Log.d(getLogTag(), "setUpTabs: Previous sports and updated sports are the same. Wont recreate tabs")
            return
        }

        // Read before the rebuild: adding the first tab selects "All", which clears the filter.
        val previousFilter = viewModel.filter
        tabLayout.removeAllTabs()

        // Setup filter tabs. "All" tab is always first and allows removal of the current [Filter].
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.all)))
        viewModel.filters.forEach { filter ->
            tabLayout.addTab(tabLayout.newTab().setText(filter.name))
        }
        // Select previous tab, if applicable. Filter i sits at tab i + 1, after "All"; a filter no
        // longer listed gives tab 0, "All".
        previousFilter?.let { savedFilter ->
            tabLayout.getTabAt(viewModel.filters.indexOf(savedFilter) + 1)?.select()
        }

    }

    private fun setUpRecyclerView() {
        // Results and timer ticks can arrive after the fragment is detached; there is then nothing
        // to build.
        if (context == null) {
            return
        }

        // Captured before the adapter is replaced so the list keeps its position after a rebuild;
        // 0 when no layout manager exists yet.
        val scrollPositionRestoreIndex = ((view?.findViewById<RecyclerView>(R.id.recyclerview_live_scores)?.layoutManager) as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                ?: 0

        // The adapter is built from scratch on every call, so filter, date and data changes all go
        // through this full rebuild.
        val groupAdapter = GroupAdapter()

        viewModel.scores.forEach { score ->
            // Use filter if available.
            if (viewModel.filter != null) {
                // With a filter set, only scores whose sportId equals the filter id get a league
                // section; the rest are skipped.
                if (score.sportId == viewModel.filter?.id) {
                    // Add header and relative games.
                    val section = Section(LeagueHeaderItem(score.leagueString))
                    section.addAll(score.matches.map { match -> MatchItem(match) })
                    groupAdapter.add(section)
                }
                // Else, skip.
            } else {
                // No filter selected: show every score.
                val section = Section(LeagueHeaderItem(score.leagueString))
                section.addAll(score.matches.map { match -> MatchItem(match) })
                groupAdapter.add(section)
            }
        }

        groupAdapter.setOnItemClickListener { adapterItem, view ->
            onItemClick(adapterItem, view)
        }

        // Setup recyclerview
        view?.findViewById<RecyclerView>(R.id.recyclerview_live_scores)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = groupAdapter
        }

        view?.findViewById<RecyclerView>(R.id.recyclerview_live_scores)?.layoutManager?.scrollToPosition(scrollPositionRestoreIndex)
    }

    private fun onItemClick(item: Item<*>, view: View) {
        (activity as? MainActivity)?.applyViewState()
        if (item is MatchItem) {
            openMatch(item.match)
        }
    }

    private fun openMatch(match: Match) {
        val target = NavDirections.webContent(match.eventUrl, title = match.matchName)

        findNavController().navigate(target)
        AnalyticsManager.logEvent("livescores_show_live", bundleOf("name" to match.matchName), getMainActivity())
    }

    private fun startAutoRefresh() {
        refreshTimer?.cancel()
        // Non-daemon timer. The first tick comes 60 s after start, then every 60 s. TimerTask runs
        // on the timer thread, so the forced load is posted to the main thread.
        refreshTimer = Timer("LiveScoresTimeout", false)
        refreshTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                GlobalScope.launch(Dispatchers.Main) {
                    loadScores(true)
                }
            }
        },
                60000L, 60000L
        )
    }

    private fun stopTimer() {
        refreshTimer?.cancel()
    }

    /**
     * Requests the live scores for the selected date through the repository.
     * Results are delivered to [onListsLoaded].
     * @param force passed on to the repository to force a refetch.
     */
    fun loadScores(force: Boolean = false) {
        // The spinner is cleared in onListsLoaded once the repository delivers.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = true

        ContentRepository.fetchLiveScoresForDate(this, viewModel.date, force)
    }

    companion object {
        private val dateFormat = SimpleDateFormat("EEEE, d MMMM yyyy", AppConstants.locale)
    }
}
