// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy (in-memory store, see io.realm.Realm).
// Real Realm subclasses each model with a generated proxy; the in-memory store keeps the model classes
// as they are, so no object ever implements this and the model constructors skip the call.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
