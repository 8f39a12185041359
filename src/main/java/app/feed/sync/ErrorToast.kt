/*
 * Shows a network-error Toast at most once per 15 seconds, using
 * ContentRepository.lastErrorToastDate as shared throttle state; invoke is a CoroutineScope
 * extension, so it needs a scope as receiver.
 */
package app.feed.sync

import android.util.Log
import android.widget.Toast
import app.ext.ErrorLogger
import app.ext.getLogTag
import app.ext.secondsSince
import com.github.kittinunf.fuel.core.FuelError
import com.talterel.gazzetta.GazzettaApp
import java.util.Date
import kotlinx.coroutines.CoroutineScope

/**
 * Shows a Toast notification when a network error occurs, at most once every 15 seconds.
 */
class ErrorToast(private val fuelError: FuelError?) {
    suspend operator fun CoroutineScope.invoke() {
        val secondsSinceLastToast = secondsSince(ContentRepository.lastErrorToastDate)
        // Exactly 15 seconds still suppresses the toast, and a suppressed error is also not
        // logged.
        if (secondsSinceLastToast > 15) {
            ContentRepository.lastErrorToastDate = Date()

            // Server errors get their own message and are reported
            if (fuelError?.response?.statusCode ?: 0 >= 400) {
                Toast.makeText(
                    GazzettaApp.appContext,
                    "Το sportsnews.example δεν είναι διαθέσιμο προσωρινά.",
                    Toast.LENGTH_LONG
                ).show()
                fuelError?.let { ErrorLogger.logThrowable(it.exception) }
            } else {
                Toast.makeText(
                    GazzettaApp.appContext,
                    "Πρόβλημα σύνδεσης.\nΔοκίμασε να συνδεθείς στο internet και ξαναπροσπάθησε.",
                    Toast.LENGTH_LONG
                ).show()
            }

            // Log the error
            Log.e(this.getLogTag(), "API Error: ${fuelError?.response?.statusCode} | $fuelError")
        }
    }
}
