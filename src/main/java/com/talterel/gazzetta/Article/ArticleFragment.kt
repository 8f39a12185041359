/*
 * Shows one article. onViewCreated stores the section id and feed type in the fragment's
 * ArticleViewModel. It then shows the article the view model already holds, or else the "article"
 * argument, or else fetches the one named by "nodeId". showArticle fills the header views and the
 * HTML body, adds the video players, wires the live button and starts loading the related list,
 * the banner and the extras. The view model's isLoaded and isRead flags keep the read event, the
 * prefs flag and the automatic live page to one time per view model. Callbacks from
 * ContentRepository check that a view still exists before touching it.
 */
package com.talterel.gazzetta.Article

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import admob.AdMobAdProvider
import ads.AdViewCallback
import app.data.RemoteConfigManager
import app.ext.getMainActivity
import app.ext.loadImage
import app.ext.openArticle
import app.ext.parseGazzettaUrl
import app.feed.sync.AccountManager
import app.feed.sync.ContentRepository
import app.navigation.NavDirections
import app.navigation.ToolbarFragment
import app.viewmodel.ArticleViewModel
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.R
import com.talterel.gazzetta.ui.WebContentType
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import feed.ArticleItem

/**
 * The article screen, the target of action_global_articleFragment. It shows the article passed in
 * "article", or fetches the one named by "nodeId" when none was passed.
 */
class ArticleFragment : ToolbarFragment() {

    /**
     * The view model is scoped to this fragment, not to its view, so the article, the flags and
     * the related rows outlive a view rebuild.
     */
    val viewModel: ArticleViewModel by lazy {
        ViewModelProvider(this).get(ArticleViewModel::class.java)
    }

    /**
     * Related rows open their article the way the lists do, as a related article.
     */
    private val onRelatedClick: (Article) -> Unit = { article ->
        openArticle(article, viewModel.sectionId, FeedType.relatedArticles, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // A missing "tid" becomes section "0" and a missing feed type becomes FeedType.article.
        viewModel.sectionId = args.getString("tid") ?: "0"
        viewModel.feedType = args.getParcelable<FeedType>("feedType") ?: FeedType.article

        // Back from a screen opened here, the view is rebuilt from the article already shown.
        val article = if (viewModel.hasItem()) viewModel.article else args.getParcelable<Article>("article")
        // A null article means the view model is empty and no "article" argument came, so only the
        // node id is left to go on.
        if (article != null) {
            showArticle(article, args.getBoolean("showLive"))
        } else {
            fetchArticle(args.getString("nodeId"), args.getBoolean("showLive"))
        }
    }

    override fun buildToolbarConfig(): ToolbarConfig {
        return ToolbarConfig(
            title = if (viewModel.hasItem()) viewModel.article.getCategory() ?: "" else "",
            menuResource = R.menu.article_menu,
            menuClickListener = {
                when (it.itemId) {
                    R.id.menu_share -> {
                        shareArticle()
                        true
                    }
                    else -> false
                }
            }
        )
    }

    /**
     * Only a node id came with the push or link: the article is fetched first, with the progress
     * bar up meanwhile.
     */
    private fun fetchArticle(nodeId: String?, showLive: Boolean) {
        // With no node id there is nothing to fetch: the progress bar stays hidden and the screen
        // stays blank.
        if (nodeId.isNullOrBlank()) {
            return
        }
        view?.findViewById<View>(R.id.articleProgressBar)?.visibility = View.VISIBLE
        // The reply can come after the view is gone. The view != null check keeps showArticle,
        // whose requireView would throw then, from running.
        ContentRepository.fetchArticleById(nodeId) { article ->
            view?.findViewById<View>(R.id.articleProgressBar)?.visibility = View.GONE
            if (article != null && view != null) {
                showArticle(article, showLive)
            }
        }
    }

    private fun showArticle(article: Article, showLive: Boolean) {
        // The live page, the read event and the prefs flag belong to the first display only.
        val firstDisplay = !viewModel.isLoaded
        viewModel.setArticle(article)
        viewModel.isLoaded = true

        val view = requireView()
        view.findViewById<ImageView>(R.id.articleImageView)?.loadImage(article.getImageURL())
        view.findViewById<TextView>(R.id.articleCategoryTV)?.text = article.getCategory()
        view.findViewById<TextView>(R.id.articleTitleTV)?.text = article.getTitle()
        view.findViewById<TextView>(R.id.articleDateTV)?.text = article.getHumanReadableDate()
        view.findViewById<TextView>(R.id.articleAuthorTV)?.text = article.getAuthor()

        view.findViewById<WebView>(R.id.articleBodyWebView)?.let { webView ->
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = linkClient()
            // The article link is the base URL, so relative links and resources in the HTML
            // resolve against it. A null description loads an empty body.
            webView.loadDataWithBaseURL(article.getLink(), article.getArticleDescription() ?: "", "text/html", "UTF-8", null)
        }
        showVideos(article)

        val liveButton = view.findViewById<TextView>(R.id.articleLiveButton)
        liveButton?.visibility = if (article.getHasLive()) View.VISIBLE else View.GONE
        liveButton?.setOnClickListener { openLive(article) }

        loadRelated(article)
        loadBanner(article)
        showExtras(article)

        // isRead is set before logging, so each view model logs the read event at most once, even
        // across view rebuilds.
        if (!viewModel.isRead) {
            viewModel.isRead = true
            AnalyticsManager.logArticleRead(article, getMainActivity())
        }
        if (firstDisplay) {
            // From now on the lists show their interstitial before opening an article.
            GazzettaApp.sharedPrefs.edit().putBoolean("showcaseArticle", true).apply()
            // This only runs on the first display. On a return from the live page, onViewCreated
            // runs again with isLoaded already true, so the live page is not reopened.
            if (showLive && article.getHasLive()) {
                openLive(article)
            }
        }
    }

    /**
     * Links tapped in the article open in the app when they name a node, else in a Custom Tab.
     */
    private fun linkClient() = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A request without a URL is still consumed, so the body WebView never navigates on
            // its own.
            val url = request?.url?.toString() ?: return true
            val (nodeId, contentType) = parseGazzettaUrl(url)
            getMainActivity()?.openNodeOrUrl(nodeId, contentType, url)
            // Every link is kept out of the body WebView. When there is no main activity, the tap
            // does nothing.
            return true
        }
    }

    /**
     * One player page per video of the article.
     */
    private fun showVideos(article: Article) {
        val container = view?.findViewById<LinearLayout>(R.id.articleVideosContainer) ?: return
        // Old players are cleared first, so showing the article again after a rebuild does not
        // stack duplicate videos.
        container.removeAllViews()
        for (video in article.getVideogallery()) {
            val webView = WebView(requireContext())
            webView.settings.javaScriptEnabled = true
            webView.loadUrl(video.getUrl())
            container.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.article_video_height)))
        }
    }

    private fun openLive(article: Article) {
        // A null event URL is passed on as an empty string.
        findNavController().navigate(NavDirections.webContent(article.getEventUrl() ?: "", WebContentType.url, article.getTitle()))
    }

    /**
     * Fetched once per article; a rebuilt view shows the rows already fetched.
     */
    private fun loadRelated(article: Article) {
        // Only a non-empty cache skips the fetch. If the fetch kept no Article rows, the empty
        // list is stored and the fetch runs again on every rebuild.
        if (viewModel.relatedItems.isNotEmpty()) {
            showRelated(viewModel.relatedItems.filterIsInstance<Article>())
            return
        }
        val categoryId = article.getCategoryId()
        // With no category id there is no request, and the related header keeps its layout
        // visibility.
        if (categoryId.isNullOrBlank()) {
            return
        }
        ContentRepository.fetchArticleInCategory(categoryId, article.getItemId()) { items ->
            viewModel.relatedItems = items.filterIsInstance<Article>()
            showRelated(viewModel.relatedItems)
        }
    }

    private fun showRelated(related: List<Article>) {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.relatedRecyclerView) ?: return
        // A new adapter on each call replaces the rows rather than adding to the old ones.
        val adapter = GroupAdapter()
        for (article in related) {
            adapter.add(ArticleItem(article, onRelatedClick, false, false))
        }
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        // The related header shows only when at least one row exists.
        view?.findViewById<View>(R.id.relatedTitleTV)?.visibility = if (related.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The banner needs the article's link: the ad targeting is built from its path.
     */
    private fun loadBanner(article: Article) {
        // When ads are off in remote config or the link is blank, no request is made and the
        // banner view stays as laid out.
        if (!RemoteConfigManager.instance.isArticleAdsEnabled() || article.getLink().isNullOrBlank()) {
            return
        }
        val adView = view?.findViewById<View>(R.id.articleBannerAdView) ?: return
        val params = AccountManager.instance.buildArticleParams(article) as Map<String, String>
        AdMobAdProvider.loadAdView(adView, null, null, null, params, object : AdViewCallback {
            override fun onAdFailedToLoad(adView: View, error: Any) {
                // A failed load hides the banner, so no empty slot is left in the page.
                adView.visibility = View.GONE
            }
        })
    }

    private fun shareArticle() {
        // Share does nothing before an article is shown, for example while the node id fetch is
        // still running.
        if (!viewModel.hasItem()) {
            return
        }
        val article = viewModel.article
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, article.getTitle())
            putExtra(Intent.EXTRA_TEXT, article.getLink())
        }
        // The chooser is titled with the article title. The shared subject is the title and the
        // text is the link.
        startActivity(Intent.createChooser(intent, article.getTitle()))
        AnalyticsManager.logArticleShared(article, getMainActivity())
    }
}
