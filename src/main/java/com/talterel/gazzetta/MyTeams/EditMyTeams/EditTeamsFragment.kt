package com.talterel.gazzetta.MyTeams.EditMyTeams

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.Section
import com.xwray.groupie.ExpandableGroup
import app.data.ContentCache
import app.ext.getLogTag
import app.ext.getMainActivity
import app.navigation.ToolbarFragment
import app.navigation.ViewIds
import com.talterel.gazzetta.R
import com.talterel.gazzetta.Objects.Team
import com.talterel.gazzetta.Objects.TeamCategory
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import java.util.Collections
import teams.TeamHeaderItem
import teams.TeamItem

/**
 * Fragment for selecting the user's favorite teams and reordering them.
 *
 * Displays all available teams grouped by category.
 * Users can:
 * - Add teams to favorites via tap
 * - Remove teams from favorites via tap
 * - Reorder favorites via long-drag (using [TeamReorderCallback])
 *
 * Uses a single [GroupAdapter] with:
 * 1. [myTeamsSection]: list of selected team items
 * 2. [ExpandableGroup] per category: all teams in that category
 *
 * Changes are persisted immediately via [ContentCache.saveMyTeams] and analytics
 * events are logged for add/remove operations.
 *
 * @see TeamReorderCallback for drag-to-reorder logic
 */
class EditTeamsFragment : ToolbarFragment() {

    /** The single adapter managing both the favorites section and the team selection grid. */
    lateinit var groupAdapter: GroupAdapter

    /**
     * Current list of selected (favorite) teams in display order.
     * Kept in sync with [myTeamsSection] contents.
     */
    private val selectedTeams = ContentCache.instance.myTeams.toMutableList()

    /**
     * Section for "My Teams" / "Οι Ομάδες Μου" at the top.
     * Contains the list of favorite team items.
     *
     * Lateinit because initialized in [setupRecyclerView].
     */
    lateinit var myTeamsSection: Section

    /**
     * Cache of all [TeamItem] instances created for the selection grid.
     * Prevents creating duplicate items for the same team across different
     * categories.
     */
    private val teamItems = ArrayList<TeamItem>()

    /**
     * Callback invoked when a team item is tapped.
     * Toggles the team's favorite status:
     * - If already selected: removes from favorites
     * - If not selected: adds to favorites
     * Also persists the change to [ContentCache].
     */
    private val onTeamClick = { team: Team ->
        Log.d(getLogTag(), "Team Selected: ${team.name} ${team.tid}")
        if (team in selectedTeams) {
            removeTeam(team)
            Log.d(getLogTag(), "setupRecyclerView: Removed team $team")
        } else {
            addTeam(team)
            Log.d(getLogTag(), "setupRecyclerView: Added team $team")
        }
        ContentCache.instance.saveMyTeams(selectedTeams)
    }

    /**
     * Callback that triggers the drag-to-reorder gesture on a favorite team item.
     * Passed to each [TeamItem] in the favorites section.
     */
    private val onStartDrag = { viewHolder: GroupieViewHolder ->
        itemTouchHelper.startDrag(viewHolder)
    }

    /** Drag-to-reorder helper, created on first use. */
    private val itemTouchHelper by lazy {
        // Lazy because the callback needs this fragment; first touched when attached in
        // setupRecyclerView.
        ItemTouchHelper(TeamReorderCallback(this@EditTeamsFragment))
    }

    /**
     * Adds a team to the user's favorites.
     *
     * Updates:
     * 1. [selectedTeams] list (for persistence)
     * 2. [myTeamsSection] (for UI display)
     * 3. All grid views showing this team (marked selected)
     *
     * Logs an analytics event.
     *
     * @param team The team object to add to favorites.
     */
    private fun addTeam(team: Team) {
        // Both are appended at the end, keeping selectedTeams index i aligned with section
        // position i + 1, which removeTeam and swapTeams rely on.
        selectedTeams.add(team)
        myTeamsSection.add(TeamItem(team, true, true, onTeamClick, onStartDrag))
        // As in removeTeam: every grid row of this team (one cached item can sit in several
        // categories) is marked and redrawn selected.
        for (i in 1 until groupAdapter.itemCount) {
            val item = groupAdapter.getItem(i)
            if (item is TeamItem && item.team.tid == team.tid) { item.setSelected(true); groupAdapter.notifyItemChanged(i) }
        }

        AnalyticsManager.logEvent("add_favorite_team",
            bundleOf("team" to team.name), getMainActivity())
    }

    /**
     * Swaps two teams in the favorites list, called during drag-to-reorder.
     *
     * Updates the internal list and persists immediately. Uses [Collections.swap]
     * for efficient O(1) swapping. The UI update (animation) is handled by
     * [Section.update] in [TeamReorderCallback].
     *
     * @param from Source index in [selectedTeams].
     * @param to Target index in [selectedTeams].
     */
    internal fun swapTeams(from: Int, to: Int) {
        // Only the data moves here; the caller moves the view. Out-of-range indices make
        // Collections.swap throw IndexOutOfBoundsException before anything is saved.
        Collections.swap(selectedTeams, from, to)
        ContentCache.instance.saveMyTeams(selectedTeams)
    }

    /**
     * Removes a team from the user's favorites.
     *
     * Updates:
     * 1. [selectedTeams] list (for persistence)
     * 2. [myTeamsSection] (removes the item from the section)
     * 3. [teamItems] cache (marks team as unselected)
     * 4. All grid views showing this team (via [groupAdapter] iteration)
     *
     * Logs an analytics event.
     *
     * @param team The team object to remove from favorites.
     */
    private fun removeTeam(team: Team) {
        // Take the index before removeAt; selectedTeams and the section share the same order, so
        // this index also locates the matching section item.
        val indexToRemove = selectedTeams.indexOf(team)
        selectedTeams.removeAt(indexToRemove)
        // Position 0 of myTeamsSection is its header, so list index i sits at section position i +
        // 1 (e.g. the first favorite, index 0, is item 1).
        val teamItem = (myTeamsSection.getItem(indexToRemove + 1)) as TeamItem
        // Grid items are cached and shared, so clearing the flag here keeps later rebinds of that
        // item unselected.
        teamItems.find { it.team.tid == team.tid }?.setSelected(false)

        // Read once: nothing is removed inside the loop, so this count stays valid while
        // iterating.
        val itemCount = groupAdapter.itemCount
        // Adapter position 0 is skipped; any TeamItem with the same tid is reset and redrawn.
        for (i in 1 until itemCount) {
            val item = groupAdapter.getItem(i)
            if(item is TeamItem){
                if(item.team.tid == team.tid){
                    item.setSelected(false)
                    groupAdapter.notifyItemChanged(i)
                }
            }
        }

        // Removed only after the loop so adapter positions don't shift while they are being
        // walked.
        myTeamsSection.remove(teamItem)

        AnalyticsManager.logEvent("remove_favorite_team",
            bundleOf("team" to team.name), getMainActivity())
    }

    /**
     * Initializes the RecyclerView with:
     *
     * 1. Favorites section: selected teams under the "Οι Ομάδες Μου" header.
     * Teams support drag-to-reorder.
     *
     * 2. Category sections: one [ExpandableGroup] per category, headed by a [TeamHeaderItem].
     * Teams can be tapped to add/remove from favorites.
     *
     * Grid [TeamItem] instances are cached in [teamItems] so each team gets a single item.
     *
     * Finally, attaches [itemTouchHelper] for drag-to-reorder functionality.
     */
    private fun setupRecyclerView() {
        val teamCategories = ContentCache.instance.teamCategories

        groupAdapter = GroupAdapter().apply { spanCount = 1 }

        // Only favorites are draggable and receive onStartDrag; grid items get neither.
        val favoriteItems = selectedTeams.map { team ->
            TeamItem(team, true, true, onTeamClick, onStartDrag)
        }

        myTeamsSection = Section(
            TeamHeaderItem(TeamCategory(-1,"Οι Ομάδες Μου","0"), false),
            favoriteItems
        )

        // The favorites section goes at adapter position 0, which the reorder callback's -1 offset
        // assumes.
        groupAdapter.add(0, myTeamsSection)

        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)

        recyclerView.apply {
            // Span count 1 gives a single-column grid.
            layoutManager = GridLayoutManager(context, groupAdapter.spanCount).apply {
                spanSizeLookup = groupAdapter.spanSizeLookup
            }
            adapter = groupAdapter
        }

        // A team listed in several categories reuses one cached TeamItem, so its selected flag is
        // decided once, on first creation.
        teamCategories.forEachIndexed { index, category ->
            val items = category.teams.map { team ->
                teamItems.find { it.team.tid == team.tid } ?: run {
                    val isSelected = team in selectedTeams

                    TeamItem(team, isSelected, false, onTeamClick, null).also {
                        teamItems.add(it)
                    }
                }
            }

            val teamHeader = TeamHeaderItem(category, true)

            ExpandableGroup(teamHeader, index == 0).apply {
                add(Section(items))
                groupAdapter.add(this)
            }
        }

        // Attached after the adapter is set so drags act on these sections.
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(ViewIds.recyclerView))

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_edit_teams, container, false)
    }

    /**
     * Runs on every stop, not only when leaving the screen; teams are joined via their toString.
     */
    override fun onStop() {
        super.onStop()
        AnalyticsManager.logEvent("edit_my_teams_ended", bundleOf("selected_teams" to
                selectedTeams.joinToString(", ")), getMainActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needs requireView(), so it can only run once the view exists.
        setupRecyclerView()

        AnalyticsManager.logScreenView(
            screenName = "Edit My Teams", screenClass = EditTeamsFragment::class.java.simpleName,
            getMainActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun buildToolbarConfig(): ToolbarConfig = ToolbarConfig(
        title = getString(R.string.choose_teams)
    )
}
