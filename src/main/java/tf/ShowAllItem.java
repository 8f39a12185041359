/*
 * Binds the trailing "show all" card of a home block's carousel. It loads the image of the block's
 * first article behind a RealtimeBlurView and sizes the card to 70% of the screen width. Tapping
 * it calls showAllCallback with the block and false, the same as tapping the block's title.
 */
package tf;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.RequestBuilder;
import com.github.mmin18.widget.RealtimeBlurView;
import com.talterel.gazzetta.Objects.Article;
import com.talterel.gazzetta.Objects.HomeBlock;
import com.talterel.gazzetta.R;

import kotlin.jvm.functions.Function2;

import app.navigation.ViewIds;
import app.ext.ExtensionsKt;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

public class ShowAllItem extends Item {
    /**
     * Used only for its image URL.
     */
    private final Article article;
    private final HomeBlock homeBlock;
    /**
     * Invoked with the block and false on a tap.
     */
    private final Function2 showAllCallback;

    public ShowAllItem(Article article, HomeBlock homeBlock, Function2 showAllCallback) {
        this.article = article;
        this.homeBlock = homeBlock;
        this.showAllCallback = showAllCallback;
    }

    private static final void onShowAllClicked(ShowAllItem this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.showAllCallback.invoke(this$0.homeBlock, Boolean.FALSE);
    }

    @Override
    public int getLayout() {
        return R.layout.home_block_show_all_item;
    }

    public void bindItem(GroupieViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // When no request is returned, no image load starts.
        RequestBuilder imageRequest = ExtensionsKt.buildImageRequest(viewHolder, this.article.getImageURL(), false, null, null);
        if (imageRequest != null) {
            View view = viewHolder.getView();
            imageRequest.into((ImageView) (view == null ? null : view.findViewById(ViewIds.articleImage)));
        }
        View view2 = viewHolder.getView();
        ((ConstraintLayout) (view2 == null ? null : view2.findViewById(ViewIds.showAllContainer))).getLayoutParams().width = (int) (ExtensionsKt.getScreenSize().getWidth() * 0.7d);
        View view3 = viewHolder.getView();
        ((ConstraintLayout) (view3 == null ? null : view3.findViewById(ViewIds.showAllCard))).setClipToOutline(true);
        View view4 = viewHolder.getView();
        ((RealtimeBlurView) (view4 == null ? null : view4.findViewById(ViewIds.showAllBlurView))).setClipToOutline(true);
        // Replaces any earlier listener on this view.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view5) {
                ShowAllItem.onShowAllClicked(ShowAllItem.this, view5);
            }
        });
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        // All binding is done in bindItem.
        bindItem(viewHolder, position);
    }
}
