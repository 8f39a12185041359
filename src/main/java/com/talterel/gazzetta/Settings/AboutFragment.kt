package com.talterel.gazzetta.Settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ext.getMainActivity
import app.feed.sync.CustomTabsHelper
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import java.util.Calendar

class AboutFragment : Fragment() {

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_about, container, false)
  }

  override fun onResume() {
    super.onResume()
    // This runs on every resume, so coming back to the screen logs another view.
    AnalyticsManager.logScreenView(
      "About",
      AboutFragment::class.java.simpleName,
      getMainActivity()
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
    requireView().findViewById<TextView>(R.id.copyrightText).text =
      getString(R.string.copyright, currentYear)

    requireView().findViewById<ImageView>(R.id.developerLogo).setOnClickListener {
      openDeveloperSite(it)
    }
    requireView().findViewById<TextView>(R.id.publisherLink).setOnClickListener {
      openPublisherSite(
        it
      )
    }
  }


  private fun openDeveloperSite(view: View) {
    // With no activity, such as when the fragment is detached, the tap does nothing.
    this.activity?.let {
      CustomTabsHelper.launchCustomTab(it, "http://www.developer.example")
    }
  }

  private fun openPublisherSite(view: View) {
    // This works like openDeveloperSite, but opens the publisher's address.
    this.activity?.let {
      CustomTabsHelper.launchCustomTab(it, "http://www.publisher.example")
    }
  }


}
