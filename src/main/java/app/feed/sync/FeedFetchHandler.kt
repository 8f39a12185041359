/*
 * Fuel response handler for the home feed: each call starts a GlobalScope coroutine that passes
 * the result and callback to FeedFetchContinuation.
 */
package app.feed.sync

import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import kotlinx.coroutines.launch

internal class FeedFetchHandler(private val callback: ResultCallback?) : (Request, Response, Result<*, *>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<*, *>) {
        kotlinx.coroutines.GlobalScope.launch {
            FeedFetchContinuation(this, result, callback)
        }
    }
}
