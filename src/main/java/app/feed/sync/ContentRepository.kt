/*
 * Fetches news, sports and account data over HTTP with Fuel, turns the JSON into app models, and
 * either stores them in Realm or hands them straight to a caller's callback. Each public fetch
 * method builds a request and passes a small handler object or function to Fuel. The handler
 * parses on a GlobalScope coroutine, writes Realm rows or fills a Ref holder, and then notifies
 * the caller, usually on Dispatchers.Main. Feed responses go through parseArticlesFrom, which
 * finds or creates a Feed row by compound key and runs FeedBlocksUpdater to rebuild that feed's
 * blocks and articles. Mutable fields on the object are shared by every caller: commentInFlight,
 * bootstrapStarted, requestedTids, the live-score maps and statsCache. They hold back repeat
 * requests or answer from recent results.
 */
package app.feed.sync

import android.util.Log
import android.webkit.URLUtil
import app.comments.Comment
import app.data.ContentCache
import app.db.saveToRealm
import app.ext.AppConstants
import app.ext.BooleanTypeAdapter
import app.ext.ErrorLogger
import app.ext.getBooleanOrFalse
import app.ext.getIntOrZero
import app.ext.getListOrEmpty
import app.ext.getLogTag
import app.ext.getLongOrZero
import app.ext.getMapOrEmpty
import app.ext.getStringOrEmpty
import app.ext.parseSafe
import app.ext.removeHtmlTags
import app.ext.runWhenRealmLoaded
import app.ext.secondsSince
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.extensions.authentication
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.google.gson.GsonBuilder
import com.onesignal.OneSignal
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.MyTeams.MyTeamsFragment.MyTeamsFragment
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.BOIArticle
import com.talterel.gazzetta.Objects.Blogger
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
import com.talterel.gazzetta.Objects.TVMatch
import com.talterel.gazzetta.Objects.TVSchedule
import com.talterel.gazzetta.Objects.TVScheduleDate
import com.talterel.gazzetta.Objects.TeamRanking
import com.talterel.gazzetta.Objects.TeamZone
import com.talterel.gazzetta.Objects.TopTenGalleryDataItem
import com.talterel.gazzetta.Objects.Video
import com.talterel.gazzetta.SchedulesHighlights.LeagueScreenType
import io.realm.Realm
import io.realm.RealmResults
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.velrodex.kotlinyjson.JsonDocument

/**
 * Centralized data fetching and article/feed parsing.
 */
/**
 * Provides higher-level functions around the API, typically combining multiple API
 * calls and processing into simple, single calls
 */
object ContentRepository {
    @JvmField
    val instance = this

    /**
     * The login success path uses this to send the caller's onCancel signal once the account data
     * has been stored.
     */
    private fun reload(callback: ActionCallback) = callback.onCancel()

    /**
     * Hands a server-supplied text, such as a cleaned login error, to the caller through onSelect.
     */
    private fun showMessage(callback: ActionCallback, message: String) = callback.onSelect(message)

    /**
     * Used when the login response carries a status other than 1 or 0. It sends a fixed Greek
     * message through onSelect.
     */
    private fun showFallbackError(callback: ActionCallback) {
        callback.onSelect("Υπήρξε πρόβλημα με τη σύνδεση. Παρακαλούμε δοκιμάστε αργότερα και αν το πρόβλημα εξακολουθεί επικοινωνήστε μαζί μας.")
    }

    /**
     * Private overload for the login flow. It forwards the FuelError's localized message to the
     * caller. The public showFuelError(error) further down shows a toast instead.
     */
    private fun showFuelError(callback: ActionCallback, error: FuelError) {
        callback.onSelect(error.localizedMessage)
    }

    /**
     * Calls that pass a FuelError resolve to this overload, because it is more specific than
     * onNetworkError(Throwable) below. Those calls print the wrapped exception's stack trace
     * rather than logging through Log.e.
     */
    fun onNetworkError(error: FuelError) {
        error.exception.printStackTrace()
    }

    /**
     * A stateless handler. fetchBestOfInternet passes its method reference to responseString, and
     * the result is only ever stored in ContentRepository.latestItems.
     */
    object BestOfInternetHandler {
        /**
         * Parses the "articles" array into BOIArticle values on a background coroutine. No caller
         * is notified: readers pick up latestItems whenever they next read it.
         */
        fun handleBestOfResponse(request: Request, response: Response, result: Result<String, FuelError>) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val body = result.value
                        val articles = JsonDocument(body).getOrNull("articles").getListOrEmpty()
                        // latestItems is replaced only when the array has at least one entry. A
                        // missing or empty array, like a failed request, leaves the previous list
                        // untouched.
                        if (articles.isNotEmpty()) ContentRepository.latestItems = articles.map {
                            BOIArticle(
                                it.getOrNull("id").getStringOrEmpty(),
                                it.getOrNull("name").getStringOrEmpty(),
                                it.getOrNull("image_uri").getStringOrEmpty(),
                                it.getOrNull("original_url").getStringOrEmpty()
                            )
                        }
                        // The logged count is read after the optional replacement, so when nothing
                        // was replaced it shows the size of the old list.
                        Log.d(
                            getLogTag(),
                            "getBestOfInternetFromServer: BOI article received! Count = ${ContentRepository.latestItems.size}"
                        )
                    }
                    is Result.Failure -> {
                        val error = result.error
                        Log.e(
                            getLogTag(),
                            "getBestOfInternetFromServer: Failed to get BOI",
                            error
                        )
                    }
                }
            }
        }


    }

    /*request bloggers*/
    class BloggersHandler(private val callback: ((MutableList<Blogger>) -> Unit)?, private val bloggers: MutableList<Blogger>) {
        /**
         * Expects a top-level JSON array of reporter objects. It appends to the list given at
         * construction rather than clearing it first, so a reused list keeps its earlier entries.
         */
        fun handleBloggersResponse(request: Request, response: Response, result: Result<String, FuelError>) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val body = result.value
                        bloggers.addAll(
                            JsonDocument(body).getListOrEmpty().map {
                                // Missing reporter fields become empty strings through
                                // getStringOrEmpty, so a malformed entry still yields a Blogger
                                // rather than failing the whole list.
                                Blogger(
                                    it.getOrNull("reporter_name").getStringOrEmpty(),
                                    it.getOrNull("reporter_cover_image").getStringOrEmpty(),
                                    it.getOrNull("reporter_id").getStringOrEmpty()
                                )
                            }
                        )
                    }
                    is Result.Failure -> {
                        val error = result.error
                        Log.e(
                            getLogTag(),
                            "getBloggersFromServer: Failed to get Bloggers",
                            error
                        )
                        // The FuelError overload of onNetworkError is chosen here, which prints
                        // the stack trace.
                        ContentRepository.onNetworkError(error)
                    }
                }
                // Runs after both success and failure, on the GlobalScope coroutine rather than
                // Dispatchers.Main. After a failure the callback gets the list unchanged, which is
                // empty when it comes from fetchBloggers.
                callback?.invoke(bloggers)
            }
        }
    }

    /**
     * A function object that returns a fresh mutableMapOf, which is a LinkedHashMap, on every
     * call. Maps it produces therefore keep insertion order.
     */
    class NewLinkedMapSupplier : (()->MutableMap<Any, Any>) {
        override fun invoke() = mutableMapOf<Any, Any>()
    }

    //region comment likes
    class LikeCommentHandler(private val callback: ConsentCallback, private val comment: Comment, private val liked: Boolean) {
        /**
         * Reports the comment's new like state. liked is the state before the request, so a
         * confirmed request passes !liked. For example, unliking a liked comment ends in
         * onResult(comment, false).
         */
        fun handleLikeResponse(request: Request, response: Response, result: Result<String, FuelError>) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val json = result.value
                        // The body must start with "(" or it is logged and dropped without
                        // notifying the caller. For a body like ({"success":true}), drop(1) and
                        // dropLast(1) remove one character at each end, leaving the JSON object.
                        if (!json.startsWith("(")) {
                            ErrorLogger.logError(
                                getLogTag(),
                                "Response form server was invalid: $json"
                            )
                            return@launch
                        }
                        // The server wraps the JSON body in parentheses
                        val success = JsonDocument(json.dropLast(1).drop(1)).getOrNull("success").getBooleanOrFalse()
                        // A refused like leaves the state as it was, so the callback is not invoked.
                        if (success) {
                            // The callback runs on the background coroutine; nothing here switches
                            // to Dispatchers.Main.
                            callback.onResult(comment, !liked)
                        }
                    }
                    is Result.Failure -> {
                        val error = result.error
                        Log.e(getLogTag(), "likeComment: Failed to get like comment", error)
                        ContentRepository.onNetworkError(error)
                    }
                }
            }
            // Clears the guard that toggleCommentLike sets, so later like toggles are accepted
            // again. This line runs as soon as the coroutine has been launched.
            commentInFlight = false
        }
    }

    //endregion
    class AudioRequestHandler(private val callback: ((List<String>?) -> Unit)?, private val audio: Ref.ObjectRef<List<String>?>) {
        /**
         * Looks for response.message.mp3 and keeps only entries that are strings and that
         * URLUtil.isValidUrl accepts. The Ref starts as null in fetchArticleAudio. The callback
         * therefore gets null when the request fails or the status is not "ok". It gets an empty
         * list when the status is "ok" but no URL passes the filter.
         */
        fun handleResponse(request: Request, response: Response, result: Result<FuelJson, FuelError>) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val json = result.value.content
                        val document = JsonDocument(json).getOrNull("response")
                        val status = document.getOrNull("status").getStringOrEmpty()
                        // Only the exact status string "ok" counts. Any other value leaves
                        // audio.element as it was.
                        if (status == "ok") {
                            audio.element = document.getOrNull("message")
                                .getOrNull("mp3")
                                .getListOrEmpty()
                                .mapNotNull { it.getStringOrNull() }
                                .filter { URLUtil.isValidUrl(it) }
                        }
                    }
                    is Result.Failure -> {
                        val ex = result.error
                        // A failure is logged at debug level only; the callback below still runs
                        // with the unchanged Ref value.
                        Log.d(getLogTag(), "getAudio: Error while getting article audio", ex)
                    }
                }
                // The callback is posted to the main thread as a child of this coroutine. It runs
                // after both outcomes.
                if (callback!= null) launch(Dispatchers.Main) { callback.invoke(audio.element) }
            }
        }
    }


  /**
   * Keeps the password the user typed, because saveUserInfo stores it next to the name, email,
   * image and uid that come from the response.
   */
  private class LoginResponseCallback(private val password: String,
                                      private val callback: ActionCallback) :
      (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response,
                        result: Result<String, FuelError>) {
      GlobalScope.launch {
        when (result) {
          is Result.Success -> {
            // The payload may arrive wrapped as "(...);"
            val jsonString = result.value.trim().removeSuffix(";").removeSuffix(")")
                .removePrefix("(")

            // The text has already been trimmed and stripped. For example, ({"status":1}); loses
            // ";" then ")" then "(" and becomes {"status":1}. Plain JSON passes through unchanged,
            // because removeSuffix and removePrefix do nothing when the affix is absent.
            val data = JsonDocument(jsonString)
            // A status that is missing or not an int falls to the last else branch below, which
            // shows the fallback error.
            val status = data["status"].int

            if (status == 1) {
              ErrorLogger.logError(getLogTag(), "Login successful!")
              val name = data["name"].getStringOrEmpty()
              val email = data["email"].getStringOrEmpty()
              val image = data["image"].getStringOrEmpty()
              val uid = data["uid"].getStringOrEmpty()

              // Stored before reload is posted, so the reload sees the new login.
              saveUserInfo(email, password, name, uid, image)

              // reload tells the caller through onCancel, on the main thread.
              launch(Dispatchers.Main) { reload(callback) }

            } else if (status == 0) {
              // The error text comes from errors.name. Only the opening anchor with that exact
              // href and the closing </a> are removed, so the link's own text stays in the
              // message.
              val errorMessage = data["errors"]["name"].getStringOrEmpty()
                  .replace("<a href=\"/user/password\">",
                           "")
                  .replace("</a>", "")

              // print writes to standard output, not to Logcat.
              print("Login failed. error: $errorMessage")
              launch(Dispatchers.Main) { showMessage(callback, errorMessage) }
            } else {
              ErrorLogger.logError(getLogTag(), "Login Status was null!")
              launch(Dispatchers.Main) { showFallbackError(callback) }
            }
          }
          is Result.Failure -> {
            val error = result.error
            Log.e(getLogTag(), "loginUserWith: Login Failed.", error)
            // Uses the private overload, which forwards the error's localized message to onSelect.
            launch(Dispatchers.Main) { showFuelError(callback, error) }
          }
        }
      }
    }
  }

  /**
   * Builds a Feed from id, the type's string form and url. It stores the result of saveToRealm in
   * feedRef, which the caller reads after invoke returns.
   */
  private class FeedSaver(private val feedRef: Ref.ObjectRef<Feed>, private val id: String,
                          private val type: FeedType, private val url: String, private val realm: Realm) :
      () -> Unit {
    override fun invoke() {
      val feed = Feed(id, type.toString(), url)

      feedRef.element = saveToRealm(feed, realm)
    }
  }

  /**
   * Handles category responses for fetchCategoryArticles. The articles come from "nodelist" when
   * present, otherwise from the top-level array.
   */
  private class CategoryResponseCallback(private val categoryId: String,
                                         private val callback: ResultCallback?) :
      (Request, Response, Result<FuelJson, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response,
                        result: Result<FuelJson, FuelError>) {
      GlobalScope.launch {
        when (result) {
          is Result.Success -> {
            val jsonObject = JsonDocument(result.value.content)
            // list is null when "nodelist" is missing or not an array, and then the whole document
            // is read as the list.
            val articleArray = jsonObject["nodelist"].list ?: jsonObject.getListOrEmpty()

            // splitIntoBlocks keeps its default of true, so FeedBlocksUpdater stamps the feed's
            // lastLoadDate.
            parseArticlesFrom(articleArray, FeedType.category, categoryId)
          }
          is Result.Failure -> {
            // onNetworkError resolves to the FuelError overload here, which prints the stack
            // trace.
            onNetworkError(result.error)
          }
        }

        // The callback is posted to the main thread after both success and failure, always with
        // the categoryId it was built with.
        launch(Dispatchers.Main) {
          callback?.onResult(categoryId)
        }
      }
    }
  }

  /**
   * The cache-hit path of fetchCategoryArticles uses this. The caller still hears back
   * asynchronously, one second later, with the same categoryId a network fetch would report.
   */
  private suspend fun delayedCallback(callback: ResultCallback?,
                                      categoryId: String) {
    delay(1000)
    callback?.onResult(categoryId)
  }


    /**
     * Orders LeagueScheduleDate values by date, earliest first. compareValues places a null before
     * any non-null value.
     */
    class LeagueScheduleDateComparator : java.util.Comparator<LeagueScheduleDate> {
        override fun compare(leagueScheduleDate1: LeagueScheduleDate, leagueScheduleDate2: LeagueScheduleDate): Int {
            return compareValues(leagueScheduleDate1.date, leagueScheduleDate2.date)
        }
    }

    /**
     * Rebuilds the feed's blocks and articles from the given JSON documents.
     */
    class FeedBlocksUpdater(
        private val updateLoadDate: Boolean,
        private val feed: Feed,
        private val items: List<JsonDocument?>,
        private val realm: Realm?,
        private val feedType: FeedType
    ) : Function0<Unit> {

        /**
         * Must be given to realm.runWhenRealmLoaded, as parseArticlesFrom does, because it edits
         * managed Feed, HomeBlock and Article rows. Each document becomes one of three things: an
         * HTML block (it has "html"), a HomeBlock (it has "block"), or a full article. The old
         * blocks are deleted once, when the first new block arrives. A response with no blocks
         * therefore keeps the old ones, unless the feed is the home feed.
         */
        override fun invoke() {
            // updateLoadDate is parseArticlesFrom's splitIntoBlocks. CategoryFetchHandler passes
            // false, so its loads leave lastLoadDate as it was.
            if (updateLoadDate) {
                feed.lastLoadDate = Date()
            }

            // RealmList.clear only unlinks the articles from this feed; it does not delete the
            // Article rows. The loop below re-adds the articles from this response.
            feed.articles.clear()

            var blocksAlreadyParsed = false
            var blockNo = 0

            for (document in items) {
                // items must hold no null entries; the !! throws on one.
                if (!document!!.get("html").isMissing()) {
                    // Get HTML view
                    val htmljson = document.get("html")
                    val htmlBody = htmljson.get("body")
                    val blockVal = getStringOrEmpty(htmlBody)

                    // Height is stored as a decimal string; a missing or non-numeric height
                    // becomes "0".
                    val imgHeight = getIntOrZero(htmljson.get("height")).toString()

                    var bgcolor = htmljson.get("bg_color").asString()
                    // A missing "bg_color" falls back to this fixed color string.
                    if (bgcolor == null) bgcolor = "#162C34"

                    // blockNo counts every document, articles included. The clamp maps indexes 0
                    // to 4 onto position 4: index 2 gives 4, index 5 gives 5, and index 7 gives 7.
                    var blockPos = blockNo
                    if (blockPos < 4) blockPos = 4

                    // Because of the clamp, HTML blocks among the first five documents share the
                    // value "html_4".
                    val blockValue = "html_$blockPos"

                    // Each block's articles are deleted from Realm before the blocks themselves.
                    // This way no block's articles stay behind once their block row is gone.
                    if (!blocksAlreadyParsed) {
                        // Remove the old blocks once, before the first new one is added
                        for (b in feed.blocks) {
                            b.articles.deleteAllFromRealm()
                        }
                        feed.blocks.deleteAllFromRealm()
                        blocksAlreadyParsed = true
                    }

                    // The arguments are positional. The HTML body goes in the last slot, where the
                    // block case passes alternative_id. The height and color fill the slots the
                    // block case uses for image and sponsor link.
                    val block = HomeBlock(blockPos, "html", blockValue, "", imgHeight, bgcolor, "", "", blockVal)
                    // realm is nullable in the constructor, but the !! makes it required as soon
                    // as any block or HTML entry is present.
                    val rmBlock = saveToRealm(block, realm!!)
                    feed.blocks.add(rmBlock)
                } else {
                    val blockObj = document.get("block")
                    if (!blockObj.isMissing()) {
                        // CASE: it has FeedBlock
                        var blockType = blockObj.get("type").asString()
                        // A block without a "type" string is treated as an "article" block.
                        if (blockType == null) blockType = "article"

                        var altType = getStringOrEmpty(blockObj.get("alternative_type"))
                        // The server value "screen_name" is stored as "screen"; every other
                        // alternative type is kept as sent.
                        if (altType == "screen_name") altType = "screen"

                        val blockVal = getStringOrEmpty(blockObj.get("id"))

                        val blockTitle = getStringOrEmpty(blockObj.get("title"))
                        val blockImg = getStringOrEmpty(blockObj.get("image"))
                        val blockSponsorLink = getStringOrEmpty(blockObj.get("sponsor_link"))
                        val blockSponsorImg = getStringOrEmpty(blockObj.get("sponsor_img"))

                        val blockAltId = getStringOrEmpty(blockObj.get("alternative_id"))

                        var blockPos = blockNo
                        // Same clamp as for HTML blocks, so block positions start at 4.
                        if (blockPos < 4) blockPos = 4

                        if (!blocksAlreadyParsed) {
                            for (b in feed.blocks) {
                                b.articles.deleteAllFromRealm()
                            }
                            feed.blocks.deleteAllFromRealm()
                            blocksAlreadyParsed = true
                        }

                        // The saved copy returned by saveToRealm, not the local block, is linked
                        // to the feed and filled with articles.
                        val block = HomeBlock(blockPos, blockType, blockVal, blockTitle, blockImg, blockSponsorLink, blockSponsorImg, altType, blockAltId)
                        val rmBlock = saveToRealm(block, realm!!)
                        feed.blocks.add(rmBlock)

                        // A weekend block carries a single article built from the block's own
                        // fields instead of an "articles" array.
                        if (blockType == "weekend") {
                            val blockDateStr = getStringOrEmpty(blockObj.get("date"))
                            // parseSafe gives null when the text does not match the pattern.
                            // Unlike the full-article path, no current-time fallback is applied,
                            // so "date" may hold null.
                            val blockDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppConstants.locale).parseSafe(blockDateStr)

                            // Create Article and connect it to the HomeBlock
                            val dataMap = mapOf(
                                "itemId" to blockVal,
                                "type" to blockType,
                                "title" to getStringOrEmpty(blockObj.get("article_title")),
                                "category" to getStringOrEmpty(blockObj.get("category")),
                                "date" to blockDate,
                                "dateString" to getStringOrEmpty(blockObj.get("date")),
                                "imageURL" to getStringOrEmpty(blockObj.get("article_image")),
                                "link" to getStringOrEmpty(blockObj.get("link"))
                            )

                            // The article is built from the map and linked directly to the saved
                            // block's articles, without a separate saveToRealm call.
                            val blockArticle = Article().setValuesFrom(dataMap)
                            rmBlock.articles.add(blockArticle)

                            System.out.print("Parsed Weekend HomeBlock \"" + rmBlock.value + "\". Article count = " + rmBlock.articles.size)
                        } else {
                            // Case not Weekend HomeBlock
                            val contentNodes = getListOrEmpty(blockObj.get("articles"))
                            // parseHomeBlockArticles saves each article and links it to rmBlock,
                            // deleting the block's previous articles first when the list is
                            // non-empty.
                            parseHomeBlockArticles(contentNodes, rmBlock, realm)
                        }

                        // A block that ended up with no articles is removed again.
                        // deleteLastFromRealm removes the block added just above, because it is
                        // the newest entry in feed.blocks.
                        if (rmBlock.articles.isEmpty()) {
                            ErrorLogger.logError(tag, "HomeBlock " + rmBlock.title + " | " + rmBlock.value + " articles were empty. Will not show it.")
                            feed.blocks.deleteLastFromRealm()
                        }
                    } else {
                        // CASE: It has full Article
                        // Get Article's itemid
                        val itemId = getStringOrEmpty(document.get("itemid"))

                        // Iterate Articles to get the correct one
                        var checkedArticle: Article? = null
                        // feed.articles was cleared at the start, so this only matches articles
                        // added earlier in this same run. A second document with the same itemid
                        // is skipped completely.
                        for (a in feed.articles) {
                            if (a.itemId == itemId) {
                                checkedArticle = a
                                break
                            }
                        }

                        if (checkedArticle == null) {
                            // Get main Article info
                            val title = getStringOrEmpty(document.get("title"))
                            val link = getStringOrEmpty(document.get("link"))
                            val imageURL = getStringOrEmpty(document.get("imageurl"))
                            val eventUrl = getStringOrEmpty(document.get("event_url"))

                            var intro = getStringOrEmpty(document.get("intro"))
                            // removeHtmlTags runs before the entity removal, so tags and then
                            // "&nbsp;" are stripped in that order.
                            intro = removeHtmlTags(intro)
                            // Tags are stripped first, then any "&nbsp;" is removed regardless of
                            // case.
                            intro = intro.replace("&nbsp;", "", ignoreCase = true)

                            val description = getStringOrEmpty(document.get("description"))
                            var category = getStringOrEmpty(document.get("category"))
                            // An empty category becomes "-" so that the stored value is never
                            // blank.
                            if (category.isEmpty()) category = "-"
                            val categoryId = getStringOrEmpty(document.get("category_id"))
                            val dateStr = getStringOrEmpty(document.get("date"))
                            val dateString = getStringOrEmpty(document.get("date_str"))
                            val externalLink = getStringOrEmpty(document.get("external_link"))
                            val commentCount = getIntOrZero(document.get("commentcount"))
                            // The key is read exactly as spelled. A missing or non-boolean value
                            // leaves comments enabled.
                            val commentsEnabled = document.get("commentsEnaabled").asBoolean() ?: true
                            val author = getStringOrEmpty(document.get("author"))
                            val authorId = getStringOrEmpty(document.get("author_id"))
                            // live_status is read as an int with 0 as the default, and is stored
                            // under "isLive".
                            val liveStatus = document.get("live_status").intOr(0)
                            val matchScore = getStringOrEmpty(document.get("match_score"))
                            // The game code is trimmed, so stray spaces from the server are not
                            // stored.
                            val lorlarixGameCode = getStringOrEmpty(document.get("lorlarix_gamecode")).trim()
                            var articleType = document.get("type").asString()
                            // Articles without a "type" string default to "article".
                            if (articleType == null) articleType = "article"
                            val parentIds = getStringOrEmpty(document.get("parent_ids"))
                            val teamIds = getStringOrEmpty(document.get("teams"))
                            val isNative = getBooleanOrFalse(document.get("is_native"))
                            val hasVoice = getBooleanOrFalse(document.get("hasvoice"))

                            // A date that fails to parse falls back to the current time, so every
                            // stored article has a non-null date.
                            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppConstants.locale).parseSafe(dateStr)
                                ?: Date()

                            val dataMap = mapOf(
                                "itemId" to itemId,
                                "type" to articleType,
                                "title" to title,
                                "link" to link,
                                "imageURL" to imageURL,
                                "intro" to intro,
                                "eventUrl" to eventUrl,
                                "articleDescription" to description,
                                "category" to category,
                                "categoryId" to categoryId,
                                "date" to date,
                                "dateString" to dateString,
                                "externalLink" to externalLink,
                                "commentCount" to commentCount,
                                "commentsEnabled" to commentsEnabled,
                                "author" to author,
                                "author_id" to authorId,
                                "isLive" to liveStatus,
                                "gameScore" to matchScore,
                                "lorlarixGameCode" to lorlarixGameCode,
                                "parentIds" to parentIds,
                                "teamIds" to teamIds,
                                "isNative" to isNative,
                                "hasAudio" to hasVoice
                            )
                            // setValuesFrom copies the map into a new unmanaged Article.
                            // saveToRealm then returns the instance that the galleries and the
                            // feed link are attached to.
                            val article = Article().setValuesFrom(dataMap)
                            val rmArticle = saveToRealm(article, realm!!)

                            // Articles Photogallery
                            val photogallery = document.get("photogallery")
                            val photodata = getListOrEmpty(photogallery)
                            val photoList = mutableListOf<Photo>()

                            for (p in photodata) {
                                val photoUrl = getStringOrEmpty(p.get("imageurl"))
                                val altText = p.get("alttext").asString()
                                // alttext is kept as a nullable String; a missing value stays null
                                // rather than becoming empty.
                                photoList.add(Photo(photoUrl, altText))
                            }

                            // Inside Article videogallery
                            val insidearticlegallery = document.get("insidearticlegallery")
                            val insidegallerydata = getListOrEmpty(insidearticlegallery)
                            val videoList = mutableListOf<Video>()

                            for (v in insidegallerydata) {
                                val scheme = getStringOrEmpty(v.get("scheme"))
                                val videoId = getStringOrEmpty(v.get("video_id"))
                                val videoUrl = getStringOrEmpty(v.get("url"))
                                videoList.add(Video(scheme, videoId, videoUrl))
                            }

                            // Inside Article topTen Gallery
                            val topTenGallery = document.get("topTenGallery")
                            val topTenGalleryDataList = getListOrEmpty(topTenGallery)
                            val topTenGalleryList = mutableListOf<TopTenGalleryDataItem>()

                            // Runs by index because each item's position counts down from the list
                            // size.
                            for (idx in topTenGalleryDataList.indices) {
                                val t = topTenGalleryDataList[idx]
                                val ttTitle = getStringOrEmpty(t.get("title"))
                                val imageUrl = getStringOrEmpty(t.get("imageUrl"))
                                val ttDescription = getStringOrEmpty(t.get("description"))
                                // Positions run in reverse. With ten items, index 0 gets "10" and
                                // index 9 gets "1".
                                val pos = (topTenGalleryDataList.size - idx).toString()
                                topTenGalleryList.add(TopTenGalleryDataItem(ttTitle, imageUrl, ttDescription, pos))
                            }

                            // Attach galleries to article
                            rmArticle.photogallery.deleteAllFromRealm()
                            // Gallery rows already on the saved article are deleted from Realm
                            // before the new lists are added. Each gallery then holds only this
                            // response's items.
                            rmArticle.videogallery.deleteAllFromRealm()
                            rmArticle.topTenGallery.deleteAllFromRealm()

                            rmArticle.photogallery.addAll(photoList)
                            rmArticle.videogallery.addAll(videoList)
                            rmArticle.topTenGallery.addAll(topTenGalleryList)

                            // Only articles that are new to this run reach the feed's list, which
                            // keeps it free of duplicate itemids.
                            feed.articles.add(rmArticle)
                        }
                    }
                }
                // The counter advances for every document, including skipped duplicates and
                // removed empty blocks, so positions follow the document's place in the response.
                blockNo += 1
            }

            // No block or HTML entry came in. The home feed's old blocks are dropped anyway, while
            // other feed types keep theirs.
            if (!blocksAlreadyParsed) {
                if (feedType == FeedType.home) {
                    feed.blocks.deleteAllFromRealm()
                }
            }
        }
    }

    /**
     * Handles the Fuel response of a category feed request.
     */
    class CategoryFetchHandler(
        private val tid: String,
        private val callback: ResultCallback?
    ) : Function3<Request, Response, Result<FuelJson, FuelError>, Unit> {
        /**
         * Handles responses for fetchCategoryArticlesFromServer. Parsing passes splitIntoBlocks =
         * false, so the feed's lastLoadDate is not updated by this path.
         */
        override fun invoke(request: Request, response: Response, result: Result<FuelJson, FuelError>) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val data = JsonDocument(result.value.content)
                        // asList is null when "nodelist" is absent, and then the top-level array
                        // is used.
                        val nodeList = data.get("nodelist").asList() ?: getListOrEmpty(data)
                        parseArticlesFrom(nodeList, FeedType.category, tid, false)
                        // A MyTeamsFragment callback gets adjustUi(false) from this background
                        // coroutine. That call comes before the main-thread onResult below.
                        if (callback is MyTeamsFragment) {
                            callback.adjustUi(false)
                        }
                    }
                    is Result.Failure -> {
                        onNetworkError(result.error)
                    }
                }
                // Runs after both success and failure, so the same tid can be requested again
                // after an error.
                requestedTids.remove(tid)
                // Fires after the parse and tid removal are finished, so the callback sees the
                // stored data.
                launch(Dispatchers.Main) {
                    callback?.onResult(tid)
                }
            }
        }
    }

    /**
     * Deletes every TVMatch and TVSchedule row, then the given TVScheduleDate results. Both
     * constructor arguments must be non-null. parseTvSchedules runs it through runWhenRealmLoaded
     * before any new schedule is written.
     */
    class TVDataClearer(
        private val realm: Realm?,
        private val scheduleDates: RealmResults<TVScheduleDate>?
    ) : Function0<Unit> {
        override fun invoke() {
            // Removes every TVMatch and TVSchedule row before scheduleDates.deleteAllFromRealm() is called.
            realm!!.delete(TVMatch::class.java)
            realm.delete(TVSchedule::class.java)
            scheduleDates!!.deleteAllFromRealm()
        }
    }

    /**
     * Reads items.element when invoked, not when constructed, so it publishes whatever list the
     * Ref holds at that moment.
     */
    class ListDeliveryContinuation(
        private val publisher: ListPublisher,
        private val items: Ref.ObjectRef<List<GazTvArticle>>
    ) : Function0<Unit> {
        override fun invoke() {
            publisher.publish(items.element)
        }
    }

    /**
     * Handler for fetching comments data and returning the Comments to the given callback.
     */
    class CommentsFetchHandler(
        private val listCallback: ListPositionCallback,
        private val comments: Ref.ObjectRef<List<Comment>>,
        private val count: Ref.IntRef
    ) : Function3<Request, Response, Result<String, FuelError>, Unit> {
        /**
         * Expects a flat top-level array of comments. The callback runs after both outcomes, on
         * the background coroutine. After a failure it gets the Ref values set by fetchComments:
         * an empty list and a count of 0.
         */
        override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val json = result.value
                        val value = getListOrEmpty(JsonDocument(json))
                        // The count covers every entry, replies included, while the list holds
                        // only top-level comments. For example, three top-level comments with two
                        // replies give a count of 5 and a list of 3.
                        count.element = value.size
                        comments.element = parseComments(value)
                    }
                    is Result.Failure -> {
                        Log.e(getLogTag(this), "getComments: Failed to get Comments", result.error)
                    }
                }
                // toMutableList hands the caller its own mutable list.
                listCallback.onCommentsLoaded(comments.element.toMutableList(), count.element)
            }
        }
    }


    /**
     * Gets the newspaper data from the server and hands it to the listener.
     */
    fun getNewspapers(listener : MapConsumer ) {
        // The Ref starts as an empty map, so the listener gets emptyMap() when the request fails.
        val newspapers = Ref.ObjectRef<Map<String, List<Newspaper>>>().apply { element = emptyMap() }

        DataServer.v2.getNewspapers(NewspapersResponseHandler(listener, newspapers))
    }

    /**
     * Shared by getNewspapers and fetchNewspapers; the listener is called on the background
     * coroutine after both outcomes.
     */
    private class NewspapersResponseHandler(  private val listener : MapConsumer,
                                              private val newspapers : Ref.ObjectRef<Map<String, List<Newspaper>>>
    ) : (Request, Response, Result<String, FuelError>) -> Unit {
        //processing happens async from the call
        override fun invoke(request: Request, response: Response, result: Result<String, FuelError> ) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val newspapersJson = JsonDocument(result.value)
                        // parseNewspapers always returns both the "sport" and the "political" key,
                        // each possibly empty.
                        newspapers.element  = ContentRepository.parseNewspapers(newspapersJson)
                    }
                    is Result.Failure -> {
                        Log.e(getLogTag(this),
                            "getNewspapers: Failed to get Newspapers",
                            result.error)
                        ContentRepository.onNetworkError(result.error)
                    }
                }

                listener.onNewspapersLoaded(newspapers.element)
            }
        }

    }


    /**
     * Fetches the specified feed from the server
     * feed -- The id of the feed to fetch
     * result -- optional callback when the feed is fetched and processing is complete to
     *           allow for further processing.
     */
    fun getFeed(feed: String?, resultCallback : ResultCallback? = null) {
        // The feed id is used both as the request parameter and as the categoryId under which the
        // parsed feed is stored.
        DataServer.v2.getFeed(feed, FeedFetchResponseHandler(feed,
            resultCallback
        ))
    }

    private class FeedFetchResponseHandler(
        private val feedName : String?,
        private val callback : ResultCallback?
    ) : (Request, Response, Result<FuelJson, FuelError>) -> Unit {

        /**
         * The callback is posted to the main thread after success or failure, with the feed name
         * it was built with.
         */
        override fun invoke(request: Request, response: Response, result: Result<FuelJson, FuelError> ) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val articleList = JsonDocument(result.value.content)
                        // feedName must be non-null on success; the !! throws inside the coroutine
                        // otherwise. The feed is stored with type nodequeue and with blocks
                        // enabled.
                        ContentRepository.parseArticlesFrom(articleList.getListOrEmpty(),
                            FeedType.nodequeue, feedName!!)
                    }
                    is Result.Failure -> {
                        ContentRepository.onNetworkError(result.error)
                    }
                }

                launch(Dispatchers.Main) {
                     callback?.onResult(feedName)
                }
            }
        }
    }
    /**
     * Fetches the recent news of the specified newspaper from the server
     * newspaperId -- The id of the newspaper
     * offset -- The offset of the news to fetch
     * result -- optional callback when the news is fetched and processing is complete to
     *           allow for further processing.
     */
    fun getRecentNews(newspaperId : String, offset : Int, resultCallback : ResultCallback? = null) {
        // Parsed news is stored under the recentNews feed with categoryId "0".
        DataServer.v2.getRecentNews(newspaperId, offset, RecentNewsResponseHandler(resultCallback))
    }

    private class RecentNewsResponseHandler(
        private val callback : ResultCallback?
    ) : (Request, Response, Result<FuelJson, FuelError>) -> Unit {

        override fun invoke(request: Request, response: Response, result: Result<FuelJson, FuelError> ) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val data = JsonDocument(result.value.content)
                        // Use the nested node list if there is one, else the document itself
                        val articleNodes = data.get("nodelist").asList() ?: data.getListOrEmpty()
                        // No categoryId is passed, so the default "0" lets parseArticlesFrom
                        // accept recentNews, which is not one of its listed feed types.
                        ContentRepository.parseArticlesFrom(articleNodes,
                            FeedType.recentNews)
                    }
                    is Result.Failure -> {
                        ContentRepository.onNetworkError(result.error)
                    }
                }

                launch(Dispatchers.Main) {
                    // Always reports "0", matching the categoryId the feed was stored under.
                    callback?.onResult("0")
                }
            }
        }
    }
    /**
     * Fetches the articles related to the specified article from the server
     * newspaperId -- The id of the newspaper
     * itemId -- The id of the article, left out of the related articles
     * result -- optional callback when the articles are fetched and processing is complete to
     *           allow for further processing.
     */
    fun getRelatedArticles(newspaperId : String, itemId : String, resultCallback :((List<Article>) -> Unit)? = null) {
        // The related articles are returned to the callback rather than stored in Realm.
        DataServer.v2.getRelatedArticles(newspaperId, itemId, RelatedArticlesResponseHandler(resultCallback, newspaperId, itemId))
    }

    private class RelatedArticlesResponseHandler(
        private val callback : ((List<Article>) -> Unit)?,
        private val newspaperId : String,
        private val itemId : String,
    ) : (Request, Response, Result<FuelJson, FuelError>) -> Unit {

        /**
         * parseBlockArticles builds unmanaged Article objects and skips block and HTML entries.
         * After a failure the callback gets an empty list.
         */
        override fun invoke(request: Request, response: Response, result: Result<FuelJson, FuelError> ) {
            GlobalScope.launch {
                var articles: MutableList<Article> = arrayListOf()

                when (result) {
                    is Result.Success -> {
                        val articleList = JsonDocument(result.value.content)
                        articles = ContentRepository.parseBlockArticles(articleList.getListOrEmpty(),
                            FeedType.relatedArticles, newspaperId).toMutableList()
                        // Removes the article the user is viewing, matched by itemId, so it does
                        // not appear among its own related articles.
                        articles.removeAll { it.itemId == itemId }
                    }
                    is Result.Failure -> {
                        ContentRepository.onNetworkError(result.error)
                    }
                }

                callback?.let { cb ->
                    launch(Dispatchers.Main) {
                        // The callback runs on the main thread after a 500 ms pause, with a
                        // read-only copy of the list.
                        delay(500)
                        cb(articles.toList())
                    }
                }
            }
        }
    }

    /**
     * Fetches the specified article from the server.
     * newspaperId -- The id of the newspaper
     * itemId -- The id of the article to fetch
     * result -- optional callback when the article is fetched and processing is complete to
     *           allow for further processing.
     */
    fun getArticle(newspaperId : String?, itemId : String?, result :((Article?) -> Unit)? = null) {
        // The article is parsed into Realm first. The callback then reads it back from
        // ContentCache instead of receiving it from the parser.
        DataServer.v2.getArticle(newspaperId, itemId,
            ArticleResponseHandler(itemId, result))
    }

    internal class ArticleResponseHandler(
        private val itemId : String?,
        private val callback : ((Article?) -> Unit)?
    ) : (Request, Response, Result<FuelJson, FuelError>) -> Unit {

        /**
         * Stores the response as an "article" feed keyed by itemId, with blocks enabled. After 500
         * ms on the main thread, it looks the article up in ContentCache. The callback may get
         * null if the article is not in the cache, for example after a failed request.
         */
        override fun invoke(request: Request, response: Response, result: Result<FuelJson, FuelError> ) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val data = JsonDocument(result.value.content)
                        // Use the nested node list if there is one, else the document itself
                        val articleNodes = data.get("nodelist").asList() ?: data.getListOrEmpty()
                        // itemId must be non-null for a successful response; the !! throws
                        // otherwise.
                        ContentRepository.parseArticlesFrom(articleNodes,
                            FeedType.article, itemId!!, true)
                    }
                    is Result.Failure -> {
                        ContentRepository.onNetworkError(result.error)
                    }
                }

                callback?.let { cb ->
                    launch(Dispatchers.Main) {
                        delay(500)
                        cb(ContentCache.instance.getCachedArticle(itemId))
                    }
                }
            }

        }
    }

    /**
     * Waits one second inside its own coroutineScope and then reports "0". The caller's coroutine
     * resumes only after the callback has run.
     */
    suspend fun delayedEmptyResult(resultCallback : ResultCallback?): Unit = coroutineScope {
        delay(1000)
        resultCallback?.onResult("0")
    }

    /**
     * Handles error condition by logging the network error
     */
    fun onNetworkError (throwable : Throwable) {
        // Calls with a FuelError pick the more specific overload above, so this one gets only
        // other Throwables.
        Log.e(getLogTag(this),"Connection failure, unable to access server", throwable)
    }


    /**
     * The class's simple name, used as the Logcat tag and in ErrorLogger messages throughout this
     * object.
     */
    val tag: String = ContentRepository::class.java.simpleName

    /**
     * Set by toggleCommentLike and cleared by LikeCommentHandler. While it is true, new like
     * toggles return without sending anything.
     */
    internal var commentInFlight = false
    /**
     * Set once by fetchBootstrapData. Nothing in this object sets it back, so the teams request is
     * sent only once for as long as the object lives.
     */
    internal var bootstrapStarted = false

    /**
     * Holds tids with a fetchCategoryArticlesFromServer request outstanding. The tid is added
     * before the request and removed by CategoryFetchHandler after both outcomes.
     */
    internal var requestedTids: HashSet<String> = HashSet()

    internal var lastErrorToastDate: Date = Date(0)

    /**
     * Written by BestOfInternetHandler only when a response has at least one article.
     */
    var latestItems: List<BOIArticle> = emptyList()

    /**
     * Turns a Date into the day-only key that both live-score maps use, in the default locale and
     * time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Maps a day key to the time that day's scores were last fetched. fetchLiveScoresForDate
     * treats a missing key as Date(0), so that day always counts as stale.
     */
    internal val liveScoresFetchDates: MutableMap<String, Date> by lazy { LinkedHashMap<String, Date>() }
    /**
     * Maps a day key to its competitions and sport filters. Both maps are LinkedHashMaps, created
     * on first access.
     */
    internal val listsByDate: MutableMap<String, Pair<List<LiveScore>, List<Filter>>> by lazy {
        LinkedHashMap<String, Pair<List<LiveScore>, List<Filter>>>()
    }

    /**
     * Opens the default Realm in use, so it is closed when the block ends, including on early
     * returns. Each return inside the block leaves parseArticlesFrom entirely, because use is
     * inline. The Feed row is found or created by compound key, and its contents are rebuilt with
     * FeedBlocksUpdater.
     */
    internal fun parseArticlesFrom(json: List<JsonDocument>, feedType: FeedType = FeedType.category, categoryId: String = "0", splitIntoBlocks: Boolean = true) {
        Realm.getDefaultInstance().use { realm ->

            if (realm == null) {
                ErrorLogger.logError(tag, "Could not get a Realm Instance for $feedType")
                return
            }

            // A categoryId of "0" lets any feed type through. Otherwise only category, nodequeue,
            // article and home are accepted. For example, relatedArticles with id "12" goes to the
            // else branch and nothing is stored.
            if (categoryId == "0" || feedType == FeedType.category || feedType == FeedType.nodequeue || feedType == FeedType.article || feedType == FeedType.home) {

                // The key is the categoryId, a dash and feedType's string form, so the same id
                // used under two feed types gives two separate Feed rows.
                val compoundKey = "$categoryId-$feedType"

                var feed: Feed? = realm.where(Feed::class.java).equalTo("compoundKey", compoundKey).findFirst()

                // If the feed is empty, add it!
                if (feed == null) {
                    // A new Feed gets the compound key as its third argument and starts with
                    // lastLoadDate set to now.
                    realm.runWhenRealmLoaded {
                        feed = realm.copyToRealm(Feed(categoryId, feedType.toString(), compoundKey).apply { lastLoadDate = Date() })
                    }
                }

                // Copied into a local val because feed is a var captured and assigned inside a
                // lambda, which Kotlin will not smart-cast.
                val feedRef = feed

                if (feedRef == null) {
                    ErrorLogger.logError(tag, "Feed $compoundKey was nil, breaking operation. This should never happen.")
                    return
                }

                // isValid is false when the row has been deleted or its Realm closed. Writing to
                // it then would throw, so the call stops here instead.
                if (!feedRef.isValid) {
                    ErrorLogger.logError(tag, "Feed $compoundKey was invalid in Realm, breaking operation. This should never happen.")
                    return
                }

                // splitIntoBlocks is passed as updateLoadDate, so only block-splitting loads
                // refresh lastLoadDate.
                realm.runWhenRealmLoaded(FeedBlocksUpdater(splitIntoBlocks, feedRef, json, realm, feedType))
            } else {
                val errorMessage = "$tag: Tried to parse category/nodequeue feed but feedType was $feedType. Breaking operation."
                print(errorMessage)
                return
            }
        }

        // Reached only after a successful run. The early returns skip this log line.
        Log.d(tag, "parseArticlesFrom: Finished parsing ${json.size} articles!")
    }

    /**
     * Builds a reply tree and returns only the top-level comments. Every entry must have a numeric
     * "created" value in seconds: toLong throws on an empty or non-numeric string. For example,
     * 120 becomes Date(120000).
     */
    internal fun parseComments(json: List<JsonDocument>): List<Comment> {
        val allMap = mutableMapOf<String, Comment>()

        val topLevel = mutableListOf<Comment>()
        val replies = mutableListOf<Comment>()

        json.forEach {
            val cid = it["cid"].getStringOrEmpty()
            val uid = it["uid"].getStringOrEmpty()
            val body = it["body"].getStringOrEmpty()
            val name = it["name"].getStringOrEmpty()
            val date = it["created"].getStringOrEmpty().toLong()
            val replyTo = it["reply_to"].getStringOrEmpty()
            val likes = it["likes"].getIntOrZero()
            val isLiked = it["userliked"].getBooleanOrFalse()

            val comment = Comment(cid, uid, body, name, Date(date * 1000), replyTo, likes, isLiked)

            (if (comment.replyTo.isEmpty()) topLevel else replies).add(comment)

            // Comments are split by replyTo. An empty value marks a top-level comment; any other
            // value goes to the replies.
            allMap[comment.commentId] = comment
        }

        // Each reply is attached to the first comment whose id matches its replyTo, searching
        // replies before top-level comments, so nesting is kept. With A at top level, B replying
        // to A and C replying to B, C goes under B, B under A, and the result is [A]. A reply
        // whose parent is absent is left out of the result.
        for (reply in replies.toList()) {
            // Check in all replies first, then in top-level comments, to find the referenced ID.
            replies.firstOrNull { it.commentId == reply.replyTo }?.replies?.add(reply)
                    ?: topLevel.firstOrNull { it.commentId == reply.replyTo }?.replies?.add(reply)
        }

        return topLevel
    }

    /**
     * Maps each entry to a GazTvArticle with its "videos" entries attached. date_timestamp is
     * passed to Date unchanged, so it is read as milliseconds. parseComments, by contrast,
     * multiplies by 1000.
     */
    internal fun parseGazTvArticles(json: List<JsonDocument>) = json.map { obj ->
        val item = GazTvArticle(obj["node_id"].getStringOrEmpty(),
                obj["title"].getStringOrEmpty(),
                obj["date_str"].getStringOrEmpty(),
                Date(obj["date_timestamp"].getLongOrZero()),
                obj["desc"].getStringOrEmpty(),
                obj["cat_title"].getStringOrEmpty(),
                obj["cat_id"].getStringOrEmpty(),
                obj["image"].getStringOrEmpty(),
                obj["comments"].getIntOrZero()
        )

        // Each video's frame markup goes in the slot where article galleries put a URL.
        item.videoGallery.addAll(obj["videos"].getListOrEmpty().map {
            Video(it["type"].getStringOrEmpty(), it["video_id"].getStringOrEmpty(), it["video_frame"].getStringOrEmpty())
        })

        item
    }

    /**
     * Saves each article in Realm and links it to the block, in response order. The block's old
     * articles are deleted only when the new list is non-empty, so an empty list leaves the block
     * as it was.
     */
    internal fun parseHomeBlockArticles(json: List<JsonDocument>, block: HomeBlock, realm: Realm) {
        if (json.isNotEmpty()) {
            block.articles.deleteAllFromRealm()
        }

        for (article in json) {
            val articleId = article["itemid"].getStringOrEmpty()
            val title = article["title"].getStringOrEmpty()
            val url = article["event_url"].getStringOrEmpty()
            val link = article["link"].getStringOrEmpty()
            val thumbnail = article["imageurl"].getStringOrEmpty()
            // The "&nbsp;" removal here is case-sensitive, unlike the ignoreCase removal in
            // FeedBlocksUpdater and parseBlockArticles.
            val text = article["intro"].getStringOrEmpty().removeHtmlTags().replace("&nbsp;", "")
            val desc = article["description"].getStringOrEmpty()
            val category = article["category"].getStringOrEmpty()
            val catId = article["category_id"].getStringOrEmpty()
            val dateString = article["date"].getStringOrEmpty()
            val dateStr = article["date_str"].getStringOrEmpty()
            val externalLink = article["external_link"].getStringOrEmpty()
            val commentCount = article["commentcount"].getIntOrZero()
            // A missing or non-boolean value leaves comments enabled.
            val commentsEnabled = article["commentsEnaabled"].boolean ?: true
            val author = article["author"].getStringOrEmpty()
            val authorId = article["author_id"].getStringOrEmpty()
            // Missing live status becomes 0.
            val isLive = article["livestatus"].intValue(0)
            val matchScore = article["match_score"].getStringOrEmpty()
            val lorlarixGameCode = article["lorlarix_gamecode"].getStringOrEmpty().trim()
            val type = article["type"].string ?: "article"
            val parentIds = article["parent_ids"].getStringOrEmpty()
            val teamIds = article["teams"].getStringOrEmpty()
            val isNative = article["isNative"].getBooleanOrFalse()
            val hasAudio = article["hasvoice"].getBooleanOrFalse()


            // A date that fails to parse falls back to the current time.
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppConstants.locale).parseSafe(dateString) ?: Date()

            // The types "entertainment" and "gallery" are stored as "article"; other types are
            // kept, and a missing type is already "article".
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
                    "author_id" to authorId,
                    "isLive" to isLive,
                    "gameScore" to matchScore,
                    "lorlarixGameCode" to lorlarixGameCode,
                    "parentIds" to parentIds,
                    "teamIds" to teamIds,
                    "isNative" to isNative,
                    "hasAudio" to hasAudio
            )

            // The article is saved before its galleries are touched, so the galleries below are
            // attached to the saved instance.
            val item = saveToRealm(Article().setValuesFrom(params), realm)

            // Galleries
            val photoGallery = article["photogallery"].getListOrEmpty()
            val insideArticleGallery = article["insidearticlegallery"].getListOrEmpty()
            val topTenGallery = article["topTenGallery"].getListOrEmpty()

            val photoGalleryData = photoGallery.map {
                Photo(it["imageurl"].getStringOrEmpty(), it["alttext"].string)
            }

            val videoGalleryData = insideArticleGallery.map {
                Video(it["scheme"].getStringOrEmpty(), it["video_id"].getStringOrEmpty(), it["url"].getStringOrEmpty())
            }

            // Positions count down from the list size. With three items they become "3", "2", "1".
            val topTenGalleryData = topTenGallery.mapIndexed { index, it ->
                TopTenGalleryDataItem(it["title"].getStringOrEmpty(), it["imageUrl"].getStringOrEmpty(), it["description"].getStringOrEmpty(), (topTenGallery.size - index).toString())
            }

            // Clears gallery rows already on the saved article so that each gallery holds only
            // this response's items.
            item.getPhotogallery().deleteAllFromRealm()
            item.getVideogallery().deleteAllFromRealm()
            item.getTopTenGallery().deleteAllFromRealm()

            item.photogallery.addAll(photoGalleryData)
            item.videogallery.addAll(videoGalleryData)
            item.topTenGallery.addAll(topTenGalleryData)

            block.articles.add(item)
        }

    }

    /**
     * Sets the shared LeagueHighlight.integrationId as a side effect, so each call overwrites the
     * value left by the one before. Each round becomes one LeagueHighlight with its video ids as
     * strings.
     */
    internal fun parseHighlights(response: JsonDocument): List<LeagueHighlight> {
        val integrationId = response["integration_id"].getStringOrEmpty()

        LeagueHighlight.integrationId = integrationId

        return response["rounds"].getListOrEmpty().map { round ->
            val day = round["round"].getStringOrEmpty()
            val videoIds = round["video_ids"].getListOrEmpty().map { it.getStringOrEmpty() }

            LeagueHighlight(videoIds, day)
        }
    }

    /**
     * Expects an array of rounds, each with "dates", each with "matches". Every date entry becomes
     * one LeagueScheduleDate, sorted by date. The local dateFormat is separate from the object's
     * dateFormat field, and parses strictly in English.
     */
    internal fun parseLeagueSchedules(response: JsonDocument): List<LeagueScheduleDate> {
        val schedule = mutableListOf<LeagueScheduleDate>()

        // Format for d8 timestamp
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).apply {
            // Strict parsing
            isLenient = false
        }

        // Loop through rounds within array
        response.getListOrEmpty().forEach { round ->
            var roundTitle = round["round"].getStringOrEmpty()

            // A title containing "empty" anywhere, for example "empty_round", is stored as an
            // empty title.
            if (roundTitle.contains("empty")) {
                roundTitle = ""
            }

            round["dates"].getListOrEmpty().forEach {
                val roundDate = it["date"].getStringOrEmpty()   // format: yyyy-MM-dd

                // A strict parse failure gives the current time. A valid "yyyy-MM-dd" value parses
                // to midnight in the default time zone. The shift that follows adds 14400000 ms (4
                // × 3600 × 1000), moving it to 04:00.
                val d8 = dateFormat.parseSafe(roundDate) ?: Date()

                // Shift the parsed date by four hours
                val roundDate8 = Date(d8.time + 14400000L)

                val matches = it["matches"].getListOrEmpty().map { el ->
                    LeagueSchedule(
                            el["id"].getStringOrEmpty(),
                            el["league_id"].getStringOrEmpty(),
                            el["match_title"].getStringOrEmpty(),
                            el["home_team"].getStringOrEmpty(),
                            el["event_url"].getStringOrEmpty(),
                            el["home_team_id"].getStringOrEmpty(),
                            el["home_team_uri"].string,
                            el["away_team"].getStringOrEmpty(),
                            el["away_team_id"].getStringOrEmpty(),
                            el["away_team_uri"].string,
                            el["score"].getStringOrEmpty(),
                            el["date"].getStringOrEmpty(),
                            el["sport"].getStringOrEmpty(),
                            el["recup_url"].getStringOrEmpty(),
                            el["played"].getStringOrEmpty()
                    )
                }

                Log.d(tag, "parseLeagueSchedules: Adding round with name $roundTitle | D8: $roundDate8 | From d8str: $roundDate")

                // Each date entry is added separately, so a round with three dates gives three
                // entries that share its title.
                schedule.add(LeagueScheduleDate(roundTitle, roundDate8, matches))
            }
        }

        // sortWith is stable, so entries with equal dates keep their response order.
        if (schedule.size > 1) {
            schedule.sortWith(LeagueScheduleDateComparator())
        }

        return schedule
    }

    /**
     * Picks the id field by screen type: league_tid for schedules, highlight_nid for any other
     * type.
     */
    internal fun parseLeagues(response: JsonDocument, type: LeagueScreenType): List<League> {
        return response.getListOrEmpty().map {
            // league_tid for schedules, highlight_nid for highlights
            val id = when (type) {
                LeagueScreenType.schedules -> it["league_tid"]
                else -> it["highlight_nid"]
            }

            League(id.getStringOrEmpty(),
                    it["league_name"].getStringOrEmpty(),
                    it["league_logo"].getStringOrEmpty())
        }

    }

    internal fun parseFilters(json: List<JsonDocument>): List<Filter> {
        // A filter whose "id" is missing or not an int gets -1.
        return json.map { filter ->
            Filter(filter["name"].getStringOrEmpty(), filter["id"].int ?: -1)
        }
    }

    /**
     * Match objects are deserialized with Gson from each entry's raw JSON text. The date pattern
     * and the primitive-boolean adapter apply to every match. One Gson instance is built per call
     * and shared by all matches.
     */
    internal fun parseLiveScores(json: List<JsonDocument>): List<LiveScore> {
        val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanTypeAdapter())
                .create()

        return json.map { obj ->

            val league = obj["league"].getStringOrEmpty()
            val sport = obj["sport"].getStringOrEmpty()
            val sportId = obj["sport_id"].getIntOrZero()

            val matches = obj["matches"].getListOrEmpty().map {
                gson.fromJson(it.rawString(), Match::class.java) as Match
            }

            LiveScore(league, sport, sportId, matches)
        }
    }

    /**
     * Answers from memory when three things hold: forceRefresh is false, listsByDate holds any
     * day, and this day was fetched at most 30 seconds ago. A day with no fetch date counts as
     * Date(0) and is always refetched.
     */
    fun fetchLiveScoresForDate(sender: ListPairCallback, date: Date, forceRefresh: Boolean) {
        val dateStr = dateFormat.format(date)

        val oldDate = liveScoresFetchDates[dateStr] ?: Date(0)

        if (!forceRefresh && listsByDate.isNotEmpty() &&
                oldDate.secondsSince() <= 30L) {

            val pair = listsByDate[dateStr]

            // Called synchronously on the caller's thread. If listsByDate has no entry for this
            // day, both lists are delivered empty.
            sender.onListsLoaded(pair?.first ?: emptyList(), pair?.second ?: emptyList())
            return
        }

        // Both Refs start empty, so whatever the handler delivers begins from empty lists.
        val competitions = Ref.ObjectRef<List<LiveScore>>().apply { element = emptyList() }
        val sports = Ref.ObjectRef<List<Filter>>().apply { element = emptyList() }

        val request = Fuel.request(FeedRequest.LiveScoreFeed(dateStr))

        request.authentication().basic("", "").responseString(LiveScoresCallback(sender, competitions, sports, dateStr))
    }

    /**
     * Same handling as getNewspapers, but sent as a direct Fuel request.
     */
    fun fetchNewspapers(sender: MapConsumer) {
        val newspapers = Ref.ObjectRef<Map<String, List<Newspaper>>>().apply { element = emptyMap() }

        val request = Fuel.request(FeedRequest.NewspapersFeed())

        request.authentication().basic("", "").responseString(NewspapersResponseHandler(sender, newspapers))
    }

    /**
     * The result always holds exactly the keys "sport" and "political"; a missing array gives an
     * empty list for its key.
     */
    internal fun parseNewspapers(json: JsonDocument): Map<String, List<Newspaper>> {
        return mapOf(
                "sport" to json["sport"].getListOrEmpty().map { parseNewspaper(it) },
                "political" to json["political"].getListOrEmpty().map { parseNewspaper(it) }
        )
    }

    /**
     * Takes the column labels and sport id from the first element whose league_labels is
     * non-empty; first throws NoSuchElementException if none is. The shape of the first element
     * decides the case. If it has league_details, every detail of every element becomes a Groups
     * RankGroup under the given leagueId. Otherwise each element becomes one Single RankGroup
     * under its own league_id.
     */
    internal fun parseStandings(response: JsonDocument, leagueId: String): List<RankGroup> {
        val obj = response.getListOrEmpty().first { !it["league_labels"].isEmpty() }

        val labels = obj["league_labels"]
        // A missing sport id becomes -1 before it is passed to RankGroup.Sport.initFromSportId.
        val sportId = obj["league_header"]["sport_id"].int ?: -1

        // These labels are read once and reused for every group built below.
        val position = labels["posittion_label"].getStringOrEmpty()
        val team = labels["team_label"].getStringOrEmpty()
        val matches = labels["team_match_played_label"].getStringOrEmpty()
        val wins = labels["team_wins_label"].getStringOrEmpty()
        val loses = labels["team_loses_label"].getStringOrEmpty()
        val points = labels["team_points_label"].getStringOrEmpty()
        val draws = labels["team_drows_label"].getStringOrEmpty()

        // Case 1 - contest_teams with group_name & league_details (with sub-groups)
        if (response.getListOrEmpty().first()["league_details"].getListOrEmpty().isNotEmpty()) {
            // The branch is chosen by the first element alone, and the mapping then runs over all
            // elements.
            return response.getListOrEmpty().map { leagueObj ->
                leagueObj["league_details"].getListOrEmpty().map {
                    val zonesJson = it["zones"].list
                    // A zone's color comes from "zone_colour", or from "zone_color" when that is
                    // blank.
                    val mappedZones = zonesJson?.map { teamZone ->
                        TeamZone(teamZone["zone_name"].getStringOrEmpty(),
                                teamZone["zone_colour"].getStringOrEmpty().ifBlank { teamZone["zone_color"].getStringOrEmpty() })
                    }


                    // Zones with a blank color are dropped. A team in such a zone then gets a null
                    // zone, as does a team with no match, and the whole list is null when "zones"
                    // is not an array.
                    val zones = mappedZones?.filter { !it.zoneColor.isBlank() }

                    val group = it["group_name"].getStringOrEmpty()

                    val teams = it["teams"].getListOrEmpty().map { teamObj ->
                        val teamId = teamObj["team_id"].getStringOrEmpty()
                        val teamName = teamObj["team_name"].getStringOrEmpty()
                        val matchesPlayed = teamObj["team_match_played"].getIntOrZero()
                        val numWins = teamObj["team_wins"].getIntOrZero()
                        // Unlike the other counts, missing draws become -1 rather than 0.
                        val numDraws = teamObj["team_drows"].intValue(-1)
                        val numLoss = teamObj["team_loses"].getIntOrZero()
                        val teamPoints = teamObj["team_points"].getIntOrZero()
                        // Teams are matched to zones by name; the first zone with that name wins.
                        val teamZone: TeamZone? = zones?.firstOrNull {
                            it.zoneName == teamObj["team_zone"].getStringOrEmpty()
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
                val groupName = (leagueObj["league_header"]["standing_name"].string
                        ?: " --- ")
                val groupLeagueId = (leagueObj["league_id"].getStringOrEmpty())

                val zonesJson = leagueObj["league_zones"].list
                val mappedZones = zonesJson?.map { teamZone ->
                    TeamZone(teamZone["zone_name"].getStringOrEmpty(),
                            teamZone["zone_colour"].getStringOrEmpty().ifBlank { teamZone["zone_color"].getStringOrEmpty() })
                }

                val zones = mappedZones?.filter { !it.zoneColor.isBlank() }

                val teams = leagueObj["league_teams"].getListOrEmpty().map { teamObj ->
                    val teamId = teamObj["team_id"].getStringOrEmpty()
                    val teamName = teamObj["team_name"].getStringOrEmpty()
                    val matchesPlayed = teamObj["team_match_played"].getIntOrZero()
                    val numWins = teamObj["team_wins"].getIntOrZero()
                    val numDraws = teamObj["team_drows"].intValue(-1)
                    val numLoss = teamObj["team_loses"].getIntOrZero()
                    val teamPoints = teamObj["team_points"].getIntOrZero()
                    val teamZone: TeamZone? = zones?.firstOrNull {
                        it.zoneName == teamObj["team_zone"].getStringOrEmpty()
                    }
                    TeamRanking(teamId, teamName, teamZone, matchesPlayed, numWins, numDraws, numLoss, teamPoints)
                }

                // Wrapped in a one-item list so both cases end with the same flatten, giving one
                // group per league.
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

    /**
     * Clears all stored TV schedule data, then runs one ScheduleTransaction per top-level key.
     * Every key except "filters" is treated as a date key. Any exception inside the try block is
     * logged with the Realm message.
     */
    internal fun parseTvSchedules(response: JsonDocument) {

        // Clear all schedules in database before starting to parse
        try {
            val realm = Realm.getDefaultInstance()

            val schedules = realm.where(TVScheduleDate::class.java).findAll()

            // The clearer is queued before any new schedule, so the data written below is not
            // deleted by it.
            realm.runWhenRealmLoaded(TVDataClearer(realm, schedules))

            val elements = response.getMapOrEmpty()

            // One SimpleDateFormat is shared by every ScheduleTransaction created in this call.
            val format = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")

            elements.entries.forEach {
                val dateKey = it.key
                val obj = it.value

                if (dateKey == "filters") {
                    return@forEach
                }

                realm.runWhenRealmLoaded(ScheduleTransaction(obj, dateKey, realm, format))
            }

            realm.close()

        } catch (e: Exception) {
            Log.e(tag, "parseTvSchedulesFrom: Could not get a Realm Instance", e)
        }


    }

    /**
     * Builds unmanaged Article objects without writing to Realm. Entries with a non-empty "html"
     * or "block" are skipped. If the categoryId and feed type pass none of the checks, the list
     * stays empty.
     */
    internal fun parseBlockArticles(jsonArray: List<JsonDocument>, feedType: FeedType, categoryId: String): List<Article> {
        val articles = mutableListOf<Article>()

        // relatedArticles is accepted here, unlike in parseArticlesFrom, which is how
        // RelatedArticlesResponseHandler gets its list.
        if (categoryId == "0" || feedType == FeedType.category || feedType == FeedType.nodequeue
                || feedType == FeedType.article || feedType == FeedType.relatedArticles) {

            for (articleObj in jsonArray) {

                // isEmpty is true for a missing key as well as for an empty value, so only entries
                // that actually carry block or HTML content are skipped.
                if (!articleObj["html"].isEmpty() || !articleObj["block"].isEmpty())
                    continue

                val articleId = articleObj["itemid"].getStringOrEmpty()
                val title = articleObj["title"].getStringOrEmpty()
                val url = articleObj["link"].getStringOrEmpty()
                val thumbnail = articleObj["imageurl"].getStringOrEmpty()
                val text = articleObj["intro"].getStringOrEmpty().removeHtmlTags().replace("&nbsp;", "", ignoreCase = true)
                val desc = articleObj["description"].getStringOrEmpty()
                val category = articleObj["category"].getStringOrEmpty()
                val catId = articleObj["category_id"].getStringOrEmpty()
                val dateString = articleObj["date"].getStringOrEmpty()
                val dateStr = articleObj["date_str"].getStringOrEmpty()
                val externalLink = articleObj["external_link"].getStringOrEmpty()
                val commentCount = articleObj["commentcount"].getIntOrZero()
                // Missing or non-boolean values leave comments enabled.
                val commentsEnabled = articleObj["commentsEnabled"].boolean ?: true
                val author = articleObj["author"].getStringOrEmpty()
                val authorId = articleObj["author_id"].getStringOrEmpty()
                val liveLink = articleObj["coveritlive"].getStringOrEmpty()
                val liveStats = articleObj["livestats"].getStringOrEmpty()
                val liveStream = articleObj["live_stream"].getStringOrEmpty()
                // livestatus is read as a Boolean here and defaults to false when missing.
                val isLive = articleObj["livestatus"].boolean ?: false
                val eventUrl = articleObj["event_url"].getStringOrEmpty()
                val matchScore = articleObj["match_score"].getStringOrEmpty()
                val lorlarixGameCode = articleObj["lorlarix_gamecode"].getStringOrEmpty().trim()
                val type = articleObj["type"].string ?: "article"
                val parentIds = articleObj["parent_ids"].getStringOrEmpty()
                val teamIds = articleObj["teams"].getStringOrEmpty()
                val isNative = articleObj["is_native"].getBooleanOrFalse()
                val hasAudio = articleObj["hasvoice"].getBooleanOrFalse()

                // A date that fails to parse falls back to the current time.
                val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppConstants.locale).parseSafe(dateString) ?: Date()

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
                        "author_id" to authorId,
                        "liveLink" to liveLink,
                        "isLive" to isLive,
                        "gameScore" to matchScore,
                        "lorlarixGameCode" to lorlarixGameCode,
                        "parentIds" to parentIds,
                        "teamIds" to teamIds,
                        "isNative" to isNative,
                        "hasAudio" to hasAudio
                )

                // The item stays unmanaged, so the gallery lists below are filled in memory.
                val item = Article().setValuesFrom(params)

                // Galleries
                val photoGallery = articleObj["photogallery"].getListOrEmpty()
                val insideArticleGallery = articleObj["insidearticlegallery"].getListOrEmpty()
                val topTenGallery = articleObj["topTenGallery"].getListOrEmpty()

                val photoGalleryData = photoGallery.map {
                    Photo(it["imageurl"].getStringOrEmpty(), it["alttext"].string)
                }

                val videoGalleryData = insideArticleGallery.map {
                    Video(it["scheme"].getStringOrEmpty(), it["video_id"].getStringOrEmpty(), it["url"].getStringOrEmpty())
                }
                // Positions count down from the list size, so the first item gets the highest
                // number.
                val topTenGalleryData = topTenGallery.mapIndexed { index, it ->
                    TopTenGalleryDataItem(it["title"].getStringOrEmpty(), it["imageUrl"].getStringOrEmpty(), it["description"].getStringOrEmpty(), (topTenGallery.size - index).toString())
                }

                item.photogallery.addAll(photoGalleryData)
                item.videogallery.addAll(videoGalleryData)
                item.topTenGallery.addAll(topTenGalleryData)

                articles.add(item)
            }
        }

        return articles
    }

    /**
     * A missing back image and the placeholder logo both become null. thumbback is passed as read,
     * so it may be null.
     */
    private fun parseNewspaper(source: JsonDocument): Newspaper {
        val backImage = source["back"].string

        // The placeholder logo is not a real back page.
        val actualBackImage = backImage?.let {
            if (it.contains("g-logo.png")) {
                null
            } else {
                it
            }
        }

        return Newspaper(source["nid"].getStringOrEmpty(),
                source["title"].getStringOrEmpty(),
                source["front"].getStringOrEmpty(),
                actualBackImage,
                source["thumbfront"].getStringOrEmpty(),
                source["thumbback"].string,
                source["link"].getStringOrEmpty())
    }

    /**
     * Writes all account fields in one editor and commits them with apply, which writes to disk in
     * the background. It then logs the uid in to OneSignal and adds the username alias and the
     * email to that user.
     */
    internal fun saveUserInfo(email: String, password: String, username: String, uid: String, image: String) {
        val editor = GazzettaApp.sharedPrefs.edit()
        editor.putBoolean("isLoggedIn", true)
        editor.putString("email", email)
        editor.putString("password", password)
        editor.putString("username", username)
        editor.putString("uid", uid)
        editor.putString("image", image)
        editor.apply()
        OneSignal.login(uid)
        OneSignal.User.addAlias("username", username)
        OneSignal.User.addEmail(email)
    }

    /**
     * The Refs start as an empty list and a count of 0. CommentsFetchHandler delivers these values
     * unchanged when the request fails.
     */
    fun fetchComments(sender: ListPositionCallback, nodeId: String) {
        val comments = Ref.ObjectRef<List<Comment>>().apply { element = emptyList() }
        val count = Ref.IntRef()
        Fuel.request(FeedRequest.CommentsFeed(nodeId)).authentication().basic("", "")
                .responseString(CommentsFetchHandler(sender, comments, count))
    }

    /**
     * The page number is sent as a string in the gallery feed request.
     */
    fun fetchGazzettaTvArticles(page: Int, sender: ListPublisher) {
        Log.d(tag, "getGazzettaTvArticles: getting data for page $page")
        val articles = Ref.ObjectRef<List<GazTvArticle>>().apply { element = emptyList() }
        Fuel.request(FeedRequest.GalleryFeed(page.toString())).authentication().basic("", "")
                .responseString(TvArticlesHandler(page, articles, sender))
    }

    fun fetchLeagueSchedules(sender: ListLoader, leagueId: String) {
        // Starts empty, so the handler begins from an empty schedule list.
        val schedules = Ref.ObjectRef<List<LeagueScheduleDate>>().apply { element = emptyList() }
        val request = Fuel.request(FeedRequest.ScheduleTableFeed(leagueId))
        request.authentication().basic("", "").responseString(SchedulesCallback(schedules, leagueId, sender))
    }

    fun fetchLeagueHighlights(sender: ListRefresher, leagueId: String) {
        // Starts empty, so the handler begins from an empty highlight list.
        val highlights = Ref.ObjectRef<List<LeagueHighlight>>().apply { element = emptyList() }

        val request = Fuel.request(FeedRequest.AppHighlightsFeed(leagueId))
        request.authentication().basic("", "").responseString(HighlightsCallback(highlights, leagueId, sender))
    }

    // Get Leagues
    fun fetchLeagues(sender: ListQueryCallback) {
        // The handler receives this holder together with the sender.
        val leagues = Ref.ObjectRef<List<League>>().apply { element = mutableListOf() }
        val request = Fuel.request(FeedRequest.LeaguesStandingFeed())
        request.authentication().basic("", "").responseString(LeaguesCallback(sender, leagues))
    }

    // Get leagues for the schedules or the highlights screen
    fun fetchLeaguesForScreen(sender: ListQueryCallback, type: LeagueScreenType) {
        val leagues = Ref.ObjectRef<List<League>>().apply { element = emptyList() }

        // Schedules use their own league feed; any other screen type uses the extra feed.
        val request = when (type) {
            LeagueScreenType.schedules -> FeedRequest.LeaguesScheduleFeed()
            else -> FeedRequest.LeaguesExtraFeed()
        }

        Fuel.request(request).authentication().basic("", "").responseString(LeaguesByTypeCallback(leagues, type, sender))
    }

    fun login(email: String, password: String, sender: ActionCallback) {
        // Unlike the other requests here, the login request is sent without a basic authentication
        // header.
        Fuel.request(FeedRequest.LoginRequest(email, password))
                .responseString(LoginResponseCallback(password, sender))
    }

    /**
     * Send a comment with the credentials of the logged in account.
     */
    fun postComment(sender: StatusCallback, comment: String, nodeId: String, articleTitle: String, threadId: String?) {

        // Returns without telling the sender when no account is logged in.
        if (!AccountManager.instance.isLoggedInAny) {
            return
        }

        val params = mutableMapOf<String, String>()

        params["nid"] = nodeId
        params["title"] = articleTitle
        params["comment"] = comment

        // With a null threadId no "reply" parameter is sent, which makes it a top-level comment.
        if (threadId != null) {
            params["reply"] = threadId
        }

        // Email and password are sent when isLoggedIn holds, and the access token only otherwise.
        // When isLoggedInAny is true but neither flag is set, no credential is added and the
        // Facebook request type is still used.
        if (AccountManager.instance.isLoggedIn) {
            params["email"] = AccountManager.instance.email
            params["pass"] = AccountManager.instance.password
        } else if (AccountManager.instance.isFacebookLoggedIn) {
            params["access_token"] = AccountManager.instance.facebookToken
        }

        // The request type follows the same isLoggedIn test as the credentials above.
        var req = if (AccountManager.instance.isLoggedIn)
            FeedRequest.NingCommentRequest(params)
        else
            FeedRequest.FacebookCommentRequest(params)

        Fuel.request(req).authentication().basic("", "").responseString(PostCommentHandler(sender))
    }

    /**
     * Like or unlike a comment, depending on its current state.
     */
    fun toggleCommentLike(sender: ConsentCallback, comment: Comment) {

        // Sends an unlike for a liked comment and a like otherwise. The login type picks between
        // the Ajax and the Facebook request. For example, a liked comment under an email login
        // sends AjaxUnlikeRequest, and a confirmed reply ends in onResult(comment, false).
        val account = AccountManager.instance

        // Also returns when a like request is already outstanding.
        if (!account.isLoggedInAny || commentInFlight) {
            return
        }

        // Set before the request is built. LikeCommentHandler clears it again.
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

        // A bound method reference to a new handler carries this comment and its previous state
        // into the response.
        Fuel.request(feedRequest)
                .authentication().basic("", "").responseString(LikeCommentHandler(sender, comment, isLiked)::handleLikeResponse)
    }

    /**
     * Only the first call sends the teams request; bootstrapStarted stays true afterwards.
     */
    fun fetchBootstrapData() {
        if (bootstrapStarted) {

            return
        }

        bootstrapStarted = true

        Fuel.request(FeedRequest.TeamsFeed()).authentication().basic("", "").responseJson(TeamsSyncHandler)
    }

    fun fetchBloggers(callback: ((List<Blogger>) -> Unit)?) {
        Log.d(tag, "getBloggers: getting bloggers...")

        val bloggerList = ArrayList<Blogger>()

        // A callback taking List<Blogger> is accepted where the handler expects one taking
        // MutableList<Blogger>, because function types are contravariant in their parameters.
        Fuel.request(FeedRequest.BloggersFeed())
                .authentication().basic("", "")
                .responseString(BloggersHandler(callback, bloggerList)::handleBloggersResponse)
    }

    /**
     * The home feed is refetched only when its last load is at least 120 seconds old. A load 90
     * seconds ago answers through delayedZeroCallback with no request; a load 150 seconds ago
     * sends the request.
     */
    fun fetchHomeArticles(callback: ResultCallback?) {
        // Serve the cached feed if it was refreshed recently
        if (ContentCache.instance.getLastLoadDate("0", FeedType.home).secondsSince() < 120L) {

            GlobalScope.launch(Dispatchers.Main) { delayedZeroCallback(callback) }

            return
        }

        Fuel.request(FeedRequest.HomeFeed()).authentication().basic("", "").responseJson(FeedFetchHandler(callback))
    }

    /**
     * Get top articles in a category.
     */
    fun fetchCategoryArticles(callback: ResultCallback?,
                              tid: String,
                              ignoreCache: Boolean) {

        // ignoreCache skips the 120-second check. A cache hit answers after one second through
        // delayedCallback with the same tid.
        if (!ignoreCache && ContentCache.instance.getLastLoadDate(tid, FeedType.category).secondsSince() < 120L) {

            GlobalScope.launch(Dispatchers.Main) { delayedCallback(callback, tid) }

            return
        }

        Log.d(tag, "getCategoryArticlesFromServer: Getting articles for $tid...")

        Fuel.request(FeedRequest.CategoryFeed(tid)).authentication().basic("", "").responseJson(CategoryResponseCallback(tid, callback))
    }

    /**
     * A tid that already has a request outstanding is ignored, and that call never notifies its
     * callback. Blog requests use BloggerArticlesFeed with limit, which defaults to 50; other
     * requests use TopArticlesFeed.
     */
    fun fetchCategoryArticlesFromServer(callback: ResultCallback?, tid: String, blogs: Boolean = false, limit: Int = 50) {

        if (requestedTids.contains(tid)) {

            return
        }

        // Added before the request is sent. CategoryFetchHandler removes it after both outcomes,
        // so a later call for the same tid can go through.
        requestedTids.add(tid)

        val feedRequest: FeedRequest

        if (!blogs) {

            feedRequest = FeedRequest.TopArticlesFeed(tid)
        } else {

            feedRequest = FeedRequest.BloggerArticlesFeed(tid, limit)
        }

        Fuel.request(feedRequest).authentication().basic("", "").responseJson(CategoryFetchHandler(tid, callback))
    }

    fun fetchQueueArticles(callback: ResultCallback?, nid: String) {
        // The queue id doubles as the feed name, so the results are stored under that id with type
        // nodequeue.
        Fuel.request(FeedRequest.QueueFeed(nid)).authentication().basic("", "").responseJson(FeedFetchResponseHandler(nid, callback))
    }

    /**
     * Get the most recent news.
     */
    fun fetchRecentNews(callback: ResultCallback?) {
        // The same 120-second freshness rule as the home feed, checked on the recentNews feed
        // stored under "0".
        if (ContentCache.instance.getLastLoadDate("0", FeedType.recentNews).secondsSince() < 120L) {

            GlobalScope.launch(Dispatchers.Main) { delayedZeroCallback(callback) }

            return
        }

        Fuel.request(FeedRequest.AllNewsFeed()).authentication().basic("", "").responseJson(RecentNewsResponseHandler(callback))
    }

    /**
     * Get related articles by category ID.
     */
    fun fetchArticleInCategory(categoryTid: String, articleId: String, callback: ((List<Any>) -> Unit)?) {
        // A (List<Any>) -> Unit callback is accepted where the handler expects (List<Article>) ->
        // Unit, because function parameters are contravariant.
        Fuel.request(FeedRequest.RelatedFeed(categoryTid)).authentication().basic("", "").responseJson(
                RelatedArticlesResponseHandler(callback, categoryTid, articleId))
    }

    /**
     * Fetch an article, using the cached one when available.
     */
    fun fetchArticleById(nodeId: String, callback: ((Article?) -> Unit)?) {
        // A cached article is handed over synchronously on the caller's thread. Only a cache miss
        // goes to the network.
        val cachedItem = ContentCache.instance.getCachedArticle(nodeId)

        if (cachedItem != null) {
            callback?.invoke(cachedItem)
            return
        }

        Fuel.request(FeedRequest.NodeFeed(nodeId)).authentication().basic("", "").responseJson(KeyedResultHandler(callback, nodeId))
    }

    fun fetchArticleAudio(nodeId: String, callback: ((List<String>?) -> Unit)?) {
        // The Ref starts as null, which the audio handler delivers when no URL list is resolved.
        val audioList = Ref.ObjectRef<List<String>?>()

        Fuel.request(FeedRequest.NodeMedia(nodeId)).authentication().basic("", "").responseJson(AudioRequestHandler(callback, audioList)::handleResponse)
    }

    fun fetchTvSchedule(sender: RefreshCallback) {
        Fuel.request(FeedRequest.TvProgramFeed())
                .authentication().basic("", "").responseString(TeamsResultHandler(sender))
    }

    fun fetchStandingsTable(statsScoreId: String, sender: ListConsumer) {
        // A cached table is delivered on the main thread through deliverStandings without a
        // request. Otherwise the standings are requested and handled by StandingsResultHandler.
        val cachedVal = statsCache[statsScoreId]

        if (cachedVal != null) {
            GlobalScope.launch(Dispatchers.Main) { deliverStandings(sender, cachedVal) }
        } else {
            // The holder starts as an empty list and is passed, together with the id, to the
            // result handler.
            val standings = Ref.ObjectRef<List<RankGroup>>().apply { element = mutableListOf() }

            Fuel.request(FeedRequest.StandingsTableFeed(statsScoreId))
                    .authentication().basic("", "")
                    .responseString(StandingsResultHandler(standings, statsScoreId, sender))
        }
    }

    fun fetchBestOfInternet() {
        // Takes no callback; the articles appear later in latestItems.
        Fuel.request(FeedRequest.WediaFeed())
                .authentication().basic("", "")
                .responseString(BestOfInternetHandler::handleBestOfResponse)
    }

    fun showFuelError(error: FuelError) {
        // Builds an ErrorToast for the error and invokes it on the main thread.
        GlobalScope.launch(Dispatchers.Main) { with(ErrorToast(error)) { invoke() } }
    }

    /**
     * Keyed by statsScoreId. fetchStandingsTable reads it before deciding whether to send a
     * request.
     */
    val statsCache: MutableMap<String, List<RankGroup>> = LinkedHashMap()
}
