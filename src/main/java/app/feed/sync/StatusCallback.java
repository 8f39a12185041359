package app.feed.sync;

public interface StatusCallback { void onCommentResult(boolean isError, String message); }
