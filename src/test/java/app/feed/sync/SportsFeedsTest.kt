/*
 * Checks how ContentRepository and SportsRepository turn the FeedServerRule server's canned sports
 * feeds into model objects. Each test passes a callback that appends to a CopyOnWriteArrayList,
 * then awaits results by index, so calls must run in the written order. Some tests also read what
 * the fetch stored in ContentCache, Realm or shared preferences. Counting feed.requests() shows
 * which repeated calls were answered from memory instead of the network.
 */
package app.feed.sync

import app.data.ContentCache
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.Objects.Blogger
import com.talterel.gazzetta.Objects.ELStandingGroup
import com.talterel.gazzetta.Objects.Filter
import com.talterel.gazzetta.Objects.GazTvArticle
import com.talterel.gazzetta.Objects.LeagueHighlight
import com.talterel.gazzetta.Objects.LeagueScheduleDate
import com.talterel.gazzetta.Objects.LiveScore
import com.talterel.gazzetta.Objects.RankGroup
import com.talterel.gazzetta.Objects.TeamCategory
import com.talterel.gazzetta.SchedulesHighlights.LeagueScreenType
import feedserver.FeedServerRule
import feedserver.FeedServerRule.Companion.await
import io.realm.Realm
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SportsFeedsTest {
    @get:Rule val feed = FeedServerRule()

    /**
     * Shifts the current time by whole days, for example -1 gives the same clock time yesterday.
     */
    private fun daysFromNow(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }.time

    @Test
    fun bloggersAreTheAuthorsWithArticlesLatestFirst() {
        val bloggers = CopyOnWriteArrayList<List<Blogger>>()
        ContentRepository.fetchBloggers { bloggers += it }
        // Only authors that have articles are returned, ordered by their latest article, so the
        // tids come out as 501 then 502.
        assertEquals(listOf("501", "502"), await { bloggers.firstOrNull() }.map { it.tid })
    }

    @Test
    fun newspapersWithoutABackPageHaveNone() {
        val papers = CopyOnWriteArrayList<Map<String, Any>>()
        ContentRepository.fetchNewspapers { papers += it }
        val sport = await { papers.firstOrNull() }["sport"] as List<*>
        // The second sport newspaper has no back page, so its backUrl is null rather than a
        // made-up URL.
        assertEquals(listOf("https://www.sportsnews.example/newspapers/4001/back.jpg", null), sport.map { (it as com.talterel.gazzetta.Objects.Newspaper).backUrl })
        assertEquals(1, (papers[0]["political"] as List<*>).size)
    }

    @Test
    fun liveScoresAreTheDaysMatchesAndSportsAndTheSameDayWithin30sIsNotFetchedAgain() {
        val lists = CopyOnWriteArrayList<Pair<List<LiveScore>, List<Filter>>>()
        val screen = ListPairCallback { scores, filters -> lists += scores to filters }
        // Today's date selects the day's matches.
        ContentRepository.fetchLiveScoresForDate(screen, Date(), false)
        val (scores, filters) = await { lists.firstOrNull() }
        // One Filter per sport present that day, as name and number.
        assertEquals(listOf(Filter("Ποδόσφαιρο", 2), Filter("Μπάσκετ", 13)), filters)
        assertEquals(listOf("Πρωτάθλημα | Ποδόσφαιρο", "Λίγκα Μπάσκετ | Μπάσκετ"), scores.map { it.leagueString })
        // Inside the first league, the first match is live and the second is not.
        assertEquals(listOf(true, false), scores[0].matches.map { it.isLive })

        // A repeat for the same day within 30 s is answered without a request.
        ContentRepository.fetchLiveScoresForDate(screen, Date(), false)
        // Read without await, so that cached answer must reach the callback before
        // fetchLiveScoresForDate returns.
        assertEquals(lists[0], lists[1])
        // A different day is a new request, and yesterday's feed has only football.
        ContentRepository.fetchLiveScoresForDate(screen, daysFromNow(-1), false)
        assertEquals(listOf(Filter("Ποδόσφαιρο", 2)), await { lists.getOrNull(2) }.second)
        assertEquals(listOf("3-0", "1-1"), lists[2].first.single().matches.map { it.score })
        // Two requests for three calls show that the same-day repeat was not fetched.
        assertEquals(2, feed.requests().size)
    }

    @Test
    fun tvProgrammeFillsTheWeekAndARefetchAddsNoDuplicates() {
        // A plain counter; await polls it until each callback has run.
        var refreshed = 0
        ContentRepository.fetchTvSchedule { refreshed++ }
        await { refreshed.takeIf { it == 1 } }
        // The second fetch rebuilds the same week. The checks below fail if it appends days or
        // events a second time.
        ContentRepository.fetchTvSchedule { refreshed++ }
        await { refreshed.takeIf { it == 2 } }
        val days = ContentCache.instance.tvScheduleDates
        assertEquals(7, days.size)
        // Picks today by day of month; single throws if the refetch left two entries for it.
        val today = days.single { it.dayNumber == Calendar.getInstance().get(Calendar.DAY_OF_MONTH) }
        assertEquals(listOf("18:00", "20:30"), today.timeSlots.map { it.time })
        val match = today.timeSlots[0].events.single()
        assertEquals(listOf("Ταύροι", "Αετοί", "3004"), listOf(match.homeTeam, match.awayTeam, match.homeTeamSsId))
        assertEquals("https://www.arena.example/images/channels/sport1.png", match.channel!!.imageUrl)
        // Match 7003 must appear exactly once across all seven days, and it keeps the home/away
        // pair shown here.
        val split = days.flatMap { it.matches }.single { it.matchId == "7003" }
        assertEquals("Αετοί" to "Γλάροι", split.homeTeam to split.awayTeam)
    }

    @Test
    fun leagueListsCarryTheIdsTheirScreensUse() {
        val lists = CopyOnWriteArrayList<List<String>>()
        // One callback serves all three calls and records only the league ids, so each index holds
        // one call's list.
        val screen = ListQueryCallback { leagues -> lists += leagues.map { it.id } }
        ContentRepository.fetchLeagues(screen)
        assertEquals(listOf("301", "302", "303"), await { lists.firstOrNull() })
        // The schedules screen gets a subset of the full list (301, 302). The highlights screen
        // below gets its own ids (8301, 8302).
        ContentRepository.fetchLeaguesForScreen(screen, LeagueScreenType.schedules)
        assertEquals(listOf("301", "302"), await { lists.getOrNull(1) })
        ContentRepository.fetchLeaguesForScreen(screen, LeagueScreenType.highlights)
        assertEquals(listOf("8301", "8302"), await { lists.getOrNull(2) })
    }

    @Test
    fun scheduleTableHasTheRoundsInDateOrder() {
        val rounds = CopyOnWriteArrayList<List<LeagueScheduleDate>>()
        ContentRepository.fetchLeagueSchedules({ rounds += it }, "301")
        val table = await { rounds.firstOrNull() }
        assertEquals(listOf("1η αγωνιστική", "2η αγωνιστική", "3η αγωνιστική"), table.map { it.name })
        // Flattens every round's matches in order and maps finished to "1". The first four matches
        // are played and the last two are not.
        assertEquals(listOf("1", "1", "1", "1", "0", "0"), table.flatMap { it.schedules }.map { if (it.isFinished) "1" else "0" })
    }

    @Test
    fun highlightsComeByRoundWithTheIntegrationId() {
        val highlights = CopyOnWriteArrayList<List<LeagueHighlight>>()
        ContentRepository.fetchLeagueHighlights({ highlights += it }, "8301")
        // Each round lists its highlight ids in feed order (hlA2 before hlA1), grouped under the
        // round name.
        assertEquals(listOf(LeagueHighlight(listOf("hlA2", "hlA1"), "1η αγωνιστική"), LeagueHighlight(listOf("hlB1"), "2η αγωνιστική")),
            await { highlights.firstOrNull() })
        // The integration id is stored statically on LeagueHighlight by the fetch, so it reads
        // "int-301" after fetching 8301.
        assertEquals("int-301", LeagueHighlight.integrationId)
    }

    @Test
    fun standingsAreComputedFromThePlayedMatchesAndARepeatComesFromTheCache() {
        val tables = CopyOnWriteArrayList<List<RankGroup>>()
        val screen = ListConsumer { tables += it }
        ContentRepository.fetchStandingsTable("301", screen)
        val league = await { tables.firstOrNull() }.single()
        // Points come from the played matches, not from a standings feed, and rows are ordered by
        // points from 4 down to 1.
        assertEquals(listOf("3001" to 4, "3002" to 3, "3003" to 2, "3004" to 1), league.standings.map { it.teamId to it.points })
        // Only the top and bottom rows carry a zone. Rows without one give null through the safe
        // call.
        assertEquals(listOf("Πρωταθλητής", null, null, "Υποβιβασμός"), league.standings.map { it.zone?.zoneName })
        ContentRepository.fetchStandingsTable("302", screen)
        // League 302 gives points paired with draws, and every row reports -1 draws.
        assertEquals(listOf(2 to -1, 2 to -1, 1 to -1, 1 to -1), await { tables.getOrNull(1) }.single().standings.map { it.points to it.draws })
        ContentRepository.fetchStandingsTable("303", screen)
        val groups = await { tables.getOrNull(2) }
        assertEquals(listOf("Όμιλος Α", "Όμιλος Β"), groups.map { it.name })
        // League 303 comes back as two groups typed Groups rather than a single table.
        assertEquals(RankGroup.GroupType.Groups, groups[0].type)

        ContentRepository.fetchStandingsTable("301", screen)
        // Asking for 301 again returns a table equal to the first one.
        assertEquals(tables[0], await { tables.getOrNull(3) })
        // Three requests for four calls: the repeat of 301 came from the cache.
        assertEquals(3, feed.requests().size)
    }

    @Test
    fun lorlarixStandingsLeaveOutAGroupTheMapperCannotRead() {
        // Status 200 with a custom body replaces the standings feed. Per the test name, the second
        // group is one the mapper cannot read.
        feed.fail("lorlarix/api/standings", 200, body = "<standings><group><group>Group A</group><standing><teamCode>ALP</teamCode></standing>" +
            "<standing><teamCode>BET</teamCode></standing></group><group><group>Group B</group><standing><teamCode>ZZZ</teamCode></standing></group></standings>")
        val tables = CopyOnWriteArrayList<List<*>>()
        SportsRepository.fetchStandings { tables += it }
        // The unreadable group is dropped while the readable one is kept, instead of failing the
        // whole list.
        assertEquals(listOf("Group A"), await { tables.firstOrNull() }.map { (it as ELStandingGroup).group })
    }

    @Test
    fun tvGalleryPagesHold12VideosAndAPagePastTheEndIsEmpty() {
        val pages = CopyOnWriteArrayList<List<GazTvArticle>>()
        ContentRepository.fetchGazzettaTvArticles(0) { pages += it }
        val page = await { pages.firstOrNull() }
        // A page holds 12 videos.
        assertEquals(12, page.size)
        assertEquals("6001" to 1, page[0].nodeId to page[0].videoGallery.size)
        // The range is 3,500,000 to 3,700,000 ms before now, so the first video's date must land
        // about an hour ago (roughly 58 to 62 minutes).
        assertTrue(page[0].date.time in Date().time - 3_700_000..Date().time - 3_500_000)
        ContentRepository.fetchGazzettaTvArticles(2) { pages += it }
        // Page 2 is past the end of the feed and yields an empty list rather than no callback.
        assertEquals(emptyList<GazTvArticle>(), await { pages.getOrNull(1) })
    }

    @Test
    fun teamsBootstrapStoresTheTeamsAndEveryCallFetchesAgain() {
        ContentRepository.fetchBootstrapData()
        // Waits for one request and for bootstrapStarted to be false again, so the first run has
        // finished before the second starts.
        await { feed.requests().size.takeIf { it == 1 && !ContentRepository.bootstrapStarted } }
        ContentRepository.fetchBootstrapData()
        // Every call fetches again, so a second request is made even right after a successful one.
        await { feed.requests().size.takeIf { it == 2 && !ContentRepository.bootstrapStarted } }
        // Teams are looked up by their StatsScore id, which maps to the app's own tid.
        assertEquals("208", ContentCache.instance.getTeamByStatsScoreId("3005")!!.tid)
        assertEquals("202", ContentCache.instance.getTeamByStatsScoreId("3002")!!.tid)
        // A successful run records when the teams were last fetched.
        assertTrue(GazzettaApp.sharedPrefs.getLong("lastTeamsFetchDate", 0) > 0)
        // distinct is used because several teams can share a category tid in Realm.
        assertEquals(listOf("Promoted", "10", "11"), Realm.getDefaultInstance().where(TeamCategory::class.java).findAll().map { it.tid }.distinct())
        assertEquals(2, feed.requests().size)
    }

    @Test
    fun bestOfTheInternetIsKeptForTheScreens() {
        // No callback here: the result is polled from latestItems, and ifEmpty turns an empty list
        // into null so await keeps waiting.
        ContentRepository.fetchBestOfInternet()
        assertEquals(listOf("Ο σκύλος που φέρνει την μπάλα", "Το πιο μακρινό σουτ", "Χορός στην κερκίδα"),
            await { ContentRepository.latestItems.ifEmpty { null } }.map { it.title })
        assertNull(feed.requests().singleOrNull { !it.contains("wcdn.mediagroup.example/feed/site/25") })
    }
}
