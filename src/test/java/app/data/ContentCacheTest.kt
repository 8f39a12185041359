/*
 * Drives ContentCache through ContentRepository fetches against the test feed server, then
 * backdates stored Feed rows or article dates in Realm to check the age rules: when a list is
 * withheld, when an article is fetched again, and what the delete calls keep. It also checks the
 * order of saved favourite teams, how team images are chosen, and that clearing team data empties
 * both team tables.
 */
package app.data

import app.feed.sync.ContentRepository
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.Feed
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.Objects.HomeBlock
import com.talterel.gazzetta.Objects.RankGroup
import com.talterel.gazzetta.Objects.Team
import com.talterel.gazzetta.Objects.TeamCategory
import feedserver.FeedServerRule
import feedserver.FeedServerRule.Companion.await
import io.realm.Realm
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentCacheTest {
    @get:Rule val feed = FeedServerRule()

    private val cache = ContentCache.instance
    private val realm get() = Realm.getDefaultInstance()
    private val results = CopyOnWriteArrayList<Any?>()

    /**
     * The Long factor keeps the product in Long: 8 days is 11,520 minutes, or 691,200,000 ms, and
     * an Int product would overflow past 35,791 minutes.
     */
    private fun minutesAgo(minutes: Int) = Date(System.currentTimeMillis() - minutes * 60_000L)

    /**
     * Realm allows writes only inside a transaction; the !! fails the test when no feed has the
     * key, whose form is id-feedType, as in "0-recentNews".
     */
    private fun age(compoundKey: String, minutes: Int) = realm.executeTransaction {
        it.where(Feed::class.java).equalTo("compoundKey", compoundKey).findFirst()!!.lastLoadDate = minutesAgo(minutes)
    }

    @Test
    fun aListOlderThan5MinutesIsWithheldFromADownloadingScreenAndAnArticleOlderThan12HoursIsFetchedAgain() {
        ContentRepository.fetchRecentNews { results.add(it) }
        ContentRepository.fetchArticleById("1003") { results.add(it) }
        await { results.takeIf { it.size == 2 } }
        assertEquals(14, cache.getArticlesFor(FeedType.recentNews, "0", true)!!.size)
        age("0-recentNews", 6)
        // With true as the last argument, a list loaded 6 minutes ago is past the 5-minute limit
        // and comes back null.
        assertNull(cache.getArticlesFor(FeedType.recentNews, "0", true))

        // 12 hours and 1 minute is just past the article's limit, so the next fetch goes to the
        // server and it sees two requests for the same node.
        age("1003-article", 12 * 60 + 1)
        ContentRepository.fetchArticleById("1003") { results.add(it) }
        assertEquals("1003", (await { results.getOrNull(2) } as Article).itemId)
        assertEquals(2, feed.requests().count { "app_node/1003" in it })
    }

    @Test
    fun oldArticleFeedsAndOldArticlesGoExceptTheHomeBlockOnes() {
        ContentRepository.fetchHomeArticles { results.add(it) }
        ContentRepository.fetchArticleById("1002") { results.add(it) }
        await { results.takeIf { it.size == 2 } }
        age("1002-article", 8 * 24 * 60)
        cache.deleteOldFeeds()
        // Only the home feed remains; the article's feed, aged 8 days, is deleted.
        assertEquals(listOf("0-home"), realm.where(Feed::class.java).findAll().map { it.compoundKey })

        realm.executeTransaction { r -> r.where(Article::class.java).findAll().forEach { it.date = minutesAgo(8 * 24 * 60) } }
        cache.deleteOldArticles()
        val blockArticles = realm.where(HomeBlock::class.java).findAll().flatMap { block -> block.articles.map { it.itemId } }
        // With every article dated 8 days back, the ones kept are exactly those some home block
        // references.
        assertEquals(blockArticles.toSet(), realm.where(Article::class.java).findAll().map { it.itemId }.toSet())
    }

    @Test
    fun myTeamsKeepTheirOrderTeamImagesFollowTheSportAndClearTeamDataEmptiesTheStore() {
        ContentRepository.fetchBootstrapData()
        await { feed.requests().size.takeIf { it == 1 && !ContentRepository.bootstrapStarted } }
        cache.saveMyTeams(cache.getTeamsByTids(listOf("205", "201", "203")))
        assertEquals(listOf("205", "201", "203"), cache.myTeams.map { it.tid })
        // With a sport given, score id 3101 yields the image of id 3001; with none, 3101 itself
        // names the file.
        assertEquals("https://www.sportsnews.example/images/teams/3001.png", cache.getTeamImage("3101", "", RankGroup.Sport.Football))
        assertEquals("https://www.sportsnews.example/images/teams/3101.png", cache.getTeamImage("3101", "", null))
        // A team stored with 3202 among its statsScoreIds and the queried name then supplies its
        // own image file.
        realm.executeTransaction { it.copyToRealmOrUpdate(Team("Όρνια", "209", "t209.png", statsScoreIds = "|3201|,|3202|", details = "|\$\$\$2\$\$\$3201.png|")) }
        assertEquals("t209.png", cache.getTeamImage("3202", "Όρνια", null))

        cache.clearTeamData()
        assertEquals(listOf(0, 0), listOf(realm.where(Team::class.java).findAll().size, realm.where(TeamCategory::class.java).findAll().size))
    }
}
