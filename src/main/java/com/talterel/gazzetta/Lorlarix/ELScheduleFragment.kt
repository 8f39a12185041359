/*
 * Shows a list of games built from schedules, merging in live scores and game results by gamecode,
 * and polls live scores on a timer while the screen is resumed. onViewCreated reads the team
 * argument and redraws whatever the view model already holds. onResume fetches only what is still
 * missing and starts the timer. Each SportsRepository callback stores non-empty data in the view
 * model and then patches or rebuilds the adapter items. In the all-games view, a schedules
 * response rebuilds the items and then requests results and live scores. Results and live scores
 * need items to patch, so they are requested only after that rebuild.
 */
package com.talterel.gazzetta.Lorlarix

import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xwray.groupie.Item
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.ELGameResult
import com.talterel.gazzetta.Objects.ELLiveScore
import com.talterel.gazzetta.Objects.ELSchedule
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import app.ext.getLogTag
import app.ext.getMainActivity
import app.ext.setLorlarixRefreshColors
import app.navigation.NavDirections
import app.feed.sync.ListCallback
import app.feed.sync.ListSubmitter
import app.feed.sync.ListUpdateCallback
import app.feed.sync.SportsRepository
import app.lorlarix.ui.ScheduleFragmentArgs
import app.lorlarix.ui.ScheduleItem
import app.viewmodel.TeamsViewModel
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Shows Lorlarix games, either all of them or one team's when a team is passed in the arguments.
 * TeamsViewModel holds the state: the schedules, live scores and game results, and
 * scheduleItems, the adapter items.
 */
class ELScheduleFragment : Fragment(), ListSubmitter, ListUpdateCallback, ListCallback {
    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so schedules, scores, items
     * and the timer outlive a destroyed and recreated view.
     */
    private val scheduleViewModel: TeamsViewModel by lazy {
        ViewModelProvider(this).get(TeamsViewModel::class.java)
    }

    private val adapter = GroupAdapter()
    /**
     * This is assigned in setupRecyclerView, so scrollToClosestSchedule must not run before
     * onViewCreated has called it.
     */
    lateinit var layoutManager: RecyclerView.LayoutManager
    private fun setupRecyclerView() {
        adapter.setOnItemClickListener(::onItemClicked)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // requireView throws without a view, so this can only run from onViewCreated or later.
        val recyclerView: RecyclerView = requireView().findViewById(R.id.elScheduleRecyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    private fun onItemClicked(item: Item<*>, view: View) {
        if (item is ScheduleItem) {
            val schedule = item.schedule
            // Only gamecode, name and isLiveOrFinished come from the schedule; the other three
            // arguments are passed empty.
            val action = NavDirections.liveStatsPager("", "", schedule.gamecode, schedule.name, "", schedule.isLiveOrFinished)
            (activity as? MainActivity)?.updateToolbar()
            findNavController().navigate(action)
        }
    }

    /**
     * A new task is built on each call, because a cancelled TimerTask cannot be scheduled again.
     */
    private fun startLiveScoreTimer() {
        Log.d(getLogTag(this), "initiateLiveScoreTimer: Starting liveScore timer...")
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                Log.d(getLogTag(this), "LiveScoreTimer: Reloading liveScores...")
                // This runs on the Timer's own background thread, not the main thread.
                SportsRepository.fetchLiveScores(this@ELScheduleFragment)
            }
        }
        // Any previous timer is cancelled before a new one is made, so calling this again never
        // leaves two timers polling.
        if (scheduleViewModel.timer == null) {
            scheduleViewModel.timer = Timer()
        } else {
            scheduleViewModel.timer?.cancel()
            scheduleViewModel.timer?.purge()
            scheduleViewModel.timer = null
            scheduleViewModel.timer = Timer()
        }
        // The first poll is 5000 ms after start, then every 10000 ms: at 5 s, 15 s, 25 s and so
        // on.
        scheduleViewModel.timer?.schedule(timerTask, 5000, 10000)
    }

    /**
     * Does nothing when no timer exists, so onPause and the live score callback can both call it.
     */
    private fun stopLiveScoreTimer() {
        if (scheduleViewModel.timer != null) {
            scheduleViewModel.timer?.cancel()
            scheduleViewModel.timer?.purge()
            scheduleViewModel.timer = null
            Log.d(getLogTag(this), "stopLiveScoreTimer: Stopping LiveScore timer.")
        }
    }


    /**
     * In the all-games view any score list is accepted. For a team, the list is accepted only if
     * some score's gamecode matches one of the team's schedules; scores for A and B against a
     * schedule holding B give true.
     */
    private fun shouldUpdateLiveScores(scores: List<ELLiveScore>): Boolean {
        if (scheduleViewModel.team == null) return true
        if (scheduleViewModel.team != null) {
            val teamLiveScore = scores.firstOrNull { score ->
                scheduleViewModel.schedules.any { it.gamecode == score.gamecode }
            }
            return teamLiveScore != null
        }
        return false
    }

    /**
     * Patches the existing items in place instead of rebuilding them. Items with no matching score
     * keep their previous live value. Every item must be a ScheduleItem or the cast throws.
     */
    private fun updateLiveScores() {
        for (liveScore in scheduleViewModel.liveScores) {
            for (item in scheduleViewModel.scheduleItems) {
                if ((item as ScheduleItem).schedule.gamecode == liveScore.gamecode) {
                    item.live = liveScore
                }
            }
        }
        // Redraws every row, since the loop does not track which items changed.
        adapter.notifyDataSetChanged()
    }
    /**
     * Works like updateLiveScores, but for results: it sets result on each item whose gamecode
     * matches.
     */
    private fun updateResults() {
        for (result in scheduleViewModel.gameResults) {
            for (item in scheduleViewModel.scheduleItems) {
                if ((item as ScheduleItem).schedule.gamecode == result.gamecode) {
                    item.result = result
                }
            }
        }
        adapter.notifyDataSetChanged()
    }
    private fun rebuildItems() {
        adapter.clear()
        // Makes one item per schedule, in schedule order, which the scroll position logic depends
        // on. With duplicate gamecodes, firstOrNull attaches the first matching score or result.
        scheduleViewModel.scheduleItems = scheduleViewModel.schedules.map { schedule ->
            val liveScore = scheduleViewModel.liveScores.firstOrNull { it.gamecode == schedule.gamecode }
            val result = scheduleViewModel.gameResults.firstOrNull { it.gamecode == schedule.gamecode }
            ScheduleItem(schedule, liveScore, result)
        }
        adapter.update(scheduleViewModel.scheduleItems)
    }


    private fun loadSchedules() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.elScheduleSwipeRefreshLayout)?.isRefreshing = true

        //fetch Lorlarix team schedule if non null
        if (scheduleViewModel.team != null) {
            SportsRepository.fetchGameResults(this)
            SportsRepository.fetchLiveScores(this)
        } else {
            SportsRepository.fetchSchedule(this)
        }

    }

    private fun onRefresh() {
        loadSchedules()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_elschedule, container, false)
    }

    //region Interface callbacks
    override fun onSchedulesReceived(schedules: List<ELSchedule>) {
        // The spinner is cleared before the team check, so even an ignored response stops it.
        view?.findViewById<SwipeRefreshLayout>(R.id.elScheduleSwipeRefreshLayout)?.isRefreshing = false

        if (scheduleViewModel.team != null) {
            Log.e(getLogTag(this), "schedulesReceived: Schedules received but this is a single team's schedule. This should not happen.")
            return
        }
        // An empty response keeps the previous schedules, and the items are still rebuilt from
        // them.
        if (schedules.isNotEmpty()) {
            scheduleViewModel.schedules = schedules
        }
        rebuildItems()
        // Requested only now, because updateResults and updateLiveScores patch items that the
        // rebuild above has just created.
        SportsRepository.fetchGameResults(this)
        SportsRepository.fetchLiveScores(this)
        // In the all-games view the scroll happens here; the team view scrolls after its results
        // arrive instead.
        scrollToClosestSchedule()

    }

    override fun onPause() {
        super.onPause()
        // Polling stops whenever the fragment leaves the foreground, and onResume starts it again.
        stopLiveScoreTimer()
    }

    override fun onResume() {
        super.onResume()

        // Fetches the least data still missing. With no schedules in the all-games view, it
        // fetches schedules, whose callback then chains to results and scores. With no results, it
        // fetches results and scores. Otherwise it fetches scores only.
        if (scheduleViewModel.schedules.isEmpty() && scheduleViewModel.team == null) {
            SportsRepository.fetchSchedule(this)
            requireView().findViewById<SwipeRefreshLayout>(R.id.elScheduleSwipeRefreshLayout)?.isRefreshing = true
        } else if (scheduleViewModel.gameResults.isEmpty()) {
            SportsRepository.fetchGameResults(this)
            SportsRepository.fetchLiveScores(this)
            requireView().findViewById<SwipeRefreshLayout>(R.id.elScheduleSwipeRefreshLayout)?.isRefreshing = true
        } else {
            SportsRepository.fetchLiveScores(this)
            requireView().findViewById<SwipeRefreshLayout>(R.id.elScheduleSwipeRefreshLayout)?.isRefreshing = true
        }

        // The timer starts in every branch, even if an earlier empty response had stopped it.
        startLiveScoreTimer()
        if (scheduleViewModel.team != null) {
            AnalyticsManager.logScreenView("Lorlarix Team Schedule", ELScheduleFragment::class.java.simpleName, getMainActivity())
            // The team name is logged, or the text "null" when the name is missing.
            AnalyticsManager.logEvent("lorlarix_team_schedule", bundleOf("team" to ((scheduleViewModel.team)?.name ?: "null")), getMainActivity())
        } else {
            AnalyticsManager.logScreenView("Lorlarix Schedules", ELScheduleFragment::class.java.simpleName, getMainActivity())
            AnalyticsManager.logEvent("lorlarix_all_schedules", null, getMainActivity())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, team keeps whatever the view model already holds.
        arguments?.let {
            val args = ScheduleFragmentArgs.fromBundle(it)
            scheduleViewModel.team = args.team
        }
        // The team's own games replace schedules every time the view is created.
        scheduleViewModel.team?.let { scheduleViewModel.schedules = it.gamesAsSchedules }

        requireView().findViewById<SwipeRefreshLayout>(R.id.elScheduleSwipeRefreshLayout)?.setOnRefreshListener(::onRefresh)
        requireView().findViewById<SwipeRefreshLayout>(R.id.elScheduleSwipeRefreshLayout)?.setLorlarixRefreshColors()
        setupRecyclerView()
        // Redraws cached data on the new adapter. The rebuild runs first so that the result and
        // score updates have items to patch.
        if (scheduleViewModel.schedules.isNotEmpty()) rebuildItems()
        if (scheduleViewModel.gameResults.isNotEmpty()) updateResults()
        if (scheduleViewModel.liveScores.isNotEmpty()) updateLiveScores()
    }


    override fun onLiveScoresReceived(liveScores: List<ELLiveScore>) {
        view?.findViewById<SwipeRefreshLayout>(R.id.elScheduleSwipeRefreshLayout)?.isRefreshing = false

        // An empty list, or a team view where no score matches, stops polling until the next
        // onResume. The previous scores are kept and the rows are redrawn anyway.
        if (liveScores.isNotEmpty() && shouldUpdateLiveScores(liveScores)) {
            scheduleViewModel.liveScores = liveScores
        } else {
            stopLiveScoreTimer()
        }
        updateLiveScores()
    }

    override fun onResultsReceived(gameResults: List<ELGameResult>) {
        view?.findViewById<SwipeRefreshLayout>(R.id.elScheduleSwipeRefreshLayout)?.isRefreshing = false

        // An empty response keeps the previous results.
        if (gameResults.isNotEmpty()) scheduleViewModel.gameResults = gameResults
        updateResults()
        // onSchedulesReceived never proceeds for a team, so the team view scrolls and clears the
        // view model's refreshing flag here.
        if (scheduleViewModel.team != null) {
            scrollToClosestSchedule()
            scheduleViewModel.setRefreshing(false)
        }
    }

    //endregion
    private fun scrollToClosestSchedule() {
        // Positions in schedules double as adapter positions, so items must stay one per schedule
        // and in the same order. The loop takes the first game dated today or later, which assumes
        // schedules is in date order.
        if (scheduleViewModel.schedules.isEmpty() || context == null) return

        // With games dated yesterday, tomorrow and next week, the loop stops at index 1, tomorrow.
        // If every game is past, the index ends equal to size. A game with no localizedDate
        // cancels the whole scroll.
        var nearestDateIndex = 0
        for (schedule in scheduleViewModel.schedules) {
            val date = schedule.localizedDate ?: return
            if (DateUtils.isToday(date.time)) {
                break
            } else if (date >= Date()) {
                Log.d(getLogTag(this), "scrollToClosestSchedule: Date is not in today but is the closest after today! Index = $nearestDateIndex")
                break
            }
            nearestDateIndex++
        }

        // When every game is past and results exist, the index moves to the last game: with 3
        // games it goes from 3 to 2.
        if (nearestDateIndex == scheduleViewModel.schedules.size && scheduleViewModel.gameResults.isNotEmpty()) { //schedule has ended the season, scroll to the latest game.
            nearestDateIndex--
        }

        // When every game is past but no results exist, nothing scrolls.
        if (nearestDateIndex == scheduleViewModel.schedules.size) {
            Log.d(getLogTag(this), "scrollToClosestSchedule: No date in schedules is today, or near.")
            return
        }
        Log.d(getLogTag(this), "scrollToClosestSchedule: Scrolling schedule to position $nearestDateIndex")
        val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                // SNAP_TO_START puts the target row at the top of the list rather than just into
                // view.
                return SNAP_TO_START
            }
        }
        // Jumps to seven rows before the target so the animated scroll stays short. For a target
        // of 40, it jumps to 33 and then animates to 40.
        if (nearestDateIndex >= 7) layoutManager.scrollToPosition(nearestDateIndex - 7)

        smoothScroller.targetPosition = nearestDateIndex
        layoutManager.startSmoothScroll(smoothScroller)
    }
}
