/*
 * Callback with a single method that takes no arguments and signals a refresh.
 */
package app.feed.sync;

public interface RefreshCallback {
    void onRefresh();
}
