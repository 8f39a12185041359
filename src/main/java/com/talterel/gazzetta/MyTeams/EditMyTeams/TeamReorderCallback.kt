package com.talterel.gazzetta.MyTeams.EditMyTeams

import android.util.Log
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ext.getLogTag
import java.util.Collections

/**
 * Callback that enables drag-to-reorder gestures for team items in the selection screen.
 *
 * Only allows actions in one scenario:
 * - **Drag (position-to-position)**: Reorder favorite teams by long-press dragging them up, down, start or end
 *
 * Swipe-to-dismiss is disabled. To remove a team, the user must:
 * - Tap the team in the favorites section to toggle it off, or
 * - Tap any team in the full teams grid to toggle its favorite status
 *
 * When a drag starts, the item's alpha is set to 0.6 for visual feedback.
 * When released, the alpha returns to 1.0. The actual reorder happens
 * incrementally during [onMove] - each position swap is persisted immediately
 * via [ContentCache.saveMyTeams] (see [EditTeamsFragment.swapTeams]).
 *
 * The index offset (-1) accounts for the "My Teams" header occupying position 0
 * in the adapter, so selected teams start at position 1.
 *
 * @param fragment The [EditTeamsFragment] instance, allowing access to the adapter and sections for state updates during reordering.
 *
 * @see EditTeamsFragment.swapTeams for the actual list modification
 * @see EditTeamsFragment.myTeamsSection for the list being modified
 */
class TeamReorderCallback(private val fragment: EditTeamsFragment) :
        ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END,
        ItemTouchHelper.ACTION_STATE_IDLE
        ) {

    /**
     * Dimmed only for drags; on release viewHolder can be null, hence the safe calls.
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG)
            viewHolder?.itemView?.apply { alpha= 0.6f }
    }

    /**
     * Called on drop or cancel, restoring full opacity.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.alpha = 1.0f
    }

    override fun onMove(recyclerView: RecyclerView,
                        source: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder
    ): Boolean {
        // Shifts past the header at adapter position 0: positions 1 and 2 become list indices 0
        // and 1.
        val from = source.adapterPosition - 1
        val to = target.adapterPosition - 1
        Log.d(getLogTag(), "onMove: moving from $from to $to | ItemCount: ${fragment.myTeamsSection.itemCount}")

        // Don't do anything if we're out of scope
        if (from > fragment.myTeamsSection.itemCount || to > fragment.myTeamsSection.itemCount){ return false }

        try {
            // Swap first: if it throws, the section keeps its order and the view stays put.
            fragment.swapTeams(from, to)
            // The section's rows take the new order too, so later removals and rebinds match it.
            val rows = (1 until fragment.myTeamsSection.groupCount).map { fragment.myTeamsSection.getGroup(it) }.toMutableList()
            Collections.swap(rows, from, to)
            fragment.myTeamsSection.update(rows)
        }
        catch(e: IndexOutOfBoundsException){ Log.w(getLogTag(), "onMove: Tried to move team outside of scope.") }

        // Reports a move even when the swap failed and was caught.
        return true
    }

    /**
     * Swipes are off (no swipe directions and isItemViewSwipeEnabled false), so this is not
     * reached.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Not needed
    }

    /**
     * A long press can also start a drag, besides onStartDrag.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }
}
