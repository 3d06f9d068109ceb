/*
 * Maps the AnalyticsEvent model onto a 23-column Realm table and lets managed instances read and
 * write that table directly. AnalyticsEventColumnInfo looks up each field's column index by name
 * in the live schema. The realmGet$ and realmSet$ accessors use those indices against the Row held
 * in proxyState. Static entry points bring data in: JSON objects and JSON streams, copy and
 * copyOrUpdate of whole objects through OsObjectBuilder, and insert and insertOrUpdate, which
 * write cells straight to the native table. A proxy is built only after the shared object context
 * has been filled with realm, row and column info, and the context is cleared afterwards;
 * createDetachedCopy goes the other way and produces an unmanaged AnalyticsEvent.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.garnetec.core.utilities.analytics.dto.AnalyticsEvent;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed subclass of AnalyticsEvent. Every field accessor is overridden to go through the bound
 * row instead of Java fields, and equality and hashing depend on which row is bound, not on field
 * values.
 */
@SuppressWarnings("all")
public class com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy extends AnalyticsEvent
    implements RealmObjectProxy, com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface {

    /**
     * Holds the column index of every persisted field, found by name in the schema, so the
     * accessors never depend on column order. A new field needs an index here, a line in both copy
     * paths, an entry in the expected schema, and handling in every import path below.
     */
    static final class AnalyticsEventColumnInfo extends ColumnInfo {
        /**
         * Column of the string primary key; every key lookup in the import paths searches this
         * column.
         */
        long primaryKeyIndex;
        /**
         * Column of the only required field; the schema marks it non-nullable, and both JSON paths
         * reject a null for it.
         */
        long vIndex;
        long tidIndex;
        long uidIndex;
        long cidIndex;
        long srIndex;
        long anIndex;
        long avIndex;
        long ulIndex;
        long tIndex;
        long cd1Index;
        long cd2Index;
        long cd5Index;
        long cd6Index;
        /**
         * qt, createTime and ev are the nullable integer columns; their getters test isNull before
         * reading.
         */
        long qtIndex;
        long createTimeIndex;
        long cdIndex;
        long cd4Index;
        long ecIndex;
        long eaIndex;
        long elIndex;
        long evIndex;
        long scIndex;
        /**
         * Highest column index reported by the schema. It is passed to every OsObjectBuilder as
         * the bound for the table's columns.
         */
        long maxColumnIndexValue;

        AnalyticsEventColumnInfo(OsSchemaInfo schemaInfo) {
            // 23 is the capacity for the column details registered below, one per persisted field.
            super(23);
            // Looks up the table by the internal name AnalyticsEvent, the same name used by
            // ClassNameHelper.INTERNAL_CLASS_NAME and by createExpectedObjectSchemaInfo.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("AnalyticsEvent");
            // Each call maps a Java field name to a column name, identical here, and returns that
            // column's index in the currently opened schema.
            this.primaryKeyIndex = addColumnDetails("primaryKey", "primaryKey", objectSchemaInfo);
            this.vIndex = addColumnDetails("v", "v", objectSchemaInfo);
            this.tidIndex = addColumnDetails("tid", "tid", objectSchemaInfo);
            this.uidIndex = addColumnDetails("uid", "uid", objectSchemaInfo);
            this.cidIndex = addColumnDetails("cid", "cid", objectSchemaInfo);
            this.srIndex = addColumnDetails("sr", "sr", objectSchemaInfo);
            this.anIndex = addColumnDetails("an", "an", objectSchemaInfo);
            this.avIndex = addColumnDetails("av", "av", objectSchemaInfo);
            this.ulIndex = addColumnDetails("ul", "ul", objectSchemaInfo);
            this.tIndex = addColumnDetails("t", "t", objectSchemaInfo);
            this.cd1Index = addColumnDetails("cd1", "cd1", objectSchemaInfo);
            this.cd2Index = addColumnDetails("cd2", "cd2", objectSchemaInfo);
            this.cd5Index = addColumnDetails("cd5", "cd5", objectSchemaInfo);
            this.cd6Index = addColumnDetails("cd6", "cd6", objectSchemaInfo);
            this.qtIndex = addColumnDetails("qt", "qt", objectSchemaInfo);
            this.createTimeIndex = addColumnDetails("createTime", "createTime", objectSchemaInfo);
            this.cdIndex = addColumnDetails("cd", "cd", objectSchemaInfo);
            this.cd4Index = addColumnDetails("cd4", "cd4", objectSchemaInfo);
            this.ecIndex = addColumnDetails("ec", "ec", objectSchemaInfo);
            this.eaIndex = addColumnDetails("ea", "ea", objectSchemaInfo);
            this.elIndex = addColumnDetails("el", "el", objectSchemaInfo);
            this.evIndex = addColumnDetails("ev", "ev", objectSchemaInfo);
            this.scIndex = addColumnDetails("sc", "sc", objectSchemaInfo);
            // Read last, after all columns are registered, so it reflects the table as opened and
            // not only the fields listed here.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor used by copy(boolean): the mutable flag goes to the base class, then
         * every index is duplicated through copy(src, this).
         */
        AnalyticsEventColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a new instance instead of sharing this one, so a mutable copy can change without
         * altering the indices of the original.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new AnalyticsEventColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts throw ClassCastException if handed ColumnInfo for another model, so
            // callers must pass instances built for AnalyticsEvent.
            final AnalyticsEventColumnInfo src = (AnalyticsEventColumnInfo) rawSrc;
            final AnalyticsEventColumnInfo dst = (AnalyticsEventColumnInfo) rawDst;
            dst.primaryKeyIndex = src.primaryKeyIndex;
            dst.vIndex = src.vIndex;
            dst.tidIndex = src.tidIndex;
            dst.uidIndex = src.uidIndex;
            dst.cidIndex = src.cidIndex;
            dst.srIndex = src.srIndex;
            dst.anIndex = src.anIndex;
            dst.avIndex = src.avIndex;
            dst.ulIndex = src.ulIndex;
            dst.tIndex = src.tIndex;
            dst.cd1Index = src.cd1Index;
            dst.cd2Index = src.cd2Index;
            dst.cd5Index = src.cd5Index;
            dst.cd6Index = src.cd6Index;
            dst.qtIndex = src.qtIndex;
            dst.createTimeIndex = src.createTimeIndex;
            dst.cdIndex = src.cdIndex;
            dst.cd4Index = src.cd4Index;
            dst.ecIndex = src.ecIndex;
            dst.eaIndex = src.eaIndex;
            dst.elIndex = src.elIndex;
            dst.evIndex = src.evIndex;
            dst.scIndex = src.scIndex;
            // Without this line a copy would keep the default long 0 as its column bound, and
            // builders sized from it would be wrong.
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class is initialised and returned by getExpectedObjectSchemaInfo; it
     * describes the table shape this proxy expects.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indices for the realm this proxy is bound to; assigned only in
     * realm$injectObjectContext.
     */
    private AnalyticsEventColumnInfo columnInfo;
    /**
     * Binds this proxy to its realm and row. It has no initializer: a field initializer runs after
     * the superclass constructor returns and would reset it to null after
     * realm$injectObjectContext had set it.
     */
    private ProxyState<AnalyticsEvent> proxyState;

    /**
     * Constructed here by newProxyInstance, copyOrUpdate and createOrUpdateUsingJsonObject, each
     * after filling the object context. Ending construction switches the setters from
     * default-value mode to direct row writes, and from then on realmSet$primaryKey throws.
     */
    com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy() {
        // Throws NullPointerException unless realm$injectObjectContext has already set proxyState
        // by the time this body runs.
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to whatever realm, row, column info, default-value flag and excluded fields
     * the shared object context holds at the moment. The early return makes repeated calls
     * harmless, so the first binding wins.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The caller must have filled the context beforehand; the values read here are meaningful
        // only between its set and clear calls.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (AnalyticsEventColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<AnalyticsEvent>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Decides whether setter calls made during construction reach the row. Every construction
        // site in this class that binds an existing row passes false, so such calls cannot
        // overwrite stored data.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the key straight from the row. checkIfValid throws first if the owning Realm has been
     * closed or is used from the wrong thread.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$primaryKey() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.primaryKeyIndex);
    }

    /**
     * Never writes. During construction the call does nothing, because the key was fixed when the
     * row was created; afterwards every call throws after the validity check, even one that passes
     * the current value.
     */
    @Override
    public void realmSet$primaryKey(String value) {
        if (!proxyState.isUnderConstruction()) {
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'primaryKey' cannot be changed after object was created.");
        }
    }

    /**
     * The column stores a long. The cast keeps the low 32 bits, which is exact for values stored
     * through this class, since every write path here takes an int.
     */
    @SuppressWarnings("cast")
    @Override
    public int realmGet$v() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.vIndex);
    }

    /**
     * Works in two modes. While under construction, the write goes through the table with the
     * default flag, or is dropped when default values are not accepted; afterwards the realm is
     * validated and the row is written directly.
     */
    @Override
    public void realmSet$v(int value) {
        if (proxyState.isUnderConstruction()) {
            // Dropping the write keeps values already stored in an existing row when a setter runs
            // during proxy construction.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            // The trailing true marks this write as a default value rather than an ordinary
            // change.
            $row.getTable().setLong(columnInfo.vIndex, $row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.vIndex, value);
    }

    /**
     * Returns the cell as stored; the column is nullable, so callers must expect null.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$tid() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.tidIndex);
    }

    /**
     * Same two-mode scheme as realmSet$v, with an extra branch because a null String has to become
     * a null cell instead of being passed to setString.
     */
    @Override
    public void realmSet$tid(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            // A null set during construction also goes through the table with the default flag,
            // like a non-null value.
            if (value == null) {
                $row.getTable().setNull(columnInfo.tidIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.tidIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // After construction a null clears the cell with setNull on the row; any other value,
        // including an empty string, is stored as given.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.tidIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.tidIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$uid() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.uidIndex);
    }

    /**
     * Once construction has ended, the realm is checked before the row is touched, so a write on a
     * closed Realm throws instead of reaching the row.
     */
    @Override
    public void realmSet$uid(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.uidIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.uidIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.uidIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.uidIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$cid() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cidIndex);
    }

    /**
     * Same scheme as realmSet$tid. An empty string is stored as an empty string; only null becomes
     * a null cell.
     */
    @Override
    public void realmSet$cid(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.cidIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.cidIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cidIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.cidIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$sr() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.srIndex);
    }

    /**
     * Writes made after construction go to the row, which requires the caller to be inside a write
     * transaction on this Realm.
     */
    @Override
    public void realmSet$sr(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.srIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.srIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.srIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.srIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$an() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.anIndex);
    }

    /**
     * During construction the write goes through the Table using the row's index instead of the
     * Row, which is how the default flag can be attached.
     */
    @Override
    public void realmSet$an(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.anIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.anIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.anIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.anIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$av() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.avIndex);
    }

    /**
     * createOrUpdateUsingJsonObject calls this with null for an explicit JSON null, which clears
     * the cell.
     */
    @Override
    public void realmSet$av(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.avIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.avIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.avIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.avIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$ul() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ulIndex);
    }

    /**
     * insert and insertOrUpdate never call this setter on a proxy; they write this column with
     * native calls, so changes here do not affect those paths.
     */
    @Override
    public void realmSet$ul(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.ulIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.ulIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ulIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.ulIndex, value);
        }
    }

    /**
     * Reads t from its own column index; an index resolved for another realm would read the wrong
     * cell, which is why columnInfo comes from the bound context.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$t() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.tIndex);
    }

    /**
     * Construction-time writes with acceptDefaultValue false are dropped silently, with no
     * exception and no effect on the row.
     */
    @Override
    public void realmSet$t(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.tIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.tIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.tIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.tIndex, value);
        }
    }

    /**
     * cd1, cd2, cd5, cd6, cd and cd4 are separate nullable string columns with their own indices;
     * nothing links their values.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$cd1() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cd1Index);
    }

    /**
     * Follows the same null handling as the other optional strings: null goes through setNull and
     * never through setString.
     */
    @Override
    public void realmSet$cd1(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.cd1Index, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.cd1Index, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cd1Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.cd1Index, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$cd2() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cd2Index);
    }

    /**
     * No validation is applied to the value; any string, whatever its length or content, is stored
     * as given.
     */
    @Override
    public void realmSet$cd2(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.cd2Index, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.cd2Index, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cd2Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.cd2Index, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$cd5() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cd5Index);
    }

    /**
     * The only difference from the neighbouring string setters is the column index, cd5Index.
     */
    @Override
    public void realmSet$cd5(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.cd5Index, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.cd5Index, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cd5Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.cd5Index, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$cd6() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cd6Index);
    }

    /**
     * Uses cd6Index for both the construction-time and the normal write, so the two modes always
     * target the same cell.
     */
    @Override
    public void realmSet$cd6(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.cd6Index, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.cd6Index, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cd6Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.cd6Index, value);
        }
    }

    /**
     * Tests isNull first, so a null cell is returned as null instead of being read as a long.
     */
    @SuppressWarnings("cast")
    @Override
    public Long realmGet$qt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.qtIndex)) {
            return null;
        }
        // The stored long is boxed into a Long; a value written through realmSet$qt comes back
        // unchanged.
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.qtIndex);
    }

    /**
     * null clears the cell; any Long is stored as a 64-bit integer with no range check.
     */
    @Override
    public void realmSet$qt(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.qtIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setLong(columnInfo.qtIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.qtIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.qtIndex, value);
        }
    }

    /**
     * Same null-first read as realmGet$qt; the expected schema declares createTime as an optional
     * integer.
     */
    @SuppressWarnings("cast")
    @Override
    public Long realmGet$createTime() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.createTimeIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.createTimeIndex);
    }

    /**
     * The Long is unboxed only in the non-null branch, so passing null never throws
     * NullPointerException here.
     */
    @Override
    public void realmSet$createTime(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.createTimeIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setLong(columnInfo.createTimeIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.createTimeIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.createTimeIndex, value);
        }
    }

    /**
     * cd sits after createTime in the schema order but is a nullable string column like cd1.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$cd() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cdIndex);
    }

    /**
     * Same two-mode write as the other optional strings, aimed at cdIndex.
     */
    @Override
    public void realmSet$cd(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.cdIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.cdIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.cdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$cd4() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cd4Index);
    }

    /**
     * Uses cd4Index; cd4 is registered after cd even though its name sorts earlier, so the index
     * comes from the schema and not from any naming order.
     */
    @Override
    public void realmSet$cd4(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.cd4Index, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.cd4Index, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cd4Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.cd4Index, value);
        }
    }

    /**
     * ec, ea, el and sc are nullable string columns, read with the same validity check as every
     * other getter.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$ec() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ecIndex);
    }

    /**
     * Null clears the cell, and a non-null value replaces it; construction-time calls honour
     * acceptDefaultValue.
     */
    @Override
    public void realmSet$ec(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.ecIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.ecIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ecIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.ecIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$ea() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.eaIndex);
    }

    /**
     * Writes to eaIndex; an explicit JSON null in either JSON path arrives here as null.
     */
    @Override
    public void realmSet$ea(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.eaIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.eaIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.eaIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.eaIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$el() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.elIndex);
    }

    /**
     * Same handling as realmSet$ea, for elIndex.
     */
    @Override
    public void realmSet$el(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.elIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.elIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.elIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.elIndex, value);
        }
    }

    /**
     * Third optional integer column; tested with isNull first so an unset value reads as null.
     */
    @SuppressWarnings("cast")
    @Override
    public Long realmGet$ev() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.evIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.evIndex);
    }

    /**
     * Mirrors realmSet$qt: null goes through setNull, and other values through setLong on evIndex.
     */
    @Override
    public void realmSet$ev(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.evIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setLong(columnInfo.evIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.evIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.evIndex, value);
        }
    }

    /**
     * Last column in the schema order; returns null for a null cell.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$sc() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.scIndex);
    }

    /**
     * Same two-mode scheme as the other string setters, applied to scIndex.
     */
    @Override
    public void realmSet$sc(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row $row = proxyState.getRow$realm();
            if (value == null) {
                $row.getTable().setNull(columnInfo.scIndex, $row.getIndex(), true);
            } else {
                $row.getTable().setString(columnInfo.scIndex, $row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.scIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.scIndex, value);
        }
    }

    /**
     * Describes 23 persisted properties and no computed ones, in the same order as
     * AnalyticsEventColumnInfo registers them. Only primaryKey is primary and indexed, only v is
     * required, and every other column, the primary key included, may hold null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("AnalyticsEvent", 23, 0);
        // arguments: isPrimaryKey, isIndexed, isRequired
        builder.addPersistedProperty("primaryKey", RealmFieldType.STRING, true, true, false);
        // v is the one required column, which is why its accessors use a primitive int and the
        // JSON paths reject null for it.
        builder.addPersistedProperty("v", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("tid", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("uid", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cid", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("sr", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("an", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("av", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ul", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("t", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cd1", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cd2", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cd5", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cd6", RealmFieldType.STRING, false, false, false);
        // qt, createTime and ev are optional integers and surface as Long in the accessors.
        builder.addPersistedProperty("qt", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("createTime", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("cd", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cd4", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ec", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ea", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("el", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ev", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("sc", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the single instance built when the class was initialised; callers get the same
     * object each time.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves column indices against the given schema, which must contain the AnalyticsEvent
     * table for the lookups in the constructor to succeed.
     */
    public static AnalyticsEventColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new AnalyticsEventColumnInfo(schemaInfo);
    }

    /**
     * Returns the same name as ClassNameHelper.INTERNAL_CLASS_NAME and the schema lookup in
     * AnalyticsEventColumnInfo.
     */
    public static String getSimpleClassName() {
        return "AnalyticsEvent";
    }

    /**
     * Exposes the internal table name as a compile-time constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "AnalyticsEvent";
    }

    /**
     * Applies a JSON object to a managed AnalyticsEvent. With update set, an existing row whose
     * key matches is reused; otherwise, or when nothing matches, a new object is created with the
     * JSON key. Only keys present in the JSON are written. Example: {"primaryKey":"a","v":3} with
     * update true and a stored row "a" changes v to 3 and leaves the other columns as they were.
     */
    public static AnalyticsEvent createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Nothing is excluded when a new object is created on this path.
        final List<String> excludeFields = Collections.<String> emptyList();
        com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(AnalyticsEvent.class);
            final AnalyticsEventColumnInfo columnInfo = (AnalyticsEventColumnInfo) realm.getSchema().getColumnInfo(AnalyticsEvent.class);
            long pkColumnIndex = columnInfo.primaryKeyIndex;
            long rowIndex = Table.NO_MATCH;
            // isNull is also true when the key is absent, so in update mode a JSON object with no
            // primaryKey matches a row whose key cell is null.
            if (json.isNull("primaryKey")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("primaryKey"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The proxy constructor reads the shared object context, so the context is filled
                // just before construction and cleared in finally even if construction throws.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue false stops setter calls made during construction from
                    // overwriting the stored row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(AnalyticsEvent.class), false, Collections.<String>emptyList());
                    obj = new io.realm.com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // A new object needs a key, so a missing primaryKey field is rejected, while an
            // explicit JSON null key is allowed.
            if (!json.has("primaryKey")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'primaryKey'.");
            }
            if (json.isNull("primaryKey")) {
                // The key is passed so the row is created holding it; the true argument lets
                // construction-time setter calls write their values to the new row.
                obj = (io.realm.com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy) realm.createObjectInternal(AnalyticsEvent.class, null, true, excludeFields);
            } else {
                obj = (io.realm.com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy) realm.createObjectInternal(AnalyticsEvent.class, json.getString("primaryKey"), true, excludeFields);
            }
        }
        // Writes below go through the proxy setters, so each one validates the realm and updates
        // the row immediately.
        final com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface objProxy = (com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) obj;
        if (json.has("v")) {
            // v is required, so an explicit JSON null is rejected; an absent v leaves the current
            // value in place.
            if (json.isNull("v")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'v' to null.");
            } else {
                // getInt throws JSONException when the value cannot be read as an int.
                objProxy.realmSet$v((int) json.getInt("v"));
            }
        }
        if (json.has("tid")) {
            if (json.isNull("tid")) {
                // An explicit null clears tid; because of the has check, an absent tid is left
                // untouched.
                objProxy.realmSet$tid(null);
            } else {
                objProxy.realmSet$tid((String) json.getString("tid"));
            }
        }
        if (json.has("uid")) {
            if (json.isNull("uid")) {
                objProxy.realmSet$uid(null);
            } else {
                objProxy.realmSet$uid((String) json.getString("uid"));
            }
        }
        if (json.has("cid")) {
            if (json.isNull("cid")) {
                objProxy.realmSet$cid(null);
            } else {
                objProxy.realmSet$cid((String) json.getString("cid"));
            }
        }
        if (json.has("sr")) {
            if (json.isNull("sr")) {
                objProxy.realmSet$sr(null);
            } else {
                objProxy.realmSet$sr((String) json.getString("sr"));
            }
        }
        if (json.has("an")) {
            if (json.isNull("an")) {
                objProxy.realmSet$an(null);
            } else {
                objProxy.realmSet$an((String) json.getString("an"));
            }
        }
        if (json.has("av")) {
            if (json.isNull("av")) {
                objProxy.realmSet$av(null);
            } else {
                objProxy.realmSet$av((String) json.getString("av"));
            }
        }
        if (json.has("ul")) {
            if (json.isNull("ul")) {
                objProxy.realmSet$ul(null);
            } else {
                objProxy.realmSet$ul((String) json.getString("ul"));
            }
        }
        if (json.has("t")) {
            if (json.isNull("t")) {
                objProxy.realmSet$t(null);
            } else {
                objProxy.realmSet$t((String) json.getString("t"));
            }
        }
        if (json.has("cd1")) {
            if (json.isNull("cd1")) {
                objProxy.realmSet$cd1(null);
            } else {
                objProxy.realmSet$cd1((String) json.getString("cd1"));
            }
        }
        if (json.has("cd2")) {
            if (json.isNull("cd2")) {
                objProxy.realmSet$cd2(null);
            } else {
                objProxy.realmSet$cd2((String) json.getString("cd2"));
            }
        }
        if (json.has("cd5")) {
            if (json.isNull("cd5")) {
                objProxy.realmSet$cd5(null);
            } else {
                objProxy.realmSet$cd5((String) json.getString("cd5"));
            }
        }
        if (json.has("cd6")) {
            if (json.isNull("cd6")) {
                objProxy.realmSet$cd6(null);
            } else {
                objProxy.realmSet$cd6((String) json.getString("cd6"));
            }
        }
        // qt follows the same has, then isNull, then value pattern, reading with getLong.
        if (json.has("qt")) {
            if (json.isNull("qt")) {
                objProxy.realmSet$qt(null);
            } else {
                // getLong throws JSONException if the value cannot be read as a long; the cast
                // itself changes nothing.
                objProxy.realmSet$qt((long) json.getLong("qt"));
            }
        }
        if (json.has("createTime")) {
            if (json.isNull("createTime")) {
                objProxy.realmSet$createTime(null);
            } else {
                objProxy.realmSet$createTime((long) json.getLong("createTime"));
            }
        }
        if (json.has("cd")) {
            if (json.isNull("cd")) {
                objProxy.realmSet$cd(null);
            } else {
                objProxy.realmSet$cd((String) json.getString("cd"));
            }
        }
        if (json.has("cd4")) {
            if (json.isNull("cd4")) {
                objProxy.realmSet$cd4(null);
            } else {
                objProxy.realmSet$cd4((String) json.getString("cd4"));
            }
        }
        if (json.has("ec")) {
            if (json.isNull("ec")) {
                objProxy.realmSet$ec(null);
            } else {
                objProxy.realmSet$ec((String) json.getString("ec"));
            }
        }
        if (json.has("ea")) {
            if (json.isNull("ea")) {
                objProxy.realmSet$ea(null);
            } else {
                objProxy.realmSet$ea((String) json.getString("ea"));
            }
        }
        if (json.has("el")) {
            if (json.isNull("el")) {
                objProxy.realmSet$el(null);
            } else {
                objProxy.realmSet$el((String) json.getString("el"));
            }
        }
        // ev is handled like qt and createTime: null clears it and a number is stored as a long.
        if (json.has("ev")) {
            if (json.isNull("ev")) {
                objProxy.realmSet$ev(null);
            } else {
                objProxy.realmSet$ev((long) json.getLong("ev"));
            }
        }
        if (json.has("sc")) {
            if (json.isNull("sc")) {
                objProxy.realmSet$sc(null);
            } else {
                objProxy.realmSet$sc((String) json.getString("sc"));
            }
        }
        // Returns the proxy, which is managed by realm whether it was found or created.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into an unmanaged AnalyticsEvent, then copies it into
     * the realm in one step. It never looks for an existing row: the result always goes through
     * copyToRealm. Unknown keys are skipped; the key field must appear, though its value may be
     * null.
     */
    @SuppressWarnings("cast")
    public static AnalyticsEvent createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // obj is a plain AnalyticsEvent, not a proxy, so the setters below fill Java fields and no
        // realm is touched until copyToRealm at the end.
        final AnalyticsEvent obj = new AnalyticsEvent();
        final com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface objProxy = (com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) obj;
        // Records whether primaryKey appeared at all, since a null key is allowed but a missing
        // one is not.
        boolean hasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("primaryKey")) {
                // peek is checked before reading because nextString throws on a NULL token; the
                // null branch consumes the token with skipValue instead.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$primaryKey((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$primaryKey(null);
                }
                hasPrimaryKey = true;
            } else if (name.equals("v")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$v((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    // v has no null form, so a JSON null for it ends the import with
                    // IllegalArgumentException and nothing reaches the realm.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'v' to null.");
                }
            } else if (name.equals("tid")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$tid((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$tid(null);
                }
            } else if (name.equals("uid")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$uid((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$uid(null);
                }
            } else if (name.equals("cid")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cid((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$cid(null);
                }
            } else if (name.equals("sr")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$sr((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$sr(null);
                }
            } else if (name.equals("an")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$an((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$an(null);
                }
            } else if (name.equals("av")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$av((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$av(null);
                }
            } else if (name.equals("ul")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ul((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ul(null);
                }
            } else if (name.equals("t")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$t((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$t(null);
                }
            } else if (name.equals("cd1")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cd1((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$cd1(null);
                }
            } else if (name.equals("cd2")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cd2((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$cd2(null);
                }
            } else if (name.equals("cd5")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cd5((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$cd5(null);
                }
            } else if (name.equals("cd6")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cd6((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$cd6(null);
                }
            } else if (name.equals("qt")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextLong throws if the token cannot be read as a long, which aborts before
                    // anything is written to the realm.
                    objProxy.realmSet$qt((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$qt(null);
                }
            } else if (name.equals("createTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$createTime((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$createTime(null);
                }
            } else if (name.equals("cd")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cd((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$cd(null);
                }
            } else if (name.equals("cd4")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cd4((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$cd4(null);
                }
            } else if (name.equals("ec")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ec((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ec(null);
                }
            } else if (name.equals("ea")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ea((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ea(null);
                }
            } else if (name.equals("el")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$el((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$el(null);
                }
            } else if (name.equals("ev")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ev((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ev(null);
                }
            } else if (name.equals("sc")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$sc((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$sc(null);
                }
            } else {
                // Unknown keys are skipped along with their whole value, nested objects and arrays
                // included, so parsing can go on.
                reader.skipValue();
            }
        }
        // Consumes the closing brace of this object; anything after it in the stream is left for
        // the caller.
        reader.endObject();
        // Checked only after the whole object has been read, so where the key appears in the JSON
        // does not matter.
        if (!hasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'primaryKey'.");
        }
        // copyToRealm writes the filled unmanaged object into the realm and returns the managed
        // copy.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a proxy by filling the shared context, constructing the proxy, and
     * clearing the context. acceptDefaultValue is false, so no value set during construction
     * reaches the row.
     */
    private static com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(AnalyticsEvent.class), false, Collections.<String>emptyList());
        io.realm.com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy obj = new io.realm.com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed AnalyticsEvent for object in realm. An object already managed by this same
     * Realm file is returned unchanged, and one from another thread is rejected. Otherwise the
     * cache is checked; then, with update set, a row with the same key is updated in place, and
     * when no row matches or update is false, a new row is made by copy.
     */
    public static AnalyticsEvent copyOrUpdate(Realm realm, AnalyticsEventColumnInfo columnInfo, AnalyticsEvent object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                // Checked before the path, so an object from another thread throws even when it
                // lives in the same file.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file on the same thread means the object already lives here, so no copy is
                // made and the cache is left alone.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to proxies already made during this operation, so an
        // object reached twice yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (AnalyticsEvent) cachedRealmObject;
        } else {
            com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy realmObject = null;
            // canUpdate starts as update and is cleared when the key lookup finds no row, which
            // sends the object down the copy path.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(AnalyticsEvent.class);
                long pkColumnIndex = columnInfo.primaryKeyIndex;
                String value = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$primaryKey();
                long rowIndex = Table.NO_MATCH;
                // A null key searches for the row whose key cell is null.
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                        realmObject = new io.realm.com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy();
                        // Cached before update runs, so later references to the same source object
                        // map to this proxy.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            // Example: with update true, key "a" already stored leads to update with the found
            // proxy, while key "b" not stored leads to copy and a new row.
            return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row holding all of newObject's values in one builder pass and returns a proxy
     * over it, or returns the cached proxy if this object was already copied in the same
     * operation.
     */
    public static AnalyticsEvent copy(Realm realm, AnalyticsEventColumnInfo columnInfo, AnalyticsEvent newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (AnalyticsEvent) cachedRealmObject;
        } else {
            com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface realmObjectSource = (com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) newObject;

            Table table = realm.getTable(AnalyticsEvent.class);
            // Values are collected first and written when createNewObject runs; flags from the
            // caller are passed to the builder.
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

            // Add all non-"object reference" fields
            builder.addString(columnInfo.primaryKeyIndex, realmObjectSource.realmGet$primaryKey());
            // Values are read through the source's accessors: for a managed source they come from
            // its row, for an unmanaged one from its fields.
            builder.addInteger(columnInfo.vIndex, realmObjectSource.realmGet$v());
            builder.addString(columnInfo.tidIndex, realmObjectSource.realmGet$tid());
            builder.addString(columnInfo.uidIndex, realmObjectSource.realmGet$uid());
            builder.addString(columnInfo.cidIndex, realmObjectSource.realmGet$cid());
            builder.addString(columnInfo.srIndex, realmObjectSource.realmGet$sr());
            builder.addString(columnInfo.anIndex, realmObjectSource.realmGet$an());
            builder.addString(columnInfo.avIndex, realmObjectSource.realmGet$av());
            builder.addString(columnInfo.ulIndex, realmObjectSource.realmGet$ul());
            builder.addString(columnInfo.tIndex, realmObjectSource.realmGet$t());
            builder.addString(columnInfo.cd1Index, realmObjectSource.realmGet$cd1());
            builder.addString(columnInfo.cd2Index, realmObjectSource.realmGet$cd2());
            builder.addString(columnInfo.cd5Index, realmObjectSource.realmGet$cd5());
            builder.addString(columnInfo.cd6Index, realmObjectSource.realmGet$cd6());
            // qt, createTime and ev may be null and are passed to the builder as Long objects.
            builder.addInteger(columnInfo.qtIndex, realmObjectSource.realmGet$qt());
            builder.addInteger(columnInfo.createTimeIndex, realmObjectSource.realmGet$createTime());
            builder.addString(columnInfo.cdIndex, realmObjectSource.realmGet$cd());
            builder.addString(columnInfo.cd4Index, realmObjectSource.realmGet$cd4());
            builder.addString(columnInfo.ecIndex, realmObjectSource.realmGet$ec());
            builder.addString(columnInfo.eaIndex, realmObjectSource.realmGet$ea());
            builder.addString(columnInfo.elIndex, realmObjectSource.realmGet$el());
            builder.addInteger(columnInfo.evIndex, realmObjectSource.realmGet$ev());
            builder.addString(columnInfo.scIndex, realmObjectSource.realmGet$sc());

            // Create the underlying object and cache its proxy
            Row row = builder.createNewObject();
            // The row created above is wrapped through newProxyInstance, so the proxy constructor
            // writes nothing to it.
            com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy realmObjectCopy = newProxyInstance(realm, row);
            // Cached after creation, so repeated references to newObject reuse this proxy.
            cache.put(newObject, realmObjectCopy);

            return realmObjectCopy;
        }
    }

    /**
     * Writes object as a new row with native table calls, without building a proxy, and returns
     * the row index. An object already managed by this Realm file returns its own index. If a row
     * with the same key exists, throwDuplicatePrimaryKeyException is called before any field is
     * written.
     */
    public static long insert(Realm realm, AnalyticsEvent object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(AnalyticsEvent.class);
        // The native pointer is fetched once and reused for every cell write below.
        long tableNativePtr = table.getNativePtr();
        AnalyticsEventColumnInfo columnInfo = (AnalyticsEventColumnInfo) realm.getSchema().getColumnInfo(AnalyticsEvent.class);
        long pkColumnIndex = columnInfo.primaryKeyIndex;
        String primaryKeyValue = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$primaryKey();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // Creates the row already holding the key; the remaining cells are filled below.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The index is cached before the cells are written, so the caller's map already records
        // the row if a later write throws.
        cache.put(object, rowIndex);
        // v is written unconditionally, since it has no null case.
        Table.nativeSetLong(tableNativePtr, columnInfo.vIndex, rowIndex, ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$v(), false);
        String realmGet$tid = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$tid();
        // Null strings are skipped instead of written; the row is new, so the cell keeps the value
        // it was created with.
        if (realmGet$tid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tidIndex, rowIndex, realmGet$tid, false);
        }
        String realmGet$uid = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$uid();
        if (realmGet$uid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.uidIndex, rowIndex, realmGet$uid, false);
        }
        String realmGet$cid = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cid();
        if (realmGet$cid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cidIndex, rowIndex, realmGet$cid, false);
        }
        String realmGet$sr = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$sr();
        if (realmGet$sr != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.srIndex, rowIndex, realmGet$sr, false);
        }
        String realmGet$an = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$an();
        if (realmGet$an != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.anIndex, rowIndex, realmGet$an, false);
        }
        String realmGet$av = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$av();
        if (realmGet$av != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.avIndex, rowIndex, realmGet$av, false);
        }
        String realmGet$ul = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ul();
        if (realmGet$ul != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ulIndex, rowIndex, realmGet$ul, false);
        }
        String realmGet$t = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$t();
        if (realmGet$t != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tIndex, rowIndex, realmGet$t, false);
        }
        String realmGet$cd1 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd1();
        if (realmGet$cd1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cd1Index, rowIndex, realmGet$cd1, false);
        }
        String realmGet$cd2 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd2();
        if (realmGet$cd2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cd2Index, rowIndex, realmGet$cd2, false);
        }
        String realmGet$cd5 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd5();
        if (realmGet$cd5 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cd5Index, rowIndex, realmGet$cd5, false);
        }
        String realmGet$cd6 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd6();
        if (realmGet$cd6 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cd6Index, rowIndex, realmGet$cd6, false);
        }
        Long realmGet$qt = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$qt();
        if (realmGet$qt != null) {
            // The Long is unboxed only after the null check.
            Table.nativeSetLong(tableNativePtr, columnInfo.qtIndex, rowIndex, realmGet$qt, false);
        }
        Long realmGet$createTime = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$createTime();
        if (realmGet$createTime != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
        }
        String realmGet$cd = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd();
        if (realmGet$cd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cdIndex, rowIndex, realmGet$cd, false);
        }
        String realmGet$cd4 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd4();
        if (realmGet$cd4 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cd4Index, rowIndex, realmGet$cd4, false);
        }
        String realmGet$ec = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ec();
        if (realmGet$ec != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ecIndex, rowIndex, realmGet$ec, false);
        }
        String realmGet$ea = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ea();
        if (realmGet$ea != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.eaIndex, rowIndex, realmGet$ea, false);
        }
        String realmGet$el = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$el();
        if (realmGet$el != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.elIndex, rowIndex, realmGet$el, false);
        }
        Long realmGet$ev = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ev();
        if (realmGet$ev != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.evIndex, rowIndex, realmGet$ev, false);
        }
        String realmGet$sc = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$sc();
        if (realmGet$sc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.scIndex, rowIndex, realmGet$sc, false);
        }
        return rowIndex;
    }

    /**
     * Same per-object logic as the single insert, but table, pointer and column info are resolved
     * once for the whole batch. Objects already in cache are skipped, so an object listed twice is
     * written once, while a distinct object whose key matches an existing row, including one
     * inserted earlier in this batch, leads to the duplicate-key throw.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(AnalyticsEvent.class);
        long tableNativePtr = table.getNativePtr();
        AnalyticsEventColumnInfo columnInfo = (AnalyticsEventColumnInfo) realm.getSchema().getColumnInfo(AnalyticsEvent.class);
        long pkColumnIndex = columnInfo.primaryKeyIndex;
        AnalyticsEvent object = null;
        while (objects.hasNext()) {
            // The cast throws ClassCastException if the iterator yields another model type.
            object = (AnalyticsEvent) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object of this realm is only recorded under its own row index;
                    // none of its cells are written.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$primaryKey();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    // Throwing ends the loop; this method does not remove rows written for earlier
                    // objects.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Recorded before the cell writes, which also makes later repeats of this object
                // in the iterator skip.
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.vIndex, rowIndex, ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$v(), false);
                String realmGet$tid = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$tid();
                if (realmGet$tid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.tidIndex, rowIndex, realmGet$tid, false);
                }
                String realmGet$uid = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$uid();
                if (realmGet$uid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.uidIndex, rowIndex, realmGet$uid, false);
                }
                String realmGet$cid = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cid();
                if (realmGet$cid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cidIndex, rowIndex, realmGet$cid, false);
                }
                String realmGet$sr = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$sr();
                if (realmGet$sr != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.srIndex, rowIndex, realmGet$sr, false);
                }
                String realmGet$an = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$an();
                if (realmGet$an != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.anIndex, rowIndex, realmGet$an, false);
                }
                String realmGet$av = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$av();
                if (realmGet$av != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.avIndex, rowIndex, realmGet$av, false);
                }
                String realmGet$ul = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ul();
                if (realmGet$ul != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ulIndex, rowIndex, realmGet$ul, false);
                }
                String realmGet$t = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$t();
                if (realmGet$t != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.tIndex, rowIndex, realmGet$t, false);
                }
                String realmGet$cd1 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd1();
                if (realmGet$cd1 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cd1Index, rowIndex, realmGet$cd1, false);
                }
                String realmGet$cd2 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd2();
                if (realmGet$cd2 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cd2Index, rowIndex, realmGet$cd2, false);
                }
                String realmGet$cd5 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd5();
                if (realmGet$cd5 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cd5Index, rowIndex, realmGet$cd5, false);
                }
                String realmGet$cd6 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd6();
                if (realmGet$cd6 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cd6Index, rowIndex, realmGet$cd6, false);
                }
                Long realmGet$qt = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$qt();
                if (realmGet$qt != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.qtIndex, rowIndex, realmGet$qt, false);
                }
                Long realmGet$createTime = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$createTime();
                if (realmGet$createTime != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
                }
                String realmGet$cd = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd();
                if (realmGet$cd != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cdIndex, rowIndex, realmGet$cd, false);
                }
                String realmGet$cd4 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd4();
                if (realmGet$cd4 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cd4Index, rowIndex, realmGet$cd4, false);
                }
                String realmGet$ec = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ec();
                if (realmGet$ec != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ecIndex, rowIndex, realmGet$ec, false);
                }
                String realmGet$ea = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ea();
                if (realmGet$ea != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.eaIndex, rowIndex, realmGet$ea, false);
                }
                String realmGet$el = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$el();
                if (realmGet$el != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.elIndex, rowIndex, realmGet$el, false);
                }
                Long realmGet$ev = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ev();
                if (realmGet$ev != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.evIndex, rowIndex, realmGet$ev, false);
                }
                String realmGet$sc = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$sc();
                if (realmGet$sc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.scIndex, rowIndex, realmGet$sc, false);
                }
            }
        }
    }

    /**
     * Like insert, except that an existing row with the same key is reused instead of rejected,
     * and every nullable column is written, null included, so the row ends up matching object.
     * Example: a stored row with tid "x" and an object whose tid is null leaves tid null
     * afterwards.
     */
    public static long insertOrUpdate(Realm realm, AnalyticsEvent object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(AnalyticsEvent.class);
        long tableNativePtr = table.getNativePtr();
        AnalyticsEventColumnInfo columnInfo = (AnalyticsEventColumnInfo) realm.getSchema().getColumnInfo(AnalyticsEvent.class);
        long pkColumnIndex = columnInfo.primaryKeyIndex;
        String primaryKeyValue = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$primaryKey();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row; a found row is overwritten in place.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.vIndex, rowIndex, ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$v(), false);
        String realmGet$tid = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$tid();
        if (realmGet$tid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tidIndex, rowIndex, realmGet$tid, false);
        } else {
            // The explicit null write clears any value left in a reused row; insert skips this
            // step because its rows are always new.
            Table.nativeSetNull(tableNativePtr, columnInfo.tidIndex, rowIndex, false);
        }
        String realmGet$uid = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$uid();
        if (realmGet$uid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.uidIndex, rowIndex, realmGet$uid, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.uidIndex, rowIndex, false);
        }
        String realmGet$cid = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cid();
        if (realmGet$cid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cidIndex, rowIndex, realmGet$cid, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cidIndex, rowIndex, false);
        }
        String realmGet$sr = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$sr();
        if (realmGet$sr != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.srIndex, rowIndex, realmGet$sr, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.srIndex, rowIndex, false);
        }
        String realmGet$an = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$an();
        if (realmGet$an != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.anIndex, rowIndex, realmGet$an, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.anIndex, rowIndex, false);
        }
        String realmGet$av = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$av();
        if (realmGet$av != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.avIndex, rowIndex, realmGet$av, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.avIndex, rowIndex, false);
        }
        String realmGet$ul = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ul();
        if (realmGet$ul != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ulIndex, rowIndex, realmGet$ul, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ulIndex, rowIndex, false);
        }
        String realmGet$t = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$t();
        if (realmGet$t != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tIndex, rowIndex, realmGet$t, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tIndex, rowIndex, false);
        }
        String realmGet$cd1 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd1();
        if (realmGet$cd1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cd1Index, rowIndex, realmGet$cd1, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cd1Index, rowIndex, false);
        }
        String realmGet$cd2 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd2();
        if (realmGet$cd2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cd2Index, rowIndex, realmGet$cd2, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cd2Index, rowIndex, false);
        }
        String realmGet$cd5 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd5();
        if (realmGet$cd5 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cd5Index, rowIndex, realmGet$cd5, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cd5Index, rowIndex, false);
        }
        String realmGet$cd6 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd6();
        if (realmGet$cd6 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cd6Index, rowIndex, realmGet$cd6, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cd6Index, rowIndex, false);
        }
        Long realmGet$qt = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$qt();
        if (realmGet$qt != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.qtIndex, rowIndex, realmGet$qt, false);
        } else {
            // Null integers are written as null cells too, so an earlier qt value does not survive
            // the update.
            Table.nativeSetNull(tableNativePtr, columnInfo.qtIndex, rowIndex, false);
        }
        Long realmGet$createTime = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$createTime();
        if (realmGet$createTime != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createTimeIndex, rowIndex, false);
        }
        String realmGet$cd = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd();
        if (realmGet$cd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cdIndex, rowIndex, realmGet$cd, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cdIndex, rowIndex, false);
        }
        String realmGet$cd4 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd4();
        if (realmGet$cd4 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cd4Index, rowIndex, realmGet$cd4, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cd4Index, rowIndex, false);
        }
        String realmGet$ec = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ec();
        if (realmGet$ec != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ecIndex, rowIndex, realmGet$ec, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ecIndex, rowIndex, false);
        }
        String realmGet$ea = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ea();
        if (realmGet$ea != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.eaIndex, rowIndex, realmGet$ea, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.eaIndex, rowIndex, false);
        }
        String realmGet$el = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$el();
        if (realmGet$el != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.elIndex, rowIndex, realmGet$el, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.elIndex, rowIndex, false);
        }
        Long realmGet$ev = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ev();
        if (realmGet$ev != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.evIndex, rowIndex, realmGet$ev, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.evIndex, rowIndex, false);
        }
        String realmGet$sc = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$sc();
        if (realmGet$sc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.scIndex, rowIndex, realmGet$sc, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.scIndex, rowIndex, false);
        }
        // Returns the index of the row that was either found by key or created.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: the table is resolved once, the cache skips repeats, and there
     * is no duplicate-key error. Two distinct objects with the same key both write to one row, so
     * the later object's values remain.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(AnalyticsEvent.class);
        long tableNativePtr = table.getNativePtr();
        AnalyticsEventColumnInfo columnInfo = (AnalyticsEventColumnInfo) realm.getSchema().getColumnInfo(AnalyticsEvent.class);
        long pkColumnIndex = columnInfo.primaryKeyIndex;
        AnalyticsEvent object = null;
        while (objects.hasNext()) {
            object = (AnalyticsEvent) objects.next();
            if(!cache.containsKey(object)) {
                // Managed objects of this realm are recorded by their own row index and left
                // unchanged.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$primaryKey();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // A found row is reused, with no exception, unlike the batch insert.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                // Cached before the cell writes, as in the single-object form.
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.vIndex, rowIndex, ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$v(), false);
                String realmGet$tid = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$tid();
                if (realmGet$tid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.tidIndex, rowIndex, realmGet$tid, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.tidIndex, rowIndex, false);
                }
                String realmGet$uid = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$uid();
                if (realmGet$uid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.uidIndex, rowIndex, realmGet$uid, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.uidIndex, rowIndex, false);
                }
                String realmGet$cid = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cid();
                if (realmGet$cid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cidIndex, rowIndex, realmGet$cid, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cidIndex, rowIndex, false);
                }
                String realmGet$sr = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$sr();
                if (realmGet$sr != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.srIndex, rowIndex, realmGet$sr, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.srIndex, rowIndex, false);
                }
                String realmGet$an = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$an();
                if (realmGet$an != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.anIndex, rowIndex, realmGet$an, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.anIndex, rowIndex, false);
                }
                String realmGet$av = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$av();
                if (realmGet$av != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.avIndex, rowIndex, realmGet$av, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.avIndex, rowIndex, false);
                }
                String realmGet$ul = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ul();
                if (realmGet$ul != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ulIndex, rowIndex, realmGet$ul, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ulIndex, rowIndex, false);
                }
                String realmGet$t = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$t();
                if (realmGet$t != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.tIndex, rowIndex, realmGet$t, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.tIndex, rowIndex, false);
                }
                String realmGet$cd1 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd1();
                if (realmGet$cd1 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cd1Index, rowIndex, realmGet$cd1, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cd1Index, rowIndex, false);
                }
                String realmGet$cd2 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd2();
                if (realmGet$cd2 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cd2Index, rowIndex, realmGet$cd2, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cd2Index, rowIndex, false);
                }
                String realmGet$cd5 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd5();
                if (realmGet$cd5 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cd5Index, rowIndex, realmGet$cd5, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cd5Index, rowIndex, false);
                }
                String realmGet$cd6 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd6();
                if (realmGet$cd6 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cd6Index, rowIndex, realmGet$cd6, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cd6Index, rowIndex, false);
                }
                Long realmGet$qt = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$qt();
                if (realmGet$qt != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.qtIndex, rowIndex, realmGet$qt, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.qtIndex, rowIndex, false);
                }
                Long realmGet$createTime = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$createTime();
                if (realmGet$createTime != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createTimeIndex, rowIndex, false);
                }
                String realmGet$cd = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd();
                if (realmGet$cd != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cdIndex, rowIndex, realmGet$cd, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cdIndex, rowIndex, false);
                }
                String realmGet$cd4 = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$cd4();
                if (realmGet$cd4 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cd4Index, rowIndex, realmGet$cd4, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cd4Index, rowIndex, false);
                }
                String realmGet$ec = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ec();
                if (realmGet$ec != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ecIndex, rowIndex, realmGet$ec, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ecIndex, rowIndex, false);
                }
                String realmGet$ea = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ea();
                if (realmGet$ea != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.eaIndex, rowIndex, realmGet$ea, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.eaIndex, rowIndex, false);
                }
                String realmGet$el = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$el();
                if (realmGet$el != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.elIndex, rowIndex, realmGet$el, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.elIndex, rowIndex, false);
                }
                Long realmGet$ev = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$ev();
                if (realmGet$ev != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.evIndex, rowIndex, realmGet$ev, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.evIndex, rowIndex, false);
                }
                String realmGet$sc = ((com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) object).realmGet$sc();
                if (realmGet$sc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.scIndex, rowIndex, realmGet$sc, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.scIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged AnalyticsEvent holding realmObject's current values. Returns null when
     * realmObject is null or currentDepth exceeds maxDepth, for example currentDepth 1 with
     * maxDepth 0. The cache keeps one copy per source object and records the shallowest depth at
     * which it was reached.
     */
    public static AnalyticsEvent createDetachedCopy(AnalyticsEvent realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        AnalyticsEvent unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new AnalyticsEvent();
            // A new copy is cached with its depth before its fields are filled.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already reached at this depth or a shallower one: for example, cached at
                // minDepth 0 and reached again at depth 2 returns the cached copy without
                // refilling it.
                return (AnalyticsEvent)cachedObject.object;
            }
            // Reached at a shallower depth than before: the same copy is reused and refilled, and
            // minDepth drops to the new depth.
            unmanagedObject = (AnalyticsEvent)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface unmanagedCopy = (com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) unmanagedObject;
        com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface realmSource = (com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) realmObject;
        // Each value is read through the source's accessor, and the copy's setters are those of
        // the plain AnalyticsEvent, so nothing is written to the realm.
        unmanagedCopy.realmSet$primaryKey(realmSource.realmGet$primaryKey());
        unmanagedCopy.realmSet$v(realmSource.realmGet$v());
        unmanagedCopy.realmSet$tid(realmSource.realmGet$tid());
        unmanagedCopy.realmSet$uid(realmSource.realmGet$uid());
        unmanagedCopy.realmSet$cid(realmSource.realmGet$cid());
        unmanagedCopy.realmSet$sr(realmSource.realmGet$sr());
        unmanagedCopy.realmSet$an(realmSource.realmGet$an());
        unmanagedCopy.realmSet$av(realmSource.realmGet$av());
        unmanagedCopy.realmSet$ul(realmSource.realmGet$ul());
        unmanagedCopy.realmSet$t(realmSource.realmGet$t());
        unmanagedCopy.realmSet$cd1(realmSource.realmGet$cd1());
        unmanagedCopy.realmSet$cd2(realmSource.realmGet$cd2());
        unmanagedCopy.realmSet$cd5(realmSource.realmGet$cd5());
        unmanagedCopy.realmSet$cd6(realmSource.realmGet$cd6());
        unmanagedCopy.realmSet$qt(realmSource.realmGet$qt());
        unmanagedCopy.realmSet$createTime(realmSource.realmGet$createTime());
        unmanagedCopy.realmSet$cd(realmSource.realmGet$cd());
        unmanagedCopy.realmSet$cd4(realmSource.realmGet$cd4());
        unmanagedCopy.realmSet$ec(realmSource.realmGet$ec());
        unmanagedCopy.realmSet$ea(realmSource.realmGet$ea());
        unmanagedCopy.realmSet$el(realmSource.realmGet$el());
        unmanagedCopy.realmSet$ev(realmSource.realmGet$ev());
        unmanagedCopy.realmSet$sc(realmSource.realmGet$sc());

        // All 23 values are copied; the model has no links, so depth only decides whether the top
        // object is copied at all.
        return unmanagedObject;
    }

    /**
     * Overwrites the columns of the existing row behind realmObject with newObject's values in one
     * builder pass, primary key included, and returns realmObject itself. Every field is passed to
     * the builder, nulls included, so no stored value is kept by omission.
     */
    static AnalyticsEvent update(Realm realm, AnalyticsEventColumnInfo columnInfo, AnalyticsEvent realmObject, AnalyticsEvent newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface realmObjectTarget = (com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) realmObject;
        com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface realmObjectSource = (com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface) newObject;
        Table table = realm.getTable(AnalyticsEvent.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.primaryKeyIndex, realmObjectSource.realmGet$primaryKey());
        // The key was passed first; it is the same key copyOrUpdate used to find realmObject's
        // row.
        builder.addInteger(columnInfo.vIndex, realmObjectSource.realmGet$v());
        builder.addString(columnInfo.tidIndex, realmObjectSource.realmGet$tid());
        builder.addString(columnInfo.uidIndex, realmObjectSource.realmGet$uid());
        builder.addString(columnInfo.cidIndex, realmObjectSource.realmGet$cid());
        builder.addString(columnInfo.srIndex, realmObjectSource.realmGet$sr());
        builder.addString(columnInfo.anIndex, realmObjectSource.realmGet$an());
        builder.addString(columnInfo.avIndex, realmObjectSource.realmGet$av());
        builder.addString(columnInfo.ulIndex, realmObjectSource.realmGet$ul());
        builder.addString(columnInfo.tIndex, realmObjectSource.realmGet$t());
        builder.addString(columnInfo.cd1Index, realmObjectSource.realmGet$cd1());
        builder.addString(columnInfo.cd2Index, realmObjectSource.realmGet$cd2());
        builder.addString(columnInfo.cd5Index, realmObjectSource.realmGet$cd5());
        builder.addString(columnInfo.cd6Index, realmObjectSource.realmGet$cd6());
        builder.addInteger(columnInfo.qtIndex, realmObjectSource.realmGet$qt());
        builder.addInteger(columnInfo.createTimeIndex, realmObjectSource.realmGet$createTime());
        builder.addString(columnInfo.cdIndex, realmObjectSource.realmGet$cd());
        builder.addString(columnInfo.cd4Index, realmObjectSource.realmGet$cd4());
        builder.addString(columnInfo.ecIndex, realmObjectSource.realmGet$ec());
        builder.addString(columnInfo.eaIndex, realmObjectSource.realmGet$ea());
        builder.addString(columnInfo.elIndex, realmObjectSource.realmGet$el());
        builder.addInteger(columnInfo.evIndex, realmObjectSource.realmGet$ev());
        builder.addString(columnInfo.scIndex, realmObjectSource.realmGet$sc());

        // Applies the collected values to the existing object instead of creating a new row.
        builder.updateExistingObject();
        // The same managed instance is returned, and its getters now show the new values.
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Returns "Invalid object" without touching the row when RealmObject.isValid reports the
        // proxy unusable, for example after its row was deleted or its Realm closed.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example output: AnalyticsEvent = proxy[{primaryKey:a},{v:3},{tid:null},...], with the
        // fields in schema order and null spelled out.
        StringBuilder stringBuilder = new StringBuilder("AnalyticsEvent = proxy[");
        stringBuilder.append("{primaryKey:");
        // Each nullable getter is called twice, once for the test and once for the value, so each
        // call repeats the validity check.
        stringBuilder.append(realmGet$primaryKey() != null ? realmGet$primaryKey() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{v:");
        // v is a primitive and is appended directly, with no null case.
        stringBuilder.append(realmGet$v());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tid:");
        stringBuilder.append(realmGet$tid() != null ? realmGet$tid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uid:");
        stringBuilder.append(realmGet$uid() != null ? realmGet$uid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cid:");
        stringBuilder.append(realmGet$cid() != null ? realmGet$cid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sr:");
        stringBuilder.append(realmGet$sr() != null ? realmGet$sr() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{an:");
        stringBuilder.append(realmGet$an() != null ? realmGet$an() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{av:");
        stringBuilder.append(realmGet$av() != null ? realmGet$av() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ul:");
        stringBuilder.append(realmGet$ul() != null ? realmGet$ul() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{t:");
        stringBuilder.append(realmGet$t() != null ? realmGet$t() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cd1:");
        stringBuilder.append(realmGet$cd1() != null ? realmGet$cd1() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cd2:");
        stringBuilder.append(realmGet$cd2() != null ? realmGet$cd2() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cd5:");
        stringBuilder.append(realmGet$cd5() != null ? realmGet$cd5() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cd6:");
        stringBuilder.append(realmGet$cd6() != null ? realmGet$cd6() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{qt:");
        // Long values are appended in decimal; a null cell prints as null.
        stringBuilder.append(realmGet$qt() != null ? realmGet$qt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createTime:");
        stringBuilder.append(realmGet$createTime() != null ? realmGet$createTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cd:");
        stringBuilder.append(realmGet$cd() != null ? realmGet$cd() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cd4:");
        stringBuilder.append(realmGet$cd4() != null ? realmGet$cd4() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ec:");
        stringBuilder.append(realmGet$ec() != null ? realmGet$ec() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ea:");
        stringBuilder.append(realmGet$ea() != null ? realmGet$ea() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{el:");
        stringBuilder.append(realmGet$el() != null ? realmGet$el() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ev:");
        stringBuilder.append(realmGet$ev() != null ? realmGet$ev() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sc:");
        stringBuilder.append(realmGet$sc() != null ? realmGet$sc() : "null");
        stringBuilder.append("}");
        // The closing bracket follows the last field with no trailing comma.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the binding so static helpers here can check which realm and row an object belongs
     * to.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash depends on realm path, table name and row index, not on field values, so two
     * proxies over the same row hash alike and a field change leaves the hash unchanged. There is
     * no validity check before the row is read.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Example: with path hash P, table hash T and row index 5, the result is
        // 31*(31*(31*17+P)+T)+5, with int overflow wrapping.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XORing its halves; for an index below 2^32, such
        // as 5, the result is the index itself.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share class, realm path, table name and row index, the same
     * inputs hashCode uses. This method returns false for a plain AnalyticsEvent because the
     * classes differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy aAnalyticsEvent = (com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aAnalyticsEvent.proxyState.getRealm$realm().getPath();
        // Null-safe comparison: two null paths count as equal, and one null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aAnalyticsEvent.proxyState.getRow$realm().getTable().getName();
        // Compared by name, so two table objects for the same table still count as equal.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same row index in the same table of the same file means the two proxies bind the same
        // object.
        if (proxyState.getRow$realm().getIndex() != aAnalyticsEvent.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
