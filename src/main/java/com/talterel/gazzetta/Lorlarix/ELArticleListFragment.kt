/*
 * Extends the shared article list with a black background and Lorlarix refresh colours. On the
 * nodequeue feed it also adds extra story rows and promo banners taken from the content cache.
 * addExtraArticles runs when the view is created and again after each server result, each time
 * after the base class has finished its own onViewCreated or onResult. Banner taps are routed by
 * the banner's link to an external app, an in-app web page or a custom tab, and are then logged by
 * title.
 */
package com.talterel.gazzetta.Lorlarix

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ext.*
import app.feed.sync.CustomTabsHelper
import app.navigation.NavDirections
import app.navigation.ViewIds
import com.talterel.gazzetta.ArticleLists.ArticleListFragment
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.Objects.PromoBanner
import com.talterel.gazzetta.R
import com.talterel.gazzetta.ui.WebContentType
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import app.data.ContentCache
import androidx.navigation.fragment.findNavController
import app.lorlarix.ui.PromoBannerItem
import feed.ArticleItem
import kotlin.IndexOutOfBoundsException

/**
 * Lorlarix article list. On the nodequeue feed it adds up to four stories and two promo banners
 * to the base list.
 */
class ELArticleListFragment : ArticleListFragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // build the view
        return inflater.inflate(R.layout.fragment_article_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(ViewIds.articleListRecyclerView)?.setBackgroundColor(Color.BLACK)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.setLorlarixRefreshColors()
        if (viewModel.feedType == FeedType.nodequeue) {
            addExtraArticles()
            AnalyticsManager.logScreenView(
                "Lorlarix Home",
                ELArticleListFragment::class.java.simpleName, getMainActivity(this)
            )
        }
    }

    ////////////////////////////////////////////////////////
    //// REALM LOADING AND HANDLING
    ///////////////////////////////////////////////////////

    // this is for the newslist of the lorlarix, whenever
    // more articles are added to the feed
    private fun addExtraArticles() {
        // Reads the cached stories for the nodequeue id. subList(0, min(size, 4)) keeps at most
        // four: 10 cached gives 4, 2 cached gives 2, and a null result adds nothing.
        val nodequeueArticles = ContentCache.instance.getArticlesFor(FeedType.nodequeue, "lorlarix_stories", false)
        val initialLorlarixArticles =
            nodequeueArticles?.subList(0, nodequeueArticles.size.coerceAtMost(4))

        // The story rows are appended after whatever rows the base list already holds.
        groupAdapter.addAll(initialLorlarixArticles?.map { ArticleItem(it, onArticleClick) } ?: emptyList())


        // The isTablet resource picks the store listing on tablets and a web address otherwise.
        // onBannerClick routes on this same text.
        val banners = arrayOf(
            PromoBannerItem(
                PromoBanner(
                    "link",
                    "Lorlarix TV",
                    "2131230913",
                    if (resources.getBoolean(R.bool.isTablet)) "https://play.google.com/store/apps/details?id=com.neulion.lorlarix" else "https://lorlarix.tv"
                ),
                onBannerClick
            ),
            PromoBannerItem(
                PromoBanner(
                    "link",
                    "Power Rankings",
                    "2131230911",
                    "https://www.sportsnews.example/basketball/lorlarix/power-rankings"
                ),
                onBannerClick
            )
        )

        val promoBannerItems = banners.toList()


        // Replaces the row at the given position with the banner. Removing first and then
        // inserting at the same index keeps the item count unchanged, so later indices stay valid.
        fun updatePromoBanner(position: Int, promoBannerItem: PromoBannerItem) {
            groupAdapter.removeGroupAtAdapterPosition(position); groupAdapter.add(position, promoBannerItem)
        }

        // An IndexOutOfBoundsException from the adapter is logged and the screen carries on.
        try {
            // Each check makes sure its index exists. For example, 6 rows get only the first
            // banner at 4, while 12 rows get both, at 4 and at 9.
            if (groupAdapter.itemCount > 4) {
                updatePromoBanner(4, promoBannerItems.first())
            }
            if (groupAdapter.itemCount > 9) {
                updatePromoBanner(9, promoBannerItems.last())
            }
        } catch (e: IndexOutOfBoundsException) {
            Log.e(getLogTag(this), "loadLorlarixExtraArticles: Failed to load extra lorlarix articles.", e)
        }





    }


    /**
     * Does nothing if the fragment is no longer attached to an activity.
     */
    private fun openBanner(url: String) {
        activity?.let {
            CustomTabsHelper.launchCustomTab(it, url)
        }
    }


    /**
     * The first matching check wins: a store link goes to an external ACTION_VIEW intent, the
     * rankings path opens as in-app web content through navigation, and anything else opens in a
     * custom tab.
     */
    private val onBannerClick = { banner: PromoBanner ->
        if (banner.data.contains("play.google.com/")) {
            activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(banner.data)))
        } else if (banner.data.contains("/lorlarix/power-rankings")) {
            val webDirection = NavDirections.webContent(banner.data, WebContentType.gameURL, banner.title, true)
            findNavController().navigate(webDirection)
        } else {
            openBanner(banner.data)
        }

        if (banner.title == "Lorlarix TV") {
            // Titles match those built in addExtraArticles exactly, so the first banner logs as
            // the top banner and the second as the bottom one. Any other title logs nothing.
            AnalyticsManager.logEvent(
                "lorlarix_top_banner_clicked",
                bundleOf("banner_title" to banner.title, "banner_data" to banner.data),
                getMainActivity(this)
            )
        } else if (banner.title == "Power Rankings") {
            AnalyticsManager.logEvent(
                "lorlarix_bottom_banner_clicked",
                bundleOf("banner_title" to banner.title, "banner_data" to banner.data),
                getMainActivity(this)
            )
        }
    }

    override fun onResult(tid: String) {
        // The base handler runs first, then the extras are appended to the list it leaves.
        super.onResult(tid) // do  the normal work
        if (viewModel.feedType == FeedType.nodequeue) {
            // Fragment.resources throws IllegalStateException once the fragment is detached from
            // its context, which a late result can hit. That case is logged and skipped.
            try {
                addExtraArticles()
            } catch (e: IllegalStateException) {
                Log.w(getLogTag(this), "articlesReceived: Failed to load extra lorlarix articles", e)
            }
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
