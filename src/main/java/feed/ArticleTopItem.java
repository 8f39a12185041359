/*
 * Binds the large top article card in a Groupie list. It fills the title, category, date, image,
 * gallery icons and comment count from the article, and passes the article to showArticleCallback
 * on click. The card has no Realm validity check, no live badge and no white-text option.
 */
package feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.RequestBuilder;
import com.talterel.gazzetta.Objects.Article;
import com.talterel.gazzetta.R;
import com.talterel.gazzetta.ui.custom.CommentsView;

import app.ext.ExtensionsKt;
import app.navigation.ViewIds;

import kotlin.jvm.functions.Function1;

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

public class ArticleTopItem extends Item {

    /**
     * Mutable through setArticle. The click handler reads it at click time, so a click sends the
     * current article.
     */
    private Article article;
    private final Function1 showArticleCallback;
    private final boolean showDivider;

    public ArticleTopItem(
        Article article,
        Function1 showArticleCallback,
        boolean showDivider
    ) {
        this.article = article;
        this.showArticleCallback = showArticleCallback;
        this.showDivider = showDivider;
    }

    public ArticleTopItem(Article article, Function1 showArticleCallback) {
        this(article, showArticleCallback, false);
    }

    public final void setArticle(Article article) {
        this.article = article;
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        this.bindViewHolder(viewHolder, position);
    }

    @Override
    public int getLayout() {
        return R.layout.article_top_full_item;
    }

    public void bindViewHolder(
        GroupieViewHolder viewHolder,
        int position
    ) {
        // An article with this id is left unfilled and gets no click listener from this bind.
        if (Intrinsics.areEqual(article.getItemId(), "placeholder")) {
            return;
        }

        // A null request leaves the image view as it is.
        RequestBuilder imageRequest = ExtensionsKt.buildImageRequest(viewHolder,article.getImageURL(), false, null, null);
        if (imageRequest != null) {
            imageRequest.into((ImageView) viewHolder.getContainerView().findViewById(ViewIds.articleImage));
        }
        ((TextView) viewHolder.getContainerView().findViewById(ViewIds.topTitleTV)).setText(article.getTitle());
        ((TextView) viewHolder.getContainerView().findViewById(ViewIds.categoryTV)).setText(article.getCategory());
        ((TextView) viewHolder.getContainerView().findViewById(ViewIds.dateTV)).setText(article.getHumanReadableDate());
        viewHolder.getContainerView().findViewById(ViewIds.dividerView).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        ((ImageView) viewHolder.getContainerView().findViewById(ViewIds.photoGalleryIcon)).setVisibility(!article.getPhotogallery().isEmpty() ? View.VISIBLE : View.GONE);
        ((ImageView) viewHolder.getContainerView().findViewById(ViewIds.videoGalleryIcon)).setVisibility(!article.getVideogallery().isEmpty() ? View.VISIBLE : View.GONE);

        // A count of zero or less hides the comment view.
        if (article.getCommentCount() > 0) {
            ((CommentsView) viewHolder.getContainerView().findViewById(ViewIds.commentsView)).setCommentsCount(String.valueOf(article.getCommentCount()));
            ((CommentsView) viewHolder.getContainerView().findViewById(ViewIds.commentsView)).setVisibility(View.VISIBLE);
        } else {
            ((CommentsView) viewHolder.getContainerView().findViewById(ViewIds.commentsView)).setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(v -> notifyArticleClicked(v));
    }

    private void notifyArticleClicked(View view) {
        // Passes the article field as it stands at click time.
        showArticleCallback.invoke(article);
    }
}
