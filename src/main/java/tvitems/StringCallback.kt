package tvitems

import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * The load-more row at the end of the list: being bound (scrolled into view) asks for the next page.
 */
class StringCallback(private val callback: () -> Unit) : Item() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        callback()
    }

    override fun isClickable(): Boolean {
        return false
    }

    override fun getLayout(): Int {
        return R.layout.load_more_item
    }
}
