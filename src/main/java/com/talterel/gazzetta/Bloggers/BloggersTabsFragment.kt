/*
 * Hosts a tabbed ViewPager whose pages come from BloggersPagerAdapter over the child fragment
 * manager, and keeps the bloggers list in its own LoadingViewModel. Child BloggersFragment pages
 * read that list through the bloggers property when their view is created and when they resume.
 * propagateBloggers pushes a new list into this model and into the first child BloggersFragment,
 * then rebuilds that child's grid. On resume it logs a screen view and which tab is showing.
 */
package com.talterel.gazzetta.Bloggers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talterel.gazzetta.Objects.Blogger
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import app.ext.getMainActivity
import app.navigation.ToolbarFragment
import app.navigation.ViewIds
import app.viewmodel.LoadingViewModel
import views.BloggersPagerAdapter

class BloggersTabsFragment : ToolbarFragment() {

    private val viewModel: LoadingViewModel by lazy {
        ViewModelProvider(this).get(LoadingViewModel::class.java)
    }

    /**
     * Assigned in onViewCreated, so it must not be read before the view exists.
     */
    private lateinit var bloggersPagerAdapter: BloggersPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bloggers_tabs, container, false)
    }

    override fun onResume() {
        super.onResume()

        AnalyticsManager.logScreenView(
            "Bloggers",
            BloggersTabsFragment::class.java.simpleName,
            getMainActivity(this)
        )

        // The tab label depends on the current page index: index 0 logs "Blogs" and any other
        // index logs the second label.
        AnalyticsManager.logEvent(
            "Bloggers_Pager",
            bundleOf("tab" to if ((getCachedView(ViewIds.bloggersViewPager) as ViewPager).currentItem == 0) "Blogs" else "\u0391\u03c1\u03b8\u03c1\u03bf\u03b3\u03c1\u03ac\u03c6\u03bf\u03b9"),
            getMainActivity(this)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Using childFragmentManager makes the pages children of this fragment. BloggersFragment
        // depends on this when it casts parentFragment, and propagateBloggers depends on it when
        // it searches fragments.
        bloggersPagerAdapter = BloggersPagerAdapter(childFragmentManager)

        (getCachedView(ViewIds.bloggersViewPager) as ViewPager).adapter = bloggersPagerAdapter
        (getCachedView(ViewIds.bloggersTabLayout) as TabLayout).setupWithViewPager(getCachedView(ViewIds.bloggersViewPager) as ViewPager?)
    }

    fun propagateBloggers(bloggers: List<Blogger>) {
        viewModel.bloggers.postValue(bloggers)

        // Only the first attached BloggersFragment receives the list. If none is attached, only
        // this fragment's model is updated.
        childFragmentManager.fragments.filterIsInstance<BloggersFragment>().firstOrNull()?.apply {
            this@BloggersTabsFragment.viewModel.bloggers.postValue(bloggers)
            postBloggers(bloggers)
            refreshAdapter()
        }
    }

    /**
     * Returns an empty list instead of null while the model holds no value.
     */
    val bloggers get() = viewModel.bloggers.value ?: emptyList()

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    // Looks a view up in the fragment's root once and keeps it for later calls.
    fun getCachedView(id: Int): View? {
        var cached = viewCache[id]
        // Returns null before the view exists or when the id is missing, and does not store
        // misses.
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views from the destroyed hierarchy so a recreated view is looked up fresh.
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
}
