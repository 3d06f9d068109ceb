/*
 * Converts color strings to Android color ints and derives new colors by scaling channels or
 * changing alpha. parseColor reuses one static regex matcher under synchronization to expand
 * three-character shorthand before handing the string to Color.parseColor. The other methods work
 * on packed ARGB ints through Color's channel helpers.
 */
package com.garnetec.core.utilities;

import android.graphics.Color;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class ColorUtils {
    private static final String TAG = ColorUtils.class.getSimpleName();

    /**
     * This matcher is shared across calls and is only created or reset inside the synchronized
     * parseColor.
     */
    private static Matcher colorMatcher;

    public static synchronized int parseColor(@Nonnull String color, int defaultColor) {
        int colorValue = defaultColor;

        try {
            if (colorMatcher == null) {
                // The first call compiles the pattern; later calls only reset the matcher onto the
                // new input.
                colorMatcher = Pattern.compile("#(\\w{3})").matcher(color);
            } else {
                colorMatcher.reset(color);
            }

            if (colorMatcher.matches()) {
                StringBuilder stringColorBuilder = new StringBuilder();
                stringColorBuilder.append("#");

                // Each of the three characters is written twice, so "#a3c" becomes "#aa33cc".
                for (int i = 0; i < 3; i++) {
                    stringColorBuilder.append(colorMatcher.group(1).charAt(i));
                    stringColorBuilder.append(colorMatcher.group(1).charAt(i));
                }
                colorValue = Color.parseColor(stringColorBuilder.toString());
            } else {
                // Any other form, such as "#RRGGBB", goes straight to Color.parseColor; if it
                // throws, the catch keeps defaultColor.
                colorValue = Color.parseColor(color);
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }

        return colorValue;
    }

    public static int parseColor(@Nonnull String color) {
        return parseColor(color, 0);
    }

    /**
     * Multiplies red, green and blue by factor and keeps alpha, rounding each result and capping
     * it at 255. For example, red 200 becomes 160 with factor 0.8 and 255 with factor 1.5.
     */
    public static int manipulateColor(@Nonnull int color, @Nonnull float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);

        return Color.argb(a, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
    }

    /**
     * factor - множитель для alpha
     */
    public static int adjustAlpha(int color, float factor) {
        // The scaled alpha is rounded, so alpha 255 with factor 0.5 gives 128.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Replaces alpha with a fraction from 0 to 1 scaled to 0..255, so 0.5 gives 128; the color's
     * original alpha is ignored.
     */
    public static int setAlpha(int color, float alpha) {
        int argbAlpha = Math.round(alpha * 255);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(argbAlpha, red, green, blue);
    }
}
