/*
 * Covers the sports data screens reached from the drawer: live scores, standings, match schedules,
 * highlights, the TV schedule, newspapers and TV videos. open() waits for startup, opens the
 * drawer and clicks the named entry; tests then read the texts under the nav host, click rows by
 * exact visible text through tapText, and check the destination's resource name, its arguments or
 * the last started intent. Tests that keep the ActivityController can pause, recreate or reopen
 * screens in one activity and then feed late results straight into fragments.
 */
package com.talterel.gazzetta.LiveScores

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.feed.sync.ContentRepository
import app.navigation.ViewIds
import com.google.android.material.tabs.TabLayout
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.R
import com.talterel.gazzetta.SchedulesHighlights.HighlightsFragment
import com.talterel.gazzetta.SchedulesHighlights.SchedulesFragment
import com.talterel.gazzetta.Standings.StandingsFragment
import com.talterel.gazzetta.crashesFail
import com.talterel.gazzetta.idle
import com.talterel.gazzetta.launch
import com.talterel.gazzetta.texts
import com.xwray.groupie.GroupAdapter
import datepicker.DatePickerItem
import feedserver.FeedServerRule
import java.util.Timer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class ScoresTest {
    @get:Rule val feed = FeedServerRule()

    /**
     * The default starts a new activity; passing an existing controller opens another entry in the
     * same activity.
     */
    private fun open(entry: String, controller: ActivityController<MainActivity> = launch()): MainActivity = controller.get().apply {
        idle(4000)
        findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        idle(500)
        val menu = findViewById<RecyclerView>(R.id.menuRecyclerView)
        (0 until menu.childCount).map(menu::getChildAt).first { entry in texts(it) }.performClick()
        idle(3000)
    }

    private fun MainActivity.shown() = texts(findViewById(R.id.nav_host_fragment))
    /**
     * Returns the destination's resource entry name, so it compares against strings such as
     * articleListFragment.
     */
    private fun MainActivity.dest() = resources.getResourceEntryName(navController.currentDestination!!.id)

    private fun MainActivity.tapText(text: String) {
        // isShown skips hidden views, so text inside a hidden tab or page cannot be matched.
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v else
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Climbs to the first ancestor with a click listener; throws if the text is not shown
        // anywhere under the nav host.
        generateSequence(find(findViewById(R.id.nav_host_fragment))) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idle(2000)
    }

    /**
     * Does not idle, so callers idle afterwards.
     */
    private fun MainActivity.pull(id: Int) {
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(findViewById(id)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * The current destination fragment: the activity's primary navigation fragment, then its
     * child's primary one.
     */
    private fun MainActivity.screen() = supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!

    /** Taps the day [days] from today on the date strip (today is its 31st day). */
    private fun MainActivity.pickDay(days: Int) {
        val strip = findViewById<RecyclerView>(R.id.dates_list)
        strip.scrollToPosition(30 + days)
        idle(200)
        strip.findViewHolderForAdapterPosition(30 + days)!!.itemView.performClick()
        idle(2000)
    }

    /**
     * Drains every started intent and returns the last one's data; last throws if nothing was
     * started.
     */
    private fun MainActivity.customTab() = generateSequence { shadowOf(this).nextStartedActivity }.last().dataString

    @Test
    fun liveScoresFilterBySportAndAMatchOpensItsLivePage() {
        val activity = open("Live Scores")
        assertTrue(activity.shown().containsAll(listOf("Όλα", "Ποδόσφαιρο", "Μπάσκετ", "Πρωτάθλημα | Ποδόσφαιρο", "Λίγκα Μπάσκετ | Μπάσκετ")))
        // Tab 2 is Μπάσκετ, so football competitions drop out.
        activity.findViewById<TabLayout>(R.id.fragment_tabs).getTabAt(2)!!.select()
        idle(500)
        assertFalse("Πρωτάθλημα | Ποδόσφαιρο" in activity.shown())
        assertTrue("Λίγκα Μπάσκετ | Μπάσκετ" in activity.shown())
        activity.tapText("Κένταυροι")
        assertEquals("webContentFragment", activity.dest())
        val args = activity.navController.currentBackStackEntry!!.arguments!!
        assertEquals("https://www.sportsnews.example/match/m9" to "Κένταυροι - Τιτάνες", args.getString("urlString") to args.getString("title"))
    }

    @Test
    fun savedSportTabStaysSelectedAndFiltersAfterAReload() {
        val activity = open("Live Scores")
        val tabs = activity.findViewById<TabLayout>(R.id.fragment_tabs)
        tabs.getTabAt(2)!!.select()
        activity.pull(R.id.swipe_refresh_layout)
        idle(2000)
        // Two livescore requests: the first load and the pull.
        assertEquals(2, feed.requests().count { "app_livescore" in it })
        assertEquals("Μπάσκετ", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        assertFalse("Πρωτάθλημα | Ποδόσφαιρο" in activity.shown())
    }

    @Test
    fun changedSportsKeepTheSelectedSportTabAndANewDateSelectsAll() {
        val activity = open("Live Scores")
        val tabs = activity.findViewById<TabLayout>(R.id.fragment_tabs)
        val selected = { tabs.getTabAt(tabs.selectedTabPosition)!!.text.toString() }
        tabs.getTabAt(2)!!.select()
        // A livescore reply with status 200 whose sports list holds only basketball and no
        // competitions.
        feed.fail("app_livescore", 200, 1, """{"competitions": [], "sports": [{"name": "Μπάσκετ", "id": 13}]}""")
        activity.pull(R.id.swipe_refresh_layout)
        idle(2000)
        // The sport tab stays on Μπάσκετ after the sports change.
        assertEquals("Μπάσκετ", selected())
        activity.pickDay(-7)
        tabs.getTabAt(1)!!.select()
        activity.pickDay(-1)
        // A new date selects Όλα again, even though tab 1 was chosen after the previous date.
        assertEquals("Όλα", selected())
    }

    @Test
    fun aPickedDayStaysSelectedAfterRotation() {
        val controller = launch()
        open("Live Scores", controller).pickDay(-1)
        controller.recreate()
        idle(2000)
        val strip = controller.get().findViewById<RecyclerView>(R.id.dates_list)
        // 61 positions, today at 30; after recreation only 29, one day back, is selected.
        assertEquals(listOf(29), (0 until 61).filter { ((strip.adapter as GroupAdapter).getItem(it) as DatePickerItem).isSelected })
    }

    @Test
    fun liveScoreTimerStaysStoppedWhenAResultArrivesAfterPause() {
        val controller = launch()
        val activity = open("Live Scores", controller)
        val fragment = activity.screen()
        activity.pull(R.id.swipe_refresh_layout)
        controller.pause()
        idle(2000)
        val timer = LiveScoresFragment::class.java.getDeclaredField("refreshTimer").apply { isAccessible = true }.get(fragment) as Timer
        // Timer.schedule throws IllegalStateException once a Timer is cancelled, so a failure here
        // shows the refresh timer stayed stopped.
        assertTrue(runCatching { timer.schedule(object : java.util.TimerTask() { override fun run() {} }, 1000) }.isFailure)
    }

    @Test
    fun standingsShowRowsAndZonesHideDrawsForBasketballAndARowOpensTheTeam() {
        val activity = open("Βαθμολογίες")
        // Zone labels and the column Ι show for the first league.
        assertTrue(activity.shown().containsAll(listOf("Πρωταθλητής", "Υποβιβασμός", "Ι", "Αετοί")))
        activity.findViewById<Spinner>(R.id.league_selector).setSelection(1)
        idle(2000)
        // Selecting the second league hides the Ι column.
        assertFalse("Ι" in activity.shown())
        val row = texts(activity.findViewById<RecyclerView>(R.id.ranking_recycler).getChildAt(0))
        // A standings row shows six texts.
        assertEquals(6, row.size)
        activity.tapText("Κένταυροι")
        assertEquals("articleListFragment", activity.dest())
        // A standings row opens that team's list with tid 205.
        assertEquals("205", activity.navController.currentBackStackEntry!!.arguments!!.getString("tid"))
    }

    @Test
    fun repliesThatArriveAfterTheScreenIsLeftShowWhenItIsBack() {
        val controller = launch()
        // All four screens are opened in one activity, so they stay on the back stack while Live
        // Scores is on top.
        val activity = open("Πρόγραμμα αγώνων", controller)
        activity.tapText("Πρωτάθλημα")
        val schedules = activity.screen() as SchedulesFragment
        open("Highlights", controller).tapText("Πρωτάθλημα")
        val highlights = activity.screen() as HighlightsFragment
        open("Βαθμολογίες", controller)
        val standings = activity.screen() as StandingsFragment
        open("Live Scores", controller)
        // Late replies are handed to screens that are no longer on top.
        crashesFail {
            ContentRepository.fetchLeagueSchedules(schedules, "301")
            ContentRepository.fetchLeagueHighlights(highlights, "8301")
            ContentRepository.fetchLeagues(standings)
            ContentRepository.fetchStandingsTable("301", standings)
            idle(2000)
        }
        activity.onBackPressed()
        idle(2000)
        // One back reaches standings, which shows the late table.
        assertTrue("Αετοί" in activity.shown())
        // Three more backs reach schedules, which shows the late round list.
        repeat(3) { activity.onBackPressed(); idle(1000) }
        assertTrue(activity.findViewById<Spinner>(R.id.roundSpinner).selectedItem.toString().startsWith("3η αγωνιστική"))
    }

    @Test
    fun schedulesPreselectTheLatestStartedRoundAndAMatchOpensItsRecapOrEventPage() {
        val activity = open("Πρόγραμμα αγώνων")
        activity.tapText("Πρωτάθλημα")
        val rounds = activity.findViewById<Spinner>(R.id.roundSpinner)
        // Round 3 is preselected as the latest started one.
        assertTrue(rounds.selectedItem.toString().startsWith("3η αγωνιστική"))
        rounds.setSelection(0)
        idle(1000)
        activity.tapText("Ταύροι")
        // In round 0 the match opens its video recap; in round 1 its event page.
        assertEquals("https://www.sportsnews.example/video/hlA2", activity.customTab())
        rounds.setSelection(1)
        idle(1000)
        activity.tapText("Ταύροι")
        assertEquals("https://www.sportsnews.example/match/m4", activity.customTab())
    }

    @Test
    fun highlightsShowOnePlayerPerVideo() {
        val activity = open("Highlights")
        activity.tapText("Πρωτάθλημα")
        val list = activity.findViewById<RecyclerView>(ViewIds.highlightsList)
        // Each item's WebView holds its player as HTML loaded with a base URL.
        val players = List(list.childCount) { shadowOf(list.getChildAt(it).findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data }
        // Extracts each playlist id, sorted, so the check does not depend on row order.
        assertEquals(listOf("hlA1", "hlA2"), players.map { Regex("data-playlist-id=\"(\\w+)\"").find(it)!!.groupValues[1] }.sorted())
        assertTrue(players.all { "data-integration-id=\"int-301\"" in it })
        val granted = mutableListOf<String>()
        list.getChildAt(0).findViewById<WebView>(R.id.webView).webChromeClient!!.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin() = Uri.EMPTY
            override fun getResources() = arrayOf(RESOURCE_PROTECTED_MEDIA_ID, RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
            override fun grant(resources: Array<String>) { granted += resources }
            override fun deny() {}
        })
        // Of the three requested resources only protected media is granted.
        assertEquals(listOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID), granted)
    }

    @Test
    fun tvScheduleSegmentsFilterTheDaysAndAPromotedMatchOpensTheLink() {
        val activity = open("Πρόγραμμα TV")
        val segments = activity.findViewById<SegmentedControl>(ViewIds.tvScheduleSegmentedControl)
        // Reads each day header's match count from the text in brackets.
        val counts = { activity.shown().mapNotNull { Regex("\\((\\d+) αγώνες\\)").find(it)?.groupValues?.get(1)?.toInt() } }
        // Segment 0 shows all seven days with their counts.
        assertEquals(listOf(2, 1, 0, 1, 0, 0, 0), counts())
        // Each other segment narrows the counts, for example segment 2 keeps one match on the
        // first day only.
        for ((segment, expected) in listOf(1 to listOf(1, 1, 0, 0, 0, 0, 0), 2 to listOf(1, 0, 0, 0, 0, 0, 0), 3 to listOf(0, 0, 0, 1, 0, 0, 0))) {
            segments.setSelectedSegment(segment)
            idle(500)
            assertEquals(expected, counts())
        }
        segments.setSelectedSegment(0)
        idle(500)
        activity.tapText("Ταύροι - Αετοί")
        // A promoted match opens a link that carries an affiliate tag.
        assertEquals("https://www.sponsor.example/live-betting?btag=AFFILIATE_TAG", activity.customTab())
    }

    @Test
    fun newspaperCoverOpensTheViewer() {
        val activity = open("Εφημερίδες")
        val sheet = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<com.talterel.gazzetta.Newspapers.NewspapersFragment>().first().dialog!!
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.flip_newspaper).visibility)
        sheet.findViewById<RecyclerView>(R.id.newspaper_list).getChildAt(0).findViewById<View>(R.id.newspaper_cover).performClick()
        idle(1000)
        val viewer = ShadowDialog.getLatestDialog()
        // The viewer is a new dialog, not the sheet, and it is showing.
        assertTrue(viewer !== sheet && viewer.isShowing)
    }

    @Test
    fun tvVideosLoadTheNextPageAtTheEndAndATapOpensTheArticle() {
        val activity = open("Gazzetta TV")
        val grid = activity.findViewById<RecyclerView>(R.id.fragment_recycler_view)
        // Scrolling to the last item makes the grid request the next page.
        grid.scrollToPosition(grid.adapter!!.itemCount - 1)
        idle(2000)
        val pages = feed.requests().filter { "get-gallery-items" in it }
        assertEquals(1, pages.count { "get-gallery-items/0/1/" in it })
        // The gallery page requests contain no duplicates, so one scroll loads each page only
        // once.
        assertEquals(pages.distinct(), pages)
        grid.scrollToPosition(0)
        idle(500)
        activity.tapText("Τα γκολ της αγωνιστικής")
        assertEquals("articleFragment", activity.dest())
        // A video opens the article screen with tid 0.
        assertEquals("0", activity.navController.currentBackStackEntry!!.arguments!!.getString("tid"))
    }
}
