/*
 * Passes a finished request to ContentRepository.ArticleResponseHandler off the calling thread.
 * Each call launches a GlobalScope coroutine, which builds a new handler from the stored node id
 * and optional article callback. It then gives that handler the request, response and result
 * unchanged.
 */
package app.feed.sync

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import com.talterel.gazzetta.Objects.Article
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Hands the request result, together with the callback and node id, to a coroutine
class KeyedResultHandler(private val callback: ((Article?) -> Unit)?, private val nodeId: String) : (Request, Response, Result<FuelJson, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<FuelJson, FuelError>) {
        GlobalScope.launch { ContentRepository.ArticleResponseHandler(nodeId, callback)(request, response, result) }
    }
}
