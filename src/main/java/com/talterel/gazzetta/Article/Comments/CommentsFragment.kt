/*
 * Shows an article's comments in a full-height bottom sheet. onCreateDialog sizes the sheet, reads
 * the article from the arguments into the view model and schedules a first render. onStart expands
 * the sheet and asks ContentRepository for comments only when none are held. onCommentsLoaded
 * stores the list and count in the view model and redraws, while onResult patches the liked state
 * of one row. Liking, replying and writing all check AccountManager login at click time and show a
 * LoginFragment instead when no account is signed in.
 */
package com.talterel.gazzetta.Article.Comments

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.comments.Comment
import app.comments.CommentGroup
import app.comments.CommentItem
import app.navigation.ViewIds
import app.viewmodel.ArticleLiteViewModel
import app.feed.sync.AccountManager
import app.feed.sync.ConsentCallback
import app.feed.sync.ContentRepository
import app.feed.sync.ListPositionCallback
import app.ext.isLandscape
import app.ext.getLogTag
import app.ext.getMainActivity
import app.ext.getScreenSize
import app.ext.dpToPx
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talterel.gazzetta.Objects.ArticleLite
import com.talterel.gazzetta.R
import com.talterel.gazzetta.Settings.LoginFragment
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ext.mainActivity
import app.ext.logTag

/**
 * Bottom sheet that lists the comments of an article.
 */
class CommentsFragment :  BottomSheetDialogFragment(), ListPositionCallback, ConsentCallback {
    /**
     * Scoped to this fragment by ViewModelProvider(this), so the article and loaded comments kept
     * there outlive a configuration change, which lets fetchComments skip the repository when a
     * list is already held.
     */
    private val viewModelLazy = lazy { ViewModelProvider(this).get(ArticleLiteViewModel::class.java) }
    private val viewModel : ArticleLiteViewModel by viewModelLazy

    private lateinit var mBehavior: BottomSheetBehavior<View>
    /**
     * One adapter for the fragment's lifetime; populateComments clears and refills it on every
     * render and reattaches it to the RecyclerView.
     */
    private val commentAdapter = GroupAdapter()

    private fun likeComment(comment: Comment) {
        AnalyticsManager.logEvent("like_comment", bundleOf("article_id" to viewModel.article.itemId, "comment_id" to comment.commentId),mainActivity)
        // Passes this fragment so the repository can report back; onResult is the override taking
        // a comment and a liked flag that updates the shown row.
        ContentRepository.instance.toggleCommentLike(this, comment)
    }

    private fun onCloseClicked(view: View) {
        this.dismiss()
    }

    private fun onWriteCommentClicked(view: View) {
        val article = viewModel.article
        AnalyticsManager.logEvent("write_comment_clicked", bundleOf("article_id" to article.itemId),mainActivity)
        if (AccountManager.instance.isLoggedInAny()) {
            WriteCommentFragment.newInstance(article).show(parentFragmentManager, "writeComment")
        } else {
            showLoginDialog()
        }
    }

    companion object Factory {
        fun newInstance(article: ArticleLite): CommentsFragment {
            val fragment = CommentsFragment()
            // The "article" key must match the one onCreateDialog reads back, and bundleOf throws
            // IllegalArgumentException if ArticleLite is not a type a Bundle can hold.
            fragment.arguments = bundleOf("article" to article)
            return fragment
        }
    }

    private fun fetchComments(force: Boolean = false) {
        // Show progress indicator
        if (force || viewModel.comments.isEmpty()) {
            // On a first open the list is empty, so the spinner shows and the repository is asked;
            // with comments already held the spinner is hidden and the list drawn by
            // onCreateDialog stands.
            dialog?.findViewById<ProgressBar>(ViewIds.progressComments)?.visibility = View.VISIBLE

            // Fetch comments from repository
            ContentRepository.instance.fetchComments(this,viewModel.article.itemId)
        } else {
            dialog?.findViewById<ProgressBar>(ViewIds.progressComments)?.visibility = View.GONE
        }

    }

    private fun updateCommentsVisibility() {
        // If we're not allowed to comment, let the user know
        if (!viewModel.article.commentsEnabled) {
            // Disabled comments take priority over an empty list: the shared no-comments label is
            // reworded and the write button is disabled and removed, repeating what onCreateDialog
            // did at inflation.
            dialog?.findViewById<TextView>(ViewIds.textNoComments)?.text =
                getString(R.string.comments_disabled)
            dialog?.findViewById<TextView>(ViewIds.textNoComments)?.visibility = View.VISIBLE
            dialog?.findViewById<AppCompatButton>(ViewIds.buttonWriteComment)?.isEnabled = false
            dialog?.findViewById<AppCompatButton>(ViewIds.buttonWriteComment)?.visibility = View.GONE
        }
        // If we have no comments, show no comments text
        else if (viewModel.comments.isEmpty()) {
            // Neither branch hides the label, so when comments exist it keeps the visibility it
            // was inflated with.
            dialog?.findViewById<TextView>(ViewIds.textNoComments)?.visibility = View.VISIBLE
        }
    }

    private fun showCommentCount() {
        val summaryText = resources.getString(R.string.comments_title)
        // The comment count from onCommentsLoaded is kept in scrollPosition; with a count of 12
        // the header shows comments_title with 12 substituted.
        val countText = String.format(summaryText, viewModel.scrollPosition)
        dialog?.findViewById<TextView>(ViewIds.textCommentCount)?.text = countText
    }

    private fun populateComments() {
        showCommentCount()
        // Both handlers are shared by every CommentGroup built below and check login when clicked,
        // not when rendered.
        val likeFunction = { comment: Comment ->
            if (AccountManager.instance.isLoggedInAny()) {
                likeComment(comment)
            } else {
                showLoginDialog()
            }
        }
        val replyFunction = { comment: Comment ->
            AnalyticsManager.logEvent("reply_to_comment", bundleOf("article_id" to viewModel.article.itemId, "reply_id" to comment.commentId),mainActivity)
            if (AccountManager.instance.isLoggedInAny()) {
                WriteCommentFragment.newInstance(viewModel.article, comment).show(parentFragmentManager, "writeComment")
            } else {
                showLoginDialog()
            }
        }
        // Clearing first keeps repeated renders, the delayed one from onCreateDialog and the one
        // from onCommentsLoaded, from duplicating rows.
        commentAdapter.clear()
        if (viewModel.comments.isNotEmpty()) {
            commentAdapter.addAll(viewModel.comments.map { comment ->
                CommentGroup(
                    comment,
                    0,
                    null,
                    likeFunction,
                    replyFunction
                )
            })
        }

        // If the dialog has no such RecyclerView the adapter is filled but never attached.
        dialog?.findViewById<RecyclerView>(ViewIds.recyclerComments)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = commentAdapter
        }
    }

    override fun onResult(comment: Comment, liked: Boolean) {
        // Optimistically update in-memory state
        viewModel.comments.find { it.commentId == comment.commentId }?.let {
            it.isLiked = liked
            it.likeCount = it.likeCount
        }

        // Also update the UI state to ensure it matches
        GlobalScope.launch(Dispatchers.Main) {
            // Walks adapter positions and stops at the first row of either item type whose comment
            // id matches; a row with 4 likes shows 5 when liked is true or 3 when false, and
            // notifyItemChanged rebinds only that row.
            for (i in 0 until commentAdapter.itemCount) {
                val item: Any = commentAdapter.getItem(i)
                if (item is CommentGroup && item.comment.commentId == comment.commentId) {
                    item.comment.isLiked = liked
                    item.comment.likeCount += if (liked) 1 else -1
                    commentAdapter.notifyItemChanged(i)
                    break
                } else if (item is CommentItem && item.comment.commentId == comment.commentId) {
                    item.comment.isLiked = liked
                    item.comment.likeCount += if (liked) 1 else -1
                    commentAdapter.notifyItemChanged(i)
                    break
                }

            }
        }
    }
    // Override to make it full screen
    override fun onStart() {
        super.onStart()

        // mBehavior is assigned in onCreateDialog, which runs before onStart, so the lateinit
        // field is set by now.
        // Expanding opens the sheet at the full height chosen in onCreateDialog instead of the
        // peek height.
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Fetch comments
        fetchComments()

        // Track screenview
        AnalyticsManager.logScreenView("Comments", javaClass.simpleName,mainActivity)
    }

    override fun onCommentsLoaded(comments: List<Comment>, commentCount: Int) {
        // The list and count are stored before the launch so the main-thread block reads the new
        // values; the redraw is launched on Dispatchers.Main so view changes run on the main
        // thread.
        viewModel.comments = comments
        viewModel.scrollPosition = commentCount

        GlobalScope.launch(Dispatchers.Main) {
            try {
                // Hide progress indicator
                dialog?.findViewById<ProgressBar>(ViewIds.progressComments)?.visibility = View.GONE

                // Check for visibility
                updateCommentsVisibility()

                // Runs after updateCommentsVisibility, so the header count and rows reflect the
                // list just stored.
                populateComments()
            } catch (e: Exception) {
                Log.e(logTag, "onCreateDialog: ", e)
            }
        }
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // BottomSheetDialog wraps this view in its own sheet container, which is the parent used
        // for the behavior below.
        val contentView = View.inflate(context, R.layout.fragment_comments, null)
        dialog.setContentView(contentView)

        // Update height depending on orientation
        val layoutComments = contentView.findViewById<ConstraintLayout>(ViewIds.layoutComments)
        var params = layoutComments.layoutParams

        if (isLandscape()) {
            // Landscape leaves a 20dp gap above the sheet and portrait 70dp; on a 2000px-tall
            // screen where 70.dpToPx() is 140, the portrait sheet is 1860px tall.
            params.height = getScreenSize().height - 20.dpToPx()
        } else {
            params.height = getScreenSize().height - 70.dpToPx()
        }

        layoutComments.layoutParams = params

        // Must follow setContentView: before it the view has no parent and the cast throws.
        mBehavior = BottomSheetBehavior.from(contentView.parent as View)

        // Close button
        contentView.findViewById<ImageButton>(ViewIds.buttonClose).setOnClickListener { onCloseClicked(it) }

        // Get the argument
        arguments?.let {
            // Must run before the title, date and author are read from viewModel.article just
            // below.
            viewModel.article = it.get("article") as ArticleLite
        }

        // Populate article + summary
        contentView.findViewById<TextView>(ViewIds.textTitle).text = viewModel.article.title
        contentView.findViewById<TextView>(ViewIds.textDate).text = viewModel.article.humanReadableDate
        contentView.findViewById<TextView>(ViewIds.textAuthor).text = viewModel.article.author
        if (!viewModel.article.commentsEnabled) {
            contentView.findViewById<androidx.appcompat.widget.AppCompatButton>(ViewIds.buttonWriteComment).isEnabled = false
            contentView.findViewById<androidx.appcompat.widget.AppCompatButton>(ViewIds.buttonWriteComment).visibility = View.GONE
        }

        // Post comment button
        contentView.findViewById<androidx.appcompat.widget.AppCompatButton>(ViewIds.buttonWriteComment).setOnClickListener { onWriteCommentClicked(it) }

        GlobalScope.launch(Dispatchers.Main) {
            // The first render waits 200ms and draws whatever the view model holds, empty on a
            // first open and the retained list after recreation; exceptions are logged, not
            // rethrown.
            delay(200)
            try {
                populateComments()
            } catch (e: Exception) {
                Log.e(logTag, "onCreateDialog: ", e)
            }
        }

        // Back presses and outside taps no longer dismiss the sheet, so the close button is the
        // way out.
        isCancelable = false
        return dialog
    }

    private fun showLoginDialog() {
        val dialog = LoginFragment()
        // Shown on parentFragmentManager, alongside this sheet rather than inside it.
        dialog.show(parentFragmentManager, "login")
    }
}
