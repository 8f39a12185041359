/*
 * Reports an outcome as a success flag together with a message string.
 */
package app.feed.sync;

public interface StatusCallback { void onStatus(boolean success, String message); }
