/*
 * Robolectric tests of the web-content screen: each opens it through NavDirections.webContent and
 * reads the HTML its WebView received through loadDataWithBaseURL. Fetched pages must arrive
 * stripped of their headers, menus, ads and footers. A format page opened a second time must come
 * from the cache without a second request, while an HTML string passes through unchanged.
 */
package com.talterel.gazzetta.ui

import android.webkit.WebView
import app.navigation.NavDirections
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.R
import com.talterel.gazzetta.idle
import com.talterel.gazzetta.launch
import feedserver.FeedServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebContentTest {
    @get:Rule val feed = FeedServerRule()

    /** Opens the web-content screen as its callers do and returns what its WebView was given. */
    private fun MainActivity.open(url: String, type: WebContentType): String {
        navController.navigate(NavDirections.webContent(url, type, "Τίτλος"))
        // The nav host's primary navigation fragment is the screen currently shown.
        val screen = { supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment?.view }
        // The page is loaded as data, so await polls until the shadow WebView records it.
        return FeedServerRule.await { screen()?.findViewById<WebView>(R.id.webView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data } }
    }

    @Test
    fun aGamePageShowsItsCleanedHtmlAndAnHtmlStringLoadsAsGiven() {
        val activity = launch().get()
        idle(2000)
        val game = activity.open("https://www.sportsnews.example/node/1147870", WebContentType.gameURL)
        assertTrue("Αετοί - Λύκοι 2-1" in game)
        // Header, menu, ad, footer and social parts of the served page must all be gone.
        assertFalse(listOf("topbar", "Κεφαλίδα", "Μενού", "Διαφήμιση", "Υποσέλιδο", "social.example").any { it in game })
        activity.onBackPressed()
        idle(1000)
        // Content of type HTMLString is handed to the WebView as given.
        assertEquals("<p>Ζωντανά</p>", activity.open("<p>Ζωντανά</p>", WebContentType.HTMLString))
    }

    @Test
    fun theFormatPageIsCleanedAndReopenedFromTheCacheWithoutARequest() {
        val activity = launch().get()
        idle(2000)
        val url = "https://www.sportsnews.example/basketball/lorlarix/competition"
        val first = activity.open(url, WebContentType.lorlarixFormatURL)
        assertTrue("Το σύστημα της διοργάνωσης" in first)
        assertFalse(listOf("Διαφήμιση", "Μενού", "Πλευρικό", "Αγώνες", "Ειδήσεις", "Υποσέλιδο").any { it in first })
        activity.onBackPressed()
        idle(1000)
        assertEquals(first, activity.open(url, WebContentType.lorlarixFormatURL))
        // The feed server counted one request for this page, so the second open was served from
        // the cache.
        assertEquals(1, feed.requests().count { "basketball/lorlarix/competition" in it })
    }
}
