/*
 * Shows one of two groups of image buttons, each leading to a Lorlarix section, with the group
 * chosen by a navigation argument. onViewCreated reads the argument into showExtras and wires the
 * buttons. onStart then logs a screen view whose name depends on the same flag, which relies on
 * onViewCreated having run first. The extras group leads to stories, bloggers and videos; the news
 * group leads to a category feed and two fixed web pages.
 */
package com.talterel.gazzetta.Lorlarix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.ext.*
import app.navigation.NavDirections
import app.navigation.ViewIds
import com.talterel.gazzetta.ArticleLists.ArticleListFragment
import com.talterel.gazzetta.Lorlarix.Teams.ELListWithImagesFragment
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.R
import com.talterel.gazzetta.ui.WebContentType
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import app.lorlarix.ui.ExtrasSelectorFragmentArgs

class ELExtrasSelectorFragment : Fragment() {
    /**
     * True shows the extras group and false shows the news group. The flag also picks the screen
     * name logged in onStart.
     */
    private var showExtras : Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_elextras_selector, container, false)
    }

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.applyViewState(true,true)
        if (showExtras) {
            AnalyticsManager.logScreenView(
                "Lorlarix Extras",
                ELExtrasSelectorFragment::class.java.simpleName, getMainActivity(this)
            )
        }
        else {
            AnalyticsManager.logScreenView(
                "Lorlarix News",
                ELExtrasSelectorFragment::class.java.simpleName, getMainActivity(this)
            )
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Takes isNewsFragment as it stands: a true value, or no arguments at all, selects the
        // extras group.
        showExtras = arguments?.let {
            ExtrasSelectorFragmentArgs.fromBundle(it).isNewsFragment
        } ?: true
        setupButtons()
    }
    private fun setupButtons() {
        // Only the buttons in the visible group get click listeners. The hidden group's buttons
        // stay unwired.
        if (showExtras) {
            requireView().findViewById<LinearLayout>(ViewIds.extrasButtonsLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.newsButtonsLayout).visibility = View.GONE
            requireView().findViewById<ImageButton>(ViewIds.storiesButton)
                .setOnClickListener { openLorlarixStories(it) }
            requireView().findViewById<ImageButton>(ViewIds.bloggersButton)
                .setOnClickListener { openBloggers(it) }
            requireView().findViewById<ImageButton>(ViewIds.videosButton)
                .setOnClickListener { openVideos(it) }
        }
        else {
            requireView().findViewById<LinearLayout>(ViewIds.extrasButtonsLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.newsButtonsLayout).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(ViewIds.euroCupButton)
                .setOnClickListener { openEuroCup(it) }
            requireView().findViewById<ImageButton>(ViewIds.formatButton)
                .setOnClickListener { openLorlarixFormat(it) }
            requireView().findViewById<ImageButton>(ViewIds.historyButton)
                .setOnClickListener { openLorlarixHistory(it) }
        }
    }

    private fun openLorlarixHistory(view: View) {
        // Each web button opens in-app web content with its own WebContentType and title. None of
        // these handlers use the clicked view.
        val direction = NavDirections.webContent("https://www.sportsnews.example/node/1147870", WebContentType.lorlarixHistoryURL,"Lorlarix History")
        findNavController().navigate(direction)
    }

    private fun openLorlarixFormat(view: View) {
        val direction = NavDirections.webContent("https://www.sportsnews.example/basketball/lorlarix/competition", WebContentType.lorlarixFormatURL,"Lorlarix Format")
        findNavController().navigate(direction)
    }

    private fun openEuroCup(view: View) {
        // Opens the shared article list on a category feed with a fixed tid and title.
        val direction = NavDirections.articleList(FeedType.category,"63","EuroCup")
        findNavController().navigate(direction)
    }

    private fun openVideos(view: View) {
        val direction = NavDirections.elVideos()
        findNavController().navigate(direction)

    }


    private fun openLorlarixStories(view: View) {
        val direction =
            NavDirections.articleList(
                FeedType.nodequeue,
                "lorlarix_stories",
                "Lorlarix Stories"
            )
        findNavController().navigate(direction)
        // Logged here, under ArticleListFragment's name, right after navigating.
        AnalyticsManager.logScreenView(
                "Lorlarix Stories",
                ArticleListFragment::class.java.simpleName, getMainActivity(this)
        )
    }

    private fun openBloggers(view: View) {
        // Opens the image list in its Bloggers mode.
        val direction = NavDirections.elListWithImages(
            type = ELListWithImagesFragment.Type.Bloggers)
        findNavController().navigate(direction)
    }

    /**
     * Holds no view references of its own, so there is nothing to release before calling super.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
