/*
 * Robolectric tests that start MainActivity against the local feed server that FeedServerRule
 * runs, move the main looper's clock on with idle, and check what the splash, home list, bottom
 * tabs, drawer, coach mark and rating prompt leave on screen, in navigation state and in shared
 * preferences. Before each test the rule resets the server, the Realm store and
 * ContentRepository's in-memory state. Several tests launch the activity more than once, so that a
 * later launch in the same test sees what an earlier one stored.
 */
package com.talterel.gazzetta

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.onesignal.OneSignal
import com.onesignal.inAppMessages.internal.triggers.TriggerModelStore
import feedserver.FeedServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import smartdevelop.ir.eram.showcaseviewlib.GuideView

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class StartTest {
    /**
     * Before each test this starts the feed server if needed, resets it, deletes the Realm store
     * and clears ContentRepository's caches and flags.
     */
    @get:Rule val feed = FeedServerRule()

    /**
     * The 500 ms idle after the click lets the navigation and animations that the click posted run
     * before the next assertion reads the screen.
     */
    private fun MainActivity.tap(id: Int) = findViewById<View>(id).performClick().also { idle(500) }
    /**
     * Coach marks sit as direct children of the window's decor view, so only those children are
     * searched; this gives null when none is shown.
     */
    private fun MainActivity.guide() = (window.decorView as android.view.ViewGroup).let { d -> (0 until d.childCount).map(d::getChildAt).firstOrNull { it is GuideView } }

    @Test
    fun startShowsTheHomeListTabsAndMenuAfterTheSplash() {
        // get() returns the activity before any idling, so the logo overlay is still visible at
        // the next check.
        val activity = launch().get()
        assertTrue(activity.application is GazzettaApp)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.logoOverlay).visibility)
        idle(4000)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.logoOverlay).visibility)
        // The feed arrives from HTTP requests, so await keeps idling the main looper until the
        // list has any text, and fails after 10 s.
        val rows = FeedServerRule.await { texts(activity.findViewById<RecyclerView>(R.id.list)).takeIf { it.isNotEmpty() } }
        assertTrue(rows.toString(), "Ισόπαλο το ντέρμπι της πόλης" in rows)
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).menu
        assertEquals(listOf("Αρχική", "Τελευταία Νέα", "Οι ομάδες μου", "Εφημερίδες", "Plus"), List(tabs.size()) { tabs.getItem(it).title.toString() })
        assertTrue(texts(activity.findViewById(R.id.menuRecyclerView)).containsAll(listOf("Menu", "Live Scores", "Ποδόσφαιρο", "Μπάσκετ")))
        assertTrue(feed.requests().toString(), feed.requests().any { "gztfeeds/teams" in it } && feed.requests().any { "wcdn.mediagroup.example/feed/site" in it })
        // A first launch counts one open toward the rating prompt.
        assertEquals(1, GazzettaApp.sharedPrefs.getInt("ratingOpenCount", 0))
        assertEquals("1.0", GazzettaApp.sharedPrefs.getString("appLastLaunchVersion", null))
    }

    @Test
    fun tabsOpenTheirScreensAndPopBackToOnesOnTheStack() {
        val activity = launch().get()
        idle(4000)
        val bottomNav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        activity.tap(R.id.nav_latest)
        assertEquals(R.id.articleListFragmentRecentNews, activity.destination)
        assertEquals("Τελευταία Νέα", activity.supportActionBar!!.title)
        activity.tap(R.id.nav_plus)
        assertEquals(R.id.articleListFragmentPlus, activity.destination)
        assertEquals(R.id.nav_plus, bottomNav.selectedItemId)
        activity.tap(R.id.nav_latest)
        // Going from Plus to Latest leaves Home, not Plus, as the previous entry, so Plus was
        // popped first.
        assertEquals(R.id.homeArticlesFragment, activity.navController.previousBackStackEntry!!.destination.id)
        activity.tap(R.id.nav_my_teams)
        assertEquals(R.id.nav_my_teams, bottomNav.selectedItemId)
        // getBackStackEntry throws IllegalArgumentException when the destination is not on the
        // stack, so this line is itself the check.
        activity.navController.getBackStackEntry(R.id.myTeamsFragment)
        activity.tap(R.id.nav_home)
        assertEquals(R.id.homeArticlesFragment, activity.destination)
        // The Home tab pops everything above it.
        assertNull(activity.navController.previousBackStackEntry)
        activity.tap(R.id.nav_newspapers)
        assertEquals(R.id.newspapersFragment, activity.destination)
        // Newspapers opens its screen while the selected tab stays Home.
        assertEquals(R.id.nav_home, bottomNav.selectedItemId)
    }

    @Test
    fun showcaseShowsOnceAfterTheSplashThenTheNotificationPromptTrigger() {
        // An activity recreated during the splash runs none of its delayed screen work once destroyed.
        val rotated = launch()
        val old = rotated.get()
        idle(1000)
        // The activity is recreated 1000 ms in, while the splash is still running.
        rotated.recreate()
        idle(5000)
        // The destroyed instance's overlay image stays visible because none of its delayed work
        // ran.
        assertEquals(View.VISIBLE, old.findViewById<View>(R.id.logoOverlayImage).visibility)

        val activity = launch().get()
        idle(5000)
        val guide = activity.guide()!!
        assertEquals(listOf("Menu", "Από εδώ έχεις πρόσβαση σε όλες τις ενότητες του gazzetta."), texts(guide))
        // By the time the coach mark shows, the app has set the OneSignal trigger that the
        // notification prompt waits on.
        assertEquals("yes", OneSignal.services.getService(TriggerModelStore::class.java).get("ntf_prompt_android")!!.value)
        guide.performClick()
        assertNull(activity.guide())
        // After the coach mark is tapped away once, a later launch in the same test shows none.
        val again = launch().get()
        idle(5000)
        assertNull(again.guide())
    }

    @Test
    fun ratingPromptShowsOnceTheOpenCountIsReachedAndNotAfterDeclined() {
        // Presetting the count to 5 makes this launch reach the prompt threshold.
        GazzettaApp.sharedPrefs.edit().putInt("ratingOpenCount", 5).commit()
        val activity = launch().get()
        idle(7000)
        assertEquals(R.id.rateUsDialogFragment, activity.destination)
        // The rating dialog is the last child fragment of the nav host.
        val dialog = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last() as DialogFragment
        dialog.dialog!!.findViewById<View>(R.id.declinedButton).performClick()
        idle(500)
        assertEquals(R.id.homeArticlesFragment, activity.destination)
        val again = launch().get()
        idle(7000)
        // The decline is remembered, so the next launch stays on Home.
        assertEquals(R.id.homeArticlesFragment, again.destination)
    }

    @Test
    fun screensSetTheToolbarAndBottomBarAndBackClosesTheDrawerFirst() {
        val activity = launch().get()
        idle(4000)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        activity.tap(R.id.menu_icon)
        // Back with the drawer open only closes the drawer, and the destination stays Home.
        activity.onBackPressed()
        idle(500)
        assertFalse(drawer.isOpen)
        assertEquals(R.id.homeArticlesFragment, activity.destination)
        activity.tap(R.id.nav_plus)
        assertEquals("Plus", activity.supportActionBar!!.title)
        assertEquals("Plus", activity.getToolbarConfig()!!.title)
        activity.setBottomNavVisibleAnimated(false)
        idle(500)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottomNavigation).visibility)
        // The bar is shown again before going back, so the next checks do not depend on the hidden
        // state.
        activity.setBottomNavVisible(true)
        activity.onBackPressed()
        idle(500)
        assertEquals(R.id.homeArticlesFragment, activity.destination)
        // Back from Plus returns Home and selects the Home tab again.
        assertEquals(R.id.nav_home, activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId)
    }
}
