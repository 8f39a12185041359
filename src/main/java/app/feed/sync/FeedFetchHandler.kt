package app.feed.sync

import kotlinx.coroutines.launch

internal class FeedFetchHandler(private val callback: ResultCallback?) : (b6.p_2, b6.t_2, k6.a_2<*, *>) -> Unit {
    override fun invoke(request: b6.p_2, response: b6.t_2, result: k6.a_2<*, *>) {
        // Parsing runs on GlobalScope off the caller's thread. Only the callback moves back to
        // Main.
        kotlinx.coroutines.GlobalScope.launch {
            FeedFetchContinuation(this, result, callback)
        }
    }
}
