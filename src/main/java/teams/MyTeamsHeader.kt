package teams

import app.data.ContentCache
import com.talterel.gazzetta.MyTeams.MyTeamsView.MyTeamsView
import com.talterel.gazzetta.Objects.Team
import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * Top row of My Teams: the favourite teams as a horizontal strip with the edit entry. A team is
 * handed to the listener; the edit entry hands it null.
 */
class MyTeamsHeader(private val listener: (Team?) -> Unit) : Item() {

    override fun getLayout() = R.layout.my_teams_header

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val myTeamsView = viewHolder.containerView as MyTeamsView
        myTeamsView.myTeams = ContentCache.instance.myTeams
        myTeamsView.setupTeamsList(listener)
    }
}
