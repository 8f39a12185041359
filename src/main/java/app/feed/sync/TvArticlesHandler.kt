package app.feed.sync

import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.launch

internal class TvArticlesHandler(private val page: Int, private val t: ObjectRef<Any?>, private val publisher: ListPublisher) : (b6.p_2, b6.t_2, k6.a_2<*, *>) -> Unit {
    override fun invoke(request: b6.p_2, response: b6.t_2, result: k6.a_2<*, *>) {
        // Runs on GlobalScope, so the work is not cancelled with any screen or caller scope.
        kotlinx.coroutines.GlobalScope.launch {
            TvArticlesContinuation(this, result, page, t, publisher)
        }
    }
}
