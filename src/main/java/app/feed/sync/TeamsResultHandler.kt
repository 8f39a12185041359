/*
 * Handles the TV schedule response in a GlobalScope coroutine. A successful body is parsed by
 * ContentRepository.parseTvSchedules, and a failure is logged and passed to
 * ContentRepository.onNetworkError. In either case refreshCallback.onRefresh runs afterwards on
 * the main thread.
 */
package app.feed.sync

import android.util.Log
import app.ext.getLogTag
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import me.velrodex.kotlinyjson.JsonDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Callback receiving the TV schedule
class TeamsResultHandler(private val refreshCallback: RefreshCallback) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        GlobalScope.launch {
            when (result) {
                is Result.Success -> {
                    // The parse call returns inside this coroutine before the main-thread refresh
                    // below is launched.
                    ContentRepository.parseTvSchedules(JsonDocument(result.value))
                }
                is Result.Failure -> {
                    Log.e(getLogTag(), "getTVSchedule: Failed to get TV Schedule", result.error)
                    ContentRepository.onNetworkError(result.error)
                }
            }

            // Notify on the main thread after tv schedules update
            launch(Dispatchers.Main) { refreshCallback.onRefresh() }
        }
    }
}
