/*
 * Hosts a tabbed ViewPager in one of two modes taken from the navigation arguments: Home, with its
 * own pager adapter, or Team, whose pages are built for one ELTeam. The arguments are read in
 * onViewCreated before the adapter is chosen, and the field defaults apply when no arguments
 * arrive. Home mode also starts a teams fetch from the repository, and each mode logs its own
 * screen view.
 */
package com.talterel.gazzetta.Lorlarix

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.lorlarix.ui.LorlarixHomePagerAdapter
import app.lorlarix.ui.LorlarixHomePagerFragmentArgs
import app.lorlarix.ui.TeamPagerAdapter
import app.ext.MessageListener
import app.ext.getLogTag
import app.ext.getMainActivity
import app.feed.sync.SportsRepository
import app.navigation.ViewIds
import com.google.android.material.tabs.TabLayout
import com.talterel.gazzetta.Objects.ELTeam
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import java.io.Serializable

class LorlarixHomePagerFragment : Fragment() {

    /**
     * Defaults for when no arguments arrive: Home mode and no team.
     */
    private var pagerType: LorlarixPagerType = LorlarixPagerType.Home
    private var team: ELTeam? = null

    /**
     * Serializable so the value can be carried in an argument Bundle.
     */
    enum class LorlarixPagerType : Serializable {
        Home, Team
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lorlarix_home_pager, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.logScreenView("Lorlarix", LorlarixHomePagerFragment::class.java.simpleName, getMainActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            val args = LorlarixHomePagerFragmentArgs.fromBundle(it)
            pagerType = args.type
            team = args.team
        }

        // In Team mode the tabs are fixed and share the bar's width equally.
        if (pagerType == LorlarixPagerType.Team) {
            requireView().findViewById<TabLayout>(ViewIds.lorlarixTabLayout).tabGravity = TabLayout.GRAVITY_FILL
            requireView().findViewById<TabLayout>(ViewIds.lorlarixTabLayout).tabMode = TabLayout.MODE_FIXED
        }

        context?.let {
            val pagerAdapter = if (pagerType == LorlarixPagerType.Home) {
                AnalyticsManager.logScreenView("Lorlarix", LorlarixHomePagerFragment::class.java.simpleName, getMainActivity())
                // Asks for teams with no listener to call back and without forcing a reload.
                SportsRepository.instance.fetchTeams(null, false)
                LorlarixHomePagerAdapter(it, childFragmentManager)
            } else {
                AnalyticsManager.logScreenView("Lorlarix ShowTeam: ${team?.clubalias ?: ""}", LorlarixHomePagerFragment::class.java.simpleName, getMainActivity())
                // When no team was passed, an empty ELTeam is used so the adapter still gets a
                // team.
                TeamPagerAdapter(team
                        ?: ELTeam(), it, childFragmentManager)
            }
            requireView().findViewById<ViewPager>(ViewIds.lorlarixViewPager).setAdapter(pagerAdapter)
            // Binds the tabs only after the adapter is set, so the tab titles come from that
            // adapter's pages.
            requireView().findViewById<TabLayout>(ViewIds.lorlarixTabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(ViewIds.lorlarixViewPager))
            Log.d(getLogTag(this), "onCreate: onCreate Lorlarix success!")
        }
        // Keeps three pages on each side of the current one, so switching between nearby tabs does
        // not rebuild their fragments.
        requireView().findViewById<ViewPager>(ViewIds.lorlarixViewPager)?.offscreenPageLimit = 3
        (activity as? MessageListener)?.onMessage(null)
    }
}
