/*
 * Handles a leagues response for a given screen type. A GlobalScope coroutine parses the JSON with
 * that type into the shared ObjectRef, then a Main-dispatched child passes the list to
 * queryCallback.
 */
package app.feed.sync

import android.util.Log
import app.ext.getLogTag
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.talterel.gazzetta.SchedulesHighlights.LeagueScreenType
import com.talterel.gazzetta.Objects.League
import me.velrodex.kotlinyjson.JsonDocument
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LeaguesByTypeCallback(
    private val leagues: Ref.ObjectRef<List<League>>,
    private val type: LeagueScreenType,
    private val queryCallback: ListQueryCallback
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
                    // The stored type is passed through, so parsing matches the screen this
                    // callback was built for.
                    leagues.element = ContentRepository.parseLeagues(jsonDocument, type)
                }
                is Result.Failure -> {
                    // A failure leaves the ref's earlier value, which queryCallback still
                    // receives, and the error goes to onNetworkError.
                    val error = result.error
                    Log.e(this.getLogTag(), "getLeagues: Failed to get Leagues.", error)
                    ContentRepository.onNetworkError(error)
                }
            }
            // Delivery is posted to the main dispatcher after parsing, not done on the background
            // coroutine.
            launch(Dispatchers.Main) {
                queryCallback.onLeaguesLoaded(leagues.element)
            }
        }
    }
}
