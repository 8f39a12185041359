package app.feed.sync

import android.util.Log
import com.google.gson.JsonSyntaxException
import com.talterel.gazzetta.Objects.Blogger
import com.talterel.gazzetta.Objects.ELGameResult
import com.talterel.gazzetta.Objects.ELLiveScore
import com.talterel.gazzetta.Objects.ELSchedule
import com.talterel.gazzetta.Objects.ELStandingGroup
import com.talterel.gazzetta.Objects.ELTeam
import com.talterel.gazzetta.Objects.YouTubeVideo
import app.data.ContentCache
import data.YouTubeConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import app.ext.DeferredRunner
import utils.getListOrEmpty
import utils.getStringOrEmpty
import utils.parseDateSafe
import utils.removeInvisibleChars
import utils.tag

object SportsRepository {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    private var isLoading: Boolean = false

    fun fetchBloggers(function: ((List<Blogger>) -> Unit)?) {
        val bloggers = mutableListOf<Blogger>()
        d6.b_2.a(a6.a_2
                .b(FeedRequest.LorlarixBloggerFeed()))
                .n(
                        "",
                        ""
                )
                .o { request, response, result ->
                    GlobalScope.launch {
                        when (result) {
                            is k6.a_2.c_2 -> {
                                val xml = result.a()
                                val json = em.a_2(xml)

                                bloggers.addAll(
                                        json.getListOrEmpty()
                                                .map {
                                                    Blogger(
                                                            it.a("name").getStringOrEmpty(),
                                                            it.a("image").getStringOrEmpty(),
                                                            it.a("tid").getStringOrEmpty()
                                                    )
                                                }
                                )
                            }

                            is k6.a_2.b_2 -> {
                                result.a().let { error ->
                                    Log.e(tag, "getBloggersFromServer: Failed to get Bloggers", error)
                                    ErrorHandler.onNetworkError(error)
                                }
                            }
                        }

                        // Always called, with an empty list on error. Unlike the other fetchers,
                        // this runs on the GlobalScope default dispatcher, not Main, so callers
                        // must switch threads before touching UI.
                        function?.invoke(bloggers)
                    }
                }
    }

    fun fetchGameResults(sender: ListSubmitter) {
        val gameResults = mutableListOf<ELGameResult>()
        Log.d(tag, "getGameResults: Getting game results from server...")
        a6.a_2.b(FeedRequest.LorlarixResultsFeed())
                .o { request, response, result ->

                    GlobalScope.launch {
                        when (result) {
                            is k6.a_2.c_2 -> {
                                val xml = result.a()
                                val xmlDoc = xh.b_2.b_3(xml.removeInvisibleChars()).j().i()

                                try {
                                    val gson = fb.d_2()

                                    val games = xmlDoc.getJSONObject("results").getJSONArray("game")
                                    for (i in 0 until games.length()) {
                                        // The per-game catch skips only the game that fails to
                                        // map. A JSONException for a missing "results" or "game"
                                        // ends the whole parse.
                                        try {
                                            val result = gson.h(
                                                    games.getJSONObject(i).toString(),
                                                    ELGameResult::class.java
                                            )
                                            gameResults.add(result)
                                        } catch (e1: JsonSyntaxException) {
                                            e1.printStackTrace()
                                        }

                                    }
                                    Log.d(
                                            tag,
                                            "Get Results: Fetched results sucessfully!"
                                    )
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                            is k6.a_2.b_2 -> {
                                result.a().let { error ->
                                    ErrorHandler.onNetworkError(error)
                                }
                            }
                        }

                        // Delivered on Main after both branches, so the caller always gets exactly
                        // one callback. The list is empty on network or parse failure.
                        launch(Dispatchers.Main) {
                            sender.onGameResultsLoaded(gameResults)
                        }
                    }
                }
    }

    fun fetchLiveScores(sender: ListUpdateCallback) {

        val gameLiveScores = mutableListOf<ELLiveScore>()
        a6.a_2.b(FeedRequest.LorlarixLiveGamesFeed())
                .o { request, response, result ->

                    GlobalScope.launch {
                        when (result) {
                            is k6.a_2.c_2 -> {
                                val xml = result.a()
                                // A JSONException here means the "games"/"game" path was missing.
                                // The warning logs the converted document for inspection.
                                val xmlDoc = xh.b_2.b_3(xml.removeInvisibleChars()).k("/games/game").j().i()
                                try {

                                    val games = xmlDoc.getJSONObject("games").getJSONArray("game")
                                    val gson = fb.d_2()
                                    for (i in 0 until games.length()) {
                                        try {

                                            val score = gson.h(
                                                    games.getJSONObject(i).toString(),
                                                    ELLiveScore::class.java
                                            )

                                            gameLiveScores.add(score)
                                        } catch (e1: JsonSyntaxException) {
                                            e1.printStackTrace()
                                        }
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    Log.w(
                                            tag,
                                            "run: Could not parse live game scores. Response was: $xmlDoc"
                                    )
                                }
                            }

                            is k6.a_2.b_2 -> {
                                result.a().let { error ->
                                    ErrorHandler.onNetworkError(error)
                                }
                            }

                        }

                        // Always delivered, possibly empty, after success or failure.
                        launch(Dispatchers.Main) {
                            sender.onLiveScoresLoaded(gameLiveScores)
                        }
                    }

                }
    }

    fun fetchPlayerPhotos(sender: MapListener, playerIds: List<String>?) {
        val playerPhotos = mutableMapOf<String, String>()

        // With no ids, no request is made and the empty map is delivered at once, on the caller's
        // thread rather than Main.
        if (playerIds == null || playerIds.isEmpty()) {
            sender.onPlayerPhotosLoaded(playerPhotos)
            return
        }

        val htr = DeferredRunner()
        for (id in playerIds) {
            htr.pause()
            a6.a_2.b(FeedRequest.LorlarixPlayerFeed(id))
                    .o { request, response, result ->

                        GlobalScope.launch {
                            when (result) {
                                is k6.a_2.c_2 -> {
                                    val xml = result.a()
                                    val xmlToJson = xh.b_2.b_3(xml.removeInvisibleChars())
                                            .l("/player/stats")
                                            .l("/player/misc")
                                            .l("/player/career")
                                            .j()

                                    try {
                                        val xmlDoc = xmlToJson.i()
                                        val playerJSONDoc = xmlDoc.getJSONObject("player")
                                        val imageurl = playerJSONDoc.getString("imageurl")
                                        // A player without "imageurl" throws here and is left out
                                        // of the map. Callers must treat a missing key as no
                                        // photo.
                                        playerPhotos[id] = imageurl
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }

                                is k6.a_2.b_2 -> {
                                    result.a().let { error ->
                                        ErrorHandler.onNetworkError(error)
                                    }
                                }
                            }

                            // Sits outside the when and after the try/catch, so it runs once per
                            // request whatever the outcome. Dropping it from any path would leave
                            // the completion runnable waiting.
                            htr.resume()

                        }

                    }
        }

        // Runs once every pending player request has finished
        htr.setRunnable {
            notifyPlayerPhotosDone(playerPhotos, sender)
        }
    }

    fun fetchSchedule(sender: ListCallback) {
        val schedules = mutableListOf<ELSchedule>()

        a6.a_2.b(FeedRequest.LorlarixSchedulesFeed(null))
                .o { request, response, result ->

                    GlobalScope.launch {
                        when (result) {
                            is k6.a_2.c_2 -> {
                                val xml = result.a()
                                val xmlDoc = xh.b_2.b_3(xml.removeInvisibleChars()).j().i()

                                try {
                                    val gson = fb.d_2()

                                    val schedulesJSON = xmlDoc.getJSONObject("schedule").getJSONArray("item")
                                    // Each schedule item is mapped on its own. A
                                    // JsonSyntaxException drops just that item.
                                    for (i in 0 until schedulesJSON.length()) {
                                        val scheduleJSON = schedulesJSON.getJSONObject(i)
                                        try {
                                            val schedule = gson.h(scheduleJSON.toString(), ELSchedule::class.java)
                                            schedules.add(schedule)
                                        } catch (e: JsonSyntaxException) {
                                            e.printStackTrace()
                                        }
                                    }

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                            is k6.a_2.b_2 -> {
                                result.a().let { error ->
                                    ErrorHandler.onNetworkError(error)
                                }
                            }

                        }

                        // Invoked once on Main, whatever the outcome.
                        launch(Dispatchers.Main) {
                            sender.onSchedulesLoaded(schedules)
                        }
                    }
                }
    }

    fun fetchStandings(sender: ListReceiver) {
        val standings = mutableListOf<ELStandingGroup>()
        a6.a_2.b(FeedRequest.LorlarixStandingsFeed())
                .o { request, response, result ->

                    GlobalScope.launch {
                        when (result) {
                            is k6.a_2.c_2 -> {
                                val xml = result.a()
                                val xmlDoc = xh.b_2.b_3(xml.removeInvisibleChars()).k("/standings/group").j().i()

                                try {
                                    val groups = xmlDoc.getJSONObject("standings").getJSONArray("group")
                                    val gson = fb.d_2()
                                    // Each group is added in response order. The log below counts
                                    // groups as "Rounds".
                                    for (i in 0 until groups.length()) {
                                        val group = gson.h(
                                                groups.getJSONObject(i).toString(),
                                                ELStandingGroup::class.java
                                        )
                                        standings.add(group)
                                    }
                                    Log.d(
                                            tag,
                                            "Get Standings: Fetched standings successfully! Rounds = " + standings.size
                                    )
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                            is k6.a_2.b_2 -> {
                                result.a().let { error ->
                                    ErrorHandler.onNetworkError(error)
                                }
                            }

                        }

                        // Invoked once on Main, whatever the outcome.
                        launch(Dispatchers.Main) {
                            sender.onStandingsLoaded(standings)
                        }
                    }
                }
    }

    /**
     * In-memory cache filled only by fetchTeams. The find functions return null until it has
     * loaded.
     */
    private val teams = mutableListOf<ELTeam>()
    private val teamImages = mutableMapOf<String, String>()

    fun findTeamByCode(code: String): ELTeam? {
        // Case-insensitive match on code. Returns the first match if codes repeat.
        return teams.firstOrNull { it.code.equals(code, true) }
    }

    fun findTeamImageUrl(teamName: String): String? {
        // Matches on name, not clubname, ignoring case. Returns null if no team matches.
        return teams.firstOrNull { it.name.equals(teamName, true) }?.imageurl
    }

    fun findTeamId(teamCode: String): String {
        // Looks in ContentCache, not in the teams list above. Falls back to a fixed id, so the
        // result is never null.
        return ContentCache.getTeam(teamCode)?.tid ?: "62"
    }

    fun fetchTeams(handler: ListHandler?, forced: Boolean) {
        // Returns the cached list unless forced. It resets isLoading even though no request was
        // started.
        if (!forced && teams.isNotEmpty()) {
            handler?.onTeamsLoaded(teams)
            isLoading = false
            return
        }

        Log.d(tag, "getTeams: Getting teams form server... (forced = $forced)")

        isLoading = true
        a6.a_2.b(FeedRequest.LorlarixTeamsFeed())
                .o { req, res, result ->

                    GlobalScope.launch {
                        when (result) {
                            is k6.a_2.c_2 -> {
                                val xml = result.a()

                                // Empty "<roster />" elements are removed from the raw text before
                                // conversion.
                                val xmlDoc = xh.b_2.b_3(xml.removeInvisibleChars().replace("<roster />", ""))
                                        .l("/clubs/club/members")
                                        .l("/clubs/club/imagecroppedurl")
                                        .l("/clubs/club/ticketsurl")
                                        .l("/clubs/club/website")
                                        .l("/clubs/club/arena")
                                        .l("/clubs/club/videos")
                                        .k("/clubs/club/games/phase")
                                        .k("/clubs/club/games/phase/game")
                                        .j()
                                        .i()

                                try {

                                    val teamsJsonArray = xmlDoc.getJSONObject("clubs").getJSONArray("club")
                                    // Clears the old cache only when the response has at least one
                                    // club. An empty array, or a JSONException before this point,
                                    // keeps the previously loaded teams.
                                    if (teamsJsonArray.length() != 0) {
                                        // teamImages is cleared together with teams so both stay
                                        // built from the same response.
                                        teams.clear()
                                        teamImages.clear()
                                    }

                                    val gson = fb.d_2()

                                    for (i in 0 until teamsJsonArray.length()) {
                                        val teamJSON = teamsJsonArray.getJSONObject(i)
                                        try {
                                            val team = gson.h(teamJSON.toString(), ELTeam::class.java)

                                            team.capitalizePlayerNames()
                                            teams.add(team)


                                            // Update the teamImages map (from upper-case club name -> image url)
                                            teamImages[team.clubname.toUpperCase(Locale.ENGLISH)] = team.imageurl
                                        } catch (e: JsonSyntaxException) {
                                            Log.e(
                                                    tag,
                                                    "run: Failed to parse Lorlarix Team: $teamJSON",
                                                    e
                                            )
                                        }
                                    }

                                    Log.d(
                                            tag,
                                            "Get Teams: Fetched Teams! No of teams = " + teams.size
                                    )

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                }
                            }

                            is k6.a_2.b_2 -> {
                                result.a().let {
                                    ErrorHandler.onNetworkError(it)
                                }
                            }
                        }

                        // Runs after both success and failure, so the handler is always called
                        // once, with either the fresh or the previous teams.
                        launch(Dispatchers.Main) {
                            isLoading = false
                            handler?.onTeamsLoaded(teams)
                        }
                    }
                }

    }

    fun fetchYouTubeVideos(sender: ListNotifier) {
        val videos = mutableListOf<YouTubeVideo>()

        val htr = DeferredRunner()
        for (playlistId in YouTubeConfig.playlistIds) {
            htr.pause()
            g6.b_2.b(a6.a_2.b(FeedRequest.YoutubePlaylistFeed(playlistId))) { request, response, result ->

                GlobalScope.launch {
                    when (result) {
                        is k6.a_2.c_2 -> {
                            val res = result.a()
                            try {
                                val jsonArray = res.b().getJSONArray("items")
                                for (i in 0 until jsonArray.length()) {
                                    try {
                                        val result = jsonArray.getJSONObject(i)
                                                .getJSONObject("snippet")
                                        val videoTitle = result.getString("title")


                                        val publishedDateString = result.getString("publishedAt")

                                        // The dot is a regex wildcard here, so any single
                                        // character followed by "000Z" is removed, not only a
                                        // literal ".000Z".
                                        val timefixed = publishedDateString.replace(Regex(".000Z"), "")
                                        var publishedDate: Date? =
                                                parseDateSafe(
                                                        dateFormat,
                                                        timefixed
                                                )

                                        // A date that can't be parsed falls back to the current
                                        // time, so the video is kept and sorts as the newest
                                        // entry.
                                        if (publishedDate == null)
                                            publishedDate = Date()

                                        val thumbnailUrl = result.getJSONObject("thumbnails")
                                                .getJSONObject("high")
                                                .getString("url")

                                        val videoId = result.getJSONObject("resourceId").getString("videoId")

                                        videos.add(
                                                YouTubeVideo(
                                                        publishedDate,
                                                        videoTitle,
                                                        thumbnailUrl,
                                                        videoId
                                                )
                                        )
                                    } catch (ex: JSONException) {
                                        // A video missing any required field (title, publishedAt,
                                        // thumbnails.high.url, resourceId.videoId) is skipped
                                        // alone. The rest of the playlist is still read.
                                        Log.w(
                                                tag,
                                                "run: Could not parse youtube video at index $i Reason: " + ex.message
                                        )
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }

                        is k6.a_2.b_2 -> {
                            result.a().let { error ->
                                ErrorHandler.onNetworkError(error)
                            }
                        }
                    }


                    htr.resume()

                }
            }
        }

        // Runs once every pending playlist request has finished
        htr.setRunnable {
            notifyVideosDone(videos, sender)
        }
    }

    private fun notifyPlayerPhotosDone(playerPhotoUrls: Map<String, String>, sender: MapListener) {

        Log.d(
                tag,
                "All players finished downloading! No Of Photos = " + playerPhotoUrls.size
        )

        // Switches to Main for delivery, because the completion runnable's thread is not fixed by
        // this code.
        GlobalScope.launch {
            launch(Dispatchers.Main) {
                sender.onPlayerPhotosLoaded(playerPhotoUrls)
            }
        }
    }

    private fun notifyVideosDone(videos: MutableList<YouTubeVideo>, sender: ListNotifier) {

        Log.d(
                tag,
                "All youtube playlists finished downloading! No Of Videos = " + videos.size
        )

        // Sorts newest first. compareVideosByDateDesc compares y to x, the reverse of natural
        // order.
        videos.sortWith(Comparator { video, video1 -> compareVideosByDateDesc(video, video1) })

        // Delivery happens on Main after sorting, so the listener receives the list already in
        // newest-first order.
        GlobalScope.launch {
            launch(Dispatchers.Main) {
                sender.onVideosLoaded(videos)
            }
        }
    }

    private fun compareVideosByDateDesc(x: YouTubeVideo, y: YouTubeVideo): Int {
        // Arguments are swapped on purpose to give descending order. For dates 10 and 20, this
        // returns positive, so 20 comes first.
        return y.date.compareTo(x.date)
    }
}
