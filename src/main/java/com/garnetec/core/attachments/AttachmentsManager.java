/*
 * Manages a screen's set of photo and video attachments, from picking through server upload,
 * cancellation and removal. A pick starts on a background thread. Permissions are requested, then
 * a gallery picker is launched, optionally inside a chooser with camera capture. The returned URIs
 * are split into images, which pass through one modal crop screen, and videos, which each pass
 * through a modal trim screen. Each accepted file becomes an AttachmentPreviewItem in the shared
 * attachments list and is uploaded on its own background thread: server file records are created
 * first, then the bytes are sent. Many steps block a worker thread on a private monitor until a UI
 * callback or request listener releases it, so the public entry points hand work off to background
 * threads.
 */
package com.garnetec.core.attachments;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.garnetec.core.R;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.imagecropper.CropImage;
import com.garnetec.core.controls.imagecropper.CropImageView;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.interfaces.ViewDismissListener;
import com.garnetec.core.mvna.navigationactors.ImagesCropActor;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.UserProfileEditActor;
import com.garnetec.core.mvna.navigationactors.VideoPlayerActor;
import com.garnetec.core.mvna.navigationactors.VideoTrimmingActor;
import com.garnetec.core.mvna.navigationactors.YouTubeVideoPlayerActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.FileUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.MatissePickerActivity;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.VideoUtils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.MediaType;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class AttachmentsManager {
    private static final String TAG = AttachmentsManager.class.getSimpleName();

    /**
     * Fallback applied by getMaxImageSize while maxImageSize is still 0; the result is passed to
     * FileAttachment.resizeAttachImage.
     */
    private static final int DEFAULT_MAX_IMAGE_SIZE = 4000;

    /**
     * Passed to setTimeout on every create, upload and delete request built in this class; the
     * unit is whatever RestServiceRequest uses.
     */
    private static final int UPLOAD_TIMEOUT = 120;

    /**
     * Holds the count last passed to selectAttachment.
     */
    private int lastMaxAttachmentCount;

    /**
     * Request codes handed to requestPermission for the camera and storage prompts respectively.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 696;

    private static final int PERMISSION_STORAGE_REQUEST_CODE = 694;

    /**
     * Localization keys for the titles shown with the camera and storage permission prompts.
     */
    private static final String LOCALIZATION_CAMERA_MESSAGE_KEY = "Attachments.Camera.Message";

    private static final String LOCALIZATION_WRITE_EXTERNAL_STORAGE_MESSAGE_KEY = "Attachments.WriteExternalStorage.Message";

    /**
     * Longest clip, in milliseconds, that the trim screen allows (20 seconds).
     */
    private static final long MAX_VIDEO_DURATION_MS = 20000L;

    /**
     * Size caps used by compressVideo. For landscape sources the two are swapped, so the longer
     * side is capped at 848 and the shorter at 478.
     */
    private static final long MAX_VIDEO_WIDTH = 478;
    private static final long MAX_VIDEO_HEIGHT = 848;

    /**
     * Bitrate cap. Sources above it, or with an unknown bitrate, are re-encoded at this rate.
     */
    private static final long MAX_VIDEO_BITRATE = 1000000;

    /**
     * Minimum gap between openAttachment calls that actually open a viewer; quicker repeat taps
     * are ignored.
     */
    private static final int ATTACHMENT_CLICK_DELAY_IN_MILLISECONDS = 600;

    /**
     * File URIs of the temp files handed to the camera apps by createCameraIntent. chooserCallback
     * falls back to them when the result carries no usable data, checking the photo before the
     * video and requiring a non-empty file.
     */
    private Uri cameraCapturedPhotoUri;
    private Uri cameraCapturedVideoUri;

    /**
     * Copy-on-write list because items are added and removed on background threads while UI code
     * may iterate it through getAttachments.
     */
    private List<AttachmentPreviewItem> attachments = new CopyOnWriteArrayList<>();
    /**
     * Holds the in-flight request per item and is guarded by synchronizing on the map itself. A
     * key with a null value, left by cancelUploadAttachment, acts as a cancel marker: the next
     * createFileInAPi or uploadFileToApi call for that item removes it and returns without
     * sending.
     */
    private HashMap<AttachmentPreviewItem, RestServiceRequest> uploadRequests = new HashMap<>();

    /**
     * Listeners. The state-changed one fires after each upload thread finishes. The count-changed
     * one fires when items are added, removed or cleared, and when a picked batch starts
     * processing. The add-preview one receives each new item before it joins the list.
     */
    private ExecuteOnViewClosure onAttachStateChangedClosure;
    private ExecuteOnViewClosure onAttachCountChangedClosure;
    private ExecuteWithParamOnViewClosure addPreviewAttachClosure;

    /**
     * Controls whether the picker offers videos and whether a video capture intent is built.
     */
    private boolean supportVideoAttachments = false;
    /**
     * False while chooserCallback is processing a picked batch; allAttachmentsUploaded reports
     * false for that whole span.
     */
    private boolean allAttachmentAdded = true;

    /**
     * Static, so the tap debounce is shared across all instances.
     */
    private static long lastAttachmentClickTime = 0;

    /**
     * 0 means unset; see getMaxImageSize.
     */
    private int maxImageSize;

    /**
     * Passed to the server when file records are created, and embedded in generated file names;
     * null leaves it out of the name.
     */
    private String currentRoomId = null;

    /**
     * Static latch created per picked batch, with one count per video. compressVideo waits on it,
     * so no video is compressed until every video in the batch has been through the trim screen
     * and queued.
     */
    private static CountDownLatch compressVideoLatch;

    /**
     * Creates a manager whose uploads carry no room id.
     */
    public AttachmentsManager() {
    }

    /**
     * Creates a manager whose created files and file names carry the given room id, which may be
     * null.
     */
    public AttachmentsManager(@Nullable String currentRoomId) {
        this.currentRoomId = currentRoomId;
    }

    /**
     * Handles the picker or chooser result, and ignores it unless isSuccessful is true. Processing
     * runs on a background thread because it blocks while waiting for the crop screen and the trim
     * screens.
     */
    private ExecuteWithParamsOnViewClosure<Intent, Boolean> chooserCallback = new ExecuteWithParamsOnViewClosure<Intent, Boolean>() {
        @Override
        public void execute(@Nullable final Intent intent, @Nullable Boolean isSuccessful) {
            if (isSuccessful != null && isSuccessful) {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        // imagesUris and imagesFileBody are final because the dismiss listener
                        // below writes into imagesFileBody from another thread.
                        List<Uri> attachUris = new LinkedList<>();
                        final List<Uri> imagesUris = new LinkedList<>();
                        final List<byte[]> imagesFileBody = new LinkedList<>();
                        List<Uri> videosUris = new LinkedList<>();

                        if (intent != null) {
                            Uri intentUri = intent.getData();
                            List<Uri> matissePickerAttachUris = Matisse.obtainResult(intent);
                            // Intent data wins only when it points to a non-empty file. Otherwise
                            // the Matisse multi-selection is used, and failing both, the camera
                            // output files.
                            if (intentUri != null && FileUtils.getFilSize(intentUri) > 0) {
                                //Single file returned by the chosen source
                                attachUris.add(intentUri);
                            } else if (matissePickerAttachUris != null) {
                                //Selected from photos and videos gallery (from MatissePickerActivity)
                                attachUris = matissePickerAttachUris;
                            } else {
                                //Selected from camera
                                if (cameraCapturedPhotoUri != null && FileUtils.getFilSize(cameraCapturedPhotoUri) > 0) {
                                    attachUris.add(cameraCapturedPhotoUri);
                                } else if (cameraCapturedVideoUri != null && FileUtils.getFilSize(cameraCapturedVideoUri) > 0) {
                                    attachUris.add(cameraCapturedVideoUri);
                                }
                            }
                        } else {
                            // With no result intent at all, only the camera output files are
                            // checked, photo first.
                            if (cameraCapturedPhotoUri != null && FileUtils.getFilSize(cameraCapturedPhotoUri) > 0) {
                                attachUris.add(cameraCapturedPhotoUri);
                            } else if (cameraCapturedVideoUri != null && FileUtils.getFilSize(cameraCapturedVideoUri) > 0) {
                                attachUris.add(cameraCapturedVideoUri);
                            }
                        }

                        if (!attachUris.isEmpty()) {
                            Iterator<Uri> iterator = attachUris.iterator();

                            while (iterator.hasNext()) {
                                Uri attachUri = iterator.next();
                                // Classification is by MIME-type substring, and URIs whose type is
                                // unknown or neither image nor video are silently dropped.
                                // Example: "image/png" goes to images, "video/mp4" to videos, and
                                // "application/pdf" to neither.
                                String fileType = getFileType(attachUri);
                                if (fileType != null && fileType.toLowerCase().contains("image")) {
                                    imagesUris.add(attachUri);
                                } else if (fileType != null && fileType.toLowerCase().contains("video")) {
                                    videosUris.add(attachUri);
                                }
                            }

                            if (!imagesUris.isEmpty()) {
                                // One-element arrays let the anonymous listener change these
                                // flags; both are read and written only while holding monitor.
                                final boolean[] cancelAttachFiles = new boolean[]{false};
                                final boolean[] awaitMonitor = new boolean[]{true};

                                final Object monitor = new Object();

                                // All images are cropped together in one modal, and its dismissal
                                // yields the cropped bytes rather than URIs.
                                final ImagesCropActor imagesCropActor = new ImagesCropActor(imagesUris);
                                imagesCropActor.addViewDismissListener(new ViewDismissListener() {
                                    @Override
                                    public boolean onDismiss() {
                                        synchronized (monitor) {
                                            // No cropped bytes means the user backed out. The
                                            // whole batch is then abandoned, including any videos
                                            // in it, because the runnable returns below before
                                            // touching them.
                                            if (imagesCropActor.getImagesFileBody().isEmpty()) {
                                                cancelAttachFiles[0] = true;
                                            } else {
                                                imagesFileBody.addAll(imagesCropActor.getImagesFileBody());
                                            }

                                            awaitMonitor[0] = false;
                                            monitor.notifyAll();

                                            return true;
                                        }
                                    }
                                });
                                ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                                applicationLifecycleManager.getRootActor().presentModalActor(imagesCropActor);

                                // Blocks this worker until the crop screen is dismissed. The loop
                                // guards against spurious wakeups; interrupts are only logged and
                                // the wait resumes.
                                synchronized (monitor) {
                                    while (awaitMonitor[0]) {
                                        try {
                                            monitor.wait();
                                        } catch (InterruptedException e) {
                                            GarnetecLogger.logError(TAG, e);
                                        }
                                    }
                                }

                                if (cancelAttachFiles[0]) {
                                    return;
                                }
                            }

                            // Set only after the crop step, so a cancelled crop never leaves the
                            // flag false.
                            allAttachmentAdded = false;

                            if (onAttachCountChangedClosure != null) {
                                onAttachCountChangedClosure.execute();
                            }

                            // Each image becomes its own preview item and upload thread; this loop
                            // does not wait for the uploads.
                            if (!imagesFileBody.isEmpty()) {
                                Iterator<byte[]> imagesFileBodyIterator = imagesFileBody.iterator();
                                while (imagesFileBodyIterator.hasNext()) {
                                    prepareAndUploadImageAttachmentFile(imagesFileBodyIterator.next());
                                }
                            }

                            if (!videosUris.isEmpty()) {
                                // Must exist before the first video is queued, because the upload
                                // thread for that video waits on this latch in compressVideo.
                                compressVideoLatch = new CountDownLatch(videosUris.size());

                                Iterator<Uri> videosUrisIterator = videosUris.iterator();
                                while (videosUrisIterator.hasNext()) {
                                    // Blocks on the trim screen for this video. The count drops
                                    // even when trimming yields nothing, so the latch still
                                    // reaches zero. Example: three videos give a latch of 3, and
                                    // compression of the first can start only after the third has
                                    // been trimmed.
                                    prepareAndUploadVideoAttachmentFile(videosUrisIterator.next());
                                    compressVideoLatch.countDown();
                                }
                            }

                            // Set once every item has been created and queued, not when uploads
                            // finish; allAttachmentsUploaded checks the item states for that.
                            allAttachmentAdded = true;
                        }
                    }
                });
            }
        }
    };

    /**
     * Trims the picked video in a modal, then builds a preview item whose image is the first frame
     * of the trimmed clip, and starts its upload. Returns without creating an item when the trim
     * screen yields no URI.
     */
    private void prepareAndUploadVideoAttachmentFile(Uri attachUri) {
        FileAttachment fileAttachment = new FileAttachment();

        // Recorded so uploadVideoAttachment can delete the trimmed file once a different
        // compressed copy exists.
        Uri trimmedVideoUri = trimVideo(attachUri);
        fileAttachment.setTrimmedVideoUri(trimmedVideoUri);

        if (trimmedVideoUri == null) {
            return;
        }

        // The first frame is encoded at the same quality used for image attachments, then resized
        // to getMaxImageSize.
        byte[] imageFirstFrame = VideoUtils.getInstance().getFirstImageFromVideo(trimmedVideoUri, FileAttachment.IMAGE_COMPRESSION_QUALITY);
        fileAttachment.setImageFileByteArray(imageFirstFrame);
        fileAttachment.resizeAttachImage(getMaxImageSize());

        // videoUri starts as the trimmed clip; uploadVideoAttachment later replaces it with the
        // compressed copy.
        fileAttachment.setVideoUri(trimmedVideoUri);
        fileAttachment.setAttachmentType(FileAttachment.FileAttachmentType.video);

        startUploadAttachmentThread(createAttachmentPreviewItem(fileAttachment));
    }

    /**
     * Wraps one cropped image in a photo attachment, resizes it and starts its upload; null bytes
     * are skipped.
     */
    private void prepareAndUploadImageAttachmentFile(byte[] imageFileByteArray) {
        if (imageFileByteArray != null) {
            FileAttachment fileAttachment = new FileAttachment();

            fileAttachment.setImageFileByteArray(imageFileByteArray);
            fileAttachment.resizeAttachImage(getMaxImageSize());
            fileAttachment.setAttachmentType(FileAttachment.FileAttachmentType.photo);

            startUploadAttachmentThread(createAttachmentPreviewItem(fileAttachment));
        }
    }

    /**
     * Reads the width, height and bitrate of the source and delegates to the two-argument
     * overload.
     */
    @Nullable
    private Uri compressVideo(@Nonnull Uri originVideoUri) {
        VideoUtils.VideoInfo originVideoInfo = VideoUtils.getInstance().getVideoInfo(originVideoUri);
        return compressVideo(originVideoUri, originVideoInfo);
    }

    /**
     * Returns a URI to a video within the size and bitrate caps. That is the source itself when no
     * cap applies; otherwise it is the output reported by VideoUtils.compressVideo, which may be
     * null. Blocks first on compressVideoLatch, then on the compression callback.
     */
    @Nullable
    private Uri compressVideo(@Nullable Uri originVideoUri, VideoUtils.VideoInfo originVideoInfo) {
        try {
            // Waits until every video in the current batch has been trimmed; see
            // compressVideoLatch.
            compressVideoLatch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        if (originVideoUri == null) {
            return null;
        }

        // Holder array so the compression callback can hand its result back.
        final Uri[] outputVideoUri = new Uri[]{null};

        // null means keep the source value for that dimension or for the bitrate.
        Long w = null;
        Long h = null;
        Long b = null;

        if (originVideoInfo.getBitrate() == null || originVideoInfo.getBitrate() > MAX_VIDEO_BITRATE) {
            b = MAX_VIDEO_BITRATE;
        }

        // Landscape: width is the long side and is capped at 848, and height is capped at 478.
        // Example: 1920x1080 gives w=848, h=478.
        if (originVideoInfo.getWidth() != null && originVideoInfo.getHeight() != null && originVideoInfo.getWidth() > originVideoInfo.getHeight()) {
            if (originVideoInfo.getWidth() > MAX_VIDEO_HEIGHT) {
                w = MAX_VIDEO_HEIGHT;
            }

            if (originVideoInfo.getHeight() > MAX_VIDEO_WIDTH) {
                h = MAX_VIDEO_WIDTH;
            }
        } else {
            // Portrait, square or unknown size: width is capped at 478 and height at 848, and an
            // unknown dimension is forced to its cap. Example: 720x1280 gives w=478, h=848. A
            // 400x600 source at bitrate 800000 triggers no cap and is returned unchanged.
            if (originVideoInfo.getWidth() == null || originVideoInfo.getWidth() > MAX_VIDEO_WIDTH) {
                w = MAX_VIDEO_WIDTH;
            }

            if (originVideoInfo.getHeight() == null || originVideoInfo.getHeight() > MAX_VIDEO_HEIGHT) {
                h = MAX_VIDEO_HEIGHT;
            }
        }

        if (b != null || w != null || h != null) {
            final boolean[] awaitMonitor = new boolean[]{true};
            final Object monitor = new Object();

            // When only one dimension was capped, the other is sent as the source value. Example:
            // landscape 800x600 caps only the height, so the request asks for 800x478. When both
            // are null, the bitrate alone forced compression and both dimensions are passed as
            // null.
            VideoUtils.CompressRequest compressRequest = new VideoUtils.CompressRequest(originVideoUri, w == null && h != null ? originVideoInfo.getWidth() : w, h == null && w != null ? originVideoInfo.getHeight() : h, b, new ExecuteWithParamOnViewClosure<Uri>() {
                @Override
                public void execute(@Nullable Uri compressedVideoUri) {
                    synchronized (monitor) {
                        outputVideoUri[0] = compressedVideoUri;
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    }
                }
            });

            // Compression is asynchronous; the wait below turns it into a blocking call.
            VideoUtils.getInstance().compressVideo(compressRequest);

            synchronized (monitor) {
                while (awaitMonitor[0]) {
                    try {
                        monitor.wait();
                    } catch (InterruptedException e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                }
            }
        } else {
            // No cap applies, so the source is returned as is and no new file is made.
            outputVideoUri[0] = originVideoUri;
        }

        return outputVideoUri[0];
    }

    /**
     * Shows the trim screen for a video with the 20-second cap and blocks the calling thread until
     * it is dismissed. Returns whatever URI the screen holds at that moment, which may be null.
     */
    @Nullable
    private Uri trimVideo(Uri originVideoUri) {
        final Uri[] trimmedVideoUri = new Uri[1];
        final boolean[] awaitMonitor = new boolean[]{true};
        final Object monitor = new Object();

        final VideoTrimmingActor videoTrimmingActor = new VideoTrimmingActor();
        videoTrimmingActor.setOriginVideoUri(originVideoUri);
        videoTrimmingActor.setMaxDuration(MAX_VIDEO_DURATION_MS);
        videoTrimmingActor.addViewDismissListener(new ViewDismissListener() {
            @Override
            public boolean onDismiss() {
                synchronized (monitor) {
                    // Read inside the dismiss listener, so it reflects the screen's state at
                    // dismissal.
                    trimmedVideoUri[0] = videoTrimmingActor.getTrimmedVideoUri();
                    awaitMonitor[0] = false;
                    monitor.notifyAll();

                    return true;
                }
            }
        });
        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        applicationLifecycleManager.getRootActor().presentModalActor(videoTrimmingActor);

        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }

            return trimmedVideoUri[0];
        }
    }

    /**
     * Starts the crop activity for one image with a rectangle shape and a ratio that is not fixed,
     * and blocks until awaitActivityResult reports back. Returns the cropped image URI, or null on
     * failure, cancel or a missing result.
     */
    private Uri cropImage(Uri imageUri) {
        final Uri[] cropImageUri = new Uri[1];
        final boolean[] awaitMonitor = new boolean[]{true};
        final Object monitor = new Object();

        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

        CropImage.activity(imageUri)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setCropMenuCropButtonTitle(LocalizationManager.getClassLocalizedString(UserProfileEditActor.class, "CropButton"))
                .setAspectRatio(1, 1)
                .setFixAspectRatio(false)
                .setActivityMenuIconColor(Color.WHITE)
                .start((AppCompatActivity) applicationLifecycleManager);

        applicationLifecycleManager.awaitActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, new ExecuteWithParamsOnViewClosure<Intent, Boolean>() {
            @Override
            public void execute(Intent intent, Boolean isSuccess) {
                synchronized (monitor) {
                    if (isSuccess != null && isSuccess) {
                        CropImage.ActivityResult activityResult = CropImage.getActivityResult(intent);
                        if (activityResult != null) {
                            cropImageUri[0] = activityResult.getUri();
                        }
                    }

                    // Released on every result, success or not, so the waiting thread does not
                    // stay blocked after the activity returns.
                    awaitMonitor[0] = false;
                    monitor.notifyAll();
                }
            }
        });

        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }

            return cropImageUri[0];
        }
    }

    /**
     * Builds an EXIF reader. Content URIs are read through a content-resolver stream and other
     * URIs by file path. Returns null when opening or parsing fails; errors are only logged.
     */
    @Nullable
    private ExifInterface getExifInterface(Uri sourceUri) {
        ExifInterface exifInterface = null;

        if (sourceUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver contentResolver = GarnetecIoC.resolve(ApplicationLifecycleManager.class).getActivity().getContentResolver();

            try {
                InputStream inputStream = contentResolver.openInputStream(sourceUri);
                // Allow the stream to be reset after up to 16 MB have been read
                if (inputStream.markSupported())
                    inputStream.mark(16777216);

                exifInterface = new ExifInterface(inputStream);
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        } else {
            try {
                exifInterface = new ExifInterface(sourceUri.getPath());
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        return exifInterface;
    }

    @Nullable
    private String getFileType(Uri fileUri) {
        String fileType = null;
        // Content URIs ask their provider for the MIME type, and others infer it from the file
        // extension in the path. Example: a path ending in ".mp4" maps to "video/mp4", while a
        // path without an extension yields no type.
        if (fileUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver contentResolver = GarnetecIoC.resolve(ApplicationLifecycleManager.class).getActivity().getContentResolver();
            fileType = contentResolver.getType(fileUri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileUri.getPath());
            if (fileExtension != null)
                fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        }

        return fileType;
    }

    /**
     * Public entry point for picking. Stores the count and runs the chooser setup on a background
     * thread because the permission steps block. maxAttachmentCount is the total allowed,
     * including attachments already in the list.
     */
    public void selectAttachment(int maxAttachmentCount) {
        lastMaxAttachmentCount = maxAttachmentCount;

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

                openFileChooser(applicationLifecycleManager, maxAttachmentCount);
            }
        });
    }

    /**
     * Uploads one item on its own background thread according to its type, using the manager's
     * room id. Afterwards it fires the state-changed listener whatever the outcome; other types
     * are not uploaded but still notify.
     */
    public void startUploadAttachmentThread(AttachmentPreviewItem attachmentPreviewItem) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                switch (attachmentPreviewItem.getFileAttachment().getAttachmentType()) {
                    case photo:
                        uploadPhotoAttachment(attachmentPreviewItem, currentRoomId);
                        break;

                    case video:
                        uploadVideoAttachment(attachmentPreviewItem, currentRoomId);
                        break;

                    default:
                        break;
                }

                if (onAttachStateChangedClosure != null) {
                    onAttachStateChangedClosure.execute();
                }
            }
        });
    }

    /**
     * Opens a viewer for a tapped attachment. Uploaded photos open in the photo viewer by file id.
     * Videos open by URL (the YouTube player for YouTube links) or else by uploaded video file id,
     * and always autoplay. Does nothing for photos without a file id, for videos with neither a
     * URL nor a file id, or for taps within 600 ms of the last accepted one.
     */
    public void openAttachment(@Nonnull AttachmentPreviewItem attachmentPreviewItem) {
        BaseNavigationActor actorForView = null;
        final JsonObject configurationParamsJson = new JsonObject();
        final String actorName;

        // The timestamp is updated only when a tap passes this check, so the gap is measured from
        // the last accepted tap, not from the last tap overall.
        if (SystemClock.elapsedRealtime() - lastAttachmentClickTime < ATTACHMENT_CLICK_DELAY_IN_MILLISECONDS) {
            return;
        }

        lastAttachmentClickTime = SystemClock.elapsedRealtime();

        if (attachmentPreviewItem.getFileAttachment().getAttachmentType() == FileAttachment.FileAttachmentType.photo
                && attachmentPreviewItem.getFileAttachment().getFileId() != null && !attachmentPreviewItem.getFileAttachment().getFileId().isEmpty()) {
            configurationParamsJson.addProperty("fileIds", attachmentPreviewItem.getFileAttachment().getFileId());

            // Double-brace initialisation builds an anonymous subclass so the name and params are
            // set in one expression.
            ActorConfiguration actorConfiguration = new ActorConfiguration() {{
                setName(PhotoViewerActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }};

            actorForView = NavigationActorUtils.getNavigationActor(actorConfiguration);
        } else {
            if (attachmentPreviewItem.getFileAttachment().getAttachmentType() == FileAttachment.FileAttachmentType.video) {
                if (attachmentPreviewItem.getFileAttachment().getUrl() != null && !attachmentPreviewItem.getFileAttachment().getUrl().isEmpty()) {
                    configurationParamsJson.addProperty("url", attachmentPreviewItem.getFileAttachment().getUrl());

                    // A URL takes precedence over the uploaded video file id.
                    if (YouTubeVideoPlayerActor.isYouTubeVideo(attachmentPreviewItem.getFileAttachment().getUrl())) {
                        actorName = YouTubeVideoPlayerActor.class.getSimpleName();
                    } else {
                        actorName = VideoPlayerActor.class.getSimpleName();
                    }
                } else if (attachmentPreviewItem.getFileAttachment().getVideoFileId() != null && !attachmentPreviewItem.getFileAttachment().getVideoFileId().isEmpty()) {
                    configurationParamsJson.addProperty("fileId", attachmentPreviewItem.getFileAttachment().getVideoFileId());
                    actorName = VideoPlayerActor.class.getSimpleName();
                } else {
                    return;
                }

                configurationParamsJson.addProperty("autoPlay", true);

                ActorConfiguration actorConfiguration = new ActorConfiguration() {{
                    setParamsString(configurationParamsJson.toString());
                }};
                // The name is set after construction because actorName is chosen in the branches
                // above; the params string already includes autoPlay.
                actorConfiguration.setName(actorName);

                actorForView = NavigationActorUtils.getNavigationActor(actorConfiguration);
            }
        }

        // Null when no branch matched or when NavigationActorUtils returned no actor.
        if (actorForView != null) {
            ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
            applicationLifecycleManager.getRootActor().presentModalActor(actorForView);
        }
    }

    /**
     * Deletes the item's server files, then on completion marks it REMOVED, drops it from the list
     * and fires the count listener. The list change happens from the completion callback, not at
     * call time.
     */
    public void removeAttachment(final AttachmentPreviewItem attachmentPreviewItem) {
        removeAttachment(attachmentPreviewItem.getFileAttachment(), new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.REMOVED);
                attachments.remove(attachmentPreviewItem);

                if (onAttachCountChangedClosure != null) {
                    onAttachCountChangedClosure.execute();
                }
            }
        });
    }

    /**
     * Sends a delete request for each server file id present and runs onCompleteClosure once both
     * are resolved. Results are not checked, so a failed delete still counts as done.
     */
    public void removeAttachment(final FileAttachment fileAttachment, final ExecuteOnViewClosure onCompleteClosure) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // An absent id counts as already removed, so no request is sent for it.
                final boolean[] imageFileRemoved = new boolean[]{fileAttachment.getFileId() == null || fileAttachment.getFileId().isEmpty()};
                final boolean[] videoFileRemoved = new boolean[]{fileAttachment.getVideoFileId() == null || fileAttachment.getVideoFileId().isEmpty()};
                final boolean[] completed = new boolean[]{false};

                if (!imageFileRemoved[0]) {
                    RestServiceRequest request = GarnetecServiceClient.deleteFileRequest(fileAttachment.getFileId()).setTimeout(UPLOAD_TIMEOUT);
                    AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
                        @Override
                        public void requestResult(@Nonnull String requestTag, @Nonnull RestServiceRequestResult deleteFileResult) {
                            // Both callbacks and the final check below share the completed lock,
                            // so the closure runs once however the responses and this thread
                            // interleave.
                            synchronized (completed) {
                                imageFileRemoved[0] = true;
                                if (videoFileRemoved[0] && !completed[0] && onCompleteClosure != null) {
                                    completed[0] = true;
                                    onCompleteClosure.execute();
                                }
                            }
                        }
                    });
                }

                if (!videoFileRemoved[0]) {
                    RestServiceRequest request = GarnetecServiceClient.deleteFileRequest(fileAttachment.getVideoFileId()).setTimeout(UPLOAD_TIMEOUT);
                    AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
                        @Override
                        public void requestResult(@Nonnull String requestTag, @Nonnull RestServiceRequestResult deleteFileResult) {
                            synchronized (completed) {
                                videoFileRemoved[0] = true;
                                if (imageFileRemoved[0] && !completed[0] && onCompleteClosure != null) {
                                    completed[0] = true;
                                    onCompleteClosure.execute();
                                }
                            }
                        }
                    });
                }

                // Covers the case where no request was needed and the case where both responses
                // arrived before this point. Example: an attachment with no file ids completes
                // here immediately.
                synchronized (completed) {
                    if (imageFileRemoved[0] && videoFileRemoved[0] && !completed[0] && onCompleteClosure != null) {
                        completed[0] = true;
                        onCompleteClosure.execute();
                    }
                }
            }
        });
    }

    /**
     * Marks the item REMOVED first, so upload steps that check its state skip their work. Then it
     * cancels any pending compression of its video and any in-flight request, and removes it as
     * removeAttachment does.
     */
    public void cancelUploadAttachment(final AttachmentPreviewItem attachmentPreviewItem) {
        attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.REMOVED);

        VideoUtils.getInstance().cancelOrIgnoreCompressVideoFile(attachmentPreviewItem.getFileAttachment().getVideoUri());

        RestServiceRequest request = null;
        // A request in flight is taken out and cancelled outside the lock. Otherwise a null entry
        // is left as a marker, and the next createFileInAPi or uploadFileToApi call for the item
        // consumes it and sends nothing.
        synchronized (uploadRequests) {
            if (uploadRequests.containsKey(attachmentPreviewItem)) {
                request = uploadRequests.get(attachmentPreviewItem);
            } else {
                uploadRequests.put(attachmentPreviewItem, null);
            }
        }
        if (request != null) {
            request.cancelRequest();
        }

        removeAttachment(attachmentPreviewItem);
    }

    /**
     * Loads attachments already stored on the server. Each file id is fetched through Glide as an
     * image of imageSize x imageSize, waiting up to 30 seconds, then resized and added as an
     * UPLOADED item. Blocks the caller while loading; a failed load is logged and the item is
     * still added with whatever image bytes it already had.
     */
    public void setAttachments(@Nonnull List<FileAttachment> fileAttachments, int imageSize) {
        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

        for (FileAttachment fileAttachment : fileAttachments) {
            Uri photoFileUri = GarnetecServiceClient.getBackendImageUri(fileAttachment.getFileId(), imageSize, imageSize);

            try {
                byte[] byteArray = Glide.with(applicationLifecycleManager.getActivity()).as(byte[].class).load(photoFileUri).submit().get(30, TimeUnit.SECONDS);

                fileAttachment.setImageFileByteArray(byteArray);
                fileAttachment.resizeAttachImage(getMaxImageSize());
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }

            createAttachmentPreviewItem(fileAttachment).setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.UPLOADED);
        }
    }

    /**
     * Every new item passes through here: the add-preview listener sees it before it is in the
     * list, and the count listener after.
     */
    private AttachmentPreviewItem createAttachmentPreviewItem(FileAttachment fileAttachment) {
        AttachmentPreviewItem attachmentPreviewItem = new AttachmentPreviewItem(this, fileAttachment);

        if (addPreviewAttachClosure != null) {
            addPreviewAttachClosure.execute(attachmentPreviewItem);
        }

        attachments.add(attachmentPreviewItem);

        if (onAttachCountChangedClosure != null) {
            onAttachCountChangedClosure.execute();
        }

        return attachmentPreviewItem;
    }

    /**
     * Creates the server file record when the item has no file id yet, then uploads the JPEG bytes
     * unless the item is already UPLOADED or REMOVED. Returns false on a missing id or a failed
     * upload, marking UPLOADING_ERROR unless the item was removed in the meantime.
     */
    private boolean uploadPhotoAttachment(@Nonnull final AttachmentPreviewItem attachmentPreviewItem, @Nullable String roomId) {
        String imageFileId = null;
        String imageFileName;

        // Computed even when a file id already exists, because the upload request needs a name.
        imageFileName = generateAttachmentFileName(FileAttachment.FileAttachmentType.photo.toString(), roomId);

        if (attachmentPreviewItem.getFileAttachment().getFileId() == null || attachmentPreviewItem.getFileAttachment().getFileId().isEmpty()) {
            attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.UPLOADING);

            imageFileId = createFileInAPi(imageFileName, roomId, attachmentPreviewItem);

            attachmentPreviewItem.getFileAttachment().setFileId(imageFileId);
        } else {
            imageFileId = attachmentPreviewItem.getFileAttachment().getFileId();
        }

        // When the item already had a file id, creation was skipped and only this upload step
        // runs.
        if (attachmentPreviewItem.getUploadAttachmentState() != AttachmentPreviewItem.UploadAttachmentState.UPLOADED
                && attachmentPreviewItem.getUploadAttachmentState() != AttachmentPreviewItem.UploadAttachmentState.REMOVED) {
            if (imageFileId == null || imageFileId.isEmpty()) {
                attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.UPLOADING_ERROR);
                return false;
            } else {
                attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.UPLOADING);

                if (!uploadFileToApi(imageFileId, imageFileName, attachmentPreviewItem, attachmentPreviewItem.getFileAttachment().getImageFileByteArray(), MediaType.parse("image/jpeg; charset=utf-8"))) {
                    // A failed upload after a cancel keeps REMOVED, so the item does not show as
                    // an error.
                    if (attachmentPreviewItem.getUploadAttachmentState() != AttachmentPreviewItem.UploadAttachmentState.REMOVED) {
                        attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.UPLOADING_ERROR);
                    }
                    return false;
                }

                attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.UPLOADED);
            }
        }

        return true;
    }

    /**
     * Runs four steps in order: create the preview image record, create the video record, compress
     * the video, then upload the preview image and, only if that succeeds, the video bytes. Ids
     * and the compressed URI are stored on the attachment, so a repeat call skips the steps
     * already done.
     */
    private boolean uploadVideoAttachment(@Nonnull final AttachmentPreviewItem attachmentPreviewItem, @Nullable String roomId) {
        String imageFileId = null;
        String videoFileId = null;

        // The pair holds the preview image name first and the video name second.
        Pair<String, String> fileNames = generateVideoAttachmentFileNames(FileAttachment.FileAttachmentType.video.toString(), roomId);
        String imageFileName = fileNames.first;
        String videoFileName = fileNames.second;

        if (attachmentPreviewItem.getFileAttachment().getFileId() == null || attachmentPreviewItem.getFileAttachment().getFileId().isEmpty()) {
            attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.UPLOADING);

            imageFileId = createFileInAPi(imageFileName, roomId, attachmentPreviewItem);

            attachmentPreviewItem.getFileAttachment().setFileId(imageFileId);
        } else {
            imageFileId = attachmentPreviewItem.getFileAttachment().getFileId();
        }

        if (attachmentPreviewItem.getFileAttachment().getVideoFileId() == null || attachmentPreviewItem.getFileAttachment().getVideoFileId().isEmpty()) {
            attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.UPLOADING);

            videoFileId = createFileInAPi(videoFileName, roomId, attachmentPreviewItem);

            attachmentPreviewItem.getFileAttachment().setVideoFileId(videoFileId);
        } else {
            videoFileId = attachmentPreviewItem.getFileAttachment().getVideoFileId();
        }

        // Compression runs once per attachment, and this call first waits on the batch latch.
        if (attachmentPreviewItem.getFileAttachment().getCompressedVideoUri() == null) {
            attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.UPLOADING);

            Uri compressedVideoUri = compressVideo(attachmentPreviewItem.getFileAttachment().getVideoUri());

            if (compressedVideoUri == null) {
                if (attachmentPreviewItem.getUploadAttachmentState() != AttachmentPreviewItem.UploadAttachmentState.REMOVED) {
                    attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.UPLOADING_ERROR);
                }
                return false;
            } else {
                // The trimmed file is deleted only when compression produced a new file. When
                // compression was skipped the two URIs are equal and the file is still needed.
                if (attachmentPreviewItem.getFileAttachment().getTrimmedVideoUri() != null && !attachmentPreviewItem.getFileAttachment().getTrimmedVideoUri().equals(compressedVideoUri)) {
                    FileUtils.deleteFile(attachmentPreviewItem.getFileAttachment().getTrimmedVideoUri());
                }

                attachmentPreviewItem.getFileAttachment().setCompressedVideoUri(compressedVideoUri);
                // From here the video URI points at the compressed file, which is read for the
                // upload body and which cancelUploadAttachment passes when cancelling compression.
                attachmentPreviewItem.getFileAttachment().setVideoUri(compressedVideoUri);
            }
        }

        boolean uploadImageSuccessful = false;
        boolean uploadVideoSuccessful = false;
        if (attachmentPreviewItem.getUploadAttachmentState() != AttachmentPreviewItem.UploadAttachmentState.UPLOADED
                && attachmentPreviewItem.getUploadAttachmentState() != AttachmentPreviewItem.UploadAttachmentState.REMOVED) {
            // A missing id, from a failed or cancelled creation, is an error and nothing is
            // uploaded.
            if (imageFileId == null || imageFileId.isEmpty() || videoFileId == null || videoFileId.isEmpty()) {
                attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.UPLOADING_ERROR);
            } else {
                attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.UPLOADING);

                uploadImageSuccessful = uploadFileToApi(imageFileId, imageFileName, attachmentPreviewItem, attachmentPreviewItem.getFileAttachment().getImageFileByteArray(), MediaType.parse("image/jpeg; charset=utf-8"));
                // Short-circuit: the video bytes are read and sent only after the preview image
                // upload succeeds. The whole file is loaded into memory as the request body.
                uploadVideoSuccessful = uploadImageSuccessful && uploadFileToApi(videoFileId, videoFileName, attachmentPreviewItem, FileUtils.getFileBodyByteArray(attachmentPreviewItem.getFileAttachment().getVideoUri()), MediaType.parse("video" + "/" + "mp4" + "; charset=utf-8"));

                if (!uploadImageSuccessful || !uploadVideoSuccessful) {
                    if (attachmentPreviewItem.getUploadAttachmentState() != AttachmentPreviewItem.UploadAttachmentState.REMOVED) {
                        attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.UPLOADING_ERROR);
                    }
                } else {
                    attachmentPreviewItem.setUploadAttachmentState(AttachmentPreviewItem.UploadAttachmentState.UPLOADED);
                    // The compressed copy is deleted only after both uploads succeed; on failure
                    // it stays on disk and the attachment still points at it.
                    if (attachmentPreviewItem.getFileAttachment().getCompressedVideoUri() != null) {
                        FileUtils.deleteFile(attachmentPreviewItem.getFileAttachment().getCompressedVideoUri());
                    }
                }
            }
        }

        // Both flags stay false when the item was already UPLOADED or REMOVED, so this returns
        // false even for an item uploaded earlier.
        return uploadImageSuccessful && uploadVideoSuccessful;
    }

    /**
     * Asks the server to create a file record for the name and room and blocks until the response
     * arrives. Returns the "id" field of the JSON response, or null on failure or when the item
     * was cancelled before sending.
     */
    @Nullable
    private String createFileInAPi(@Nonnull String fileName, @Nullable String roomId, @Nonnull AttachmentPreviewItem attachmentPreviewItem) {
        final boolean[] awaitMonitor = new boolean[]{true};
        final Object monitor = new Object();
        final String[] createFileResponse = new String[]{null};

        RestServiceRequest request = GarnetecServiceClient.postAttachmentFileRequest(fileName, roomId).setTimeout(UPLOAD_TIMEOUT);
        // Registers this request so cancelUploadAttachment can cancel it. An existing key is a
        // cancel marker, which is consumed here.
        synchronized (uploadRequests) {
            if (!uploadRequests.containsKey(attachmentPreviewItem)) {
                uploadRequests.put(attachmentPreviewItem, request);
            } else {
                uploadRequests.remove(attachmentPreviewItem);
                return null;
            }
        }

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestTag, @Nonnull RestServiceRequestResult createFileActorResult) {
                synchronized (monitor) {
                    if (createFileActorResult.getSuccess()) {
                        // A successful response is parsed as a JSON object and its "id" member is
                        // read as a string.
                        JsonObject jobject = (JsonObject) new JsonParser().parse(createFileActorResult.getResponse());
                        createFileResponse[0] = jobject.get("id").getAsString();
                    }

                    // Nested lock order is monitor, then uploadRequests; cancelUploadAttachment
                    // takes only uploadRequests.
                    synchronized (uploadRequests) {
                        uploadRequests.remove(attachmentPreviewItem);
                    }
                    awaitMonitor[0] = false;
                    monitor.notifyAll();
                }
            }
        });

        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }

            return createFileResponse[0];
        }
    }

    /**
     * Uploads bytes with the given media type to an existing file record, blocks until the
     * listener reports, and returns whether the request succeeded. Returns false without sending
     * when a cancel marker is present.
     */
    private boolean uploadFileToApi(@Nonnull String fileId, @Nonnull String fileName, @Nonnull final AttachmentPreviewItem attachmentPreviewItem, @Nonnull byte[] fileContent, MediaType mediaType) {
        final boolean[] awaitMonitor = new boolean[]{true};
        final Object monitor = new Object();
        final boolean[] requestResult = new boolean[]{false};

        RestServiceRequest request = GarnetecServiceClient.uploadFileRequest(fileId, fileName, fileContent, mediaType).setTimeout(UPLOAD_TIMEOUT);
        // Same registration and cancel-marker handling as createFileInAPi, so only one request per
        // item is tracked at a time.
        synchronized (uploadRequests) {
            if (!uploadRequests.containsKey(attachmentPreviewItem)) {
                uploadRequests.put(attachmentPreviewItem, request);
            } else {
                uploadRequests.remove(attachmentPreviewItem);
                return false;
            }
        }

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestTag, @Nonnull RestServiceRequestResult uploadImageResult) {
                synchronized (monitor) {
                    if (uploadImageResult.getSuccess()) {
                        requestResult[0] = true;
                    }

                    synchronized (uploadRequests) {
                        uploadRequests.remove(attachmentPreviewItem);
                    }
                    awaitMonitor[0] = false;
                    monitor.notifyAll();
                }
            }
        });

        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        // Read after the monitor is released. The listener set it while holding the monitor, which
        // makes the value visible here.
        return requestResult[0];
    }

    /**
     * Builds "Attachment", then an optional "_" plus the room id, then "_" plus a local-time stamp
     * in yyyyMMdd_HHmmss form, then "_" plus the given type. Example: room "r7" and type "photo"
     * give "Attachment_r7_<stamp>_photo". Names made within the same second are identical.
     */
    private String generateAttachmentFileName(@Nonnull String fileExtension, @Nullable String roomId) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = simpleDateFormat.format(new Date());

        StringBuilder imageFileName = new StringBuilder();
        imageFileName.append("Attachment");
        if (roomId != null) {
            imageFileName.append("_").append(roomId);
        }
        imageFileName.append("_").append(timeStamp).append("_").append(fileExtension);

        return imageFileName.toString();
    }

    /**
     * Uses the same base as generateAttachmentFileName. The video name adds ".mp4" and the preview
     * image name adds "_preview". Example: with no room and type "video", the pair is
     * ("Attachment_<stamp>_video_preview", "Attachment_<stamp>_video.mp4").
     */
    private Pair<String, String> generateVideoAttachmentFileNames(@Nonnull String fileExtension, @Nullable String roomId) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = simpleDateFormat.format(new Date());

        StringBuilder imageFileName = new StringBuilder();
        imageFileName.append("Attachment");
        if (roomId != null) {
            imageFileName.append("_").append(roomId);
        }
        imageFileName.append("_").append(timeStamp).append("_").append(fileExtension);
        // Taken before the builder is extended below, so the video name never includes "_preview".
        String videoFileName = imageFileName.toString().concat(".mp4");
        String imageFileNameForVideo = imageFileName.append("_").append("preview").toString();

        return new Pair<String, String>(imageFileNameForVideo, videoFileName);
    }

    /**
     * Requests the storage permission and, once it is granted, the camera permission, then starts
     * the picker; nothing happens if storage is denied. The picker is told how many more items fit
     * and whether videos are allowed. Both launch paths route the result to chooserCallback.
     */
    private void openFileChooser(final ApplicationLifecycleManager applicationLifecycleManager, final int maxAttachCount) {
        String title = LocalizationManager.getCoreLocalizedString(LOCALIZATION_WRITE_EXTERNAL_STORAGE_MESSAGE_KEY);

        applicationLifecycleManager.requestPermission(title, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_STORAGE_REQUEST_CODE, new ExecuteWithParamOnViewClosure<Boolean>() {
            @Override
            public void execute(@Nullable Boolean isGranted) {
                if (isGranted) {
                    // Blocks this thread until the camera prompt is answered.
                    boolean requestCameraPermission = requestCameraPermission(applicationLifecycleManager);
                    Intent contentSelectionIntent = new Intent(applicationLifecycleManager.getActivity(), MatissePickerActivity.class);
                    // Remaining slots. Example: a limit of 5 with 2 attachments already present
                    // lets the user pick 3.
                    contentSelectionIntent.putExtra("selectAttachCount", maxAttachCount - getAttachCount());
                    contentSelectionIntent.putExtra("supportVideo", supportVideoAttachments);

                    if (requestCameraPermission) {
                        List<Intent> intentList = getCameraIntent(applicationLifecycleManager);
                        // On Android 9 (P) and later, the picker is also placed among the
                        // chooser's extra entries as well as being the chooser's target.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            intentList.add(contentSelectionIntent);
                        }

                        // The chooser targets the picker and lists the camera intents as extra
                        // initial choices.
                        Intent intentChooser = Intent.createChooser(contentSelectionIntent, applicationLifecycleManager.getActivity().getString(R.string.select_source));
                        intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));

                        applicationLifecycleManager.startIntentForResult(intentChooser, MatissePickerActivity.MATISSE_ACTIVITY_REQUEST_CODE, new ExecuteWithParamsOnViewClosure<Intent, Boolean>() {
                            @Override
                            public void execute(@Nullable Intent intent, @Nullable Boolean isSuccessful) {
                                chooserCallback.execute(intent, isSuccessful);
                            }
                        });
                    } else {
                        applicationLifecycleManager.startIntentForResult(contentSelectionIntent, MatissePickerActivity.MATISSE_ACTIVITY_REQUEST_CODE, new ExecuteWithParamsOnViewClosure<Intent, Boolean>() {
                            @Override
                            public void execute(@Nullable Intent intent, @Nullable Boolean isSuccessful) {
                                chooserCallback.execute(intent, isSuccessful);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Builds capture intents, video first when videos are supported, then photo. Each call
     * replaces the stored camera output URIs.
     */
    @Nonnull
    private List<Intent> getCameraIntent(ApplicationLifecycleManager applicationLifecycleManager) {
        List<Intent> cameraIntents = new ArrayList<>();

        if (supportVideoAttachments) {
            Intent captureIntent = createCameraIntent(applicationLifecycleManager, MediaStore.ACTION_VIDEO_CAPTURE);
            if (captureIntent != null) {
                cameraIntents.add(captureIntent);
            }
        }

        Intent captureIntent = createCameraIntent(applicationLifecycleManager, MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent != null) {
            cameraIntents.add(captureIntent);
        }

        return cameraIntents;
    }

    /**
     * Creates a capture intent for the given action. When an app can handle it, a temp file is
     * made in the app's external pictures or movies directory and its file URI is stored for
     * chooserCallback. A FileProvider content URI to that file is then passed as the output with
     * read and write grants. The intent is returned even when no app resolves or the file cannot
     * be made.
     */
    @Nullable
    private Intent createCameraIntent(ApplicationLifecycleManager applicationLifecycleManager, String mediaAction) {
        final Context context = applicationLifecycleManager.getActivity();
        final Intent captureIntent = new Intent(mediaAction);
        final PackageManager packageManager = context.getPackageManager();
        final ResolveInfo resolveInfo = packageManager.resolveActivity(captureIntent, 0);

        if (resolveInfo != null) {
            try {
                String capturedFileName = "outputImage";
                String capturedFileExtension = ".jpg";
                // Photos go to the pictures directory as .jpg; video capture switches to the
                // movies directory and .mp4.
                String capturedFileDir = Environment.DIRECTORY_PICTURES;

                if (mediaAction == MediaStore.ACTION_VIDEO_CAPTURE) {
                    capturedFileName = "outputVideo";
                    capturedFileExtension = ".mp4";
                    capturedFileDir = Environment.DIRECTORY_MOVIES;
                }

                // The current time in the prefix varies names between calls, and createTempFile
                // adds its own random part as well.
                File file = File.createTempFile(capturedFileName + String.valueOf(System.currentTimeMillis()), capturedFileExtension, context.getExternalFilesDir(capturedFileDir));
                if (file != null) {
                    if (mediaAction == MediaStore.ACTION_VIDEO_CAPTURE) {
                        cameraCapturedVideoUri = Uri.fromFile(file);
                    } else {
                        cameraCapturedPhotoUri = Uri.fromFile(file);
                    }

                    // The FileProvider authority used is the app's package name, so the provider
                    // declared for the app must use that authority.
                    Uri outputFileUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
                    // Read and write access to the content URI is granted explicitly to the
                    // package that resolved the intent.
                    context.grantUriPermission(resolveInfo.activityInfo.packageName, outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } catch (IOException e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return captureIntent;
    }

    /**
     * Asks for the camera permission from another background thread and blocks the caller until
     * the answer arrives. Returns whether the permission was granted.
     */
    @Nonnull
    private boolean requestCameraPermission(ApplicationLifecycleManager applicationLifecycleManager) {
        // Boolean array so the callback can set the result; it stays false unless the permission
        // is granted.
        final Boolean[] cameraPermissionGranted = new Boolean[]{false};

        final Object lockMonitor = new Object();
        final boolean[] awaitLockMonitor = new boolean[]{true};

        final ApplicationLifecycleManager lifecycleManager = applicationLifecycleManager;

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                String title = LocalizationManager.getCoreLocalizedString(LOCALIZATION_CAMERA_MESSAGE_KEY);

                lifecycleManager.requestPermission(title, Manifest.permission.CAMERA, PERMISSION_CAMERA_REQUEST_CODE, new ExecuteWithParamOnViewClosure<Boolean>() {
                    @Override
                    public void execute(@Nullable Boolean isGranted) {
                        synchronized (lockMonitor) {
                            if (isGranted) {
                                cameraPermissionGranted[0] = true;
                            }

                            awaitLockMonitor[0] = false;
                            lockMonitor.notifyAll();
                        }
                    }
                });
            }
        });

        // The flag loop means that a callback which runs before this wait begins does not leave
        // the thread blocked.
        synchronized (lockMonitor) {
            while (awaitLockMonitor[0]) {
                try {
                    lockMonitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        return cameraPermissionGranted[0];
    }

    /**
     * True when no picked batch is being processed.
     */
    public boolean isAllAttachmentAdded() {
        return allAttachmentAdded;
    }

    /**
     * True only when no batch is in progress and every listed item is UPLOADED; an empty list
     * counts as uploaded. An item still uploading or in UPLOADING_ERROR makes it false.
     */
    public boolean allAttachmentsUploaded() {
        if (!allAttachmentAdded) {
            return false;
        }

        if (attachments.size() == 0) {
            return true;
        }

        return IterableUtils.matchesAll(attachments, new Predicate<AttachmentPreviewItem>() {
            @Override
            public boolean evaluate(AttachmentPreviewItem attachmentPreviewItem) {
                return attachmentPreviewItem.getUploadAttachmentState() == AttachmentPreviewItem.UploadAttachmentState.UPLOADED;
            }
        });
    }

    /**
     * The listener also fires when a picked batch starts processing, before its items are added.
     */
    public void setOnAttachCountChangedClosure(ExecuteOnViewClosure onAttachCountChangedClosure) {
        this.onAttachCountChangedClosure = onAttachCountChangedClosure;
    }

    public void setOnAttachStateChangedClosure(ExecuteOnViewClosure onAttachStateChangedClosure) {
        this.onAttachStateChangedClosure = onAttachStateChangedClosure;
    }

    /**
     * Clears the local list only. Nothing is deleted on the server and in-flight uploads are not
     * cancelled.
     */
    public void clearAttachments() {
        attachments.clear();

        if (onAttachCountChangedClosure != null) {
            onAttachCountChangedClosure.execute();
        }
    }

    /**
     * Includes items still uploading or failed; openFileChooser subtracts this from the limit.
     */
    public int getAttachCount() {
        return attachments.size();
    }

    /**
     * Returns the live list rather than a copy, so callers see later changes.
     */
    public List<AttachmentPreviewItem> getAttachments() {
        return attachments;
    }

    public void setAddPreviewAttachClosure(ExecuteWithParamOnViewClosure addPreviewAttachClosure) {
        this.addPreviewAttachClosure = addPreviewAttachClosure;
    }

    /**
     * Applies the 4000 default lazily while the size is 0; a negative setting is returned as is.
     */
    public int getMaxImageSize() {
        if (maxImageSize == 0) {
            maxImageSize = DEFAULT_MAX_IMAGE_SIZE;
        }
        return maxImageSize;
    }

    /**
     * Passing 0 restores the default at the next read.
     */
    public void setMaxImageSize(int maxImageSize) {
        this.maxImageSize = maxImageSize;
    }

    /**
     * Read when the picker and capture intents are built, so it must be set before
     * selectAttachment to take effect.
     */
    public void setSupportVideoAttachments(boolean supportVideoAttachments) {
        this.supportVideoAttachments = supportVideoAttachments;
    }
}
