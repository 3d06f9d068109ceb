// Stand-in for Realm Java's io.realm.RealmModel (in-memory store, see Realm): marks a model class.
package io.realm;

public interface RealmModel {
}
