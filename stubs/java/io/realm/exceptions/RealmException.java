// Stand-in for Realm Java's io.realm.exceptions.RealmException (in-memory store, see io.realm.Realm).
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }

    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
