/*
 * Supplies the app's color scheme as a map of five named hex color strings and turns single
 * entries into color ints. The one instance's constructor first replaces the built-in fallback
 * colors with any that the configuration's scheme string provides. getColorSchemeMap then builds
 * the map lazily and caches it, either from the current configuration with gaps filled by those
 * fallbacks, or from the fallbacks alone. The cache and the fallbacks are static, so every caller
 * shares them. clearColorScheme makes the next getColorSchemeMap call rebuild the map.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class ColorSchemeUtils {
    private static final String TAG = ColorSchemeUtils.class.getSimpleName();
    /**
     * These keys are used both when reading the configured JSON and in the returned map, and
     * callers look colors up with these constants.
     */
    public static final String JSON_PANEL_BACKGROUND_COLOR_KEY = "panel_background";
    public static final String JSON_PANEL_FOREGROUND_COLOR_KEY = "panel_foreground";
    public static final String JSON_PANEL_ACCENT_COLOR_KEY = "panel_accent";
    public static final String JSON_ACCENT_COLOR_KEY = "accent";
    public static final String JSON_ACCENT_SECONDARY_COLOR_KEY = "accent_secondary";
    private static ColorSchemeUtils instance;

    /**
     * Fallback colors are static and non-final because the constructor replaces them with any
     * non-empty configured value, and that replacement lasts for the rest of the process.
     */
    private static String DEFAULT_PANEL_BACKGROUND_COLOR = "#2A56C6";
    private static String DEFAULT_PANEL_FOREGROUND_COLOR = "#FFFFFF";
    private static String DEFAULT_PANEL_ACCENT_COLOR = "#FF6A00";
    private static String DEFAULT_ACCENT_COLOR = "#2A56C6";
    private static String DEFAULT_ACCENT_SECONDARY_COLOR = "#2A56C6";
    /**
     * An empty map means "not built yet", so getColorSchemeMap rebuilds it whenever it finds it
     * empty.
     */
    private static Map<String, String> colorSchemeMap = new HashMap<>();

    /**
     * The single instance is created lazily, and its constructor reads configuration, so the first
     * call decides which fallback colors are in effect.
     */
    public static ColorSchemeUtils getInstance() {
        if (instance == null)
            instance = new ColorSchemeUtils();
        return instance;
    }

    @Nonnull
    public Map<String, String> getColorSchemeMap() {
        // Every path in parseColorSchemeMap returns all five keys, so a built map is never empty
        // again and stays cached until clearColorScheme. Fallbacks cached before configuration
        // finished loading are therefore kept until then.
        if (colorSchemeMap.size() == 0) {
            colorSchemeMap = parseColorSchemeMap();
        }

        // This returns the cached map itself, not a copy, so changes a caller makes stay in the
        // cache.
        return colorSchemeMap;
    }

    private ColorSchemeUtils() {
        // The configured scheme is applied only when the configuration manager is initialized;
        // otherwise the hard-coded fallbacks stay.
        if (AppConfigurationManager.isInitialized()) {
            String strColorScheme = AppConfigurationManager.getConfigColorScheme();

            if (strColorScheme != null && !strColorScheme.isEmpty()) {
                try {
                    // Malformed JSON, or JSON that decodes to null, ends in the catch below; the
                    // failure is logged and the fallbacks are left unchanged.
                    Map<String, String> map = new Gson().fromJson(strColorScheme, new TypeToken<Map<String, String>>(){}.getType());

                    // Only non-null, non-empty values replace a fallback, so {"accent":""} keeps
                    // the built-in accent.
                    if (map.containsKey(JSON_PANEL_BACKGROUND_COLOR_KEY) && map.get(JSON_PANEL_BACKGROUND_COLOR_KEY) != null && !map.get(JSON_PANEL_BACKGROUND_COLOR_KEY).isEmpty()) {
                        DEFAULT_PANEL_BACKGROUND_COLOR = map.get(JSON_PANEL_BACKGROUND_COLOR_KEY);
                    }

                    if (map.containsKey(JSON_PANEL_FOREGROUND_COLOR_KEY) && map.get(JSON_PANEL_FOREGROUND_COLOR_KEY) != null && !map.get(JSON_PANEL_FOREGROUND_COLOR_KEY).isEmpty()) {
                        DEFAULT_PANEL_FOREGROUND_COLOR = map.get(JSON_PANEL_FOREGROUND_COLOR_KEY);
                    }

                    if (map.containsKey(JSON_PANEL_ACCENT_COLOR_KEY) && map.get(JSON_PANEL_ACCENT_COLOR_KEY) != null && !map.get(JSON_PANEL_ACCENT_COLOR_KEY).isEmpty()) {
                        DEFAULT_PANEL_ACCENT_COLOR = map.get(JSON_PANEL_ACCENT_COLOR_KEY);
                    }

                    if (map.containsKey(JSON_ACCENT_COLOR_KEY) && map.get(JSON_ACCENT_COLOR_KEY) != null && !map.get(JSON_ACCENT_COLOR_KEY).isEmpty()) {
                        DEFAULT_ACCENT_COLOR = map.get(JSON_ACCENT_COLOR_KEY);
                    }

                    if (map.containsKey(JSON_ACCENT_SECONDARY_COLOR_KEY) && map.get(JSON_ACCENT_SECONDARY_COLOR_KEY) != null && !map.get(JSON_ACCENT_SECONDARY_COLOR_KEY).isEmpty()) {
                        DEFAULT_ACCENT_SECONDARY_COLOR = map.get(JSON_ACCENT_SECONDARY_COLOR_KEY);
                    }
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }


    @Nonnull
    private Map<String, String> parseColorSchemeMap() {
        // The live configuration is read only after its initialization has completed; before that,
        // the fallback map is returned.
        if (AppConfigurationManager.isInitialized() && AppConfigurationManager.getInstance().getIsInitializationComplete()) {
            AppConfiguration configuration = AppConfigurationManager.getInstance().getCurrentConfiguration(true);

            // A configuration without a scheme string also yields the fallback map.
            if (configuration != null && configuration.getColorSchemeString() != null && !configuration.getColorSchemeString().isEmpty()) {
                return parseColorSchemeMap(configuration.getColorSchemeString());
            }
        } else {
            return getDefaultColorSchemeMap();
        }

        return getDefaultColorSchemeMap();
    }

    @Nonnull
    public Map<String, String> parseColorSchemeMap(String colorSchemeString) {
        Map<String, String> colorSchemeMap;
        try {
            colorSchemeMap = new Gson().fromJson(colorSchemeString, new TypeToken<Map<String, String>>(){}.getType());
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return getDefaultColorSchemeMap();
        }

        // Gson gives null for empty input, and this returns the fallbacks in that case.
        if (colorSchemeMap == null) {
            return getDefaultColorSchemeMap();
        }

        if (!colorSchemeMap.containsKey(JSON_PANEL_BACKGROUND_COLOR_KEY) || colorSchemeMap.get(JSON_PANEL_BACKGROUND_COLOR_KEY) == null || colorSchemeMap.get(JSON_PANEL_BACKGROUND_COLOR_KEY).isEmpty()) {
            colorSchemeMap.put(JSON_PANEL_BACKGROUND_COLOR_KEY, DEFAULT_PANEL_BACKGROUND_COLOR);
        }

        if (!colorSchemeMap.containsKey(JSON_PANEL_FOREGROUND_COLOR_KEY) || colorSchemeMap.get(JSON_PANEL_FOREGROUND_COLOR_KEY) == null || colorSchemeMap.get(JSON_PANEL_FOREGROUND_COLOR_KEY).isEmpty()) {
            colorSchemeMap.put(JSON_PANEL_FOREGROUND_COLOR_KEY, DEFAULT_PANEL_FOREGROUND_COLOR);
        }

        if (!colorSchemeMap.containsKey(JSON_PANEL_ACCENT_COLOR_KEY) || colorSchemeMap.get(JSON_PANEL_ACCENT_COLOR_KEY) == null || colorSchemeMap.get(JSON_PANEL_ACCENT_COLOR_KEY).isEmpty()) {
            colorSchemeMap.put(JSON_PANEL_ACCENT_COLOR_KEY, DEFAULT_PANEL_ACCENT_COLOR);
        }

        if (!colorSchemeMap.containsKey(JSON_ACCENT_COLOR_KEY) || colorSchemeMap.get(JSON_ACCENT_COLOR_KEY) == null || colorSchemeMap.get(JSON_ACCENT_COLOR_KEY).isEmpty()) {
            colorSchemeMap.put(JSON_ACCENT_COLOR_KEY, DEFAULT_ACCENT_COLOR);
        }

        // The secondary accent is filled from this map's panel background rather than from its own
        // fallback. For example, {"panel_background":"#112233"} gives accent_secondary "#112233".
        // By this point the panel background has already been filled, so it holds either the
        // configured value or the fallback.
        if (!colorSchemeMap.containsKey(JSON_ACCENT_SECONDARY_COLOR_KEY) || colorSchemeMap.get(JSON_ACCENT_SECONDARY_COLOR_KEY) == null || colorSchemeMap.get(JSON_ACCENT_SECONDARY_COLOR_KEY).isEmpty()) {
            if (colorSchemeMap.containsKey(JSON_PANEL_BACKGROUND_COLOR_KEY) && !colorSchemeMap.get(JSON_PANEL_BACKGROUND_COLOR_KEY).isEmpty()) {
                colorSchemeMap.put(JSON_ACCENT_SECONDARY_COLOR_KEY, colorSchemeMap.get(JSON_PANEL_BACKGROUND_COLOR_KEY));
            } else {
                colorSchemeMap.put(JSON_ACCENT_SECONDARY_COLOR_KEY, DEFAULT_ACCENT_SECONDARY_COLOR);
            }
        }

        return colorSchemeMap;
    }

    @Nonnull
    public Map<String, String> getDefaultColorSchemeMap() {
        return new HashMap<String, String>(){{
            put(JSON_PANEL_BACKGROUND_COLOR_KEY, DEFAULT_PANEL_BACKGROUND_COLOR);
            put(JSON_PANEL_FOREGROUND_COLOR_KEY, DEFAULT_PANEL_FOREGROUND_COLOR);
            put(JSON_PANEL_ACCENT_COLOR_KEY, DEFAULT_PANEL_ACCENT_COLOR);
            put(JSON_ACCENT_COLOR_KEY, DEFAULT_ACCENT_COLOR);
            put(JSON_ACCENT_SECONDARY_COLOR_KEY, DEFAULT_ACCENT_SECONDARY_COLOR);
        }};
    }

    public int getAccentColor() {
        Map<String, String> colorScheme = getColorSchemeMap();

        // The scheme map always holds this key; a value the color parser rejects yields 0.
        return ColorUtils.parseColor(colorScheme.get(ColorSchemeUtils.JSON_ACCENT_COLOR_KEY));
    }

    public int getPanelAccentColor() {
        Map<String, String> colorScheme = getColorSchemeMap();

        return ColorUtils.parseColor(colorScheme.get(ColorSchemeUtils.JSON_PANEL_ACCENT_COLOR_KEY));
    }

    public void clearColorScheme() {
        // Empties the shared cache so the next getColorSchemeMap call rebuilds it; fallbacks
        // already replaced by the constructor are not reset.
        colorSchemeMap.clear();
    }
}
