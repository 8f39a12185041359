/*
 * Delivers the loaded comments together with an integer count in one call.
 */
package app.feed.sync;

import java.util.List;

import app.comments.Comment;

public interface ListPositionCallback { void onCommentsLoaded(List<Comment> items, int count); }
