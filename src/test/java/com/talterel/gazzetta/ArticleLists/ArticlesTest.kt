/*
 * Drives the article lists of MainActivity under Robolectric against the FeedServerRule fixture
 * server. Each test launches the activity and waits, then reads the list's GroupAdapter rows and
 * their rendered text, taps views, and checks navigation destinations, started intents and the
 * server's request log. The private extensions resolve the current screen through the nav host's
 * primary navigation fragment, so they reflect whichever destination is on top when called.
 * count() turns the request log into fetch counts, and ageFeeds() marks every cached feed stale
 * before a pull, so a second request can be told apart from cache reuse.
 */
package com.talterel.gazzetta.ArticleLists

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.RemoteConfigManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.R
import com.talterel.gazzetta.idle
import com.talterel.gazzetta.launch
import com.talterel.gazzetta.texts
import com.xwray.groupie.GroupAdapter
import feed.BannerAdItem
import feedserver.FeedServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import tf.HomeBlockDelegate
import com.talterel.gazzetta.Objects.Feed
import com.talterel.gazzetta.Objects.FeedType
import io.realm.Realm
import java.util.Date

/**
 * The h1400dp qualifier gives a tall screen, so more rows are laid out at once and their view
 * holders exist after a scroll.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class ArticlesTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test method, so request counts
     * start from that test's own launch.
     */
    @get:Rule val feed = FeedServerRule()

    /**
     * The current back stack entry; its destination.id and arguments tell which screen opened and
     * with what.
     */
    private val MainActivity.entry get() = navController.currentBackStackEntry!!
    /**
     * Goes nav host fragment, then its child manager's primary navigation fragment, then that
     * fragment's view; requireView throws if the top fragment has no view yet.
     */
    private val MainActivity.screen get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!.requireView()
    private val MainActivity.list get() = screen.findViewById<RecyclerView>(R.id.list)
    /**
     * Copies every adapter item into a list so assertions can check item classes; the cast throws
     * if the list's adapter is not a GroupAdapter.
     */
    private fun MainActivity.rows() = (list.adapter as GroupAdapter).let { a -> List(a.itemCount) { a.getItem(it) } }
    /**
     * Searches the whole activity hierarchy, so it reaches views outside the current screen such
     * as bottom navigation items, then idles 1000 so the navigation they trigger completes.
     */
    private fun MainActivity.tap(id: Int) = findViewById<View>(id).performClick().also { idle(1000) }
    /**
     * Scrolls first because RecyclerView only keeps view holders for positions on screen; without
     * it a far row gives null and the !! throws.
     */
    private fun MainActivity.row(position: Int): View {
        list.scrollToPosition(position)
        idle(300)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A pull on the list, as the swipe gesture ends: the spinner shows and the listener runs. */
    private fun MainActivity.pull() {
        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        // The private mListener field is read by reflection so the refresh can be run with no real
        // touch gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
        // Setting isRefreshing before onRefresh mimics the end of a gesture, so a test can later
        // check that the refresh turned the spinner off.
        swipe.isRefreshing = true
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle(1000)
    }

    /**
     * A substring match on "/" plus the name, so every request whose path holds that segment
     * counts, including query variants.
     */
    private fun count(feedName: String) = feed.requests().count { "/$feedName" in it }

    /** Moves the cached feeds' load dates past the data layer's own 120 s reuse window. */
    private fun ageFeeds() = Realm.getDefaultInstance().executeTransaction { realm ->
        realm.where(Feed::class.java).findAll().forEach { it.lastLoadDate = Date(0) }
    }

    @Test
    fun homeShowsHeadlineCarouselThenRowsAndBlocksAsServedAndAPullRefetches() {
        val activity = launch().get()
        idle(4000)
        // Expected order: a top item, a blocks item, four groups of one block delegate and two
        // articles, then a closing block delegate, 2 + 12 + 1 = 15 rows.
        val kinds = activity.rows().map { it.javaClass.simpleName }
        assertEquals(listOf("ArticleTopItem", "HomeBlocksItem") + List(4) { listOf("HomeBlockDelegate", "ArticleItem", "ArticleItem") }.flatten() + "HomeBlockDelegate", kinds)
        // The first two texts of row 0 are its category label and then its headline.
        assertEquals(listOf("Ποδόσφαιρο", "Ισόπαλο το ντέρμπι της πόλης"), texts(activity.row(0)).take(2))
        assertTrue(texts(activity.row(1)).containsAll(listOf("Νίκη στην παράταση", "Η ενδεκάδα της αγωνιστικής", "Πρόκριση στους οκτώ")))
        assertTrue("Τα μυστικά της άμυνας" in texts(activity.row(3)))
        // Aging comes before the pull, so the second app_home request below is a new fetch by the
        // pull rather than the cached feed being reused.
        ageFeeds()
        activity.pull()
        assertEquals(2, count("app_home"))
        // After the reload the list still has exactly one item decoration, not one added per load.
        assertEquals(1, activity.list.itemDecorationCount)
        assertFalse(activity.screen.findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing)
    }

    @Test
    fun latestShowsItsRowsAResumeWithin600sMakesNoRequestAndAPullDoes() {
        // The controller is kept so the same activity can be paused and resumed later.
        val controller = launch()
        val activity = controller.get()
        idle(4000)
        activity.tap(R.id.nav_latest)
        assertEquals("Ισόπαλο το ντέρμπι της πόλης", texts(activity.row(0))[1])
        assertTrue("Νίκη στην παράταση" in texts(activity.row(1)))
        assertEquals(14, activity.rows().size)
        ageFeeds()
        // Even with the cached feeds aged, a pause and resume must not refetch; the count stays 1
        // and only the pull below makes it 2.
        controller.pause().resume()
        idle(1000)
        assertEquals(1, count("allnewsfeednew_json"))
        activity.pull()
        assertEquals(2, count("allnewsfeednew_json"))
        assertEquals(1, activity.list.itemDecorationCount)
        assertFalse(activity.screen.findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing)
    }

    @Test
    fun aListedArticleOpensTheArticleScreenWithRelatedRowsAndItsLiveLinkOpensTheWebContentAndBackItsMenuShares() {
        val activity = launch().get()
        idle(4000)
        activity.tap(R.id.nav_latest)
        // Row 1 on the latest list is an article row, so the click should push the article screen.
        activity.row(1).performClick()
        idle(1000)
        assertEquals(R.id.articleFragment, activity.entry.destination.id)
        assertTrue(texts(activity.screen).containsAll(listOf("Μπάσκετ", "Νίκη στην παράταση")))
        // Related rows load after the article opens; the block yields null until the related
        // adapter has items, and the adapter it yields is used below.
        val related = FeedServerRule.await { activity.screen.findViewById<RecyclerView>(R.id.relatedRecyclerView).adapter?.takeIf { it.itemCount > 0 } }
        assertTrue(count("app_related/11") == 1 && related.itemCount >= 3)
        shadowOf(activity).clickMenuItem(R.id.menu_share)
        // The share goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "https://www.sportsnews.example/node/1002", share.action to share.getStringExtra(Intent.EXTRA_TEXT))
        activity.screen.findViewById<RecyclerView>(R.id.relatedRecyclerView).getChildAt(0).performClick()
        idle(1000)
        // Opening a related row passes feedType relatedArticles in the new entry's arguments.
        assertEquals(FeedType.relatedArticles, activity.entry.arguments!!.get("feedType"))
        assertTrue("Οι ψηλοί κάνουν τη διαφορά" in texts(activity.screen))
        // Back returns to the first article, whose live button is tapped next.
        activity.onBackPressed()
        idle(1000)
        activity.tap(R.id.articleLiveButton)
        assertEquals(R.id.webContentFragment, activity.entry.destination.id)
        assertEquals("https://www.sportsnews.example/match/1002", shadowOf(activity.screen.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The web content screen hides the bottom navigation.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottomNavigation).visibility)
        activity.onBackPressed()
        idle(1000)
        shadowOf(activity).clickMenuItem(R.id.menu_share)
        // The ?. chain turns a missing intent into null, which assertEquals reports as a mismatch
        // rather than a crash.
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).nextStartedActivity?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.action)
    }

    @Test
    fun anArticleWithAnExternalLinkOpensItInACustomTab() {
        val activity = launch().get()
        idle(4000)
        activity.tap(R.id.nav_latest)
        // Row 12 of the latest list is an article that carries an external link.
        val row = activity.row(12)
        assertTrue("Παλιό ρεπορτάζ" in texts(row))
        row.performClick()
        idle(1000)
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://archive.sportsnews.example/1014", tab.action to tab.dataString)
        // The destination is unchanged: the link opens outside the app and the list stays on top.
        assertEquals(R.id.articleListFragmentRecentNews, activity.entry.destination.id)
    }

    @Test
    fun blockTapsOpenTheSponsorLinkTheAlternativeTargetsAndTheHtmlBlockLinks() {
        val activity = launch().get()
        idle(4000)
        // Adapter positions of the HomeBlockDelegate rows in order, so blocks[0] is the first
        // block on the home list.
        val blocks = activity.rows().indices.filter { activity.rows()[it] is HomeBlockDelegate }
        activity.row(blocks[2]).findViewById<View>(R.id.homeBlockSponsor).performClick()
        idle(500)
        assertEquals("https://www.sponsor.example/", shadowOf(activity).nextStartedActivity.dataString)
        activity.row(blocks[2]).findViewById<View>(R.id.homeBlockTitle).performClick()
        idle(1000)
        assertEquals(R.id.articleListFragment, activity.entry.destination.id)
        // The block title opens a list screen whose arguments carry tid 12 and the block's title.
        assertEquals("12" to "Επιλογές", activity.entry.arguments!!.getString("tid") to activity.entry.arguments!!.getString("title"))
        activity.onBackPressed()
        idle(1000)
        // The logo of the second block leads to live scores.
        activity.row(blocks[1]).findViewById<View>(R.id.homeBlockLogo).performClick()
        idle(1000)
        assertEquals(R.id.liveScoresFragment, activity.entry.destination.id)
        activity.onBackPressed()
        idle(1000)
        val html = activity.row(blocks[0]).findViewById<WebView>(R.id.htmlBlockWebView)
        // Calls the HTML block's WebViewClient directly with an article link, as a tap inside the
        // page would; the app then opens the article screen instead of loading the page.
        shadowOf(html).webViewClient.shouldOverrideUrlLoading(html, "https://www.gazzetta.gr/football/1001/derby")
        idle(1000)
        assertEquals(R.id.articleFragment, activity.entry.destination.id)
        assertTrue("Ισόπαλο το ντέρμπι της πόλης" in texts(activity.screen))
    }

    @Test
    fun listBannersGoInAtTheirRowsAndAreRemovedWhenTheyGetNoFill() {
        val activity = launch().get()
        @Suppress("UNCHECKED_CAST")
        val defaults = RemoteConfigManager.RemoteConfigKey.defaults.buildDefaults() as HashMap<String, Any>
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults.apply { put("android_native_ads_enabled", true) })
        idle(4000)
        // The home list logs where it inserts its top ad, here index 6.
        assertTrue(ShadowLog.getLogs().any { it.msg == "addListAds: Adding home top ad at index 6" })
        activity.tap(R.id.nav_latest)
        // On the latest list a banner sits at row 8 before it is bound.
        assertTrue(activity.rows()[8] is BannerAdItem)
        // Scrolling to row 8 binds the banner; afterwards the banner is gone and the list is back
        // to the 14 rows seen without ads.
        activity.row(8)
        idle(500)
        assertEquals(14, activity.rows().size)
        assertTrue(activity.rows().none { it is BannerAdItem })
        // Two interstitial loads are logged across the home and latest screens.
        assertEquals(2, ShadowLog.getLogs().count { it.msg == "Admob Interstitial: Loading interstitial..." })
    }
}
