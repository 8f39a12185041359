/*
 * Fetches article feeds through ContentRepository from the test feed server, waits for each result
 * callback, then reads the stored lists back from ContentCache by feed type and id. The tests pin
 * the home feed layout, the order of each list type, when a repeat is answered from the cache or
 * not requested, and the null results for an unknown article or one without audio.
 */
package app.feed.sync

import android.os.Looper.getMainLooper
import app.data.ContentCache
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.Objects.HomeBlock
import feedserver.FeedServerRule
import feedserver.FeedServerRule.Companion.await
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleFeedsTest {
    @get:Rule val feed = FeedServerRule()

    private val results = CopyOnWriteArrayList<String>()
    /**
     * Each result is the id the fetch was for, such as "0" for home and recent news, or the
     * category id.
     */
    private val callback = ResultCallback { results += it }

    /**
     * The !! fails the test when no list is cached for that type and id.
     */
    private fun ids(feedType: FeedType, tid: String) = ContentCache.instance.getArticlesFor(feedType, tid)!!.map { it.itemId }

    @Test
    fun homeFeedHasItsBlocksInPlaceAndARepeatWithin120sIsServedFromTheCache() {
        ContentRepository.fetchHomeArticles(callback)
        assertEquals("0", await { results.firstOrNull() })
        val items = ContentCache.instance.homeFeed.first
        // Home blocks sit at every third position from index 4, between ordinary articles.
        assertEquals(listOf(4, 7, 10, 13, 16), items.indices.filter { items[it] is HomeBlock })
        assertEquals(listOf("1001", "1003", "1005"), (items[7] as HomeBlock).articles.map { it.itemId })
        assertEquals(listOf("1004"), (items[13] as HomeBlock).articles.map { it.itemId })

        val requests = feed.requests().size
        ContentRepository.fetchHomeArticles(callback)
        // The cached answer arrives late: nothing after 900 ms of main-looper time, the second "0"
        // by 1000 ms, and no new server request.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900))
        assertEquals(1, results.size)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("0", "0"), results)
        assertEquals(requests, feed.requests().size)
    }

    @Test
    fun recentNewsAreTheNewestArticles() {
        ContentRepository.fetchRecentNews(callback)
        assertEquals("0", await { results.firstOrNull() })
        assertEquals(14, ids(FeedType.recentNews, "0").size)
        assertEquals("1001", ids(FeedType.recentNews, "0").first())
    }

    @Test
    fun categoryFeedHoldsThatCategoryNewestFirstAndIgnoreCacheFetchesAgain() {
        ContentRepository.fetchCategoryArticles(callback, "10", false)
        ContentRepository.fetchCategoryArticles(callback, "10/12", false)
        await { results.takeIf { it.size == 2 } }
        assertEquals(listOf("1001", "1003", "1005", "1007", "1009", "1011"), ids(FeedType.category, "10"))
        // The "10/12" list also holds 1004, 1008 and 1013, which "10" lacks.
        assertEquals(listOf("1001", "1003", "1004", "1005", "1007", "1008", "1009", "1011", "1013"), ids(FeedType.category, "10/12"))

        ContentRepository.fetchCategoryArticles(callback, "10", false)
        ContentRepository.fetchCategoryArticles(callback, "10", true)
        await { results.takeIf { it.size == 4 } }
        // Two requests for the first pair, none for the cached repeat, and one for the call
        // passing true, which skips the cache.
        assertEquals(3, feed.requests().size)
    }

    @Test
    fun bloggerArticlesAreTheAuthorsNewestAndATidInFlightIsNotRequestedAgain() {
        ContentRepository.fetchCategoryArticlesFromServer(callback, "501", true, 4)
        // Same call while the first is still in flight; across all three calls the server sees
        // only two requests.
        ContentRepository.fetchCategoryArticlesFromServer(callback, "501", true, 4)
        assertEquals("501", await { results.firstOrNull() })
        assertEquals(listOf("1001", "1005", "1007", "1009"), ids(FeedType.category, "501"))
        val loaded = ContentCache.instance.getLastLoadDate("501", FeedType.category)

        ContentRepository.fetchCategoryArticlesFromServer(callback, "501", true, 4)
        await { results.takeIf { it.size == 2 } }
        assertEquals(2, feed.requests().size)
        // The third call leaves the stored load date as it was.
        assertEquals(loaded, ContentCache.instance.getLastLoadDate("501", FeedType.category))
    }

    @Test
    fun queueFeedKeepsTheQueueOrder() {
        ContentRepository.fetchQueueArticles(callback, "7")
        assertEquals("7", await { results.firstOrNull() })
        // Queue order, not id order: 1013 comes between 1003 and 1001.
        assertEquals(listOf("1003", "1013", "1001"), ids(FeedType.nodequeue, "7"))
    }

    @Test
    fun articleByIdIsFetchedOnceThenCachedAndAnUnknownOneIsNull() {
        val articles = CopyOnWriteArrayList<Any?>()
        ContentRepository.fetchArticleById("1003") { articles += it }
        assertEquals("1003", (await { articles.firstOrNull() } as Article).itemId)
        ContentRepository.fetchArticleById("1003") { articles += it }
        // No await here: the cached article reaches the callback before fetchArticleById returns.
        assertEquals(2, articles.size)
        ContentRepository.fetchArticleById("999") { articles += it }
        await { articles.takeIf { it.size == 3 } }
        assertNull(articles[2])
        // One request per distinct id; the repeat for 1003 made none.
        assertEquals(listOf("GET www.sportsnews.example/gztfeeds/app_node/1003?=1003", "GET www.sportsnews.example/gztfeeds/app_node/999?=999"), feed.requests())
    }

    @Test
    fun relatedArticlesLeaveOutTheArticleItself() {
        val related = CopyOnWriteArrayList<List<Any>>()
        ContentRepository.fetchArticleInCategory("11", "1002") { related += it }
        // Related articles come from category 11, minus 1002 itself.
        assertEquals(listOf("1006", "1010", "1012", "1014"), await { related.firstOrNull() }.map { (it as Article).itemId })
    }

    @Test
    fun articleAudioGivesTheMp3UrlsOrNull() {
        val audio = CopyOnWriteArrayList<Any?>()
        ContentRepository.fetchArticleAudio("1003") { audio += it }
        ContentRepository.fetchArticleAudio("1001") { audio += it }
        // The two fetches may finish in either order, so contains is checked rather than
        // positions.
        await { audio.takeIf { it.size == 2 } }
        assertTrue(audio.contains(null))
        // Audio URLs are built on the feed.server system property, with an -a and a -b file for
        // the article.
        val voice = "${System.getProperty("feed.server")}/cdn.sportsnews.example/voice/1003"
        assertTrue(audio.contains(listOf("$voice-a.wav", "$voice-b.wav")))
    }
}
