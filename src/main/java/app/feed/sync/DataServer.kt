/*
 * Each method builds a FeedRequest, adds basic authentication and starts a Fuel request. The reply
 * reaches the handler asynchronously: a string for newspapers and parsed JSON for the rest.
 * Nothing is returned, and a failed call reaches the handler as a failure Result.
 */
package app.feed.sync

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.extensions.authentication
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result

/**
 * The server API behind ContentRepository's get* calls: each requests the same feed as the
 * matching fetch* call and hands the reply to the given handler.
 */
object DataServer {
    /**
     * v2 is the object itself, so DataServer.v2.getFeed(...) and DataServer.getFeed(...) make the
     * same call.
     */
    val v2 = this

    fun getNewspapers(handler: (Request, Response, Result<String, FuelError>) -> Unit) {
        Fuel.request(FeedRequest.NewspapersFeed()).authentication().basic("", "").responseString(handler)
    }

    fun getFeed(feed: String?, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        // A null feed is turned into an empty string before the request is built.
        Fuel.request(FeedRequest.QueueFeed(feed.orEmpty())).authentication().basic("", "").responseJson(handler)
    }

    fun getRecentNews(newspaperId: String, offset: Int, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        Fuel.request(FeedRequest.AllNewsFeed()).authentication().basic("", "").responseJson(handler)
    }

    fun getRelatedArticles(newspaperId: String, itemId: String, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        Fuel.request(FeedRequest.RelatedFeed(newspaperId)).authentication().basic("", "").responseJson(handler)
    }

    fun getArticle(newspaperId: String?, itemId: String?, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        // As with getFeed, a null itemId becomes an empty string.
        Fuel.request(FeedRequest.NodeFeed(itemId.orEmpty())).authentication().basic("", "").responseJson(handler)
    }
}
