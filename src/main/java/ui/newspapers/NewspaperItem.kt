package ui.newspapers

import android.widget.ImageView
import app.ext.loadImage
import com.talterel.gazzetta.Objects.Newspaper
import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * One newspaper cover, front or (once flipped) back. A tap hands its adapter position to onClick.
 */
class NewspaperItem(val newspaper: Newspaper, private val onClick: (Int) -> Unit) : Item() {

    var isFlipped = false
        private set

    var viewHolder: GroupieViewHolder? = null
        private set

    /**
     * Turns to the other side; a paper without a back page stays on its front.
     */
    fun flip() {
        if (newspaper.backThumbUrl != null) {
            isFlipped = !isFlipped
            notifyChanged()
        }
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        this.viewHolder = viewHolder
        val cover = viewHolder.containerView.findViewById<ImageView>(R.id.newspaper_cover)
        cover.loadImage(if (isFlipped) newspaper.backThumbUrl else newspaper.frontThumbUrl)
        cover.setOnClickListener { onClick(position) }
    }

    override fun getLayout(): Int {
        return R.layout.newspaper_item
    }
}
