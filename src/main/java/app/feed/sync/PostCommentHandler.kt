/*
 * Fuel response handler for posting a comment: it hands each result to PostCommentContinuation in
 * a new GlobalScope coroutine, so onStatus runs on the default dispatcher, not the main thread.
 */
package app.feed.sync

import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import kotlinx.coroutines.launch

internal class PostCommentHandler(private val callback: StatusCallback) : (Request, Response, Result<*, *>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<*, *>) {
        kotlinx.coroutines.GlobalScope.launch {
            PostCommentContinuation(this, result, callback)
        }
    }
}
