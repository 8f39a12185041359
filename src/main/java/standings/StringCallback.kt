package standings

import android.widget.TextView
import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * One stat cell of the standings, in the header (a label) or in a team's row (a value).
 */
class StringCallback(private val text: String) : Item() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        (viewHolder.itemView as TextView).text = text
    }

    override fun getLayout(): Int {
        return R.layout.stat_cell_item
    }
}
