/*
 * Reports a result for a comment together with a liked flag.
 */
package app.feed.sync;

import app.comments.Comment;

public interface ConsentCallback {
    void onResult(Comment comment, boolean liked);
}
