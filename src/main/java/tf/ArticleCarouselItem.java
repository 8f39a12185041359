/*
 * Binds one article into a card of a block's horizontal carousel. bind hands off to bindItem,
 * which takes one of three paths: it hides the card when the Realm article is no longer valid,
 * blanks it for a placeholder article, or fills in the image, title, relative date, category and
 * comment count. On the last path it also sizes the card to a share of the screen width and sets a
 * click listener that passes the article to showArticleCallback. The highlighted flag fixed at
 * construction only picks the text colour used on each valid bind.
 */
package tf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.talterel.gazzetta.Objects.Article;
import com.talterel.gazzetta.R;
import com.talterel.gazzetta.ui.custom.CommentsView;

import io.realm.RealmObject;

import kotlin.jvm.functions.Function1;

import app.navigation.ViewIds;
import app.ext.ErrorLogger;
import app.ext.ExtensionsKt;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

public class ArticleCarouselItem extends Item {
    /**
     * Realm-backed article, read on every bind, which is why bindItem checks RealmObject.isValid
     * before touching any of its getters.
     */
    private Article article;
    private final boolean highlighted;
    /**
     * Called with the bound Article when the card is tapped; its return value is ignored.
     */
    private final Function1 showArticleCallback;

    public ArticleCarouselItem(Article article, Function1 showArticleCallback, boolean highlighted) {
        Intrinsics.checkNotNullParameter(article, "article");
        Intrinsics.checkNotNullParameter(showArticleCallback, "showArticleCallback");
        this.article = article;
        this.showArticleCallback = showArticleCallback;
        this.highlighted = highlighted;
    }

    /**
     * Target of the click listener set in bindItem; the clicked View is ignored and only the
     * stored article is passed on.
     */
    private static final void onItemClicked(ArticleCarouselItem this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.showArticleCallback.invoke(this$0.article);
    }

    @Override
    public int getLayout() {
        return R.layout.article_top_carousel_item;
    }

    public void bindItem(GroupieViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // An invalid article is logged with its adapter position, for example "Article at position
        // 3 was invalidated.", and its container is hidden before any article field is read.
        if (!RealmObject.isValid(this.article)) {
            ErrorLogger.instance.logThrowable(new Exception("Article at position " + position + " was invalidated."));
            View view = viewHolder.getView();
            (view == null ? null : view.findViewById(ViewIds.articleCarouselContainer)).setVisibility(View.GONE);
            return;
        }
        // A highlighted item is white. The colour covers the title, date, info text and comment
        // counter; when highlighted is false they get mediumGrayDark, as a recycled view may be white.
        int textColor = this.highlighted ? Color.WHITE : ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.mediumGrayDark);
        View view2 = viewHolder.getView();
        ((TextView) (view2 == null ? null : view2.findViewById(ViewIds.articleTitle))).setTextColor(textColor);
        View view3 = viewHolder.getView();
        ((TextView) (view3 == null ? null : view3.findViewById(ViewIds.articleDate))).setTextColor(textColor);
        View view4 = viewHolder.getView();
        ((TextView) (view4 == null ? null : view4.findViewById(ViewIds.articleInfoText))).setTextColor(textColor);
        View view5 = viewHolder.getView();
        ((CommentsView) (view5 == null ? null : view5.findViewById(ViewIds.commentsView))).setColor(textColor);
        View view6 = viewHolder.getView();
        (view6 == null ? null : view6.findViewById(ViewIds.articleCarouselContainer)).setVisibility(View.VISIBLE);
        // A placeholder shows the container with no image, texts, size or click listener, so it
        // clears the image, texts and listener a recycled view kept from a real article.
        if (Intrinsics.areEqual(this.article.getItemId(), "placeholder")) {
            View itemView = viewHolder.itemView;
            Glide.with(itemView.getContext()).clear((ImageView) itemView.findViewById(ViewIds.articleImage));
            ((TextView) itemView.findViewById(ViewIds.articleTitle)).setText(null);
            ((TextView) itemView.findViewById(ViewIds.articleDate)).setText(null);
            ((TextView) itemView.findViewById(ViewIds.categoryTV)).setText(null);
            ((CommentsView) itemView.findViewById(ViewIds.commentsView)).setCommentsCount("");
            // Without this, tapping a placeholder on a recycled view would still open the article
            // last bound there.
            itemView.setOnClickListener(null);
            return;
        }
        // When no request is returned, no image load starts for this card.
        RequestBuilder imageRequest = ExtensionsKt.buildImageRequest(viewHolder, this.article.getImageURL(), false, null, null);
        if (imageRequest != null) {
            View view7 = viewHolder.getView();
            imageRequest.into((ImageView) (view7 == null ? null : view7.findViewById(ViewIds.articleImage)));
        }
        View view8 = viewHolder.getView();
        ((TextView) (view8 == null ? null : view8.findViewById(ViewIds.articleTitle))).setText(this.article.getTitle());
        View view9 = viewHolder.getView();
        ((TextView) (view9 == null ? null : view9.findViewById(ViewIds.articleDate))).setText(ExtensionsKt.formatRelativeTime(this.article.getDate()));
        View view10 = viewHolder.getView();
        ((TextView) (view10 == null ? null : view10.findViewById(ViewIds.categoryTV))).setText(this.article.getCategory());
        // Categories shorter than 2 characters are INVISIBLE, so they keep their space: "" or "A"
        // are hidden, "AB" is shown.
        View view11 = viewHolder.getView();
        (view11 == null ? null : view11.findViewById(ViewIds.categoryTV)).setVisibility(this.article.getCategory().length() < 2 ? View.INVISIBLE : View.VISIBLE);
        View view12 = viewHolder.getView();
        ((CommentsView) (view12 == null ? null : view12.findViewById(ViewIds.commentsView))).setCommentsCount(String.valueOf(this.article.getCommentCount()));
        // Card width is 40% of the screen width, truncated: a 1080 px wide screen gives 432 px.
        View view13 = viewHolder.getView();
        ((ConstraintLayout) (view13 == null ? null : view13.findViewById(ViewIds.articleCarouselContainer))).getLayoutParams().width = (int) (ExtensionsKt.getScreenSize().getWidth() * 0.4d);
        // Clipping makes the image draw only inside its view's outline shape.
        View view15 = viewHolder.getView();
        ((ImageView) (view15 == null ? null : view15.findViewById(ViewIds.articleImage))).setClipToOutline(true);
        // A new listener is set on each bind and replaces any listener left from an earlier
        // article.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view16) {
                ArticleCarouselItem.onItemClicked(ArticleCarouselItem.this, view16);
            }
        });
    }

    /**
     * Groupie calls bind; all the work is in bindItem.
     */
    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }
}
