/*
 * Callback that receives one String result through its single onResult method.
 */
package app.feed.sync;

public interface ResultCallback {
    void onResult(String str);
}
