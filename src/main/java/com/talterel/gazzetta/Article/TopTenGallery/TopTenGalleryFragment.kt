/*
 * Shows the article's top-ten gallery as a horizontal list, with previous and next buttons that
 * scroll one item at a time. The article comes from the fragment arguments and is stored in the
 * view model before the list and buttons are set up. All views are fetched through an id cache
 * that is emptied when the view is destroyed. A single WebChromeClient is passed to every gallery
 * item; it moves fullscreen content into a container view and grants protected-media permission
 * requests. The bottom navigation stays hidden from onCreate until onDestroy.
 */
package com.talterel.gazzetta.Article.TopTenGallery

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.widget.Button
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.ToolbarConfig
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager

import app.viewmodel.ArticleViewModel
import app.navigation.ToolbarFragment
import app.navigation.ViewIds
import app.ext.getLogTag
import app.ext.getMainActivity
import app.topten.TopTenGalleryArgs
import app.topten.TopTenGalleryItem

import pager.PageScrollHelper
import pager.PageScrollListener
import pager.PageState

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

class TopTenGalleryFragment : ToolbarFragment() {

    /**
     * Scoped to this fragment and created on first access. setArticle in onViewCreated must run
     * before setupRecycler or the toolbar config reads the article.
     */
    private val viewModel: ArticleViewModel by lazy {
        ViewModelProvider(this).get(ArticleViewModel::class.java)
    }

    /**
     * Holds the fullscreen view from onShowCustomView so onHideCustomView can remove that same
     * view from the container.
     */
    private var customView: View? = null

    /**
     * Paired with onDestroy, which shows the bottom navigation again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? MainActivity)?.setBottomNavVisibleAnimated(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_top_ten_gallery, container, false)

    override fun onDestroy() {
        super.onDestroy()
        (activity as? MainActivity)?.setBottomNavVisibleAnimated(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments, setArticle is skipped and later reads see whatever article the view
        // model already holds.
        arguments?.let {
            val args = TopTenGalleryArgs.fromBundle(it)
            viewModel.setArticle(args.article)
        }

        setupRecycler()
        bindNavButtons()
        // The list opens at position 0, and the scroll listener only updates the buttons after a
        // scroll settles, so previous starts out disabled here.
        setButtonEnabled(findCachedView(ViewIds.previousButton) as AppCompatButton?, enabled = false)
    }

    // ---- ToolbarFragment contracts ----

    var viewCache = mutableMapOf<Int, View>()

    fun clearCache() {
        viewCache.clear()
    }

    // Looks up a view under the fragment's root view, caching every hit by id
    fun findCachedView(id: Int): View? {
        // Misses are not stored, whether the root view is null or the id is absent, so a later
        // call tries again.
        var cached = viewCache[id]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById<View>(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    /**
     * Cached views belong to the view tree that was just destroyed. Clearing them makes lookups on
     * a recreated view find the new views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * A null title becomes an empty string.
     */
    override fun buildToolbarConfig() =
        ToolbarConfig(
            title = viewModel.article.getTitle() ?: ""
        )

    // ---- Internal logic ----
    private fun bindNavButtons() {
        // Both buttons must be in the layout, because these non-null casts throw if a lookup
        // returns null.
        val prev = findCachedView(ViewIds.previousButton) as AppCompatButton
        val next = findCachedView(ViewIds.nextButton) as AppCompatButton

        prev.setOnClickListener { scrollPrevious() }
        next.setOnClickListener { scrollNext() }
    }

    private fun setupRecycler() {
        val adapter = GroupAdapter()
        // Each media entry becomes one item, and all items share the same chromeClient. That
        // property is initialized when the fragment is constructed, so it is ready here.
        val items = viewModel.article.topTenGallery.map { media ->
            TopTenGalleryItem(media, chromeClient)
        }
        adapter.update(items)

        val galleryRecycler = findCachedView(ViewIds.topTenRecyclerView) as RecyclerView?
        galleryRecycler?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }

        PageScrollHelper().attach(
            findCachedView(ViewIds.topTenRecyclerView) as RecyclerView, listener = object : PageScrollListener {

                override fun onPageStateChanged(state: PageState) {
                    // Scrolls still in progress are ignored. Button state is only worked out once
                    // the list comes to rest.
                    if (state !is PageState.Idle) return

                    val layoutManager = (findCachedView(ViewIds.topTenRecyclerView) as RecyclerView)
                        .layoutManager as? LinearLayoutManager
                        ?: return
                    val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()

                    // Branches are tried in order. With 10 items, position 0 disables previous, 9
                    // disables next, and 4 enables both. If no item is completely visible, the
                    // position is -1, which falls to the else branch.
                    when (firstVisible) {
                        0 -> {
                            setButtonEnabled(findCachedView(ViewIds.previousButton) as AppCompatButton?, enabled = false, animated = true)
                            setButtonEnabled(findCachedView(ViewIds.nextButton) as AppCompatButton?, enabled = true)
                        }
                        viewModel.article.topTenGallery.size - 1 -> {
                            setButtonEnabled(findCachedView(ViewIds.nextButton) as AppCompatButton?, enabled = false, animated = true)
                            setButtonEnabled(findCachedView(ViewIds.previousButton) as AppCompatButton?, enabled = true)
                        }
                        else -> {
                            setButtonEnabled(findCachedView(ViewIds.previousButton) as AppCompatButton?, enabled = true, animated = true)
                            setButtonEnabled(findCachedView(ViewIds.nextButton) as AppCompatButton?, enabled = true, animated = true)
                        }
                    }
                    // Runs on every settle that gets past the layout-manager check, so each page
                    // the user lands on logs a screen view.
                    AnalyticsManager.logScreenView(
                        "Top Ten Gallery",
                        TopTenGalleryFragment::class.java.simpleName,
                        this@TopTenGalleryFragment.getMainActivity()
                    )
                }

                override fun onPageChanged(position: Int) {
                    // nothing to do here
                }

                override fun onPagesStateChanged(pagesState: MutableList<PageState>) {
                    // nothing to do here
                }
            })
    }

    private val chromeClient = object : WebChromeClient() {
        override fun onShowCustomView(
            view: View?,
            callback: CustomViewCallback?
        ) {
            super.onShowCustomView(view, callback)
            // Views that are not a FrameLayout are neither shown nor stored.
            if (view is FrameLayout) {
                customView = view
                (findCachedView(ViewIds.fullscreenContainer) as FrameLayout).apply {
                    addView(customView)
                    visibility = View.VISIBLE
                }
            }
        }

        // Removes whichever view was last stored in customView, then hides the container.
        override fun onHideCustomView() {
            super.onHideCustomView()
            (findCachedView(ViewIds.fullscreenContainer) as FrameLayout).removeView(customView)
            (findCachedView(ViewIds.fullscreenContainer) as FrameLayout).visibility = View.GONE
        }

        override fun onPermissionRequest(request: PermissionRequest?) {
            // When protected media is requested, only that resource is granted, even when others
            // come with it. Any other request falls back to the default handling, which denies it.
            if (request != null && request.resources.contains(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)) {
                request.grant(arrayOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID))
            } else {
                super.onPermissionRequest(request)
            }
        }

        // Only logs the cancelled request after the default handling.
        override fun onPermissionRequestCanceled(request: PermissionRequest?) {
            super.onPermissionRequestCanceled(request)
            Log.d(getLogTag(), "onPermissionRequestCanceled: Permission $request cancelled")
        }
    }

    /**
     * Targets the item before the first completely visible one. For example, if 4 is visible, the
     * list scrolls to 3.
     */
    private fun scrollPrevious() {
        val lm = (findCachedView(ViewIds.topTenRecyclerView) as RecyclerView).layoutManager as? LinearLayoutManager
            ?: return
        val current = lm.findFirstCompletelyVisibleItemPosition()
        (findCachedView(ViewIds.topTenRecyclerView) as RecyclerView).smoothScrollToPosition(current - 1)
    }

    /**
     * Targets the item after the first completely visible one. For example, if 4 is visible, the
     * list scrolls to 5.
     */
    private fun scrollNext() {
        val lm = (findCachedView(ViewIds.topTenRecyclerView) as RecyclerView).layoutManager as? LinearLayoutManager
            ?: return
        val current = lm.findFirstCompletelyVisibleItemPosition()
        (findCachedView(ViewIds.topTenRecyclerView) as RecyclerView).smoothScrollToPosition(current + 1)
    }

    private fun setButtonEnabled(
        button: Button?,
        enabled: Boolean,
        animated: Boolean = false
    ) {
        button?.let {
            // In the animated path, isEnabled changes at once while alpha fades over 200 ms. The
            // plain path sets both immediately. A disabled button sits at half opacity.
            if (animated) {
                it.animate()
                    .setDuration(200)
                    .alpha(if (enabled) 1.0f else 0.5f)

                it.isEnabled = enabled
            } else {
                it.isEnabled = enabled
                it.alpha = if (enabled) 1.0f else 0.5f
            }
        }
    }
}
