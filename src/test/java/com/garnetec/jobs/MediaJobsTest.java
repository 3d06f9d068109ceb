package com.garnetec.jobs;

import static com.garnetec.app.AppHarness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.garnetec.app.AppHarness;
import com.garnetec.app.MainActivity;
import com.garnetec.core.R;
import com.garnetec.core.attachments.AttachmentsManager;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.controls.GarnetecImageGallery;
import com.garnetec.core.mvna.navigationactors.NewSocialPostActor;
import com.garnetec.core.utilities.VideoUtils;
import com.garnetec.stub.backend.Store;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.file.Files;

/**
 * Video, photo and attachment jobs, each from the
 * app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    private static final long WAIT = 30000;

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        AppHarness.backend().store().resetItems("posts");
    }

    /** Taps a view that data binding makes clickable (it or its parent), once it is (AppHarness.tap). */
    static void tap(View view) {
        assertTrue(AppHarness.settle(() -> view.isClickable() || ((View) view.getParent()).isClickable(), WAIT));
        AppHarness.tap(view);
    }

    /** Taps the shown view with this text (AppHarness.tap), waiting for it. */
    static void tap(String text) {
        AppHarness.tap(waitFor(text));
    }

    /** The first shown view with this id in any window, waiting for it. */
    static View shown(int id) {
        View[] found = {null};
        AppHarness.settle(() -> (found[0] = find(id)) != null, WAIT);
        assertNotNull("#" + id + " not shown on\n" + AppHarness.screen(), found[0]);
        return found[0];
    }

    static View find(int id) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = find(window, id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View v = find(((ViewGroup) view).getChildAt(i), id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The player of the shown player screen, once it has loaded its video (or failed to). */
    private static Player playerReady() {
        Player player = ((PlayerView) shown(R.id.player_view)).getPlayer();
        AppHarness.settle(() -> player.getPlaybackState() == Player.STATE_READY || player.getPlayerError() != null, WAIT);
        assertEquals(String.valueOf(player.getPlayerError()), Player.STATE_READY, player.getPlaybackState());
        return player;
    }

    /**
     * Taps the new post screen's attach button and answers the system chooser it starts, through
     * MainActivity's own onActivityResult, with this file as the picked item. The storage and camera
     * permissions are granted and a chooser is installed, as on a device.
     */
    static void pick(MainActivity activity, File file) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName chooser = new ComponentName("org.example.chooser", "org.example.chooser.Main");
        packages.addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(chooser, filter);
        tap(shown(R.id.relative_add_attachment_layout));
        ShadowActivity.IntentForResult[] started = {null};
        AppHarness.settle(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null && started[0].requestCode == 697, WAIT);
        assertEquals(Intent.ACTION_CHOOSER, started[0].intent.getAction());
        shadowOf(activity).receiveResult(started[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps the feed's new post button; returns the new post screen's actor, once presented. */
    private static NewSocialPostActor newPost(MainActivity activity) {
        AppHarness.settle(); // the button takes taps 600 ms apart, measured from the clock's start
        tap(shown(R.id.floating_button_add));
        assertTrue(AppHarness.settle(() -> activity.getRootActor().getPresentedModalActorView() != null, WAIT));
        return (NewSocialPostActor) activity.getRootActor().getPresentedModalActorView().getNavigationActor();
    }

    /** Waits until the new post screen has this many attachments, all uploaded. */
    private static void uploaded(NewSocialPostActor newPost, int count) {
        AttachmentsManager attachments = newPost.getAttachmentsManager();
        assertTrue(AppHarness.settle(() -> attachments.getAttachCount() == count && attachments.allAttachmentsUploaded(), WAIT));
    }

    /** Types the post text, saves it with this menu item once the attachments are uploaded and waits for the feed to show it. */
    static View publish(String text, int menuItem) {
        ((EditText) shown(R.id.edittext_social_post_message)).setText(text);
        assertTrue(AppHarness.settle(() -> shown(menuItem).isEnabled(), WAIT));
        tap(shown(menuItem));
        AppHarness.settle(() -> find(R.id.edittext_social_post_message) == null, WAIT);
        return waitFor(text);
    }

    /** The stand-in's copy of the post with this text. */
    static JsonObject post(String text) throws Exception {
        return AppHarness.backend().store().items("posts").stream().filter(p -> p.has("text") && p.get("text").getAsString().equals(text))
                .findFirst().orElseThrow(AssertionError::new);
    }

    /** The catalog lists the videos; the preview plays the item's video; the card opens its page, where a like reaches the stand-in. */
    @Test
    public void videoCatalogPlaysAndOpensPage() throws Exception {
        AppHarness.launch("actor:14");
        waitFor("Test pattern");
        tap(((ViewGroup) waitFor("Office tour").getParent()).getChildAt(0));
        assertEquals(1000, playerReady().getDuration());
        ShadowDialog.getLatestDialog().onBackPressed();
        AppHarness.settle(() -> find(R.id.player_view) == null, WAIT);

        tap("Office tour");
        shown(R.id.comments_layout);
        View like = shown(R.id.image_like_icon);
        tap(like);
        Store store = AppHarness.backend().store();
        int me = AuthenticationManager.getInstance().getUserId();
        AppHarness.settle(() -> store.ratings("videos", "v1").containsKey(me), WAIT);
        assertEquals(Integer.valueOf(1), store.ratings("videos", "v1").get(me));
        TextView likes = (TextView) ((ViewGroup) like.getParent()).getChildAt(1);
        assertTrue(AppHarness.settle(() -> "1".equals(likes.getText().toString()), WAIT));
    }

    /** A player given a file id plays the backend file, which the stand-in serves only with the session header. */
    @Test
    public void videoPlayerPlaysBackendFile() throws Exception {
        AppHarness.launch("actor:24");
        assertEquals(1000, playerReady().getDuration());
        waitFor("Clip");
    }

    /** A link to a file that is no video gets the player's unsupported-format message. */
    @Test
    public void videoPlayerTellsUnsupportedFormat() throws Exception {
        AppHarness.launch("video:?url=" + URLEncoder.encode(AppHarness.backend().baseUrl() + "garnetec/static/index.html", "UTF-8") + "&title=Page");
        waitFor("This video format is not supported");
    }

    /** A YouTube link opens the YouTube player, which embeds the link's video id. */
    @Test
    public void youTubeLinkOpensEmbedPlayer() throws Exception {
        AppHarness.launch("video:?url=" + URLEncoder.encode("https://youtu.be/dQw4w9WgXcQ?t=3", "UTF-8") + "&title=Demo");
        WebView web = (WebView) shown(R.id.web_youtube_player);
        waitFor("Demo");
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/embed/dQw4w9WgXcQ?"));
    }

    /** The album catalog opens an album in the viewer, which pages through its photos and downloads the shown one. */
    @Test
    public void photoAlbumOpensViewerAndDownloads() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHarness.launch("actor:55");
        waitFor("Two photos");
        tap("Office");
        waitFor("1 of 3");
        ((GarnetecImageGallery) shown(R.id.large_image_gallery_photo_viewer)).setCurrentItem(1);
        waitFor("2 of 3");
        waitFor("Entrance");
        tap(shown(R.id.menu_pva_download));
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        AppHarness.settle(() -> shadow.getRequestCount() > 0, WAIT);
        assertEquals(AppHarness.backend().baseUrl() + "garnetec/images/7c1e0f3a-2b4d-4e8f-9a61-0d5c3b2a1f03/download/Entrance",
                ((ShadowDownloadManager.ShadowRequest) Shadow.extract(shadow.getRequest(0))).getUri().toString());
    }

    /**
     * A photo picked for a new feed post goes through the crop screen (rotated and cropped there),
     * is uploaded (file record, then multipart) and saved with the post; the feed shows the post and
     * its preview opens the photo viewer.
     */
    @Test
    public void newPostPhotoIsCroppedAndUploaded() throws Exception {
        MainActivity activity = AppHarness.launch("actor:17").get();
        NewSocialPostActor newPost = newPost(activity);
        File photo = new File(activity.getCacheDir(), "pick.jpg");
        Bitmap picked = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(activity, photo);
        View rotate = shown(R.id.image_rotate_button);
        tap(rotate);
        assertTrue(AppHarness.settle(rotate::isEnabled, WAIT)); // disabled while it rotates
        tap(shown(R.id.image_crop_button));
        tap(shown(R.id.text_crop_cancel_button)); // crop mode closes, the edit buttons go back above the preview strip
        AppHarness.settle(() -> find(R.id.text_crop_cancel_button) == null, WAIT);
        tap(shown(R.id.image_crop_button));
        tap(shown(R.id.text_crop_apply_button));
        AppHarness.settle(() -> find(R.id.text_crop_apply_button) == null, WAIT);
        tap(shown(R.id.menu_crop_images_apply));
        uploaded(newPost, 1);
        publish("Rotated photo", R.id.menu_submit_new_social_post);

        JsonObject attachment = post("Rotated photo").getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals("photo", attachment.get("type").getAsString());
        byte[] uploaded = AppHarness.backend().store().fileBytes(attachment.get("fileId").getAsString());
        Bitmap stored = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertTrue(stored.getWidth() < 20 && stored.getHeight() < 40 && stored.getWidth() < stored.getHeight()); // cropped, turned

        View text = waitFor("Rotated photo");
        tap(((ViewGroup) ((ViewGroup) text.getParent()).findViewById(R.id.linear_attachment_layout)).getChildAt(0));
        waitFor("1 of 1");
    }

    /**
     * A video picked for a new feed post goes through the trimming screen (mobile-ffmpeg
     * stand-in) and is uploaded as preview image and video file, which its preview then plays.
     * Robolectric's media framework decodes nothing, so the test tells it the picked clip's metadata
     * and first frame, as a device's would report them.
     */
    @Test
    public void newPostVideoIsTrimmedAndUploaded() throws Exception {
        MainActivity activity = AppHarness.launch("actor:17").get();
        NewSocialPostActor newPost = newPost(activity);
        byte[] clip = AppHarness.backend().store().fileBytes("video-clip1");
        pick(activity, clip(activity, true));
        tap(shown(R.id.menu_video_trimming_apply));
        uploaded(newPost, 1);
        tap(((ViewGroup) ((ViewGroup) shown(R.id.linear_attach_preview_container)).getChildAt(0)).getChildAt(0));
        assertEquals(1000, playerReady().getDuration());
        ShadowDialog.getLatestDialog().onBackPressed();
        publish("A clip", R.id.menu_submit_new_social_post);

        JsonObject attachment = post("A clip").getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals("video", attachment.get("type").getAsString());
        assertNotNull(AppHarness.backend().store().fileBytes(attachment.get("fileId").getAsString()));
        assertArrayEquals(clip, AppHarness.backend().store().fileBytes(attachment.get("videoFileId").getAsString()));
    }

    /** A picked video whose metadata lacks width and height is still compressed and uploaded. */
    @Test
    public void newPostVideoWithoutSizeIsUploaded() throws Exception {
        MainActivity activity = AppHarness.launch("actor:17").get();
        NewSocialPostActor newPost = newPost(activity);
        pick(activity, clip(activity, false));
        tap(shown(R.id.menu_video_trimming_apply));
        uploaded(newPost, 1);
    }

    /** A video compressed while another one is still compressing waits for it; each finishes once. */
    @Test
    public void secondCompressionWaitsAndEachFinishesOnce() throws Exception {
        MainActivity activity = AppHarness.launch("actor:17").get();
        File big = new File(activity.getCacheDir(), "big.mp4");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(128L << 20);
        }
        int[] finished = {0, 0};
        Thread first = new Thread(() -> VideoUtils.getInstance().compressVideo(new VideoUtils.CompressRequest(Uri.fromFile(big), null, null, 1000000L, uri -> finished[0]++)));
        first.start();
        while (FFmpeg.listExecutions().isEmpty()) {
            Thread.sleep(1);
        }
        VideoUtils.getInstance().compressVideo(new VideoUtils.CompressRequest(Uri.fromFile(clip(activity, true)), null, null, 1000000L, uri -> finished[1]++));
        first.join();
        assertTrue(AppHarness.settle(() -> finished[0] > 0 && finished[1] > 0, WAIT));
        AppHarness.settle(() -> finished[0] > 1, 2000);
        assertArrayEquals(new int[]{1, 1}, finished);
    }

    /** The seed clip as a picked file, with the metadata and first frame a device would report for it and its trimmed copy. */
    private static File clip(MainActivity activity, boolean withSize) throws Exception {
        File video = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), AppHarness.backend().store().fileBytes("video-clip1"));
        File trimmed = new File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip_trimmed.mp4");
        for (Uri uri : new Uri[]{Uri.fromFile(video), Uri.parse(trimmed.getPath())}) {
            DataSource source = DataSource.toDataSource(activity, uri);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "500000");
            if (withSize) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
            }
            ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        }
        return video;
    }
}
