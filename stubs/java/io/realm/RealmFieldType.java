// Stand-in for Realm Java's io.realm.RealmFieldType (in-memory store, see Realm): the kinds of stored
// fields. RealmQuery checks field and value kinds with it; LIST stands for every list field here.
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    DATE,
    FLOAT,
    DOUBLE,
    OBJECT,
    LIST
}
