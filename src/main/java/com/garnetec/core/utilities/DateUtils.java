/*
 * Parses server date strings into Joda DateTime and java.util.Date, formats dates as short day
 * labels, and computes differences between dates. parseDateTime tries a list of ISO-like patterns,
 * optionally after a pattern the caller supplies, and the parseDate overloads and formatting
 * helpers all go through it. getDefaultDateTimeZone separately reads a fixed offset from the app
 * configuration once and caches it for the process.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;
import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public final class DateUtils {
    private final static String TAG = DateUtils.class.getSimpleName();

    /**
     * Fallback patterns are tried in this order; in Joda, ZZ parses an offset with a colon, such
     * as +03:00.
     */
    private final static List<String> DATE_FORMATS = Arrays.asList("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZ", "yyyy-MM-dd'T'HH:mm:ssZZ", "yyyy-MM-dd'T'HH:mm:ss.SSSZZ");

    private static final String DATE_WITH_YEAR_FORMAT = "dd MMMM yyyy";
    private static final String DATE_ONLY_FORMAT = "dd MMMM";
    public static final String DEFAULT_SERVER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ";
    private static final String DEFAULT_JODA_SERVER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZ";
    private static final String JSON_SERVICE_KEY = "timeZones";
    private static final String JSON_DEFAULT_TIME_ZONE_KEY = "defaultTimeZone";
    private static final String JSON_OFFSET_KEY = "offset";
    /**
     * Holds the result of getDefaultDateTimeZone; once set, it is never recomputed.
     */
    private static DateTimeZone defaultTimeZone = null;

    @Nullable
    public static DateTime parseDateTime(String dateTimeString) {
        return parseDateTime(dateTimeString, null, null, null);
    }

    @Nullable
    public static DateTime parseDateTime(String dateTimeString, @Nullable String dateTimeFormat, @Nullable DateTimeZone dateTimeZone, @Nullable Locale locale) {
        List<String> dateFormatsQueue = new ArrayList<>(DATE_FORMATS);

        if (dateTimeString != null && !dateTimeString.isEmpty()) {
            if (dateTimeFormat != null && !dateTimeFormat.isEmpty() && !DATE_FORMATS.contains(dateTimeFormat)) {
                dateFormatsQueue.clear();
                dateFormatsQueue.add(dateTimeFormat);
                dateFormatsQueue.addAll(DATE_FORMATS);
            }

            if (dateTimeZone == null) {
                dateTimeZone = DateTimeZone.forTimeZone(TimeZone.getDefault());
            }

            if (locale == null) {
                locale = new Locale(AppConfigurationManager.getInstance().getSelectedLanguage());
            }

            for (String format : dateFormatsQueue) {
                try {
                    // withZone keeps the parsed instant and only changes the zone it is shown in,
                    // so an input with +03:00 keeps its moment. Each failing pattern is logged at
                    // info level, and the next one is tried.
                    return DateTimeFormat.forPattern(format).withLocale(locale).parseDateTime(dateTimeString).withZone(dateTimeZone);
                } catch (Exception e) {
                    GarnetecLogger.logInfo(TAG, e.getLocalizedMessage());
                }
            }

            GarnetecLogger.logError(TAG, "Unsupported DateTime format:" + dateTimeString);
        }

        return null;
    }

    @Nullable
    public static Date parseDate(String dateString) {
        return parseDate(dateString, null, null, null);
    }

    @Nullable
    public static Date parseDate(String dateString, @Nullable Locale locale) {
        return parseDate(dateString, null, null, locale);
    }

    @Nullable
    public static Date parseDate(String dateString, @Nullable String dateTimeFormat, @Nullable DateTimeZone dateTimeZone) {
        return parseDate(dateString, dateTimeFormat, dateTimeZone, null);
    }

    @Nullable
    public static Date parseDate(String dateString, @Nullable String dateTimeFormat, @Nullable DateTimeZone dateTimeZone, @Nullable Locale locale) {
        DateTime dateTime =  DateUtils.parseDateTime(dateString, dateTimeFormat, dateTimeZone, locale);

        if (dateTime != null) {
            return dateTime.toDate();
        }

        return null;
    }

    public static String convertToDateOnlyString(String dateString) {
        return convertToDateOnlyString(dateString, null);
    }

    /**
     * Drops the time of day by formatting to day, month name and year and parsing that back, which
     * gives midnight in the JVM default zone. It returns null if the source cannot be parsed or
     * the round trip fails.
     */
    public static Date parseDateWithoutTime(String sourceDate) {
        Date date = parseDate(sourceDate);
        if (date == null) {
            return null;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_WITH_YEAR_FORMAT);
        Date dateWithoutTime = null;
        try {
            dateWithoutTime = dateFormat.parse(dateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateWithoutTime;
    }

    public static String convertToDateOnlyString(String dateString, String dateTimeFormat) {
        Date date = parseDate(dateString, dateTimeFormat, null);

        return convertToDateOnlyString(date);
    }

    /**
     * Returns the fixed Russian word for today for the current day, day and month for other dates
     * this year, and day, month and year otherwise. Comparisons use the JVM default zone and
     * locale, and null input gives null.
     */
    public static String convertToDateOnlyString(Date date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat dateWithYearFormat = new SimpleDateFormat(DATE_WITH_YEAR_FORMAT);

        Date currentDate = new Date();
        String dateWithYearString = dateWithYearFormat.format(date);
        // Comparing full formatted strings, year included, keeps the same day of an earlier year
        // from counting as today.
        if (dateWithYearString.equals(dateWithYearFormat.format(currentDate))) {
            return "Сегодня";
        }

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int dateYear = calendar.get(Calendar.YEAR);

        calendar.setTime(currentDate);
        int currentYear = calendar.get(Calendar.YEAR);

        if (currentYear != dateYear) {
            return dateWithYearString;
        }

        SimpleDateFormat dateOnlyFormat = new SimpleDateFormat(DATE_ONLY_FORMAT);

        return dateOnlyFormat.format(date);
    }

    /**
     * Picks a localized relative label from the whole calendar days between the message date and
     * today: 0 gives today, 1 yesterday, 2 the two-days label, and 3 to 7 the count followed by a
     * label. Older dates are formatted as in convertToDateOnlyString. A future date gives a
     * negative count, which takes the 3-4 branch.
     */
    public static String convertToMessengerDateOnlyString(Date date){
        if(date == null){
            return null;
        }
        SimpleDateFormat dateWithYearFormat = new SimpleDateFormat(DATE_WITH_YEAR_FORMAT);

        LocalDate messageDate = new DateTime(date).toLocalDate();
        LocalDate currentDate = new LocalDate();

        // Counting days between LocalDates uses calendar days, so a message late yesterday read
        // early today gives 1.
        int daysAgo = Days.daysBetween(messageDate, currentDate).getDays();


        if (daysAgo == 0) {
            return  LocalizationManager.getClassLocalizedString(MessengerChatActor.class , "Date.Today");
        }
        else{

            if (daysAgo == 1) {
                return LocalizationManager.getClassLocalizedString(MessengerChatActor.class , "Date.Yesterday");
            } else if (daysAgo == 2) {
                return LocalizationManager.getClassLocalizedString(MessengerChatActor.class , "Date.2DaysAgo");
            } else if (daysAgo <= 4) {
                // For example, 4 days gives "4 " followed by the 3-4 label, and 6 days gives "6 "
                // with the 5-7 label.
                return daysAgo + " " + LocalizationManager.getClassLocalizedString(MessengerChatActor.class , "Date.3-4DaysAgo");
            } else if (daysAgo <= 7) {
                return daysAgo + " " + LocalizationManager.getClassLocalizedString(MessengerChatActor.class , "Date.5-7DaysAgo");
            }

            String dateWithYearString = dateWithYearFormat.format(date);

            int messageDateYear = messageDate.getYear();
            int currentYear = currentDate.getYear();

            if (messageDateYear != currentYear) {
                return dateWithYearString;
            }

            SimpleDateFormat dateOnlyFormat = new SimpleDateFormat(DATE_ONLY_FORMAT);

            return dateOnlyFormat.format(date);
        }
    }


    public static long getDateDiffInSeconds(Date date1, Date date2) {
        // The result is positive when date2 is later; integer division truncates toward zero, so
        // 1999 ms gives 1 and -1500 ms gives -1.
        long diff = date2.getTime() - date1.getTime();
        return diff / 1000;
    }

    public static long getDateDiffInDays(Date date1, Date date2) {
        // Counts whole 86400-second days, truncated, so 86399 seconds give 0.
        return getDateDiffInSeconds(date1, date2) / (60 * 60 * 24);
    }

    /**
     * True if date is later than now, or on the same day of the month with less than a full day
     * between them. For example, earlier today gives true, but late yesterday checked just after
     * midnight gives false because the day of the month differs. The day of the month of date is
     * read in its own zone, while that of now is read in UTC.
     */
    public static boolean isCurrentDayOrAfter(DateTime date) {
        Date now = new Date();
        DateTime dateTimeNow = new DateTime(now.getTime()).toDateTime(DateTimeZone.UTC);

        if (date.isAfter(dateTimeNow)) {
            return true;
        }

        if (date.get(DateTimeFieldType.dayOfMonth()) == dateTimeNow.get(DateTimeFieldType.dayOfMonth()) && Days.daysBetween(date, dateTimeNow).getDays() == 0) {
            return true;
        }

        return false;
    }

    public synchronized static DateTimeZone getDefaultDateTimeZone() {
        if (defaultTimeZone == null) {
            // UTC is set before the lookup, so a missing service entry, bad JSON or any failure
            // leaves UTC, and UTC is then cached.
            defaultTimeZone = DateTimeZone.UTC;

            AppConfiguration appConfiguration = AppConfigurationManager.getInstance().getCurrentConfiguration();

            if (appConfiguration != null && appConfiguration.getServicesParams() != null) {
                 // Finds the services entry named "timeZones"; its params string is read as JSON
                 // such as {"defaultTimeZone":{"offset":5.5}}.
                 ServiceParams params = IterableUtils.find(appConfiguration.getServicesParams(), new Predicate<ServiceParams>() {
                    @Override
                    public boolean evaluate(ServiceParams params) {
                        return params.getName().equals(JSON_SERVICE_KEY);
                    }
                });

                if (params != null && params.getParamsString() != null && !params.getParamsString().isEmpty()) {
                    try {
                        JsonObject jsonObject = new JsonParser().parse(params.getParamsString()).getAsJsonObject();

                        if (jsonObject.has(JSON_DEFAULT_TIME_ZONE_KEY)) {
                            JsonObject defaultTimeZoneObject = jsonObject.get(JSON_DEFAULT_TIME_ZONE_KEY).getAsJsonObject();

                            if (defaultTimeZoneObject.has(JSON_OFFSET_KEY)) {
                                BigDecimal offset = defaultTimeZoneObject.get(JSON_OFFSET_KEY).getAsBigDecimal();

                                // Splits a fractional hour offset into hours and minutes: 5.5
                                // gives 5 hours and 30 minutes, and 3.75 gives 3 and 45.
                                int hours = offset.intValue();
                                BigDecimal minutesOffset = new BigDecimal(hours);
                                minutesOffset = offset.subtract(minutesOffset);
                                int minutes = (int) (minutesOffset.doubleValue() * 60);

                                defaultTimeZone = DateTimeZone.forOffsetHoursMinutes(hours, minutes);
                            }
                        }
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                }
            }
        }

        return defaultTimeZone;
    }
}
