/*
 * Checks how MainActivity handles push clicks and web links. Each test launches the activity,
 * delivers an intent through launch or newIntent, then checks the destination, the nodeId
 * argument, the outgoing intent from opened() and the node requests in the server log. Push
 * payloads are built as JSONObject values and passed to pushClick along with an optional link.
 */
package com.talterel.gazzetta

import android.content.Intent
import android.net.Uri
import feedserver.FeedServerRule
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinksTest {
    @get:Rule val feed = FeedServerRule()

    /**
     * Taken from the application shadow, so it sees activities started through any context of the
     * app; it yields null when nothing was started.
     */
    private fun opened() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun pushClickWithANodeIdFetchesTheNodeAndOpensTheArticle() {
        // Without a cached node 1001 the app has to request it from the server.
        feed.fail("gztfeeds/app_home", 503) // the Home list stays empty, so node 1001 is not cached
        val app = launch()
        idle(4000)
        app.newIntent(pushClick(JSONObject().put("node_id", "1001"), null))
        // Waits until the article screen is the destination.
        FeedServerRule.await { app.get().destination.takeIf { it == R.id.articleFragment } }
        assertTrue(feed.requests().any { "gztfeeds/app_node/1001" in it })
        assertEquals("1001", app.get().navController.currentBackStackEntry!!.arguments!!.getString("nodeId"))
    }

    @Test
    fun pushClickWithAnUnknownTypeOpensItsLinkInACustomTab() {
        val app = launch()
        idle(4000)
        // content_type poll is not opened in the app, so its link goes to a custom tab and home
        // stays on top.
        app.newIntent(pushClick(JSONObject().put("node_id", "1001").put("content_type", "poll"), "https://www.gazzetta.gr/poll/1001"))
        idle(500)
        assertEquals("https://www.gazzetta.gr/poll/1001", opened().dataString)
        assertEquals(R.id.homeArticlesFragment, app.get().destination)
    }

    @Test
    fun pushClickWithoutNodeIdAndTypeOpensTheFallbackLink() {
        val app = launch()
        idle(4000)
        // A payload with neither node_id nor content_type opens the fallback link.
        app.newIntent(pushClick(JSONObject().put("campaign", "weekend"), null))
        idle(500)
        assertEquals(Intent.ACTION_VIEW to "https://www.sportsnews.example", opened().let { it.action to it.dataString })
    }

    @Test
    fun deepLinkWithANodeIdOpensTheArticle() {
        val app = launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gazzetta.gr/football/1001/derby")))
        FeedServerRule.await { app.get().destination.takeIf { it == R.id.articleFragment } }
        assertEquals("1001", app.get().navController.currentBackStackEntry!!.arguments!!.getString("nodeId"))
        // A rotation restores the article; the link does not open it a second time.
        app.recreate()
        idle(1000)
        // The entry below the article is still home, so the restored article was not pushed a
        // second time on top.
        assertEquals(R.id.homeArticlesFragment, app.get().navController.previousBackStackEntry!!.destination.id)
    }

    @Test
    fun bareSiteRootLinkOpensNothing() {
        val app = launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gazzetta.gr/")))
        idle(4000)
        assertEquals(R.id.homeArticlesFragment, app.get().destination)
        // The site root starts no activity and requests no node.
        assertNull(opened())
        assertTrue(feed.requests().none { "app_node" in it })
    }
}
