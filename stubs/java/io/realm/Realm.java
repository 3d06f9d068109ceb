// Stand-in for Realm Java 10 (io.realm.Realm), whose native database can't run here: an in-memory object
// store with the transaction, copy and query behaviour the app relies on.
//
// - One store per configuration name in the files directory of the app given to init (where Realm keeps its
//   file), shared by all threads for the life of the process. Per model class
//   it holds a table of rows in insertion order, keyed by the @PrimaryKey field. A row holds the values
//   of the model's stored fields (non-static, non-transient, not @Ignore), read and written by
//   reflection; a linked model object is stored as a row of its own table and referenced by its key.
// - getInstance gives one reference-counted instance per thread; close() gives one reference back.
// - executeTransaction works on a private copy of the tables and publishes it when the transaction
//   returns; if it throws, nothing of it is written. Writers take turns; readers see the last commit.
// - copyToRealm inserts (an existing key throws), copyToRealmOrUpdate inserts or replaces; both return
//   the managed object. Query results are managed objects; copyFromRealm gives deep unmanaged copies.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {
    static volatile Context applicationContext;
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, ModelInfo> MODELS = new ConcurrentHashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    /** One database: its committed tables (never changed once published), the writer lock, the open instances. */
    private static final class Store {
        volatile Map<Class<?>, LinkedHashMap<Object, Object[]>> committed = new HashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();
        final Map<Thread, Realm> instances = new HashMap<>();
    }

    /** A stored link to another row: the model class and the row's key. */
    record Ref(Class<?> type, Object key) {
    }

    /** The stored fields of a model class and its no-arg constructor. */
    static final class ModelInfo {
        final Constructor<?> constructor;
        final List<Field> fields = new ArrayList<>();
        final Map<String, Integer> index = new HashMap<>();
        int primaryKey = -1;

        ModelInfo(Class<?> type) {
            try {
                constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new RealmException(type.getName() + " needs a constructor without arguments", e);
            }
            for (Class<?> c = type; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        primaryKey = fields.size();
                    }
                    index.put(field.getName(), fields.size());
                    fields.add(field);
                }
            }
        }
    }

    private final RealmConfiguration configuration;
    private final Store store;
    private int references;
    /** The tables this instance works on inside a transaction, else null. */
    private Map<Class<?>, LinkedHashMap<Object, Object[]>> working;
    private final Set<Class<?>> copiedTables = new HashSet<>();

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        Store store = store(configuration);
        synchronized (store) {
            Realm realm = store.instances.computeIfAbsent(Thread.currentThread(), thread -> new Realm(configuration, store));
            realm.references++;
            return realm;
        }
    }

    /** Open references on the calling thread. */
    public static int getLocalInstanceCount(RealmConfiguration configuration) {
        Store store = store(configuration);
        synchronized (store) {
            Realm realm = store.instances.get(Thread.currentThread());
            return realm == null ? 0 : realm.references;
        }
    }

    /** Open references on all threads. */
    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        Store store = store(configuration);
        synchronized (store) {
            return store.instances.values().stream().mapToInt(realm -> realm.references).sum();
        }
    }

    /** Fails (false) while any instance is open; an in-memory store has nothing else to compact. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        return getGlobalInstanceCount(configuration) == 0;
    }

    /** Drops the whole store of the configuration; not allowed while an instance is open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (STORES) {
            int open = getGlobalInstanceCount(configuration);
            if (open > 0) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. Remaining open instances: " + open);
            }
            return STORES.remove(path(configuration)) != null;
        }
    }

    private static Store store(RealmConfiguration configuration) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(path(configuration), name -> new Store());
        }
    }

    /** Where Realm keeps the file: the configuration's name in the files directory of the app given to init. */
    private static String path(RealmConfiguration configuration) {
        return applicationContext.getFilesDir() + "/" + configuration.getRealmFileName();
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    /** Reads always see the last commit, so there is nothing to catch up on. */
    public void refresh() {
        checkOpen();
    }

    public boolean isClosed() {
        synchronized (store) {
            return references == 0;
        }
    }

    @Override
    public void close() {
        synchronized (store) {
            if (references > 0 && --references == 0) {
                store.instances.values().remove(this);
            }
        }
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        if (working != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writeLock.lock();
        try {
            working = new HashMap<>(store.committed);
            copiedTables.clear();
            transaction.execute(this);
            store.committed = working;
        } finally {
            working = null;
            store.writeLock.unlock();
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        checkClass(clazz);
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        return copyIn(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects, ImportFlag... flags) {
        return copyIn(objects, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        return copyIn(object, true, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects, ImportFlag... flags) {
        return copyIn(objects, true);
    }

    /** A deep unmanaged copy of a valid managed object, with the row's current values. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        return copyOut(object, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        Map<Object[], Object> done = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyOut(object, done));
        }
        return copies;
    }

    // ---- package-private plumbing for RealmQuery, RealmResults, RealmObject and RealmList

    void checkOpen() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (working == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    static ModelInfo model(Class<?> type) {
        return MODELS.computeIfAbsent(type, ModelInfo::new);
    }

    /** The rows of a model class; for writing, this transaction's own copy of the table. */
    LinkedHashMap<Object, Object[]> table(Class<?> type, boolean forWrite) {
        Map<Class<?>, LinkedHashMap<Object, Object[]>> tables = working != null ? working : store.committed;
        LinkedHashMap<Object, Object[]> table = tables.get(type);
        if (forWrite && copiedTables.add(type)) {
            table = table == null ? new LinkedHashMap<>() : new LinkedHashMap<>(table);
            tables.put(type, table);
        }
        return table != null ? table : new LinkedHashMap<>();
    }

    boolean contains(RealmObject object) {
        return !isClosed() && table(object.getClass(), false).containsKey(object.rowKey);
    }

    void delete(RealmObject object) {
        checkInTransaction();
        table(object.getClass(), true).remove(object.rowKey);
    }

    /** Empties the stored list a managed RealmList was built from, deleting the model objects in it. */
    void deleteListContents(RealmList<?> list) {
        checkInTransaction();
        for (Object element : list) {
            if (element instanceof RealmObject && ((RealmObject) element).managedBy != null) {
                delete((RealmObject) element);
            }
        }
        LinkedHashMap<Object, Object[]> table = table(list.owner.type(), true);
        Object[] row = table.get(list.owner.key());
        if (row != null) {
            row = row.clone();
            row[list.ownerField] = new ArrayList<>();
            table.put(list.owner.key(), row);
        }
    }

    /** Builds an object of the model class from a stored row; managed ones are bound to this instance. */
    @SuppressWarnings("unchecked")
    <E> E materialize(Class<E> type, Object key, Object[] row, boolean managed, Map<Object[], Object> done) {
        Object built = done.get(row);
        if (built != null) {
            return (E) built;
        }
        ModelInfo info = model(type);
        E object;
        try {
            object = (E) info.constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an object of " + type.getName(), e);
        }
        done.put(row, object);
        if (managed && object instanceof RealmObject) {
            ((RealmObject) object).managedBy = this;
            ((RealmObject) object).rowKey = key;
        }
        for (int i = 0; i < row.length; i++) {
            Field field = info.fields.get(i);
            Object value = row[i];
            if (value == null && List.class.isAssignableFrom(field.getType())) {
                value = List.of();
            }
            if (value instanceof List) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (List<?>) value) {
                    Object item = resolve(element, managed, done);
                    if (item != null || !(element instanceof Ref)) {
                        list.add(item);
                    }
                }
                if (managed) {
                    list.managedBy = this;
                    list.owner = new Ref(type, key);
                    list.ownerField = i;
                }
                value = list;
            } else {
                value = resolve(value, managed, done);
            }
            set(field, object, value);
        }
        return object;
    }

    // ---- private

    private void checkClass(Class<?> type) {
        Set<Class<? extends RealmModel>> classes = configuration.getRealmObjectClasses();
        if (!classes.isEmpty() && !classes.contains(type)) {
            throw new RealmException(type.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    private <E extends RealmModel> List<E> copyIn(Iterable<E> objects, boolean update) {
        Map<Object, Ref> done = new IdentityHashMap<>();
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyIn(object, update, done));
        }
        return managed;
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E copyIn(E object, boolean update, Map<Object, Ref> done) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        Ref ref = write(object, object.getClass(), update, done);
        return (E) materialize(ref.type(), ref.key(), table(ref.type(), false).get(ref.key()), true, new IdentityHashMap<>());
    }

    /** Stores the object as a row of the type's table and, as rows of their own, every model object it links to. */
    private Ref write(Object object, Class<?> type, boolean update, Map<Object, Ref> done) {
        Ref ref = done.get(object);
        if (ref != null) {
            return ref;
        }
        checkClass(type);
        ModelInfo info = model(type);
        Object key = info.primaryKey < 0 ? new Object() : get(info.fields.get(info.primaryKey), object);
        ref = new Ref(type, key);
        done.put(object, ref);
        if (!update && table(type, false).containsKey(key)) {
            throw new RealmException("Primary key value already exists: " + key + " in " + type.getSimpleName() + ".");
        }
        // The row takes its place before the objects it links to, as in Realm; it is filled in
        // before the transaction can publish it.
        Object[] row = new Object[info.fields.size()];
        table(type, true).put(key, row);
        for (int i = 0; i < row.length; i++) {
            row[i] = toStored(get(info.fields.get(i), object), update, done);
        }
        return ref;
    }

    private Object toStored(Object value, boolean update, Map<Object, Ref> done) {
        if (value instanceof RealmModel) {
            // As Realm copies a link through its model class's proxy, a linked object whose class extends a
            // model class (an anonymous subclass, say) is stored as that model class.
            Class<?> type = value.getClass(), parent = type.getSuperclass();
            return write(value, parent == RealmObject.class || parent == Object.class ? type : parent, update, done);
        }
        if (value instanceof List) {
            List<Object> stored = new ArrayList<>();
            for (Object element : (List<?>) value) {
                stored.add(toStored(element, update, done));
            }
            return stored;
        }
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }

    private Object resolve(Object stored, boolean managed, Map<Object[], Object> done) {
        if (stored instanceof Ref) {
            Ref ref = (Ref) stored;
            Object[] row = table(ref.type(), false).get(ref.key());
            return row == null ? null : materialize(ref.type(), ref.key(), row, managed, done);
        }
        return stored instanceof Date ? new Date(((Date) stored).getTime()) : stored;
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E copyOut(E object, Map<Object[], Object> done) {
        if (!(object instanceof RealmObject) || !((RealmObject) object).isManaged() || !((RealmObject) object).isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        Object key = ((RealmObject) object).rowKey;
        return (E) materialize(object.getClass(), key, table(object.getClass(), false).get(key), false, done);
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException("Could not read " + field, e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException("Could not write " + field, e);
        }
    }
}
