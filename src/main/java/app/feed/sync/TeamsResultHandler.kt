package app.feed.sync

import android.util.Log
import app.ext.getLogTag
import com.github.kittinunf.fuel.core.FuelError
import em.JsonDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Callback receiving the TV schedule
class TeamsResultHandler(private val refreshCallback: RefreshCallback) : (b6.p_2, b6.t_2, k6.a_2<String, FuelError>) -> Unit {
    override fun invoke(request: b6.p_2, response: b6.t_2, result: k6.a_2<String, FuelError>) {
        GlobalScope.launch {
            // Both branches fall through to the refresh below, so onRefresh fires on failure too.
            when (result) {
                is k6.a_2.c_2 -> {
                    ContentRepository.parseTvSchedules(JsonDocument(result.a()))
                }
                is k6.a_2.b_2 -> {
                    Log.e(getLogTag(this), "getTVSchedule: Failed to get TV Schedule", result.a())
                    ContentRepository.onNetworkError(result.a())
                }
            }

            // Notify on the main thread after tv schedules update
            launch(Dispatchers.Main) { refreshCallback.onRefresh() }
        }
    }
}
