/*
 * Reads a file's bytes or size from a Uri, and deletes a file by path. Uris with the exact scheme
 * "content" go through the content resolver of the activity held by the application lifecycle
 * manager. Any other scheme, or none, is treated as a plain file path from uri.getPath(). In the
 * read and size methods, errors are caught and logged, and the caller gets null data or a size of
 * 0.
 */
package com.garnetec.core.utilities;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.annotation.Nullable;

@SuppressWarnings("WeakerAccess unused")
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    @Nullable
    public static byte[] getFileBodyByteArray(Uri uri) {
        byte[] data = null;
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
            ContentResolver resolver = lifecycleManager.getActivity().getContentResolver();
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in.markSupported()) {
                    // Marks with a read limit of 1 << 24 = 16,777,216 bytes when the stream
                    // supports marking.
                    in.mark(1 << 24);
                }
                // The stream is read in chunks until its end.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads in 8192-byte chunks and writes only the count actually read. A 20,000-byte
                // stream could arrive as 8192, 8192 and 3616 bytes, and the result holds exactly
                // 20,000 bytes.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                data = out.toByteArray();
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        } else {
            try {
                File file = new File(uri.getPath());
                // The buffer is sized from file.length() cast to int, and one read call fills it.
                // The whole buffer becomes the result.
                byte[] buffer = new byte[(int) file.length()];
                FileInputStream input = new FileInputStream(file);
                //noinspection ResultOfMethodCallIgnored
                input.read(buffer);
                input.close();
                data = buffer;
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return data;
    }


    @Nullable
    public static long getFilSize(Uri uri) {
        // Stays 0 when there is no cursor, the cursor has no row, or an error is caught.
        long fileSize = 0;
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
            ContentResolver resolver = lifecycleManager.getActivity().getContentResolver();
            try {
                Cursor returnCursor = resolver.query(uri, null, null, null, null);
                if (returnCursor != null) {
                    if (returnCursor.moveToFirst()) {
                        // Size comes from the OpenableColumns.SIZE column of the first row.
                        fileSize = returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE));
                    }
                    returnCursor.close();
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        } else {
            try {
                File file = new File(uri.getPath());
                // File.length() returns 0 for a file that does not exist, so a missing path gives
                // size 0 without an error.
                fileSize = file.length();
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return fileSize;
    }

    /**
     * Only an existing file is deleted; a missing file is ignored without logging.
     */
    public static void deleteFile(Uri uri) {
        File file = new File(uri.getPath());
        if (file.exists()) {
            if (!file.delete()) {
                GarnetecLogger.logError(TAG, "File delete error:" + uri.getPath());
            }
        }
    }
}
