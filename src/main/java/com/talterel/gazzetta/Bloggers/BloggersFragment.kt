/*
 * Shows a two-column grid of bloggers read from this fragment's own LoadingViewModel. The list
 * arrives from the parent BloggersTabsFragment, from postBloggers, or from a pull-to-refresh fetch
 * through ContentRepository. Each applied change to the list rebuilds the Groupie adapter through
 * refreshAdapter, which keeps the first visible position across the rebuild. Tapping a blogger
 * navigates to that blogger's articles. Views are found through a per-fragment cache that
 * onDestroyView empties, so a recreated view never gets references from the old hierarchy.
 */
package com.talterel.gazzetta.Bloggers

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talterel.gazzetta.Objects.Blogger
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import app.ext.getLogTag
import app.ext.getMainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import androidx.navigation.fragment.NavHostFragment
import app.navigation.NavDirections
import app.navigation.ToolbarFragment
import app.navigation.ViewIds
import com.xwray.groupie.Section
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import app.feed.sync.ContentRepository
import app.viewmodel.LoadingViewModel
import views.BloggerItem

class BloggersFragment : ToolbarFragment() {

    /**
     * ViewModelProvider(this) scopes the model to this fragment, so it is a separate instance from
     * the parent's LoadingViewModel even though the class is the same.
     */
    private val viewModel: LoadingViewModel by lazy {
        ViewModelProvider(this).get(LoadingViewModel::class.java)
    }

    /**
     * One adapter lives for the whole fragment; refreshAdapter empties and refills it instead of
     * replacing it.
     */
    private val adapter = GroupAdapter()

    /**
     * Kept in a field so that the same Observer instance is registered in onViewCreated.
     */
    private val bloggersObserver = Observer<List<Blogger>> { newBloggers ->
        onBloggersChanged(newBloggers)
    }


    private fun onBloggersChanged(newBloggers: List<Blogger>) {
        Log.w(getLogTag(this), "Bloggers Change Observer: Bloggers changed! Count: ${newBloggers.size}")
        refreshAdapter()
    }


    private fun onBloggersUpdated(newBloggers: List<Blogger>?) {
        // Only reads the observer; the update itself is not handled here.
        bloggersObserver
    }

    fun refreshAdapter() {

        // Rebuilt on each refresh; it passes the tapped blogger as the navigation argument.
        val onBloggerClicked: (Blogger) -> Unit = { blogger ->
            NavHostFragment.findNavController(this).navigate(
                NavDirections.singleBloggerArticles(
                    blogger
                )
            )
        }

        // This span count also sizes the GridLayoutManager below, so changing it changes the
        // number of columns.
        adapter.spanCount = 2

        val recyclerView = getCachedView(ViewIds.bloggersRecyclerView) as RecyclerView?
        val layoutManager = recyclerView?.layoutManager as? androidx.recyclerview.widget.GridLayoutManager
        // Read before the adapter is cleared. If the view, the recycler or a grid layout manager
        // is missing, it falls back to 0. For example, if item 6 is the first one visible, the
        // rebuilt grid scrolls back to 6.
        val topRowPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0


        // Without this clear, each call would append another section of the same bloggers.
        adapter.clear()

        val bloggersHeaderItem = Section()
        // A null list gives an empty section, so the grid shows nothing.
        bloggersHeaderItem.addAll(viewModel.bloggers.value?.map { blogger ->
            BloggerItem(blogger, onBloggerClicked)
        } ?: emptyList())


        adapter.add(bloggersHeaderItem)

        (getCachedView(ViewIds.bloggersRecyclerView) as RecyclerView?)?.let { newRecyclerView ->
            newRecyclerView.layoutManager =
                androidx.recyclerview.widget.GridLayoutManager(
                    newRecyclerView.context,
                    adapter.spanCount,
                    androidx.recyclerview.widget.GridLayoutManager.VERTICAL,
                    false
                ).apply {
                    // Lets each Groupie item decide how many of the two spans it covers.
                    spanSizeLookup = adapter.spanSizeLookup
                }

            newRecyclerView.adapter = adapter
            newRecyclerView.scrollToPosition(topRowPosition)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_bloggers, container, false)
    }

    override fun onResume() {
        super.onResume()

        val parent = parentFragment as? BloggersTabsFragment

        var bloggers = parent?.bloggers

        // Posts the parent's list when this model is empty or holds a different list. If there is
        // no parent, null is posted.
        if (viewModel.bloggers.value.isNullOrEmpty() || viewModel.bloggers.value != bloggers)
            viewModel.bloggers.postValue(bloggers)

        // postValue applies later on the main thread, so this check still sees the value from
        // before the post above. The grid is rebuilt here only when that value has items and the
        // adapter is empty.
        if (viewModel.bloggers.value?.isNotEmpty() == true && adapter.itemCount == 0) {
            refreshAdapter()
        }

        AnalyticsManager.logScreenView(
            "Bloggers Photos",
            BloggersFragment::class.java.simpleName,
            getMainActivity(this)
        )

        AnalyticsManager.logEvent(
            "Bloggers_Tab_Clicked",
            bundleOf("name" to "\u0391\u03c1\u03b8\u03c1\u03bf\u03b3\u03c1\u03ac\u03c6\u03bf\u03b9"),
            getMainActivity(this)
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val parent = parentFragment as? BloggersTabsFragment

        val bloggers = parent?.bloggers

        // A null parent list is skipped, so the model keeps whatever it already holds.
        bloggers?.let { viewModel.bloggers.postValue(it) }

        // Builds the grid right away from the model's current value. The post above is not applied
        // yet, so the observer rebuilds again once it is.
        refreshAdapter()


        (getCachedView(ViewIds.bloggersSwipeRefresh) as SwipeRefreshLayout).setOnRefreshListener {
            // A pull gesture starts a fresh fetch. loadBloggers turns the spinner off when the
            // result arrives.
            onRefresh()
        }


        viewModel.bloggers.observe(viewLifecycleOwner, Observer {
            onBloggersUpdated(it)
        })
        // The grid is rebuilt once a posted list is applied to this model.
        viewModel.bloggers.observe(viewLifecycleOwner, bloggersObserver)
    }

    /**
     * Posts into this fragment's own model, which the grid reads.
     */
    fun postBloggers(bloggers: List<Blogger>) {
        // Because it uses postValue, this can be called from any thread. The registered observer
        // rebuilds the grid once the value is applied.
        viewModel.bloggers.postValue(bloggers)
    }

    private fun onRefresh() {
        loadBloggers()
    }

    private fun loadBloggers() {
        // The callback runs inside a Main-dispatcher coroutine, so the spinner and the grid are
        // touched on the main thread.
        ContentRepository.instance.fetchBloggers { newBloggers ->
            GlobalScope.launch(Dispatchers.Main) {
                (getCachedView(ViewIds.bloggersSwipeRefresh) as SwipeRefreshLayout?)?.isRefreshing = false
                viewModel.bloggers.postValue(newBloggers)
                refreshAdapter()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so they are dropped here.
        clearCache()
    }

    fun clearCache() {
        viewCache.clear()
    }

    override fun buildToolbarConfig(): ToolbarConfig {
        return ToolbarConfig(
            title = getString(R.string.bloggers)
        )
    }

    /**
     * Maps a view id to the view found for it in the current root.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    // Looks a view up in the fragment's root once and keeps it for later calls.
    fun getCachedView(id: Int): View? {
        var cached = viewCache[id]
        // Returns null when the root view does not exist yet or the id is not found. Misses are
        // not stored, so a later call tries the lookup again.
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

}
