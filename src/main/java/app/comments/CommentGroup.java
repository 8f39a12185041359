/*
 * Builds an expandable tree for one comment. The header row is a CommentItem, and each reply is
 * added as a nested CommentGroup one level deeper, labelled with the parent comment's username.
 */
package app.comments;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.xwray.groupie.ExpandableGroup;

public final class CommentGroup extends ExpandableGroup {

    private final Comment comment;

    public CommentGroup(Comment comment, int depth, String label, Function1<? super Comment, Unit> likeCallback, Function1<? super Comment, Unit> replyCallback) {
        // Passing true makes the group start expanded, so its replies show without a tap.
        super(new CommentItem(comment, depth, label, likeCallback, replyCallback), true);
        Intrinsics.checkNotNullParameter(comment, "comment");
        Intrinsics.checkNotNullParameter(likeCallback, "likeCallback");
        Intrinsics.checkNotNullParameter(replyCallback, "replyCallback");

        this.comment = comment;
        Iterator it = comment.getReplies().iterator();

        while (it.hasNext()) {
            Comment reply = (Comment)it.next();
            int nextDepth = depth + 1;
            // This recurses through the whole reply tree. A reply at depth d gets its own replies
            // at depth d + 1.
            this.add(new CommentGroup(reply, nextDepth, comment.getUsername(), likeCallback, replyCallback));
        }
    }

    public final Comment getComment() {
        return this.comment;
    }
}
