// Stand-in for Realm Java's io.realm.FieldAttribute (in-memory store, see Realm): used by migrations only.
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
