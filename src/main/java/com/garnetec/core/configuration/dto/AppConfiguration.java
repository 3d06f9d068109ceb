/*
 * Persists the application-wide configuration received as JSON. It holds the root actor id, a test
 * flag, the title, common CSS, the auth form, lists of languages, data settings and service
 * parameters, plus color-scheme and published-for data. The two JsonObject fields are not stored;
 * postProcess turns them into their string fields after deserialization. getPublishedForMap later
 * parses publishedForString back into a String-to-String map when it is needed. Every public
 * getter reads through the realmGet$ accessors.
 */
package com.garnetec.core.configuration.dto;

import com.garnetec.core.utilities.gson.GsonPostProcessable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_configuration_dto_AppConfigurationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfiguration extends RealmObject implements Serializable, GsonPostProcessable,
        com_garnetec_core_configuration_dto_AppConfigurationRealmProxyInterface {

    @PrimaryKey
    private String id;
    private int rootActorId;
    private boolean isTest;
    private String title;
    private String commonCss;
    private String authForm;
    /**
     * RealmList fields hold related records that are persisted with this one.
     */
    private RealmList<Language> availableLanguages;
    private RealmList<DataSettings> dataSettings;
    private String colorSchemeString;
    private RealmList<ServiceParams> servicesParams;
    private String publishedForString;

    @Ignore
    private JsonObject colorScheme;
    @Ignore
    private JsonObject publishedFor;
    /**
     * Cache for the parsed publishedForString. It is not stored, so after loading it starts null
     * and is rebuilt on first use.
     */
    @Ignore
    private Map<String, String> publishedForMap;

    public AppConfiguration() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Lists start empty so their getters never return null on a fresh instance; id,
        // colorSchemeString and publishedForString are left null.
        realmSet$rootActorId(0);
        realmSet$isTest(false);
        realmSet$title("");
        realmSet$commonCss("");
        realmSet$authForm("");
        realmSet$availableLanguages(new RealmList<>());
        realmSet$dataSettings(new RealmList<>());
        realmSet$servicesParams(new RealmList<>());
        // An empty map counts as "not parsed yet", so the first getPublishedForMap call parses the
        // stored string.
        publishedForMap = new HashMap<>();
    }

    public int getRootActorId() {
        return realmGet$rootActorId();
    }

    public boolean getIsTest() {
        return realmGet$isTest();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getCommonCss() {
        return realmGet$commonCss();
    }

    public String getAuthForm() {
        return realmGet$authForm();
    }

    public List<Language> getAvailableLanguages() {
        return realmGet$availableLanguages();
    }

    public RealmList<DataSettings> getDataSettings() {
        return realmGet$dataSettings();
    }

    public List<ServiceParams> getServicesParams() {
        return realmGet$servicesParams();
    }

    public Map<String, String> getPublishedForMap() {
        // Parses whenever the cache is null or empty. For example, {"a":"b"} yields a one-entry
        // map a→b. A null stored string makes Gson return null, so the next call parses again.
        // Malformed JSON throws from Gson and is not caught here.
        if (publishedForMap == null || publishedForMap.size() == 0) {
            publishedForMap = new Gson().fromJson(
                    realmGet$publishedForString(),
                    new TypeToken<Map<String, String>>() {
                    }.getType()
            );
        }
        return publishedForMap;
    }

    @Override
    public void postProcess() {
        if (publishedFor != null) {
            realmSet$publishedForString(publishedFor.toString());
        }
        if (colorScheme != null) {
            realmSet$colorSchemeString(colorScheme.toString());
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public String getColorSchemeString() {
        return realmGet$colorSchemeString();
    }

    public void setColorSchemeString(String colorSchemeString) {
        realmSet$colorSchemeString(colorSchemeString);
    }

    /**
     * The realmGet$/realmSet$ methods below implement the Realm proxy interface as plain field
     * access, with the list fields using the raw RealmList type.
     */
    @Override
    public String realmGet$authForm() {
        return authForm;
    }

    @Override
    public RealmList realmGet$availableLanguages() {
        return availableLanguages;
    }

    @Override
    public String realmGet$colorSchemeString() {
        return colorSchemeString;
    }

    @Override
    public String realmGet$commonCss() {
        return commonCss;
    }

    @Override
    public RealmList realmGet$dataSettings() {
        return dataSettings;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isTest() {
        return isTest;
    }

    @Override
    public String realmGet$publishedForString() {
        return publishedForString;
    }

    @Override
    public int realmGet$rootActorId() {
        return rootActorId;
    }

    @Override
    public RealmList realmGet$servicesParams() {
        return servicesParams;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$authForm(String authForm) {
        this.authForm = authForm;
    }

    @Override
    public void realmSet$availableLanguages(RealmList availableLanguages) {
        this.availableLanguages = availableLanguages;
    }

    @Override
    public void realmSet$colorSchemeString(String colorSchemeString) {
        this.colorSchemeString = colorSchemeString;
    }

    @Override
    public void realmSet$commonCss(String commonCss) {
        this.commonCss = commonCss;
    }

    @Override
    public void realmSet$dataSettings(RealmList dataSettings) {
        this.dataSettings = dataSettings;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isTest(boolean isTest) {
        this.isTest = isTest;
    }

    @Override
    public void realmSet$publishedForString(String publishedForString) {
        this.publishedForString = publishedForString;
    }

    @Override
    public void realmSet$rootActorId(int rootActorId) {
        this.rootActorId = rootActorId;
    }

    @Override
    public void realmSet$servicesParams(RealmList servicesParams) {
        this.servicesParams = servicesParams;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
