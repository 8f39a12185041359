/*
 * Turns a comment-post response into exactly one callback.onStatus(error, message) call. When
 * AccountManager reports a Facebook login, the body is plain text and only an exact "1" counts as
 * success. Otherwise the body is JSON, and it succeeds only when both status and comment read as
 * 1. A network failure is logged with the FuelError and reported as an error with the generic
 * retry message.
 */
package app.feed.sync

import android.util.Log
import app.ext.getIntOrZero
import app.ext.getLogTag
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import me.velrodex.kotlinyjson.JsonDocument
import kotlinx.coroutines.CoroutineScope

internal fun PostCommentContinuation(scope: CoroutineScope, result: Result<*, *>, callback: StatusCallback) {
    when (result) {
        is Result.Success -> {
            var error = true
            var message = "Υπήρξε κάποιο πρόβλημα. Δοκιμάστε ξανά."
            if (AccountManager.instance.isFacebookLoggedIn) {
                error = (result.value as String) != "1"
                if (!error) {
                    message = "Το σχόλιό σας υποβλήθηκε για έγκριση."
                }
            } else {
                val data = JsonDocument(result.value as String)
                error = data["status"].getIntOrZero() != 1 || data["comment"].getIntOrZero() != 1
                val requestResult = data["message"].string
                if (requestResult != null) {
                    message = requestResult
                } else {
                    // A JSON reply without a message string gets this fallback text, even when
                    // status and comment are both 1 and error is false.
                    message = "Δοκιμάστε αργότερα."
                }
            }
            val finalMessage = message
            callback.onStatus(error, finalMessage)
        }
        is Result.Failure -> {
            val error = result.error as FuelError
            Log.e(scope.getLogTag(), "postComment: Failed to post new comment", error)
            callback.onStatus(true, "Υπήρξε κάποιο πρόβλημα. Δοκιμάστε ξανά.")
        }
    }
}
