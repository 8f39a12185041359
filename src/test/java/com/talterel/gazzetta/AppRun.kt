package com.talterel.gazzetta

import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.onesignal.OneSignal
import com.onesignal.notifications.internal.lifecycle.INotificationLifecycleService
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Starts the activity the manifest names for [intent] (the launcher's MAIN/LAUNCHER intent when
 * null), as Android does when the app icon or a link is tapped.
 */
@Suppress("UNCHECKED_CAST")
fun launch(intent: Intent? = null): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    if (app !== lastApp) newProcess(app).also { lastApp = app }
    val start = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val name = app.packageManager.resolveActivity(start, 0)!!.activityInfo.name
    return Robolectric.buildActivity(Class.forName(name) as Class<MainActivity>, start).setup()
}

private var lastApp: Any? = null

/** The id of the navigation destination the activity shows. */
val MainActivity.destination get() = navController.currentDestination!!.id

/**
 * Starts what Android starts with the app's process that Robolectric does not: the manifest's
 * content providers. (A test's fresh Realm for ContentCache is FeedServerRule's work.)
 */
@Suppress("UNCHECKED_CAST")
private fun newProcess(app: Application) {
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
    }
}

/**
 * Runs the main loop over [ms] of app time, letting background requests answer meanwhile; each
 * 100 ms the current window is drawn, as a device's frames would (the drawer slides while drawn).
 */
fun idle(ms: Long) {
    val app = RuntimeEnvironment.getApplication() as GazzettaApp
    repeat((ms / 100).toInt()) {
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        app.currentActivity?.window?.decorView?.draw(Canvas(frame))
    }
}

private val frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

/**
 * Runs [block] and returns what was left uncaught on the main thread meanwhile, where a device
 * would crash (coroutines hand their failures to the thread, which here only prints them).
 */
fun crashes(block: () -> Unit): List<Throwable> {
    val thrown = mutableListOf<Throwable>()
    Thread.currentThread().setUncaughtExceptionHandler { _, e -> thrown += e }
    try { block() } finally { Thread.currentThread().uncaughtExceptionHandler = null }
    return thrown
}

/** The texts of the visible TextViews under [view], in layout order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * The push SDK's own open path for a notification tap: [data] is the notification's additional
 * data, [url] its launch URL. Returns the intent the app's click listener started.
 */
fun pushClick(data: JSONObject?, url: String?): Intent {
    val custom = JSONObject().put("i", "n-" + System.nanoTime()).putOpt("a", data).putOpt("u", url)
    val payload = JSONObject().put("title", "Gazzetta").put("alert", "Push").put("custom", custom.toString())
    val app = RuntimeEnvironment.getApplication() as GazzettaApp
    runBlocking {
        OneSignal.services.getService(INotificationLifecycleService::class.java)
            .notificationOpened(app.currentActivity!!, JSONArray().put(payload))
    }
    idle(200)
    return generateSequence { shadowOf(app).nextStartedActivity }.first { it.hasExtra("click_action") }
}
