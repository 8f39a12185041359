/*
 * Snaps a RecyclerView page by page and turns its scroll states into Idle and Moving events,
 * dropping a state equal to the last one. On each settle it reports the states since the previous
 * settle, then the snapped page when that page changed. For example, drag, settle, idle gives
 * Moving, Idle.
 */
package pager

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes a RecyclerView page by page (a PagerSnapHelper) and reports its scrolling to a
 * [PageScrollListener].
 */
class PageScrollHelper {
    private val snapHelper = PagerSnapHelper()
    private val states = mutableListOf<PageState>()
    /**
     * The start value NO_POSITION (-1) makes the first settled page always count as a change.
     */
    private var page = RecyclerView.NO_POSITION

    fun attach(recyclerView: RecyclerView, listener: PageScrollListener) {
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val state = if (newState == RecyclerView.SCROLL_STATE_IDLE) PageState.Idle else PageState.Moving
                // Dragging then settling is one move.
                if (states.lastOrNull() == state) return
                states.add(state)
                listener.onPageStateChanged(state)
                if (state is PageState.Idle) {
                    // A copy is handed out because states is cleared on the next line.
                    listener.onPagesStateChanged(states.toMutableList())
                    states.clear()
                    // If no layout manager or snap view is found, the states are already reset but
                    // no page is reported.
                    val layoutManager = recyclerView.layoutManager ?: return
                    val snapView = snapHelper.findSnapView(layoutManager) ?: return
                    val position = layoutManager.getPosition(snapView)
                    if (position != page) {
                        page = position
                        listener.onPageChanged(position)
                    }
                }
            }
        })
    }
}
