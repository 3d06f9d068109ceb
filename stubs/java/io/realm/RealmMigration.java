// Stand-in for Realm Java's io.realm.RealmMigration (in-memory store, see Realm). The in-memory store is
// created empty at the current schema on every start, so it never has an older schema to migrate.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
