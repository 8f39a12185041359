package hg

import android.widget.TextView
import com.talterel.gazzetta.Objects.TVMatch
import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * One televised match: start time, channel, and the teams, or the title when there are no teams.
 */
class MatchItem(private val tvMatch: TVMatch) : Item() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.tvMatchTimeTextView).text = tvMatch.time
        viewHolder.itemView.findViewById<TextView>(R.id.tvMatchChannelTextView).text = tvMatch.channel?.name
        viewHolder.itemView.findViewById<TextView>(R.id.tvMatchTitleTextView).text =
            if (tvMatch.homeTeam.isNullOrBlank()) tvMatch.title else "${tvMatch.homeTeam} - ${tvMatch.awayTeam}"
    }

    /**
     * Only the "hot" (promoted) matches are clickable: a tap opens the promoted URL.
     */
    override fun isClickable(): Boolean {
        return tvMatch.hot
    }

    override fun getLayout(): Int {
        return R.layout.tv_match_item
    }
}
