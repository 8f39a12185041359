// Stand-in for io.realm.internal.NativeObjectReference (realm-android-library 10.x): what the
// finalizer thread (brameria.FinalizerRunnable) takes from its reference queue and cleans up.
// The in-memory Realm stand-in holds no native memory, so it creates none.
package io.realm.internal;

public interface NativeObjectReference {
    void cleanup();
}
