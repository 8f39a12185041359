/*
 * Shows a vertical list of bloggers, each as a section holding a few of their latest articles, and
 * keeps that list in step with server results. The blogger list arrives through reloadBloggers and
 * showBloggers, which rebuild one Groupie section per blogger. loadArticlesForBlogger fills each
 * section from the view model map, the content cache or placeholders, and asks the repository for
 * fresh articles. The repository reports back through onResult, which trims the cached articles
 * and swaps the blogger's section in place, or drops the blogger when nothing came back.
 */
package com.talterel.gazzetta.Bloggers

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.data.ContentCache

import com.talterel.gazzetta.GazzettaApp
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.Objects.Blogger
import com.talterel.gazzetta.Objects.FeedType
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager

import app.ext.getLogTag
import app.ext.isToday
import app.ext.getMainActivity
import app.ext.openArticle

import app.feed.sync.ContentRepository
import app.feed.sync.ResultCallback

import com.xwray.groupie.Section
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import androidx.navigation.fragment.NavHostFragment

import app.navigation.NavDirections
import app.navigation.ViewIds

import sections.BloggerSectionItem

import io.realm.RealmObject

import app.viewmodel.BloggersViewModel

/**
 * As a ResultCallback, this fragment receives the tid of each blogger whose articles were fetched,
 * and then reads those articles from ContentCache.
 */
class BloggersArticlesFragment : Fragment(), ResultCallback {
    /**
     * Scoped to this fragment, so bloggers, the article map, the page counter and the seen set
     * outlive a recreated view.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(BloggersViewModel::class.java) }
    val adapter = GroupAdapter()

    /**
     * Mirrors the adapter's groups in the same order. onResult looks up a blogger's position here
     * and removes or inserts at that position in the adapter, so the two lists must always change
     * together.
     */
    private val sections: MutableList<Section> = mutableListOf()
    /**
     * Shows the refresh spinner, drops the per-blogger lists and asks for the blogger list again;
     * showBloggers hides the spinner. The page counter goes back to 0 unless hasMore was set, and
     * hasMore is cleared either way.
     */
    private fun reloadBloggers() {
        view?.findViewById<SwipeRefreshLayout>(ViewIds.bloggersSwipeRefresh)?.isRefreshing = true
        viewModel.isLoading = false

        viewModel.articlesByBlogger.clear()
        if (!viewModel.hasMore) viewModel.page = 0
        viewModel.hasMore = false
        ContentRepository.instance.fetchBloggers(::showBloggers)
    }

    val onArticleClick: (Article, String) -> Unit = { article, tid ->
        openArticle(article, tid, FeedType.category, true)
    }

    /**
     * Logs a Read_Blog analytics event with the blogger's tid and name, then navigates to that
     * blogger's own article list.
     */
    private val onBloggerClick: (Blogger) -> Unit = { blogger ->
        AnalyticsManager.logEvent(
            eventName = "Read_Blog",
            bundle = bundleOf(
                "item_id" to blogger.tid,
                "item_name" to blogger.name,
                "content_type" to "blogs"
            ),
            activity = getMainActivity()
        )
        NavHostFragment.findNavController(this@BloggersArticlesFragment).navigate(NavDirections.singleBloggerArticles(blogger))
    }

    /**
     * Adds sections in view model order, so right after a rebuild a section's index equals its
     * blogger's index. The layout manager and adapter are set again on every call.
     */
    private fun rebuildSections() {
        adapter.clear()
        sections.clear()

        for ((index, blogger) in viewModel.bloggers.withIndex()) {
            val header = Section()
            val articles = loadArticlesForBlogger(blogger.tid, index)
            header.addItem(BloggerSectionItem(null, articles, onArticleClick, blogger, onBloggerClick))
            adapter.add(header)
            sections.add(header)
        }

        view?.findViewById<RecyclerView>(ViewIds.bloggersRecycler)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@BloggersArticlesFragment.adapter
        }
    }

    /**
     * Every call first requests fresh articles for this tid. It then returns the view model's
     * stored list if present, else up to three cached articles, else placeholders. For example, 5
     * cached articles give 3 articles plus a showAll item, while 2 cached articles are shown as
     * they are.
     */
    private fun loadArticlesForBlogger(tid: String, index: Int): List<Article> {
        val existing = viewModel.articlesByBlogger[tid]
        ContentRepository.instance.fetchCategoryArticlesFromServer(this, tid, blogs = true, limit = 4)
        if (existing != null) {
            // Realm objects become invalid once their records are deleted. If any stored article
            // is invalid, the entry is dropped and the lookup repeats, falling through to the
            // cache or placeholders.
            val hasInvalidArticle = existing.any{!RealmObject.isValid(it)}
            if(existing.isNotEmpty() && hasInvalidArticle) {
                viewModel.articlesByBlogger.remove(tid)
                return loadArticlesForBlogger(tid, index)
            }
            return existing
        }

        val fromCache = ContentCache.instance.getArticlesFor(FeedType.category, tid)?.toMutableList()

        // The cache is used only once page has reached this blogger's index. With page 1, bloggers
        // at index 0 and 1 get cached articles and index 2 gets placeholders. A same-day load sets
        // page to 10000, so every blogger qualifies.
        if (!fromCache.isNullOrEmpty() && viewModel.page >= index) {
            val displayCount = minOf(3, fromCache.size)
            var displayed: MutableList<Article> = fromCache
            if (displayed.size > displayCount) {
                displayed = displayed.take(displayCount).toMutableList()
                displayed.add(createShowAllItem())
            }
            viewModel.articlesByBlogger[tid] = displayed
            return displayed
        }

        val placeholders = createPlaceholderSection()
        // Stored so later calls return the placeholders until onResult replaces the entry.
        // seenBloggers limits this extra fetch to the first placeholder call per tid, and onResult
        // clears the mark again.
        viewModel.articlesByBlogger[tid] = placeholders
        if(viewModel.seenBloggers.contains(tid)) return placeholders
        viewModel.seenBloggers.add(tid)
        if(!viewModel.isLoading) ContentRepository.instance.fetchCategoryArticlesFromServer(this, tid, blogs = true, limit = 4)
        return placeholders
    }

    /**
     * Four rows: one placeholder Article instance added three times, then the showAll marker.
     */
    private fun createPlaceholderSection(): MutableList<Article> {
        return mutableListOf<Article>().apply {
            val placeholder = Article().apply { itemId = "placeholder" }
            add(placeholder)
            add(placeholder)
            add(placeholder)
            add(createShowAllItem())
        }
    }

    /**
     * Appended only when a blogger has more articles than are displayed.
     */
    private fun createShowAllItem(): Article {
        return Article().apply { itemId = "showAll" }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bloggers_articles, container, false)
    }

    /**
     * The blogger list is fetched only when the view model holds none, so returning to the tab
     * reuses it. Both analytics calls run on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.bloggers.isEmpty()) reloadBloggers()

        AnalyticsManager.logScreenView(
            screenName = "Blogger Articles",
            screenClass = BloggersArticlesFragment::class.java.simpleName,
            activity = getMainActivity()
        )
        AnalyticsManager.logEvent(
            eventName = "Bloggers Tab Clicked",
            bundle = bundleOf("name" to "Blogs"),
            activity = getMainActivity()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val current = Date()

        // On a same-day revisit, page is set high so cached articles are shown for all bloggers.
        // Otherwise the current time is stored in the view model and persisted under
        // lastBloggersLoadDate.
        if(isToday(viewModel.lastLoadDate)) viewModel.page = 10000
        else {
            viewModel.lastLoadDate = current
            GazzettaApp.sharedPrefs.edit().putLong("lastBloggersLoadDate", current.time).apply()
        }

        // Built from whatever bloggers the view model already holds. This can be empty on a first
        // visit, and then onResume's reload fills it in.
        rebuildSections()
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.bloggersSwipeRefresh).setOnRefreshListener{
            reloadBloggers()
        }
    }

    /**
     * Each result raises page by one, widening the cache gate in loadArticlesForBlogger. Clearing
     * the map entry and the seen mark lets the next load reread the cache and fetch again.
     */
    override fun onResult(tid: String) {
        viewModel.page++
        Log.d(getLogTag(), "articlesReceived: Received articles for tid: $tid")
        viewModel.articlesByBlogger.remove(tid)

        val bloggerIndex = viewModel.bloggers.indexOfFirst {it.tid == tid}
        val headerIndex = sections.indexOfFirst {(it.getItem(0) as? BloggerSectionItem)?.blogger?.tid == tid}

        viewModel.seenBloggers.remove(tid)

       if(bloggerIndex != -1){
           var articles = ContentCache.instance.getArticlesFor(FeedType.category, tid)?.toMutableList()

           if (articles != null) {
               // Same trim as loadArticlesForBlogger: more than three articles become three plus
               // showAll.
               val displayCount = minOf(3, articles.size)
               if (articles.size > displayCount) {
                   articles = articles.take(displayCount).toMutableList()
                   articles.add(createShowAllItem())
               }
               viewModel.articlesByBlogger[tid] = articles
           }

           // A blogger with no cached articles is removed from the view model, and its section is
           // removed from both lists. Nothing is reinserted for that blogger.
           if(articles.isNullOrEmpty()){
               viewModel.bloggers.removeAt(bloggerIndex)
               if (headerIndex != -1) {
                   val item = sections.removeAt(headerIndex)
                   adapter.remove(item)
                   item.getItem(0)
                   Log.d(getLogTag(), "articlesReceived: Removed blogger null at position $headerIndex, since their articles were empty.")
               }
               return
            }

           // The section is removed and reinserted at the same index with a new
           // BloggerSectionItem, so the adapter binds the fresh articles. It is reinserted only if
           // the blogger still exists when the coroutine runs. The index is looked up when the
           // coroutine runs, since another result or a reload may have changed the sections.
           if(headerIndex != -1){
               GlobalScope.launch(Dispatchers.Main){
                   val sectionIndex = sections.indexOfFirst {(it.getItem(0) as? BloggerSectionItem)?.blogger?.tid == tid}
                   if (sectionIndex == -1) return@launch
                   val item = sections.removeAt(sectionIndex)
                   item.getItem(0)
                   Log.d(getLogTag(), "articlesReceived: Section to update at index $sectionIndex . Blogger: null")
                   adapter.remove(item)
                   item.replaceItem(item.getItem(0))
                   val blogger = viewModel.bloggers.find { it.tid == tid }
                   if (blogger != null) {
                       item.addItem(
                           BloggerSectionItem(
                               category = null,
                               articles = articles,
                               articleOnClick = onArticleClick,
                               blogger = blogger,
                               bloggerOnClick = onBloggerClick
                           )
                       )
                       Log.d(getLogTag(), "articlesReceived: adding section back to the list.")
                       item.notifyChanged()
                       // Inserted at the same index in the adapter and in sections, so the two
                       // lists stay aligned.
                       adapter.insert(sectionIndex, item)
                       sections.add(sectionIndex, item)
                   }
               }
           }
        }
    }

    /**
     * Called with the fetched blogger list. The work is switched to the main thread because it
     * touches views and the adapter. After the rebuild, the parent tabs fragment gets the same
     * list, the load date is saved, and loadArticlesForBlogger runs for each blogger only for its
     * fetches and map updates; the lists it returns are not used here.
     */
    fun showBloggers(bloggers: List<Blogger>){
        GlobalScope.launch(Dispatchers.Main){
            viewModel.bloggers = bloggers.toMutableList()
            view?.findViewById<SwipeRefreshLayout>(ViewIds.bloggersSwipeRefresh)?.isRefreshing = false
            rebuildSections()
            (this@BloggersArticlesFragment.parentFragment as? BloggersTabsFragment)?.propagateBloggers(bloggers)

            viewModel.lastLoadDate = Date()
            GazzettaApp.sharedPrefs.edit().putLong("lastBloggersLoadDate", Date().time).apply()
            bloggers.forEachIndexed{i, blogger: Blogger ->
                loadArticlesForBlogger(blogger.tid, i)
            }
        }
    }

    companion object
}
