/*
 * A row of the live-score list that cannot be clicked and shows one prepared text, such as a
 * league and its sport, in leagueHeaderTextView.
 */
package scoreitems

import android.widget.TextView
import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * The header of one league's matches, e.g. "Premier | Football".
 */
class LeagueHeaderItem(private val text: String) : Item() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.leagueHeaderTextView).text = text
    }

    override fun isClickable(): Boolean {
        return false
    }

    override fun getLayout(): Int {
        return R.layout.league_header_item
    }
}
