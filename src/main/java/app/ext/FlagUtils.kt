package app.ext

/**
 * Switches the article lists read. No line of the app sets either one, so lists always refresh
 * and the real ad units are used.
 */
object FlagUtils {

    /**
     * True stops the lists from refreshing.
     */
    fun isRefreshDisabled(): Boolean = false

    /**
     * True loads the test interstitial unit in place of the real one.
     */
    fun useTestAds(): Boolean = false
}
