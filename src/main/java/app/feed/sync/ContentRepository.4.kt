package app.feed.sync

import android.util.Log
import app.data.ContentCache
import app.ext.getListOrEmpty
import app.ext.getLogTag
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.FeedType
import json.JsonDocument
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Provides higher-level functions around the API, typically combining multiple API
 * calls and processing into simple, single calls
 */
object ContentRepository {

    /**
     * Gets the newspaper data from the server and hands it to the listener.
     */
    fun getNewspapers(listener : MapConsumer ) {
        val teams : Ref.ObjectRef<Map<*, *>> = Ref.ObjectRef()

        DataServer.v2.getNewspapers(NewspapersResponseHandler(listener, teams))
    }

    /**
     * Handles the newspaper list reply; the Ref carries the parsed map out of the when block to
     * the listener.
     */
    private class NewspapersResponseHandler(  private val listener : MapConsumer,
                                              private val teams : Ref.ObjectRef<Map<*, *>>
    ) : (Request, Response, Result<String, FuelError>) -> Unit {
        //processing happens async from the call
        override fun invoke(request: Request, response: Response, result: Result<String, FuelError> ) {
            // Parsing runs in a GlobalScope coroutine, away from the thread that invokes the
            // handler, and no caller can cancel it.
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val teamListJson = JsonDocument(result.value)
                        teams.element  = ContentRepository.parseNewspapers(teamListJson)
                    }
                    is Result.Failure -> {
                        Log.e(getLogTag(this),
                            "getNewspapers: Failed to get Newspapers",
                            result.error)
                        ContentRepository.onNetworkError(result.error)
                    }
                }

                // This runs after either branch. On failure the element is never set, so the
                // listener receives null. On success it receives a map, possibly empty. It is
                // called from a GlobalScope coroutine, not the main thread.
                listener.accept(teams.element)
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
        DataServer.v2.getFeed(feed, FeedFetchResponseHandler(feed,
            resultCallback
        ))
    }

    /**
     * Handles a feed reply by caching its articles and then notifying the optional callback.
     */
    private class FeedFetchResponseHandler(
        private val feedName : String?,
        private val callback : ResultCallback?
    ) : (Request, Response, Result<g6.a_2, FuelError>) -> Unit {

        override fun invoke(request: Request, response: Response, result: Result<g6.a_2, FuelError> ) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val articleList = JsonDocument(result.value.a())
                        ContentRepository.parseArticlesFrom(articleList.getListOrEmpty(),
                            FeedType.nodequeue, feedName)
                    }
                    is Result.Failure -> {
                        ContentRepository.onNetworkError(result.error)
                    }
                }

                // The callback runs on the main thread only after parsing finishes, and it runs on
                // failure too, with the same feed name.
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
        DataServer.v2.getRecentNews(newspaperId, offset, RecentNewsResponseHandler(resultCallback))
    }

    /**
     * Handles a recent-news reply. The articles are cached under the recentNews feed type.
     */
    private class RecentNewsResponseHandler(
        private val callback : ResultCallback?
    ) : (Request, Response, Result<g6.a_2, FuelError>) -> Unit {

        override fun invoke(request: Request, response: Response, result: Result<g6.a_2, FuelError> ) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val article = JsonDocument(result.value.a())
                        // Use the nested node list if there is one, else the document itself
                        val articleNodes = article.get("nodelist").asList() ?: article.getListOrEmpty()
                        ContentRepository.parseArticlesFrom(articleNodes,
                            FeedType.recentNews)
                    }
                    is Result.Failure -> {
                        ContentRepository.onNetworkError(result.error)
                    }
                }

                launch(Dispatchers.Main) {
                    // Always reports "0", whatever newspaper or offset was requested, and on
                    // failure as well.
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
        DataServer.v2.getRelatedArticles(newspaperId, itemId, RelatedArticlesResponseHandler(resultCallback, newspaperId, itemId))
    }

    /**
     * Handles a related-articles reply. These articles go back through the callback and are not
     * cached.
     */
    private class RelatedArticlesResponseHandler(
        private val callback : ((List<Article>) -> Unit)?,
        private val newspaperId : String,
        private val itemId : String,
    ) : (Request, Response, Result<g6.a_2, FuelError>) -> Unit {

        override fun invoke(request: Request, response: Response, result: Result<g6.a_2, FuelError> ) {
            GlobalScope.launch {
                // Starts empty so that a failed request still hands the callback an empty list.
                var articles: MutableList<Article> = arrayListOf()

                when (result) {
                    is Result.Success -> {
                        val articleList = JsonDocument(result.value.a())
                        articles = ContentRepository.parseBlockArticles(articleList.getListOrEmpty(),
                            FeedType.relatedArticles, newspaperId).toMutableList()
                        // Drops the article the request was made for, so it never appears among
                        // its own related articles; this does nothing if it is absent.
                        articles.removeAll { it.itemId == itemId }
                    }
                    is Result.Failure -> {
                        ContentRepository.onNetworkError(result.error)
                    }
                }

                callback?.let { cb ->
                    launch(Dispatchers.Main) {
                        // The callback fires at least 500 ms after parsing ends; delay suspends
                        // rather than blocking the main thread.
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
        DataServer.v2.getArticle(newspaperId, itemId,
            ArticleResponseHandler(itemId, result))
    }

    /**
     * Handles a single-article reply. The callback receives the article from the cache.
     */
    private class ArticleResponseHandler(
        private val itemId : String?,
        private val callback : ((Article?) -> Unit)?
    ) : (Request, Response, Result<g6.a_2, FuelError>) -> Unit {

        override fun invoke(request: Request, response: Response, result: Result<g6.a_2, FuelError> ) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val article = JsonDocument(result.value.a())
                        // Use the nested node list if there is one, else the document itself
                        val articleNodes = article.get("nodelist").asList() ?: article.getListOrEmpty()
                        ContentRepository.parseArticlesFrom(articleNodes,
                            FeedType.article, itemId, force = true)
                    }
                    is Result.Failure -> {
                        ContentRepository.onNetworkError(result.error)
                    }
                }

                callback?.let { cb ->
                    launch(Dispatchers.Main) {
                        delay(500)
                        // Reads from the cache rather than the response, so on failure the
                        // callback gets whatever was cached earlier for this id, or null.
                        cb(ContentCache.instance.getCachedArticle(itemId))
                    }
                }
            }

        }
    }

    /**
     * Waits 1000 ms, then reports "0" in the caller's coroutine context; nothing is fetched.
     */
    suspend fun delayedEmptyResult(resultCallback : ResultCallback?): Unit = coroutineScope {
        delay(1000)
        resultCallback?.onResult("0")
    }

    /**
     * Parses the provided article objects and caches the valid ones
     * articles -- The article objects to parse
     */
    private fun parseArticlesFrom(articles: List<JsonDocument>, feed: String?, callingFeed: String? = null,
                                  force: Boolean = false) {
        // An empty list caches nothing.
        for (data in articles) {
            val foundArticle = Article(data, parent = feed)

            //debug block, leave for now
            if (!foundArticle.isValidOrEmpty) {
                Log.e(getLogTag(this),
                    "Got back an invalid article from the server, discarding: $data")
                // Invalid entries are logged and skipped and never reach the cache; the rest of
                // the list is still processed.
                continue
            }
            // Cached under the feed type, before any parent feed is assigned.
            ContentCache.instance.cacheArticle(foundArticle, feed)
            if (callingFeed != null) {
                // Do not add if include within the callers cached feed named
                //  This is used for article starters for example
                foundArticle.parentFeed = callingFeed
            }
        }
    }

    /**
     * Parses the provided article objects without caching them
     * articles -- The article objects to parse
     */
    private fun parseBlockArticles(articles: List<JsonDocument>, feed: String?, callingFeed: String? = null): ArrayList<Article> {
        var cachedArticles = arrayListOf<Article>()
        for (data in articles) {

            val foundArticle = Article(data, parent = feed)

            cachedArticles.add(foundArticle)

            //debug block, leave for now
            if (!foundArticle.isValidOrEmpty) {
                Log.e(getLogTag(this),
                    "Got back an invalid article from the server, discarding: $data")
                continue
            }
        }

        return cachedArticles
    }

    private fun parseNewspapers(data: JsonDocument) : Map<Int, Newspaper> {

        // Newspapers keyed by their position in the server's list
        val newspapers = linkedMapOf<Int, Newspaper>()

        //debug block, leave for now
        if (!data.isValidOrEmpty) {
            Log.e(getLogTag(this),
                "Got back invalid Newspaper information from the server, discarding: $data")
            // Returns an empty map rather than null, so the listener can tell a bad payload apart
            // from a network failure.
            return linkedMapOf()
        }

        // Parse out the nested node list
        val newspaperArray = data.getAsListOrThrow ("nodelist")

        for (newspaper in newspaperArray) {
            // Each key is the map size before insertion, so keys run 0, 1, 2… in the server's
            // order; three entries get keys 0, 1 and 2, and duplicate entries still get separate
            // keys.
            newspapers[newspapers.size] = Newspaper(newspaper)
        }

        return newspapers
    }

    /**
     * Handles error condition by logging the network error
     */
    fun onNetworkError (throwable : Throwable) {
        // Only logs the error; there is no retry and nothing is rethrown, so callers carry on with
        // empty or cached data.
        Log.e(getLogTag(this),"Connection failure, unable to access server", throwable)
    }
}
