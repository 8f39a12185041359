/*
 * Shows a banner ad cell in a Groupie list and tracks its load with a LoadState kept on the item
 * rather than on the view. The first bind builds feed parameters, starts loading the ad into the
 * cell's ad view with adListener, and marks the item LOADING. adListener later sets LOADED or
 * FAILED, and on failure hands the item to adFailedToLoadCallback. Later binds do nothing except
 * after a failure, when they collapse the container.
 */
package feed;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

import com.talterel.gazzetta.Objects.FeedType;
import com.talterel.gazzetta.R;

import java.util.Map;

import admob.AdMobAdProvider;

import app.ext.ExtensionsKt;
import app.feed.sync.AccountManager;
import app.navigation.ViewIds;

import ads.AdViewCallback;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

public class BannerAdItem extends Item {

    private final BannerType bannerType;
    private final FeedType feedType;
    private final String feedId;
    private final String title;
    private final Function1 adFailedToLoadCallback;
    /**
     * Starts at INITIAL, and no code sets it back. Because only INITIAL triggers a load, an item
     * requests at most one ad.
     */
    private LoadState loadState = LoadState.INITIAL;

    private final AdViewCallback adListener = new AdViewCallback() {

        @Override
        public void onAdLoaded() {
            // The interface's default body runs first, then the item records the load.
            AdViewCallback.DefaultImpls.onAdLoaded(this);

            BannerAdItem.this.loadState = LoadState.LOADED;

            Log.d(ExtensionsKt.getLogTag(this), "onAdLoaded: Ad loaded! " + BannerAdItem.this);
        }

        @Override
        public void onAdFailedToLoad(View view, Object error) {
            Intrinsics.checkNotNullParameter(view, "adView");
            Intrinsics.checkNotNullParameter(error, "error");

            AdViewCallback.DefaultImpls.onAdFailedToLoad(this, view, error);

            BannerAdItem.this.loadState = LoadState.FAILED;
            // The state is already FAILED when the callback receives the item.
            BannerAdItem.this.getAdFailedToLoadCallback().invoke(BannerAdItem.this);
        }
    };

    public BannerAdItem(
            BannerType bannerType,
            FeedType feedType,
            String feedId,
            String title,
            Function1 adFailedToLoadCallback
    ) {
        this.bannerType = bannerType;
        this.feedType = feedType;
        this.feedId = feedId;
        this.title = title;
        this.adFailedToLoadCallback = adFailedToLoadCallback;
    }

    @Override
    public int getLayout() {
        int layoutId;
        // Each banner type maps to its own layout; the default branch covers only values the
        // switch does not name.
        switch (bannerType) {
            case LIST_BANNER:
                layoutId = R.layout.ad_banner_item;
                break;
            case HOME_TOP_BANNER:
                layoutId = R.layout.ad_home_top_banner_item;
                break;
            case HOME_MIDDLE_BANNER:
                layoutId = R.layout.ad_home_middle_banner_item;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return layoutId;
    }

    public void bindViewHolder(GroupieViewHolder viewHolder, int position) {
        // Wrap-content height lets the loading ad size its container. After a failure, the
        // container height is set to dpToPx(0) so the empty cell collapses.
        if (loadState == LoadState.INITIAL) {
            // The ad parameters are built from this item's feed type, id and title.
            Map params = AccountManager.instance.buildFeedParams(feedType, feedId, title);

            AdMobAdProvider.INSTANCE
                    .loadAdView(
                            viewHolder.itemView.findViewById(R.id.bannerAdView),
                            null,
                            null,
                            null,
                            params,
                            adListener
                    );

            ((FrameLayout) viewHolder.getContainerView().findViewById(ViewIds.bannerAdContainer)).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Set right after the load starts, so rebinding while the ad loads does nothing.
            loadState = LoadState.LOADING;
        } else if (loadState == LoadState.FAILED) {
            ((FrameLayout) viewHolder.getContainerView().findViewById(ViewIds.bannerAdContainer)).getLayoutParams().height = ExtensionsKt.dpToPx(0);
        }
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        this.bindViewHolder(viewHolder, position);
    }

    public final Function1 getAdFailedToLoadCallback() {
        return adFailedToLoadCallback;
    }
}
