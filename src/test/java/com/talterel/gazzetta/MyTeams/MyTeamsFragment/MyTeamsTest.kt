/*
 * Robolectric tests for the My Teams tab and its team editor. Favourite teams are stored in the
 * "myTeams" shared preference as tids joined by "|". Each test writes that value, launches
 * MainActivity and opens the tab. Helpers take the top fragment of the nav host and read its list:
 * the editor's list when the editor is shown, otherwise the My Teams list. Each row becomes its
 * texts, so the tests can compare what is shown, what is stored and the strip of chosen teams.
 */
package com.talterel.gazzetta.MyTeams.MyTeamsFragment

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.MyTeams.EditMyTeams.EditTeamsFragment
import com.talterel.gazzetta.MyTeams.EditMyTeams.TeamReorderCallback
import com.talterel.gazzetta.R
import com.talterel.gazzetta.destination
import com.talterel.gazzetta.idle
import com.talterel.gazzetta.launch
import com.talterel.gazzetta.texts
import feedserver.FeedServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2400dp")
class MyTeamsTest {
    /**
     * The article titles and team names asserted below come from this rule's feed.
     */
    @get:Rule val feed = FeedServerRule()

    /**
     * The titles shown for the team with tid 201, in order. The first title is shared with the
     * team with tid 202.
     */
    private val aetoi = listOf("Ισόπαλο το ντέρμπι της πόλης", "Η ενδεκάδα της αγωνιστικής", "Τα μυστικά της άμυνας", "Το μεσοεπιθετικό δίδυμο")
    private val lykoi = listOf("Ισόπαλο το ντέρμπι της πόλης", "Μεταγραφικό παρασκήνιο")

    /**
     * The last child fragment of the nav host is the destination on top, either My Teams or the
     * editor.
     */
    private val MainActivity.screen get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()
    /**
     * The editor lists its rows in R.id.list and My Teams lists them in R.id.recyclerView, so the
     * id is chosen by the type of the screen.
     */
    private val MainActivity.list get() = screen.requireView().findViewById<RecyclerView>(if (screen is EditTeamsFragment) R.id.list else R.id.recyclerView)
    /**
     * In the tests, the strip has one entry for each stored team the feed knows, followed by an
     * entry that opens the editor. With "201" the entry at index 1 opens the editor, and with
     * three teams it is index 3.
     */
    private val MainActivity.strip get() = screen.requireView().findViewById<RecyclerView>(R.id.myTeamsList)

    /** Starts the app with [tids] stored as the favourites and opens the My Teams tab. */
    private fun myTeams(tids: String): MainActivity {
        // commit() writes synchronously, so the value is stored before the app starts and reads
        // it.
        GazzettaApp.sharedPrefs.edit().putString("myTeams", tids).commit()
        val activity = launch().get()
        idle(4000)
        activity.findViewById<View>(R.id.nav_my_teams).performClick()
        idle(3000)
        return activity
    }

    /**
     * Only attached children are returned. The tall screen from the class's qualifier lets every
     * row lay out without scrolling.
     */
    private fun MainActivity.rows() = list.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /** My Teams as shown: the team headers and the article titles; the editor: its headers and team names. */
    private fun MainActivity.shown() = rows().map(::texts).filter { it.isNotEmpty() }.map { if (it.size > 2) it[1] else it[0] }

    /**
     * Clicks the nth row whose first text is [text] and throws if fewer rows match. A chosen team
     * is listed both under the editor's own section and under its category, and nth picks between
     * those rows.
     */
    private fun MainActivity.tap(text: String, nth: Int = 0) {
        rows().filter { texts(it).firstOrNull() == text }[nth].performClick()
        idle(1500)
    }

    /**
     * The longer idle lets My Teams reload its sections after the editor closes.
     */
    private fun MainActivity.back() = onBackPressed().also { idle(3000) }

    /**
     * Returns "" when no favourites have been stored.
     */
    private fun stored() = GazzettaApp.sharedPrefs.getString("myTeams", "")

    /**
     * Tapping Μπάσκετ opens its category, so Κένταυροι becomes tappable. The strip then holds two
     * teams and the edit entry, 3 children in all, and each team shows as a header followed by its
     * articles.
     */
    @Test
    fun teamsPickedInTheEditorShowAsTheStripAndASectionEachWithTheirLatestArticles() {
        val activity = myTeams("")
        activity.tap("Αετοί")
        activity.tap("Μπάσκετ")
        activity.tap("Κένταυροι")
        activity.back()
        assertEquals(3, activity.strip.childCount)
        assertEquals(listOf("Αετοί") + aetoi + "Κένταυροι" + listOf("Νίκη στην παράταση", "Οι ψηλοί κάνουν τη διαφορά",
            "Η ζώνη που δούλεψε", "Το πλάνο για τα πλέι οφ"), activity.shown())
    }

    /**
     * A team header opens that team's article list with its tid, and an article row opens the
     * article screen.
     */
    @Test
    fun teamRowOpensItsListArticleTheArticleScreenAndTheStripEditEntryTheEditor() {
        val activity = myTeams("201")
        activity.tap("Αετοί")
        assertEquals(R.id.articleListFragment, activity.destination)
        assertEquals("201", activity.navController.currentBackStackEntry!!.arguments!!.getString("tid"))
        activity.back()
        activity.rows().first { aetoi[2] in texts(it) }.performClick()
        idle(1000)
        assertEquals(R.id.articleFragment, activity.destination)
        activity.back()
        activity.strip.getChildAt(1).performClick()
        idle(1000)
        assertEquals(R.id.editTeamsFragment, activity.destination)
    }

    /**
     * With no stored value, the empty text shows first and the editor opens by itself within 500
     * ms. After back, the editor does not open again.
     */
    @Test
    fun withoutTeamsTheEmptyTextShowsTheEditorOpensOnceAndAPullShowsTheAlert() {
        val activity = launch().get()
        idle(4000)
        activity.findViewById<View>(R.id.nav_my_teams).performClick()
        idle(200)
        assertEquals(View.VISIBLE, activity.screen.requireView().findViewById<View>(R.id.emptyTeamsText).visibility)
        idle(500)
        assertEquals(R.id.editTeamsFragment, activity.destination)
        activity.back()
        assertEquals(R.id.myTeamsFragment, activity.destination)
        val pull = activity.screen.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // What the layout calls when a pull is released (a real pull's touches go to the list, whose
        // onRecyclerTouch turns the layout off until they end; its spinner ends as it is drawn).
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The pull shows an alert with the empty-teams message and an OK button, and the app stays
        // on My Teams.
        idle(500)
        assertEquals(listOf("Δεν έχετε επιλέξει ομάδες. Επιλέξτε τις ομάδες σας για να εμφανίζονται εδώ", "OK"),
            texts(ShadowDialog.getLatestDialog().window!!.decorView))
        assertEquals(R.id.myTeamsFragment, activity.destination)
    }

    /**
     * The editor lists its categories in feed order. Each tap writes the stored value at once: an
     * added tid is appended after the others, and a removed tid is dropped.
     */
    @Test
    fun editorListsTheCategoriesInFeedOrderAndATapAddsOrRemovesATeamAtOnce() {
        val activity = myTeams("")
        assertEquals(listOf("Οι Ομάδες Μου", "Ομάδες", "Αετοί", "Λύκοι", "Φοίνικες", "Ποδόσφαιρο", "Μπάσκετ"), activity.shown())
        activity.tap("Αετοί")
        assertEquals("201", stored())
        activity.tap("Μπάσκετ")
        activity.tap("Κένταυροι")
        assertEquals("201|205", stored())
        // Index 1 is the Αετοί row under its category. The row at index 0 sits in the editor's own
        // section at this point.
        activity.tap("Αετοί", 1)
        assertEquals("205", stored())
        activity.tap("Κένταυροι", 0)
        assertEquals("", stored())
        assertEquals(listOf("Οι Ομάδες Μου", "Ομάδες", "Αετοί", "Λύκοι", "Φοίνικες", "Ποδόσφαιρο", "Μπάσκετ", "Κένταυροι", "Τιτάνες", "Δελφίνια"), activity.shown())
        // The ?. is needed because header rows have no switch.
        assertFalse(activity.rows().any { it.findViewById<SwitchCompat>(R.id.toggleSwitch)?.isChecked == true })
        // A team shown in two categories is marked in both when added from one.
        activity.tap("Ποδόσφαιρο")
        activity.tap("Αετοί")
        // Αετοί now appears in three places: the editor's section, Ομάδες and Ποδόσφαιρο. Each of
        // its switches is checked.
        assertEquals(listOf(true, true, true), activity.rows().filter { texts(it).firstOrNull() == "Αετοί" }.map { it.findViewById<SwitchCompat>(R.id.toggleSwitch).isChecked })
    }

    /**
     * Position 0 of the editor list is its header, and positions 1 to 3 are the stored teams 201,
     * 202 and 205.
     */
    @Test
    fun aDragReordersTheStoredAndShownTeamsAndARemovalAfterItTakesTheRightTeam() {
        val activity = myTeams("201|202|205")
        activity.strip.getChildAt(3).performClick()
        idle(1000)
        val list = activity.list
        // onMove from position 1 to 3 swaps the two teams. The stored value "201|202|205" becomes
        // "205|202|201", so 202 stays in the middle.
        TeamReorderCallback(activity.screen as EditTeamsFragment).onMove(list, list.findViewHolderForAdapterPosition(1)!!, list.findViewHolderForAdapterPosition(3)!!)
        idle(500)
        assertEquals("205|202|201", stored())
        assertEquals(listOf("Οι Ομάδες Μου", "Κένταυροι", "Λύκοι", "Αετοί"), activity.shown().take(4))
        // The removal takes Κένταυροι, which is now first, leaving "202|201". After back, the
        // sections follow that order.
        activity.tap("Κένταυροι", 0)
        assertEquals("202|201", stored())
        activity.back()
        assertEquals(listOf("Λύκοι") + lykoi + "Αετοί" + aetoi, activity.shown())
    }

    @Test
    fun teamWithTwoArticlesShowsTwoRows() {
        assertEquals(listOf("Λύκοι") + lykoi, myTeams("202").shown())
    }

    /**
     * 203 has no articles, so it gets no section. 999 is not a known team. The strip still has
     * four entries.
     */
    @Test
    fun teamWithNoArticlesIsDroppedAndTheOthersStayFilledWhileAnUnknownTidIsLeftOut() {
        val activity = myTeams("203|999|201|202")
        assertEquals(listOf("Αετοί") + aetoi + "Λύκοι" + lykoi, activity.shown())
        assertEquals(4, activity.strip.childCount)
    }
}
