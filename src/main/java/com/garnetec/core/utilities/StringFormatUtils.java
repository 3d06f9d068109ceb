package com.garnetec.core.utilities;

import android.telephony.PhoneNumberUtils;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Text formatting helpers.
 */
public class StringFormatUtils {

    private StringFormatUtils() {
    }

    /**
     * Formats a phone number the way the device's country writes it, e.g. "+79991234567" gives
     * "+7 999 123-45-67". Formatting an already formatted number gives it back unchanged, so the
     * editor can reformat its whole text on every keystroke. Text that cannot be formatted (a
     * partial number, null) is returned as it is.
     */
    @Nullable
    public static String formatPhoneNumber(@Nullable String phoneNumber) {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return phoneNumber;
        }
        String formatted = PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry());
        return formatted != null ? formatted : phoneNumber;
    }
}
