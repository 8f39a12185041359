/*
 * Handles a league-schedules response. A GlobalScope coroutine parses the dates into the shared
 * ObjectRef, then a Main-dispatched child passes them to listLoader.onSchedulesReceived.
 */
package app.feed.sync

import android.util.Log
import app.ext.getLogTag
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.talterel.gazzetta.Objects.LeagueScheduleDate
import me.velrodex.kotlinyjson.JsonDocument
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SchedulesCallback(
    private val schedules: Ref.ObjectRef<List<LeagueScheduleDate>>,
    private val leagueId: String,
    private val listLoader: ListLoader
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
                    // The result replaces the ref's contents, so the caller holding the same ref
                    // sees the new list.
                    schedules.element = ContentRepository.parseLeagueSchedules(jsonDocument)
                }
                is Result.Failure -> {
                    // On failure the ref is untouched and the error goes to onNetworkError, but
                    // listLoader is still called below.
                    val error = result.error
                    Log.e(this.getLogTag(), "getLeagueSchedules: Failed to get schedules for league ${leagueId}", error)
                    ContentRepository.onNetworkError(error)
                }
            }
            // This is posted to Main only after parsing or error handling completes in the outer
            // coroutine.
            launch(Dispatchers.Main) {
                listLoader.onSchedulesReceived(schedules.element)
            }
        }
    }
}
