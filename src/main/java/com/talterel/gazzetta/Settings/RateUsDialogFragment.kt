/*
 * Shows a rating prompt as a dialog with three choices: later, decline and approve. Each button
 * handler logs its own analytics event and closes the dialog. Declining and approving also call
 * RatingPrompt.markAsRated, while later leaves that untouched. Approving also opens the rating URL
 * from StringCallback with an ACTION_VIEW intent.
 */
package com.talterel.gazzetta.Settings

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import com.facebook.CallbackManager
import com.talterel.gazzetta.R
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager

import admob.StringCallback

import app.ext.RatingPrompt
import app.ext.dpToPx
import app.ext.getMainActivity
import app.ext.getScreenSize
import app.navigation.ViewIds

import kotlin.math.min

class RateUsDialogFragment : DialogFragment() {
    private val callbackManager = CallbackManager.Factory.create()
    val cache = mutableMapOf<Any, Any>()

    /**
     * Only logs and dismisses, and RatingPrompt is not told, so its state stays as it was.
     */
    private fun onLaterClicked(fragment: RateUsDialogFragment, view: View) {
        AnalyticsManager.logEvent("userRatingLater", null, fragment.getMainActivity())
        fragment.dismiss()
    }

    /**
     * Marks the prompt as rated before dismissing, so declining is recorded the same way as
     * approving.
     */
    private fun onDeclinedClicked(fragment: RateUsDialogFragment, view: View) {
        AnalyticsManager.logEvent("userRatingDeclined", null, fragment.getMainActivity())
        RatingPrompt.markAsRated()
        fragment.dismiss()
    }

    private fun onApprovedClicked(fragment: RateUsDialogFragment, dialog: Dialog, view: View) {
        AnalyticsManager.logEvent("userRatingApproved", null, fragment.getMainActivity())
        RatingPrompt.markAsRated()
        // Skipped when the fragment has no context, but the event and the rated mark are recorded
        // either way.
        fragment.context?.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(StringCallback.getRateUrl())
            )
        )
        dialog.dismiss()
    }

    /*
     * --------------------------------------------------
     * Lifecycle
     * --------------------------------------------------
     */

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style is set before the dialog is created, which reads it.
        setStyle(
            STYLE_NORMAL,
            R.style.GztFullscreenDialog
        )
        val dialog = super.onCreateDialog(savedInstanceState)

        val contentView = View.inflate(context, R.layout.fragment_rate_us_dialog, null)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(contentView)

        // Limit the container width relative to the screen.
        val dialogContainer = contentView.findViewById<FrameLayout>(ViewIds.dialogContainer)
        val layoutParams = dialogContainer.layoutParams
        val screenSize = getScreenSize()
        // Width is the smaller of 330dp and 92% of the screen. On a 1080px-wide screen the second
        // value is 993, so if 330dp converts to 990px then 990 is used. On a 720px screen, 662 is
        // used whenever 330dp converts to more than that.
        layoutParams.width = min(
            330.dpToPx(),
            (screenSize.width - screenSize.width * 0.08).toInt()
        )
        dialogContainer.layoutParams = layoutParams

        // Each listener passes this fragment and the clicked view, and approve also gets the
        // dialog so it can close it directly.
        contentView.findViewById<AppCompatButton>(ViewIds.laterButton).setOnClickListener {
            onLaterClicked(this, it)
        }

        contentView.findViewById<AppCompatButton>(ViewIds.declinedButton).setOnClickListener {
            onDeclinedClicked(this, it)
        }

        contentView.findViewById<AppCompatButton>(ViewIds.approvedButton).setOnClickListener {
            onApprovedClicked(this, dialog, it)
        }

        return dialog
    }

    /**
     * Logs the screen view on every resume.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsManager.logScreenView(
            "Rate Us Dialog",
            RateUsDialogFragment::class.java.simpleName,
            getMainActivity()
        )
    }

    /*
     * --------------------------------------------------
     * Helpers
     * --------------------------------------------------
     */

    fun clearCache() {
        cache.clear()
    }

    /**
     * Empties cache once the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
