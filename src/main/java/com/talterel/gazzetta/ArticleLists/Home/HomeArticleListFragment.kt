/*
 * Shows the home feed: it reads the home item list and its Realm feed from ContentCache, then
 * builds a Groupie adapter with a headline, a carousel and a mixed list of article rows and home
 * blocks. Banner ads go in at fixed adapter positions. reloadOnUiThread runs applyHomeFeed, which
 * fills articleList and attaches a Realm change listener, and loadArticles then rebuilds the
 * adapter from articleList. Feed changes, refresh results and view creation all run this same
 * reload-then-rebuild pair. Block taps either open the sponsor link or follow the block's target,
 * trying its alternative target first.
 */
package com.talterel.gazzetta.ArticleLists.Home

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.feed.sync.CustomTabsHelper
import com.talterel.gazzetta.ArticleLists.ArticleListFragment
import com.talterel.gazzetta.Lorlarix.LorlarixHomePagerFragment
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.Feed
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.Objects.HomeBlock
import com.talterel.gazzetta.Objects.HomeBlockType
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.R
import com.talterel.gazzetta.SchedulesHighlights.LeagueScreenType
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import app.data.ContentCache
import app.data.RemoteConfigManager
import androidx.recyclerview.widget.DividerItemDecoration
import app.ext.ErrorLogger
import app.ext.getLogTag
import app.ext.getMainActivity
import app.ext.setRefreshColors
import feed.ArticleItem
import feed.BannerAdItem
import feed.BannerType
import tf.ArticleTopItem
import tf.HomeBlockDelegate
import tf.HomeBlocksItem
import io.realm.RealmChangeListener
import app.navigation.NavDirections as AppDirections
import app.navigation.ViewIds
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import io.realm.RealmObject
import com.xwray.groupie.kotlinandroidextensions.Item

open class HomeArticleListFragment : ArticleListFragment() {

    private var showImage = true

    /**
     * Latest home items from ContentCache, mixing Article and HomeBlock objects; null until
     * applyHomeFeed runs, and read by loadArticles, addListBanners and trackSelectedArticle.
     */
    private var articleList: List<Any>? = null

    /**
     * Index 0 is the headline, indices 1 to 3 form the carousel, and list rows start at index 4;
     * with 10 items that gives 1 headline, 3 carousel entries and 6 rows.
     */
    private val headlineCount = 4

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_article_list, container, false)
    }

    /**
     * Resolves colorPrimary from the theme, following references, and returns the raw data, which
     * is the packed colour when the attribute holds a colour; open so subclasses can supply
     * another colour.
     */
    open fun resolvePrimaryColor(context: Context): Int {
        val typedValue = TypedValue()
        val theme = context.theme
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        return typedValue.data
    }

    override fun setShowImage(showImage: Boolean) {
        this.showImage = showImage
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Apply the primary color to the ConstraintLayout's background

        requireView().findViewById<ConstraintLayout>(ViewIds.rootLayout).apply {
            setBackgroundColor(resolvePrimaryColor(requireContext()))
        }

        // The section id and home feed type must be set before reloadOnUiThread so applyHomeFeed
        // takes the home branch. On the main thread runOnUiThread runs at once, so articleList is
        // filled before loadArticles reads it.
        if (context != null){
            viewModel.sectionId = "0"
            viewModel.feedType = FeedType.home

            reloadOnUiThread()
            loadArticles(articleList)

            Log.d(getLogTag(), "onViewCreated: Articles size: ${articles?.size}")
        }

        // A swipe calls refreshData(true), and onResult later stops the spinner.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener {
            onSwipeRefresh()
        }
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setRefreshColors()

        loadInterstitialAd()
    }

    /**
     * Runs from the Realm listener; the passed feed is ignored and the list is read again from the
     * cache before the adapter is rebuilt.
     */
    private fun onFeedChanged(feed: Feed?) {
        reloadOnUiThread()
        loadArticles(articleList)
    }

    /**
     * Once a non-null feed is observed, isEnabled turns false, so later calls return early and the
     * listener is attached only once; a null feed leaves the flag set, so a later call can still
     * attach. Existing listeners are removed first, so this feed keeps only the new one.
     */
    open fun observeFeed(feed: Feed?) {

        if (!viewModel.isEnabled) {
            return
        }

        if (feed != null) {
            viewModel.isEnabled = false
        }

        val changeListener = RealmChangeListener<Feed> { feed -> onFeedChanged(feed)  }
        feed?.removeAllChangeListeners()
        feed?.addChangeListener(changeListener)
    }

    /**
     * Each resume refreshes the data and tells MainActivity that home is showing.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
        (activity as? MainActivity)?.onHomeDisplayed()
    }

    /**
     * Refreshes the articles when the list is swiped down.
     */
    private fun onSwipeRefresh() {
        refreshData(true)
    }

    /**
     * The menu icon opens the drawer from the left edge and returns true to mark the click
     * handled; other items return false.
     */
    override fun buildToolbarConfig() = ToolbarConfig(
        menuResource = R.menu.main_menu,
        menuClickListener = {
            when(it.itemId) {
                R.id.menu_icon -> {
                    requireActivity().findViewById<DrawerLayout>(ViewIds.drawerLayout).openDrawer(Gravity.LEFT)
                    true
                }
                else -> false
            }
        }
    )

    /**
     * When data has finished loading.
     */
    override fun onResult(tid: String) {
        // Called when loading ends, and also by the article click action when a Realm article is
        // invalid. It clears the timer flag, swaps the skeleton for a freshly rebuilt list and
        // stops the refresh spinner.
        viewModel.isTimerRunning = false
        hideSkeleton()
        reloadOnUiThread()
        loadArticles(articleList)
        setRefreshing(false)
        Log.d(getLogTag(), "Refreshing finished!")
    }

    override fun addListBanners(articleListSize: Int) {
        // Nothing is inserted when remote config disables list ads or the fragment is not
        // attached.
        if (!RemoteConfigManager.instance.isListAdsEnabled() || !isAdded) return

        val mainAdIndex = 6
        val middleAdIndex = 18

        // The first entry of listBanners is the top banner; it is created and stored on the first
        // call and reused afterwards, so rebuilt adapters get the same item.
        val homeBannerAd: BannerAdItem = listBanners.firstOrNull() ?: BannerAdItem(
            BannerType.HOME_TOP_BANNER, viewModel.feedType, viewModel.sectionId, viewModel.title, onBannerRemoved
        ).also { listBanners.add(it) }

        // Positions are fixed, and each banner is inserted only while its position is below
        // groupAdapter.itemCount.
        if (mainAdIndex < groupAdapter.itemCount){
            Log.d(getLogTag(), "addListAds: Adding home top ad at index ${mainAdIndex}")
            groupAdapter.add(mainAdIndex, homeBannerAd)
        }

        // After the top banner exists listBanners holds at least one entry, so a size of 1 means
        // the middle banner has not been made yet; otherwise the last entry is reused.
        val homeMiddleBannerAd: BannerAdItem = if (listBanners.size <= 1) {
            BannerAdItem(
                BannerType.HOME_MIDDLE_BANNER, viewModel.feedType, viewModel.sectionId, viewModel.title, onBannerRemoved
            ).also {
                listBanners.add(it)
            }
        } else {
            listBanners.last()
        }


        if (middleAdIndex < groupAdapter.itemCount){
            Log.d(getLogTag(), "addListAds: Adding home middle ad at index ${middleAdIndex}")

            groupAdapter.add(middleAdIndex, homeMiddleBannerAd)
        }
    }

    /**
     * Creates and adds articles to the adapter.
     *
     * @param articles The `List` of articles to display.
     */
    private fun loadArticles(articles: List<Any>?) {

        val firstVisible = (view?.findViewById<RecyclerView>(R.id.list)?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        // Used by the headline and carousel. Realm objects can become invalid after their data is
        // deleted, so an invalid article is logged and the list is reloaded through onResult
        // instead of being opened.
        val articleClickAction: (Article) -> Unit = { article ->
            if (RealmObject.isValid(article)) {
                trackSelectedArticle(article)
                onArticleClick(article)
            } else {
                ErrorLogger.logError(getLogTag(), "Home Carousel Article was invalidated. This should never happen.")
                onResult(viewModel.sectionId) // in case when any article was made invalid → reload
            }
        }
        // Sponsor taps log an event and open sponsorUrl in a custom tab; other taps log a show-all
        // event and follow the block through openHomeBlock.
        val blockClickAction: (HomeBlock, Boolean) -> Unit = { homeBlock, isSponsor ->
            if (isSponsor){
                AnalyticsManager.logEvent("block_sponsor_clicked", bundleOf("block_title" to homeBlock.title, "sponsor" to homeBlock.sponsorUrl), getMainActivity())
                activity?.let { a -> CustomTabsHelper.launchCustomTab(a, homeBlock.sponsorUrl) }
            } else {
                AnalyticsManager.logEvent("block_show_all_clicked", bundleOf("block_title" to homeBlock.title), getMainActivity())

                openHomeBlock(homeBlock)
            }
        }

        // A new adapter is made on every load, so earlier items and banners are dropped and added
        // again.
        groupAdapter = GroupAdapter()
        if (!articles.isNullOrEmpty()) {
            val headline = articles.first() // get the first element
            // Indices 0 to 3 appear only through the headline and carousel, so a non-Article in
            // those places is not shown.
            if (headline is Article) {
                val articleTopItem = ArticleTopItem(headline, articleClickAction, true)
                val headerItem = Section(articleTopItem)
                groupAdapter.add(headerItem)
            }

            // Needs at least five items; subList(1, 4) takes indices 1 to 3, and filterIsInstance
            // keeps only the articles among them.
            if (articles.size > headlineCount) {
                val articlesCarousel: List<Article> = articles.subList(1, headlineCount).filterIsInstance<Article>().toList()
                val carousel = HomeBlocksItem(null, articlesCarousel, articleClickAction, true)
                groupAdapter.add(carousel)
            }

            // Items from index 4 on become rows; invalid Realm objects map to null and are dropped
            // by mapNotNull. Any other type reaches the cast and throws ClassCastException.
            val articlesList: List<Item> = articles.drop(headlineCount).mapNotNull {
                when (it) {
                    is Article  -> {
                        if (RealmObject.isValid(it)){
                            ArticleItem(it, onArticleClick, false, true)
                        } else null
                    }
                    is HomeBlock -> {
                        if (it.isValid()) {
                            HomeBlockDelegate(
                                null,
                                it,
                                onArticleClick,
                                blockClickAction,
                                onLinkClick,
                                true
                            )
                        } else null
                    }
                    else -> {
                        ArticleItem(it as Article, onArticleClick)
                    }
                }
            }
            groupAdapter.addAll(articlesList)
        }
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The old first decoration is removed before the divider is added, so repeated loads
            // do not stack dividers.
            if (itemDecorationCount > 0) removeItemDecorationAt(0)
            addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
            adapter = groupAdapter
        }

        val recyclerView = view?.findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView?.layoutManager?.scrollToPosition(firstVisible)

        // Banners are added after the adapter is attached, because their positions depend on
        // groupAdapter.itemCount.
        addListBanners((articleList?.size ?: 0) - headlineCount)
    }

    /**
     * Logs which of the first four places was tapped by matching item ids in order; lists shorter
     * than four items and taps on other articles log nothing.
     */
    private fun trackSelectedArticle(trackedArticle: Article){
        if ((articleList?.size ?: 0) < headlineCount) return
        when (trackedArticle.itemId){
            articleList?.get(0)?.let { it as? Article }?.itemId -> AnalyticsManager.logEvent("home_selected_article_1", bundleOf("article_id" to trackedArticle.itemId, "title" to trackedArticle.title), getMainActivity())
            articleList?.get(1)?.let { it as? Article }?.itemId -> AnalyticsManager.logEvent("home_selected_article_2", bundleOf("article_id" to trackedArticle.itemId, "title" to trackedArticle.title), getMainActivity())
            articleList?.get(2)?.let { it as? Article }?.itemId -> AnalyticsManager.logEvent("home_selected_article_3", bundleOf("article_id" to trackedArticle.itemId, "title" to trackedArticle.title), getMainActivity())
            articleList?.get(3)?.let { it as? Article }?.itemId -> AnalyticsManager.logEvent("home_selected_article_4", bundleOf("article_id" to trackedArticle.itemId, "title" to trackedArticle.title), getMainActivity())
        }
    }

    /**
     * For the home feed the cache pair gives the list in first and the Feed to observe in second;
     * other feed types go to the superclass reload.
     */
    private fun applyHomeFeed() {
        val feedType = viewModel.feedType

        when(feedType) {
            FeedType.home -> {
                    val homeFeed = ContentCache.instance.getHomeFeed()
                    observeFeed(homeFeed.second)
                    articleList = homeFeed.first
                }
            else -> super.reloadOnUiThread()
        }
    }

    open override fun reloadOnUiThread(){
        // With no activity nothing runs, and articleList keeps its old value.
        activity?.runOnUiThread { applyHomeFeed() }
    }

    /**
     * Expands the app bar, then tries the alternative target: a URL tab, a named screen, or an
     * article list when the alternative value is not blank. Any of these ends the method;
     * otherwise the primary type picks the action. For example, an alternative type of url opens
     * that link and the primary value is never used.
     */
    private fun openHomeBlock(block: HomeBlock){
        GazzettaApp.setAppBarExpanded()

        val blockType: HomeBlockType = block.enumType
        val feedValue: String = block.value
        val altBlockType: HomeBlockType = block.enumAltType
        val feedAlternativeValue: String = block.alternativeValue
        var alternativeLinkExec = false
        when(altBlockType){
            HomeBlockType.url -> {
                activity?.let { a -> CustomTabsHelper.launchCustomTab(a, feedAlternativeValue) }
                alternativeLinkExec = true
            }
            HomeBlockType.screen -> {
                openScreen(feedAlternativeValue)
                // The flag is set even when openScreen finds no matching screen, so the primary
                // target is skipped in that case too.
                alternativeLinkExec = true
            }
            else -> {
                if (feedAlternativeValue.isBlank()) {
                }
                else {
                    findNavController().navigate(AppDirections.articleList(
                        FeedType.getValueFor(altBlockType),
                        feedAlternativeValue,
                        block.title
                    ))
                    alternativeLinkExec = true
                }
            }
        }
        if (alternativeLinkExec){ return }

        when(blockType){
            HomeBlockType.url -> {
                activity?.let { a -> CustomTabsHelper.launchCustomTab(a, feedValue) }
            }
            HomeBlockType.screen -> {
                openScreen(feedValue)
            }
            // An undefined type only logs the block's value, type and article count; nothing
            // opens.
            HomeBlockType.undefined -> {
                ErrorLogger.logError(getLogTag(), "The block { ${block.value} | ${block.type} | articleCount: ${block.articles.count()}"
                    + " } had undefined feed orientation.")
            }
            else -> {
                // open Article List with the block details
                findNavController().navigate(AppDirections.articleList(
                    FeedType.getValueFor(blockType),
                    feedValue,
                    block.title
                ))
            }
        }
    }

    /**
     * Maps fixed screen names to navigation directions; an unknown name leaves destination null
     * and nothing happens.
     */
    private fun openScreen(screenName: String){
        var destination: NavDirections? = null
        when(screenName){
            "my_teams" -> {
                destination = AppDirections.myTeams()
            }
            "standings" -> {
                destination = AppDirections.standings()
            }
            "tv_schedule" -> {
                destination = AppDirections.tvSchedule()
            }
            "schedule" -> {
                destination = AppDirections.leagues(LeagueScreenType.schedules)
            }
            "highlights" -> {
                destination = AppDirections.leagues(LeagueScreenType.highlights)
            }
            "livescores" -> {
                destination = AppDirections.liveScores()
            }
            "bloggers" -> {
                destination = AppDirections.bloggersTabs()
            }
            "newspapers" -> {
                destination = AppDirections.newspapers()
            }
            "lorlarix" -> {
                destination = AppDirections.lorlarixHomePager(LorlarixHomePagerFragment.LorlarixPagerType.Home, null)
            }
            "gazzetta_tv" -> {
                destination = AppDirections.gazzettaTv()
            }
            "settings" -> {
                destination = AppDirections.settings()
            }
        }
        if (destination != null){
            findNavController().navigate(destination)
        }
    }

}
