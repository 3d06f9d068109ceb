/*
 * Holds one stored HTML page as a Realm object: an id and a collection name, timestamps, a raw
 * extern-params string, a title and the HTML body. The id and collection name together yield
 * compoundKey, the primary key. setId and setCollectionName rebuild it from both current parts on
 * every change, so the key follows whichever was set last. The raw params string is persisted,
 * while a parsed map lives only in memory and is refreshed through DataBaseItemsUtils. Public
 * getters and setters go through the realmGet$/realmSet$ accessors, which Realm's generated proxy
 * overrides for managed objects; on a plain instance they read and write the fields below.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_HtmlPageItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.HashMap;

import javax.annotation.Nonnull;

public class HtmlPageItem extends RealmObject implements DataBaseItem<HtmlPageItem>,
        com_garnetec_core_dal_dto_HtmlPageItemRealmProxyInterface {
    /**
     * The primary key is built from id and collectionName. Realm refuses to change a primary key
     * on an object already in the database, so set id and collection before the object is stored.
     */
    @PrimaryKey
    private String compoundKey;
    private String id;
    private String collectionName;
    private String updatedAt;
    private String createdAt;
    /**
     * Raw persisted form of the extra parameters; the in-memory map below is derived from it.
     */
    private String externParams;
    private String title;
    private String html;
    @Ignore
    private transient HashMap<String, String> externParamsMap;

    public HtmlPageItem() {
        super();
        // Realm's generated proxy subclass also runs this constructor, and injecting the object
        // context here lets the proxy bind to its row before any accessor is used.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Created eagerly so getExternParamsMap can test size() without a null check.
        externParamsMap = new HashMap<>();
    }

    @Override
    @Nonnull
    public HtmlPageItem getAsRealmObject() {
        // Returns itself, because the item already is a RealmObject and needs no conversion.
        return this;
    }

    @Nonnull
    @Override
    public String getCompoundKey() {
        return realmGet$compoundKey();
    }

    @Nonnull
    @Override
    public String getExternParams() {
        return realmGet$externParams();
    }

    @Override
    public void setExternParamsMap(@Nonnull HashMap<String, String> map) {
        externParamsMap = map;
    }

    @Override
    public void generateCompoundKey() {
        // Useful after id and collection name were written through the raw realmSet$ accessors,
        // which leave compoundKey untouched.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Override
    public void setExternParams(@Nonnull String externParamsValue) {
        realmSet$externParams(externParamsValue);
        // Runs after the store, so the helper reads the new string from this item.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    public void setCollectionName(@Nonnull String collectionNameValue) {
        realmSet$collectionName(collectionNameValue);
        // The key is recomputed from both parts. If id is still null at this point it is passed
        // along as null, and a later setId rebuilds the key once the id arrives.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }


    @Override
    @Nonnull
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    /**
     * Overrides the derived key directly; the next setId or setCollectionName recomputes it and
     * discards this value.
     */
    public void setCompoundKey(@Nonnull String compoundKey) {
        realmSet$compoundKey(compoundKey);
    }

    @Nonnull
    @Override
    public String getId() {
        return realmGet$id();
    }

    @Override
    public void setId(@Nonnull String id) {
        realmSet$id(id);
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));

    }

    @Nonnull
    @Override
    public String getCollectionName() { return realmGet$collectionName(); }

    @Nonnull
    @Override
    public HashMap<String, String> getExternParamsMap() {
        // An empty map is taken to mean "not built yet", so the helper runs lazily on the first
        // read. If the params string yields no entries, the map stays empty and the helper runs
        // again on every read.
        if (externParamsMap.size() == 0) {
            DataBaseItemsUtils.updateExternParamsMap(this);
        }
        return externParamsMap;
    }

    @Nonnull
    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(@Nonnull String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        realmSet$updatedAt(updatedAt);

    }

    @Nonnull
    public String getTitle() {
        // A missing title is read as "". The getter does not write to the object, so it can keep its
        // @Nonnull promise outside a transaction.
        String value = realmGet$title();
        return value == null ? "" : value;
    }

    public void setTitle(@Nonnull String title) {
        realmSet$title(title);
    }

    @Nonnull
    public String getHtml() {
        return realmGet$html();
    }

    public void setHtml(@Nonnull String html) {
        realmSet$html(html);
    }

    /**
     * On a plain instance these accessors read and write the fields directly. Realm's proxy
     * overrides them so a managed instance reads the database instead, and its setters then need
     * an open write transaction.
     */
    @Override
    public String realmGet$collectionName() {
        return this.collectionName;
    }

    @Override
    public String realmGet$compoundKey() {
        return this.compoundKey;
    }

    @Override
    public String realmGet$createdAt() {
        return this.createdAt;
    }

    @Override
    public String realmGet$externParams() {
        return this.externParams;
    }

    @Override
    public String realmGet$html() {
        return this.html;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public String realmGet$updatedAt() {
        return this.updatedAt;
    }

    @Override
    public void realmSet$collectionName(String value) {
        this.collectionName = value;
    }

    @Override
    public void realmSet$compoundKey(String value) {
        this.compoundKey = value;
    }

    @Override
    public void realmSet$createdAt(String value) {
        this.createdAt = value;
    }

    @Override
    public void realmSet$externParams(String value) {
        this.externParams = value;
    }

    @Override
    public void realmSet$html(String value) {
        this.html = value;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public void realmSet$title(String value) {
        this.title = value;
    }

    @Override
    public void realmSet$updatedAt(String value) {
        this.updatedAt = value;
    }
}
