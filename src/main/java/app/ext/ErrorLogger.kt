package app.ext

import android.util.Log

/**
 * The app's error log: every entry goes to logcat at error level.
 */
object ErrorLogger {
    /**
     * Lets callers write ErrorLogger.instance.logError(...), from Kotlin and Java alike.
     */
    @JvmField
    val instance = this

    fun logError(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }

    fun logThrowable(throwable: Throwable) {
        Log.e(throwable.getLogTag(), throwable.message ?: throwable.toString(), throwable)
    }
}
