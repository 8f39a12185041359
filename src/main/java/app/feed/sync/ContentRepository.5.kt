package app.feed.sync

import android.util.Log

import com.github.kittinunf.fuel.core.FuelError
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.Feed
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.Objects.Filter
import com.talterel.gazzetta.Objects.GazTvArticle
import com.talterel.gazzetta.Objects.HomeBlock
import com.talterel.gazzetta.Objects.League
import com.talterel.gazzetta.Objects.LeagueHighlight
import com.talterel.gazzetta.Objects.LeagueSchedule
import com.talterel.gazzetta.Objects.LeagueScheduleDate
import com.talterel.gazzetta.Objects.LiveScore
import com.talterel.gazzetta.Objects.Match
import com.talterel.gazzetta.Objects.Newspaper
import com.talterel.gazzetta.Objects.Photo
import com.talterel.gazzetta.Objects.RankGroup
import com.talterel.gazzetta.Objects.TVScheduleDate
import com.talterel.gazzetta.Objects.TeamRanking
import com.talterel.gazzetta.Objects.TeamZone
import com.talterel.gazzetta.Objects.TopTenGalleryDataItem
import com.talterel.gazzetta.Objects.Video
import com.talterel.gazzetta.SchedulesHighlights.LeagueScreenType

import io.realm.Realm

import app.comments.Comment

import app.ext.BooleanTypeAdapter
import app.ext.ErrorLogger
import app.ext.LocaleHelper
import app.ext.getBooleanDef
import app.ext.getIntDef
import app.ext.getListOrEmpty
import app.ext.getLongDef
import app.ext.getMapOrEmpty
import app.ext.getStringDef
import app.ext.parseDateSafe
import app.ext.runWhenRealmLoaded
import app.ext.stripHtmlTags
import app.ext.timeSince

import app.data.ContentCache

import th.copyIntoRealm

import ul.h_2
import ul.k1_2
import ul.v0_2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ContentRepository {

    val tag: String = ContentRepository::class.java.simpleName

    internal var commentInFlight = false
    internal var bootstrapStarted = false

    internal var requestedTids: HashSet<String> = HashSet()

    internal var lastFetchDate: Date = Date(0)

    var latestItems: List<Article> = emptyList()

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    internal val dateMap: MutableMap<String, Date> by lazy { LinkedHashMap<String, Date>() }
    internal val listsByDate: MutableMap<String, Pair<List<Newspaper>, List<Newspaper>>> by lazy {
        LinkedHashMap<String, Pair<List<Newspaper>, List<Newspaper>>>()
    }

    internal fun parseArticlesFrom(json: List<em.a_2>, feedType: FeedType = FeedType.category, categoryId: String = "0", splitIntoBlocks: Boolean = true) {
        Realm.getDefaultInstance().use { realm ->

            if (realm == null) {
                ErrorLogger.logError(tag, "Could not get a Realm Instance for $feedType")
                return
            }

            if (categoryId == "0" || feedType == FeedType.category || feedType == FeedType.nodequeue || feedType == FeedType.article || feedType == FeedType.home) {

                val compoundKey = "$categoryId-$feedType"

                var feed: Feed? = realm.where(Feed::class.java).g("compoundKey", compoundKey).j()

                // If the feed is empty, add it!
                if (feed == null) {
                    realm.runWhenRealmLoaded {
                        feed = realm.copyToRealm(Feed(compoundKey, categoryId, feedType, Date()))
                    }
                }

                val feedRef = feed

                if (feedRef == null) {
                    ErrorLogger.logError(tag, "Feed $compoundKey was nil, breaking operation. This should never happen.")
                    return
                }

                if (!feedRef.isValid) {
                    ErrorLogger.logError(tag, "Feed $compoundKey was invalid in Realm, breaking operation. This should never happen.")
                    return
                }

                realm.runWhenRealmLoaded(FeedArticlesWriter(splitIntoBlocks, feedRef, json, realm, feedType))
            } else {
                val errorMessage = "$tag: Tried to parse category/nodequeue feed but feedType was $feedType. Breaking operation."
                print(errorMessage)
                return
            }
        }

        Log.d(tag, "parseArticlesFrom: Finished parsing ${json.size} articles!")
    }

    internal fun parseComments(json: List<em.a_2>): List<Comment> {
        val allMap = mutableMapOf<String, Comment>()

        val topLevel = mutableListOf<Comment>()
        val replies = mutableListOf<Comment>()

        json.forEach {
            val cid = it.a("cid").getStringDef()
            val uid = it.a("uid").getStringDef()
            val body = it.a("body").getStringDef()
            val name = it.a("name").getStringDef()
            val date = it.a("created").getStringDef().toLong()
            val replyTo = it.a("reply_to").getStringDef()
            val likes = it.a("likes").getIntDef()
            val isLiked = it.a("userliked").getBooleanDef()

            val comment = Comment(cid, uid, body, name, Date(date * 1000), replyTo, likes, isLiked)

            (if (comment.replyTo.isEmpty()) topLevel else replies).add(comment)

            allMap[comment.commentId] = comment
        }

        for (reply in replies.toList()) {
            // Check in all replies first, then in top-level comments, to find the referenced ID.
            replies.firstOrNull { it.commentId == reply.replyTo }?.replies?.add(reply)
                    ?: topLevel.firstOrNull { it.commentId == reply.replyTo }?.replies?.add(reply)
        }

        return topLevel
    }

    internal fun parseGazTvArticles(json: List<em.a_2>) = json.map { obj ->
        val item = GazTvArticle(obj.a("node_id").getStringDef(),
                obj.a("title").getStringDef(),
                obj.a("date_str").getStringDef(),
                Date(obj.a("date_timestamp").getLongDef()),
                obj.a("desc").getStringDef(),
                obj.a("cat_title").getStringDef(),
                obj.a("cat_id").getStringDef(),
                obj.a("image").getStringDef(),
                obj.a("comments").getIntDef()
        )

        item.videoGallery.addAll(obj.a("videos").getListOrEmpty().map {
            Video(it.a("type").getStringDef(), it.a("video_id").getStringDef(), it.a("video_frame").getStringDef())
        })

        item
    }

    internal fun parseHomeBlockArticles(json: List<em.a_2>, homeArticles: HomeBlock, realm: Realm) {
        if (json.isNotEmpty()) {
            homeArticles.articles.t()
        }

        for (article in json) {
            val articleId = article.a("itemid").getStringDef()
            val title = article.a("title").getStringDef()
            val url = article.a("event_url").getStringDef()
            val link = article.a("link").getStringDef()
            val thumbnail = article.a("imageurl").getStringDef()
            val text = stripHtmlTags(article.a("intro").getStringDef()).replace("&nbsp;", "")
            val desc = article.a("description").getStringDef()
            val category = article.a("category").getStringDef()
            val catId = article.a("category_id").getStringDef()
            val dateString = article.a("date").getStringDef()
            val dateStr = article.a("date_str").getStringDef()
            val externalLink = article.a("external_link").getStringDef()
            val commentCount = article.a("commentcount").getIntDef()
            val commentsEnabled = article.a("commentsEnaabled").b() ?: true
            val author = article.a("author").getStringDef()
            val author_id = article.a("author_id").getStringDef()
            val isLive = article.a("livestatus").l(0)
            val matchScore = article.a("match_score").getStringDef()
            val lorlarixGameCode = article.a("lorlarix_gamecode").getStringDef().trim()
            val type = article.a("type").j() ?: "article"
            val parentIds = article.a("parent_ids").getStringDef()
            val teamIds = article.a("teams").getStringDef()
            val isNative = article.a("isNative").getBooleanDef()
            val hasAudio = article.a("hasvoice").getBooleanDef()


            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocaleHelper.currentLocale()).parseDateSafe(dateString) ?: Date()

            val params: Map<String, Any> = mapOf("itemId" to articleId,
                    "type" to if (type == "entertainment" || type == "gallery") "article" else type,
                    "title" to title,
                    "link" to link,
                    "imageURL" to thumbnail,
                    "eventUrl" to url,
                    "intro" to text,
                    "articleDescription" to desc,
                    "category" to category,
                    "categoryId" to catId,
                    "date" to date,
                    "dateString" to dateStr,
                    "externalLink" to externalLink,
                    "commentCount" to commentCount,
                    "commentsEnabled" to commentsEnabled,
                    "author" to author,
                    "author_id" to author_id,
                    "isLive" to isLive,
                    "gameScore" to matchScore,
                    "lorlarixGameCode" to lorlarixGameCode,
                    "parentIds" to parentIds,
                    "teamIds" to teamIds,
                    "isNative" to isNative,
                    "hasAudio" to hasAudio
            )

            val item = copyIntoRealm(Article().setValuesFrom(params), realm) as Article

            // Galleries
            val photoGallery = article.a("photogallery").getListOrEmpty()
            val insideArticleGallery = article.a("insidearticlegallery").getListOrEmpty()
            val topTenGallery = article.a("topTenGallery").getListOrEmpty()

            val photoGalleryData = photoGallery.map {
                Photo(it.a("imageurl").getStringDef(), it.a("alttext").j())
            }

            val videoGalleryData = insideArticleGallery.map {
                Video(it.a("scheme").getStringDef(), it.a("video_id").getStringDef(), it.a("url").getStringDef())
            }

            val topTenGalleryData = topTenGallery.mapIndexed { index, it ->
                TopTenGalleryDataItem(it.a("title").getStringDef(), it.a("imageUrl").getStringDef(), it.a("description").getStringDef(), (topTenGallery.size - index).toString())
            }

            item.photogallery.t()
            item.videogallery.t()
            item.topTenGallery.t()

            item.photogallery.addAll(photoGalleryData)
            item.videogallery.addAll(videoGalleryData)
            item.topTenGallery.addAll(topTenGalleryData)

            homeArticles.articles.add(item)
        }

    }

    internal fun parseHighlights(response: em.a_2): List<LeagueHighlight> {
        val integrationId = response.a("integration_id").getStringDef()

        LeagueHighlight.integrationId = integrationId

        return response.a("rounds").getListOrEmpty().map { round ->
            val day = round.a("round").getStringDef()
            val videoIds = round.a("video_ids").getListOrEmpty().map { it.getStringDef() }

            LeagueHighlight(videoIds, day)
        }
    }

    internal fun parseLeagueSchedules(response: em.a_2): List<LeagueScheduleDate> {
        val schedule = mutableListOf<LeagueScheduleDate>()

        LocaleHelper.currentLocale()

        // Format for d8 timestamp
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).apply {
            // Strict parsing
            isLenient = false
        }

        // Loop through rounds within array
        response.getListOrEmpty().forEach { round ->
            var roundTitle = round.a("round").getStringDef()

            if (roundTitle.contains("empty")) {
                roundTitle = ""
            }

            round.a("dates").getListOrEmpty().forEach {
                val roundDate = it.a("date").getStringDef()   // format: yyyy-MM-dd

                val d8 = dateFormat.parseDateSafe(roundDate) ?: Date()

                // Shift the parsed date by four hours
                val roundDate8 = Date(d8.time + 14400000L)

                val matches = it.a("matches").getListOrEmpty().map { el ->
                    LeagueSchedule(
                            el.a("id").getStringDef(),
                            el.a("league_id").getStringDef(),
                            el.a("match_title").getStringDef(),
                            el.a("home_team").getStringDef(),
                            el.a("event_url").getStringDef(),
                            el.a("home_team_id").getStringDef(),
                            el.a("home_team_uri").j(),
                            el.a("away_team").getStringDef(),
                            el.a("away_team_id").getStringDef(),
                            el.a("away_team_uri").j(),
                            el.a("score").getStringDef(),
                            el.a("date").getStringDef(),
                            el.a("sport").getStringDef(),
                            el.a("recup_url").getStringDef(),
                            el.a("played").getStringDef()
                    )
                }

                Log.d(tag, "parseLeagueSchedules: Adding round with name $roundTitle | D8: $roundDate8 | From d8str: $roundDate")

                schedule.add(LeagueScheduleDate(roundTitle, roundDate8, matches))
            }
        }

        if (schedule.size > 1) {
            schedule.sortWith(LeagueScheduleDateComparator())
        }

        return schedule
    }

    internal fun parseLeagues(response: em.a_2, type: LeagueScreenType): List<League> {
        return response.getListOrEmpty().map {
            // league_tid for schedules, highlight_nid for highlights
            val id = when (type) {
                LeagueScreenType.schedules -> it.a("league_tid")
                else -> it.a("highlight_nid")
            }

            League(id.getStringDef(),
                    it.a("league_name").getStringDef(),
                    it.a("league_logo").getStringDef())
        }

    }

    internal fun parseFilters(json: List<em.a_2>): List<Filter> {
        return json.map { filter ->
            Filter(filter.a("name").getStringDef(), filter.a("id").d() ?: -1)
        }
    }

    internal fun parseLiveScores(json: List<em.a_2>): List<LiveScore> {
        val gson = fb.e_2()
                .d("yyyy-MM-dd HH:mm:ss")
                .c(Boolean::class.javaPrimitiveType, BooleanTypeAdapter())
                .b()

        return json.map { obj ->

            val league = obj.a("league").getStringDef()
            val sport = obj.a("sport").getStringDef()
            val sportId = obj.a("sport_id").getIntDef()

            val matches = obj.a("matches").getListOrEmpty().map {
                gson.h(it.n(), Match::class.java) as Match
            }

            LiveScore(league, sport, sportId, matches)
        }
    }

    fun fetchNewspapersForDate(sender: ListPairCallback, date: Date, forceRefresh: Boolean) {
        val dateStr = dateFormat.format(date)

        val oldDate = dateMap[dateStr] ?: Date(0)

        if (!forceRefresh && listsByDate.isNotEmpty() &&
                -oldDate.timeSince() <= 30L) {

            val pair = listsByDate[dateStr]

            sender.onNewspapersLoaded(pair?.first ?: emptyList(), pair?.second ?: emptyList())
            return
        }

        var sport = emptyList<Newspaper>()
        var political = emptyList<Newspaper>()

        val request = a6.a_2.c.b(FeedRequest.NewspapersByDateFeed(dateStr))

        d6.b_2.a(request).n("", "").o(LiveScoresCallback(sender, sport, political, dateStr))
    }

    fun fetchNewspapers(sender: MapConsumer) {
        var newspapers = emptyMap<String, List<Newspaper>>()

        val request = a6.a_2.c.b(FeedRequest.NewspapersFeed())

        d6.b_2.a(request).n("", "").o(NewspapersResponseHandler(sender, newspapers))
    }

    internal fun parseNewspapers(json: em.a_2): Map<String, List<Newspaper>> {
        return mapOf(
                "sport" to json.a("sport").getListOrEmpty().map { parseNewspaper(it) },
                "political" to json.a("political").getListOrEmpty().map { parseNewspaper(it) }
        )
    }

    internal fun parseStandings(response: em.a_2, leagueId: String): List<RankGroup> {
        val obj = response.getListOrEmpty().first { !it.a("league_labels").m() }

        val labels = obj.a("league_labels")
        val sportId = obj.a("league_header").a("sport_id").d() ?: -1

        val position = labels.a("posittion_label").getStringDef()
        val team = labels.a("team_label").getStringDef()
        val matches = labels.a("team_match_played_label").getStringDef()
        val wins = labels.a("team_wins_label").getStringDef()
        val loses = labels.a("team_loses_label").getStringDef()
        val points = labels.a("team_points_label").getStringDef()
        val draws = labels.a("team_drows_label").getStringDef()

        // Case 1 - contest_teams with group_name & league_details (with sub-groups)
        if (response.getListOrEmpty().first().a("league_details").getListOrEmpty().isNotEmpty()) {
            return response.getListOrEmpty().map { leagueObj ->
                leagueObj.a("league_details").getListOrEmpty().map {
                    val zonesJson = it.a("zones").g()
                    val mappedZones = zonesJson?.map { teamZone ->
                        TeamZone(teamZone.a("zone_name").getStringDef(),
                                teamZone.a("zone_colour").getStringDef().ifBlank { teamZone.a("zone_color").getStringDef() })
                    }


                    val zones = mappedZones?.filter { !it.zoneColor.isBlank() }

                    val group = it.a("group_name").getStringDef()

                    val teams = it.a("teams").getListOrEmpty().map { teamObj ->
                        val teamId = teamObj.a("team_id").getStringDef()
                        val teamName = teamObj.a("team_name").getStringDef()
                        val matchesPlayed = teamObj.a("team_match_played").getIntDef()
                        val numWins = teamObj.a("team_wins").getIntDef()
                        val numDraws = teamObj.a("team_drows").l(-1)
                        val numLoss = teamObj.a("team_loses").getIntDef()
                        val teamPoints = teamObj.a("team_points").getIntDef()
                        val teamZone: TeamZone? = zones?.firstOrNull {
                            it.zoneName == teamObj.a("team_zone").getStringDef()
                        }
                        TeamRanking(teamId, teamName, teamZone, matchesPlayed, numWins, numDraws, numLoss, teamPoints)
                    }

                    RankGroup(leagueId,
                            group,
                            teams,
                            RankGroup.GroupType.Groups,
                            RankGroup.Sport.initFromSportId(sportId),
                            position,
                            team,
                            matches,
                            wins,
                            draws,
                            loses,
                            points)
                }
            }.flatten()
        }

        if (response.getListOrEmpty().isNotEmpty()) {

            // Case 2. - contest_teams with league_header & league_teams
            return response.getListOrEmpty().map { leagueObj ->
                val groupName = (leagueObj.a("league_header").a("standing_name").j()
                        ?: " --- ")
                val groupLeagueId = (leagueObj.a("league_id").getStringDef())

                val zonesJson = leagueObj.a("league_zones").g()
                val mappedZones = zonesJson?.map { teamZone ->
                    TeamZone(teamZone.a("zone_name").getStringDef(),
                            teamZone.a("zone_colour").getStringDef().ifBlank { teamZone.a("zone_color").getStringDef() })
                }

                val zones = mappedZones?.filter { !it.zoneColor.isBlank() }

                val teams = leagueObj.a("league_teams").getListOrEmpty().map { teamObj ->
                    val teamId = teamObj.a("team_id").getStringDef()
                    val teamName = teamObj.a("team_name").getStringDef()
                    val matchesPlayed = teamObj.a("team_match_played").getIntDef()
                    val numWins = teamObj.a("team_wins").getIntDef()
                    val numDraws = teamObj.a("team_drows").l(-1)
                    val numLoss = teamObj.a("team_loses").getIntDef()
                    val teamPoints = teamObj.a("team_points").getIntDef()
                    val teamZone: TeamZone? = zones?.firstOrNull {
                        it.zoneName == teamObj.a("team_zone").getStringDef()
                    }
                    TeamRanking(teamId, teamName, teamZone, matchesPlayed, numWins, numDraws, numLoss, teamPoints)
                }

                listOf(RankGroup(groupLeagueId,
                        groupName,
                        teams,
                        RankGroup.GroupType.Single,
                        RankGroup.Sport.initFromSportId(sportId),
                        position,
                        team,
                        matches,
                        wins,
                        draws,
                        loses,
                        points))
            }.flatten()
        }

        return emptyList()
    }

    internal fun parseTvSchedules(response: em.a_2) {

        // Clear all schedules in database before starting to parse
        try {
            val realm = Realm.getDefaultInstance()

            val schedules = realm.where(TVScheduleDate::class.java).i()

            realm.runWhenRealmLoaded(TvSchedulesCleaner(realm, schedules))

            val elements = response.getMapOrEmpty()

            val format = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")

            elements.entries.forEach {
                val park = it.key
                val obj = it.value

                if (park == "filters") {
                    return@forEach
                }

                realm.runWhenRealmLoaded(TvScheduleWriter(obj, park, realm, format))
            }

            realm.close()

        } catch (e: Exception) {
            Log.e(tag, "parseTvSchedulesFrom: Could not get a Realm Instance", e)
        }


    }

    internal fun parseBlockArticles(jsonArray: List<em.a_2>, feedType: FeedType, categoryId: String): List<Article> {
        val articles = mutableListOf<Article>()

        if (categoryId == "0" || feedType == FeedType.category || feedType == FeedType.nodequeue
                || feedType == FeedType.article || feedType == FeedType.relatedArticles) {

            for (articleObj in jsonArray) {

                if (!articleObj.a("html").m() || !articleObj.a("block").m())
                    continue

                val articleId = articleObj.a("itemid").getStringDef()
                val title = articleObj.a("title").getStringDef()
                val url = articleObj.a("link").getStringDef()
                val thumbnail = articleObj.a("imageurl").getStringDef()
                val text = stripHtmlTags(articleObj.a("intro").getStringDef()).replace("&nbsp;", "", ignoreCase = true)
                val desc = articleObj.a("description").getStringDef()
                val category = articleObj.a("category").getStringDef()
                val catId = articleObj.a("category_id").getStringDef()
                val dateString = articleObj.a("date").getStringDef()
                val dateStr = articleObj.a("date_str").getStringDef()
                val externalLink = articleObj.a("external_link").getStringDef()
                val commentCount = articleObj.a("commentcount").getIntDef()
                val commentsEnabled = articleObj.a("commentsEnabled").b() ?: true
                val author = articleObj.a("author").getStringDef()
                val author_id = articleObj.a("author_id").getStringDef()
                val liveLink = articleObj.a("coveritlive").getStringDef()
                val liveStats = articleObj.a("livestats").getStringDef()
                val liveStream = articleObj.a("live_stream").getStringDef()
                val isLive = articleObj.a("livestatus").b() ?: false
                val eventUrl = articleObj.a("event_url").getStringDef()
                val matchScore = articleObj.a("match_score").getStringDef()
                val lorlarixGameCode = articleObj.a("lorlarix_gamecode").getStringDef().trim()
                val type = articleObj.a("type").j() ?: "article"
                val parentIds = articleObj.a("parent_ids").getStringDef()
                val teamIds = articleObj.a("teams").getStringDef()
                val isNative = articleObj.a("is_native").getBooleanDef()
                val hasAudio = articleObj.a("hasvoice").getBooleanDef()

                val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocaleHelper.currentLocale()).parseDateSafe(dateString) ?: Date()

                val params: Map<String, Any> = mapOf("itemId" to articleId,
                        "type" to type,
                        "title" to title,
                        "link" to url,
                        "imageURL" to thumbnail,
                        "eventUrl" to eventUrl,
                        "intro" to text,
                        "articleDescription" to desc,
                        "category" to category,
                        "categoryId" to catId,
                        "date" to date,
                        "dateString" to dateStr,
                        "externalLink" to externalLink,
                        "commentCount" to commentCount,
                        "commentsEnabled" to commentsEnabled,
                        "author" to author,
                        "author_id" to author_id,
                        "liveLink" to liveLink,
                        "isLive" to isLive,
                        "gameScore" to matchScore,
                        "lorlarixGameCode" to lorlarixGameCode,
                        "parentIds" to parentIds,
                        "teamIds" to teamIds,
                        "isNative" to isNative,
                        "hasAudio" to hasAudio
                )

                val item = Article().setValuesFrom(params)

                // Galleries
                val photoGallery = articleObj.a("photogallery").getListOrEmpty()
                val insideArticleGallery = articleObj.a("insidearticlegallery").getListOrEmpty()
                val topTenGallery = articleObj.a("topTenGallery").getListOrEmpty()

                val photoGalleryData = photoGallery.map {
                    Photo(it.a("imageurl").getStringDef(), it.a("alttext").j())
                }

                val videoGalleryData = insideArticleGallery.map {
                    Video(it.a("scheme").getStringDef(), it.a("video_id").getStringDef(), it.a("url").getStringDef())
                }
                val topTenGalleryData = topTenGallery.mapIndexed { index, it ->
                    TopTenGalleryDataItem(it.a("title").getStringDef(), it.a("imageUrl").getStringDef(), it.a("description").getStringDef(), (topTenGallery.size - index).toString())
                }

                item.photogallery.addAll(photoGalleryData)
                item.videogallery.addAll(videoGalleryData)
                item.topTenGallery.addAll(topTenGalleryData)

                articles.add(item)
            }
        }

        return articles
    }

    private fun parseNewspaper(source: em.a_2): Newspaper {
        val backImage = source.a("back").j()

        // The placeholder logo is not a real back page.
        val actualBackImage = backImage?.let {
            if (it.contains("g-logo.png")) {
                null
            } else {
                it
            }
        }

        return Newspaper(source.a("nid").getStringDef(),
                source.a("title").getStringDef(),
                source.a("front").getStringDef(),
                actualBackImage,
                source.a("thumbfront").getStringDef(),
                source.a("thumbback").j(),
                source.a("link").getStringDef())
    }

    internal fun saveUserInfo(email: String, password: String, username: String, uid: String, image: String) {
        val editor = GazzettaApp.preferences.edit()
        editor.putBoolean("isLoggedIn", true)
        editor.putString("email", email)
        editor.putString("password", password)
        editor.putString("username", username)
        editor.putString("uid", uid)
        editor.putString("image", image)
        editor.apply()
        bc.b_2.i(uid)
        bc.b_2.f().addAlias("username", username)
        bc.b_2.f().addEmail(email)
    }

    fun fetchNodeContent(sender: NodeContentSender, nodeId: String) {
        var items = emptyList<Any>()
        var loaded = false
        d6.b_2.a(a6.a_2.c.b(FeedRequest.NodeContentFeed(nodeId))).n("", "")
                .o(NodeContentHandler(sender, items, loaded))
    }

    fun fetchGazzettaTvArticles(page: Int, sender: GazTvArticlesSender) {
        Log.d(tag, "getGazzettaTvArticles: getting data for page $page")
        var articles = emptyList<GazTvArticle>()
        d6.b_2.a(a6.a_2.c.b(FeedRequest.GazzettaTvFeed(page.toString()))).n("", "")
                .o(GazTvArticlesHandler(page, articles, sender))
    }

    fun fetchLeagueStandings(sender: ListLoader, leagueId: String) {
        var standings = emptyList<RankGroup>()
        val request = a6.a_2.c.b(FeedRequest.ScheduleTableFeed(leagueId))
        d6.b_2.a(request).n("", "").o(StandingsResultHandler(standings, leagueId, sender))
    }

    fun fetchLeagueSchedules(sender: ListRefresher, leagueId: String) {
        var highlights = emptyList<LeagueScheduleDate>()

        val request = a6.a_2.c.b(FeedRequest.AppHighlightsFeed(leagueId))
        d6.b_2.a(request).n("", "").o(SchedulesCallback(highlights, leagueId, sender))
    }

    // Get Leagues
    fun fetchLeagues(sender: ListQueryCallback) {
        var leagues = mutableListOf<League>()
        val request = a6.a_2.c.b(FeedRequest.LeaguesStandingFeed())
        d6.b_2.a(request).n("", "").o(LeaguesCallback(sender, leagues))
    }

    // Get leagues for the schedules or the highlights screen
    fun fetchLeaguesForScreen(sender: ListQueryCallback, type: LeagueScreenType) {
        var leagues = emptyList<League>()

        val request = when (type) {
            LeagueScreenType.schedules -> FeedRequest.LeaguesScheduleFeed()
            else -> FeedRequest.LeaguesExtraFeed()
        }

        d6.b_2.a(a6.a_2.c.b(request)).n("", "").o(LeaguesByTypeCallback(leagues, type, sender))
    }

    fun login(email: String, password: String, sender: LoginResponseSender) {
        a6.a_2.c.b(FeedRequest.LoginRequest(email, password))
                .o(LoginResponseCallback(password, sender))
    }

    /**
     * Send a comment with the credentials of the logged in account.
     */
    fun postComment(sender: StatusCallback, comment: String, nodeId: String, articleTitle: String, threadId: String?) {

        if (!AccountManager.isLoggedInAny) {
            return
        }

        val params = mutableMapOf<String, String>()

        params["nid"] = nodeId
        params["title"] = articleTitle
        params["comment"] = comment

        if (threadId != null) {
            params["reply"] = threadId
        }

        if (AccountManager.isLoggedIn) {
            params["email"] = AccountManager.email
            params["pass"] = AccountManager.password
        } else if (AccountManager.isFacebookLoggedIn) {
            params["access_token"] = AccountManager.facebookName
        }

        var req = if (AccountManager.isLoggedIn)
            FeedRequest.NingCommentRequest(params)
        else
            FeedRequest.FacebookCommentRequest(params)

        d6.b_2.a(a6.a_2.c.b(req)).n("", "").o(PostCommentHandler(sender))
    }

    /**
     * Like or unlike a comment, depending on its current state.
     */
    fun toggleCommentLike(sender: ConsentCallback, comment: Comment) {

        val account = AccountManager

        if (!account.isLoggedInAny || commentInFlight) {
            return
        }

        commentInFlight = true

        val isLiked = comment.isLiked

        val feedRequest: FeedRequest

        if (isLiked) {

            feedRequest = if (account.isLoggedIn) {
                FeedRequest.AjaxUnlikeRequest(comment.commentId)
            } else {
                FeedRequest.FacebookUnlikeRequest(comment.commentId)
            }

        } else {
            feedRequest = if (account.isLoggedIn) {
                FeedRequest.AjaxLikeRequest(comment.commentId)
            } else {
                FeedRequest.FacebookLikeRequest(comment.commentId)
            }
        }

        d6.b_2.a(a6.a_2.c.b(feedRequest))
                .n("", "").o(LikeCommentHandler(sender, comment, isLiked))
    }

    fun fetchBootstrapData() {
        if (bootstrapStarted) {

            return
        }

        bootstrapStarted = true

        g6.b_2.b(d6.b_2.a(a6.a_2.c.b(FeedRequest.TeamsFeed())).n("", ""), TeamsSyncHandler)
    }

    fun fetchBloggers(callback: ((List<Any>) -> Unit)?) {
        Log.d(tag, "getBloggers: getting bloggers...")

        val bloggerList = ArrayList<Any>()

        d6.b_2.a(a6.a_2.c.b(FeedRequest.BloggersFeed()))
                .n("", "")
                .o(BloggersHandler(callback, bloggerList))
    }

    fun fetchHomeArticles(callback: StringCallback?) {
        // Serve the cached feed if it was refreshed recently
        if (ContentCache.lastUpdated("0", FeedType.home).timeSince() < 120L) {

            h_2.d(k1_2.p, v0_2.c(), null, CachedHomeNotifier(callback, null), 2, null)

            return
        }

        g6.b_2.b(d6.b_2.a(a6.a_2.c.b(FeedRequest.HomeFeed())).n("", ""), FeedFetchHandler(callback))
    }

    /**
     * Get top articles in a category.
     */
    fun fetchCategoryArticles(callback: StringCallback?,
                              tid: String,
                              ignoreCache: Boolean) {

        if (!ignoreCache && ContentCache.lastUpdated(tid, FeedType.category).timeSince() < 120L) {

            h_2.d(k1_2.p, v0_2.c(), null, CachedCategoryNotifier(callback, tid, null), 2, null)

            return
        }

        Log.d(tag, "getCategoryArticlesFromServer: Getting articles for $tid...")

        g6.b_2.b(d6.b_2.a(a6.a_2.c.b(FeedRequest.CategoryFeed(tid))).n("", ""), CategoryResponseCallback(tid, callback))
    }

    fun fetchCategoryArticlesFromServer(callback: StringCallback?, tid: String, blogs: Boolean = false, limit: Int = 50) {

        if (requestedTids.contains(tid)) {

            return
        }

        requestedTids.add(tid)

        val feedRequest: FeedRequest

        if (!blogs) {

            feedRequest = FeedRequest.TopArticlesFeed(tid)
        } else {

            feedRequest = FeedRequest.BloggerArticlesFeed(tid, limit)
        }

        g6.b_2.b(d6.b_2.a(a6.a_2.c.b(feedRequest)).n("", ""), CategoryFetchHandler(tid, callback))
    }

    fun fetchArticle(callback: StringCallback?, nid: String) {
        g6.b_2.b(d6.b_2.a(a6.a_2.c.b(FeedRequest.QueueFeed(nid))).n("", ""), FeedFetchResponseHandler(nid, callback))
    }

    /**
     * Get the most recent news.
     */
    fun fetchRecentNews(callback: StringCallback?) {
        if (ContentCache.lastUpdated("0", FeedType.recentNews).timeSince() < 120L) {

            h_2.d(k1_2.p, v0_2.c(), null, CachedRecentNewsNotifier(callback, null), 2, null)

            return
        }

        g6.b_2.b(d6.b_2.a(a6.a_2.c.b(FeedRequest.AllNewsFeed())).n("", ""), RecentNewsResponseHandler(callback))
    }

    /**
     * Get related articles by category ID.
     */
    fun fetchArticleInCategory(categoryTid: String, articleId: String, callback: ((List<Any>) -> Unit)?) {
        g6.b_2.b(d6.b_2.a(a6.a_2.c.b(FeedRequest.RelatedFeed(categoryTid))).n("", ""),
                RelatedArticlesResponseHandler(callback, categoryTid, articleId))
    }

    /**
     * Fetch an article, using the cached one when available.
     */
    fun fetchArticleById(nodeId: String, callback: ((Article?) -> Unit)?) {
        val cachedItem = ContentCache.getArticle(nodeId)

        if (cachedItem != null) {
            callback?.invoke(cachedItem)
            return
        }

        g6.b_2.b(d6.b_2.a(a6.a_2.c.b(FeedRequest.NodeFeed(nodeId))).n("", ""), KeyedResultHandler(callback, nodeId))
    }

    fun fetchRelatedArticles(nodeId: String, callback: ((List<Article>) -> Unit)?) {
        var audioList = listOf<Article>()

        g6.b_2.b(d6.b_2.a(a6.a_2.c.b(FeedRequest.NodeMedia(nodeId))).n("", ""), AudioRequestHandler(callback, audioList))
    }

    fun fetchLiveScores(sender: ResultCallback) {
        d6.b_2.a(a6.a_2.c.b(FeedRequest.LiveScoreFeed()))
                .n("", "").o(TeamsResultHandler(sender))
    }

    fun fetchScoreStats(statsScoreId: String, sender: ListConsumer) {
        val cachedVal = statsCache[statsScoreId]

        if (cachedVal != null) {
            h_2.d(k1_2.p, v0_2.c(), null, CachedStatsNotifier(sender, cachedVal, null), 2, null)
        } else {
            val response = mutableListOf<Any>()

            d6.b_2.a(a6.a_2.c.b(FeedRequest.StandingsTableFeed(statsScoreId)))
                    .n("", "")
                    .o(ScoreStatsHandler(response, statsScoreId, sender))
        }
    }

    fun fetchSettings() {
        d6.b_2.a(a6.a_2.c.b(FeedRequest.NodeFeed2()))
                .n("", "")
                .o(BestOfInternetHandler)
    }

    fun showFuelError(error: FuelError) {
        h_2.d(k1_2.p, v0_2.c(), null, FuelErrorNotifier(error, null), 2, null)
    }

    val statsCache: MutableMap<String, List<Any>> = LinkedHashMap()

}
