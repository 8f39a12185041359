// Stand-in for io.realm.internal.NativeObjectReference (realm-android-library 10.x): a phantom
// reference that, once the collector has enqueued it, releases what was held for its object.
package io.realm.internal;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

public final class NativeObjectReference extends PhantomReference<Object> {
    private final Runnable release;

    public NativeObjectReference(Object referent, ReferenceQueue<Object> queue, Runnable release) {
        super(referent, queue);
        this.release = release;
    }

    public void cleanup() {
        release.run();
    }
}
