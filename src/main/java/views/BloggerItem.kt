package views

import app.ext.loadImage
import com.talterel.gazzetta.Objects.Blogger
import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import kotlinx.android.synthetic.main.blogger_item.*

/**
 * Grid cell with a blogger's photo and name, half a row wide. A tap hands the blogger to onClick.
 */
class BloggerItem(private val blogger: Blogger, private val onClick: (Blogger) -> Unit) : Item() {

    override fun getLayout(): Int {
        return R.layout.blogger_item
    }

    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount / 2
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.bloggerImage.loadImage(blogger.image)
        viewHolder.bloggerName.text = blogger.name
        viewHolder.root.setOnClickListener { onClick(blogger) }
    }
}
