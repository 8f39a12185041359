package app.feed.sync

import android.util.Log
import app.db.saveToRealm
import app.ext.AppConstants
import app.ext.ErrorLogger
import app.ext.getBooleanOrFalse
import app.ext.getIntOrZero
import app.ext.getListOrEmpty
import app.ext.getLogTag
import app.ext.getStringOrEmpty
import app.ext.parseDateSafe
import app.ext.stripHtmlTags
import app.json.JsonDocument
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import com.talterel.gazzetta.MyTeams.MyTeamsFragment.MyTeamsFragment
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.Feed
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.Objects.HomeBlock
import com.talterel.gazzetta.Objects.LeagueScheduleDate
import com.talterel.gazzetta.Objects.Photo
import com.talterel.gazzetta.Objects.TVMatch
import com.talterel.gazzetta.Objects.TVSchedule
import com.talterel.gazzetta.Objects.TopTenGalleryDataItem
import com.talterel.gazzetta.Objects.Video
import io.realm.Realm
import io.realm.a1_2
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Centralized data fetching and article/feed parsing.
 */
object ContentRepository {

    /**
     * Orders schedule dates by their date value alone; compareValues places a null date before any
     * non-null one.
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
         * Rebuilds the feed from items in order. Documents with "html" become HTML blocks,
         * documents with "block" become HomeBlocks, and the rest become articles. Every element
         * must be non-null, and realm must be non-null once anything is saved.
         */
        override fun invoke() {
            if (updateLoadDate) {
                feed.lastLoadDate = Date()
            }

            // Articles are rebuilt from scratch on every run. Blocks are replaced only under the
            // rules below.
            feed.articles.clear()

            var blocksAlreadyParsed = false
            var blockNo = 0

            for (document in items) {
                if (!document!!.get("html").isMissing()) {
                    // Get HTML view
                    val htmljson = document.get("html")
                    val htmlBody = htmljson.get("body")
                    val blockVal = getStringOrEmpty(htmlBody)

                    val imgHeight = getIntOrZero(htmljson.get("height")).toString()

                    var bgcolor = htmljson.get("bg_color").asString()
                    // Used when "bg_color" gives no string.
                    if (bgcolor == null) bgcolor = "#162C34"

                    var blockPos = blockNo
                    // Positions below 4 are raised to 4, so the first four documents all share
                    // position 4. For example, blockNo 0, 2 and 3 all give 4, while blockNo 6
                    // gives 6.
                    if (blockPos < 4) blockPos = 4

                    val blockValue = "html_$blockPos"

                    // Old blocks are dropped only when the first new block arrives. A response
                    // without blocks therefore leaves them untouched until the check after the
                    // loop.
                    if (!blocksAlreadyParsed) {
                        // Remove the old blocks once, before the first new one is added
                        for (b in feed.blocks) {
                            // Each block's articles are deleted before the blocks themselves,
                            // since deleting the blocks alone would not remove their articles.
                            b.articles.deleteAllFromRealm()
                        }
                        feed.blocks.deleteAllFromRealm()
                        blocksAlreadyParsed = true
                    }

                    val block = HomeBlock(blockPos, "html", blockValue, "", imgHeight, bgcolor, "", "", blockVal)
                    val rmBlock = saveToRealm(block, realm!!)
                    feed.blocks.add(rmBlock)
                } else {
                    val blockObj = document.get("block")
                    if (!blockObj.isMissing()) {
                        // CASE: it has FeedBlock
                        var blockType = blockObj.get("type").asString()
                        if (blockType == null) blockType = "article"

                        var altType = getStringOrEmpty(blockObj.get("alternative_type"))
                        // "screen_name" is stored as "screen"; all other values are kept as given.
                        if (altType == "screen_name") altType = "screen"

                        val blockVal = getStringOrEmpty(blockObj.get("id"))

                        val blockTitle = getStringOrEmpty(blockObj.get("title"))
                        val blockImg = getStringOrEmpty(blockObj.get("image"))
                        val blockSponsorLink = getStringOrEmpty(blockObj.get("sponsor_link"))
                        val blockSponsorImg = getStringOrEmpty(blockObj.get("sponsor_img"))

                        val blockAltId = getStringOrEmpty(blockObj.get("alternative_id"))

                        var blockPos = blockNo
                        if (blockPos < 4) blockPos = 4

                        if (!blocksAlreadyParsed) {
                            for (b in feed.blocks) {
                                b.articles.deleteAllFromRealm()
                            }
                            feed.blocks.deleteAllFromRealm()
                            blocksAlreadyParsed = true
                        }

                        val block = HomeBlock(blockPos, blockType, blockVal, blockTitle, blockImg, blockSponsorLink, blockSponsorImg, altType, blockAltId)
                        val rmBlock = saveToRealm(block, realm!!)
                        feed.blocks.add(rmBlock)

                        if (blockType == "weekend") {
                            val blockDateStr = getStringOrEmpty(blockObj.get("date"))
                            val blockDate = parseDateSafe(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppConstants.getLocale()), blockDateStr)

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
                            ) as Map<String, Any>

                            val block_article = Article().setValuesFrom(dataMap)
                            rmBlock.articles.add(block_article)

                            System.out.print("Parsed Weekend HomeBlock \"" + rmBlock.value + "\". Article count = " + rmBlock.articles.size)
                        } else {
                            // Case not Weekend HomeBlock
                            val contentNodes = getListOrEmpty(blockObj.get("articles"))
                            parseHomeBlockArticles(contentNodes, rmBlock, realm)
                        }

                        // A block that ended up with no articles is dropped. deleteLastFromRealm
                        // removes the one just added, because it is the last entry in feed.blocks.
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
                        // Only the first document with a given itemId is kept, and later
                        // duplicates are skipped. The list was cleared at the start, so this only
                        // checks within the current items.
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
                            intro = stripHtmlTags(intro)
                            // Tags are stripped first, then any "&nbsp;" is removed regardless of
                            // case.
                            intro = intro.replace("&nbsp;", "", ignoreCase = true)

                            val description = getStringOrEmpty(document.get("description"))
                            var category = getStringOrEmpty(document.get("category"))
                            // An empty category is stored as "-".
                            if (category.isEmpty()) category = "-"
                            val categoryId = getStringOrEmpty(document.get("category_id"))
                            val dateStr = getStringOrEmpty(document.get("date"))
                            val dateString = getStringOrEmpty(document.get("date_str"))
                            val externalLink = getStringOrEmpty(document.get("external_link"))
                            val commentCount = getIntOrZero(document.get("commentcount"))
                            val commentsEnabled = document.get("commentsEnaabled").asBoolean() ?: true
                            val author = getStringOrEmpty(document.get("author"))
                            val authorId = getStringOrEmpty(document.get("author_id"))
                            val liveStatus = document.get("live_status").intOr(0)
                            val matchScore = getStringOrEmpty(document.get("match_score"))
                            val lorlarixGameCode = getStringOrEmpty(document.get("lorlarix_gamecode")).trim().toString()
                            var articleType = document.get("type").asString()
                            // A missing type defaults to "article", the same default used for
                            // blocks.
                            if (articleType == null) articleType = "article"
                            val parentIds = getStringOrEmpty(document.get("parent_ids"))
                            val teamIds = getStringOrEmpty(document.get("teams"))
                            val isNative = getBooleanOrFalse(document.get("is_native"))
                            val hasVoice = getBooleanOrFalse(document.get("hasvoice"))

                            // An unparsable or missing date falls back to the current time.
                            val date = parseDateSafe(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppConstants.getLocale()), dateStr)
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
                            ) as Map<String, Any>
                            val article = Article().setValuesFrom(dataMap)
                            val rmArticle = saveToRealm(article, realm!!)

                            // Articles Photogallery
                            val photogallery = document.get("photogallery")
                            val photodata = getListOrEmpty(photogallery)
                            val photoList = mutableListOf<Photo>()

                            for (p in photodata) {
                                val photoUrl = getStringOrEmpty(p.get("imageurl"))
                                val altText = p.get("alttext").asString()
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

                            for (idx in topTenGalleryDataList.indices) {
                                val t = topTenGalleryDataList[idx]
                                val ttTitle = getStringOrEmpty(t.get("title"))
                                val imageUrl = getStringOrEmpty(t.get("imageUrl"))
                                val description_ttg = getStringOrEmpty(t.get("description"))
                                // Positions count down from the list size. With 10 items, the
                                // first gets "10" and the last gets "1".
                                val pos = (topTenGalleryDataList.size - idx).toString()
                                topTenGalleryList.add(TopTenGalleryDataItem(ttTitle, imageUrl, description_ttg, pos))
                            }

                            // Attach galleries to article
                            rmArticle.photogallery.deleteAllFromRealm()
                            rmArticle.videogallery.deleteAllFromRealm()
                            rmArticle.topTenGallery.deleteAllFromRealm()

                            // The lists were emptied just above, so they end up holding only this
                            // document's galleries and never append to earlier ones.
                            rmArticle.photogallery.addAll(photoList)
                            rmArticle.videogallery.addAll(videoList)
                            rmArticle.topTenGallery.addAll(topTenGalleryList)

                            feed.articles.add(rmArticle)
                        }
                    }
                }
                // Counts every document, articles included, so block positions reflect the block's
                // index in items, not how many blocks came before it.
                blockNo += 1
            }

            // When no block documents came back, a home feed loses its old blocks here, while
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
        private val tag: String,
        private val callback: ResultCallback?
    ) : Function3<Request, Response, Result<FuelJson, FuelError>, Unit> {
        override fun invoke(request: Request, response: Response, result: Result<FuelJson, FuelError>) {
            // Parsing runs off the main thread, and only the callback is switched to Main.
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val data = JsonDocument(result.value.content)
                        // The node list comes from "nodelist" when present; otherwise the whole
                        // document is read as the list.
                        val nodeList = data.get("nodelist").asList() ?: getListOrEmpty(data)
                        parseArticlesFrom(nodeList, FeedType.category, tag, false)
                        // Only a MyTeamsFragment callback gets adjustUi, and it runs from this
                        // background coroutine.
                        if (callback is MyTeamsFragment) {
                            callback.adjustUi(false)
                        }
                    }
                    is Result.Failure -> {
                        onNetworkError(result.error)
                    }
                }
                // Runs after both success and failure, so the same tag can be requested again
                // after an error.
                requestedTids.remove(tag)
                // Fires after the parse and tag removal are finished, so the callback sees the
                // stored data.
                launch(Dispatchers.Main) {
                    callback?.onResult(tag)
                }
            }
        }
    }

    class TVDataClearer(
        private val realm: Realm?,
        private val handle: a1_2?
    ) : Function0<Unit> {
        override fun invoke() {
            // Removes every TVMatch and TVSchedule row before handle.f() is called.
            realm!!.delete(TVMatch::class.java)
            realm.delete(TVSchedule::class.java)
            handle!!.f()
        }
    }

    class ListDeliveryContinuation(
        private val publisher: ListPublisher,
        private val items: Ref.ObjectRef<List<Any>>
    ) : Function0<Unit> {
        override fun invoke() {
            // Reads items.element when invoked, not when constructed, so it delivers whatever was
            // assigned to the ref in the meantime.
            publisher.invoke(items.element)
        }
    }

    /**
     * Handler for fetching comments data and returning the Comments to the given callback.
     */
    class CommentsFetchHandler(
        private val listCallback: ListPositionCallback,
        private val comments: Ref.ObjectRef<List<Any>>,
        private val count: Ref.IntRef
    ) : Function3<Request, Response, Result<String, FuelError>, Unit> {
        override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val json = result.value
                        val value = getListOrEmpty(JsonDocument(json))
                        // The count is the number of raw entries, taken before parseComments runs.
                        count.element = value.size
                        comments.element = parseComments(value)
                    }
                    is Result.Failure -> {
                        // On failure the refs keep their earlier values, and those are still
                        // passed to the callback below.
                        Log.e(getLogTag(this), "getComments: Failed to get Comments", result.error)
                    }
                }
                // Always called, on failure too. It runs on the coroutine's default dispatcher,
                // not on Main, and passes a mutable copy of the list.
                listCallback.update(comments.element.toMutableList(), count.element)
            }
        }
    }

}
