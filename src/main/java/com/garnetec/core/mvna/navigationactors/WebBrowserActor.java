/*
 * Holds an in-app web browser screen's settings: target URL, title, and flags for kiosk mode,
 * toolbar, session sharing, session clearing and file downloads. The URL can come from a
 * constructor or from the JSON configuration, which initParams applies on top of the field
 * defaults. The class also caches session JSON fetched from AppConfigurationManager and keeps a
 * map of JavaScript interfaces. A static method wipes all stored basic-auth records.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.WebviewBasicAuthentication;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class WebBrowserActor extends BaseNavigationActor {

    public static final String JSON_URL_KEY = "url";
    public static final String JSON_TITLE_KEY = "title";
    public static final String JSON_KIOSK_MODE_KEY = "kioskMode";
    public static final String JSON_HIDE_TOOLBAR_MODE_KEY = "hideToolbar";
    public static final String JSON_SHARE_SESSION_INFO_KEY = "shareSessionInfo";
    public static final String JSON_CLEAR_SESSION_KEY = "clearSession";
    public static final String JSON_ALLOW_DOWNLOAD_FILES_KEY = "allowDownloadFiles";


    public static final String LOCALIZATION_LOGIN_BUTTON_KEY = "LoginButton";
    public static final String LOCALIZATION_CANCEL_BUTTON_KEY = "CancelButton";

    public static final String LOCALIZATION_DESCRIPTION_KEY = "Description";
    public static final String LOCALIZATION_USERNAME_KEY = "FieldTitle.Username";
    public static final String LOCALIZATION_PASSWORD_KEY = "FieldTitle.Password";
    public static final String LOCALIZATION_BASIC_AUTH_KEY = "BasicAuth";

    private String url;
    private String title;
    private boolean kioskMode;
    private String sessionFromNativeJson;
    private boolean shareSessionInfo;
    /**
     * Defaults used when the configuration omits a key: toolbar shown, session kept, downloads
     * allowed; kioskMode and shareSessionInfo default to false.
     */
    private boolean hideToolbar = false;
    private boolean clearSessionInfo = false;
    private boolean allowDownloadFiles = true;

    /**
     * Keyed by the interface object, with its JavaScript name as value; adding the same object
     * twice keeps only the later name.
     */
    private Map<Object, String> javascriptInterfaceMap = new HashMap<Object, String>();

    public WebBrowserActor() {
        super();
    }

    public WebBrowserActor(@Nonnull String url) {
        super();
        this.url = url;
        kioskMode = false;
    }

    public WebBrowserActor(@Nonnull String url, boolean kioskMode) {
        super();
        this.url = url;
        this.kioskMode = kioskMode;
    }

    @Override
    protected boolean initParams() {
        // The base result is ignored; only the URL check decides the return value.
        super.initParams();

        boolean isConfigured = true;

        // A JSON url overrides one from a constructor. Configuration fails only when neither
        // supplies one; a url key with an empty value still counts as configured.
        if (jsonDictionary.containsKey(JSON_URL_KEY)) {
            url = jsonDictionary.get(JSON_URL_KEY);
        } else if (url == null || url.isEmpty()) {
            isConfigured = false;
        }

        if (jsonDictionary.containsKey(JSON_TITLE_KEY)) {
            title = jsonDictionary.get(JSON_TITLE_KEY);
        }

        if (jsonDictionary.containsKey(JSON_KIOSK_MODE_KEY)) {
            kioskMode = Boolean.parseBoolean(jsonDictionary.get(JSON_KIOSK_MODE_KEY));
        }

        if (jsonDictionary.containsKey(JSON_HIDE_TOOLBAR_MODE_KEY)) {
            hideToolbar = Boolean.parseBoolean(jsonDictionary.get(JSON_HIDE_TOOLBAR_MODE_KEY));
        }

        if (jsonDictionary.containsKey(JSON_SHARE_SESSION_INFO_KEY)) {
            shareSessionInfo = Boolean.parseBoolean(jsonDictionary.get(JSON_SHARE_SESSION_INFO_KEY));
        }

        if (jsonDictionary.containsKey(JSON_CLEAR_SESSION_KEY)) {
            clearSessionInfo = Boolean.parseBoolean(jsonDictionary.get(JSON_CLEAR_SESSION_KEY));
        }

        if (jsonDictionary.containsKey(JSON_ALLOW_DOWNLOAD_FILES_KEY)) {
            allowDownloadFiles = Boolean.parseBoolean(jsonDictionary.get(JSON_ALLOW_DOWNLOAD_FILES_KEY));
        }
        return isConfigured;
    }

    @Nonnull
    public String getUrl() {
        return url;
    }

    @Nonnull
    public String getTitle() {
        // Null is replaced with an empty string and stored.
        if (title == null) {
            title = "";
        }
        return title;
    }

    public boolean isKioskMode() {
        return kioskMode;
    }

    public boolean isShareSessionInfo() { return shareSessionInfo;}

    @Nonnull
    public String getSessionFromNativeJson() {
        // Fetched only when nothing is cached and AppConfigurationManager is initialized; the
        // fetched value is then reused until clearSessionFromNativeJson resets it.
        if((sessionFromNativeJson == null || sessionFromNativeJson.isEmpty())
                && AppConfigurationManager.isInitialized()){
                sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }
        return sessionFromNativeJson;
    }

    public void clearSessionFromNativeJson(){
        sessionFromNativeJson = null;
    }

    public void addJavascriptInterface(Object javascriptInterface, String name){
        javascriptInterfaceMap.put(javascriptInterface, name);
    }

    /**
     * Returns the map itself, so callers see later additions and can change it.
     */
    public Map<Object, String> getJavascriptInterfaceMap() {
        return javascriptInterfaceMap;
    }

    public boolean isClearSessionInfo() {
        return clearSessionInfo;
    }

    public boolean isAllowDownloadFiles() {
        return allowDownloadFiles;
    }

    public void setAllowDownloadFiles(boolean allowDownloadFiles) {
        this.allowDownloadFiles = allowDownloadFiles;
    }

    /**
     * Static: deletes every stored WebviewBasicAuthentication record, not only ones tied to this
     * actor's URL.
     */
    public static void clearBasicAuthCache() {
        DataBaseManager.getInstance().deleteAll(WebviewBasicAuthentication.class);
    }

    public boolean isHideToolbar() {
        return hideToolbar;
    }
}
