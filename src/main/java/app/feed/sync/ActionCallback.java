/*
 * Callback with two outcomes: a selected string, or a cancellation.
 */
package app.feed.sync;

public interface ActionCallback {
    void onCancel();

    void onSelect(String str);
}
