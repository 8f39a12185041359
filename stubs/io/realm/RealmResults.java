// Stand-in for io.realm.RealmResults (realm-android-library 10.x): the objects a query found, as a
// list taken when the query ran.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<E> rows) {
        super(rows);
    }

    public boolean deleteAllFromRealm() {
        return Realm.deleteAll(this);
    }
}
