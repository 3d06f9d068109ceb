/*
 * Reads video metadata and a first-frame JPEG, and compresses or trims videos by building
 * mobile-ffmpeg command lines that write into the app's external Movies directory. One lazily
 * created instance runs at most one compression at a time: requests wait in a Uri-keyed map, the
 * map also stores null markers left by cancelOrIgnoreCompressVideoFile, and each finished or
 * abandoned run starts the next waiting request on a background thread. Compression results reach
 * the caller through each request's closure on a background thread, as the output Uri or null.
 * trimVideo is synchronous and falls back to re-encoding when a stream-copied result is empty or
 * unreadable. Content Uris are turned into file paths through the MediaStore DATA column.
 */
package com.garnetec.core.utilities;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

public class VideoUtils {
    private static final String TAG = VideoUtils.class.getSimpleName();
    /**
     * Captures the last dot and the word characters after it at the end of a name; for
     * clip.final.mp4 group 1 is .mp4, and a name like archive has no match.
     */
    private static final String FILE_EXTENSION_PATTERN_STRING = "(\\.\\w+)$";
    private static VideoUtils instance = null;
    /**
     * Compiled in the constructor after the lifecycle manager is resolved; if that resolution
     * throws, the pattern is left unset.
     */
    private static Pattern fileExtensionPattern;

    /**
     * Non-null exactly while a run holds the encoder; set and cleared under the compressRequests
     * lock.
     */
    private Uri currentCompressingUri;
    private ApplicationLifecycleManager lifecycleManager;

    /**
     * Values are queued or running requests, or null markers; a null marker makes the next
     * compressVideo for that Uri answer null without compressing.
     */
    private HashMap<Uri, CompressRequest> compressRequests = new HashMap<>();

    /**
     * If resolution throws, the error is only logged and both lifecycleManager and
     * fileExtensionPattern stay unset.
     */
    private VideoUtils() {
        try {
            lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
            fileExtensionPattern = Pattern.compile(FILE_EXTENSION_PATTERN_STRING);

        } catch (Exception ex) {
            GarnetecLogger.logError(TAG, ex);
        }
    }

    public static VideoUtils getInstance() {
        if (instance == null)
            instance = new VideoUtils();

        return instance;
    }

    @Nonnull
    public VideoInfo getVideoInfo(@Nonnull Uri uri) {
        VideoInfo videoInfo = new VideoInfo();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(lifecycleManager.getActivity(), uri);

        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

        Integer rotationValue = 0;
        try {
            rotationValue = Integer.valueOf(rotation);
        } catch (NumberFormatException ex) {
            // a missing or malformed rotation is treated as no rotation
        }
        String width;
        String height;

        // Sizes are swapped for rotated sources so they describe the picture as shown: a 1920x1080
        // stream with rotation 90 reports width 1080 and height 1920.
        if (rotationValue == 90 || rotationValue == 270) {
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        } else {
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        }

        try {
            retriever.release();
        } catch (Exception ex) {
            GarnetecLogger.logError(TAG, ex);
        }

        videoInfo.setDuration(Long.parseLong(time));
        videoInfo.setBitrate(Long.parseLong(bitrate));

        if (width != null)
            videoInfo.setWidth(Long.parseLong(width));
        if (height != null)
            videoInfo.setHeight(Long.parseLong(height));

        return videoInfo;
    }

    /**
     * Returns the frame at time 0 encoded as JPEG at the given quality (0 to 100 per
     * Bitmap.compress), or null when no frame can be extracted.
     */
    public byte[] getFirstImageFromVideo(Uri uri, final int quality) {
        byte[] bitmapByteArray;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(lifecycleManager.getActivity(), uri);

        final Bitmap bitmap = retriever.getFrameAtTime(0);

        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            bitmapByteArray = stream.toByteArray();

            // The bitmap is recycled once its bytes are in the array.
            bitmap.recycle();
        } else bitmapByteArray = null;

        try {
            retriever.release();
        } catch (Exception ex) {
            GarnetecLogger.logError(TAG, ex);
        }

        return bitmapByteArray;
    }

    /**
     * Queues or runs one compression and answers through the request's closure, with the output
     * Uri on success and null otherwise. When it does the work itself, FFmpeg.execute blocks the
     * calling thread for the whole encode; runs started by startNextCompressRequest happen on a
     * background thread.
     */
    public void compressVideo(CompressRequest compressRequest) {
        synchronized (compressRequests) {
            if (compressRequests.containsKey(compressRequest.getUri())) {
                // A null value is a cancel marker: it is consumed here and the request is answered
                // with null. A non-null value means the Uri is already queued or running, and this
                // duplicate is answered with null while the map is left alone.
                if (compressRequests.get(compressRequest.getUri()) == null)
                    compressRequests.remove(compressRequest.getUri());
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        compressRequest.getOnFinishClosure().execute(null);
                    }
                });
                return;
            } else {
                // Registering before work starts means a second request for the same Uri made during
                // this run is answered with null. While another Uri is compressing, the request waits
                // in the map until that run finishes and starts it.
                compressRequests.put(compressRequest.getUri(), compressRequest);
                // Another Uri is compressing; this request stays in the map for
                // startNextCompressRequest.
                if (currentCompressingUri != null)
                    return;
                currentCompressingUri = compressRequest.getUri();
            }
        }

        final Uri[] outputFileUri = {null};
        String inputFile = compressRequest.getUri().getPath();

        // For content Uris the path is looked up in the MediaStore DATA column; any failure,
        // including a null cursor, is logged and leaves inputFile null.
        if (compressRequest.getUri().getScheme() != null && compressRequest.getUri().getScheme().equals("content")) {
            Cursor cursor = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = lifecycleManager.getActivity().getContentResolver().query(compressRequest.getUri(), proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                inputFile = cursor.getString(column_index);
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
                inputFile = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Without a usable path the slot is freed before answering, so queued requests are not
        // left waiting.
        if (inputFile == null || inputFile.isEmpty()) {
            synchronized (compressRequests) {
                compressRequests.remove(compressRequest.getUri());
                currentCompressingUri = null;

                // The next waiting request is started, as after a finished run.
                startNextCompressRequest();
            }
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    compressRequest.getOnFinishClosure().execute(null);
                }
            });
            return;
        }

        // currentCompressingUri equals this request's Uri here. Example: input /storage/clip.mp4
        // gives <Movies dir>/clip_compressed.mp4.
        String outputFile = getOutputFile(currentCompressingUri, inputFile, "_compressed");

        List<String> arguments = new ArrayList<>();
        // -y lets ffmpeg overwrite an earlier output of the same name without prompting.
        arguments.add("-y");
        arguments.add("-i");
        arguments.add(inputFile);
        // -s is added only when both dimensions are set, so width 1280 and height 720 give
        // 1280x720; the bitrate goes in as a plain number, which ffmpeg reads as bits per second.
        if (compressRequest.getWidth() != null && compressRequest.getHeight() != null) {
            arguments.add("-s");
            arguments.add(compressRequest.getWidth() + "x" + compressRequest.getHeight());
        }
        if (compressRequest.getBitrate() != null) {
            arguments.add("-b:v");
            arguments.add(String.valueOf(compressRequest.getBitrate()));
        }

        arguments.add("-acodec");
        arguments.add("aac");
        arguments.add("-vcodec");
        arguments.add("libx264");
        // Raises ffmpeg's muxing queue limit to 9999 packets.
        arguments.add("-max_muxing_queue_size");
        arguments.add("9999");
        arguments.add(outputFile);

        try {
            // On success the output path becomes the result Uri; a cancel from
            // cancelOrIgnoreCompressVideoFile or any other return code leaves the result null.
            int rc = FFmpeg.execute(arguments.toArray(new String[0]));

            if (rc == RETURN_CODE_SUCCESS) {
                outputFileUri[0] = Uri.parse(outputFile);
            } else if (rc == RETURN_CODE_CANCEL) {
                GarnetecLogger.logDebug(TAG, "Command execution cancelled by user.");
            } else {
                GarnetecLogger.logError(TAG, Config.getLastCommandOutput());
            }

        } catch (Exception ex) {
            GarnetecLogger.logError(TAG, ex);
        }

        // The answer is submitted before the slot is released, so the closure may run while the
        // next request is already starting.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                compressRequest.getOnFinishClosure().execute(outputFileUri[0]);
            }
        });

        // The key may already be gone if cancelOrIgnoreCompressVideoFile removed it during the
        // run.
        synchronized (compressRequests) {
            if (compressRequests.containsKey(compressRequest.getUri()))
                compressRequests.remove(compressRequest.getUri());
            currentCompressingUri = null;

            startNextCompressRequest();
        }
    }

    /**
     * The next request is taken in HashMap order, not arrival order. Null cancel markers are
     * skipped. It is removed first so that compressVideo does not treat it as a duplicate when it
     * re-adds it. Called holding compressRequests.
     */
    private void startNextCompressRequest() {
        Iterator<Map.Entry<Uri, CompressRequest>> iterator = compressRequests.entrySet().iterator();
        while (iterator.hasNext()) {
            final CompressRequest nextCompressRequest = iterator.next().getValue();
            if (nextCompressRequest == null)
                continue;
            iterator.remove();

            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    // The removed request re-enters compressVideo, which registers it again and
                    // claims currentCompressingUri if that is still free.
                    compressVideo(nextCompressRequest);
                }
            });
            break;
        }
    }

    /**
     * If this Uri is running and mobile-ffmpeg lists an active execution, it is cancelled and the
     * running compressVideo later answers null. A queued request is answered with null on the
     * calling thread and removed. When the Uri has no request, or only a null marker, a null
     * marker is stored so the next compressVideo for it is ignored.
     */
    public void cancelOrIgnoreCompressVideoFile(Uri uri) {
        synchronized (compressRequests) {
            if (currentCompressingUri != null && currentCompressingUri.equals(uri) && FFmpeg.listExecutions().size() > 0)
                FFmpeg.cancel();

            if (compressRequests.get(uri) != null) {
                // The running request reports its own result when compressVideo returns.
                if (!uri.equals(currentCompressingUri))
                    compressRequests.get(uri).getOnFinishClosure().execute(null);
                compressRequests.remove(uri);
            } else compressRequests.put(uri, null);
        }
    }

    @Nullable
    public Uri trimVideo(@Nonnull Uri uri, int startTimeMs, int endTimeMs) {
        return trimVideo(uri, startTimeMs, endTimeMs, true);
    }

    @Nullable
    public Uri trimVideo(@Nonnull Uri uri, int startTimeMs, int endTimeMs, boolean copyVideo) {
        final Uri[] outputFileUri = {null};

        String inputFile = uri.getPath();

        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            Cursor cursor = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = lifecycleManager.getActivity().getContentResolver().query(uri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                inputFile = cursor.getString(column_index);
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
                inputFile = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (inputFile == null || inputFile.isEmpty())
            return null;

        String outputFile = getOutputFile(uri, inputFile, "_trimmed");

        List<String> arguments = new ArrayList<>();
        arguments.add("-y");
        arguments.add("-i");
        arguments.add(inputFile);
        arguments.add("-ss");
        // Times are converted with integer division and so truncated to whole seconds: start 1500
        // and end 4200 give -ss 1 and -t 2.
        arguments.add(String.valueOf(startTimeMs / 1000));
        arguments.add("-t");
        arguments.add(String.valueOf((endTimeMs - startTimeMs) / 1000));
        arguments.add("-acodec");
        arguments.add("aac");

        // With copyVideo the video stream is copied without re-encoding; otherwise ffmpeg picks
        // its default video encoder for the output container, while audio is re-encoded to AAC in
        // both cases.
        if (copyVideo) {
            arguments.add("-vcodec");
            arguments.add("copy");
        }

        arguments.add(outputFile);

        try {
            int rc = FFmpeg.execute(arguments.toArray(new String[0]));

            if (rc == RETURN_CODE_SUCCESS) {
                outputFileUri[0] = Uri.parse(outputFile);

                // A copied result that is empty or whose width cannot be read is deleted and
                // redone with copyVideo false, which cannot recurse again because this check
                // requires copyVideo; the retry writes the same output name.
                if (copyVideo && (FileUtils.getFilSize(outputFileUri[0]) <= 0 ||
                        !hasReadableWidth(outputFileUri[0]))) {
                    FileUtils.deleteFile(outputFileUri[0]);
                    outputFileUri[0] = trimVideo(uri, startTimeMs, endTimeMs, false);
                }

            } else if (rc == RETURN_CODE_CANCEL) {
                GarnetecLogger.logDebug(TAG, "Command execution cancelled by user.");
            } else {
                GarnetecLogger.logError(TAG, Config.getLastCommandOutput());
            }

        } catch (Exception ex) {
            GarnetecLogger.logError(TAG, ex);
        }

        return outputFileUri[0];
    }

    /**
     * Any exception from getVideoInfo, such as missing duration or bitrate, counts as unreadable.
     */
    private boolean hasReadableWidth(@Nonnull Uri uri) {
        try {
            return getVideoInfo(uri).getWidth() != null;
        } catch (Exception ex) {
            GarnetecLogger.logError(TAG, ex);
            return false;
        }
    }

    /**
     * Builds <Movies dir>/<name><postfix><ext> from the part of inputFile after its last slash, or
     * from the Uri's last path segment when inputFile has no slash. Example: a.b.mp4 with _trimmed
     * gives a.b_trimmed.mp4, since only the final extension is matched; a name without one just
     * gets the postfix appended.
     */
    private String getOutputFile(@Nonnull Uri uri, @Nonnull String inputFile, @Nonnull String postfix) {
        File outputDirectory = lifecycleManager.getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        String fileName;

        int lastIndexSlash = inputFile.lastIndexOf('/');
        if (lastIndexSlash != -1)
            fileName = inputFile.substring(lastIndexSlash + 1);
        else
            fileName = uri.getLastPathSegment();


        // $1 in the replacement puts the captured extension back after the postfix.
        if (fileExtensionPattern.matcher(fileName).find())
            fileName = fileName.replaceAll(FILE_EXTENSION_PATTERN_STRING, postfix + "$1");
        else
            fileName += postfix;

        return outputDirectory + "/" + fileName;
    }

    /**
     * Immutable description of one compression; a null width or height drops the size option and a
     * null bitrate drops the bitrate option.
     */
    public static class CompressRequest {
        private Uri uri;
        private Long width;
        private Long height;
        private Long bitrate;
        private ExecuteWithParamOnViewClosure<Uri> onFinishClosure;

        public CompressRequest(Uri uri, Long width, Long height, Long bitrate, ExecuteWithParamOnViewClosure<Uri> onFinishClosure) {
            this.uri = uri;
            this.width = width;
            this.height = height;
            this.bitrate = bitrate;
            this.onFinishClosure = onFinishClosure;
        }

        public Uri getUri() {
            return uri;
        }

        public Long getWidth() {
            return width;
        }

        public Long getHeight() {
            return height;
        }

        public Long getBitrate() {
            return bitrate;
        }

        public ExecuteWithParamOnViewClosure<Uri> getOnFinishClosure() {
            return onFinishClosure;
        }
    }

    /**
     * Inner, non-static class, so each instance belongs to a VideoUtils instance; fields stay null
     * until set.
     */
    public class VideoInfo {
        private Long duration, bitrate, width, height;

        public Long getDuration() {
            return duration;
        }

        public void setDuration(Long duration) {
            this.duration = duration;
        }

        public void setBitrate(Long bitrate) {
            this.bitrate = bitrate;
        }

        public Long getBitrate() {
            return bitrate;
        }

        /**
         * Takes a primitive long, boxed into the Long field, so null cannot be passed here.
         */
        public void setWidth(long width) {
            this.width = width;
        }

        public Long getWidth() {
            return width;
        }

        public void setHeight(Long height) {
            this.height = height;
        }

        public Long getHeight() {
            return height;
        }
    }
}
