/*
 * Holds what a screen showing stored HTML content needs: the title and body from the loaded page
 * item, display flags, a native message and an optional button, all read from the navigation
 * parameters. initParams runs the base parsing first, then reads its own keys from the shared
 * jsonDictionary. It returns false when any button part is missing or unparsable, but keeps every
 * value already set. loadRelatedData copies title and HTML from the page item when one exists. The
 * CSS and the native session JSON are fetched lazily on first read and cached in fields.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.dto.HtmlPageItem;
import com.garnetec.core.mvna.navigationactors.base.BasePageActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class HtmlPageActor extends BasePageActor<HtmlPageItem> {
    private static final String TAG = HtmlPageActor.class.getSimpleName();

    private static final String BUTTON_MESSAGE_PARAM_ERROR = "Button message parameter not found";
    private static final String BUTTON_ICON_PARAM_ERROR = "Button icon parameter not found";
    public static final String JSON_MESSAGE_ID_KEY = "message";
    public static final String JSON_IS_ZOOM_ENABLED_ID_KEY = "isZoomEnabled";
    public static final String JSON_BAR_HIDDEN_ID_KEY = "isBarHidden";
    public static final String JSON_BUTTON_ID_KEY = "button";
    public static final String JSON_BUTTON_ICON_SECTION_ID_KEY = "icon";
    public static final String JSON_BUTTON_ICON_ID_KEY = "android";
    private String pageTitle;
    private String pageHtmlBody;
    private String configurationCss;

    // in case if screen must support zoom functionality
    private boolean isZoomEnabled = false;

    private String messageFromNative;

    private String buttonIcon;
    private String buttonMessage;

    private String sessionFromNativeJson;
    private boolean barHidden = false;

    public HtmlPageActor() {
        super(HtmlPageItem.class);
    }

    /**
     * Read some params for html page specific like isZoom-enable or native message etc
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    protected boolean initParams() {
        // Starting from the base result keeps a base failure even if every page-specific key
        // parses.
        boolean result = super.initParams();

        if (jsonDictionary.containsKey(JSON_IS_ZOOM_ENABLED_ID_KEY)) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text
            // gives false, so a malformed flag leaves zoom off.
            setZoomEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_IS_ZOOM_ENABLED_ID_KEY)));
        }

        if (jsonDictionary.containsKey(JSON_MESSAGE_ID_KEY)) {
            setMessageFromNative(jsonDictionary.get(JSON_MESSAGE_ID_KEY));
        }

        if (jsonDictionary.containsKey(JSON_BAR_HIDDEN_ID_KEY)) {
            setBarHidden(Boolean.parseBoolean(jsonDictionary.get(JSON_BAR_HIDDEN_ID_KEY)));
        }

        if (jsonDictionary.containsKey(JSON_BUTTON_ID_KEY)) {
            try {
                // The button entry is itself a JSON string, e.g.
                // {"message":"Hi","icon":{"android":"ic_x"}}; bad JSON or a non-object value
                // throws and is handled by the catch below.
                JsonObject buttonJson = new JsonParser().parse(jsonDictionary.get(JSON_BUTTON_ID_KEY)).getAsJsonObject();

                // Message and icon are checked separately, so a missing message still lets the
                // icon be stored, though the result becomes false.
                if (buttonJson.has(JSON_MESSAGE_ID_KEY)) {
                    setButtonMessage(buttonJson.get(JSON_MESSAGE_ID_KEY).getAsString());
                } else {
                    GarnetecLogger.logError(TAG, BUTTON_MESSAGE_PARAM_ERROR);
                    result = false;
                }

                if (buttonJson.has(JSON_BUTTON_ICON_SECTION_ID_KEY)) {
                    // getAsJsonObject throws if "icon" is not an object; the catch then returns
                    // false, possibly after the button message was already set.
                    JsonObject androidIcon = buttonJson.get(JSON_BUTTON_ICON_SECTION_ID_KEY).getAsJsonObject();
                    if (androidIcon.has(JSON_BUTTON_ICON_ID_KEY)) {
                        setButtonIcon(androidIcon.get(JSON_BUTTON_ICON_ID_KEY).getAsString());
                    } else {
                        GarnetecLogger.logError(TAG, BUTTON_ICON_PARAM_ERROR);
                        result = false;
                    }
                } else {
                    GarnetecLogger.logError(TAG, BUTTON_ICON_PARAM_ERROR);
                    result = false;
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
                result = false;
            }
        }

        return result;
    }

    @Override
    protected void loadRelatedData() {
        // With no item, title and body keep whatever values they held before.
        if (getPageActorItem() != null) {
            setPageTitle(getPageActorItem().getTitle());
            setPageHtmlBody(getPageActorItem().getHtml());
        }
    }

    @Nullable
    public String getPageHtmlBody() {
        return pageHtmlBody;
    }

    public void setPageHtmlBody(@Nullable String pageHtmlBody) {
        this.pageHtmlBody = pageHtmlBody;
    }

    @Nullable
    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(@Nullable String pageTitle) {
        this.pageTitle = pageTitle;
    }

    @Nullable
    public String getConfigurationCss() {
        // An empty string counts as unset, so the common CSS is fetched again on each call until a
        // non-empty value is cached.
        if (configurationCss == null || configurationCss.isEmpty()) {
            configurationCss = getCurrentCommonCSS();
        }
        return configurationCss;
    }

    public boolean isZoomEnabled() {
        return isZoomEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        isZoomEnabled = zoomEnabled;
    }

    public void setMessageFromNative(@Nonnull String messageFromNative) {
        this.messageFromNative = messageFromNative;
    }

    @Nullable
    public String getMessageFromNative() {
        return messageFromNative;
    }

    public void setButtonMessage(@Nonnull String buttonMessage) {
        this.buttonMessage = buttonMessage;
    }

    public void setButtonIcon(@Nonnull String buttonIcon) {
        this.buttonIcon = buttonIcon;
    }

    @Nullable
    public String getButtonMessage() {
        return buttonMessage;
    }

    @Nullable
    public String getButtonIcon() {
        return buttonIcon;
    }

    @Nonnull
    public String getSessionFromNativeJson() {
        // lazy initialization case
        if ((sessionFromNativeJson == null || sessionFromNativeJson.isEmpty())
                && AppConfigurationManager.isInitialized()) {
            sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }


        return sessionFromNativeJson;
    }

    /**
     * Resetting to null makes the next getSessionFromNativeJson call fetch a fresh value.
     */
    public void clearSessionFromNativeJson() {
        sessionFromNativeJson = null;
    }

    public boolean isBarHidden() {
        return barHidden;
    }

    public void setBarHidden(boolean barHidden) {
        this.barHidden = barHidden;
    }
}
