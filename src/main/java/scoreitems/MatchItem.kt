/*
 * One live-score row built from a Match. bind sets the team names and the time. Each score shows
 * only once the match is live or finished, and is "-" before that. The live mark shows only while
 * isLive is true. Every field is rewritten on each bind, so a recycled row keeps nothing from an
 * earlier match.
 */
package scoreitems

import android.view.View
import android.widget.TextView
import com.talterel.gazzetta.Objects.Match
import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * One live-score row: the teams, their scores ("-" before kick-off), the start time and a live
 * mark while the match is being played.
 */
class MatchItem(val match: Match) : Item() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // A finished match keeps its scores but loses the live mark: with isFinished true and
        // isLive false, the scores show and liveTextView is GONE.
        val started = match.isLive || match.isFinished
        viewHolder.itemView.findViewById<TextView>(R.id.homeTeamTextView).text = match.homeTeamName
        viewHolder.itemView.findViewById<TextView>(R.id.awayTeamTextView).text = match.awayTeamName
        viewHolder.itemView.findViewById<TextView>(R.id.homeScoreTextView).text = if (started) match.homeScore else "-"
        viewHolder.itemView.findViewById<TextView>(R.id.awayScoreTextView).text = if (started) match.awayScore else "-"
        viewHolder.itemView.findViewById<TextView>(R.id.timeTextView).text = match.timeString
        viewHolder.itemView.findViewById<View>(R.id.liveTextView).visibility = if (match.isLive) View.VISIBLE else View.GONE
    }

    override fun getLayout(): Int {
        return R.layout.livescore_item
    }
}
