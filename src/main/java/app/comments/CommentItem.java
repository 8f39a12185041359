/*
 * Binds one Comment to the comment_item layout and passes taps on its like and reply buttons to
 * callbacks supplied from outside, handing each callback the comment. Row taps go through
 * onToggleClicked, which toggles the group first and then re-syncs the arrow through the same
 * ExpandIconUpdater that bindViewHolder uses. bindViewHolder writes both branches of every
 * visibility choice on each call, so a reused view never keeps state left over from another
 * comment. setExpandableGroup must run before any bind that shows the arrow and before the first
 * toggle, or those paths throw.
 */
package app.comments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.talterel.gazzetta.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.navigation.ViewIds;

import app.ext.ExtensionsKt;

import com.xwray.groupie.ExpandableGroup;
import com.xwray.groupie.ExpandableItem;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

/**
 * One comment row. Depth sets the indentation, and a tap on the row toggles the expandable group
 * handed in through setExpandableGroup().
 */
public final class CommentItem extends Item implements ExpandableItem {

    private final Comment comment;
    private final int depth;
    /**
     * Username of the parent comment. It is written to the view only when depth is above zero.
     */
    private final String label;
    /**
     * Both callbacks receive this item's comment, and their return values are ignored.
     */
    private final Function1 likeCallback;
    private final Function1 replyCallback;
    /**
     * Assigned only in setExpandableGroup(). The toggle and icon paths both read it.
     */
    private ExpandableGroup expandableGroup;

    public CommentItem(Comment comment,
                       int depth,
                       String label,
                       Function1<? super Comment, Unit> likeCallback,
                       Function1<? super Comment, Unit> replyCallback) {
        super();
        Intrinsics.checkNotNullParameter(comment, "comment");
        Intrinsics.checkNotNullParameter(likeCallback, "likeCallback");
        Intrinsics.checkNotNullParameter(replyCallback, "replyCallback");

        this.comment = comment;
        this.depth = depth;
        this.label = label;
        this.likeCallback = likeCallback;
        this.replyCallback = replyCallback;
    }

    /**
     * Passes this row's comment to the like callback; the clicked view is not used.
     */
    private static final void onLikeClicked(CommentItem commentItem, View view) {
        commentItem.likeCallback.invoke(commentItem.comment);
    }

    private static final void onReplyClicked(CommentItem commentItem, View view) {
        commentItem.replyCallback.invoke(commentItem.comment);
    }

    /**
     * The row click listener calls this handler, and setExpandedIcon is the updater built in the
     * same bind call.
     */
    private static final void onToggleClicked(CommentItem commentItem, Function0 setExpandedIcon, View view) {
        Intrinsics.checkNotNullParameter(commentItem, "this$0");
        Intrinsics.checkNotNullParameter(setExpandedIcon, "$setExpandedIcon");

        ExpandableGroup expandableGroup = commentItem.expandableGroup;

        // throwUninitializedPropertyAccessException always throws, so the assignment after it is
        // never reached and a click on a row with no group ends in that exception.
        if (expandableGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("expandableGroup");
            expandableGroup = null;
        }

        // The group is toggled before the icon is updated, so the arrow reads the new expanded
        // state.
        expandableGroup.onToggleExpanded();
        setExpandedIcon.invoke();
    }

    /**
     * Groupie's ExpandableGroup constructor makes this call with itself when CommentGroup passes
     * this item to super.
     */
    public void setExpandableGroup(ExpandableGroup expandableGroup) {
        Intrinsics.checkNotNullParameter(expandableGroup, "onToggleListener");
        this.expandableGroup = expandableGroup;
    }

    public void bindViewHolder(GroupieViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");

        // Flips the expand icon to match the group's expanded state
        final class ExpandIconUpdater extends Lambda implements Function0 {
            ExpandIconUpdater() {
                super(0);
            }

            @Override
            public Object invoke() {
                updateIcon();
                return Unit.INSTANCE;
            }

            /**
             * A scaleY of -1 turns the arrow upside down while the group is expanded, and 1
             * restores it.
             */
            void updateIcon() {
                View v;
                ExpandableGroup expandableGroup;
                expandableGroup = CommentItem.this.expandableGroup;

                // Same missing-group check as in onToggleClicked: the call throws and the
                // assignment is never reached.
                if (expandableGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("expandableGroup");
                    expandableGroup = null;
                }
                if (expandableGroup.isExpanded()) {
                    v = viewHolder.getContainerView();
                    ((ImageView) v.findViewById(ViewIds.expandIcon)).setScaleY(-1.0f);
                } else {
                    v = viewHolder.getContainerView();
                    ((ImageView) v.findViewById(ViewIds.expandIcon)).setScaleY(1.0f);
                }
            }
        }

        View v;
        // Created once per bind and shared by the arrow sync below and the row click listener, so
        // both act on this bind's view holder.
        Function0 setExpandedIcon = new ExpandIconUpdater();
        v = viewHolder.getContainerView();
        ((TextView) v.findViewById(ViewIds.usernameText)).setText(comment.getUsername());
        v = viewHolder.getContainerView();
        ((TextView) v.findViewById(ViewIds.commentText)).setText(comment.getText());
        v = viewHolder.getContainerView();
        ((TextView) v.findViewById(ViewIds.dateText)).setText(ExtensionsKt.formatRelativeTime(comment.getDate()));
        // The word is pluralised by count: 0 gives "0 likes", 1 gives "1 like" and 2 gives "2
        // likes".
        v = viewHolder.getContainerView();
        ((TextView) v.findViewById(ViewIds.likesText)).setText(comment.getLikeCount() + " like" + (comment.getLikeCount() != 1 ? "s" : ""));
        // A liked comment gets the pressed like drawable in the start slot, and the other three
        // drawable slots are cleared.
        if (comment.isLiked()) {
            v = viewHolder.getContainerView();
            ((AppCompatButton) v.findViewById(ViewIds.likeButton)).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(viewHolder.getContainerView().getContext(), R.drawable.ic_like_pressed), null, null, null);
        } else {
            v = viewHolder.getContainerView();
            ((AppCompatButton) v.findViewById(ViewIds.likeButton)).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(viewHolder.getContainerView().getContext(), R.drawable.ic_like), null, null, null);
        }
        // The icon is synced to the group state only when it is shown.
        if (comment.hasReplies()) {
            v = viewHolder.getContainerView();
            ((ImageView) v.findViewById(ViewIds.expandIcon)).setVisibility(View.VISIBLE);
            setExpandedIcon.invoke();
        } else {
            v = viewHolder.getContainerView();
            ((ImageView) v.findViewById(ViewIds.expandIcon)).setVisibility(View.GONE);
        }
        // Top-level rows hide the indent and the reply icon. INVISIBLE keeps the space of the
        // two reply texts in the layout, while GONE drops it.
        if (depth == 0) {
            v = viewHolder.getContainerView();
            v.findViewById(ViewIds.indentView).setVisibility(View.GONE);
            v = viewHolder.getContainerView();
            ((ImageView) v.findViewById(ViewIds.replyIcon)).setVisibility(View.GONE);
            v = viewHolder.getContainerView();
            ((TextView) v.findViewById(ViewIds.replyToText)).setVisibility(View.INVISIBLE);
            v = viewHolder.getContainerView();
            ((TextView) v.findViewById(ViewIds.replyingToLabel)).setVisibility(View.INVISIBLE);
        } else {
            v = viewHolder.getContainerView();
            v.findViewById(ViewIds.indentView).setVisibility(View.VISIBLE);
            // The indent grows by dpToPx(16) per level and is capped at five levels. Depth 2 gives
            // 2 * dpToPx(16), while depth 7 gives 5 * dpToPx(16).
            int leftPadding = Math.min(depth, 5) * ExtensionsKt.dpToPx(16);
            v = viewHolder.getContainerView();
            ViewGroup.LayoutParams layoutParams;
            layoutParams = v.findViewById(ViewIds.indentView).getLayoutParams();
            // If the indent view's parent is not a ConstraintLayout, the params become null and
            // the margin is left as it was.
            if (!(layoutParams instanceof ConstraintLayout.LayoutParams)) {
                layoutParams = null;
            }
            ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
            if (constraintLayoutParams != null) {
                constraintLayoutParams.setMarginStart(leftPadding);
            }
            v = viewHolder.getContainerView();
            ((ImageView) v.findViewById(ViewIds.replyIcon)).setVisibility(View.VISIBLE);
            v = viewHolder.getContainerView();
            ((TextView) v.findViewById(ViewIds.replyToText)).setVisibility(View.VISIBLE);
            // label is written only for replies; top-level rows hide this text instead.
            v = viewHolder.getContainerView();
            ((TextView) v.findViewById(ViewIds.replyToText)).setText(label);
            v = viewHolder.getContainerView();
            ((TextView) v.findViewById(ViewIds.replyingToLabel)).setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind and capture this item, so a recycled view always
        // reports the comment it now shows.
        v = viewHolder.getContainerView();
        ((AppCompatButton) v.findViewById(ViewIds.likeButton)).setOnClickListener(v1 -> onLikeClicked(this, v1));

        v = viewHolder.getContainerView();
        ((AppCompatButton) v.findViewById(ViewIds.replyButton)).setOnClickListener(v1 -> onReplyClicked(this, v1));

        // Set on itemView, the row's root view; the like and reply buttons keep their own
        // listeners set above.
        viewHolder.itemView.setOnClickListener(v1 -> onToggleClicked(this, setExpandedIcon, v1));
    }

    @Override
    public void bind(GroupieViewHolder item, int position) {
        // Forwards to bindViewHolder.
        bindViewHolder(item, position);
    }

    /**
     * Groupie inflates this layout for each row of this item type.
     */
    @Override
    public int getLayout() {
        return R.layout.comment_item;
    }
    public final Comment getComment() {
        return this.comment;
    }
}
