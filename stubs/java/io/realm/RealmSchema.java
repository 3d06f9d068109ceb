// Stand-in for Realm Java's io.realm.RealmSchema (in-memory store, see Realm): migration surface only,
// no instance exists (see DynamicRealm).
package io.realm;

public abstract class RealmSchema {
    public abstract RealmObjectSchema get(String className);

    public abstract boolean contains(String className);

    public abstract RealmObjectSchema create(String className);

    public abstract void remove(String className);
}
