package app.ext

import com.talterel.gazzetta.GazzettaApp

/**
 * Counts app starts and asks the activity for the rate-us dialog once the count reaches
 * OPENS_BEFORE_PROMPT, unless the prompt was marked as rated. Both values live in the app's
 * shared preferences.
 */
object RatingPrompt {

    private const val OPENS_BEFORE_PROMPT = 5

    val instance get() = this

    fun incrementOpenCount() {
        val count = GazzettaApp.sharedPrefs.getInt("ratingOpenCount", 0)
        GazzettaApp.sharedPrefs.edit().putInt("ratingOpenCount", count + 1).apply()
    }

    fun markAsRated() {
        GazzettaApp.sharedPrefs.edit().putBoolean("ratingRated", true).apply()
    }

    fun maybeShowRatingPrompt(listener: RatingListener) {
        val count = GazzettaApp.sharedPrefs.getInt("ratingOpenCount", 0)
        if (!GazzettaApp.sharedPrefs.getBoolean("ratingRated", false) && count >= OPENS_BEFORE_PROMPT) {
            listener.onShowRatingDialog()
        }
    }
}
