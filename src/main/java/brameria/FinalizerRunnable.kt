package brameria

import io.realm.internal.NativeObjectReference
import java.lang.ref.ReferenceQueue

class FinalizerRunnable(private val referenceQueue: ReferenceQueue<*>) : Runnable {

    override fun run() {
        try {
            // Blocks until the garbage collector enqueues a reference, then releases its native resources.
            while (true) {
                // Any reference other than NativeObjectReference throws here and stops the loop.
                val reference = referenceQueue.remove() as NativeObjectReference
                reference.cleanup()
            }
        } catch (ex: InterruptedException) {
            // Restores the interrupt flag; no further references are released after this.
            Thread.currentThread().interrupt()
            println("The FinalizerRunnable thread has been interrupted. Native resources cannot be freed anymore")
        }
    }
}
