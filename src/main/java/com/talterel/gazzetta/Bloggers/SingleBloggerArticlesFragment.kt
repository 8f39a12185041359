/*
 * Shows one blogger's articles from the local content cache and refreshes them from the server on
 * start or by swipe. The blogger comes from the navigation arguments in onViewCreated and is kept
 * in BloggerViewModel, whose fields (blogger, isActive, lastUpdate, timeoutTimer, isTimerRunning)
 * hold the refresh state. refreshData starts a server fetch with this fragment as the callback.
 * onResult then clears the busy flag and rebuilds the list from the cache, and a 7-second timer
 * also rebuilds it from the cache if it fires while isTimerRunning is set. Each rebuild creates a
 * new adapter instead of updating the old one.
 */
package com.talterel.gazzetta.Bloggers

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import bloggers.BloggerFragmentArgs
import bloggers.BloggerHeaderItem
import app.data.ContentCache
import app.ext.*
import app.ext.getMainActivity
import app.feed.sync.ContentRepository
import app.feed.sync.ResultCallback
import app.navigation.ToolbarFragment
import app.navigation.ViewIds
import app.viewmodel.BloggerViewModel
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import feed.ArticleItem
import feed.ArticleTopItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

class SingleBloggerArticlesFragment : ToolbarFragment(), ResultCallback {
    override fun buildToolbarConfig(): ToolbarConfig {
        return ToolbarConfig(
            title = viewModel.blogger.name
        )
    }

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the refresh state survives
     * configuration changes but not the removal of the fragment.
     */
    private val viewModel: BloggerViewModel by lazy {
        ViewModelProvider(this).get(BloggerViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // build the view
        return inflater.inflate(R.layout.fragment_single_blogger_articles, container, false)
    }

    override fun onStart() {
        super.onStart()
        refreshData()
        AnalyticsManager.logScreenView(
                "Blogger",
            SingleBloggerArticlesFragment::class.java.simpleName, getMainActivity(this)
        )
        AnalyticsManager.logEvent(
            "show_single_blogger",
            bundleOf(
                "blogger_name" to viewModel.blogger.name,
                "blogger_tid" to viewModel.blogger.tid
            ),
            getMainActivity(this)
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before populateList and before onStart's refreshData, because both read
        // viewModel.blogger. Without arguments, the view model keeps whatever blogger it already
        // holds.
        arguments?.let {
            val args = BloggerFragmentArgs.fromBundle(it)
            viewModel.blogger = args.blogger
        }
        populateList()
        view.findViewById<SwipeRefreshLayout>(ViewIds.bloggerSwipeRefreshLayout)
                .setOnRefreshListener {refreshFromSwipe()}
    }

    ////////////////////////////////////////////////////////
    //// REALM LOADING AND HANDLING
    ///////////////////////////////////////////////////////

    private fun populateList()  {
        // Reads the cached category articles for the blogger's tid. A null or empty result leaves
        // only the header row.
        val articles = ContentCache.instance.getArticlesFor(FeedType.category, viewModel.blogger.tid,false)
        val recyclerView = view?.findViewById<RecyclerView>(ViewIds.bloggerArticlesRecyclerView)

        // Keeps the first fully visible row so the rebuilt list does not jump to the top. On the
        // first call the RecyclerView has no LinearLayoutManager yet, so the position falls back
        // to 0.
        val previousScrollPosition = recyclerView?.let { recycler ->
            (recycler.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
        } ?: 0

        // Create a new adapter and populate it with articles
        val adapter = GroupAdapter()
        adapter.add(BloggerHeaderItem(viewModel.blogger))

        // Row layout: the header at 0, the first article as the top item at 1, and the rest as
        // regular items. For example, 3 cached articles give 4 rows.
        articles?.firstOrNull()?.let { first ->
            adapter.add(ArticleTopItem(first, articleClickListener,true))
        }

        val remaining = articles?.drop(1)?.map { ArticleItem(it, articleClickListener,true) }?.toMutableList() ?: mutableListOf()
        adapter.addAll(remaining)

        // Assign the updated adapter to the RecyclerView
        recyclerView?.let {
            // A new layout manager is set on every rebuild, so the saved position has to be
            // restored explicitly afterwards.
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.adapter = adapter
            it.scrollToPosition(previousScrollPosition)
        }
    }

    /**
     * The top row and every regular row share this listener. It opens the article with the
     * blogger's tid and the category feed type.
     */
    private val articleClickListener = {article: Article ->
        openArticle(article,viewModel.blogger.tid, FeedType.category,true)
    }

    ////////////////////////////////////////////////////////
    //// API LOADER AND HANDLING
    //////////////////////////////////////////////////////////

    private fun refreshFromSwipe() {
        // A swipe skips the 600-second wait, but the disabled flag and the in-flight check still
        // apply.
        refreshData(true)
    }

    /**
     * Does nothing while refresh is disabled or a fetch is in flight. Unforced calls wait 600 seconds
     * between fetches: 300 s after the last update is skipped, 601 s refreshes. abs counts a
     * lastUpdate in the future by its distance too.
     */
    private fun refreshData(force: Boolean = false) {
        Log.d(getLogTag(this),"Refreshing data...")
        if (FlagUtils.isRefreshDisabled() || viewModel.isActive) {
            Log.w(getLogTag(this),"refreshData: Will not refresh.")
            return
        }
        // Cancelled even when the time check below returns early, so a pending timeout from an
        // earlier fetch no longer fires.
        viewModel.timeoutTimer?.let{
            it.cancel()
        }
        if (!force  && abs(secondsSince(viewModel.lastUpdate)) <= 600L) {
            Log.w(getLogTag(this),"refreshData: Will not refresh. Not enough time has passed. | Passed: ${abs(secondsSince(viewModel.lastUpdate))} | Constant: 600")
            return
        }
        // Set before the fetch and cleared only in onResult. Until then, every refreshData call
        // returns at the first check.
        viewModel.isActive = true
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.bloggerSwipeRefreshLayout).isRefreshing = true

        // This fragment is the ResultCallback, so the response arrives through onResult.
        ContentRepository.instance.fetchCategoryArticlesFromServer(this,viewModel.blogger.tid, true,50)
        // Stamped when the request is sent, not when it is answered, so the 600-second window
        // starts even if the fetch never returns data.
        viewModel.lastUpdate = Date()
        viewModel.isTimerRunning = true
        viewModel.timeoutTimer?.cancel()
        viewModel.timeoutTimer = null
        viewModel.timeoutTimer = Timer("TimeoutTimer", false)
        // Fires once after 7000 ms. If the server has not answered by then, the cached articles
        // are shown anyway; if it has, the list is simply rebuilt again.
        viewModel.timeoutTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (viewModel.isTimerRunning) {
                    Log.d(getLogTag(this),"Loading timeout timer fired. Loading articles from realm.")
                    // TimerTask.run executes on the timer's own thread, so populateList, which
                    // touches views, is handed to the main dispatcher.
                    GlobalScope.launch(Dispatchers.Main) {
                        populateList()
                    }
                }
            }

        }, 7000L)
    }

    /**
     * Called when the fetch completes. The view lookups make the list rebuild a no-op once the
     * view is gone, while isActive is still cleared so later refreshes can run.
     */
    override fun onResult(tid: String) {
        view?.findViewById<SwipeRefreshLayout>(ViewIds.bloggerSwipeRefreshLayout)?.isRefreshing = false
        viewModel.isActive = false
        view?.findViewById<RecyclerView>(ViewIds.bloggerArticlesRecyclerView)?.let{
            populateList()
        }
    }

    /**
     * The timeout timer lives in the view model and is left untouched here.
     */
    override fun onDestroyView() {

        super.onDestroyView()
    }

}
