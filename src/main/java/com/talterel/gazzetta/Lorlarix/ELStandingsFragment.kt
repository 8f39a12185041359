/*
 * Shows league standings one group at a time. One fetch fills the view model's entries with
 * ELStandingGroup values, and a spinner lists one label per group. Picking a spinner item rebuilds
 * the list from that group's standing rows. Tapping a row fetches that row's team, and its
 * callback navigates to the team pager. Entries stay in the view model and are fetched again only
 * when empty at onStart or on pull-to-refresh.
 */
package com.talterel.gazzetta.Lorlarix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xwray.groupie.Item
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.talterel.gazzetta.Objects.ELStandingGroup
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import app.ext.getMainActivity
import app.ext.setLorlarixRefreshColors
import app.feed.sync.ListReceiver
import app.feed.sync.SportsRepository
import app.feed.sync.TeamReceiver
import app.navigation.NavDirections
import com.talterel.gazzetta.Objects.ELTeam
import app.lorlarix.ui.StandingItem
import app.viewmodel.EntryListViewModel

class ELStandingsFragment : Fragment(), ListReceiver, TeamReceiver {
    /**
     * Scoped to this fragment, so entries survive a destroyed and recreated view.
     */
    private val standingsViewModel by lazy {
        ViewModelProvider(this).get(EntryListViewModel::class.java)
    }

    /**
     * A fresh adapter is made in setupRecyclerView for each new view.
     */
    lateinit var groupAdapter: GroupAdapter
    /**
     * One label per entry, in entry order, so the selected position indexes entries directly. A
     * null label shows as an empty one.
     */
    private fun populateSpinner() {
        val groupLabels = mutableListOf<String?>()
        for (standings in standingsViewModel.entries) {
            groupLabels.add((standings as ELStandingGroup).group.orEmpty())
        }
        (context)?.let { context ->
            val adapter = ArrayAdapter(context, R.layout.spinner_lorlarix_standings, groupLabels)
            // The closed spinner uses the app's own layout, and the open list uses the platform's
            // dropdown row.
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            requireView().findViewById<AppCompatSpinner>(R.id.elStandingsSpinner).adapter = adapter
            // Resets to the first group each time the labels are rebuilt; the listener set in
            // onViewCreated turns selections into rows.
            requireView().findViewById<AppCompatSpinner>(R.id.elStandingsSpinner).setSelection(0)
        }
    }

    private fun applySelectedStandings() {
        // Clearing first drops the previous group's rows before the new ones are added.
        groupAdapter.clear()
        // Every entry must be an ELStandingGroup or the cast throws.
        val standings = standingsViewModel.entries[requireView().findViewById<AppCompatSpinner>(R.id.elStandingsSpinner).selectedItemPosition] as ELStandingGroup
        // One StandingItem per row, in the order the group lists them.
        groupAdapter.update(standings.standing.map { StandingItem(it) })
    }

    private fun loadStandings() {
        // requireView throws without a view, so this runs only from onStart and pull-to-refresh,
        // both while the view exists.
        requireView().findViewById<SwipeRefreshLayout>(R.id.elStandingsSwipeRefreshLayout).isRefreshing = true

        SportsRepository.fetchStandings(this)
    }

    private fun onRefresh() {
        loadStandings()
    }

    private fun onItemClicked(item: Item<*>, view: View) {
        if (item is StandingItem) {
            // The fetch returns asynchronously, and navigation happens in onTeamReceived, not
            // here.
            SportsRepository.fetchTeam(item.standing.teamCode, this)
        }
    }

    private fun setupRecyclerView() {
        groupAdapter = GroupAdapter()
        groupAdapter.setOnItemClickListener(::onItemClicked)

        val rv = requireView().findViewById<RecyclerView>(R.id.elStandingsRecyclerView)

        rv.layoutManager = LinearLayoutManager(
            rv.context,
            RecyclerView.VERTICAL,
            false
        )
        rv.adapter = groupAdapter
    }

    //region Interface Callbacks
    override fun onStandingsReceived(standings: List<*>) {
        view?.findViewById<SwipeRefreshLayout>(R.id.elStandingsSwipeRefreshLayout)?.isRefreshing = false

        // Replaces entries even with an empty list, which leaves the spinner with no labels and no
        // selection.
        standingsViewModel.entries = standings
        // Without a view the entries wait in the view model for the next one (onViewCreated).
        view ?: return
        populateSpinner()
    }

    /**
     * The tapped row's club, once the teams are loaded, opens that club's team pager; an unknown
     * code opens nothing.
     */
    override fun onTeamReceived(team: ELTeam?) {
        team?.let { findNavController().navigate(NavDirections.lorlarixHomePager(LorlarixHomePagerFragment.LorlarixPagerType.Team, it)) }
    }

    //endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.elStandingsSwipeRefreshLayout).setOnRefreshListener(::onRefresh)
        requireView().findViewById<SwipeRefreshLayout>(R.id.elStandingsSwipeRefreshLayout).setLorlarixRefreshColors()

        // Row changes do not alter the list's own size, so the RecyclerView can skip re-measuring
        // itself.
        requireView().findViewById<RecyclerView>(R.id.elStandingsRecyclerView).setHasFixedSize(true)
        setupRecyclerView()

        requireView().findViewById<AppCompatSpinner>(R.id.elStandingsSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }

            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Every selection change replaces the rows with the group at that position.
                applySelectedStandings()
            }
        }
        // A new view over standings the view model already holds (back stack, rotation) shows them.
        if (standingsViewModel.entries.isNotEmpty()) populateSpinner()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_elstandings, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Standings already held are reused rather than fetched again; a new fetch needs
        // pull-to-refresh. The screen view is logged on every start.
        if (standingsViewModel.entries.isEmpty()) {
            loadStandings()
        }
        AnalyticsManager.logScreenView("Lorlarix Standings", ELStandingsFragment::class.java.simpleName, getMainActivity())
    }
}
