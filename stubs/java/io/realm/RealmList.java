// Stand-in for Realm Java's io.realm.RealmList (in-memory store, see Realm): a list field of a model,
// holding model objects or plain values. Unmanaged lists are ordinary lists (Gson fills them through the
// no-arg constructor). A managed list is a copy Realm built from a stored row and knows that row, so
// deleteAllFromRealm can empty the stored list (and delete the model objects in it).
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    transient Realm managedBy;
    transient Realm.Ref owner;
    transient int ownerField;

    public RealmList() {
    }

    /**
     * Empties the stored list; model objects in it are deleted from their own tables as well.
     * Only for managed lists, inside a write transaction.
     */
    public boolean deleteAllFromRealm() {
        if (managedBy == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        boolean deleted = !isEmpty();
        managedBy.deleteListContents(this);
        clear();
        return deleted;
    }
}
