// Stand-in for Realm Java's io.realm.ImportFlag (in-memory store, see Realm): accepted by the copyToRealm
// methods; the in-memory store writes every field either way.
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
