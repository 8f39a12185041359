/*
 * A bottom sheet dialog lists newspaper covers in a horizontal, page-snapping RecyclerView and
 * opens a full-screen image viewer over their front and back page URLs. ContentRepository delivers
 * data to onNewspapersLoaded, which stores the category map in the fragment's
 * ItemHistoryViewModel. reloadNewspapers then flattens the sport and political papers into one
 * list plus a parallel pageUrls list, and populateAdapter turns that list into items.
 * onCreateDialog has to run before onStart because it sets mBehavior. dialogShown, currentPosition
 * and isPaused together let an open viewer outlive a pause or an instance-state save and be
 * reopened in onStart.
 */
package com.talterel.gazzetta.Newspapers

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Section
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import app.ext.createImageViewer
import app.ext.dpToPx
import app.ext.getScreenSize
import app.ext.isLandscape
import app.ext.getLogTag
import app.ext.getMainActivity
import app.ext.secondsSince
import app.feed.sync.ContentRepository
import app.feed.sync.MapConsumer
import com.stfalcon.imageviewer.StfalconImageViewer
import com.stfalcon.imageviewer.listeners.OnDismissListener
import app.viewmodel.ItemHistoryViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talterel.gazzetta.Objects.Newspaper
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import kotlinx.android.synthetic.main.fragment_newspapers.*
import kotlinx.android.synthetic.main.fragment_newspapers.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ui.newspapers.NewspaperItem
import java.util.Date
import kotlin.math.abs
import app.ext.mainActivity
import app.ext.logTag

/**
 * The dialog popup for newspapers
 */
class NewspapersFragment : BottomSheetDialogFragment(), MapConsumer {
    /**
     * This is set in onCreateDialog, and onStart would throw if it ran before then.
     */
    private lateinit var mBehavior: BottomSheetBehavior<*>
    /**
     * True while the image viewer should be open; it is saved and restored so that onStart can
     * reopen the viewer.
     */
    private var dialogShown = false
    /**
     * onPause and onSaveInstanceState set this and onStart clears it; while it is true, dismissing
     * the viewer leaves dialogShown unchanged.
     */
    private var isPaused = false

    /**
     * The view model is scoped to this fragment, so the loaded newspapers and their timestamp
     * survive when the dialog is recreated on a configuration change.
     */
    private val viewModel by lazy { ViewModelProvider(this)[ItemHistoryViewModel::class.java] }

    private val adapter = GroupAdapter()
    /**
     * One layout manager serves every populateAdapter call, which lets reloadNewspapers reset the
     * list to the first cover.
     */
    private val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    /**
     * This is an index into viewModel.pageUrls for the viewer page, and -1 means there is no page
     * to restore.
     */
    private var currentPosition = -1

    private var activeOverlay: StfalconImageViewer<*>? = null

    /**
     * Records the page as the user swipes in the viewer, so a later restore opens on that same
     * page.
     */
    private val pageChangeListener: (position: Int) -> Unit = {
        currentPosition = it
    }

    /**
     * When the fragment is paused, the dismissal comes from onPause itself, so the flag stays set
     * for onStart to reopen the viewer.
     */
    private val onOverlayDismissed = OnDismissListener {
        if (!isPaused) {
            dialogShown = false
        }
    }

    /**
     * Close button click handler.
     *
     * @param v The button.
     */
    private fun onCloseClicked(v: View) {
        dismiss()
    }

    /**
     * Flip button click handler.
     *
     * @param dialogView The currently active dialog view.
     * @param v The button.
     */
    private fun onFlipClicked(dialogView: View, v: View) {
        // Returns early when there are no papers, because the share computed below divides by
        // their count.
        if (viewModel.newspapers.isEmpty()) return

        val newspapersList = dialogView.newspaper_list

        // get the current Newspaper resource
        val scrollOffset = newspapersList.computeHorizontalScrollOffset()
        val scrollRange = newspapersList.computeHorizontalScrollRange()

        try {
            // Every cover takes an equal share of the scroll range, and adding half a share rounds
            // to the nearest cover; for example, a range of 3000 over 3 papers gives 1000, and an
            // offset of 1400 gives (1400 + 500) / 1000 = 1.
            val diff = scrollRange / viewModel.newspapers.size
            val position = (scrollOffset + (diff / 2)) / diff
            val item = adapter.getItem(position)
            if (item is NewspaperItem) {
                item.flip()
            }
        } catch (e: ArithmeticException) {
            // This happens when the scroll range is smaller than the paper count, which makes diff
            // zero; the flip is then skipped.
            Log.w(logTag, "onCreateDialog: Could not flip newspaper cover: Devided by zero")
        }
    }

    /**
     * Reloads the newspapers when none are loaded or the last update is more than two hours old.
     */
    private fun refreshIfStale() {
        // abs makes the check work whichever sign secondsSince returns, and more than 7200 seconds
        // triggers a fetch whose result arrives in onNewspapersLoaded.
        if (viewModel.newspapersByCategory.isEmpty() || abs(secondsSince(viewModel.lastUpdate)) > 2 * 60 * 60) {
            ContentRepository.fetchNewspapers(this)
        }
    }

    private fun updateBackButtonVisibility(newspapers: List<Newspaper>) {
        // The flip button shows if any paper has a back page; INVISIBLE keeps the space it takes
        // in the layout.
        val item = newspapers.find { it.backUrl != null }
        dialog?.flip_newspaper?.visibility = if (item != null) View.VISIBLE else View.INVISIBLE
    }

    private fun populateAdapter() {
        val newspaperList = dialog?.newspaper_list

        // Every NewspaperItem captures this listener, which opens the viewer at whichever side of
        // the tapped cover is showing.
        val listItemClickListener: (Int) -> Unit = { index ->
            val item = adapter.getItem(index)
            if (item is NewspaperItem) {
                val url = if (item.isFlipped) item.newspaper.backUrl else item.newspaper.frontUrl
                // pageUrls lists front and back URLs in item order, so this index is the overlay
                // start page. A URL not found gives -1, and onStart then skips restoring.
                val position = viewModel.pageUrls.indexOf(url)

                if (context != null) {
                    context?.let {
                        dialogShown = true
                        currentPosition = position
                        activeOverlay?.dismiss()

                        // This is the cover ImageView of the tapped item, or null if its view
                        // holder is unset, and it is passed to the viewer.
                        val view = item.viewHolder?.containerView?.findViewById<ImageView>(R.id.newspaper_cover)
                        activeOverlay = context.createImageViewer(
                            viewModel.pageUrls,
                            position,
                            view,
                            ContextCompat.getDrawable(it, R.drawable.gazzetta_logo_noimage),
                            onPositionChanged = pageChangeListener,
                            onDismiss = onOverlayDismissed
                        )
                    }
                } else {
                    // This branch runs with a null context, so it passes no placeholder drawable.
                    dialogShown = true
                    currentPosition = position
                    activeOverlay?.dismiss()

                    val view = item.viewHolder?.containerView?.findViewById<ImageView>(R.id.newspaper_cover)
                    activeOverlay = context.createImageViewer(
                        viewModel.pageUrls,
                        position,
                        view,
                        onPositionChanged = pageChangeListener,
                        onDismiss = onOverlayDismissed
                    )
                }

                AnalyticsManager.logScreenView("Newspaper: ${item.newspaper.title}", NewspapersFragment::class.java.simpleName, mainActivity)
            }
        }

        // Clearing first makes each call rebuild the list from viewModel.newspapers instead of
        // appending to it.
        adapter.clear()

        // Fill the adapter

        if (viewModel.newspapers.isNotEmpty()) {
            val entry = viewModel.newspapers.map { NewspaperItem(it, listItemClickListener) }
            val section = Section(entry)
            adapter.add(section)
        }

        newspaperList?.layoutManager = layoutManager
        newspaperList?.adapter = adapter
    }

    private fun reloadNewspapers() {
        // A missing category becomes an empty list, and sport papers come before political ones in
        // the combined list.
        val sport = viewModel.newspapersByCategory["sport"] as List<Newspaper>? ?: emptyList()
        val political = viewModel.newspapersByCategory["political"] as List<Newspaper>? ?: emptyList()
        viewModel.newspapers = sport + political

        // pageUrls is rebuilt in the same order as newspapers, with each front followed by its
        // back when one exists; for example, paper A (front and back) and paper B (front only)
        // give [A front, A back, B front].
        viewModel.pageUrls.clear()
        for (newspaper in viewModel.newspapers) {
            viewModel.pageUrls.add(newspaper.frontUrl)
            newspaper.backUrl?.let {
                viewModel.pageUrls.add(it)
            }
        }

        layoutManager.scrollToPosition(0)
        populateAdapter()
    }

    /**
     * New newspapers being loaded Callback
     * @param newspapers Newspapers by category
     */
    override fun onNewspapersLoaded(newspapers: Map<String, Any>) {

        // The view model is updated on whichever thread runs the callback, while the list and view
        // changes are posted to the main thread.
        viewModel.newspapersByCategory = newspapers
        viewModel.lastUpdate = Date()

        GlobalScope.launch(Dispatchers.Main) {
            reloadNewspapers()
            updateBackButtonVisibility(viewModel.newspapers)

            // Hides the spinner that onCreateDialog shows when the view model holds no data.
            dialog?.newspapers_progress?.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        // Set isPaused before dismissing, so onOverlayDismissed keeps dialogShown true and onStart
        // can reopen the overlay at currentPosition.
        isPaused = true
        activeOverlay?.dismiss()
    }

    /**
     * Saves whether the newspapers are currently being shown
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Save dialogShown
        outState.putBoolean("IS_DIALOG_SHOWN", dialogShown)
        // These keys match the ones that onCreateDialog reads back.
        outState.putInt("CURRENT_POSITION", currentPosition)

        // The fragment is also marked paused here, so a viewer dismissed after this point keeps
        // dialogShown.
        isPaused = true
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        // The sheet opens fully expanded each time the fragment starts.
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        refreshIfStale()
        AnalyticsManager.run {
            logEvent(
                "Newspapers TabBar",
                Bundle().apply {
                    putString("type", "tab_bar")
                }, mainActivity
            )
            logScreenView("Newspapers", NewspapersFragment::class.java.simpleName, mainActivity)
        }

        isPaused = false

        // Reopens a viewer that onPause closed or that was restored from saved state, at the saved
        // page and with no source view.
        if (dialogShown && currentPosition >= 0) {
            context?.let {
                activeOverlay?.dismiss()

                activeOverlay = it.createImageViewer(
                    viewModel.pageUrls,
                    currentPosition,
                    null,
                    ContextCompat.getDrawable(it, R.drawable.gazzetta_logo_noimage),
                    false,
                    pageChangeListener,
                    onOverlayDismissed
                )
            }
        }
    }

    companion object

    @Suppress("RedundantOverride")
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val view = View.inflate(context, R.layout.fragment_newspapers, null)
        dialog.setContentView(view)

        // Size the dialog relative to the screen height
        val params = view.newspaper_dialog.layoutParams
        // The sheet takes the screen height minus 20dp in landscape, or minus 70dp in portrait.
        params.height = if (isLandscape()) {
            getScreenSize().height - dpToPx(20)
        } else {
            getScreenSize().height - dpToPx(70)
        }
        view.newspaper_dialog.layoutParams = params

        // The parent of the inflated view is the bottom sheet container that setContentView places
        // it in.
        mBehavior = BottomSheetBehavior.from(view.parent as View)

        if (savedInstanceState != null) {
            dialogShown = savedInstanceState.getBoolean("IS_DIALOG_SHOWN")
            currentPosition = savedInstanceState.getInt("CURRENT_POSITION")
        }

        view.newspaper_dialog_btn_close.setOnClickListener {
            this.onCloseClicked(it)
        }

        // The spinner shows only while no categories are loaded, so data already held by the view
        // model hides it at once.
        view.newspapers_progress.visibility = if (viewModel.newspapersByCategory.isEmpty()) View.VISIBLE else View.GONE

        // Flip the newspaper currently in view
        view.flip_newspaper.setOnClickListener {
            this.onFlipClicked(view, it)
        }

        // Allow PagerSnapping
        PagerSnapHelper().attachToRecyclerView(dialog.newspaper_list)

        // Load newspapers list
        GlobalScope.launch(Dispatchers.Main) {
            // Runs after the current main-thread work and shows any papers already held before a
            // fetch completes.
            populateAdapter()
        }

        return dialog
    }

}
