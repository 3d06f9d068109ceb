// Stand-in for Realm Java's io.realm.RealmResults (in-memory store, see Realm): the rows a query found,
// in query order. Elements are built as managed objects when first read; the list itself is read-only.
package io.realm;

import java.util.AbstractList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> type;
    private List<Map.Entry<Object, Object[]>> rows;
    private final Object[] objects;

    RealmResults(Realm realm, Class<E> type, List<Map.Entry<Object, Object[]>> rows) {
        this.realm = realm;
        this.type = type;
        this.rows = rows;
        this.objects = new Object[rows.size()];
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        realm.checkOpen();
        Map.Entry<Object, Object[]> row = rows.get(index);
        if (objects[index] == null) {
            objects[index] = realm.materialize(type, row.getKey(), row.getValue(), true, new IdentityHashMap<>());
        }
        return (E) objects[index];
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Deletes every found row; only inside a write transaction. The results are empty afterwards. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        for (Map.Entry<Object, Object[]> row : rows) {
            realm.table(type, true).remove(row.getKey());
        }
        boolean deleted = !rows.isEmpty();
        rows = List.of();
        return deleted;
    }
}
