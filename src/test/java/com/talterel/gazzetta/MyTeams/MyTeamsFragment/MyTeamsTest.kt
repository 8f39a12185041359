package com.talterel.gazzetta.MyTeams.MyTeamsFragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.R
import com.talterel.gazzetta.idle
import com.talterel.gazzetta.launch
import com.talterel.gazzetta.texts
import feedserver.FeedServerRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MyTeamsTest {
    @get:Rule val feed = FeedServerRule()

    private val MainActivity.screen get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()

    /** Starts the app with [tids] stored as the favourites and opens the My Teams tab. */
    private fun myTeams(tids: String): MainActivity {
        GazzettaApp.sharedPrefs.edit().putString("myTeams", tids).commit()
        val activity = launch().get()
        idle(4000)
        activity.findViewById<View>(R.id.nav_my_teams).performClick()
        idle(3000)
        return activity
    }

    private fun MainActivity.rows() = screen.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        .let { list -> (0 until list.childCount).map { texts(list.getChildAt(it)) } }

    @Test
    fun debug() {
        val activity = myTeams("203|202|999|201")
        activity.rows().forEach { println(it) }
    }
}
