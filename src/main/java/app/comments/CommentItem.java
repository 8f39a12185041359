package app.comments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import bj.m_2;
import bj.o_2;

import com.talterel.gazzetta.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.navigation.ViewIds;

import app.ext.ExtensionsKt;

import uh.b_2;
import uh.c_2;

/**
 * One comment row. Depth sets the indentation, and a tap on the row toggles the expandable group
 * handed in through a().
 */
public final class CommentItem extends vh.a_2 implements c_2 {

    private final Comment comment;
    private final int depth;
    private final String label;
    private final Function1 likeCallback;
    private final Function1 replyCallback;
    /**
     * Assigned only in a(). The toggle and icon paths both read it.
     */
    private b_2 expandableGroup;

    public CommentItem(Comment comment,
                       int depth,
                       String label,
                       Function1<? super Comment, Unit> likeCallback,
                       Function1<? super Comment, Unit> replyCallback) {
        super();
        m_2.g(comment, "comment");
        m_2.g(likeCallback, "likeCallback");
        m_2.g(replyCallback, "replyCallback");

        this.comment = comment;
        this.depth = depth;
        this.label = label;
        this.likeCallback = likeCallback;
        this.replyCallback = replyCallback;
    }

    private static final void onLikeClicked(CommentItem commentItem, View view) {
        commentItem.likeCallback.invoke(commentItem.comment);
    }

    private static final void onReplyClicked(CommentItem commentItem, View view) {
        commentItem.replyCallback.invoke(commentItem.comment);
    }

    private static final void onToggleClicked(CommentItem this$0, Function0 setExpandedIcon, View view) {
        m_2.g(this$0, "this$0");
        m_2.g(setExpandedIcon, "$setExpandedIcon");

        b_2 expandableGroup = this$0.expandableGroup;

        if (expandableGroup == null) {
            m_2.x("expandableGroup");
            expandableGroup = null;
        }

        expandableGroup.z();
        setExpandedIcon.invoke();
    }

    /**
     * Stores the group that this row toggles.
     */
    public void a(b_2 expandableGroup) {
        m_2.g(expandableGroup, "onToggleListener");
        this.expandableGroup = expandableGroup;
    }

    public void bindViewHolder(vh.b_2 viewHolder, int position) {
        m_2.g(viewHolder, "viewHolder");

        // Flips the expand icon to match the group's expanded state
        final class ExpandIconUpdater extends o_2 implements Function0 {
            ExpandIconUpdater() {
                super(0);
            }

            @Override
            public Object invoke() {
                updateIcon();
                return Unit.INSTANCE;
            }

            void updateIcon() {
                View v;
                b_2 expandableGroup;
                expandableGroup = CommentItem.this.expandableGroup;

                if (expandableGroup == null) {
                    m_2.x("expandableGroup");
                    expandableGroup = null;
                }
                // A scaleY of -1 mirrors the icon vertically, and 1 restores it. Both branches set
                // the value, so no earlier state stays.
                if (expandableGroup.y()) {
                    v = viewHolder.S();
                    ((ImageView) v.findViewById(ViewIds.expandIcon)).setScaleY(-1.0f);
                } else {
                    v = viewHolder.S();
                    ((ImageView) v.findViewById(ViewIds.expandIcon)).setScaleY(1.0f);
                }
            }
        }

        View v;
        Function0 setExpandedIcon = new ExpandIconUpdater();
        v = viewHolder.S();
        ((TextView) v.findViewById(ViewIds.usernameText)).setText(comment.getUsername());
        v = viewHolder.S();
        ((TextView) v.findViewById(ViewIds.commentText)).setText(comment.getText());
        v = viewHolder.S();
        ((TextView) v.findViewById(ViewIds.dateText)).setText(ExtensionsKt.formatDateTime(comment.getDate()));
        v = viewHolder.S();
        ((TextView) v.findViewById(ViewIds.likesText)).setText(comment.getLikeCount() + " like" + (comment.getLikeCount() != 1 ? "s" : ""));
        // Each branch sets the drawable explicitly, so nothing from a previous bind of this view
        // remains.
        if (comment.isLiked()) {
            v = viewHolder.S();
            ((AppCompatButton) v.findViewById(ViewIds.likeButton)).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(viewHolder.S().getContext(), R.drawable.ic_like_pressed), null, null, null);
        } else {
            v = viewHolder.S();
            ((AppCompatButton) v.findViewById(ViewIds.likeButton)).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(viewHolder.S().getContext(), R.drawable.ic_like), null, null, null);
        }
        // Visibility 0 is VISIBLE and 8 is GONE. The icon is synced to the group state only when
        // it is shown.
        if (comment.hasReplies()) {
            v = viewHolder.S();
            ((ImageView) v.findViewById(ViewIds.expandIcon)).setVisibility(0);
            setExpandedIcon.invoke();
        } else {
            v = viewHolder.S();
            ((ImageView) v.findViewById(ViewIds.expandIcon)).setVisibility(8);
        }
        // Top-level rows hide the indent and the reply icon. INVISIBLE (4) keeps the space of the
        // two reply texts in the layout, while GONE (8) drops it.
        if (depth == 0) {
            v = viewHolder.S();
            v.findViewById(ViewIds.indentView).setVisibility(8);
            v = viewHolder.S();
            ((ImageView) v.findViewById(ViewIds.replyIcon)).setVisibility(8);
            v = viewHolder.S();
            ((TextView) v.findViewById(ViewIds.replyToText)).setVisibility(4);
            v = viewHolder.S();
            ((TextView) v.findViewById(ViewIds.replyingToLabel)).setVisibility(4);
        } else {
            v = viewHolder.S();
            v.findViewById(ViewIds.indentView).setVisibility(0);
            // Indentation stops growing at depth 5: depth 3 gives 48 dp, and depth 8 gives 80 dp.
            int leftPadding = Math.min(depth, 5) * ExtensionsKt.dpToPx(16);
            v = viewHolder.S();
            ViewGroup.LayoutParams layoutParams;
            layoutParams = v.findViewById(ViewIds.indentView).getLayoutParams();
            // Only ConstraintLayout params get the margin here; with other params the indent
            // margin is left unchanged.
            if (!(layoutParams instanceof ConstraintLayout.LayoutParams)) {
                layoutParams = null;
            }
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) layoutParams;
            if (layoutParams2 != null) {
                layoutParams2.setMarginStart(leftPadding);
            }
            v = viewHolder.S();
            ((ImageView) v.findViewById(ViewIds.replyIcon)).setVisibility(0);
            v = viewHolder.S();
            ((TextView) v.findViewById(ViewIds.replyToText)).setVisibility(0);
            // For nested rows, CommentGroup passes the parent's username as label.
            v = viewHolder.S();
            ((TextView) v.findViewById(ViewIds.replyToText)).setText(label);
            v = viewHolder.S();
            ((TextView) v.findViewById(ViewIds.replyingToLabel)).setVisibility(0);
        }

        // Listeners are set again on every bind, so they refer to the item currently bound.
        v = viewHolder.S();
        ((AppCompatButton) v.findViewById(ViewIds.likeButton)).setOnClickListener(v1 -> onLikeClicked(this, v1));

        v = viewHolder.S();
        ((AppCompatButton) v.findViewById(ViewIds.replyButton)).setOnClickListener(v1 -> onReplyClicked(this, v1));

        // Toggles the group first, then updates the icon to the new state.
        viewHolder.a.setOnClickListener(v1 -> onToggleClicked(this, setExpandedIcon, v1));
    }

    @Override
    public void c(uh.l_2 item, int position) {
        // Forwards to bindViewHolder; the cast requires item to be a vh.b_2.
        bindViewHolder((vh.b_2) item, position);
    }

    @Override
    public int j() {
        // This layout must contain every ViewIds view looked up in bindViewHolder.
        return R.layout.comment_item;
    }
    public final Comment getComment() {
        return this.comment;
    }
}
