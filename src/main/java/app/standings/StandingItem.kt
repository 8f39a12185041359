/*
 * Renders one team's row in a standings table: position, logo, name, an optional coloured zone
 * strip and a horizontal list of stat cells. bind stores the holder, and scrollRecyclerBy later
 * reads it, so that method does nothing until the row has been bound once. While the user touches
 * this row's stats list, each horizontal scroll step is passed to standingStatsScrolledCallback.
 * scrollRecyclerBy then applies a passed dx to this row's list unless this row is the list that
 * produced it.
 */
package app.standings

import android.graphics.Color
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.ContentCache
import app.ext.loadImage
import com.talterel.gazzetta.Objects.RankGroup
import com.talterel.gazzetta.Objects.TeamRanking
import com.talterel.gazzetta.R
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import standings.StringCallback
import app.data.ContentCache.instance as ContentCache

/**
 * zoneColor must be a string that Color.parseColor accepts, such as "#FF0000"; null leaves the
 * strip hidden.
 */
class StandingItem(val standing: TeamRanking,
                   private val sport: RankGroup.Sport,
                   private val zoneColor: String?,
                   val standingStatsScrolledCallback: (Int, RecyclerView) -> Unit) : Item() {

    /**
     * Holder from the latest bind, read by scrollRecyclerBy.
     */
    private var holder : GroupieViewHolder? = null

    /**
     * Running sum of horizontal scroll deltas, only written to the debug log.
     */
    private var scrollOffset: Int = 0

    // False while the user is touching this row's stats, so its scrolling is forwarded to the other rows
    private var scrollAllowed = true

    /**
     * For example, dx = 30 from row A's list is ignored by row A and scrolls row B's list by 30
     * pixels.
     */
    fun scrollRecyclerBy(dx: Int, recyclerView: RecyclerView) {
        val statsRecyclerView = holder?.itemView?.findViewById<RecyclerView>(R.id.statsRecyclerView) ?: return
        if (recyclerView != statsRecyclerView) {
            holder?.itemView?.findViewById<RecyclerView>(R.id.statsRecyclerView)?.scrollBy(dx, 0)
        }
    }

    override fun bind(holder: GroupieViewHolder, position: Int) {
        this.holder = holder
        val standingPositionTextView = holder.itemView.findViewById<TextView>(R.id.positionTextView)
        // position is zero-based, so the first row shows "1".
        standingPositionTextView.text = (position + 1).toString()

        val clubImageView = holder.itemView.findViewById<ImageView>(R.id.teamImageView)
        val teamImage = ContentCache.getTeamImage(standing.teamId, standing.teamName, sport)
        clubImageView.loadImage(teamImage, true)

        val clubNameTextView = holder.itemView.findViewById<TextView>(R.id.teamNameTextView)
        clubNameTextView.text = standing.teamName

        // Reset first, because a recycled view may still show the previous item's strip.
        holder.itemView.findViewById<View>(R.id.zoneColorView).visibility = View.INVISIBLE

        if (zoneColor != null) {
            holder.itemView.findViewById<View>(R.id.zoneColorView).let {
                it.visibility = View.VISIBLE
                it.setBackgroundColor(Color.parseColor(zoneColor))
            }
        }

        val statsRecyclerView = holder.itemView.findViewById<RecyclerView>(R.id.statsRecyclerView)
        statsRecyclerView.layoutManager = LinearLayoutManager(
            statsRecyclerView.context,
            LinearLayoutManager.HORIZONTAL, false
        )
        // The cells are matches, wins, draws, losses and points, in that order.
        val recyclerAdapter = GroupAdapter().apply {
            addAll(listOf(
                StringCallback(standing.matches.toString()),
                StringCallback(standing.wins.toString()),
                StringCallback(standing.draws.toString()),
                StringCallback(standing.losses.toString()),
                StringCallback(standing.points.toString())
            ))
            // A draws value of -1 removes index 2, the draws cell, leaving four cells.
            if (standing.draws == -1) {
                // The header drops its draws cell (StandingsFragment.showGroupTable); so does the row.
                removeGroupAtAdapterPosition(2)
            }
        }
        statsRecyclerView.adapter = recyclerAdapter
        statsRecyclerView.setOnTouchListener { view, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    scrollAllowed = false
                }
                MotionEvent.ACTION_UP -> {
                    view.performClick()
                    // Forwarding continues for 200 ms after lift-off, so scrolls from a fling that
                    // keeps moving after ACTION_UP are still passed on.
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(200)
                        scrollAllowed = true
                    }
                }
            }
            // Returning false leaves the RecyclerView to handle the touch itself.
            false
        }
        // A recycled row drops the listener of the item it showed before.
        statsRecyclerView.clearOnScrollListeners()
        statsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset+= dx
                // Only the touched row forwards its scrolls. Rows moved by scrollRecyclerBy keep
                // scrollAllowed true, so they do not pass the movement back.
                if (!scrollAllowed) {
                    Log.d("StandingItem", "onScrolled: Scrolled! $scrollOffset")
                    standingStatsScrolledCallback(dx, recyclerView)
                }
            }
        })
    }

    /**
     * The layout must contain every view id that bind looks up.
     */
    override fun getLayout(): Int {
        return R.layout.standing_item
    }

}
