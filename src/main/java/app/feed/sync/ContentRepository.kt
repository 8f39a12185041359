package app.feed.sync

import android.util.Log
import android.webkit.URLUtil
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import com.talterel.gazzetta.Objects.BOIArticle
import com.talterel.gazzetta.Objects.Blogger
import app.comments.Comment
import app.ext.ErrorLogger
import app.ext.getBooleanOrFalse
import app.ext.getListOrEmpty
import app.ext.getLogTag
import app.ext.getStringOrEmpty
import app.json.JsonDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

object ContentRepository {
    private fun reload(callback: ActionCallback) = callback.onCancel()

    private fun showMessage(callback: ActionCallback, message: String) = callback.onSelect(message)

    private fun showFallbackError(callback: ActionCallback) {
        callback.onSelect("Υπήρξε πρόβλημα με τη σύνδεση. Παρακαλούμε δοκιμάστε αργότερα και αν το πρόβλημα εξακολουθεί επικοινωνήστε μαζί μας.")
    }

    private fun showFuelError(callback: ActionCallback, error: FuelError) {
        callback.onSelect(error.localizedMessage)
    }

    fun onNetworkError(error: FuelError) {
        error.exception.printStackTrace()
    }

    object BestOfInternetHandler {
        fun handleBestOfResponse(request: Request, response: Response, result: Result<String, FuelError>) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val response = result.value
                        val articles = JsonDocument(response).getOrNull("articles").getListOrEmpty()
                        // An empty or missing "articles" array leaves the previous latestItems in
                        // place rather than clearing it.
                        if (articles.isNotEmpty()) ContentRepository.latestItems = articles.map {
                            BOIArticle(
                                it.getOrNull("id").getStringOrEmpty(),
                                it.getOrNull("name").getStringOrEmpty(),
                                it.getOrNull("image_uri").getStringOrEmpty(),
                                it.getOrNull("original_url").getStringOrEmpty()
                            )
                        }
                        // When the response had no articles, this count refers to the list kept
                        // from an earlier load.
                        Log.d(
                            getLogTag(),
                            "getBestOfInternetFromServer: BOI article received! Count = ${ContentRepository.latestItems.size}"
                        )
                    }
                    is Result.Failure -> {
                        val error = result.error
                        Log.e(
                            getLogTag(),
                            "getBestOfInternetFromServer: Failed to get BOI",
                            error
                        )
                    }
                }
            }
        }


    }

    /*request bloggers*/
    class BloggersHandler(private val callback: ((MutableList<Blogger>) -> Unit)?, private val bloggers: MutableList<Blogger>) {
        fun handleBloggersResponse(request: Request, response: Response, result: Result<String, FuelError>) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val response = result.value
                        // The list is appended to, not replaced, so handling a second response on
                        // the same handler adds to the bloggers already present.
                        bloggers.addAll(
                            JsonDocument(response).getListOrEmpty().map {
                                Blogger(
                                    it.getOrNull("reporter_name").getStringOrEmpty(),
                                    it.getOrNull("reporter_cover_image").getStringOrEmpty(),
                                    it.getOrNull("reporter_id").getStringOrEmpty()
                                )
                            }
                        )
                    }
                    is Result.Failure -> {
                        val error = result.error
                        Log.e(
                            getLogTag(),
                            "getBloggersFromServer: Failed to get Bloggers",
                            error
                        )
                        ContentRepository.onNetworkError(error)
                    }
                }
                // This runs after both success and failure, on the coroutine's background thread,
                // with everything accumulated so far.
                callback?.invoke(bloggers)
            }
        }
    }

    /**
     * Each call returns a new insertion-ordered map, so callers never share one instance.
     */
    class NewLinkedMapSupplier : (()->MutableMap<Any, Any>) {
        override fun invoke() = mutableMapOf<Any, Any>()
    }

    //region comment likes
    class LikeCommentHandler(private val callback: ConsentCallback, private val comment: Comment, private val liked: Boolean) {
        fun handleLikeResponse(request: Request, response: Response, result: Result<String, FuelError>) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val json = result.value
                        // A body without the wrapping is logged and dropped, and the callback is
                        // never invoked for it.
                        if (!json.startsWith("(")) {
                            ErrorLogger.logError(
                                getLogTag(),
                                "Response form server was invalid: $json"
                            )
                            return@launch
                        }
                        // The server wraps the JSON body in parentheses
                        val success = JsonDocument(json.dropLast(1).drop(1)).getOrNull("success").getBooleanOrFalse()
                        if (success) {
                            callback.onResult(comment, !liked)
                        } else {
                            callback.onResult(comment, !liked)
                        }
                    }
                    is Result.Failure -> {
                        val error = result.error
                        Log.e(getLogTag(), "likeComment: Failed to get like comment", error)
                        ContentRepository.onNetworkError(error)
                    }
                }
            }
            // This runs as soon as the coroutine is launched, before the response below has been
            // parsed or the callback has been invoked.
            commentInFlight = false
        }
    }

    //endregion
    class AudioRequestHandler(private val callback: ((List<String>?) -> Unit)?, private val audio: Ref.ObjectRef<List<String>?>) {
        fun handleResponse(request: Request, response: Response, result: Result<FuelJson, FuelError>) {
            GlobalScope.launch {
                when (result) {
                    is Result.Success -> {
                        val json = result.value.content
                        val document = JsonDocument(json).getOrNull("response")
                        val status = document.getOrNull("status").getStringOrEmpty()
                        if (status == "ok") {
                            // This is assigned only when status is "ok". Entries that are not
                            // strings or not valid URLs are dropped, so the list may be empty.
                            audio.element = document.getOrNull("message")
                                .getOrNull("mp3")
                                .getListOrEmpty()
                                .mapNotNull { it.getStringOrNull() }
                                .filter { URLUtil.isValidUrl(it) }
                        }
                    }
                    is Result.Failure -> {
                        val ex = result.error
                        Log.d(getLogTag(), "getAudio: Error while getting article audio", ex)
                    }
                }
                // The callback runs on the main thread and receives whatever the element holds,
                // including null or a value set by an earlier call.
                if (callback!= null) launch(Dispatchers.Main) { callback.invoke(audio.element) }
            }
        }
    }

    private var commentInFlight = false
}
