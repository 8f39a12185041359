package app.comments;

import bj.m_2;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import uh.b_2;

public final class CommentGroup extends b_2 {

    private final Comment comment;

    public CommentGroup(Comment comment, int depth, String label, Function1<? super Comment, Unit> likeCallback, Function1<? super Comment, Unit> replyCallback) {
        super(new CommentItem(comment, depth, label, likeCallback, replyCallback), true);
        m_2.g(comment, "comment");
        m_2.g(likeCallback, "likeCallback");
        m_2.g(replyCallback, "replyCallback");

        this.comment = comment;
        // Each reply becomes a nested group one level deeper, labelled with this comment's
        // username. Nesting depth follows the reply tree, while CommentItem caps the indentation.
        Iterator it = comment.getReplies().iterator();

        while (it.hasNext()) {
            Comment reply = (Comment)it.next();
            int nextDepth = depth + 1;
            this.j(new CommentGroup(reply, nextDepth, comment.getUsername(), likeCallback, replyCallback));
        }
    }

    public final Comment getComment() {
        return this.comment;
    }
}
