/*
 * Keeps one static key-to-text table of localized strings and looks up dotted keys in it. init
 * must run first. It loads a language JSON file from the assets, then lays database strings over
 * it, replacing file entries with the same key. Lookups join key parts with dots, optionally
 * prefixed with "Core" or a class's simple name. A lookup tries the plain key, then the key with
 * the platform name appended, and otherwise returns a fixed not-found text. Overloads that take
 * params pass the found text through String.format.
 */
package com.garnetec.core.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.LocalizationString;
import com.garnetec.core.dal.DataBaseManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONObject;

@SuppressWarnings("unused, WeakerAccess")
public class LocalizationManager {
    private static final String TAG = LocalizationManager.class.getSimpleName();

    private static final String CORE_KEY = "Core";

    /**
     * Replaced as a whole by the file load, then extended from the database; empty before init.
     */
    private static Map<String, String> localizedStrings = new HashMap<>();

    public static void init(@Nonnull Context context) {
        loadStringsFromFile(context);
        updateStringsFromConfig();
    }

    @Nonnull
    public static String getCoreLocalizedString(@Nonnull String... key) {
        // getCoreLocalizedString("Attachments", "Message") looks up "Core.Attachments.Message".
        return getLocalizedString(CORE_KEY + '.' + TextUtils.join(".", key));
    }

    @Nonnull
    public static String getCoreLocalizedString(@Nonnull String[] key, @Nullable String[] params) {
        return getLocalizedString(CORE_KEY + '.' + TextUtils.join(".", key), params);
    }

    @Nonnull
    public static String getClassLocalizedString(@Nonnull Class baseClass, @Nonnull String... key) {
        return getLocalizedString(baseClass.getSimpleName() + '.' + TextUtils.join(".", key));
    }

    @Nonnull
    public static String getClassLocalizedString(@Nonnull Class baseClass, @Nonnull String[] keys, @Nullable String[] params) {
        return getLocalizedString(baseClass.getSimpleName() + '.' + TextUtils.join(".", keys), params);
    }

    @Nonnull
    public static String getLocalizedString(@Nonnull String[] keys, @Nullable String[] params) {
        return getLocalizedString(TextUtils.join(".", keys), params);
    }

    @Nonnull
    public static String getLocalizedString(@Nonnull String... key) {
        return getLocalizedString(TextUtils.join(".", key));
    }

    @Nonnull
    public static String getLocalizedString(@Nonnull String key) {
        if (localizedStrings.containsKey(key)) {
            return localizedStrings.get(key);
        } else {
            // On a miss, "Core.Title" is retried as "Core.Title." followed by the configured
            // platform name.
            String platformSpecifiedKey = key + '.' + AppConfigurationManager.getInstance().getPlatform();
            if (localizedStrings.containsKey(platformSpecifiedKey)) {
                return localizedStrings.get(platformSpecifiedKey);
            } else {
                return "STRING NOT FOUND!";
            }
        }
    }

    @Nonnull
    public static String getLocalizedString(@Nonnull String key, @Nullable String[] params) {
        String localized = getLocalizedString(key);
        try {
            // If formatting fails, for example when the text has more placeholders than params,
            // the error is logged and the unformatted text is returned.
            localized = String.format(localized, (Object[]) params);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        return localized;
    }

    private static void loadStringsFromFile(@Nonnull Context context) {
        String language;

        // A non-empty selected language wins over the device locale; "de" loads "de.json".
        if (AppConfigurationManager.getInstance().getSelectedLanguage() != null
                && !AppConfigurationManager.getInstance().getSelectedLanguage().isEmpty()) {
            language = AppConfigurationManager.getInstance().getSelectedLanguage();
        } else {
            language = Locale.getDefault().getLanguage();
        }

        JSONObject json = JsonUtilities.getJsonFromAssetsFile(language + ".json", context.getAssets());
        // Falls back to en.json only when the first file was not already English.
        if (json == null && !language.equals("en")) {
            json = JsonUtilities.getJsonFromAssetsFile("en.json", context.getAssets());
        }

        // If neither file could be read, the table keeps its earlier content.
        if (json != null) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                // A value that is not a string makes Gson throw. The error is logged and the old
                // table stays.
                localizedStrings = gson.fromJson(json.toString(), type);
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void updateStringsFromConfig() {
        DataBaseManager dataBaseManager = DataBaseManager.getInstance();
        List<LocalizationString> configStrings = dataBaseManager.getItems(LocalizationString.class);
        // Database entries are applied after the file load, so they override file strings with the
        // same key.
        if (configStrings != null && !configStrings.isEmpty()) {
            for (LocalizationString localizationString : configStrings) {
                localizedStrings.put(localizationString.getKey(), localizationString.getValue());
            }
        }
    }
}
