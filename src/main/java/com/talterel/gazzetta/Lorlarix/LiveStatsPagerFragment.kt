/*
 * Shows one game's live coverage as tabs. onViewCreated passes the game code, the three HTML
 * strings and the isSingleUrl flag from the arguments to a LiveStatsPagerAdapter built on the
 * child fragment manager. Missing strings become empty and a missing flag becomes false. The
 * "title" argument goes to the activity only when the activity is a MessageListener.
 */
package com.talterel.gazzetta.Lorlarix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ext.MessageListener
import app.lorlarix.ui.LiveStatsPagerAdapter
import app.navigation.ViewIds
import com.google.android.material.tabs.TabLayout
import com.talterel.gazzetta.R

/**
 * One game's live coverage in tabs, from the arguments NavDirections.liveStatsPager writes; the
 * game's name titles the bar.
 */
class LiveStatsPagerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lorlarix_home_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val viewPager = view.findViewById<ViewPager>(ViewIds.lorlarixViewPager)!!
        viewPager.adapter = LiveStatsPagerAdapter(
            requireContext(), childFragmentManager,
            args.getString("seasonGameCode").orEmpty(),
            args.getString("liveFeedHtmlString").orEmpty(),
            args.getString("liveStatsHtmlString").orEmpty(),
            args.getString("liveStreamHtmlString").orEmpty(),
            args.getBoolean("isSingleUrl")
        )
        // The tabs are linked after the adapter is set, so they are filled from its pages at once.
        view.findViewById<TabLayout>(ViewIds.lorlarixTabLayout)!!.setupWithViewPager(viewPager)
        (activity as? MessageListener)?.onMessage(args.getString("title"))
    }
}
