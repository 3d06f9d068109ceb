// Stand-in for Realm Java's io.realm.Case (in-memory store, see Realm): case handling of string conditions.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
