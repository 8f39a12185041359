/*
 * Suspends one second, then reports "0" to any callback given.
 */
package app.feed.sync

import kotlinx.coroutines.delay

internal suspend fun delayedZeroCallback(callback: ResultCallback?) {
    delay(1000)
    callback?.onResult("0")
}
