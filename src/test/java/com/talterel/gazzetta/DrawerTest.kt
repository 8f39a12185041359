/*
 * Tests the side drawer of MainActivity: its menu entries, the menu file it keeps in the app's
 * files directory, and the favourite-teams strip. open() opens the drawer and tap() clicks a
 * laid-out menu row by its text. Tests that need a prepared menu file or team list write it before
 * launch(), so it exists before the activity starts.
 */
package com.talterel.gazzetta

import android.content.Intent
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import feedserver.FeedServerRule
import java.io.File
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class DrawerTest {
    @get:Rule val feed = FeedServerRule()

    private val MainActivity.drawer get() = findViewById<DrawerLayout>(R.id.drawerLayout)
    private val MainActivity.entry get() = navController.currentBackStackEntry!!

    /**
     * Returns the activity so a tap can be chained after opening.
     */
    private fun MainActivity.open(): MainActivity = apply { drawer.openDrawer(GravityCompat.START); idle(500) }

    /**
     * Only rows currently attached to the RecyclerView are searched; first throws if no row
     * contains the title.
     */
    private fun MainActivity.tap(title: String) {
        val menu = findViewById<RecyclerView>(R.id.menuRecyclerView)
        (0 until menu.childCount).map(menu::getChildAt).first { title in texts(it) }.performClick()
        idle(1000)
    }

    @Test
    fun entriesOpenTheirScreenListOrLinkAndCloseTheDrawer() {
        val activity = launch().get()
        idle(4000)
        activity.open().tap("Live Scores")
        assertEquals(R.id.liveScoresFragment, activity.entry.destination.id)
        assertFalse(activity.drawer.isOpen)
        // Ποδόσφαιρο expands into its children, so Super League is tapped next without reopening
        // the drawer.
        activity.open().tap("Ποδόσφαιρο")
        activity.tap("Super League")
        assertEquals(R.id.articleListFragment, activity.entry.destination.id)
        // The submenu entry opens a list with tid 10010.
        assertEquals("10010", activity.entry.arguments!!.getString("tid"))
        activity.open().tap("gazzetta.gr")
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://www.gazzetta.gr/", link.action to link.dataString)
        // The settings button in the open drawer opens the settings screen.
        activity.open().findViewById<View>(R.id.settingsButton).performClick()
        idle(1000)
        assertEquals(R.id.settingsFragment, activity.entry.destination.id)
        // The menu button inside the open drawer closes it.
        activity.open().findViewById<View>(R.id.menuButton).performClick()
        idle(1000)
        assertFalse(activity.drawer.isOpen)
    }

    @Test
    fun invalidEntryIsLoggedAndClosesTheDrawer() {
        // A menu with one child of type video, which the drawer treats as an invalid entry.
        File(activityFiles(), "gazzetta_menu.json").writeText(
            """{"burger_menu":[{"enable":true,"name":"Menu","children":[{"enable":true,"name":"Ροή","type":"video"}]}]}"""
        )
        val activity = launch().get()
        idle(4000)
        activity.open().tap("Ροή")
        assertTrue(ShadowLog.getLogsForTag("BurgerMenu").any { "Invalid Menu Item: Ροή" in it.msg })
        assertFalse(activity.drawer.isOpen)
        // The invalid entry navigates nowhere, so home stays on top.
        assertEquals(R.id.homeArticlesFragment, activity.entry.destination.id)
    }

    @Test
    fun fetchedMenuAndTeamsSectionShowFromTheNextStart() {
        // The first launch fetches the menu and writes it to the files directory.
        launch()
        idle(4000)
        assertTrue(File(activityFiles(), "gazzetta_menu.json").exists())
        // A second launch shows the saved menu's six rows after only 500 ms of idling.
        val again = launch().get()
        idle(500)
        assertEquals(listOf("Αρχική", "Ροή ειδήσεων", "Βαθμολογίες", "Πρόγραμμα TV", "Ποδόσφαιρο", "Ομάδες"),
            texts(again.findViewById(R.id.menuRecyclerView)))
    }

    @Test
    fun aMenuFileThatCannotBeWrittenIsLoggedAndTheFetchCompletes() {
        // A directory at the menu file's path makes writing the file fail.
        File(activityFiles(), "gazzetta_menu.json").mkdirs()
        launch()
        idle(4000)
        assertTrue(ShadowLog.getLogsForTag("MenuHelpers").any { "could not be written" in it.msg })
        // lastMenuDate is still set, so the fetch finishes despite the failed write.
        assertTrue(GazzettaApp.sharedPrefs.getLong("lastMenuDate", 0L) > 0)
    }

    @Test
    fun teamStripShowsTheFavouriteTeamsAndOpensTheirFeedOrTheEditor() {
        // commit writes synchronously, so both team ids, separated by |, are stored before launch.
        GazzettaApp.sharedPrefs.edit().putString("myTeams", "201|202").commit()
        val activity = launch().get()
        idle(4000)
        val strip = activity.open().findViewById<RecyclerView>(R.id.myTeamsList)
        // Three children: one per favourite team and a last item that opens the team editor.
        assertEquals(3, strip.childCount)
        strip.getChildAt(0).performClick()
        idle(500)
        assertEquals(R.id.articleListFragment, activity.entry.destination.id)
        assertEquals("201", activity.entry.arguments!!.getString("tid"))
        activity.open().findViewById<RecyclerView>(R.id.myTeamsList).getChildAt(2).performClick()
        idle(500)
        assertEquals(R.id.editTeamsFragment, activity.entry.destination.id)
    }

    /**
     * The application's filesDir, the same directory the app's menu file lives in.
     */
    private fun activityFiles() = org.robolectric.RuntimeEnvironment.getApplication().filesDir
}
