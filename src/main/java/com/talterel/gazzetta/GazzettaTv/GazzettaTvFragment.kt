/*
 * Shows a paged, two-column grid of video articles that ends in a load-more item. loadNextPage
 * asks ContentRepository for viewModel.nextPage and passes the fragment as the ListPublisher.
 * publish then stores the page in the ViewModel, appends its items and clears the loading flag.
 * Articles, nextPage and loading live in ItemCountViewModel, so they outlast the view.
 * setUpRecyclerView builds a new adapter from the stored articles, and onResume fetches only when
 * none are stored yet.
 */
package com.talterel.gazzetta.GazzettaTv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.Objects.GazTvArticle
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import ui.SpacingItemDecoration
import app.ext.getMainActivity
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import app.navigation.NavDirections
import app.navigation.ToolbarFragment
import app.feed.sync.ContentRepository
import app.feed.sync.ListPublisher
import tvitems.GazTvArticleItem
import tvitems.StringCallback
import app.viewmodel.ItemCountViewModel

class GazzettaTvFragment : ToolbarFragment(), ListPublisher {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gazzetta_tv, container, false)
    }

    private val viewModel: ItemCountViewModel by lazy {
        ViewModelProvider(this).get(ItemCountViewModel::class.java)
    }
    /**
     * Assigned in setUpRecyclerView, which onViewCreated calls; updateItems reads it, so the view
     * must be created before any page is shown.
     */
    lateinit var groupAdapter: GroupAdapter
    private val loadNextPageCallback = { loadNextPage() }
    /**
     * A single instance held in a field, so updateItems can remove exactly the item it added
     * earlier; it wraps loadNextPageCallback.
     */
    private val loadMoreListener = StringCallback(loadNextPageCallback)

    /**
     * nextPage is the next page number: it starts the first request and rises by one per
     * delivered page. Clearing loading last allows loadNextPage to run again.
     */
    override fun publish(articles: List<GazTvArticle>) {
        viewModel.articles.addAll(articles)
        viewModel.nextPage++
        updateItems(articles)
        viewModel.loading = false
    }

    override fun onResume() {
        super.onResume()
        // Stored articles are shown again by setUpRecyclerView, so returning to this screen does
        // not refetch the first page.
        if (viewModel.articles.isEmpty()) {
            loadNextPage()
        }
        AnalyticsManager.logScreenView("gazzetta_tv", GazzettaTvFragment::class.java.simpleName, getMainActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecyclerView()
    }

    override fun buildToolbarConfig(): ToolbarConfig =
            ToolbarConfig(title = getString(R.string.gazzetta_tv))

    private fun loadNextPage() {
        // loading guards the request in flight. It is set before fetching, so repeated calls return
        // early until publish clears it.
        if (viewModel.loading) {
            return
        }
        viewModel.loading = true
        ContentRepository.fetchGazzettaTvArticles(viewModel.nextPage, this)
        // nextPage rises only in publish, so this logs the page just requested.
        AnalyticsManager.logEvent("gazzetta_tv_load_page", bundleOf("page" to viewModel.nextPage), getMainActivity())
    }

    private fun setUpRecyclerView() {
        // Read from the old layout manager before it is replaced. GridLayoutManager extends
        // LinearLayoutManager, so the cast succeeds; on first creation there is no layout manager
        // and the index is 0.
        val scrollPositionRestoreIndex = ((view?.findViewById<RecyclerView>(R.id.fragment_recycler_view)?.layoutManager) as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                ?: 0

        groupAdapter = GroupAdapter()
        groupAdapter.setOnItemClickListener { adapterItem, view -> onItemClick(adapterItem, view) }

        view?.findViewById<RecyclerView>(R.id.fragment_recycler_view)?.apply {
            val layoutManager = GridLayoutManager(context, 2)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {

                    // The last position holds loadMoreListener, and the empty Section adds no
                    // rows. With 7 articles, itemCount is 8: positions 0, 5 and 7 span two
                    // columns, and the rest span one.
                    if (position == groupAdapter.itemCount - 1) {
                        return 2
                    }

                    // Every fifth item spans the whole row.
                    return if (position % 5 == 0) 2 else 1
                }
            }
            addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.default_margin)))
            setLayoutManager(layoutManager)

            adapter = groupAdapter
        }

        view?.findViewById<RecyclerView>(R.id.fragment_recycler_view)?.layoutManager?.scrollToPosition(scrollPositionRestoreIndex)

        // On first creation the list is empty and itemCount is 0, so nothing is removed; only the
        // Section and the listener are added.
        updateItems(viewModel.articles)
    }

    private fun onItemClick(item: Item<*>, view: View) {
        (activity as? MainActivity)?.applyViewState()
        if (item is GazTvArticleItem) {
            findNavController()
                    .navigate(NavDirections.article(item.article.asArticle(), "0", FeedType.category, null, false))
        }
    }

    private fun updateItems(articles: List<GazTvArticle>) {
        // The single loadMoreListener instance is removed and re-added so it stays last. Each call
        // appends the articles, then a Section, then that listener.
        if (groupAdapter.itemCount > 0) {
            // An empty adapter never had the listener added, so there is nothing to remove.
            groupAdapter.remove(loadMoreListener)
        }
        groupAdapter.addAll((articles.map { GazTvArticleItem(it) }))
        groupAdapter.add(Section())
        groupAdapter.add(loadMoreListener)
    }
}
