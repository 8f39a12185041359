package app.feed.sync;

import app.comments.Comment;

public interface ConsentCallback {
    void updateLikeState(Comment comment, boolean liked);
}
