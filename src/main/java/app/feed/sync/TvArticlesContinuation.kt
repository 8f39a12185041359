package app.feed.sync

import android.util.Log
import app.ext.getIntOrZero
import app.ext.getListOrEmpty
import app.ext.getLogTag
import com.github.kittinunf.fuel.core.FuelError
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles one TV page response. t.element is set only in the c_2 branch, so after a b_2 failure it
 * keeps whatever it already held.
 */
internal suspend fun TvArticlesContinuation(
    scope: CoroutineScope,
    result: k6.a_2<*, *>,
    page: Int,
    t: ObjectRef<Any?>,
    publisher: ListPublisher
) {
    when (result) {
        is k6.a_2.c_2 -> {
            val data = em.a_2(result.a() as String)
            val requestedPage = data.a("page").getIntOrZero()
            // A page mismatch is only logged. The parsed videos are still stored in t.
            if (page != requestedPage) {
                Log.d(scope.getLogTag(), "getArenaTvArticles: The page requested ($page) was not the same as the page returned form the server ($requestedPage).\n")
            }

            val videos = data.a("videos").getListOrEmpty()
            t.element = ContentRepository.parseTvArticles(videos)
        }
        is k6.a_2.b_2 -> {
            val error = result.a() as FuelError
            Log.e(scope.getLogTag(), "getLiveScores: Failed to get arenaTV page " + page, error)
            ContentRepository.onNetworkError(error)
        }
    }
    // Delivery runs on Main after either branch, so the publisher is called even after a network
    // error.
    scope.launch(Dispatchers.Main) {
        ListDeliveryContinuation(publisher, t)
    }
}
