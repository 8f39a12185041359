// Stand-in for io.realm.RealmObject (realm-android-library 10.x): the base class of models, with
// validity, deletion and change listeners (told on their own thread after a write commits).
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RealmObject implements RealmModel {
    private final Map<RealmChangeListener<?>, Handler> listeners = new ConcurrentHashMap<>();

    public final boolean isValid() {
        return isValid(this);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        return !Realm.isDeleted(object);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        Realm.deleteObject(object);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        listeners.put(listener, new Handler(Looper.myLooper()));
    }

    public final void removeAllChangeListeners() {
        listeners.clear();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void notifyListeners() {
        listeners.forEach((listener, handler) -> handler.post(() -> ((RealmChangeListener) listener).onChange(this)));
    }
}
