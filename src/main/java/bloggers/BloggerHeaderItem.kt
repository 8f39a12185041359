/*
 * Groupie row that fills the blogger_header_item layout from one Blogger: bind loads the blogger's
 * image through loadImage and sets the name. It keeps no state beyond the Blogger it was built
 * with.
 */
package bloggers

import app.ext.loadImage
import com.talterel.gazzetta.Objects.Blogger
import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import kotlinx.android.synthetic.main.blogger_header_item.*

/**
 * Top row of a blogger's page: photo and name.
 */
class BloggerHeaderItem(private val blogger: Blogger) : Item() {

    override fun getLayout(): Int {
        return R.layout.blogger_header_item
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.bloggerHeaderImage.loadImage(blogger.image)
        viewHolder.bloggerHeaderName.text = blogger.name
    }
}
