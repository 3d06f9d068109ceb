// Stand-in for Realm Java's io.realm.Sort (in-memory store, see Realm): sort direction of a query.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
