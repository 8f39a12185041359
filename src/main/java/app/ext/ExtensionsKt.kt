@file:JvmName("ExtensionsKt")

package app.ext

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.feed.sync.CustomTabsHelper
import app.navigation.NavDirections
import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.stfalcon.imageviewer.StfalconImageViewer
import com.stfalcon.imageviewer.listeners.OnDismissListener
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import io.realm.Realm
import io.realm.RealmObject
import me.velrodex.kotlinyjson.JsonDocument

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.min
import kotlin.math.roundToInt

/**
 * General utility extensions.
 */

// ========================================
// JSON Document Extension Functions
// ========================================

/**
 * Safely extracts a String value from a JSON document.
 * Returns an empty string if the value is null.
 */
fun JsonDocument.getStringOrEmpty(): String {
    return this.getString() ?: ""
}

/**
 * Safely extracts a Boolean value from a JSON document.
 * Returns false if the value is null.
 */
fun JsonDocument.getBooleanOrFalse(): Boolean {
    return this.getBoolean() ?: false
}

/**
 * Safely extracts an Int value from a JSON document.
 * Returns 0 if the value is null.
 */
fun JsonDocument.getIntOrZero(): Int {
    return this.getInt() ?: 0
}

/**
 * Safely extracts a Long value from a JSON document.
 * Returns 0L if the value is null.
 */
fun JsonDocument.getLongOrZero(): Long {
    return this.getLong() ?: 0L
}

/**
 * Safely extracts a list from a JSON document.
 * Returns an empty list if the value is null.
 */
fun JsonDocument.getListOrEmpty(): List<JsonDocument> {
    return this.getList() ?: emptyList()
}

/**
 * Safely extracts a map from a JSON document.
 * Returns an empty map if the value is null.
 */
fun JsonDocument.getMapOrEmpty(): Map<String, JsonDocument> {
    return this.getMap() ?: emptyMap()
}

// ========================================
// UI Extension Functions
// ========================================

/**
 * Gets the color from a color resource.
 */
fun Context.getColorCompat(resId: Int): Int {
    return ContextCompat.getColor(this, resId)
}

/**
 * Gets a drawable from a drawable resource.
 */
fun Context.getDrawableCompat(resId: Int): Drawable? {
    return ContextCompat.getDrawable(this, resId)
}

// ========================================
// GazzettaApp Extension Functions
// ========================================

/**
 * Extension function to easily get MainActivity from Fragment.
 * Provides null-safe access to the MainActivity.
 */
fun Fragment.getMainActivity(): MainActivity? {
    return activity as? MainActivity
}

/**
 * One shared formatter, used by formatRelativeTime for dates older than a day; the day is two
 * digits, the month unpadded.
 */
private val simpleDateFormat = SimpleDateFormat("dd/M/yyyy HH:mm", AppConstants.locale)

/**
 * Returns true if the date is at least <i>hours</i> hours old.
 *
 * @param hours Hours
 * @return
 */
fun Date.isOlderThanHours(hours: Int): Boolean {
    return (Date().time - this.time) >= (hours * 3600000L)
}

/**
 * Hides the soft keyboard.
 */
fun View.hideKeyboard() {
    val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(this.windowToken, 0)
}

/**
 * Upper-cases the String and joins the first character of every space-separated word.
 * <p>Operation is NOT safe: an empty word throws</p>
 *
 * @return
 */
fun String.toUpperNoSpaces(): String {
    var result = ""
    // Consecutive, leading or trailing spaces produce empty words.
    for (word in this.uppercase(Locale.getDefault()).split(" ")) {
        result += word.first()
    }
    return result
}

/**
 * Check if a Date is from today.
 */
fun Date.isToday(): Boolean {
    return android.text.format.DateUtils.isToday(this.time)
}

/**
 * Safe date parsing with exception handling and logging.<br></br>
 * Usage: <pre>
 * val date = simpleDateFormat.parseSafe("invalid")
 * if (date != null) use(date)
</pre> *
 *
 * @param dateString Date string to parse
 * @return Parsed Date or null if parsing fails
 */
fun SimpleDateFormat.parseSafe(dateString: String): Date? {
    return try {
        this.parse(dateString)
    } catch (e: Exception) {
        ErrorLogger.logError(this.getLogTag(), "parseSafe: Unable to parse date $dateString", e)
        null
    }
}

fun Date.secondsSince(): Long {
    // Integer division truncates toward zero; a date in the future gives a negative count.
    return (Date().time - this.time) / 1000
}

fun String.urlEncode(): String =
    URLEncoder.encode(this, "UTF-8")

fun parseGazzettaUrl(url: String): Pair<String?, String?> {
    // Any URL without this host fragment yields a pair of nulls.
    if (!url.contains("gazzetta.gr/")) {
        return Pair(null, null)
    }
    val parts = url.split("/").drop(1)
    // The id is the first run of digits enclosed by slashes, e.g. "/news/12345/title" gives
    // "12345"; the second element of the pair is always null.
    val id = Regex("/[0-9]+/").findAll(url).firstOrNull()?.value?.replace("/", "")
    parts.drop(1)

    return Pair(id, null)
}

/**
 * Removes all characters in the range U+FEFF to U+FFFF.
 *
 * @return Cleaned String
 */
fun String.removeInvisibleChars(): String {
    // The range also covers U+FFFD, so replacement characters are removed as well.
    return this.replace("[\uFEFF-\uFFFF]".toRegex(), "")
}

/**
 * Removes everything that looks like an HTML tag.
 *
 * @return Cleaned String
 */
fun String.removeHtmlTags(): String {
    // A "<" with no closing ">" is left in place; entities such as &amp; are not decoded.
    return Regex("<[^>]+>").replace(this, "")
}

/**
 * Currently always returns false.
 */
fun isNetworkAvailable(): Boolean {
    return false
}

/**
 * Executes block only if isNetworkAvailable() returns true
 */
inline fun runIfNetworkAvailable(block: () -> Unit) {
    if (isNetworkAvailable()) {
        block()
    }
}

/**
 * Execute block when Realm is loaded
 */
fun Realm.runWhenRealmLoaded(block: () -> Unit) {
    // When isInTransaction is already true the block runs at once; otherwise it is deferred to the
    // callback passed to executeTransaction.
    if (this.isInTransaction) {
        block()
    } else {
        this.executeTransaction { _ -> block() }
    }
}

/**
 * Set colored text
 *
 * @param text
 * @param color
 */
fun TextView.setColoredText(text: String, color: Int = R.color.gazzettaPurple) {
    val spannable: SpannableString = SpannableString(text)
    // color is a resource id resolved against this view's context; the span covers the whole text.
    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this.context, color)), 0, spannable.length, 0)
    this.text = spannable
}

fun ImageView.loadImage(url: String?, noCache: Boolean = false, placeholder: Drawable? = null) {
    // A null URL clears the view so it does not keep showing an earlier image.
    if (url == null) {
        this.setImageDrawable(null)
        return
    }
    if (this.context == null) {
        return
    }

    val options = RequestOptions()
    // noCache takes precedence over a supplied placeholder.
    when {
        noCache -> {
            Glide.with(this.context)
                .load(url)
                .thumbnail(0.5f)
                .apply(options.placeholder(null))
                .into(this)
        }
        placeholder != null -> {
            Glide.with(this.context)
                .load(url)
                .thumbnail(0.5f)
                .apply(options.placeholder(placeholder))
                .into(this)
        }
        else -> {
            Glide.with(this.context)
                .load(url)
                .thumbnail(0.5f)
                .into(this)
        }
    }
}

/**
 * Builds a Glide RequestBuilder with options.
 *
 * @param url URL of the image
 * @param noCache Flag to avoid caching
 * @return Constructed request or null if the view has no context
 */
fun GroupieViewHolder.buildImageRequest(url: String?, noCache: Boolean = false, fullPlaceholder: Drawable? = null, thumbUrl: String? = null): RequestBuilder<Drawable>? {
    val context = containerView.context
    if (context == null) {
        return null
    }

    val options = RequestOptions()
    // Same precedence as loadImage; thumbUrl is loaded as the thumbnail request in every branch.
    return when {
        noCache -> Glide
            .with(context)
            .load(url)
            .thumbnail(0.5f)
            .thumbnail(Glide.with(context).load(thumbUrl))
            .apply(options.placeholder(null))

        fullPlaceholder != null -> Glide.with(context).load(url).thumbnail(0.5f).thumbnail(Glide.with(context).load(thumbUrl)).apply(options.placeholder(fullPlaceholder))
        else -> Glide.with(context).load(url).thumbnail(0.5f).thumbnail(Glide.with(context).load(thumbUrl))
    }
}

/**
 * Set colors to a SwipeRefreshLayout.
 */
fun SwipeRefreshLayout.setRefreshColors() {
    this.setColorSchemeResources(
        R.color.colorPrimary, R.color.menuIcon,
        R.color.gazzettaBlueLight, R.color.menuIcon
    )
}
fun SwipeRefreshLayout.setLorlarixRefreshColors() {
    this.setColorSchemeResources(R.color.black, R.color.lorlarix_orange)
}

/**
 * Extension function for Fragment to open an article natively or in a Custom Tab.
 * This function centralizes the article opening logic.
 *
 * @param article       The article to display
 * @param tid           Id passed on to the article screen
 * @param feedType      Type of feed this article came from
 * @param arrangeIntent Flag passed on to the article screen
 */
fun Fragment.openArticle(
    article: Article,
    tid : String,
    feedType: FeedType,
    arrangeIntent : Boolean
) {
    // This runs before the validity check, so the app bar is expanded even for an invalidated
    // article.
    GazzettaApp.setAppBarExpanded()

    if (!RealmObject.isValid(article)) {
        Log.e(this.getLogTag(), "showArticle: Selected Article is invalidated.")
        ErrorLogger.logError(this.getLogTag(), "Selected Article is invalidated.")
    } else {
        // Articles with an external link open it in a Custom Tab
        if (!article.externalLink.isBlank()) {
            this.activity?.let { CustomTabsHelper.launchCustomTab(it, article.externalLink) }
        } else {
            // Check if this article type is handled by native sections
            if (AppConstants.getSections().contains(article.type)) {
                // Native sections can handle this article, navigate to it
                if (!RealmObject.isValid(article)) { return }
                val action = NavDirections.article(article, tid, feedType , null, arrangeIntent)
                NavHostFragment.findNavController(this).navigate(action)
            } else {
                // Fallback: open its regular link in a Custom Tab
                if (!article.link.isBlank()) {
                    this.activity?.let { CustomTabsHelper.launchCustomTab(it, article.link) }
                }
            }
        }
    }
}

val Long.date: Date
    get() {
        return Date(this)
    }

/**
 * Creates and shows an image viewer for fullscreen viewing.
 *
 * @param images List of image URLs as strings
 * @param position Initial position to display
 * @param loadingPlaceholder ImageView handed to the viewer
 * @param placeholder Drawable used as placeholder while loading each image
 * @param animate Flag handed to the viewer when it is shown
 * @param onPositionChanged Callback receiving the position reported by the viewer
 * @return The viewer, or null if there is no context
 */
fun Context?.createImageViewer(
    images: List<Any>,
    position: Int = 0,
    loadingPlaceholder: ImageView? = null,
    placeholder: Drawable? = null,
    animate: Boolean = true,
    onPositionChanged : ((Int)->Unit)? = null,
    onDismiss: OnDismissListener? = null
): StfalconImageViewer<Any>? {

    if (this == null) {
        return null
    }
    // Every image item is cast to String?, so a non-string item throws when it is loaded.
    return StfalconImageViewer.Builder<Any>(
        this,
        images
    ) { imageView: ImageView, imageUrl: Any? ->
        imageView.loadImage(
            imageUrl as String?,
            false,
            placeholder
        )
    }
        .withStartPosition(position)
        .withTransitionFrom(loadingPlaceholder)
        .withImageChangeListener { index -> onPositionChanged?.invoke(index) }
        .withDismissListener(onDismiss)
        .show(animate)
}

/**
 * Creates a round drawable showing the text, colored from the text.
 */
fun createTextDrawable(text: String): TextDrawable {
    val color = ColorGenerator.MATERIAL.getColor(text)
    return TextDrawable.builder().buildRound(text, color)
}

fun Int.dpToPx(): Int {
    // Uses system display metrics, not a context's, and truncates, e.g. 10 dp at density 2.75
    // gives 27 px.
    return (this * Resources.getSystem().displayMetrics.density).toInt()
}


fun String.capitalizeWords(): String = this.split(" ").map { word ->
    word.lowercase(Locale.ENGLISH).replaceFirstChar {
        if (it.isLowerCase()) {
            it.titlecase(Locale.getDefault())
        } else {
            it.toString()
        }
    }
}.joinToString(" ")

/**
 * Convert hex int color to string.
 *
 * @return Hex color formatted as <pre>#RRGGBB</pre> string.
 */
fun Int.toHexColor(): String {
    // Drops the first two hex digits, which hold alpha, e.g. 0xFF336699 gives "ff336699" and then
    // "#336699"; letters are lower case. Padded to eight digits, so 0 gives "#000000".
    var hex = "%08x".format(this)
    hex = hex.substring(2)
    return "#$hex"
}

/**
 * Multiplies each RGB channel by a factor, capped at 255.
 *
 * @param percentage Factor applied to each channel
 * @return Resulting color
 */
fun Int.darken(percentage: Float): Int {
    val alpha = Color.alpha(this)
    val red = Color.red(this) * percentage
    val green = Color.green(this) * percentage
    val blue = Color.blue(this) * percentage
    // Alpha is kept unchanged; a factor above 1 lightens, and each channel is capped at 255, e.g.
    // red 200 with 1.5 gives 255, with 0.5 gives 100.
    return Color.argb(alpha, min(red.roundToInt(), 255), min(green.roundToInt(), 255), min(blue.roundToInt(), 255))
}

/**
 * Returns black for light colors and white for dark ones.
 */
fun getContrastColor(color: Int): Int {
    Color.alpha(color)
    // Weighted luma with 0.299/0.587/0.114 against a threshold of 186 out of 255; e.g. yellow
    // (255,255,0) gives about 225.9, so black text is returned.
    return if (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 > 186.0) Color.BLACK else Color.WHITE
}

/**
 * Returns the appropriate logcat tag for a given object.<br></br>
 * A logcat tag can be max 23 characters, otherwise it is truncated.<br></br>
 * This function truncates the tag name if it is longer than 23 characters.
 *
 * @return logcat tag
 */
fun Any.getLogTag(): String {
    var logTag = this::class.java.simpleName
    if (logTag.length > 23) {
        logTag = logTag.substring(0, 23)
    }
    return logTag
}

/**
 * The plain-call forms of the extensions, as the screens and the data layer write them.
 */
@JvmName("stringOrEmptyOf") fun getStringOrEmpty(json: JsonDocument) = json.getStringOrEmpty()
@JvmName("booleanOrFalseOf") fun getBooleanOrFalse(json: JsonDocument) = json.getBooleanOrFalse()
@JvmName("intOrZeroOf") fun getIntOrZero(json: JsonDocument) = json.getIntOrZero()
@JvmName("listOrEmptyOf") fun getListOrEmpty(json: JsonDocument) = json.getListOrEmpty()
@JvmName("logTagOf") fun getLogTag(any: Any) = any.getLogTag()
@JvmName("mainActivityOf") fun getMainActivity(fragment: Fragment) = fragment.getMainActivity()
@JvmName("secondsSinceOf") fun secondsSince(date: Date) = date.secondsSince()
@JvmName("dpToPxOf") fun dpToPx(dp: Int) = dp.dpToPx()
@JvmName("hideKeyboardOf") fun hideKeyboard(view: View) = view.hideKeyboard()
@JvmName("isTodayOf") fun isToday(date: Date) = date.isToday()
@JvmName("parseSafeOf") fun parseSafe(format: SimpleDateFormat, dateString: String) = format.parseSafe(dateString)
@JvmName("removeHtmlTagsOf") fun removeHtmlTags(text: String) = text.removeHtmlTags()
val Fragment.mainActivity: MainActivity? @JvmName("mainActivityProperty") get() = getMainActivity()
val Any.logTag: String @JvmName("logTagProperty") get() = getLogTag()

/**
 * Format a Date to a relative time string.
 *
 * @param date Date to format
 * @param currentDate Current date
 * @param defaultValue Not used
 * @return Formatted date string
 */
fun formatRelativeTime(
    date: Date,
    currentDate: Date = Date(),
    defaultValue: Boolean = true
): String {
    val earlier: Date
    val later: Date

    // Endpoints are ordered so diff is never negative; a date in the future gets the same relative
    // label as one equally far in the past.
    if (currentDate > date) {
        earlier = date
        later = currentDate
    } else {
        earlier = currentDate
        later = date
    }

    val diff: Long = later.time - earlier.time

    if (diff < 60000L) {
        return "τώρα"
    } else if (diff < 120000L) {
        return "πριν 1λ"
    } else if (diff < 3600000L) {
        return "πριν ${diff / 60000L} λ"
    } else if (diff < 5400000L) {
        return "πριν 1ω"
    } else if (diff < 86400000L) {
        return "πριν ${diff / 3600000L} ω"
    } else {
        // Beyond a day the absolute date is shown with the shared pattern above, and always for
        // the original date argument, not for the reordered endpoint.
        return simpleDateFormat.format(date)
    }
}

/**
 * Format a Date to a relative time string with default settings.
 *
 * @return Formatted date string
 */
fun Date.formatRelativeTime(): String {
    return formatRelativeTime(this)
}


/**
 * Check if a screen orientation is portrait.
 *
 * @return true if the orientation is portrait
 */
fun Int.isOrientationPortrait(): Boolean {
    return this == Configuration.ORIENTATION_PORTRAIT
}

/**
 * Check if the app is currently in landscape orientation.
 */
fun isLandscape(): Boolean {
    return GazzettaApp.res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

/**
 * Returns a Dimensions object containing the current device's screen dimensions.
 * This function uses the system resources to get the display metrics
 * which contain the screen width and height information.
 *
 * @return Dimensions object with the current screen width and height
 */
fun getScreenSize(): Dimensions {
    val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics
    return Dimensions(displayMetrics.widthPixels, displayMetrics.heightPixels)
}

fun Date.isOlderThanDays(days: Int): Boolean {
    // Long arithmetic keeps large spans in range, e.g. 30 days is 2,592,000,000 ms.
    return Date().time - this.time >= (days * 86400000L)
}

fun getActionBarHeight(activity: Activity?): Int {
    val typedValue = TypedValue()
    val hasSupport =
        (activity != null
                && activity.theme != null
                && activity.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
    return if (hasSupport) {
        // hasSupport is true only when activity is non-null, so the !! here cannot throw.
        TypedValue.complexToDimensionPixelSize(typedValue.data, activity!!.resources.displayMetrics)
    } else {
        // Fallback when there is no activity or theme, or the attribute does not resolve.
        48.dpToPx()
    }
}
