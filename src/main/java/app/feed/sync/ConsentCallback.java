package app.feed.sync;

import app.comments.Comment;

public interface ConsentCallback {
    void onComment(Comment comment, boolean parentExists);
}
