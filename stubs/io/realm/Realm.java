// Stand-in for Realm Java (io.realm.Realm): an in-memory store in plain Java, keyed by configuration
// name and then by model class. Only the members this app calls exist.
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmFileException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Realm {

    /** One per configuration name: its rows (by class, then primary key), key and schema version. */
    static final class Store {
        final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
        final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        final RealmSchema schema = new RealmSchema();
        final byte[] key;
        long version;

        Store(byte[] key, long version) {
            this.key = key;
            this.version = version;
        }

        LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
            LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(clazz, table);
            }
            return table;
        }
    }

    private static final Map<String, Store> stores = new HashMap<>();
    private static Context applicationContext;

    final Store store;
    private final RealmConfiguration configuration;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    private Realm(Store store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Opens (creating when absent) the store of this configuration's name. A store made with
     * another encryption key cannot be opened; an older schema version runs the migration first.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        // A store at a lower schema version with no migration just takes the new version here,
        // where Realm throws RealmMigrationNeededException; a configuration older than the store
        // also opens here, where Realm rejects it.
        synchronized (stores) {
            Store store = stores.get(configuration.name);
            if (store == null) {
                store = new Store(configuration.key, configuration.schemaVersion);
                stores.put(configuration.name, store);
            } else if (!Arrays.equals(store.key, configuration.key)) {
                throw new RealmFileException("Could not open '" + configuration.name + "': invalid encryption key");
            } else if (store.version < configuration.schemaVersion) {
                if (configuration.migration != null) {
                    configuration.migration.migrate(new DynamicRealm(store.schema), store.version, configuration.schemaVersion);
                }
                store.version = configuration.schemaVersion;
            }
            return new Realm(store, configuration);
        }
    }

    /**
     * Removes the store even while instances of it are open, where Realm throws
     * IllegalStateException.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (stores) {
            return stores.remove(configuration.name) != null;
        }
    }

    public boolean isEmpty() {
        store.lock.readLock().lock();
        try {
            for (LinkedHashMap<Object, RealmObject> table : store.tables.values()) {
                if (!table.isEmpty()) {
                    return false;
                }
            }
            return true;
        } finally {
            store.lock.readLock().unlock();
        }
    }

    /**
     * Does nothing, unlike Realm, which releases this instance.
     */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkInSchema(clazz);
        return new RealmQuery<>(this, clazz);
    }

    /** Write transactions of one store run one at a time; readers wait for the commit. */
    public void beginTransaction() {
        store.lock.writeLock().lock();
    }

    public void commitTransaction() {
        store.lock.writeLock().unlock();
    }

    /**
     * Runs on the calling thread and calls onSuccess before returning, keeping changes made before
     * an exception, unlike Realm, which runs in the background and cancels the transaction on an
     * exception.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
        onSuccess.onSuccess();
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        LinkedHashMap<Object, RealmObject> table = store.table(clazz);
        for (RealmObject row : table.values()) {
            row.table = null;
        }
        table.clear();
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealmOrUpdate(object));
        }
        return managed;
    }

    /**
     * Stores a copy of the object, replacing the row with the same @PrimaryKey value, and returns
     * the stored (managed) copy. A managed object of this Realm is returned as it is.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Class<E> clazz = (Class<E>) object.getClass();
        checkInSchema(clazz);
        LinkedHashMap<Object, RealmObject> table = store.table(clazz);
        if (object.table == table) {
            return object;
        }
        Field primaryKey = primaryKeyField(clazz);
        try {
            // Fields are copied by reference, so linked objects and lists stay shared, whereas
            // Realm copies them into the Realm too.
            E copy = clazz.getDeclaredConstructor().newInstance();
            for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, field.get(object));
                    }
                }
            }
            Object key = primaryKey.get(copy);
            RealmObject previous = table.put(key, copy);
            if (previous != null) {
                previous.table = null;
            }
            copy.table = table;
            copy.tableKey = key;
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + clazz.getName(), e);
        }
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz.getName());
    }

    private void checkInTransaction() {
        if (!store.lock.isWriteLockedByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private void checkInSchema(Class<?> clazz) {
        if (!configuration.hasClass(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
    }
}
