// Stand-in for io.realm.Realm (realm-android-library 10.x, which needs native code and a bytecode
// transformer and cannot run under Robolectric): an in-memory object store per configuration name,
// kept for the life of the process as the file would be. Stored objects are the app's own
// instances; fields are read by name through reflection.
package io.realm;

import android.content.Context;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {
    static File directory;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();
    /** Objects deleted from a store: they stay in the lists that hold them but are no longer valid. */
    private static final Set<Object> deleted = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    private final RealmConfiguration configuration;
    private final Store store;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    /** The objects of one configuration, shared by its instances; one thread writes at a time. */
    static final class Store {
        final List<Object> objects = new CopyOnWriteArrayList<>();
        final ReentrantLock writeLock = new ReentrantLock();

        /** Stores the object and, as copyToRealm does, the models it links to. */
        void add(Object object) {
            if (object instanceof RealmModel && objects.stream().noneMatch(stored -> stored == object)) {
                objects.add(object);
                deleted.remove(object);
                link(object);
            }
        }

        void link(Object object) {
            for (Field field : fields(object.getClass())) {
                Object value = read(field, object);
                if (value instanceof RealmList) {
                    ((RealmList<?>) value).store = this;
                    ((RealmList<?>) value).forEach(this::add);
                } else {
                    add(value);
                }
            }
        }
    }

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized Realm getDefaultInstance() {
        return getInstance(defaultConfiguration);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration, stores.computeIfAbsent(configuration.name, name -> new Store()));
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /** Empties the store in place, so instances still open see it empty. */
    public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
        Store store = stores.get(configuration.name);
        if (store == null) {
            return false;
        }
        deleted.addAll(store.objects);
        store.objects.clear();
        return true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        List<E> rows = new ArrayList<>();
        for (Object object : store.objects) {
            if (clazz.isInstance(object)) {
                rows.add(clazz.cast(object));
            }
        }
        return new RealmQuery<>(rows);
    }

    /** Runs the transaction under the store's write lock; on success the change listeners are told. */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        if (!configuration.allowWritesOnUiThread && Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Running transactions on the UI thread has been disabled. It can be enabled by setting 'allowWritesOnUiThread(true)'.");
        }
        store.writeLock.lock();
        try {
            transaction.execute(this);
        } finally {
            store.writeLock.unlock();
        }
        for (Object object : store.objects) {
            if (object instanceof RealmObject) {
                ((RealmObject) object).notifyListeners();
            }
        }
    }

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        store.add(object);
        return object;
    }

    /** With a stored object of the same class and @PrimaryKey value, copies the fields into it and returns it. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        for (Field key : fields(object.getClass())) {
            if (key.isAnnotationPresent(PrimaryKey.class)) {
                for (Object stored : store.objects) {
                    if (stored.getClass() == object.getClass() && Objects.equals(read(key, stored), read(key, object))) {
                        for (Field field : fields(object.getClass())) {
                            try {
                                field.set(stored, read(field, object));
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                        store.link(stored);
                        return (E) stored;
                    }
                }
            }
        }
        return copyToRealm(object);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        store.objects.removeIf(object -> {
            if (!clazz.isInstance(object)) {
                return false;
            }
            deleted.add(object);
            return true;
        });
    }

    @Override
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    static synchronized void deleteObject(Object object) {
        for (Store store : stores.values()) {
            store.objects.removeIf(stored -> stored == object);
        }
        deleted.add(object);
    }

    static boolean deleteAll(List<?> objects) {
        boolean any = !objects.isEmpty();
        objects.forEach(Realm::deleteObject);
        objects.clear();
        return any;
    }

    static boolean isDeleted(Object object) {
        return deleted.contains(object);
    }

    /** The instance fields of a model class, up to RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object get(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                return read(field, object);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }
}
