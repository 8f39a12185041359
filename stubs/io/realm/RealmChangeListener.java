// Stand-in for io.realm.RealmChangeListener (realm-android-library 10.x): called with the object
// after a write transaction of its Realm commits.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
