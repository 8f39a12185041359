/*
 * Handles a leagues response on whichever thread Fuel calls it from. It always parses as the
 * schedules screen type and writes into the shared ObjectRef before notifying queryCallback.
 */
package app.feed.sync

import android.util.Log
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.talterel.gazzetta.SchedulesHighlights.LeagueScreenType
import com.talterel.gazzetta.Objects.League
import me.velrodex.kotlinyjson.JsonDocument
import kotlin.jvm.internal.Ref

class LeaguesCallback(
    private val queryCallback: ListQueryCallback,
    private val leagues: Ref.ObjectRef<List<League>>
) : Function3<Request, Response, Result<String, FuelError>, Unit> {

    override fun invoke(
        request: Request,
        response: Response,
        result: Result<String, FuelError>
    ) {
        // There is no coroutine or dispatcher switch here, so parsing and the callback run on the
        // calling thread.
        when (result) {
            is Result.Success -> {
                val jsonDocument = JsonDocument(result.value)
                leagues.element = ContentRepository.parseLeagues(
                    jsonDocument,
                    LeagueScreenType.schedules
                )
            }
            is Result.Failure -> {
                val error = result.error
                Log.e(ContentRepository.tag, "getLeagues: Failed to get Leagues", error)
                ContentRepository.onNetworkError(error)
            }
        }
        // This runs after both branches, so after a failure it passes whatever the ref already
        // held.
        queryCallback.onLeaguesLoaded(leagues.element)
    }
}
