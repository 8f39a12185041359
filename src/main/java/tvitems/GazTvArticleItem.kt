/*
 * Fills one video row, on each bind, with the article's image, title and readable date.
 */
package tvitems

import android.widget.ImageView
import android.widget.TextView
import app.ext.loadImage
import com.talterel.gazzetta.Objects.GazTvArticle
import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * One Gazzetta TV video: its image, title and date.
 */
class GazTvArticleItem(val article: GazTvArticle) : Item() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<ImageView>(R.id.gazTvImageView).loadImage(article.image)
        viewHolder.itemView.findViewById<TextView>(R.id.gazTvTitleTextView).text = article.title
        viewHolder.itemView.findViewById<TextView>(R.id.gazTvDateTextView).text = article.getHumanReadableDate()
    }

    /**
     * Groupie also uses this layout id as the view type, so these rows share recycled views only
     * with each other.
     */
    override fun getLayout(): Int {
        return R.layout.gaz_tv_article_item
    }
}
