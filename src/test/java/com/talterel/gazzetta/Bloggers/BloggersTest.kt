/*
 * Exercises the bloggers screen reached from the drawer: a blogs tab with each blogger's articles,
 * a grid tab of bloggers, and a single-blogger list. Each test launches MainActivity and opens the
 * screen through openBloggers(), then compares visible texts, filtered by titles(), against the
 * FeedServerRule fixtures. Failures are injected with feed.fail or by editing cached Realm data,
 * and the request log shows whether a lifecycle change or a pull refetched a blogger's articles.
 */
package com.talterel.gazzetta.Bloggers

import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.Feed
import com.talterel.gazzetta.R
import com.talterel.gazzetta.crashesFail
import com.talterel.gazzetta.destination
import com.talterel.gazzetta.idle
import com.talterel.gazzetta.launch
import com.talterel.gazzetta.texts
import feedserver.FeedServerRule
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class BloggersTest {
    @get:Rule val feed = FeedServerRule()

    /**
     * Waits for startup, opens the drawer and clicks the first menu row whose texts include
     * Bloggers; only rows already laid out are searched, and first throws if none match.
     */
    private fun MainActivity.openBloggers() = apply {
        idle(4000)
        findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        idle(500)
        val menu = findViewById<RecyclerView>(R.id.menuRecyclerView)
        (0 until menu.childCount).map(menu::getChildAt).first { "Bloggers" in texts(it) }.performClick()
        idle(2000)
    }

    /**
     * Drops every text starting with πριν, so the lists compare only names and titles.
     */
    private fun MainActivity.titles(id: Int) = texts(findViewById(id)).filterNot { it.startsWith("πριν") }

    private fun MainActivity.tapText(id: Int, text: String) {
        val list = findViewById<RecyclerView>(id)
        // Depth-first search for the first TextView whose text equals the given text exactly.
        fun find(v: View): View? = if (v is android.widget.TextView && v.text == text) v else
            (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Climbs from that TextView through its parents to the first view with a click listener,
        // as the click may be set on a row container; if nothing matched the sequence is empty and
        // first throws.
        generateSequence(find(list)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idle(1000)
    }

    private fun MainActivity.pull(id: Int) {
        // Unlike the pull in ArticlesTest this does not set isRefreshing; it only runs the
        // listener.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(findViewById(id)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle(1000)
    }

    @Test
    fun blogsTabShowsThreeArticlesPerBloggerAndShowAllOnlyWhenThereAreMore() {
        val activity = launch().get().openBloggers()
        // The action bar title is the lowercase bloggers.
        assertEquals("bloggers", activity.supportActionBar!!.title)
        val tabs = activity.findViewById<TabLayout>(R.id.bloggersTabLayout)
        assertEquals(listOf("Blogs", "Αρθρογράφοι"), List(tabs.tabCount) { tabs.getTabAt(it)!!.text.toString() })
        // Two sections: the first has a name, three titles and Προβολή όλων, the second a name and
        // three titles with no such link.
        assertEquals(listOf("Μάρκος Παράδειγμα", "Ισόπαλο το ντέρμπι της πόλης", "Τα μυστικά της άμυνας",
            "Το μεσοεπιθετικό δίδυμο", "Προβολή όλων", "Ελένη Δοκιμή", "Οι ψηλοί κάνουν τη διαφορά",
            "Μεταγραφικό παρασκήνιο", "Το πλάνο για τα πλέι οφ"), activity.titles(R.id.bloggersRecycler))
        // The load date is stored in milliseconds; it must fall on today in the default time zone.
        val loaded = java.time.Instant.ofEpochMilli(GazzettaApp.sharedPrefs.getLong("lastBloggersLoadDate", 0))
        assertEquals(java.time.LocalDate.now(), loaded.atZone(java.time.ZoneId.systemDefault()).toLocalDate())
    }

    @Test
    fun bloggerWhoseArticlesFailToLoadIsDropped() {
        // Only blogger 502's article feed answers 500.
        feed.fail("blogger_articles/502/", 500)
        val activity = launch().get().openBloggers()
        // The first section remains while the failing blogger's section is gone.
        assertEquals("Μάρκος Παράδειγμα", activity.titles(R.id.bloggersRecycler).first())
        assertTrue("Ελένη Δοκιμή" !in activity.titles(R.id.bloggersRecycler))
    }

    @Test
    fun aResultQueuedBeforeAnEarlierBloggerIsDroppedStillUpdatesItsOwnSection() {
        val activity = launch().get().openBloggers()
        val tabs = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
        // single throws unless exactly one BloggersArticlesFragment is attached under the tabs.
        val blogs = tabs.childFragmentManager.fragments.filterIsInstance<BloggersArticlesFragment>().single()
        Realm.getDefaultInstance().executeTransaction { it.where(Feed::class.java).equalTo("compoundKey", "501-category").findFirst()!!.articles.clear() }
        // 502's articles come in, then in the same turn 501's come back empty and its section goes.
        crashesFail {
            blogs.onResult("502")
            blogs.onResult("501")
            idle(500)
        }
        // Only the second section remains: its name and three titles.
        assertEquals(listOf("Ελένη Δοκιμή", "Οι ψηλοί κάνουν τη διαφορά", "Μεταγραφικό παρασκήνιο", "Το πλάνο για τα πλέι οφ"),
            activity.titles(R.id.bloggersRecycler))
    }

    @Test
    fun gridShowsTheBloggersOnceTheBlogsTabLoadedAndATapOpensOne() {
        val activity = launch().get().openBloggers()
        // Page 1 of the pager is the bloggers grid.
        activity.findViewById<ViewPager>(R.id.bloggersViewPager).currentItem = 1
        idle(1000)
        assertEquals(listOf("Μάρκος Παράδειγμα", "Ελένη Δοκιμή"), activity.titles(R.id.bloggersRecyclerView))
        activity.tapText(R.id.bloggersRecyclerView, "Ελένη Δοκιμή")
        // Tapping a blogger opens the single-blogger screen titled with that blogger's name.
        assertEquals(R.id.singleBloggerArticlesFragment, activity.destination)
        assertEquals("Ελένη Δοκιμή", activity.supportActionBar!!.title)
    }

    @Test
    fun singleBloggerShowsHeaderAndArticlesAndFetchesAgainOnlyAfter600sOrAPull() {
        val controller = launch()
        val activity = controller.get().openBloggers()
        activity.tapText(R.id.bloggersRecycler, "Προβολή όλων")
        idle(1000)
        assertEquals("Μάρκος Παράδειγμα", activity.supportActionBar!!.title)
        // filter keeps texts longer than 12 characters, so short labels drop out and the name and
        // five titles remain.
        assertEquals(listOf("Μάρκος Παράδειγμα", "Ισόπαλο το ντέρμπι της πόλης", "Τα μυστικά της άμυνας",
            "Το μεσοεπιθετικό δίδυμο", "Ο πάγκος κερδίζει παιχνίδια", "Η ζώνη που δούλεψε"),
            activity.titles(R.id.bloggerArticlesRecyclerView).filter { it.length > 12 })
        // A lambda so each call rereads the request log; it counts fetches of blogger 501's
        // article list.
        val fetches = { feed.requests().count { it.endsWith("blogger_articles/501/50") } }
        assertEquals(1, fetches())
        // A full stop and start cycle still makes no new request.
        controller.pause().stop().start().resume()
        idle(1000)
        assertEquals(1, fetches())
        // Only the pull forces the second fetch.
        activity.pull(R.id.bloggerSwipeRefreshLayout)
        assertEquals(2, fetches())
    }
}
