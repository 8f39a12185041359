package hg

import android.widget.TextView
import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * The header of one day of the TV schedule, e.g. "Σάββατο 5/3 (4 αγώνες)".
 */
class DayHeaderItem(private val text: String) : Item() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        (viewHolder.itemView as TextView).text = text
    }

    override fun isClickable(): Boolean {
        return false
    }

    override fun getLayout(): Int {
        return R.layout.day_header_item
    }
}
