/*
 * Shows a list of videos fetched from the sports repository and plays a tapped one in an embedded
 * YouTube player. The bottom navigation of the main activity stays hidden from onCreate until
 * onDestroy. The list lives in ItemListViewModel, so it outlives the view: onStart fetches only
 * when the model is empty, and the repository answers through onVideosLoaded, which stores the
 * list and rebuilds the rows when a view exists. setupRecyclerView runs from onViewCreated and
 * after every load, and each time it builds a new adapter from the model's list.
 */
package com.talterel.gazzetta.Lorlarix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.lorlarix.ui.YouTubeVideoItem
import app.ext.getMainActivity
import app.ext.setLorlarixRefreshColors
import app.feed.sync.ListNotifier
import app.feed.sync.SportsRepository
import app.navigation.ViewIds
import app.viewmodel.ItemListViewModel
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.talterel.gazzetta.MainActivity
import com.talterel.gazzetta.Objects.YouTubeVideo
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section

class ELVideosFragment : Fragment(), ListNotifier {

    /**
     * Created on first access and scoped to this fragment; the JvmName stops the property's
     * generated getter from clashing with the private getViewModel on the JVM.
     */
    @get:JvmName("lazyViewModel") private val viewModel by lazy { ViewModelProvider(this).get(ItemListViewModel::class.java) }
    private fun getViewModel(): ItemListViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? MainActivity)?.setBottomNavVisibleAnimated(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_elvideos, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as? MainActivity)?.setBottomNavVisibleAnimated(true)
    }

    override fun onStart() {
        super.onStart()
        // A model that still holds videos, for example after the view was rebuilt, is reused as it
        // is; only a swipe refetches in that case.
        if (getViewModel().getItems().isEmpty()) {
            refreshVideos()
        }

        AnalyticsManager.logScreenView("Lorlarix Videos", ELVideosFragment::class.java.simpleName, getMainActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(ViewIds.elVideosSwipeContainer)
        swipeRefreshLayout.setLorlarixRefreshColors()
        swipeRefreshLayout.setOnRefreshListener { onSwipeRefresh() }
        setupRecyclerView()
    }

    override fun onVideosLoaded(videos: List<YouTubeVideo>) {
        // The spinner is stopped first, so it also stops when the view is there but the list comes
        // back empty.
        this.view?.findViewById<SwipeRefreshLayout>(ViewIds.elVideosSwipeContainer)?.isRefreshing = false
        getViewModel().setItems(videos)
        // Without a view the videos wait in the view model for the next one (onViewCreated).
        this.view ?: return
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val recyclerView = view?.findViewById<RecyclerView>(ViewIds.elVideosRecyclerView)
        val layoutManager = (recyclerView?.layoutManager as? LinearLayoutManager)
        // The first visible row of the old list is read before the adapter is replaced, and falls
        // back to 0 when there is no view or layout manager yet.
        val savedPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0


        // Each call builds a new adapter with a single section made from the model's list. Span
        // count 1 matches the single-column vertical layout.
        val adapter = GroupAdapter()
        adapter.setSpanCount(1)
        val section = Section()
        section.update(getViewModel().getItems().map { YouTubeVideoItem(it) })
        adapter.add(section)
        adapter.setOnItemClickListener { item, view -> onVideoClick(item, view) }

        val recycler = this.requireView().findViewById<RecyclerView>(ViewIds.elVideosRecyclerView)
        recycler.layoutManager = LinearLayoutManager(recycler.context, LinearLayoutManager.VERTICAL, false)
        recycler.adapter = adapter
        // If row 7 was first visible before a refresh, the rebuilt list opens at row 7 rather than
        // at the top.
        requireView().findViewById<RecyclerView>(ViewIds.elVideosRecyclerView)?.layoutManager?.scrollToPosition(savedPosition)
    }

    private fun onVideoClick(item: Item<*>, view: View) {
        if (item is YouTubeVideoItem) {
            playVideo(item.getVideo().videoId)
        }
    }

    private fun playVideo(videoId: String) {
        val youTubePlayerView = requireView().findViewById<YouTubePlayerView>(ViewIds.youTubePlayerView)
        // The player view starts hidden. The first tap shows it and registers it as a lifecycle
        // observer so it follows this fragment's lifecycle. Later taps find it visible and skip
        // this step, so the observer is not added twice.
        if (youTubePlayerView.visibility == View.GONE) {
            youTubePlayerView.visibility = View.VISIBLE
            lifecycle.addObserver(youTubePlayerView)
        }
        // The callback may run later, once the player is ready. cueVideo loads the video at 0
        // seconds without starting playback.
        youTubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                youTubePlayer.cueVideo(videoId, 0f)
            }
        })
    }

    private fun onSwipeRefresh() {
        refreshVideos()
    }

    private fun refreshVideos() {
        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout?>(ViewIds.elVideosSwipeContainer)
        // This fragment is passed as the ListNotifier, and its onVideosLoaded both receives the
        // result and turns the spinner off.
        swipeRefreshLayout?.isRefreshing = true
        SportsRepository.instance.fetchYouTubeVideos(this)
    }
}
