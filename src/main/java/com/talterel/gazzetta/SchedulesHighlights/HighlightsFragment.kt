package com.talterel.gazzetta.SchedulesHighlights

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.Spinner

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.ext.getLogTag
import app.ext.getMainActivity
import app.league.HighlightVideoItem
import app.league.HighlightsFragmentArgs
import app.navigation.ToolbarFragment
import app.navigation.ViewIds
import app.feed.sync.ContentRepository
import app.feed.sync.ListRefresher
import app.viewmodel.PageTitleViewModel

import com.talterel.gazzetta.Objects.LeagueHighlight
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

/**
 * Shows the highlight videos of one round at a time. The spinner picks the round, and
 * onHighlightsLoaded receives the loaded list.
 */
class HighlightsFragment : ToolbarFragment(), ListRefresher {
    private val viewModel by lazy { ViewModelProvider(this).get(PageTitleViewModel::class.java) }
    lateinit var groupAdapter: GroupAdapter
    private var customView: View? = null
    /**
     * One client is shared by every HighlightVideoItem, so any video going full screen lands in
     * this fragment's fullscreen container.
     */
    private val chromeClient = object : WebChromeClient() {
        override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
            super.onShowCustomView(view, callback)
            // Only a FrameLayout is kept in customView and shown.
            if (view is FrameLayout) {
                customView = view
                requireView().findViewById<FrameLayout>(ViewIds.fullscreenContainer).addView(customView)
                requireView().findViewById<FrameLayout>(ViewIds.fullscreenContainer).visibility = View.VISIBLE
            }
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            // Undoes onShowCustomView by removing the stored view and hiding the container.
            requireView().findViewById<FrameLayout>(ViewIds.fullscreenContainer).removeView(customView)
            requireView().findViewById<FrameLayout>(ViewIds.fullscreenContainer).visibility = View.GONE
        }

        // Only protected (DRM) media is granted, even when other resources are asked with it; a
        // request without it goes to the default handling, which denies it.
        override fun onPermissionRequest(request: PermissionRequest?) {
            if (request != null && request.resources.contains(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)) {
                request.grant(arrayOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID))
            } else {
                super.onPermissionRequest(request)
            }
        }

        override fun onPermissionRequestCanceled(request: PermissionRequest?) {
            super.onPermissionRequestCanceled(request)
            Log.d(getLogTag(), "onPermissionRequestCanceled: Permission $request cancelled")
        }
    }

    private fun populateGroups() {
        groupAdapter.clear()
        // With no highlights there is no round to index, so nothing is added.
        if (viewModel.highlights.isEmpty()) return
        // viewModel.roundIndex must be a valid index into highlights. Each video id becomes one item.
        groupAdapter.addAll(viewModel.highlights[viewModel.roundIndex].videoIds.map { HighlightVideoItem(it, chromeClient) })
    }

    private fun fetchHighlights(force: Boolean = false) {
        // Without force, this fetches only when nothing is loaded yet. Highlights already held by the
        // ViewModel are then reused when the view is recreated.
        if (force || viewModel.highlights.isEmpty()) {
            // Sets refreshing only if it is not already on, for example after a pull gesture
            // started it.
            if (view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing != true) {
                view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = true
            }
            // The fragment is passed as the ListRefresher callback.
            ContentRepository.instance.fetchLeagueHighlights(this, viewModel.leagueId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_highlights, container, false)
    }

    override fun onStart() {
        super.onStart()
        fetchHighlights()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The league id is stored as the ViewModel leagueId and used as the fetch key. The league
        // name becomes the toolbar title.
        arguments?.let {
            val args = HighlightsFragmentArgs.fromBundle(it)
            viewModel.leagueId = args.leagueId
            title = args.leagueName
        }
        // Pull-to-refresh forces a refetch even when highlights are already loaded.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.setOnRefreshListener { fetchHighlights(force = true) }
        setupRecyclerView()
        setupRoundSpinner()
    }

    private fun selectRound(round: Int) {
        viewModel.roundIndex = round
        populateGroups()
    }

    private fun setupRecyclerView() {
        groupAdapter = GroupAdapter().apply {
            spanCount = 1
        }

        // Fills the list from highlights the ViewModel may already hold, before the adapter is
        // attached.
        populateGroups()

        requireView().findViewById<RecyclerView>(ViewIds.highlightsList).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = groupAdapter
        }
    }

    /**
     * Every new load resets to the first round. The spinner is then rebuilt with the new round
     * names.
     */
    override fun onHighlightsLoaded(highlights: List<LeagueHighlight>) {
        viewModel.highlights = highlights
        selectRound(0)
        populateGroups()
        // The reply may come after the view is gone; the highlights are kept for the next view.
        view ?: return
        setupRoundSpinner()
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * Does nothing without a context. The selection is matched to viewModel.roundIndex before the
     * listener is attached.
     */
    private fun setupRoundSpinner() {
        context?.let {
            ArrayAdapter(
                    it,
                    android.R.layout.simple_spinner_item, viewModel.highlights.map { label -> label.name }).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }.also { adapter ->
                requireView().findViewById<Spinner>(ViewIds.roundSpinner).apply {
                    this.adapter = adapter
                    if (this.selectedItemPosition != viewModel.roundIndex) {
                        setSelection(viewModel.roundIndex)
                    }
                    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            AnalyticsManager.logEvent("round_selected",
                                    bundleOf("round" to viewModel.highlights[position].name, "position" to position), getMainActivity())
                            selectRound(position)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
                }
            }
        }
    }
}
