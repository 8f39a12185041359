// Stand-in for io.realm.RealmList (realm-android-library 10.x): a list field of a model. Once its
// owner is stored, models added to it are stored too.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmList<E> extends ArrayList<E> {
    Realm.Store store;

    public RealmList() {
    }

    @Override
    public boolean add(E element) {
        super.add(element);
        if (store != null) {
            store.add(element);
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> elements) {
        elements.forEach(this::add);
        return !elements.isEmpty();
    }

    public boolean deleteAllFromRealm() {
        return Realm.deleteAll(this);
    }

    public boolean deleteLastFromRealm() {
        if (isEmpty()) {
            return false;
        }
        Realm.deleteObject(remove(size() - 1));
        return true;
    }
}
