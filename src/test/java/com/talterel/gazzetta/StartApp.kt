package com.talterel.gazzetta

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.menu.ExpandableMenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.xwray.groupie.GroupAdapter
import feedserver.FeedServer
import feedserver.FeedServerRedirect
import java.io.File
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import smartdevelop.ir.eram.showcaseviewlib.GuideView

/**
 * The start command (README): starts the feed stand-in, points the app at it, starts the app from
 * its manifest, runs the splash and the first feed load, then prints what the screen shows and
 * saves target/start.png. Not a test (it asserts nothing; surefire's default includes leave it
 * out of the normal run). -Dlink=URL starts the app from a link; -Dpush.node=, -Dpush.type=,
 * -Dpush.url= tap a notification with that node id, content type and launch URL once it runs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = FeedServer.start(System.getProperty("feed.port", "8765").toInt())
        System.setProperty("feed.server", "http://127.0.0.1:${server.port}")
        FeedServerRedirect.install()
        val app = launch(System.getProperty("link")?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) })
        idle(5000)
        val push = listOf("node", "type").associateWith { System.getProperty("push.$it") }
        if (push.values.any { it != null } || System.getProperty("push.url") != null) {
            val data = JSONObject().putOpt("node_id", push["node"]).putOpt("content_type", push["type"])
            app.newIntent(pushClick(data.takeIf { it.length() > 0 }, System.getProperty("push.url")))
            idle(3000)
        }
        show(app.get())
        server.stop()
    }

    private fun show(activity: MainActivity) {
        val decor = activity.window.decorView as android.view.ViewGroup
        (0 until decor.childCount).map(decor::getChildAt).filterIsInstance<GuideView>().forEach {
            println("Coach mark: ${texts(it).joinToString(" - ")} (tapped away)")
            it.performClick()
        }
        println("Screen: ${activity.navController.currentDestination?.displayName?.substringAfter("id/")}")
        println("Toolbar title: \"${activity.supportActionBar?.title ?: ""}\"")
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        println("Tabs: " + (0 until tabs.menu.size()).map(tabs.menu::getItem)
            .joinToString(" | ") { if (it.itemId == tabs.selectedItemId) "[${it.title}]" else "${it.title}" })
        val list = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.view?.findViewById<RecyclerView>(R.id.list)
        println("First rows:")
        list?.let { (0 until minOf(it.childCount, 6)).forEach { i -> println("  - " + texts(it.getChildAt(i)).joinToString(" | ")) } }
        val menu = activity.findViewById<RecyclerView>(R.id.menuRecyclerView).adapter as GroupAdapter
        println("Drawer sections: " + (0 until menu.itemCount).map(menu::getItem).filterIsInstance<ExpandableMenuItem>().joinToString(" | ") { it.title })
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .filter { it.action == Intent.ACTION_VIEW }.forEach { println("Opened outside the app: ${it.dataString}") }
        val png = File("../target/start.png")
        Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).also { decor.draw(Canvas(it)) }
            .compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        println("Window saved as ${png.canonicalPath}")
    }
}
