package app.ext

import java.util.Locale

object AppConstants {
    /**
     * The app's texts and dates are Greek.
     */
    val locale: Locale = Locale("el", "GR")

    /**
     * Article types the article screen shows natively; any other type opens its link. The feed
     * parser reads "entertainment" and "gallery" as "article", so they count as native too.
     */
    fun getSections(): List<String> = listOf("article", "entertainment", "gallery")
}
