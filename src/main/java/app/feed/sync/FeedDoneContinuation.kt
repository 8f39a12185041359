/*
 * Reports "0" to the callback at once and skips a null callback.
 */
package app.feed.sync

internal fun FeedDoneContinuation(callback: ResultCallback?) {
    callback?.onResult("0")
}
