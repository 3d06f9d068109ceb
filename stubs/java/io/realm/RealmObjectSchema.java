// Stand-in for Realm Java's io.realm.RealmObjectSchema (in-memory store, see Realm): migration surface
// only, no instance exists (see DynamicRealm).
package io.realm;

public abstract class RealmObjectSchema {
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    public abstract RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes);

    public abstract RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema);

    public abstract RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema);

    public abstract RealmObjectSchema addRealmListField(String fieldName, Class<?> primitiveType);

    public abstract RealmObjectSchema removeField(String fieldName);

    public abstract RealmObjectSchema renameField(String currentFieldName, String newFieldName);

    public abstract RealmObjectSchema addIndex(String fieldName);

    public abstract RealmObjectSchema removeIndex(String fieldName);

    public abstract RealmObjectSchema setNullable(String fieldName, boolean nullable);

    public abstract RealmObjectSchema transform(Function function);

    public abstract boolean hasField(String fieldName);

    public abstract boolean hasIndex(String fieldName);

    public abstract boolean isNullable(String fieldName);

    public abstract RealmFieldType getFieldType(String fieldName);
}
