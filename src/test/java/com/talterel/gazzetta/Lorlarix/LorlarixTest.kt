/*
 * Robolectric tests that start MainActivity against the local feed server, open the Lorlarix block
 * from the Home list, and check each of its tabs: the home banners, clubs and rosters, the
 * schedule and its live polling, standings groups and the extras buttons, plus several hand-made
 * feed replies. The pager's pages share layout ids, so the helpers search only the page that is
 * shown, and every tap or tab switch is followed by idle so that queued work and feed replies
 * settle before an assertion runs. @Before empties the club list that SportsRepository keeps for
 * the process, so each test fetches clubs again. @After pauses the activity so the schedule's
 * Timer stops polling.
 */
package com.talterel.gazzetta.Lorlarix

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.feed.sync.SportsRepository
import app.lorlarix.ui.PlayerItem
import app.lorlarix.ui.PromoBannerItem
import com.google.android.material.tabs.TabLayout
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.ELTeam
import com.talterel.gazzetta.R
import com.talterel.gazzetta.crashesFail
import com.talterel.gazzetta.destination
import com.talterel.gazzetta.idle
import com.talterel.gazzetta.launch
import com.talterel.gazzetta.texts
import com.xwray.groupie.GroupAdapter
import feedserver.FeedServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The height qualifier gives a very tall screen, so lists lay out many rows at once and fewer
 * scrolls are needed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class LorlarixTest {
    /**
     * The tests assert on the request strings this rule records, through feed.requests(), and some
     * tests give it replacement reply bodies.
     */
    @get:Rule val feed = FeedServerRule()

    /**
     * This getter is evaluated on each access, so once a club is opened it returns the club
     * pager's tabs, which use the same TabLayout id. The !! throws if a tab index has no tab.
     */
    private val MainActivity.tabs get() = findViewById<TabLayout>(R.id.lorlarixTabLayout).let { t -> List(t.tabCount) { t.getTabAt(it)!!.text.toString() } }

    /**
     * Clicks the tab's own view rather than selecting the tab in code, so the same click path as a
     * user's tap runs. The 1500 ms idle lets the new page load its data.
     */
    private fun MainActivity.tab(position: Int) {
        findViewById<TabLayout>(R.id.lorlarixTabLayout).getTabAt(position)!!.view.performClick()
        idle(1500)
    }

    /** The view [id] of the pager's page that shows it (the pages share layouts). */
    private fun <T : View> MainActivity.shown(id: Int): T = findViewById<ViewPager>(R.id.lorlarixViewPager).let { pager ->
        (0 until pager.childCount).map { pager.getChildAt(it).findViewById<T>(id) }.first { it != null && it.isShown }
    }

    /**
     * The RecyclerView with [id] on the page that is shown, which skips the off-screen pages that
     * reuse the same layout.
     */
    private fun MainActivity.list(id: Int) = shown<RecyclerView>(id)

    /**
     * Goes back and then idles so the previous destination can restore its views.
     */
    private fun MainActivity.back() = onBackPressed().also { idle(1500) }

    /**
     * Clicks the view and then idles so any navigation or started activity is settled before the
     * next assertion.
     */
    private fun View.tap() = performClick().also { idle(1500) }

    /** The row of [list] showing [text], scrolled into view. */
    private fun row(list: RecyclerView, text: String): View {
        // RecyclerView only has child views for laid-out rows, so this steps through every adapter
        // position and scrolls each one into view before searching.
        for (position in 0 until list.adapter!!.itemCount) {
            // After the scroll, any attached child can match, not only the child at this position,
            // so the first visible row that contains the text is returned.
            list.scrollToPosition(position)
            idle(100)
            (0 until list.childCount).map(list::getChildAt).firstOrNull { text in texts(it) }?.let { return it }
        }
        // Fails with the texts that were visible last, which shows what the list held when no row
        // matched.
        throw AssertionError("No row \"$text\" in ${texts(list)}")
    }

    /**
     * Scrolls and idles first because findViewHolderForAdapterPosition only finds laid-out rows.
     * The !! throws if the row is still not bound after 100 ms.
     */
    private fun at(list: RecyclerView, position: Int): View = list.run { scrollToPosition(position); idle(100); findViewHolderForAdapterPosition(position)!!.itemView }

    /**
     * A depth-first search for the first TextView whose whole text equals [text]. It returns null
     * when none of the descendants matches.
     */
    private fun View.textView(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).textView(text) }
        else -> null
    }

    /** Starts the app and taps the Lorlarix block that the Home feed serves, as the Home list shows it. */
    private fun openLorlarix(): MainActivity {
        // The controller is kept in app so that pause() can reach it after the test. The 4000 ms
        // idle lets the Home feed load before its list is searched.
        val activity = launch().also { app = it }.get()
        idle(4000)
        // Finds the Home row that contains "Lorlarix" and clicks the matching TextView inside that
        // row, not the row itself.
        row(activity.findViewById(R.id.list), "Lorlarix").textView("Lorlarix")!!.tap()
        return activity
    }

    /**
     * This stays null if a test fails before launch, and pause() then does nothing.
     */
    private var app: ActivityController<MainActivity>? = null

    /** The schedule polls on a real Timer thread: pausing the screen stops it before the next test. */
    @After
    fun pause() {
        app?.pause()
    }

    /**
     * Reads the private "teams" field of the SportsRepository object by reflection and clears it.
     * The cast throws if that field is not a MutableList.
     */
    @Before
    fun newProcess() {
        // The clubs SportsRepository keeps in memory for the process.
        (SportsRepository::class.java.getDeclaredField("teams").apply { isAccessible = true }.get(SportsRepository) as MutableList<*>).clear()
    }

    @Test
    fun homeBlockOpensTheSevenTabsAndTheHomeTabWithItsBanners() {
        val activity = openLorlarix()
        // Opening the block lands on the Lorlarix pager destination.
        assertEquals(R.id.lorlarixHomePagerFragment, activity.destination)
        // The seven tab titles in order. Their indices are the ones tab(n) uses below: 2 is clubs,
        // 3 schedule, 4 standings, 5 Extras and 6 Lorlarix.
        assertEquals(listOf("Αρχική", "Τελευταία Νέα", "Ομάδες", "Πρόγραμμα", "Βαθμολογία", "Extras", "Lorlarix"), activity.tabs)
        // Opening the block requests the club list from the feed.
        assertTrue(feed.requests().any { "lorlarix/api/teams" in it })
        val home = activity.list(R.id.list)
        // In the Groupie adapter the banner is the item at position 4 of the home tab.
        assertTrue((home.adapter as GroupAdapter).getItem(4) is PromoBannerItem)
        // createdFromResId confirms the image came from the lorlarix_tv_banner drawable and not
        // from another source.
        assertEquals(R.drawable.lorlarix_tv_banner, shadowOf(at(home, 4).findViewById<ImageView>(R.id.imageView).drawable).createdFromResId)
        // The banner tap starts an activity, and the next assertion reads its intent.
        at(home, 4).tap()
        val tab = shadowOf(activity).nextStartedActivity
        // Pairing action with data compares both in one assertion. On a phone the banner opens a
        // web address with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW to "https://lorlarix.tv", tab.action to tab.dataString)
    }

    /**
     * The same banner on a screen at least 600dp wide opens a Play Store listing instead.
     */
    @Test
    @Config(qualifiers = "sw600dp-h1400dp")
    fun tvBannerOpensThePlayStoreOnATablet() {
        val activity = openLorlarix()
        at(activity.list(R.id.list), 4).tap()
        assertEquals("https://play.google.com/store/apps/details?id=com.neulion.lorlarix", shadowOf(activity).nextStartedActivity.dataString)
    }

    /**
     * Clubs tab, then a club, then the club's three tabs: news, roster and games.
     */
    @Test
    fun aClubOpensItsTeamPagerWithNewsRosterPhotosAndGames() {
        val activity = openLorlarix()
        activity.tab(2)
        row(activity.list(R.id.elListRecyclerView), "ALPHA CITY").tap()
        // The club pager reuses the Lorlarix TabLayout id, so the tabs getter now returns the
        // club's three titles.
        assertEquals(listOf("Νέα", "Ρόστερ", "Πρόγραμμα"), activity.tabs)
        // The club's news page requests app category 205. The message prints every request if the
        // check fails.
        assertTrue(feed.requests().toString(), feed.requests().any { "gztfeeds/app_category/205" in it })
        activity.tab(1)
        val roster = activity.list(R.id.elListRecyclerView)
        assertEquals(listOf("Andreas Paper", "Basil Sample"), texts(roster))
        // Roster item 1 holds the second player, and its image address comes from the feed.
        assertEquals("https://img.lorlarix.example/players/P02.jpg", ((roster.adapter as GroupAdapter).getItem(1) as PlayerItem).getPlayer().imageurl)
        activity.tab(2)
        // The club's games appear without any request to the schedules endpoint during the test,
        // as the next line checks.
        assertEquals(5, activity.list(R.id.elScheduleRecyclerView).adapter!!.itemCount)
        assertFalse(feed.requests().any { "lorlarix/api/schedules" in it })
    }

    /**
     * Schedule tab: game rows, live score polling, and a game that opens live stats, after which
     * polling stops.
     */
    @Test
    fun scheduleShowsTheGamesPollsLiveScoresAndAGameOpensItsLiveStats() {
        val activity = openLorlarix()
        activity.tab(3)
        val games = activity.list(R.id.elScheduleRecyclerView)
        assertTrue(texts(at(games, 2)).containsAll(listOf("Alpha City", "Beta Town")))
        assertTrue(feed.requests().any { "lorlarix/api/results" in it })
        // Counts the live-score requests so far, so the count can be compared before and after a
        // wait.
        val live = { feed.requests().count { "service.ashx" in it } }
        val first = live()
        // Polling runs on a real Timer thread, so only wall-clock time advances it, and idle alone
        // would not. The short idle afterwards runs any replies the polls posted.
        Thread.sleep(6000)
        idle(200)
        assertTrue(live() > first)
        at(games, 2).tap()
        // Tapping the game row navigates to live stats, and the round name becomes the action bar
        // title.
        assertEquals(R.id.liveStatsPagerFragment, activity.destination)
        assertEquals("Round 3", activity.supportActionBar!!.title)
        idle(1000)
        // The HTML the WebView was given through loadDataWithBaseURL must name both teams and
        // contain no "header".
        val page = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        assertTrue(page, "ALPHA CITY - BETA TOWN" in page && "header" !in page)
        // While live stats is shown the schedule is no longer polling, so the count stays the same
        // over 11 seconds.
        val paused = live()
        Thread.sleep(11000)
        idle(200)
        assertEquals(paused, live())
    }

    @Test
    fun emptyLiveReplyStopsThePolling() {
        // The live-score endpoint answers with an empty games list.
        feed.fail("service.ashx", 200, body = "<games></games>")
        val activity = openLorlarix()
        activity.tab(3)
        // Waits until at least one poll has gone out. The second of sleep that follows gives its
        // reply time to be handled.
        FeedServerRule.await { feed.requests().count { "service.ashx" in it }.takeIf { it > 0 } }
        Thread.sleep(1000)
        idle(500)
        val first = feed.requests().count { "service.ashx" in it }
        Thread.sleep(6000)
        idle(200)
        // After the empty reply no further polls are sent during the next 6 seconds.
        assertEquals(first, feed.requests().count { "service.ashx" in it })
    }

    /** The first fragment of type [T] among the screen's pages. */
    private inline fun <reified T> MainActivity.page(): T =
        supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.filterIsInstance<T>().first()

    /**
     * Standings: the spinner chooses a group, and a row opens its club.
     */
    @Test
    fun standingsGroupChangesTheRowsAndARowOpensItsClub() {
        // The first group has no label.
        feed.fail("lorlarix/api/standings", 200, body = "<standings>" +
            "<group><standing><teamCode>ALP</teamCode><name>ALPHA CITY</name></standing><standing><teamCode>BET</teamCode><name>BETA TOWN</name></standing></group>" +
            "<group><group>Group B</group><standing><teamCode>BET</teamCode><name>BETA TOWN</name></standing><standing><teamCode>ZZZ</teamCode><name>OMEGA</name></standing></group></standings>")
        // The first group has two rows, and the second group, labelled Group B, has BETA TOWN and
        // OMEGA.
        val activity = openLorlarix()
        activity.tab(4)
        assertEquals(listOf("ALPHA CITY", "BETA TOWN"), texts(activity.list(R.id.elStandingsRecyclerView)))
        // Spinner index 1 is the second group, so the rows change to that group's two teams.
        activity.findViewById<Spinner>(R.id.elStandingsSpinner).setSelection(1)
        idle(500)
        assertEquals(listOf("BETA TOWN", "OMEGA"), texts(activity.list(R.id.elStandingsRecyclerView)))
        // The standings fragment is kept before navigating away, so it can be passed to
        // fetchStandings while its view is gone.
        val standings = activity.page<ELStandingsFragment>()
        row(activity.list(R.id.elStandingsRecyclerView), "BETA TOWN").tap()
        // The club opens on the same pager destination, and its team argument holds the club whose
        // code was tapped.
        assertEquals(R.id.lorlarixHomePagerFragment, activity.destination)
        assertEquals("BET", (activity.navController.currentBackStackEntry!!.arguments!!.getSerializable("team") as ELTeam).code)
        // A reply while the club is shown waits for the standings' next view.
        crashesFail { SportsRepository.fetchStandings(standings); idle(1000) }
        // Back on standings, the second group is still the one shown.
        activity.back()
        assertEquals(listOf("BETA TOWN", "OMEGA"), texts(activity.list(R.id.elStandingsRecyclerView)))
    }

    /**
     * Extras: each button reaches its screen, and the videos list is checked in order.
     */
    @Test
    fun extrasButtonsReachTheirScreensAndVideosPlayNewestFirst() {
        val activity = openLorlarix()
        activity.tab(5)
        activity.shown<View>(R.id.storiesButton).tap()
        // The stories button opens a list whose tid argument is lorlarix_stories.
        assertEquals("lorlarix_stories", activity.navController.currentBackStackEntry!!.arguments!!.getString("tid"))
        activity.back()
        activity.tab(0)
        // The home tab still shows its articles after returning from the stories screen.
        assertTrue(texts(activity.list(R.id.list)).contains("Οι ψηλοί κάνουν τη διαφορά"))
        activity.tab(5)
        activity.shown<View>(R.id.bloggersButton).tap()
        row(activity.findViewById(R.id.elListRecyclerView), "Ελένη Δοκιμή").tap()
        // A blogger row opens that blogger's list with tid 502. The two backs that follow return
        // to Extras.
        assertEquals("502", activity.navController.currentBackStackEntry!!.arguments!!.getString("tid"))
        activity.back()
        activity.back()
        activity.shown<View>(R.id.videosButton).tap()
        val videos = activity.findViewById<RecyclerView>(R.id.elVideosRecyclerView)
        // Video titles in the order the list shows them, newest first.
        assertEquals(listOf("Τα καλάθια της εβδομάδας", "Συνέντευξη αρχηγού", "Το καλύτερο κάρφωμα", "Παρασκήνιο ταξιδιού"), texts(videos))
        // The videos screen hides the bottom navigation.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottomNavigation).visibility)
        // Tapping a video makes the YouTube player visible.
        videos.getChildAt(0).tap()
        assertEquals(View.VISIBLE, activity.findViewById<YouTubePlayerView>(R.id.youTubePlayerView).visibility)
        // The videos fragment is kept before back, so the late fetch below can be given a fragment
        // whose view is gone.
        val videosScreen = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as ELVideosFragment
        activity.back()
        // A reply that comes after the screen is left finds no view.
        crashesFail { SportsRepository.instance.fetchYouTubeVideos(videosScreen); idle(1500) }
        // The Lorlarix tab has a EuroCup button that opens tid 63 and two buttons that open web
        // content.
        activity.tab(6)
        activity.shown<View>(R.id.euroCupButton).tap()
        assertEquals("63", activity.navController.currentBackStackEntry!!.arguments!!.getString("tid"))
        activity.back()
        for (button in listOf(R.id.formatButton, R.id.historyButton)) {
            activity.shown<View>(button).tap()
            assertEquals(R.id.webContentFragment, activity.destination)
            activity.back()
        }
    }

    /**
     * A club with an empty roster and a player with no name are both in the reply.
     */
    @Test
    fun emptyRosterClubIsKeptAndNamesWithoutLettersPass() {
        // The clubs reply: ALPHA CITY has an empty roster, and BETA TOWN has one player with an
        // empty name and one named "O'NEIL  JR.".
        feed.fail("lorlarix/api/teams", 200, body = "<clubs>" +
            "<club><code>ALP</code><name>ALPHA CITY</name><roster /></club>" +
            "<club><code>BET</code><name>BETA TOWN</name><roster><player><code>P1</code><name /></player><player><code>P2</code><name>O'NEIL  JR.</name></player></roster></club></clubs>")
        val activity = openLorlarix()
        activity.tab(2)
        // The club with no players is still listed.
        assertEquals(listOf("ALPHA CITY", "BETA TOWN"), texts(activity.list(R.id.elListRecyclerView)))
        row(activity.list(R.id.elListRecyclerView), "BETA TOWN").tap()
        activity.tab(1)
        // The name is recased word by word, and the apostrophe and the double space are kept:
        // "O'NEIL  JR." becomes "O'neil  Jr.". The player with an empty name does not stop the
        // roster from showing.
        assertTrue(texts(activity.list(R.id.elListRecyclerView)).toString(), "O'neil  Jr." in texts(activity.list(R.id.elListRecyclerView)))
    }

    /**
     * A schedule that holds only one game leaves the list empty, and the app stays on the Lorlarix
     * pager.
     */
    @Test
    fun scheduleWithASingleGameShowsNoRows() {
        feed.fail("lorlarix/api/schedules", 200, body = "<schedule><item><gamecode>G1</gamecode><name>Round 1</name><date>2026-01-01T20:00:00</date></item></schedule>")
        val activity = openLorlarix()
        activity.tab(3)
        assertEquals(R.id.lorlarixHomePagerFragment, activity.destination)
        assertEquals(emptyList<String>(), texts(activity.list(R.id.elScheduleRecyclerView)))
    }
}
