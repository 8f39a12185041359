// Stand-in for io.realm.RealmModel (realm-android-library 10.x, which needs native code and a
// bytecode transformer and cannot run under Robolectric): the marker of model classes.
package io.realm;

public interface RealmModel {
}
