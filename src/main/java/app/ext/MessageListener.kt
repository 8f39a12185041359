package app.ext

/**
 * Implemented by the activity: screens hand it a title to show, or null to clear it.
 */
interface MessageListener {
    fun onMessage(title: String?)
}
