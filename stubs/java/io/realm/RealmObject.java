// Stand-in for Realm Java's io.realm.RealmObject (in-memory store, see Realm). A managed object is one
// that Realm built from a stored row: it knows its Realm instance and the row's primary key. The two
// marks are transient, so Gson and the store itself never see them.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient Realm managedBy;
    transient Object rowKey;

    /** True for unmanaged objects; for managed ones while their Realm is open and the row exists. */
    public final boolean isValid() {
        return managedBy == null || managedBy.contains(this);
    }

    public boolean isManaged() {
        return managedBy != null;
    }

    /** Deletes the row of this managed object; only inside a write transaction. */
    public final void deleteFromRealm() {
        if (managedBy == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        managedBy.delete(this);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        return !(object instanceof RealmObject) || ((RealmObject) object).isValid();
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObject && ((RealmObject) object).isManaged();
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (!(object instanceof RealmObject)) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        ((RealmObject) object).deleteFromRealm();
    }
}
