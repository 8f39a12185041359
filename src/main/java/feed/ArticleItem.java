/*
 * Binds one article row in a Groupie list. bindViewHolder fills the title, category, date, image,
 * gallery icons, comment count and live badge from the article. It also wires a click that passes
 * the article to showArticleCallback. The article is a Realm object that can become invalid after
 * the item is built. Binding therefore checks validity first and hides the row instead of reading
 * from it, and a click checks again before calling back. setArticle swaps the article, and the new
 * one is shown on the next bind.
 */
package feed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.RequestBuilder;
import com.talterel.gazzetta.Objects.Article;
import com.talterel.gazzetta.R;
import com.talterel.gazzetta.ui.custom.CommentsView;

import io.realm.RealmObject;

import app.ext.ErrorLogger;
import app.ext.ExtensionsKt;
import app.navigation.ViewIds;

import kotlin.jvm.functions.Function1;

import kotlin.text.StringsKt;

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

public class ArticleItem extends Item {

    /**
     * Not final so setArticle can replace it. It is read at bind time and again at click time, so
     * a click passes whatever article is current then.
     */
    private Article article;
    private final Function1 showArticleCallback;
    private final boolean showDivider;
    /**
     * When true, the bind turns the title, date, info text and comment view white; when false, the
     * bind leaves their colors as they are.
     */
    private final boolean useWhiteText;

    public ArticleItem(
            Article article,
            Function1 showArticleCallback,
            boolean showDivider,
            boolean useWhiteText
    ) {
        this.article = article;
        this.showArticleCallback = showArticleCallback;
        this.showDivider = showDivider;
        this.useWhiteText = useWhiteText;
    }

    public ArticleItem(Article article, Function1 showArticleCallback) {
        this(article, showArticleCallback, false, false);
    }

    public ArticleItem(Article article, Function1 showArticleCallback, boolean showDivider) {
        this(article, showArticleCallback, showDivider, false);
    }

    // Default-arguments constructor: bits 4 and 8 of the mask select the default (false) flags.
    public ArticleItem(
            Article article,
            Function1 showArticleCallback,
            boolean showDivider,
            boolean useWhiteText,
            int defaultsMask,
            DefaultConstructorMarker marker
    ) {
        // Example: mask 12 forces both flags to false, while mask 4 forces only showDivider to
        // false and keeps the given useWhiteText. Other mask bits are ignored.
        this(article, showArticleCallback, (defaultsMask & 4) != 0 ? false : showDivider, (defaultsMask & 8) != 0 ? false : useWhiteText);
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
        return R.layout.article_item;
    }

    public void bindViewHolder(
            GroupieViewHolder viewHolder,
            int position
    ) {
        // Reading fields of an invalidated Realm object throws, so an invalid article is logged
        // and its layout hidden. The else branch shows the layout again, because a reused view may
        // have been hidden by an earlier invalid bind.
        boolean isValid = RealmObject.isValid(article);
        if (!isValid) {
            ErrorLogger.instance.logThrowable(new Exception("Article at position " + position + " was invalidated."));
            ((ConstraintLayout) viewHolder.getContainerView().findViewById(ViewIds.articleLayout)).setVisibility(View.GONE);
            return;
        } else {
            ((ConstraintLayout) viewHolder.getContainerView().findViewById(ViewIds.articleLayout)).setVisibility(View.VISIBLE);
        }

        // An article with this id keeps what the layout already shows and gets no click listener
        // from this bind.
        if (Intrinsics.areEqual(article.getItemId(), "placeholder")) {
            return;
        }

        if (useWhiteText) {
            ((TextView) viewHolder.getContainerView().findViewById(ViewIds.titleTV)).setTextColor(Color.WHITE);
            ((TextView) viewHolder.getContainerView().findViewById(ViewIds.dateTV)).setTextColor(Color.WHITE);
            ((TextView) viewHolder.getContainerView().findViewById(ViewIds.infoTV)).setTextColor(Color.WHITE);
            ((CommentsView) viewHolder.getContainerView().findViewById(ViewIds.commentsView)).setColor(Color.WHITE);
        }

        // The helper may return null, and then the image view is left as it is.
        RequestBuilder imageRequest = ExtensionsKt.buildImageRequest(viewHolder,article.getImageURL(), false, null, null);
        if (imageRequest != null) {
            imageRequest.into((ImageView) viewHolder.getContainerView().findViewById(ViewIds.articleImage));
        }
        ((TextView) viewHolder.getContainerView().findViewById(ViewIds.titleTV)).setText(article.getTitle());
        ((TextView) viewHolder.getContainerView().findViewById(ViewIds.categoryTV)).setText(article.getCategory());
        View categoryView = viewHolder.getContainerView().findViewById(ViewIds.categoryTV);
        Intrinsics.checkNotNullExpressionValue(categoryView, "viewHolder.categoryTV");
        // Only categories longer than two characters are shown: "AB" hides the label, "ABC" shows
        // it.
        categoryView.setVisibility(article.getCategory().length() > 2 ? View.VISIBLE : View.GONE);
        ((TextView) viewHolder.getContainerView().findViewById(ViewIds.dateTV)).setText(article.getHumanReadableDate());
        viewHolder.getContainerView().findViewById(ViewIds.dividerView).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        ((ImageView) viewHolder.getContainerView().findViewById(ViewIds.photoGalleryIcon)).setVisibility(!article.getPhotogallery().isEmpty() ? View.VISIBLE : View.GONE);
        ((ImageView) viewHolder.getContainerView().findViewById(ViewIds.videoGalleryIcon)).setVisibility(!article.getVideogallery().isEmpty() ? View.VISIBLE : View.GONE);
        // A count of zero or less hides the comment view rather than showing a number.
        if (article.getCommentCount() > 0) {
            ((CommentsView) viewHolder.getContainerView().findViewById(ViewIds.commentsView)).setCommentsCount(String.valueOf(article.getCommentCount()));
            ((CommentsView) viewHolder.getContainerView().findViewById(ViewIds.commentsView)).setVisibility(View.VISIBLE);
        } else {
            ((CommentsView) viewHolder.getContainerView().findViewById(ViewIds.commentsView)).setVisibility(View.GONE);
        }

        TextView liveTV = (TextView) viewHolder.getContainerView().findViewById(ViewIds.liveTV);
        // Example: a score of "2-1" is shown as it is, while a blank score or "-" shows the
        // dot_live string instead. The background is red while isLive is true and gray otherwise.
        if (article.getHasLive() ) {
            liveTV.setVisibility(View.VISIBLE);
            if (StringsKt.isBlank(article.getGameScore()) || Intrinsics.areEqual(article.getGameScore(), "-")) {
                Context context = viewHolder.itemView.getContext();
                liveTV.setText(context.getString(R.string.dot_live));
            } else {
                liveTV.setText(article.getGameScore());
            }
            if (article.isLive()) {
                liveTV.setBackgroundColor(Color.RED);
            } else {
                Context context = viewHolder.itemView.getContext();
                liveTV.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
            }
        } else {
            liveTV.setVisibility(View.GONE);
        }

        // Setting the listener replaces any listener left on this view by an earlier bind.
        viewHolder.itemView.setOnClickListener(v -> notifyArticleClicked(v));
    }

    private void notifyArticleClicked(View view) {
        // The article may be invalidated between bind and click, so the callback fires only for a
        // still-valid object.
        if (RealmObject.isValid(article)) {
            showArticleCallback.invoke(article);
        }
    }
}
