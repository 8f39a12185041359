package feedserver

import android.os.Looper
import app.data.ContentCache
import app.feed.sync.ContentRepository
import io.realm.Realm
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.util.Date
import org.json.JSONArray
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Starts the feed stand-in once (per Robolectric sandbox) on a free port of 127.0.0.1, points the
 * app's Fuel requests at it, and before each test resets it, the Realm store and the app's in-memory
 * state.
 */
class FeedServerRule : ExternalResource() {
    override fun before() {
        if (server == null) {
            server = FeedServer.start(0)
            System.setProperty("feed.server", "http://127.0.0.1:${server!!.port}")
            FeedServerRedirect.install()
            // The SDKs' own HTTPS requests (Facebook, push) go to a closed local port, so none leaves the machine.
            System.setProperty("https.proxyHost", "127.0.0.1")
            System.setProperty("https.proxyPort", "9")
        }
        control("reset")
        Realm.deleteRealm(Realm.getDefaultConfiguration()!!)
        // Robolectric ends each test's application with onTerminate, which closes ContentCache's
        // shared Realm; as in a new process, the next test gets an open one.
        ContentCache::class.java.getDeclaredField("realmProvider").apply { isAccessible = true }.get(null).let { lazy ->
            lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, Realm.getDefaultInstance())
        }
        with(ContentRepository) {
            requestedTids.clear(); statsCache.clear(); listsByDate.clear(); liveScoresFetchDates.clear()
            lastErrorToastDate = Date(0); bootstrapStarted = false; commentInFlight = false; latestItems = emptyList()
        }
    }

    fun control(command: String): String = URL("${System.getProperty("feed.server")}/_control/$command").readText()

    /** The requests the server saw since the reset, as "METHOD HOST/PATH?QUERY". */
    fun requests(): List<String> = JSONArray(control("requests")).let { a -> List(a.length()) { a.getString(it) } }

    fun fail(path: String, status: Int, count: Int = -1, body: String = "") =
        control("fail?path=${URLEncoder.encode(path, "UTF-8")}&status=$status&count=$count&body=${URLEncoder.encode(body, "UTF-8")}")

    companion object {
        private var server: FeedServer? = null

        /**
         * Idles the main looper, moving its clock on by [step] ms at a time, until [value] gives
         * non-null; fails after 10 s.
         */
        fun <T : Any> await(step: Long = 100, value: () -> T?): T {
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                value()?.let { return it }
                check(System.currentTimeMillis() < end) { "No callback within 10 s" }
                Thread.sleep(5)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            }
        }
    }
}
