/*
 * Shows a day-by-day list of televised matches, filtered by sport through a segmented control and
 * reloaded by pull-to-refresh. On resume, refreshSchedule decides whether to fetch; if so it
 * starts the spinner and hands this fragment to ContentRepository as the RefreshCallback.
 * onRefresh then, on the main thread, stamps the view model with the current time, takes the dates
 * from ContentCache, stops the spinner and calls populateSchedule. populateSchedule is the one
 * place that rebuilds the adapter, and it runs after each refresh and each segment selection.
 * Tapping a clickable match opens the promoted URL from remote config in a custom tab.
 */
package com.talterel.gazzetta.TVSchedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.ContentCache
import app.data.RemoteConfigManager
import app.ext.getMainActivity
import app.ext.secondsSince
import app.feed.sync.ContentRepository
import app.feed.sync.CustomTabsHelper
import app.feed.sync.RefreshCallback
import app.navigation.ToolbarFragment
import app.navigation.ViewIds
import app.viewmodel.RealmViewModel
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import hg.DayHeaderItem
import hg.MatchItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Date
import kotlin.math.absoluteValue

class TVScheduleFragment : ToolbarFragment(), RefreshCallback {
    /**
     * One adapter lives as long as the fragment; populateSchedule clears and refills it rather
     * than creating a new one.
     */
    private val adapter: GroupAdapter = GroupAdapter()
    val viewModel: RealmViewModel by lazy {
        ViewModelProvider(this).get(RealmViewModel::class.java)
    }

    override fun onRefresh() {
        GlobalScope.launch(Dispatchers.Main) {
            // refreshSchedule measures the two-hour staleness against the timestamp set here.
            viewModel.date = Date()
            viewModel.scheduleDates = ContentCache.instance.tvScheduleDates
            // view is null if the view was destroyed before the fetch returned, and the spinner
            // update is then skipped.
            view?.findViewById<SwipeRefreshLayout>(ViewIds.tvScheduleSwipeRefresh)?.isRefreshing = false
            populateSchedule()
        }
    }


    private fun onRefreshRequested() {
        // A swipe always fetches, bypassing the empty and age checks.
        refreshSchedule(force = true)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSportSelected(segment: SegmentViewHolder, isSelected: Boolean, isReselected: Boolean) {
        // The list is rebuilt for the new position first. The analytics label below maps the same
        // position, and position 0 (all sports) is logged as unknown.
        populateSchedule()
        val idx = requireView().findViewById<SegmentedControl>(ViewIds.tvScheduleSegmentedControl).lastSelectedAbsolutePosition
        val sport = when (idx) {
            1 -> "football"
            2 -> "basketball"
            3 -> "other_sports"
            else -> "unknown"
        }
        AnalyticsManager.logEvent(
            "sport_selected", bundleOf("selected_sport" to sport), getMainActivity()
        )
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onItemClicked(item: Item<*>, view: View) {
        (item as? MatchItem)?.let { matchItem ->
            if (matchItem.isClickable) {
                // activity is null once the fragment is detached, and the tap then does nothing.
                activity?.let { act ->
                    CustomTabsHelper.launchCustomTab(
                        act, RemoteConfigManager.instance.tvSchedulePromotedUrl
                    )
                }
            }
        }
    }


    private fun populateSchedule() {
        // Clearing first keeps a rebuild from stacking new day sections under the old ones.
        adapter.clear()
        viewModel.scheduleDates = ContentCache.instance.tvScheduleDates
        viewModel.getScheduleDates()?.forEach { tvScheduleDate ->
            val section = Section()
            val tvMatches = tvScheduleDate.matches
            // Without the segmented control every match of the day is shown
            val onlyMatches = view?.findViewById<SegmentedControl>(ViewIds.tvScheduleSegmentedControl).let { segmentedControl ->
                when (segmentedControl?.lastSelectedAbsolutePosition) {
                    1 -> tvMatches.filter { it.game == "football" }
                    2 -> tvMatches.filter { it.game == "basketball" }
                    3 -> tvMatches.filter { it.game == "other-sport" }
                    else -> tvMatches
                }
            }
            // The count in the header is of the filtered list. For example, a day with 6 matches
            // of which 2 are basketball shows 2 under segment 2.
            section.setHeader(DayHeaderItem("${tvScheduleDate.dayName} ${tvScheduleDate.dayNumber}/${tvScheduleDate.month} (${onlyMatches.size} αγώνες)"))
            section.addAll(onlyMatches.map { MatchItem(it) })
            adapter.add(section)
        }
        // The layout manager and adapter are set again on each rebuild. With no view, nothing is
        // attached.
        view?.findViewById<RecyclerView>(ViewIds.tvScheduleRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.adapter = adapter
        }
    }

    fun refreshSchedule(force: Boolean = false) {
        // A fetch happens when forced, when no dates are held, or when the last refresh is more
        // than 7200 seconds (two hours) away in either direction. For example, a refresh three
        // hours ago gives 10800 seconds and triggers one, while one hour ago (3600) does not.
        if (force || viewModel.getScheduleDates().isNullOrEmpty() || secondsSince(viewModel.date).absoluteValue > 60 * 60 * 2) {
            view?.findViewById<SwipeRefreshLayout>(ViewIds.tvScheduleSwipeRefresh)?.isRefreshing = true
            ContentRepository.instance.fetchTvSchedule(this)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tvschedule, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Returning to the screen refetches only when the check in refreshSchedule passes.
        refreshSchedule()
        AnalyticsManager.logScreenView("TV Schedule", TVScheduleFragment::class.java.simpleName, getMainActivity())
    }

    override fun buildToolbarConfig() = ToolbarConfig(title = "Πρόγραμμα TV")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.tvScheduleSwipeRefresh).setOnRefreshListener { onRefreshRequested() }
        requireView().findViewById<SegmentedControl>(ViewIds.tvScheduleSegmentedControl).addOnSegmentSelectListener { segment, isSelected, isReselected -> onSportSelected(segment, isSelected, isReselected) }
        // Starting at segment 0 means the first display shows every sport.
        requireView().findViewById<SegmentedControl>(ViewIds.tvScheduleSegmentedControl).setSelectedSegment(0)
        adapter.setOnItemClickListener { item, v -> onItemClicked(item, v) }
    }
}
