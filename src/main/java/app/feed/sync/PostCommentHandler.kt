package app.feed.sync

import kotlinx.coroutines.launch

internal class PostCommentHandler(private val callback: StatusCallback) : (b6.p_2, b6.t_2, k6.a_2<*, *>) -> Unit {
    override fun invoke(request: b6.p_2, response: b6.t_2, result: k6.a_2<*, *>) {
        // The callback is invoked on this background coroutine. Unlike the feed and TV paths, it
        // does not switch to Main.
        kotlinx.coroutines.GlobalScope.launch {
            PostCommentContinuation(this, result, callback)
        }
    }
}
