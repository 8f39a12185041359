package app.feed.sync

import app.ext.getListOrEmpty
import com.github.kittinunf.fuel.core.FuelError
import com.talterel.gazzetta.Objects.FeedType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun FeedFetchContinuation(
    scope: CoroutineScope,
    result: k6.a_2<*, *>,
    callback: ResultCallback?
) {
    when (result) {
        is k6.a_2.c_2 -> {
            // Here the result wraps a g6.a_2 whose a() is parsed, while the TV path parses the
            // result string directly.
            val body: g6.a_2 = result.a() as g6.a_2
            val doc = em.a_2(body.a())
            ContentRepository.parseArticlesFrom(doc.getListOrEmpty(), FeedType.home)
        }
        is k6.a_2.b_2 -> {
            ContentRepository.onNetworkError(result.a() as FuelError)
        }
    }
    // Scheduled on Main after either branch, so callers hear back on failure too, with the same
    // "0".
    scope.launch(Dispatchers.Main) {
        FeedDoneContinuation(callback)
    }
}
