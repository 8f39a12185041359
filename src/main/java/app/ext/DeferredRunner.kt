package app.ext

/**
 * Counts pending jobs: pause() adds one, resume() removes one and, once none is left, runs the
 * runnable once. setRunnable runs it at once when nothing is pending.
 */
class DeferredRunner {
    private var pending = 0
    private var runnable: (() -> Unit)? = null

    @Synchronized
    fun pause() {
        pending++
    }

    fun resume() {
        take(-1, null)?.invoke()
    }

    fun setRunnable(r: () -> Unit) {
        take(0, r)?.invoke()
    }

    // Returns the runnable to run (outside the lock) when the count is at zero.
    @Synchronized
    private fun take(step: Int, r: (() -> Unit)?): (() -> Unit)? {
        pending += step
        if (r != null) runnable = r
        return if (pending == 0) runnable.also { runnable = null } else null
    }
}
