/*
 * Shows a bottom sheet where the user writes a comment on an article, or a reply to an existing
 * comment, and sends it. newInstance packs the article and optional reply target into arguments,
 * and onCreateDialog unpacks them, builds the layout and wires the buttons. Sending checks the
 * length, logs an analytics event, starts the post through ContentRepository with this fragment as
 * the callback, and shows a spinner. onStatus then receives the outcome, restores the input, and
 * either reports the error or thanks the user and closes the sheet.
 */
package com.talterel.gazzetta.Article.Comments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.MultiAutoCompleteTextView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talterel.gazzetta.R
import com.talterel.gazzetta.Objects.ArticleLite
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager

import app.comments.Comment
import app.navigation.ViewIds
import app.ext.DialogUtils
import app.ext.dpToPx
import app.ext.getMainActivity
import app.ext.getScreenSize
import app.ext.hideKeyboard
import app.ext.isLandscape
import app.feed.sync.AccountManager
import app.feed.sync.ContentRepository
import app.feed.sync.StatusCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WriteCommentFragment : BottomSheetDialogFragment(), StatusCallback {

    /**
     * Set from the arguments in onCreateDialog, so the fragment must be built through newInstance;
     * otherwise reading article.title throws an uninitialized-property error.
     */
    lateinit var article: ArticleLite
    /**
     * When null, the reply preview is hidden and the comment is posted top-level.
     */
    private var replyToComment: Comment? = null
    private lateinit var mBehavior: BottomSheetBehavior<*>

    companion object {
        // The reply key is always put in the bundle, even as null, and the safe cast in
        // onCreateDialog reads a null back as no reply.
        fun newInstance(article: ArticleLite, replyToComment: Comment? = null): WriteCommentFragment {
            return WriteCommentFragment().apply {
                setArguments(
                    bundleOf("article" to article,
                        "replyToComment" to replyToComment)
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onCreateDialog runs before onStart and assigns mBehavior, so it is ready here, and the
        // sheet opens fully expanded rather than peeking.
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // After setContentView, contentView's parent is the sheet container that
        // BottomSheetBehavior.from needs later.
        val contentView = View.inflate(context, R.layout.fragment_write_comment, null)
        dialog.setContentView(contentView)

        val parent = contentView.findViewById<CoordinatorLayout>(ViewIds.sheetContainer)
        val layoutParams = parent.layoutParams
        // The sheet height is the screen height minus a margin, 20 dp in landscape and 70 dp in
        // portrait; for example, if dpToPx(70) gives 210 on a 2000 px tall screen, the height is
        // 1790 px.
        if (isLandscape()) {
            layoutParams.height = getScreenSize().height - dpToPx(20)
        } else {
            layoutParams.height = getScreenSize().height - dpToPx(70)
        }
        parent.layoutParams = layoutParams

        arguments?.let {
            article = it.get("article") as ArticleLite
            replyToComment = it.get("replyToComment") as? Comment
        }

        // The behavior sits on the sheet container, not on the inflated layout, which is why the
        // parent is used.
        mBehavior = BottomSheetBehavior.from(contentView.parent as View)
        mBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            // Keep the sheet expanded instead of letting the user drag it down
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        contentView.findViewById<AppCompatButton>(ViewIds.cancelButton).setOnClickListener {
            onCancelClicked(contentView, this, it)
        }

        contentView.findViewById<AppCompatButton>(ViewIds.sendButton).setOnClickListener {
            onSendClicked(contentView, this, it)
        }

        val articleTitle = contentView.findViewById<TextView>(ViewIds.articleTitle)
        articleTitle.text = article.title

        replyToComment?.let {
            contentView.findViewById<TextView>(ViewIds.replyText).text = it.text
            contentView.findViewById<TextView>(ViewIds.replyUsername).text = it.username
        } ?: run {
            contentView.findViewById<LinearLayout>(ViewIds.replyLayout).visibility = View.GONE
        }

        // Records a screen view each time the dialog is created.
        AnalyticsManager.logScreenView("write_comment", WriteCommentFragment::class.java.simpleName, getMainActivity())

        // With this false, back presses and touches outside do not close the sheet, so it closes
        // only through the buttons or dismiss.
        isCancelable = false

        return dialog
    }

    private fun onCancelClicked(view: View, fragment: WriteCommentFragment , button: View) {
        val commentInput = view.findViewById<MultiAutoCompleteTextView>(ViewIds.commentInput)
        // Only text of 10 or more characters asks for confirmation before it is thrown away; with
        // 9 characters or fewer, the sheet closes at once.
        if (commentInput.text.length >= 10 && fragment.context != null) {
            fragment.context?.let { context ->
                val alertDialog = AlertDialog.Builder(context).apply {
                    setTitle("Απόριψη Σχολίου")
                    setMessage("Το σχόλιο δεν έχει αποθηκευτεί.\nΘέλετε να προχωρήσετε;")
                    setPositiveButton(android.R.string.yes,
                        { dialog, which -> onDiscardConfirmed(fragment, dialog, which) })
                    setNegativeButton(android.R.string.no,
                        { dialog, which -> onDiscardCancelled(dialog, which) })
                }
                alertDialog.show()
            }
        }
        else {
            fragment.dismiss()
        }
    }

    private fun onDiscardConfirmed(fragment: WriteCommentFragment, dialog: DialogInterface, which: Int) {
        fragment.dismiss()
    }

    private fun onDiscardCancelled(dialog: DialogInterface, which: Int) {
        // Cancelling closes only the confirmation alert, and the sheet and its text stay as they
        // were.
        dialog.cancel()
    }

    private fun onSendClicked(view: View, fragment: WriteCommentFragment, button: View) {
        // The keyboard is hidden before sending, so the spinner and any snackbar are not covered.
        hideKeyboard(view)
        fragment.submitComment()
    }

    private fun submitComment() {

        val dialog = getDialog()
        val userCommentTextView = dialog?.findViewById<MultiAutoCompleteTextView>(R.id.userCommentTextView)
        val comment = userCommentTextView?.text.toString()

        // The length is checked after trimming, so "   hello   " counts as 5 characters and is
        // rejected, and a snackbar is shown instead of posting.
        if (comment.trim().isEmpty() || comment.trim().length < 10 ) {
            val message = getString(R.string.comment_length_error)
           showSnackbar(message)
            return
        }

        // The logged comment_length is the untrimmed length, so surrounding spaces count here but
        // not in the check above.
        AnalyticsManager.logEvent("write_comment",
            bundleOf(
                "article_id" to article.itemId,
                "comment_length" to comment.length,
                "login_type" to AccountManager.instance.getLoginType(),
                "username" to AccountManager.instance.getUsername(),
            ),
            getMainActivity()
        )

        // The result arrives through onStatus, because this fragment is passed as the
        // StatusCallback. A null reply id posts a top-level comment.
        ContentRepository.postComment(this, comment, article.itemId, article.title, replyToComment?.commentId)

        // The spinner stays visible and the input stays disabled until onStatus reverses
        // both, on error or success.
        val progressBar = dialog?.findViewById<ProgressBar>(R.id.commentProgressBar)
        progressBar?.visibility = View.VISIBLE
        userCommentTextView?.isEnabled = false
    }

    /**
     * Nothing is shown if the dialog or its root layout cannot be found.
     */
    private fun showSnackbar(message: String) {
        val dialog = getDialog()
        dialog?.findViewById<CoordinatorLayout>(R.id.commentsRootLayout)?.let { layout ->
            DialogUtils.showSnackbar(layout, message)
        }
    }

    override fun onStatus(isError: Boolean, message: String) {

        // onStatus may be called off the main thread, so the view changes are posted to
        // Dispatchers.Main.
        GlobalScope.launch(Dispatchers.Main) {
            val progressBar = dialog?.findViewById<ProgressBar>(R.id.commentProgressBar)
            progressBar?.visibility = View.GONE
            val commentTextBox = dialog?.findViewById<MultiAutoCompleteTextView>(R.id.userCommentTextView)
            commentTextBox?.isEnabled = true

            // Only on error does the user keep the sheet, with the text re-enabled, so they can
            // edit and send again.
            if (isError) {
                DialogUtils.showAlertDialog(context, "Παρουσιάστηκε Σφάλμα", message)

                AnalyticsManager.logEvent("write_comment_error",
                    bundleOf(
                        "article_id" to article.itemId,
                        "login_type" to AccountManager.instance.getLoginType(),
                        "username" to AccountManager.instance.getUsername(),
                        "error" to isError,
                    ),
                    getMainActivity()
                )

            } else {

                // The thank-you alert and the closing happen only if the root layout is still
                // found in the dialog.
                val dialog = getDialog()
                dialog?.findViewById<CoordinatorLayout>(R.id.commentsRootLayout)?.let {

                    DialogUtils.showAlertDialog(context, "Ευχαριστούμε για το σχόλιο!", message)

                    // Close the sheet shortly after a successful post; in the background it closes
                    // once the screen is resumed, and a sheet already gone cancels it.
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(1000)
                        // withResumed suspends until the fragment is resumed, and lifecycleScope
                        // is cancelled when the fragment is destroyed, so dismiss runs at most
                        // once.
                        withResumed { this@WriteCommentFragment.dismiss() }
                    }
                }
            }
        }
    }
}
