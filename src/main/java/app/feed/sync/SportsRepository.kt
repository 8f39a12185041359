/*
 * Fetches sports feeds over HTTP with Fuel and turns each response into model lists for a
 * caller-supplied callback. The feeds cover bloggers, game results, live scores, player photos,
 * schedules, standings, teams and playlist videos. Each fetch follows the same path: Fuel's
 * callback starts a GlobalScope coroutine that converts XML to JSON with XmlToJson, maps each
 * element with Gson, and reports failures to ContentRepository.onNetworkError. The result,
 * possibly empty or partial, is then delivered, mostly through a child launch on Dispatchers.Main.
 * Player photos and videos send one request per id or playlist and pause a DeferredRunner for
 * each, and its runnable hands over the gathered result. Teams are kept in memory in teams and
 * teamImages, swapped on Main, read by the find methods and filled by fetchTeam when empty.
 */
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
import app.data.RemoteConfigManager
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.authentication
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import me.velrodex.kotlinyjson.JsonDocument
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import app.ext.DeferredRunner
import app.ext.getListOrEmpty
import app.ext.getLogTag
import app.ext.getStringOrEmpty
import app.ext.parseSafe
import app.ext.removeInvisibleChars

object SportsRepository {
    @JvmField
    val instance = this

    private val tag = getLogTag()

    /**
     * Used only for YouTube publishedAt values, after their ".000Z" tail is removed to fit this
     * pattern, which has no fraction or zone part. The GMT zone makes the remaining time read as
     * UTC, and Locale.ENGLISH keeps parsing independent of the device locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    /**
     * Set to true when a network load of teams starts, and to false when that load is delivered or
     * the cache answers directly.
     */
    private var isLoading: Boolean = false

    /**
     * The callback runs on the background coroutine, not on Main as in the other fetches. It runs
     * after success and failure alike, so on failure it receives an empty list.
     */
    fun fetchBloggers(function: ((List<Blogger>) -> Unit)?) {
        val bloggers = mutableListOf<Blogger>()
        // Fuel's authentication().basic(...) adds an HTTP Basic Authorization header to this
        // request only.
        Fuel
                .request(FeedRequest.LorlarixBloggerFeed()).authentication()
                .basic(
                        "",
                        ""
                )
                .responseString { request, response, result ->
                    GlobalScope.launch {
                        when (result) {
                            is Result.Success -> {
                                val xml = result.value
                                // Unlike the other feeds, this body goes through JsonDocument
                                // rather than XmlToJson. Each entry from getListOrEmpty becomes
                                // one Blogger built from its name, image and tid fields, each read
                                // through getStringOrEmpty.
                                val json = JsonDocument(xml)

                                bloggers.addAll(
                                        json.getListOrEmpty()
                                                .map {
                                                    Blogger(
                                                            it["name"].getStringOrEmpty(),
                                                            it["image"].getStringOrEmpty(),
                                                            it["tid"].getStringOrEmpty()
                                                    )
                                                }
                                )
                            }

                            is Result.Failure -> {
                                // The error is logged and forwarded, and nothing is added to
                                // bloggers, so the callback below still runs, with an empty list.
                                result.error.let { error ->
                                    Log.e(tag, "getBloggersFromServer: Failed to get Bloggers", error)
                                    ContentRepository.onNetworkError(error)
                                }
                            }
                        }

                        // Reached on both branches, so a non-null callback is always called
                        // exactly once per fetch.
                        function?.invoke(bloggers)
                    }
                }
    }

    /**
     * Results are parsed one game at a time, so a malformed game drops only itself. The sender
     * always gets a list on Main, which is empty after a network failure or a missing results/game
     * key.
     */
    fun fetchGameResults(sender: ListSubmitter) {
        val gameResults = mutableListOf<ELGameResult>()
        Log.d(tag, "getGameResults: Getting game results from server...")
        Fuel.request(FeedRequest.LorlarixResultsFeed())
                .responseString { request, response, result ->

                    GlobalScope.launch {
                        when (result) {
                            is Result.Success -> {
                                val xml = result.value
                                // removeInvisibleChars cleans the body before conversion, and the
                                // converter maps XML elements to JSON objects keyed by tag name.
                                val xmlDoc = XmlToJson.Builder(xml.removeInvisibleChars()).build().toJson()

                                try {
                                    val gson = Gson()

                                    // A missing results or game key throws JSONException here,
                                    // which skips the whole loop and leaves gameResults empty.
                                    val games = xmlDoc.getJSONObject("results").getJSONArray("game")
                                    for (i in 0 until games.length()) {
                                        try {
                                            // Each entry is turned back into a string so Gson can
                                            // bind it to ELGameResult. A JsonSyntaxException is
                                            // caught per entry and the loop goes on.
                                            val gameResult = gson.fromJson(
                                                    games.getJSONObject(i).toString(),
                                                    ELGameResult::class.java
                                            )
                                            gameResults.add(gameResult)
                                        } catch (e1: JsonSyntaxException) {
                                            e1.printStackTrace()
                                        }

                                    }
                                    // Logged whenever the array was found, even if some entries
                                    // were dropped by the inner catch.
                                    Log.d(
                                            tag,
                                            "Get Results: Fetched results sucessfully!"
                                    )
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                            is Result.Failure -> {
                                result.error.let { error ->
                                    ContentRepository.onNetworkError(error)
                                }
                            }
                        }

                        // A child of this GlobalScope coroutine, so delivery happens on Main only
                        // after parsing has finished, on both branches.
                        launch(Dispatchers.Main) {
                            sender.onResultsReceived(gameResults)
                        }
                    }
                }
    }

    /**
     * Same flow as fetchGameResults, for the games/game feed, with delivery to
     * onLiveScoresReceived on Main.
     */
    fun fetchLiveScores(sender: ListUpdateCallback) {

        val gameLiveScores = mutableListOf<ELLiveScore>()
        Fuel.request(FeedRequest.LorlarixLiveGamesFeed())
                .responseString { request, response, result ->

                    GlobalScope.launch {
                        when (result) {
                            is Result.Success -> {
                                val xml = result.value
                                // forceList makes /games/game a JSON array even when the feed
                                // holds a single live game, so getJSONArray below still works for
                                // one game.
                                val xmlDoc = XmlToJson.Builder(xml.removeInvisibleChars()).forceList("/games/game").build().toJson()
                                try {

                                    val games = xmlDoc.getJSONObject("games").getJSONArray("game")
                                    val gson = Gson()
                                    for (i in 0 until games.length()) {
                                        try {

                                            val score = gson.fromJson(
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
                                    // The converted document is logged as a whole, so the
                                    // unexpected shape can be seen in the log.
                                    Log.w(
                                            tag,
                                            "run: Could not parse live game scores. Response was: $xmlDoc"
                                    )
                                }
                            }

                            is Result.Failure -> {
                                result.error.let { error ->
                                    ContentRepository.onNetworkError(error)
                                }
                            }

                        }

                        launch(Dispatchers.Main) {
                            sender.onLiveScoresReceived(gameLiveScores)
                        }
                    }

                }
    }

    /**
     * Builds a map from player id to image URL, with one request per id. The map is synchronized
     * because each response writes to it from its own coroutine. A null or empty id list answers
     * at once, on the caller's thread, with an empty map.
     */
    fun fetchPlayerPhotos(sender: MapListener, playerIds: List<String>?) {
        val playerPhotos = Collections.synchronizedMap(mutableMapOf<String, String>())

        if (playerIds == null || playerIds.isEmpty()) {
            sender.onPlayerPhotosLoaded(playerPhotos)
            return
        }

        val pendingRequests = DeferredRunner()
        for (id in playerIds) {
            // One pause per request. It is matched by the resume at the end of that request's
            // coroutine, which runs after success and failure alike.
            pendingRequests.pause()
            Fuel.request(FeedRequest.LorlarixPlayerFeed(id))
                    .responseString { request, response, result ->

                        GlobalScope.launch {
                            when (result) {
                                is Result.Success -> {
                                    val xml = result.value
                                    // Stats, misc and career are skipped during conversion because
                                    // only imageurl is read from the player element.
                                    val xmlToJson = XmlToJson.Builder(xml.removeInvisibleChars())
                                            .skipTag("/player/stats")
                                            .skipTag("/player/misc")
                                            .skipTag("/player/career")
                                            .build()

                                    try {
                                        val xmlDoc = xmlToJson.toJson()
                                        val playerJSONDoc = xmlDoc.getJSONObject("player")
                                        val imageurl = playerJSONDoc.getString("imageurl")
                                        // A player without player/imageurl throws JSONException
                                        // and is simply left out of the map. A repeated id
                                        // overwrites the same key.
                                        playerPhotos[id] = imageurl
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }

                                is Result.Failure -> {
                                    result.error.let { error ->
                                        ContentRepository.onNetworkError(error)
                                    }
                                }
                            }

                            // Runs after both branches, so a failed request still counts as
                            // finished and cannot hold back the final callback.
                            pendingRequests.resume()

                        }

                    }
        }

        // Runs once every pending player request has finished
        pendingRequests.setRunnable {
            // Only players whose URL was parsed are in the map, so with three ids and one failure
            // the sender gets two entries.
            notifyPlayerPhotosDone(playerPhotos, sender)
        }
    }

    /**
     * Same flow as the other list fetches for the schedule/item feed. Schedules reach
     * onSchedulesReceived on Main.
     */
    fun fetchSchedule(sender: ListCallback) {
        val schedules = mutableListOf<ELSchedule>()

        Fuel.request(FeedRequest.LorlarixSchedulesFeed(null))
                .responseString { request, response, result ->

                    GlobalScope.launch {
                        when (result) {
                            is Result.Success -> {
                                val xml = result.value
                                val xmlDoc = XmlToJson.Builder(xml.removeInvisibleChars()).build().toJson()

                                try {
                                    val gson = Gson()

                                    val schedulesJSON = xmlDoc.getJSONObject("schedule").getJSONArray("item")
                                    for (i in 0 until schedulesJSON.length()) {
                                        // getJSONObject sits outside the inner try. An item that
                                        // is not an object throws JSONException to the outer
                                        // catch, which ends the loop, while the schedules already
                                        // added are still delivered.
                                        val scheduleJSON = schedulesJSON.getJSONObject(i)
                                        try {
                                            val schedule = gson.fromJson(scheduleJSON.toString(), ELSchedule::class.java)
                                            schedules.add(schedule)
                                        } catch (e: JsonSyntaxException) {
                                            e.printStackTrace()
                                        }
                                    }

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                            is Result.Failure -> {
                                result.error.let { error ->
                                    ContentRepository.onNetworkError(error)
                                }
                            }

                        }

                        launch(Dispatchers.Main) {
                            sender.onSchedulesReceived(schedules)
                        }
                    }
                }
    }

    /**
     * Standings groups are delivered in response order to onStandingsReceived on Main.
     */
    fun fetchStandings(sender: ListReceiver) {
        val standings = mutableListOf<ELStandingGroup>()
        Fuel.request(FeedRequest.LorlarixStandingsFeed())
                .responseString { request, response, result ->

                    GlobalScope.launch {
                        when (result) {
                            is Result.Success -> {
                                val xml = result.value
                                // forceList keeps /standings/group an array, so a response with a
                                // single group still yields one standings entry.
                                val xmlDoc = XmlToJson.Builder(xml.removeInvisibleChars()).forceList("/standings/group").build().toJson()

                                try {
                                    val groups = xmlDoc.getJSONObject("standings").getJSONArray("group")
                                    val gson = Gson()
                                    // Each group is added in response order. A
                                    // JsonSyntaxException drops just that group. The log below
                                    // counts groups as "Rounds".
                                    for (i in 0 until groups.length()) {
                                        try {
                                            val group = gson.fromJson(
                                                    groups.getJSONObject(i).toString(),
                                                    ELStandingGroup::class.java
                                            )
                                            standings.add(group)
                                        } catch (e: JsonSyntaxException) {
                                            e.printStackTrace()
                                        }
                                    }
                                    Log.d(
                                            tag,
                                            "Get Standings: Fetched standings successfully! Rounds = " + standings.size
                                    )
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                            is Result.Failure -> {
                                result.error.let { error ->
                                    ContentRepository.onNetworkError(error)
                                }
                            }

                        }

                        launch(Dispatchers.Main) {
                            sender.onStandingsReceived(standings)
                        }
                    }
                }
    }

    /**
     * In-memory team cache. It is replaced only on Main inside fetchTeams, and findTeamByCode and
     * findTeamImageUrl read it without loading it.
     */
    private val teams = mutableListOf<ELTeam>()
    /**
     * Keyed by clubname upper-cased with Locale.ENGLISH, and always rebuilt from the same response
     * as teams.
     */
    private val teamImages = mutableMapOf<String, String>()

    /**
     * Case-insensitive match on code, returning the first match. Returns null while the cache is
     * empty, because it never starts a load itself.
     */
    fun findTeamByCode(code: String): ELTeam? {
        return teams.firstOrNull { it.code.equals(code, true) }
    }

    /**
     * Matches on name, ignoring case, while teamImages is keyed by clubname. It returns null both
     * when no team matches and when the matching team has no imageurl.
     */
    fun findTeamImageUrl(teamName: String): String? {
        return teams.firstOrNull { it.name.equals(teamName, true) }?.imageurl
    }

    /**
     * Looks the code up in ContentCache rather than in teams, and falls back to the literal id
     * when no team is found there.
     */
    fun findTeamId(teamCode: String): String {
        return ContentCache.instance.getTeamByLorlarixCode(teamCode)?.tid ?: "62"
    }

    /**
     * Passes forced = false, so the network is hit only when teams is empty. findTeamByCode runs
     * on Main after any new teams have been swapped in.
     */
    fun fetchTeam(code: String, receiver: TeamReceiver) {
        // Served from memory once the clubs are loaded; the club (or null) reaches the receiver on Main.
        fetchTeams(ListHandler { GlobalScope.launch(Dispatchers.Main) { receiver.onTeamReceived(findTeamByCode(code)) } }, false)
    }

    /**
     * With a filled cache and forced = false, the handler is called at once, on the caller's
     * thread, with the same teams list object. Otherwise the list is loaded from the network and
     * the handler is called later on Main.
     */
    fun fetchTeams(handler: ListHandler?, forced: Boolean) {
        if (!forced && teams.isNotEmpty()) {
            handler?.onTeamsLoaded(teams)
            isLoading = false
            return
        }

        Log.d(tag, "getTeams: Getting teams form server... (forced = $forced)")

        isLoading = true
        Fuel.request(FeedRequest.LorlarixTeamsFeed())
                .responseString { req, res, result ->

                    GlobalScope.launch {
                        // Filled here, off Main; teams and teamImages take them on Main below, so
                        // the lookups and the delivered list never see a half-built cache.
                        var loadedTeams: MutableList<ELTeam>? = null
                        val loadedImages = mutableMapOf<String, String>()
                        when (result) {
                            is Result.Success -> {
                                val xml = result.value

                                // Empty "<roster />" elements are removed before conversion. The
                                // skipped subtrees are dropped from the JSON entirely. forceList
                                // keeps phases and their games as arrays even when there is one of
                                // each.
                                val xmlDoc = XmlToJson.Builder(xml.removeInvisibleChars().replace("<roster />", ""))
                                        .skipTag("/clubs/club/members")
                                        .skipTag("/clubs/club/imagecroppedurl")
                                        .skipTag("/clubs/club/ticketsurl")
                                        .skipTag("/clubs/club/website")
                                        .skipTag("/clubs/club/arena")
                                        .skipTag("/clubs/club/videos")
                                        .forceList("/clubs/club/games/phase")
                                        .forceList("/clubs/club/games/phase/game")
                                        .build()
                                        .toJson()

                                try {

                                    val teamsJsonArray = xmlDoc.getJSONObject("clubs").getJSONArray("club")
                                    // Replaces the old cache only when the response has at least
                                    // one club. An empty array, or a JSONException before this
                                    // point, keeps the previously loaded teams.
                                    if (teamsJsonArray.length() != 0) {
                                        // A non-null loadedTeams is the signal for the Main block
                                        // below to replace the cache.
                                        loadedTeams = mutableListOf()
                                    }

                                    val gson = Gson()

                                    for (i in 0 until teamsJsonArray.length()) {
                                        val teamJSON = teamsJsonArray.getJSONObject(i)
                                        try {
                                            // Each club is bound on its own, so one bad club is
                                            // logged and skipped while the rest still load.
                                            // capitalizePlayerNames is applied before the team is
                                            // stored.
                                            val team = gson.fromJson(teamJSON.toString(), ELTeam::class.java)

                                            team.capitalizePlayerNames()
                                            // The loop runs only when the array is non-empty, and
                                            // in that case loadedTeams has just been created, so
                                            // this add always takes place.
                                            loadedTeams?.add(team)


                                            // Update the teamImages map (from upper-case club name -> image url)
                                            loadedImages[team.clubname.uppercase(Locale.ENGLISH)] = team.imageurl
                                        } catch (e: JsonSyntaxException) {
                                            Log.e(
                                                    tag,
                                                    "run: Failed to parse Lorlarix Team: $teamJSON",
                                                    e
                                            )
                                        }
                                    }

                                    // Falls back to the size of the current cache when nothing new
                                    // was loaded.
                                    Log.d(
                                            tag,
                                            "Get Teams: Fetched Teams! No of teams = " + (loadedTeams ?: teams).size
                                    )

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                } catch (e: JsonSyntaxException) {
                                    // Catches a JsonSyntaxException raised outside the per-club
                                    // try, so the coroutine still reaches the delivery below.
                                    e.printStackTrace()
                                }
                            }

                            is Result.Failure -> {
                                result.error.let {
                                    ContentRepository.onNetworkError(it)
                                }
                            }
                        }

                        // Runs on success and failure alike. After a failure, or an empty club
                        // array, the handler still gets the previous teams, which may be empty.
                        launch(Dispatchers.Main) {
                            loadedTeams?.let {
                                // teamImages is replaced together with teams so both stay built
                                // from the same response.
                                teams.clear()
                                teams.addAll(it)
                                teamImages.clear()
                                teamImages.putAll(loadedImages)
                            }
                            isLoading = false
                            // The handler receives the cache list itself, and the next successful
                            // load clears it and refills it in place.
                            handler?.onTeamsLoaded(teams)
                        }
                    }
                }

    }

    /**
     * Sends one request per playlist id from RemoteConfigManager and collects every video into one
     * synchronized list. That list is sorted newest first and then delivered on Main.
     */
    fun fetchYouTubeVideos(sender: ListNotifier) {
        val videos = Collections.synchronizedList(mutableListOf<YouTubeVideo>())

        val pendingRequests = DeferredRunner()
        for (playlistId in RemoteConfigManager.instance.getLorlarixYoutubePlaylists()) {
            pendingRequests.pause()
            // responseJson parses the body as JSON, so res.obj() below gives the root object that
            // contains the items array.
            Fuel.request(FeedRequest.YoutubePlaylistFeed(playlistId)).responseJson { request, response, result ->

                GlobalScope.launch {
                    when (result) {
                        is Result.Success -> {
                            val res = result.value
                            // A missing items array throws to the outer catch, and that playlist
                            // adds no videos.
                            try {
                                val jsonArray = res.obj().getJSONArray("items")
                                for (i in 0 until jsonArray.length()) {
                                    try {
                                        // Each item is parsed in its own try, so a missing field
                                        // drops only that video and logs its index.
                                        val snippet = jsonArray.getJSONObject(i)
                                                .getJSONObject("snippet")
                                        val videoTitle = snippet.getString("title")


                                        val publishedDateString = snippet.getString("publishedAt")

                                        // Removes the millisecond-and-Z tail so the rest matches
                                        // dateFormat's pattern.
                                        val timefixed = publishedDateString.replace(Regex(".000Z"), "")
                                        // The playlists are parsed at the same time, and the
                                        // shared formatter is not thread-safe.
                                        var publishedDate: Date? = synchronized(dateFormat) {
                                                dateFormat.parseSafe(
                                                        timefixed
                                                )
                                        }

                                        // When parseSafe gives null, the current time is used, so
                                        // that video sorts as the newest.
                                        if (publishedDate == null)
                                            publishedDate = Date()

                                        // Only the "high" thumbnail size is read. An item without
                                        // it throws JSONException and is skipped.
                                        val thumbnailUrl = snippet.getJSONObject("thumbnails")
                                                .getJSONObject("high")
                                                .getString("url")

                                        val videoId = snippet.getJSONObject("resourceId").getString("videoId")

                                        videos.add(
                                                YouTubeVideo(
                                                        publishedDate,
                                                        videoTitle,
                                                        thumbnailUrl,
                                                        videoId
                                                )
                                        )
                                    } catch (ex: JSONException) {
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

                        is Result.Failure -> {
                            result.error.let { error ->
                                ContentRepository.onNetworkError(error)
                            }
                        }
                    }


                    // Runs after both branches, so a failed playlist still counts as finished.
                    pendingRequests.resume()

                }
            }
        }

        // Runs once every pending playlist request has finished
        pendingRequests.setRunnable {
            notifyVideosDone(videos, sender)
        }
    }

    /**
     * Logs the count and then posts the map to the sender on Main, through a child of a
     * GlobalScope coroutine.
     */
    private fun notifyPlayerPhotosDone(playerPhotoUrls: Map<String, String>, sender: MapListener) {

        Log.d(
                tag,
                "All players finished downloading! No Of Photos = " + playerPhotoUrls.size
        )

        GlobalScope.launch {
            launch(Dispatchers.Main) {
                sender.onPlayerPhotosLoaded(playerPhotoUrls)
            }
        }
    }

    /**
     * Sorts in place before the hop to Main, so the sender always gets the merged videos newest
     * first, whatever order the playlists finished in.
     */
    private fun notifyVideosDone(videos: MutableList<YouTubeVideo>, sender: ListNotifier) {

        Log.d(
                tag,
                "All youtube playlists finished downloading! No Of Videos = " + videos.size
        )

        // For a video A published before a video B, the comparator returns
        // B.date.compareTo(A.date), which is positive, so B is placed before A.
        videos.sortWith(Comparator { video, video1 -> compareVideosByDateDesc(video, video1) })

        GlobalScope.launch {
            launch(Dispatchers.Main) {
                sender.onVideosLoaded(videos)
            }
        }
    }

    /**
     * Compares with y and x swapped to give descending date order. Equal dates return 0 and keep
     * their existing order.
     */
    private fun compareVideosByDateDesc(x: YouTubeVideo, y: YouTubeVideo): Int {
        return y.date.compareTo(x.date)
    }
}
