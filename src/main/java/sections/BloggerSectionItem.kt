package sections

import android.view.LayoutInflater
import app.ext.loadImage
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.Blogger
import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import kotlinx.android.synthetic.main.blogger_section_article.view.*
import kotlinx.android.synthetic.main.blogger_section_item.*

/**
 * One blogger's block: a row with the blogger's photo and name, then one entry per article. An
 * article with itemId "placeholder" is a grey entry without a tap, "showAll" a link to the
 * blogger; the others show image, title and date and open with the blogger's tid.
 */
class BloggerSectionItem(
    val category: String?,
    private val articles: List<Article>,
    private val articleOnClick: (Article, String) -> Unit,
    val blogger: Blogger,
    private val bloggerOnClick: (Blogger) -> Unit
) : Item() {

    override fun getLayout(): Int {
        return R.layout.blogger_section_item
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.sectionBloggerImage.loadImage(blogger.image)
        viewHolder.sectionBloggerName.text = blogger.name
        viewHolder.sectionBloggerRow.setOnClickListener { bloggerOnClick(blogger) }

        // Entries are rebuilt on every bind, so a recycled block never keeps another blogger's rows.
        val container = viewHolder.sectionArticles
        container.removeAllViews()
        val inflater = LayoutInflater.from(container.context)
        for (article in articles) {
            when (article.getItemId()) {
                "placeholder" -> {
                    val entry = inflater.inflate(R.layout.blogger_section_article, container, false)
                    entry.setBackgroundResource(R.color.bloggerPlaceholder)
                    container.addView(entry)
                }
                "showAll" -> {
                    val entry = inflater.inflate(R.layout.blogger_section_show_all, container, false)
                    entry.setOnClickListener { bloggerOnClick(blogger) }
                    container.addView(entry)
                }
                else -> {
                    val entry = inflater.inflate(R.layout.blogger_section_article, container, false)
                    entry.sectionArticleImage.loadImage(article.getImageURL())
                    entry.sectionArticleTitle.text = article.getTitle()
                    entry.sectionArticleDate.text = article.getHumanReadableDate()
                    entry.setOnClickListener { articleOnClick(article, blogger.tid) }
                    container.addView(entry)
                }
            }
        }
    }
}
