package app.feed.sync;

import app.comments.Comment;

public interface CommentLikeCallback {
    void onResult(Comment comment, boolean liked);
}
