/*
 * Shows one news feed as a scrolling article list, with a skeleton placeholder while it is empty
 * and pull-to-refresh. onViewCreated copies the navigation arguments into the view model, loads
 * the cached articles and builds the list. onResume calls refreshData, which asks
 * ContentRepository for the feed at most once every 600 seconds unless forced. The repository
 * answers through onResult, which reloads the cache and rebuilds the list. Each rebuild makes a
 * new GroupAdapter: the first article becomes a header and the rest become rows, and list banners
 * are inserted between them.
 */
package com.talterel.gazzetta.ArticleLists

import com.xwray.groupie.Section
import com.xwray.groupie.GroupAdapter
import admob.AdMobAdProvider
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talterel.gazzetta.ArticleLists.Home.HomeArticleListFragment
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import com.xwray.groupie.GroupieViewHolder
import app.ext.ErrorLogger
import app.ext.FlagUtils
import app.ext.MessageListener
import app.ext.getLogTag
import app.ext.getMainActivity
import app.ext.openArticle
import app.ext.parseGazzettaUrl
import app.ext.secondsSince
import app.ext.setRefreshColors
import feed.ArticleItem
import feed.ArticleListFragmentArgs
import feed.BannerAdItem
import feed.BannerType
import io.realm.RealmList
import tf.ArticleTopItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.navigation.ToolbarFragment
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import app.data.ContentCache
import app.data.RemoteConfigManager
import app.feed.sync.AccountManager
import app.feed.sync.ContentRepository
import app.feed.sync.ResultCallback
import io.realm.RealmObject
import app.viewmodel.TimeoutViewModel
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the ResultCallback for every ContentRepository fetch it starts, so finished fetches come
 * back through onResult.
 */
open class ArticleListFragment : ToolbarFragment(), ResultCallback {


    /**
     * Guards refreshData so that a second fetch is not started while one is in flight;
     * setRefreshing sets and clears it.
     */
    private var isRefreshing: Boolean = false
    private var skeleton: SkeletonScreen? = null

    /**
     * Feed type, section id, title, divider, last update time and timeout timer live in the
     * fragment-scoped view model, so they outlast this fragment's view.
     */
    val viewModel: TimeoutViewModel by lazy {
        ViewModelProvider(this).get(TimeoutViewModel::class.java)
    }

    lateinit var groupAdapter: GroupAdapter
    /**
     * Banners created on the first pass of addListBanners are kept here and reused when the list
     * is rebuilt, so a redisplay does not create new ad items.
     */
    val listBanners = mutableListOf<BannerAdItem>()
    /**
     * Filled from the cache by loadFromCache and read by displayArticles and the skeleton check.
     */
    var articles: RealmList<Article>? = null
        private set
    private var lastRefreshed = Date(0)

    private var isFirstLoad = true

    // Number of list rows between two list banners.
    private val adInterval: Int by lazy { 11 }

    /**
     * Realm objects can become invalid after the underlying record is deleted, so the click is
     * only logged in that case. Otherwise a ready interstitial is shown before the article opens.
     */
    val onArticleClick: (Article) -> Unit = { article ->
        if (!RealmObject.isValid(article)) {
            ErrorLogger.logThrowable(Exception("Clicked Article was invalidated."))
        } else {
            activity?.let {
                AdMobAdProvider.showInterstitialIfReady(it)
                openArticle(article, viewModel.sectionId, viewModel.feedType, viewModel.isFinished)
            }
        }
    }

    /**
     * Splits the link into a node id and content type and lets MainActivity choose between opening
     * a node and opening the URL.
     */
    var onLinkClick: (String) -> Unit = { url ->
        val (nodeId, contentType) = parseGazzettaUrl(url)
        getMainActivity(this)?.openNodeOrUrl(nodeId, contentType, url)
    }
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article_list, container, false)
    }

    fun loadInterstitialAd() {
        if (RemoteConfigManager.instance.isInterstitialAdsEnabled()) {
            context?.let { context ->
                val adUnitId = getString(
                    if (FlagUtils.useTestAds()) R.string.test_dfp_interstitial_unit_id
                    else R.string.dfp_interstitial_unit_id
                )
                // Targeting parameters are built from the current feed, section and title, so
                // onViewCreated must fill the view model before this runs.
                val params = AccountManager.instance.buildFeedParams(viewModel.feedType, viewModel.sectionId, viewModel.title) as Map<String, String>
                AdMobAdProvider.loadInterstitial(context, adUnitId, params)
            }
        }
    }

    open fun reloadOnUiThread() {
        // Activity.runOnUiThread runs the block at once when already on the UI thread, so callers
        // on the main thread see the new articles before their next line.
        activity?.runOnUiThread { this.loadFromCache(this) }
    }

    private fun loadFromCache(fragment: ArticleListFragment) {
        // Replaces the list reference with the cached articles for the current feed type and
        // section; nothing is redrawn until displayArticles runs.
        fragment.articles = ContentCache.instance.getArticlesFor(fragment.viewModel.feedType, fragment.viewModel.sectionId, true)
    }

    override fun onResume() {
        super.onResume()
        // A plain refresh is subject to the 600-second throttle, so returning to the screen
        // quickly does not fetch again.
        refreshData()
        (activity as? MainActivity)?.updateBottomNavSelection()
        // Log for analytics
        var type = ""
        // Home and recent news log fixed screen names right away. Category and nodequeue build a
        // label that is logged below, for example title "Sports" and section "5" give "Sports |
        // tid 5". Other feed types log nothing.
        when (viewModel.feedType) {
            FeedType.home -> {
                AnalyticsManager.logScreenView("Αρχική", HomeArticleListFragment::class.java.simpleName, getMainActivity(this))
            }
            FeedType.recentNews -> {
                AnalyticsManager.logScreenView("Τελευταία Νέα", ArticleListFragment::class.java.simpleName, getMainActivity(this))
            }
            FeedType.category -> {
                type = "tid " + viewModel.sectionId
            }
            FeedType.nodequeue -> {
                type = "nodequeue " + viewModel.sectionId
            }
            else -> {
            }
        }
        if (!type.isBlank()) {
            AnalyticsManager.logScreenView(viewModel.title + " | " + type, ArticleListFragment::class.java.simpleName, getMainActivity())
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the timeout timer so nothing fires while the fragment is paused.
        viewModel.timeoutTimer?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments are copied before any loading, because the cache lookup, fetches and analytics
        // all read the feed type and section id from the view model.
        arguments?.let {
            val args = ArticleListFragmentArgs.fromBundle(it)
            viewModel.feedType = args.feedType
            viewModel.sectionId = args.tid
            viewModel.title = args.title
            setShowImage(args.isBaseDestination)
            viewModel.dividerResource = args.dividerDrawableResource
        }
        (activity as? MessageListener)?.onMessage(null)
        // Loading must come before displayArticles, and displayArticles must come before
        // showSkeletonIfEmpty, because the skeleton binds to groupAdapter, which is only
        // initialized in displayArticles.
        reloadOnUiThread()
        displayArticles(articles)
        showSkeletonIfEmpty()
        // Pull to Refresh listener.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.setOnRefreshListener { refreshForced(this) }
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.setRefreshColors()
        loadInterstitialAd()
    }

    override fun onResult(tid: String) {
        // Clearing the flag tells any pending timeout task that the fetch has already answered.
        viewModel.isTimerRunning = false
        hideSkeleton()
        reloadOnUiThread()
        displayArticles(articles)
        // Resets isRefreshing so that later refreshData calls are accepted again.
        setRefreshing(false)
    }

    override fun buildToolbarConfig(): ToolbarConfig {
        return ToolbarConfig(
            title = viewModel.title
        )
    }

    private fun refreshForced(fragment: ArticleListFragment) {
        fragment.refreshData(true)
    }

    private fun showSkeletonIfEmpty() {
        if (articles.isNullOrEmpty()) {
            // Clears the swipe indicator after a 100 ms delay on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                delay(100)
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing = false
            }
            // requireView throws when there is no view, so this only runs while the view exists,
            // as it does in onViewCreated.
            requireView().findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
            skeleton = Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.list))
                    .adapter(groupAdapter)
                    .layout(R.layout.article_skeleton_item)
                    .color(R.color.mediumGrayDark)
                    .show()
        }
    }

    /**
     * Drops the banner from both the stored list and the adapter so later rebuilds do not reuse
     * it. A failure is only logged.
     */
    val onBannerRemoved: (BannerAdItem) -> Unit = {
        try {
            listBanners.remove(it)
            groupAdapter.remove(it)
        } catch (e: Exception) {
            Log.w(getLogTag(this), "Failed to remove banner view:", e)
        }
    }

    private fun displayArticles(articles: RealmList<Article>?) {
        // Reads the first visible position before the adapter is replaced, so the list can scroll
        // back there; 0 when there is no view or layout manager.
        val scrollIndex = (view?.findViewById<RecyclerView>(R.id.list)?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                ?: 0
        // Create the groups to display the article rows.
        groupAdapter = GroupAdapter()
        // A null or empty list leaves the new adapter empty, so the list shows nothing.
        if (articles != null && !articles.isEmpty()) {
            // Use the first article as the header.
            if (articles.first() != null) {
                val article = articles.first() as Article
                val headerItem = ArticleTopItem(article, onArticleClick, false)
                groupAdapter.add(Section(headerItem))
            }
            // Append the rest of the items normally.
            for (item in articles.drop(1)) {
                // Invalidated Realm rows are skipped instead of being shown.
                if (item != null && !RealmObject.isValid(item)) {
                    continue
                }
                groupAdapter.add(ArticleItem(item as Article, onArticleClick))
            }
        }
        // Add to the recyclerview.
        view?.findViewById<RecyclerView>(R.id.list)?.run {
            // Add divider between rows.
            val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // dividerResource holds the divider drawable resource from the arguments; -1 keeps the
            // default divider.
            if (viewModel.dividerResource != -1) {
                ContextCompat.getDrawable(context, viewModel.dividerResource)?.let { divider.setDrawable(it) }
            }

            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Removes the decoration added by the previous rebuild, so dividers do not pile up.
            if (itemDecorationCount > 0) removeItemDecorationAt(0)
            addItemDecoration(divider)
            adapter = groupAdapter
        }
        // Scroll to the particular position if possible.
        view?.findViewById<RecyclerView>(R.id.list)?.layoutManager?.scrollToPosition(scrollIndex)
        // Add list banners if needed.
        addListBanners(if (articles != null) articles.size else 0)
    }

    fun hideSkeleton() {
        view?.findViewById<View>(R.id.progress_bar)?.visibility = View.GONE
        skeleton?.hide()
    }

    // Refresh data for the list view. Calls the API to fetch the articles of the current feed type.
    open fun refreshData(forceRefresh: Boolean = false) {
        Log.d(getLogTag(this), "Refreshing data...")
        // Nothing happens while refresh is disabled by flag or a fetch is already running.
        if (FlagUtils.isRefreshDisabled() || isRefreshing) {
            return
        }
        viewModel.timeoutTimer?.cancel()
        // For example, an update 300 seconds ago is within 600, so only the swipe indicator is
        // cleared. One 700 seconds ago, or any forced refresh, goes on to fetch.
        if (!forceRefresh && Math.abs(viewModel.lastUpdate.secondsSince()) <= 600L) {
            Log.w(getLogTag(this), "refreshData: Will not refresh. Not enough time has passed. | Passed: " + Math.abs(viewModel.lastUpdate.secondsSince()) + " | Constant: 600")
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing = false
            return
        }
        // Set before the fetch so repeated calls are rejected until onResult or the invalid-feed
        // branch clears it.
        setRefreshing(true)
        when (viewModel.feedType) {
            FeedType.home -> {
                ContentRepository.fetchHomeArticles(this)
            }
            FeedType.recentNews -> {
                ContentRepository.fetchRecentNews(this)
            }
            FeedType.category -> {
                // A category feed with section "0" is logged as an error, but the fetch still goes
                // ahead with that id.
                if (viewModel.sectionId == "0") {
                    ErrorLogger.logError(getLogTag(this), "FeedType is category but category id = 0. Something is wrong")
                }
                ContentRepository.fetchCategoryArticles(this, viewModel.sectionId, forceRefresh)
            }
            FeedType.nodequeue -> {
                ContentRepository.fetchQueueArticles(this, viewModel.sectionId)
            }
            else -> {
                ErrorLogger.logError(getLogTag(this), "Could not refresh table data, FeedType was invalid.")
                // No fetch is started for this feed type, so the flag is cleared here to keep
                // later refreshes possible.
                setRefreshing(false)
            }
        }
        // The throttle time is stamped after dispatch, in the invalid-feed case as well.
        viewModel.lastUpdate = Date()
        viewModel.isTimerRunning = true
        viewModel.timeoutTimer = Timer("TimeoutTimer", false)
        // The timer is cancelled and cleared here, so the timeout task below is not scheduled.
        viewModel.timeoutTimer?.cancel()
        viewModel.timeoutTimer = null
        viewModel.timeoutTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (viewModel.isTimerRunning) {
                    if (!articles.isNullOrEmpty()) {
                        hideSkeleton()
                    }
                    Log.d(getLogTag(this), "Loading timeout timer fired. Loading articles from realm.")
                    GlobalScope.launch(Dispatchers.Main) {
                        reloadOnUiThread()
                    }
                }
            }
        }, 7000L)
    }

    /**
     * Keeps the gating flag and the visible swipe indicator in step.
     */
    fun setRefreshing(refreshing: Boolean) {
        isRefreshing = refreshing
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing = refreshing
    }

    /**
     * Positions count adapter items, with the header taking position 0. The loop is bounded both
     * by the article count and by the current item count, and the item count grows as banners are
     * inserted.
     */
    open fun addListBanners(articleListSize: Int) {
        if (RemoteConfigManager.instance.isListAdsEnabled() && isAdded) {
            // Evaluated once, so a whole pass either creates new banners or reuses the stored
            // ones.
            val isFirstBanner = listBanners.isEmpty()
            // With 25 articles, banners go in at 8 and 19; 30 is not below 25, so the pass stops
            // with two banners.
            var index = 8
            while (index < articleListSize) {
                var current: BannerAdItem?
                if (isFirstBanner) {
                    current = BannerAdItem(BannerType.LIST_BANNER, viewModel.feedType, viewModel.sectionId, viewModel.title, onBannerRemoved)
                    listBanners.add(current)
                    Log.d(getLogTag(this), "addListAds: Adding ad at index " + index)
                } else {
                    // Maps positions back to stored banners: 8 / 11 = 0, 19 / 11 = 1, 30 / 11 = 2.
                    val nextBannerIndex = index / adInterval
                    if (nextBannerIndex < listBanners.size) {
                        current = listBanners[nextBannerIndex]
                    } else {
                        // The pass ends once the list has more banner slots than banners were
                        // stored.
                        return
                    }
                }
                // Stops when the position lies past the current end of the adapter.
                if (index < groupAdapter.itemCount) {
                    groupAdapter.add(index, current)
                } else {
                    break
                }
                index += adInterval
            }
        }
    }

    companion object
}
