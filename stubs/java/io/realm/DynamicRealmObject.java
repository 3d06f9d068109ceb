// Stand-in for Realm Java's io.realm.DynamicRealmObject (in-memory store, see Realm): migration surface
// only, no instance exists (see DynamicRealm).
package io.realm;

import java.util.Date;

public abstract class DynamicRealmObject {
    public abstract int getInt(String fieldName);

    public abstract String getString(String fieldName);

    public abstract void setInt(String fieldName, int value);

    public abstract void setDate(String fieldName, Date value);

    public abstract void set(String fieldName, Object value);
}
