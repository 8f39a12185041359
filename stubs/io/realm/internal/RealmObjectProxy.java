// Stand-in for io.realm.internal.RealmObjectProxy (realm-android-library 10.x): the interface of
// the proxy subclasses Realm generates for managed objects. The in-memory store keeps the app's
// own instances, so no class implements it here.
package io.realm.internal;

import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {
    void realm$injectObjectContext();
}
