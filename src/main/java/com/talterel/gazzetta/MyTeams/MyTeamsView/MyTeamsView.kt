/*
 * A LinearLayout that inflates its own layout and, once myTeams is set, fills a RecyclerView with
 * one item per valid team followed by an add-team item. The init block picks padding and fading
 * edges from the layout orientation, and setupTeamsList has to run after myTeams is assigned
 * because it reads the list only once.
 */
package com.talterel.gazzetta.MyTeams.MyTeamsView

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import app.ext.dpToPx
import app.ext.getLogTag
import com.talterel.gazzetta.Objects.Team
import com.talterel.gazzetta.R
import com.xwray.groupie.Section
import kotlinx.android.synthetic.main.my_teams_view.view.*
import ui.teams.AddTeamItem
import ui.teams.TeamItem
import app.ext.logTag

class MyTeamsView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Only setupTeamsList reads this, so assigning it later does not refresh the shown list.
     */
    var myTeams: List<Team> = emptyList()

    init {
        inflate(context, R.layout.my_teams_view, this)

        // Vertical lists pad and fade at top and bottom, horizontal ones at left and right
        if (orientation == LinearLayout.VERTICAL) {
            myTeamsList.setPadding(0, dpToPx(14), 0, dpToPx(8))

            myTeamsContainer.setFadeEdges(true, false, true, false)
            myTeamsContainer.setFadeSizes(dpToPx(14), 0, dpToPx(8), 0)
        } else {
            myTeamsList.setPadding(dpToPx(8), 0, dpToPx(8), 0)

            myTeamsContainer.setFadeEdges(false, true, false, true)
            myTeamsContainer.setFadeSizes(0, dpToPx(8), 0, dpToPx(8))
        }
    }

    fun setupTeamsList(showTeamCallback: (Team) -> Unit) {
        val adapter = GroupAdapter()
        adapter.setSpanCount(1)

        // The list scrolls in the same direction as this layout's orientation, which each item
        // also receives.
        myTeamsList.layoutManager = LinearLayoutManager(myTeamsList.context, orientation, false)
        myTeamsList.adapter = adapter

        val section = Section()

        for (team in myTeams) {
            if (team.isValid()) {
                section.add(TeamItem(team, orientation, showTeamCallback))
            } else {
                Log.e(section.logTag, "loadView: Team $team has been invalidated!")
            }
        }
        adapter.add(section)
        // The add-team item is in its own section added after the team section, so it comes after
        // every team.
        adapter.add(Section(AddTeamItem(orientation, showTeamCallback)))
    }
}
