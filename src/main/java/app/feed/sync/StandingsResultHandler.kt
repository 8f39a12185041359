package app.feed.sync

import android.util.Log
import app.ext.getLogTag
import com.github.kittinunf.fuel.core.FuelError
import em.JsonDocument
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Callback to receive standings
class StandingsResultHandler(private val standingsRef: Ref.ObjectRef<List<Any>?>, private val teamName: String, private val listConsumer: ListConsumer) : (b6.p_2, b6.t_2, k6.a_2<String, FuelError>) -> Unit {
    override fun invoke(request: b6.p_2, response: b6.t_2, result: k6.a_2<String, FuelError>) {
        GlobalScope.launch {
            // Only the c_2 branch updates standingsRef and the cache, keyed by teamName.
            when (result) {
                is k6.a_2.c_2 -> {
                    val responseStandings = JsonDocument(result.a())
                    standingsRef.element = ContentRepository.parseStandings(responseStandings, teamName)
                    ContentRepository.standingsCache.put(teamName, standingsRef.element)
                }
                is k6.a_2.b_2 -> {
                    Log.e(getLogTag(this), "getTeamRankings: Failed to get Standings for $teamName", result.a())
                    ContentRepository.onNetworkError(result.a())
                }
            }

            // Refresh after standings are ready
            launch(Dispatchers.Main) { listConsumer.accept(standingsRef.element) }
        }
    }
}
