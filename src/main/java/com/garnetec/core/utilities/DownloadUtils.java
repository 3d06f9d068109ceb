/*
 * Starts file downloads through the system download manager after asking for write-storage
 * permission, and, as a broadcast receiver, reports the finished download's status to waiting
 * listeners. Every download overload ends in the six-argument version. That version stores the
 * open-after-load flag, the MIME prefix and the download manager in static fields, then enqueues a
 * request only when the permission callback reports true. onReceive reads those same static fields
 * and reacts only to the id of the most recently enqueued download. Each registered listener is
 * called with the status and then dropped from the list.
 */
package com.garnetec.core.utilities;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DownloadUtils extends BroadcastReceiver {

    private static final String TAG = DownloadUtils.class.getSimpleName();

    public static final String LOCALIZATION_DOWNLOAD_MESSAGE_KEY = "DownloadMessage";

    private static final int PERMISSION_REQUEST_CODE = 694;
    private static final String LOCALIZATION_WRITE_EXTERNAL_STORAGE_MESSAGE_KEY = "Attachments.WriteExternalStorage.Message";

    private static DownloadManager downloadManager;
    // Id returned by the latest enqueue. Each new download overwrites it, so onReceive matches
    // only the most recent one.
    private static long downloadReference;
    // Set on every download call, even before permission is answered, and read only when a
    // matching completion broadcast arrives.
    private static boolean openAfterLoad;
    @Nullable
    private static String mimetype;

    // Listeners waiting for the next matching completion. notifyDownloadListeners removes each one
    // right after calling it.
    private static List<ExecuteWithParamOnViewClosure<Integer>> downloadListeners = new LinkedList<>();

    // Downloads with no listener, no opening afterwards and no MIME prefix.
    public static void download(@Nonnull Activity context, @Nonnull String url, @Nonnull String filename) {
        download(context, url, filename, null);
    }

    public static void download(@Nonnull Activity context, @Nonnull String url, @Nonnull String filename,
                                @Nullable final ExecuteWithParamOnViewClosure<Integer> listener) {
        download(context, url, filename, listener, false, null);
    }

    public static void download(@Nonnull Activity context,
                                @Nonnull final String url,
                                @Nonnull final String filename,
                                @Nullable final ExecuteWithParamOnViewClosure<Integer> listener,
                                boolean openAfterLoad,
                                @Nullable String mimetype) {

        // Stored before the permission prompt, so a later call replaces these values for whichever
        // download completes next.
        DownloadUtils.openAfterLoad = openAfterLoad;
        DownloadUtils.mimetype = mimetype;

        final ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        lifecycleManager.requestPermission(
                LocalizationManager.getCoreLocalizedString(LOCALIZATION_WRITE_EXTERNAL_STORAGE_MESSAGE_KEY),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                PERMISSION_REQUEST_CODE,
                new ExecuteWithParamOnViewClosure<Boolean>() {
                    @Override
                    public void execute(@Nullable Boolean isAllow) {
                        // When permission is refused, nothing is enqueued and the listener is not
                        // registered.
                        if (isAllow) {
                            if (listener != null) {
                                downloadListeners.add(listener);
                            }
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            request.setDescription(LocalizationManager.getCoreLocalizedString(LOCALIZATION_DOWNLOAD_MESSAGE_KEY));
                            request.setTitle(filename);
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            // The file is saved in the public Downloads folder under the given
                            // name, which is also the notification title.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                            downloadReference = downloadManager.enqueue(request);
                            lifecycleManager.showToastMessage(LocalizationManager.getCoreLocalizedString(LOCALIZATION_DOWNLOAD_MESSAGE_KEY));
                        }
                    }
                }
        );
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // -1 is used when the broadcast carries no id extra.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadReference == downloadId) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                // If the query finds no row, no listener is notified and all of them stay in the
                // list.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    // Listeners get every final status, failures included, not only success.
                    notifyDownloadListeners(status);
                    if (status == DownloadManager.STATUS_SUCCESSFUL && openAfterLoad && downloadId == cursor.getInt(0)) {
                        String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        UrlResolver.openUrl(mimetype + ":" + localUri);
                    }
                }
                cursor.close();
            }
        }
    }

    // Calls listeners in insertion order, removing each through the iterator after its call, so a
    // normal pass leaves the list empty.
    private void notifyDownloadListeners(int status) {
        Iterator<ExecuteWithParamOnViewClosure<Integer>> iterator = downloadListeners.iterator();
        ExecuteWithParamOnViewClosure<Integer> listener;
        while (iterator.hasNext()) {
            listener = iterator.next();
            listener.execute(status);
            iterator.remove();
        }
    }
}
