/*
 * Describes a device installation as a Realm record keyed by id, holding the time zone, device
 * type, push token, app version, language and a UTC offset in hours. Channels are stored as JSON
 * array text, and the channel array methods convert them to and from lists of strings. The
 * five-argument constructor computes the offset from the device's default zone when the object is
 * built.
 */
package com.garnetec.core.configuration.dto;

import com.garnetec.core.dal.dto.utils.ObjectStringDeserializer;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Installation extends RealmObject {
    public static final String TAG = Installation.class.getSimpleName();

    public static final String STRING_EMPTY_ARRAY = "[]";

    @PrimaryKey
    private String id;
    private String timeZone;
    private String deviceType;
    private String devicePushToken;
    private String appVersion;
    private String language;
    private Float UTCTimeOffset;

    @JsonAdapter(ObjectStringDeserializer.class)
    private String channels;

    public Installation() {}

    /**
     * The UTC offset comes from the device's default zone at the time of construction, not from
     * the timeZone argument, and it is not updated afterwards.
     */
    public Installation(String timeZone,
                        String deviceType,
                        String devicePushToken,
                        String appVersion,
                        String language) {

        this.timeZone = timeZone;
        this.deviceType = deviceType;
        this.devicePushToken = devicePushToken;
        this.appVersion = appVersion;
        this.language = language;
        this.setUTCTimeOffset(getUTCOffset());
    }


    @Nullable
    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    /**
     * Returns null for a null or empty string, an empty array or any parse failure. Text that is
     * not a JSON array fails the cast below and is logged, so callers must handle null rather than
     * an empty list.
     */
    @Nullable
    public List<String> getChannelsArray() {
        if (getChannels() == null || getChannels().isEmpty())
            return null;

        try {
            JsonParser parser = new JsonParser();
            JsonArray jsonChannelsArray = (JsonArray) parser.parse(getChannels());
            if (jsonChannelsArray == null || jsonChannelsArray.size() == 0)
                return null;
            Gson gson = new Gson();
            return gson.fromJson(jsonChannelsArray, new TypeToken<List<String>>() {}.getType());
        } catch (Exception ex) {
            GarnetecLogger.logError(TAG, ex);
            return null;
        }
    }

    /**
     * Replaces channels with the JSON array text of the given values; for example, the values a
     * and b become ["a","b"].
     */
    public void setChannelsArray(@Nonnull String[] channels) {
        Gson gson = new Gson();
        JsonArray jsonArray = gson.toJsonTree(channels).getAsJsonArray();
        this.setChannels(jsonArray.toString());
    }

    /**
     * Get current time zone offset in hours
     *
     * @return Time zone offset
     */
    private float getUTCOffset() {
        Calendar mCalendar = new GregorianCalendar();

        TimeZone mTimeZone = mCalendar.getTimeZone();
        // getRawOffset leaves out daylight saving, so the result is the zone's standard offset.
        int offset = mTimeZone.getRawOffset();

        // Whole hours come first, truncated toward zero, and the leftover minutes are then added
        // as a fraction. For example, 19800000 ms gives 5 hours plus 1800000 ms, which is 30
        // minutes or 0.5, so 5.5; likewise, -12600000 ms gives -3 plus -0.5, so -3.5.
        float offSetValue = (float) TimeUnit.HOURS.convert(offset, TimeUnit.MILLISECONDS);
        offSetValue += (float) TimeUnit.MINUTES.convert(offset
                - TimeUnit.HOURS.toMillis((long) offSetValue), TimeUnit.MILLISECONDS) / 60.0F;

        return offSetValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDevicePushToken() {
        return devicePushToken;
    }

    public void setDevicePushToken(String devicePushToken) {
        this.devicePushToken = devicePushToken;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Float getUTCTimeOffset() {
        return UTCTimeOffset;
    }

    public void setUTCTimeOffset(Float UTCTimeOffset) {
        this.UTCTimeOffset = UTCTimeOffset;
    }

}
