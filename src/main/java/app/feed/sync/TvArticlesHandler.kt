/*
 * Fuel response handler for one TV article page: a GlobalScope coroutine runs
 * TvArticlesContinuation with the stored page, the publisher and the articles ObjectRef. On
 * success the continuation replaces that ref's element, and every holder of the same reference
 * sees the new list.
 */
package app.feed.sync

import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.talterel.gazzetta.Objects.GazTvArticle
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.launch

internal class TvArticlesHandler(private val page: Int, private val articles: ObjectRef<List<GazTvArticle>>, private val publisher: ListPublisher) : (Request, Response, Result<*, *>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<*, *>) {
        kotlinx.coroutines.GlobalScope.launch {
            TvArticlesContinuation(this, result, page, articles, publisher)
        }
    }
}
