/*
 * Renders one home-page block, in one of two forms chosen by the block type. For an html block,
 * getLayout picks the HTML layout, and bindItem loads the block's markup into a WebView whose
 * client sends every link tap to urlClickedCallback instead of navigating. Any other type uses the
 * standard layout. There, bindItem fills a nested horizontal RecyclerView with one
 * ArticleCarouselItem per article plus a trailing ShowAllItem, shows either a logo or a title, and
 * shows an optional sponsor image. Title, logo and sponsor taps all go to showAllCallback with the
 * block, and only the sponsor passes true. The optional scrollListener is attached to the nested
 * list on each bind.
 */
package tf;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.RequestBuilder;
import com.talterel.gazzetta.MainActivity;
import com.talterel.gazzetta.Objects.Article;
import com.talterel.gazzetta.Objects.HomeBlock;
import com.talterel.gazzetta.Objects.HomeBlockType;
import com.talterel.gazzetta.R;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.navigation.ViewIds;
import kotlin.collections.CollectionsKt;
import app.ext.ExtensionsKt;
import kotlin.text.StringsKt;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

public final class HomeBlockDelegate extends Item {
    /**
     * The companion holds no state; its marker constructor only calls the private one.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Passed as the highlighted flag to every carousel item, so true makes their text white.
     */
    private final boolean compact;
    private final HomeBlock homeBlock;
    private MainActivity activity;
    private final Function2 showAllCallback;
    private final Function1 showArticleCallback;
    /**
     * May be null; bindItem only attaches it when present.
     */
    private final RecyclerView.OnScrollListener scrollListener;
    /**
     * One client per delegate, reused each time an html block is bound.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override // android.webkit.WebViewClient
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (view != null) {
                // After each page finishes, a script appends a viewport meta tag to the head. It
                // fixes the width to the device width and turns off user zoom. The result callback
                // is null, so the script's value is discarded.
                view.evaluateJavascript("var meta = document.createElement('meta');meta.name = 'viewport';meta.content = 'width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no';var head = document.getElementsByTagName('head')[0];head.appendChild(meta);", null);
            }
        }

        @Override // android.webkit.WebViewClient
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url;
            // Every request returns true, so the WebView never loads the link itself. Only a
            // non-null URL is forwarded; a null request is consumed silently.
            if (request != null && (url = request.getUrl()) != null) {
                String uri = url.toString();
                Intrinsics.checkNotNullExpressionValue(uri, "it.toString()");
                handleUrl(uri);
                return true;
            }
            return true;
        }

        @Override // android.webkit.WebViewClient
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Overload taking a String URL, with the same rule: always true, and forwarded only
            // when non-null.
            if (url != null) {
                handleUrl(url);
                return true;
            }
            return true;
        }

        // Passes the full URL string unchanged.
        private final void handleUrl(String url) {
            HomeBlockDelegate.this.urlClickedCallback.invoke(url);
        }
    };
    private final Function1 urlClickedCallback;

    /**
     * No null checks here, unlike the item classes; showAllCallback and urlClickedCallback are
     * invoked later without checks.
     */
    public HomeBlockDelegate(RecyclerView.OnScrollListener scrollListener, HomeBlock homeBlock, Function1 showArticleCallback, Function2 showAllCallback, Function1 urlClickedCallback, boolean compact) {
        this.scrollListener = scrollListener;
        this.homeBlock = homeBlock;
        this.showArticleCallback = showArticleCallback;
        this.showAllCallback = showAllCallback;
        this.urlClickedCallback = urlClickedCallback;
        this.compact = compact;
    }

    /**
     * Title taps open the block's full list with false, the same as logo taps.
     */
    private static final void onTitleClicked(HomeBlockDelegate this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.showAllCallback.invoke(this$0.homeBlock, Boolean.FALSE);
    }

    private static final void onLogoClicked(HomeBlockDelegate this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.showAllCallback.invoke(this$0.homeBlock, Boolean.FALSE);
    }

    /**
     * The sponsor tap is the only one that passes true.
     */
    private static final void onSponsorClicked(HomeBlockDelegate this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.showAllCallback.invoke(this$0.homeBlock, Boolean.TRUE);
    }

    // An HTML block carries its height in dp in logoUrl and its background color in sponsorUrl.
    private final void bindHtmlBlock(GroupieViewHolder itemViewHolder) {
        // The height text is parsed as a whole number of dp: "120" becomes dpToPx(120), while text
        // that is not an integer throws NumberFormatException.
        View view = itemViewHolder.getView();
        ((ConstraintLayout) (view == null ? null : view.findViewById(ViewIds.htmlBlockContainer))).getLayoutParams().height = ExtensionsKt.dpToPx(Integer.parseInt(this.homeBlock.getLogoUrl()));
        View view9 = itemViewHolder.getView();
        ((WebView) (view9 == null ? null : view9.findViewById(ViewIds.htmlBlockWebView))).setWebViewClient(this.webViewClient);
        View view10 = itemViewHolder.getView();
        WebSettings settings = ((WebView) (view10 == null ? null : view10.findViewById(ViewIds.htmlBlockWebView))).getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "viewHolder.htmlBlockWebView.settings");
        // JavaScript is needed both for the injected viewport script and for any scripts in the
        // block's own markup; file access stays off.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        // The markup in alternativeValue is loaded with a fixed base, so relative references
        // resolve against it. Null mime type and encoding leave the WebView defaults.
        View view11 = itemViewHolder.getView();
        ((WebView) (view11 == null ? null : view11.findViewById(ViewIds.htmlBlockWebView))).loadDataWithBaseURL("https://www.newsportal.example", this.homeBlock.getAlternativeValue(), null, null, null);
        // The color text must be in a format Color.parseColor accepts, such as "#RRGGBB" or
        // "#AARRGGBB"; otherwise it throws IllegalArgumentException. The same color goes on both
        // the WebView and its container.
        int parseColor = Color.parseColor(this.homeBlock.getSponsorUrl());
        View view12 = itemViewHolder.getView();
        ((WebView) (view12 == null ? null : view12.findViewById(ViewIds.htmlBlockWebView))).setBackgroundColor(parseColor);
        View view13 = itemViewHolder.getView();
        ((ConstraintLayout) (view13 == null ? null : view13.findViewById(ViewIds.htmlBlockContainer))).setBackgroundColor(parseColor);
    }

    @Override
    public int getLayout() {
        // An invalid block falls back to the standard layout after logging, since its type cannot
        // be read.
        if (!this.homeBlock.isValid()) {
            Log.e(ExtensionsKt.getLogTag(this), "getLayout: HomeBlock was invalidated.");
            return R.layout.home_block_item;
        }
        return this.homeBlock.getEnumType() == HomeBlockType.html ? R.layout.html_block_item : R.layout.home_block_item;
    }

    public void bindItem(final GroupieViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        if (this.homeBlock.getEnumType() != HomeBlockType.html) {
            View view = viewHolder.getView();
            RecyclerView recyclerView = (RecyclerView) (view == null ? null : view.findViewById(ViewIds.homeBlockRecyclerView));
            Context context = recyclerView.getContext();
            // Horizontal and not reversed. This is set before the validity check, so even a hidden
            // block has a layout manager.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // An invalid block is logged and its container is hidden; no articles, header or
            // listeners are bound.
            if (!this.homeBlock.isValid()) {
                Intrinsics.checkNotNullExpressionValue(recyclerView, "");
                Log.e(ExtensionsKt.getLogTag(recyclerView), "bind: HomeBlock was invalidated.");
                View view2 = viewHolder.getView();
                (view2 != null ? view2.findViewById(ViewIds.homeBlockContainer) : null).setVisibility(View.GONE);
                return;
            }
            Iterable<Article> articles = this.homeBlock.getArticles();
            // Initial capacity is the article count when the iterable is a collection, otherwise
            // 10.
            ArrayList<ArticleCarouselItem> carouselItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(articles, 10));
            Iterator<Article> it = articles.iterator();
            // All ArticleCarouselItems are built first. The branch below runs once, after the last
            // article, then returns.
            while (true) {
                if (!it.hasNext()) {
                    GroupAdapter itemAdapter = new GroupAdapter();
                    for (ArticleCarouselItem articleItem : carouselItems) {
                        itemAdapter.addItem(articleItem);
                    }
                    // A show-all card is added only after two or more articles. For example, 1
                    // article gives just its card, while 3 articles give 3 cards followed by a
                    // ShowAllItem that uses the first article's image.
                    if (carouselItems.size() > 1) {
                        Article article = (Article) CollectionsKt.firstOrNull(this.homeBlock.getArticles());
                        if (article != null) {
                            itemAdapter.addItem(new ShowAllItem(article, this.homeBlock, this.showAllCallback));
                        }
                    }
                    // A fresh adapter on each bind replaces the previous block's items.
                    recyclerView.setAdapter(itemAdapter);
                    RecyclerView.OnScrollListener listener = this.scrollListener;
                    if (listener != null) {
                        // Removing before adding keeps repeated binds of the same RecyclerView
                        // from registering the listener twice.
                        recyclerView.removeOnScrollListener(listener);
                        recyclerView.addOnScrollListener(this.scrollListener);
                    }
                    // With a logo, the title is GONE. The logo only starts loading if
                    // buildImageRequest returns a request.
                    if (!StringsKt.isBlank(this.homeBlock.getLogoUrl())) {
                        View view3 = viewHolder.getView();
                        (view3 == null ? null : view3.findViewById(ViewIds.homeBlockLogo)).setVisibility(View.VISIBLE);
                        View view4 = viewHolder.getView();
                        (view4 == null ? null : view4.findViewById(ViewIds.homeBlockTitle)).setVisibility(View.GONE);
                        RequestBuilder logoRequest = ExtensionsKt.buildImageRequest(viewHolder, this.homeBlock.getLogoUrl(), true, null, null);
                        if (logoRequest != null) {
                            View view5 = viewHolder.getView();
                            logoRequest.into((ImageView) (view5 == null ? null : view5.findViewById(ViewIds.homeBlockLogo)));
                        }
                    } else {
                        // The logo stays INVISIBLE rather than GONE, so its space is kept while
                        // the title shows.
                        View view6 = viewHolder.getView();
                        (view6 == null ? null : view6.findViewById(ViewIds.homeBlockLogo)).setVisibility(View.INVISIBLE);
                        View view7 = viewHolder.getView();
                        (view7 == null ? null : view7.findViewById(ViewIds.homeBlockTitle)).setVisibility(View.VISIBLE);
                        View view8 = viewHolder.getView();
                        ((TextView) (view8 == null ? null : view8.findViewById(ViewIds.homeBlockTitle))).setText(this.homeBlock.getTitle());
                    }
                    // A blank sponsor image leaves the sponsor view GONE; otherwise it is shown
                    // and loaded when a request is returned.
                    if (!StringsKt.isBlank(this.homeBlock.getSponsorImage())) {
                        View view9 = viewHolder.getView();
                        (view9 == null ? null : view9.findViewById(ViewIds.homeBlockSponsor)).setVisibility(View.VISIBLE);
                        RequestBuilder sponsorRequest = ExtensionsKt.buildImageRequest(viewHolder, this.homeBlock.getSponsorImage(), true, null, null);
                        if (sponsorRequest != null) {
                            View view10 = viewHolder.getView();
                            sponsorRequest.into((ImageView) (view10 == null ? null : view10.findViewById(ViewIds.homeBlockSponsor)));
                        }
                    } else {
                        View view11 = viewHolder.getView();
                        (view11 == null ? null : view11.findViewById(ViewIds.homeBlockSponsor)).setVisibility(View.GONE);
                    }
                    View view12 = viewHolder.getView();
                    View titleView = view12 == null ? null : view12.findViewById(ViewIds.homeBlockTitle);
                    // Listeners are set on title, logo and sponsor on every bind, whichever of
                    // them is visible.
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view13) {
                            HomeBlockDelegate.onTitleClicked(HomeBlockDelegate.this, view13);
                        }
                    });
                    View view13 = viewHolder.getView();
                    View logoView = view13 == null ? null : view13.findViewById(ViewIds.homeBlockLogo);
                    logoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view14) {
                            HomeBlockDelegate.onLogoClicked(HomeBlockDelegate.this, view14);
                        }
                    });
                    View view14 = viewHolder.getView();
                    View sponsorView = view14 == null ? null : view14.findViewById(ViewIds.homeBlockSponsor);
                    sponsorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view15) {
                            HomeBlockDelegate.onSponsorClicked(HomeBlockDelegate.this, view15);
                        }
                    });
                    // Ends the bind once the last article has been turned into a carousel item.
                    return;
                }
                Article article = it.next();
                Intrinsics.checkNotNullExpressionValue(article, "it");
                // Every article gets the same callback and the block's compact flag as its
                // highlight.
                carouselItems.add(new ArticleCarouselItem(article, this.showArticleCallback, this.compact));
            }
        } else {
            Context context = viewHolder.getView().getContext();
            Fragment fragment = (Object) context instanceof Fragment ? (Fragment) (Object) context : null;
            Object activity = fragment != null ? fragment.getActivity() : null;
            // Stays null unless the context is a Fragment whose activity is a MainActivity.
            this.activity = activity instanceof MainActivity ? (MainActivity) activity : null;
            // The html path reads the height and color strings and loads the markup; no articles
            // are bound.
            bindHtmlBlock(viewHolder);
        }
    }

    /**
     * Binds through bindItem.
     */
    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultArgsMarker) {
            this();
        }
    }
}
