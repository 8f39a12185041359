/*
 * Finishes a home feed request. On success, the article list in the JSON body goes to
 * ContentRepository.parseArticlesFrom as the home feed type. On failure, the FuelError goes to
 * ContentRepository.onNetworkError. In both cases FeedDoneContinuation is then launched on the
 * main dispatcher, so the callback hears "0" only after the parsing or the error handling has
 * returned.
 */
package app.feed.sync

import app.ext.getListOrEmpty
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import me.velrodex.kotlinyjson.JsonDocument
import com.talterel.gazzetta.Objects.FeedType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun FeedFetchContinuation(
    scope: CoroutineScope,
    result: Result<*, *>,
    callback: ResultCallback?
) {
    when (result) {
        is Result.Success -> {
            // Here the result wraps a FuelJson whose content is parsed, while the TV path parses the
            // result string directly.
            val body: FuelJson = result.value as FuelJson
            val doc = JsonDocument(body.content)
            ContentRepository.parseArticlesFrom(doc.getListOrEmpty(), FeedType.home)
        }
        is Result.Failure -> {
            ContentRepository.onNetworkError(result.error as FuelError)
        }
    }
    scope.launch(Dispatchers.Main) {
        FeedDoneContinuation(callback)
    }
}
