package app.ext

/**
 * Implemented by the activity: asked to show the rate-us dialog.
 */
interface RatingListener {
    fun onShowRatingDialog()
}
