/*
 * Checks that ContentRepository fetches still call back when the FeedServerRule server answers
 * with an error status or a body that is not the expected feed, and that error toasts are
 * throttled. Each callback appends to the shared results list, and await polls that list by index,
 * so the fetches in a test must run in the order written and each index matches the fetch that
 * produced it. feed.fail sets up the failure for a feed path before the request that should meet
 * it.
 */
package app.feed.sync

import android.os.Looper.getMainLooper
import app.comments.Comment
import app.data.ContentCache
import com.github.kittinunf.fuel.Fuel
import com.talterel.gazzetta.Objects.FeedType
import feedserver.FeedServerRule
import feedserver.FeedServerRule.Companion.await
import io.realm.Realm
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NetworkErrorsTest {
    @get:Rule val feed = FeedServerRule()

    /**
     * Thread-safe because callbacks may add from request threads while await reads on the test
     * thread. Index n holds the result of the n-th callback across the whole test.
     */
    private val results = CopyOnWriteArrayList<Any>()

    /**
     * Sends the home request synchronously through Fuel and returns the error half of the Result.
     * The !! requires a failure, so feed.fail must be set before each call.
     */
    private fun failedHomeRequest() = Fuel.request(FeedRequest.HomeFeed()).responseString().third.component2()!!

    @Test
    fun aFailedRefreshStillCallsBackKeepingTheCachedHomeAndAFailedLeagueListIsEmpty() {
        ContentRepository.fetchHomeArticles { results.add(it) }
        // The first fetch succeeds and fills ContentCache, giving the later failed refresh a
        // cached home to keep.
        await { results.firstOrNull() }
        val home = ContentCache.instance.homeFeed
        // Backdating lastLoadDate inside a Realm transaction makes the cached home look stale, so
        // the second fetch goes to the server. The three-request count at the end depends on this.
        Realm.getDefaultInstance().executeTransaction { home.second!!.lastLoadDate = Date(0) }
        feed.fail("app_home", 500)
        ContentRepository.fetchHomeArticles { results.add(it) }
        // The failed refresh still calls back, here with "0", instead of leaving the screen
        // waiting.
        assertEquals("0", await { results.getOrNull(1) })
        // The failure leaves the cached home articles in place rather than clearing them.
        assertEquals(home.first, ContentCache.instance.homeFeed.first)

        feed.fail("leagues_standing_list", 500)
        ContentRepository.fetchLeagues { results.add(it) }
        assertEquals(emptyList<Any>(), await { results.getOrNull(2) })
        // Three requests reached the server: two for home and one for leagues.
        assertEquals(3, feed.requests().size)
    }

    @Test
    fun aServerErrorToastsOnceIn15sAndAFailedConnectionToastsTheConnectionText() {
        feed.fail("app_home", 500, count = 1)
        val serverError = failedHomeRequest()
        // Two errors in a row, but the count below is 1 because the second call falls inside the
        // throttle window.
        repeat(2) { ContentRepository.showFuelError(serverError) }
        shadowOf(getMainLooper()).idle()
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("Το sportsnews.example δεν είναι διαθέσιμο προσωρινά.", ShadowToast.getTextOfLatestToast())

        // Moving the last toast time 16 s back puts it past the 15 s window named in the test, so
        // the next error may toast again.
        ContentRepository.lastErrorToastDate = Date(System.currentTimeMillis() - 16_000)
        // Status 0 is the case the test name calls a failed connection, which is why the
        // connection-problem text is expected below.
        feed.fail("app_home", 0)
        ContentRepository.showFuelError(failedHomeRequest())
        shadowOf(getMainLooper()).idle()
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("Πρόβλημα σύνδεσης.\nΔοκίμασε να συνδεθείς στο internet και ξαναπροσπάθησε.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEmptyCategoryAndAMalformedCommentsBodyStillCallBackWithEmptyLists() {
        // Category "99" has no articles on the test server. The callback still fires with the
        // category id, and the cache holds an empty list for it.
        ContentRepository.fetchCategoryArticles({ results.add(it) }, "99", false)
        assertEquals("99", await { results.firstOrNull() })
        assertEquals(0, ContentCache.instance.getArticlesFor(FeedType.category, "99")!!.size)

        // Status 200 with an HTML body stands for a malformed comments reply that cannot be
        // parsed.
        feed.fail("json_comments_new", 200, body = "<html>Service Unavailable</html>")
        ContentRepository.fetchComments(ListPositionCallback { comments, count -> results.add(comments to count) }, "1001")
        // The parse failure reaches the screen as an empty list and a count of 0 rather than no
        // callback.
        assertEquals(emptyList<Comment>() to 0, await { results.getOrNull(1) })
    }
}
