/*
 * Handles a league-highlights HTTP response. A GlobalScope coroutine parses it and stores the list
 * in the shared ObjectRef, then hands the list to the refresher on the main thread. The caller
 * keeps the same ObjectRef, so it sees the update.
 */
package app.feed.sync

import android.util.Log
import app.ext.getLogTag
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.talterel.gazzetta.Objects.LeagueHighlight
import me.velrodex.kotlinyjson.JsonDocument
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HighlightsCallback(
    private val highlights: Ref.ObjectRef<List<LeagueHighlight>>,
    private val leagueId: String,
    private val refresher: ListRefresher
) : Function3<Request, Response, Result<String, FuelError>, Unit> {

    override fun invoke(
        request: Request,
        response: Response,
        result: Result<String, FuelError>
    ) {
        GlobalScope.launch {
            when (result) {
                is Result.Success -> {
                    val jsonDocument = JsonDocument(result.value)
                    highlights.element = ContentRepository.parseHighlights(jsonDocument)
                }
                is Result.Failure -> {
                    // On failure the ref keeps its earlier value, and the refresher is still
                    // called with that value.
                    val error = result.error
                    Log.e(this.getLogTag(), "getLeagues: Failed to get Highlights for league ${leagueId}", error)
                    ContentRepository.onNetworkError(error)
                }
            }
            // This runs after parsing finishes, because the outer coroutine only reaches it then.
            launch(Dispatchers.Main) {
                refresher.onHighlightsLoaded(highlights.element)
            }
        }
    }
}
