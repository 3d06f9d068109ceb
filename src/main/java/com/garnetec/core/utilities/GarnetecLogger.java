/*
 * Routes diagnostic output to Logcat, Firebase Crashlytics and Firebase Analytics. Every Logcat
 * write is gated by getBuildConfigDebug, which returns a constant false, so those writes are
 * skipped, and so is all of logSizeStats and logInfo. Debug messages and errors still reach
 * Crashlytics as log lines and recorded exceptions, events go to Analytics, and setUserIdentifier
 * sets or clears the Crashlytics user id.
 */
package com.garnetec.core.utilities;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.utilities.firebase.FirebaseUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;
import io.realm.RealmModel;

import java.io.File;
import java.util.Set;

import javax.annotation.Nonnull;

public class GarnetecLogger {

    public static void logSizeStats(String title) {
        if (getBuildConfigDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append(title);
            sb.append("\n");

            // Integer division rounds down to whole megabytes, e.g. 5,767,168 bytes shows as 5MB.
            String imageCacheSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize() / 1024 / 1024 + "MB";
            sb.append("Image cache size: ").append(imageCacheSize).append("\n");

            String path = "/data/data/com.garnetec.app/files/garnetec.realm";
            File file = new File(path);
            String dbSize = file.length() / 1024 / 1024 + "MB";
            sb.append("DB size: ").append(dbSize).append("\n");

            // try-with-resources closes this Realm after the counts; only classes with at least
            // one stored object are listed.
            try (Realm realm = DataBaseManager.getInstance().getRealm()) {
                Set<Class<? extends RealmModel>> realmClasses = realm.getConfiguration().getRealmObjectClasses();
                long objectsCount;
                for (Class realmClass : realmClasses) {
                    objectsCount = DataBaseManager.getInstance().getObjectsCount(realmClass);
                    if (objectsCount > 0) {
                        sb.append(realmClass.getSimpleName()).append(" : ").append(String.valueOf(objectsCount)).append("\n");
                    }
                }
            }

            Pair<?, ?> instancesCountInfo = DataBaseManager.getInstance().getInstancesCountInfo();
            sb.append("GlobalInstanceCount").append(" : ").append(instancesCountInfo.first).append("\n");
            sb.append("LocalInstanceCount").append(" : ").append(instancesCountInfo.second).append("\n");

            Log.i("SIZE_DBG", sb.toString());
        }
    }

    public static boolean getBuildConfigDebug() {
        return false;
    }

    public static void logDebug(@Nonnull String tag, @Nonnull String msg) {
        if (getBuildConfigDebug()) {
            Log.d(tag, msg);
        }

        // The Crashlytics breadcrumb is written whatever the debug flag says, prefixed with the
        // tag.
        FirebaseCrashlytics.getInstance().log(tag + ": " + msg);
    }

    public static void logInfo(@Nonnull String tag, @Nonnull String msg) {
        if (getBuildConfigDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void logError(@Nonnull String tag, @Nonnull String errorMsg) {
        if (getBuildConfigDebug()) {
            Log.d(tag, errorMsg);
        }

        // The text is wrapped in a new Exception so that Crashlytics can record it; its stack
        // trace is captured inside this method.
        FirebaseCrashlytics.getInstance().recordException(new Exception(errorMsg));
    }

    public static void logError(@Nonnull String tag, @Nonnull Exception exception) {
        if (getBuildConfigDebug()) {
            String text;

            // Falls back to toString, which includes the class name, when the exception has no
            // message.
            if (exception.getMessage() == null) {
                text = exception.toString();
            } else {
                text = exception.getMessage();
            }

            Log.d(tag, text);
        }

        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    public static void logEvent(@Nonnull String event, Bundle data) {
        FirebaseUtils.getFirebaseAnalyticsInstance().logEvent(event, data);
    }

    /**
     * The id and project name are joined by @, e.g. 42@ followed by the project name; null clears
     * the id to an empty string.
     */
    public static void setUserIdentifier(Integer userId) {
        if(userId != null) {
            FirebaseCrashlytics.getInstance().setUserId(userId + "@" + AppConfigurationManager.getInstance().getProjectName());
        }
        else {
            GarnetecLogger.clearUserIdentifier();
        }
    }

    public static void clearUserIdentifier() {
        FirebaseCrashlytics.getInstance().setUserId("");
    }
}
