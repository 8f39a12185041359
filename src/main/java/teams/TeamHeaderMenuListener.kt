package teams

import android.view.View
import com.talterel.gazzetta.Objects.Team
import com.xwray.groupie.Section

/**
 * Tap on a favourite team's header row: hands the team to the screen's team listener.
 */
class TeamHeaderMenuListener(private val team: Team, private val listener: (Team) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        listener(team)
    }
}

/**
 * Gives the section's team header (its group 0) the listener for its row tap.
 */
fun Section.setMenuListener(menuListener: View.OnClickListener) {
    (getGroup(0) as? TeamHeaderItem)?.setMenuListener(menuListener)
}
