package app.feed.sync

import android.util.Log
import app.ext.getIntOrZero
import app.ext.getListOrEmpty
import app.ext.getLogTag
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.talterel.gazzetta.Objects.GazTvArticle
import me.velrodex.kotlinyjson.JsonDocument
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles one TV page response. articles.element is set only on Result.Success, so after a Result.Failure it
 * keeps whatever it already held.
 */
internal suspend fun TvArticlesContinuation(
    scope: CoroutineScope,
    result: Result<*, *>,
    page: Int,
    articles: ObjectRef<List<GazTvArticle>>,
    publisher: ListPublisher
) {
    when (result) {
        is Result.Success -> {
            val data = JsonDocument(result.value as String)
            val requestedPage = data["page"].getIntOrZero()
            // A page mismatch is only logged. The parsed videos are still stored in articles.
            if (page != requestedPage) {
                Log.d(scope.getLogTag(), "getArenaTvArticles: The page requested ($page) was not the same as the page returned form the server ($requestedPage).\n")
            }

            val videos = data["videos"].getListOrEmpty()
            articles.element = ContentRepository.parseGazTvArticles(videos)
        }
        is Result.Failure -> {
            val error = result.error as FuelError
            Log.e(scope.getLogTag(), "getLiveScores: Failed to get arenaTV page " + page, error)
            ContentRepository.onNetworkError(error)
        }
    }
    // Delivery runs on Main after either branch, so the publisher is called even after a network
    // error.
    scope.launch(Dispatchers.Main) {
        ContentRepository.ListDeliveryContinuation(publisher, articles)()
    }
}
