package app.feed.sync

import android.util.Log
import app.ext.getIntOrZero
import app.ext.getLogTag
import com.github.kittinunf.fuel.core.FuelError
import kotlinx.coroutines.CoroutineScope

internal fun PostCommentContinuation(scope: CoroutineScope, result: k6.a_2<*, *>, callback: StatusCallback) {
    when (result) {
        is k6.a_2.c_2 -> {
            var error = true
            var message = "Υπήρξε κάποιο πρόβλημα. Δοκιμάστε ξανά."
            // There are two response formats. With Facebook login, the body must be exactly "1".
            // Otherwise, the JSON needs both status and comment equal to 1.
            if (AccountManager.isFacebookLoggedIn) {
                error = (result.a() as String) != "1"
                if (!error) {
                    message = "Το σχόλιό σας υποβλήθηκε για έγκριση."
                }
            } else {
                val data = em.a_2(result.a() as String)
                error = data.a("status").getIntOrZero() != 1 || data.a("comment").getIntOrZero() != 1
                // The server's message is shown whether the post succeeded or not. Without one, a
                // fallback text replaces the default.
                val requestResult = data.a("message").j()
                if (requestResult != null) {
                    message = requestResult
                } else {
                    message = "Δοκιμάστε αργότερα."
                }
            }
            val finalMessage = message
            callback.onStatus(error, finalMessage)
        }
        is k6.a_2.b_2 -> {
            // A failed request always reports an error with the default message.
            val error = result.a() as FuelError
            Log.e(scope.getLogTag(), "postComment: Failed to post new comment", error)
            callback.onStatus(true, "Υπήρξε κάποιο πρόβλημα. Δοκιμάστε ξανά.")
        }
    }
}
