/*
 * Shows a league's schedule one round at a time: a spinner picks the round and a recycler lists
 * that round's matches. The rounds, the chosen index and the league id live in the
 * SearchViewModel. A fetch starts on resume only when no rounds are held, or on pull-to-refresh.
 * When schedules arrive, the latest round that has started is selected, the list is rebuilt and
 * the spinner is bound again. Tapping a match opens its recap URL in a custom tab, or its event
 * URL when the recap is blank.
 */
package com.talterel.gazzetta.SchedulesHighlights

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import app.ext.getLogTag
import app.ext.getMainActivity
import app.ext.secondsSince
import app.feed.sync.ContentRepository
import app.feed.sync.CustomTabsHelper
import app.feed.sync.ListLoader
import app.league.HighlightsFragmentArgs
import app.league.LeagueScheduleItem
import app.navigation.ToolbarFragment
import app.viewmodel.SearchViewModel
import com.talterel.gazzetta.Objects.LeagueScheduleDate
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager

class SchedulesFragment : ToolbarFragment(), ListLoader {

  /**
   * The ViewModel is scoped to this fragment, so rounds and roundIndex outlive a destroyed view.
   * The lookup is deferred until first use.
   */
  private val viewModel: SearchViewModel by lazy {
    ViewModelProvider(this).get(SearchViewModel::class.java)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_schedules, container, false)
  }


  override fun onResume() {
    super.onResume()
    // Passing false means returning to a screen that already holds rounds starts no new fetch.
    loadSchedules(false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // leagueId is set here, before onResume runs, so the first fetch already has the right league.
    arguments?.let {
      val args = HighlightsFragmentArgs.Companion.fromBundle(it)
      viewModel.leagueId = args.leagueId
      setTitle(args.leagueName)
    }

    // A pull forces a fetch even when rounds are already held.
    view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.setOnRefreshListener {
      loadSchedules(true)
    }

    // setupRecycler must run before anything uses the lateinit groupAdapter. Its updateSchedules
    // call refills the list from rounds kept across view recreation.
    setupRecycler()
    setupRoundSpinner()
  }

  override fun buildToolbarConfig(): ToolbarConfig {
    // The string lookup is skipped when a title was set. orEmpty gives an empty title if the
    // fragment has no context.
    return ToolbarConfig(
      title = getTitle() ?: context?.getString(R.string.schedule).orEmpty()
    )
  }


  /**
   * Order matters: the round must be chosen before the list and the spinner read it.
   */
  override fun onSchedulesReceived(schedules: List<LeagueScheduleDate>) {
    viewModel.rounds = schedules
    selectLatestRound()
    updateSchedules()
    // The reply may come after the view is gone; the rounds are kept for the next view.
    view ?: return
    setupRoundSpinner()

    // The refresh indicator is cleared only once a reply has arrived, so it stays visible for the
    // whole fetch.
    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
  }

  /**
   * Created anew for each view in setupRecycler. updateSchedules clears and refills it on every
   * round change.
   */
  lateinit var groupAdapter: GroupAdapter

  private fun updateSchedules() {
    groupAdapter.clear()

    // The list is cleared first, so an empty result leaves it empty; otherwise roundIndex must be
    // a valid index into rounds.
    if (viewModel.rounds.isEmpty()) return

    // Each schedule of the chosen round becomes one LeagueScheduleItem row.
    val schedules = viewModel.rounds[viewModel.roundIndex].schedules
    groupAdapter.update(
      schedules.map { LeagueScheduleItem(it) }
    )
  }


  private fun loadSchedules(force: Boolean) {

    if (force || viewModel.rounds.isEmpty()) {
      val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
      // When the user pulled, the indicator is already showing, so it is only switched on for
      // loads started from onResume.
      if (swipeRefreshLayout?.isRefreshing != true) {
        swipeRefreshLayout?.isRefreshing = true
      }

      // The fragment itself is passed as the ListLoader, and onSchedulesReceived takes the reply.
      ContentRepository.fetchLeagueSchedules(
        this,
        viewModel.leagueId
      )
    }
  }


  private fun selectRound(roundIndex: Int) {
    viewModel.roundIndex = roundIndex
    updateSchedules()
  }

  private fun selectLatestRound() {
    if (viewModel.rounds.isEmpty()) {
      return
    }

    // Starting at 0 means the first round is chosen when every round is still ahead.
    var latestIndex = 0
    // The latest round is the last one before the first round whose date is still ahead
    for ((index, leagueScheduleDate) in viewModel.rounds.withIndex()) {
      // A negative value means the date is in the future. Example: past, past, future gives index
      // 1, and past, past, past gives index 2.
      if (secondsSince(leagueScheduleDate.date) < 0) {
        break
      }
      latestIndex = index
    }

    Log.d(
      getLogTag(),
      "schedulesReceived: The latest round is '${viewModel.rounds[latestIndex].name}' at index $latestIndex "
    )

    selectRound(latestIndex)
  }


  private fun setupRecycler() {
    groupAdapter = GroupAdapter()
    groupAdapter.setSpanCount(1)

    updateSchedules()

    groupAdapter.setOnItemClickListener { item, view ->
      this.onScheduleClicked(item, view)
    }

    val rv = requireView().findViewById<RecyclerView>(R.id.recycler)
    rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.VERTICAL, false)
    rv.adapter = groupAdapter
  }

  private fun onScheduleClicked(item: Item<*>, view: View) {
    if (item is LeagueScheduleItem) {
      // Items with no match, and items of any other type, are ignored.
      item.match?.let {
        // A blank recap URL falls back to the event page. Only the recap branch needs the main
        // activity.
        if (it.recapUrl.isBlank()) {
          activity?.let { activity ->
            CustomTabsHelper.launchCustomTab(activity, it.eventUrl)
          }
        } else {
          getMainActivity()?.let { activity ->
            CustomTabsHelper.launchCustomTab(activity, it.recapUrl)
          }
        }
      }
    }
  }

  private fun setupRoundSpinner() {
    // No context means the fragment is detached, so there is nothing to bind.
    val adapterContext = context ?: return

    view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE

    val adapter = ArrayAdapter<String>(
      adapterContext,
      R.layout.spinner_dropdown_item,
      viewModel.rounds.map { it.roundTitle })
    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_black)

    requireView().findViewById<Spinner>(R.id.roundSpinner).let {
      it.adapter = adapter
      // setSelection is skipped when the spinner already shows the chosen round.
      if (it.selectedItemPosition != viewModel.roundIndex) {
        it.setSelection(viewModel.roundIndex)
      }

      it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
          AnalyticsManager.logEvent(
            "round_selected",
            bundleOf(
              "round" to viewModel.rounds[position].name,
              "position" to position
            ),
            this@SchedulesFragment.getMainActivity()
          )
          // Choosing a round from the spinner rebuilds the list through selectRound.
          selectRound(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
      }

    }
  }

}
