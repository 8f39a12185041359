// Stand-in for io.realm.RealmQuery (realm-android-library 10.x): filters and sorts the objects of
// one class, reading the named fields by reflection.
package io.realm;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Each condition removes rows as soon as it is called, and findAll copies what is left, so the
 * results stay fixed, unlike Realm, whose RealmResults update after later writes.
 */
public class RealmQuery<E> {
    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        rows.removeIf(row -> !Objects.equals(Realm.get(row, fieldName), value));
        return this;
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        rows.removeIf(row -> {
            Date date = (Date) Realm.get(row, fieldName);
            return date == null || !date.before(value);
        });
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        rows.removeIf(row -> {
            String text = (String) Realm.get(row, fieldName);
            return text == null || !text.contains(value);
        });
        return this;
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        rows.sort(order(fieldName1, sortOrder1).thenComparing(order(fieldName2, sortOrder2)));
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Comparator<E> order(String fieldName, Sort sortOrder) {
        Comparator<E> ascending = Comparator.comparing(row -> (Comparable) Realm.get(row, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        return sortOrder == Sort.ASCENDING ? ascending : ascending.reversed();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(rows);
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
