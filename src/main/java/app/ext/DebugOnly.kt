package app.ext

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * Runs the block only in a debug (debuggable) build of the app.
 */
inline fun Context.debugOnly(block: () -> Unit) {
    if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
        block()
    }
}
