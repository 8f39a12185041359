/*
 * Receives the standings request result in a GlobalScope coroutine and either parses it or reports
 * it. It then hands standingsRef's current list to the consumer on the main thread. The consumer
 * is called after both branches. So a failed request still delivers whatever list standingsRef
 * held before, and the caller shares that list through the Ref.
 */
package app.feed.sync

import android.util.Log
import app.ext.getLogTag
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.talterel.gazzetta.Objects.RankGroup
import me.velrodex.kotlinyjson.JsonDocument
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Callback to receive standings
class StandingsResultHandler(private val standingsRef: Ref.ObjectRef<List<RankGroup>>, private val statsScoreId: String, private val listConsumer: ListConsumer) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        GlobalScope.launch {
            // Only the Result.Success branch updates standingsRef and the cache, keyed by statsScoreId.
            when (result) {
                is Result.Success -> {
                    val responseStandings = JsonDocument(result.value)
                    standingsRef.element = ContentRepository.parseStandings(responseStandings, statsScoreId)
                    // Stores the list just parsed under statsScoreId, the same list that is
                    // delivered below.
                    ContentRepository.statsCache.put(statsScoreId, standingsRef.element)
                }
                is Result.Failure -> {
                    Log.e(getLogTag(), "getTeamRankings: Failed to get Standings for $statsScoreId", result.error)
                    // The error goes to ContentRepository's shared network-error handler as well
                    // as to the log.
                    ContentRepository.onNetworkError(result.error)
                }
            }

            // Refresh after standings are ready
            launch(Dispatchers.Main) { listConsumer.accept(standingsRef.element) }
        }
    }
}
