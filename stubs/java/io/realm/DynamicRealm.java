// Stand-in for Realm Java's io.realm.DynamicRealm (in-memory store, see Realm). Only a RealmMigration
// receives one, and the in-memory store never migrates (see RealmMigration), so no instance exists.
package io.realm;

public abstract class DynamicRealm {
    public abstract RealmSchema getSchema();
}
