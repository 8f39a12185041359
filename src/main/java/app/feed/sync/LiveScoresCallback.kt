/*
 * Handles the live-scores response for one date. A GlobalScope coroutine parses competitions and
 * sports filters into two shared ObjectRefs. On success it caches the pair by date, then notifies
 * listPairCallback and records the fetch time. listsByDate and liveScoresFetchDates are both keyed
 * by dateString.
 */
package app.feed.sync

import android.util.Log
import app.ext.getListOrEmpty
import app.ext.getLogTag
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.talterel.gazzetta.Objects.Filter
import com.talterel.gazzetta.Objects.LiveScore
import me.velrodex.kotlinyjson.JsonDocument
import kotlin.jvm.internal.Ref
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LiveScoresCallback(
    private val listPairCallback: ListPairCallback,
    private val competitions: Ref.ObjectRef<List<LiveScore>>,
    private val sports: Ref.ObjectRef<List<Filter>>,
    private val dateString: String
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
                    val competitionsJson = jsonDocument["competitions"].getListOrEmpty()
                    val filtersJson = jsonDocument["sports"].getListOrEmpty()
                    competitions.element = ContentRepository.parseLiveScores(competitionsJson)
                    sports.element = ContentRepository.parseFilters(filtersJson)
                    // Only successes are cached, so a failure never overwrites an earlier good
                    // pair for this date.
                    ContentRepository.listsByDate.put(dateString, Pair(competitions.element, sports.element))
                }
                is Result.Failure -> {
                    val error = result.error
                    Log.e(this.getLogTag(), "getLiveScores: Failed to get LiveScores for ${dateString}", error)
                    ContentRepository.onNetworkError(error)
                }
            }
            // This is called from the background coroutine, not Main. On failure it receives the
            // refs' previous values.
            listPairCallback.onListsLoaded(competitions.element, sports.element)
            // The time is stamped after either outcome, so a failed fetch also counts as a fetch
            // for this date.
            ContentRepository.liveScoresFetchDates.put(dateString, Date())
        }
    }
}
