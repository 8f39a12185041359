/*
 * Binds one article into a full top item. The flow matches the carousel card: an invalid Realm
 * article hides the container, a placeholder blanks the image, texts and click listener, and a
 * real article gets its image, title, category, date and a click that passes it to
 * showArticleCallback. Unlike the carousel card, it sets no comment counter or width, and it shows
 * the category only when it is longer than 2 characters. The highlighted flag picks the colour of
 * the title and date only.
 */
package tf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.talterel.gazzetta.Objects.Article;
import com.talterel.gazzetta.R;

import io.realm.RealmObject;

import kotlin.jvm.functions.Function1;

import app.navigation.ViewIds;
import app.ext.ErrorLogger;
import app.ext.ExtensionsKt;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

public class ArticleTopItem extends Item {
    private final Article article;
    private final boolean highlighted;
    private final Function1 showArticleCallback;

    /**
     * Both callback and article are checked for null at construction, so bindItem can use them
     * without checks.
     */
    public ArticleTopItem(Article article, Function1 showArticleCallback, boolean highlighted) {
        Intrinsics.checkNotNullParameter(article, "article");
        Intrinsics.checkNotNullParameter(showArticleCallback, "showArticleCallback");
        this.article = article;
        this.showArticleCallback = showArticleCallback;
        this.highlighted = highlighted;
    }

    /**
     * Default-arguments bridge. When bit 4 of the mask is set, highlighted is false and the given
     * value is ignored.
     */
    public ArticleTopItem(Article article, Function1 showArticleCallback, boolean highlighted, int mask, DefaultConstructorMarker marker) {
        // Only the value 4 in the mask matters here: mask 4 or 6 with highlighted true gives
        // false, while mask 0 or 3 keeps true.
        this(article, showArticleCallback, (mask & 4) != 0 ? false : highlighted);
    }

    /**
     * Target of the item's click listener; passes the stored article and ignores the clicked View.
     */
    private static final void onItemClicked(ArticleTopItem this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.showArticleCallback.invoke(this$0.article);
    }

    @Override
    public int getLayout() {
        return R.layout.article_top_item;
    }

    public void bindItem(GroupieViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // The position goes into the logged message, and the container is hidden before any
        // article getter is called.
        if (!RealmObject.isValid(this.article)) {
            ErrorLogger.instance.logThrowable(new Exception("Article at position " + position + " was invalidated."));
            View view = viewHolder.getView();
            (view == null ? null : view.findViewById(ViewIds.articleTopContainer)).setVisibility(View.GONE);
            return;
        }
        // A highlighted item is white; an item that is not highlighted gets the layout's
        // mediumGrayDark back, which a recycled view may have lost.
        int textColor = this.highlighted ? Color.WHITE : ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.mediumGrayDark);
        View view2 = viewHolder.getView();
        ((TextView) (view2 == null ? null : view2.findViewById(ViewIds.articleTitle))).setTextColor(textColor);
        View view3 = viewHolder.getView();
        ((TextView) (view3 == null ? null : view3.findViewById(ViewIds.articleDate))).setTextColor(textColor);
        // Makes the container visible again if a recycled view was hidden by the invalid branch.
        View view4 = viewHolder.getView();
        (view4 == null ? null : view4.findViewById(ViewIds.articleTopContainer)).setVisibility(View.VISIBLE);
        // A placeholder shows the container with no image, texts or click listener, so it clears
        // those a recycled view kept from a real article.
        if (Intrinsics.areEqual(this.article.getItemId(), "placeholder")) {
            View itemView = viewHolder.itemView;
            Glide.with(itemView.getContext()).clear((ImageView) itemView.findViewById(ViewIds.articleImage));
            ((TextView) itemView.findViewById(ViewIds.articleTitle)).setText(null);
            ((TextView) itemView.findViewById(ViewIds.categoryTV)).setText(null);
            ((TextView) itemView.findViewById(ViewIds.articleDate)).setText(null);
            // Removes a listener left from an earlier article, so a placeholder tap does nothing.
            itemView.setOnClickListener(null);
            return;
        }
        // When no request is returned, no image load starts.
        RequestBuilder imageRequest = ExtensionsKt.buildImageRequest(viewHolder, this.article.getImageURL(), false, null, null);
        if (imageRequest != null) {
            View view5 = viewHolder.getView();
            imageRequest.into((ImageView) (view5 == null ? null : view5.findViewById(ViewIds.articleImage)));
        }
        View view6 = viewHolder.getView();
        ((TextView) (view6 == null ? null : view6.findViewById(ViewIds.articleTitle))).setText(this.article.getTitle());
        View view7 = viewHolder.getView();
        ((TextView) (view7 == null ? null : view7.findViewById(ViewIds.categoryTV))).setText(this.article.getCategory());
        // Only categories longer than 2 characters show: "ABC" is VISIBLE, while "AB" is GONE and
        // takes no space, unlike the carousel card's INVISIBLE.
        View view8 = viewHolder.getView();
        (view8 == null ? null : view8.findViewById(ViewIds.categoryTV)).setVisibility(this.article.getCategory().length() > 2 ? View.VISIBLE : View.GONE);
        // Uses the article's own human-readable date rather than the relative formatting used in
        // the carousel.
        View view9 = viewHolder.getView();
        ((TextView) (view9 == null ? null : view9.findViewById(ViewIds.articleDate))).setText(this.article.getHumanReadableDate());
        // Replaces any earlier listener; a tap passes this item's article to showArticleCallback.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view10) {
                ArticleTopItem.onItemClicked(ArticleTopItem.this, view10);
            }
        });
    }

    /**
     * Groupie entry point; all binding is in bindItem.
     */
    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }
}
