package com.garnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.garnetec.app.AppHarness;
import com.garnetec.app.MainActivity;
import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.controls.imagecropper.CropImageActivity;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Notifications, the user's profile and diagnostics, and the services around them (online indicator,
 * analytics, error dialogs, external apps, rate-app prompt), each run from the app's start against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileServicesJobsTest {
    /**
     * Upper bound in milliseconds for every waitFor poll and for the form-posting loop in signIn.
     */
    private static final long WAIT_MS = 30000;

    /** The signed-in user's session on the stand-in, to check through its REST API what the app did. */
    private JsonObject session;
    /**
     * Set by the tests that edit Anna's profile, right after launch and before any edit, so
     * tearDown restores the profile even when the test fails halfway.
     */
    private boolean restoreProfile;

    @After
    public void tearDown() throws Exception {
        // The flags are reset after the app is closed, so the next test never starts with a
        // backend that is down or a form login left on.
        AppHarness.close();
        AppHarness.backend().store().setUnavailable(false);
        AppHarness.backend().store().setFormLogin(false);
        // Uses the session kept by launchSignedIn, so this PUT runs as the user whose profile was
        // edited.
        if (restoreProfile) {
            // puts back what the profile jobs changed of Anna's profile
            call("PUT", "users/me/profile", "{\"position\":\"Manager\",\"photoFileId\":\"img-avatar1\",\"phoneNumber\":\"+10000000001\"}", session);
        }
    }

    @Test
    public void notificationsList() throws Exception {
        launchSignedIn("anna", "actor:28");
        waitFor(() -> shown("Office closed"));
        assertTrue(shown("The office is closed on Friday"));
        assertTrue(shown("Welcome to the demo app"));
        waitFor(() -> shown("Boris Petrov liked your post"));
        // showing the list marked every notification read on the stand-in
        waitFor(() -> call("GET", "notifications/count", null, session).equals("0"));
    }

    @Test
    public void notificationPage() throws Exception {
        launchSignedIn("anna", "actor:28");
        waitFor(() -> shown("Office closed"));
        // click climbs from the title text to its nearest clickable ancestor, which is the list
        // row that opens the notification page.
        click(AppHarness.find(TextView.class, "Office closed"));
        waitFor(() -> shownId(R.id.text_notification_message) != null);
        assertEquals("The office is closed on Friday", ((TextView) shownId(R.id.text_notification_message)).getText().toString());
        assertTrue(shown("Office closed"));
    }

    @Test
    public void userProfileChannelsAndLogout() throws Exception {
        // a launcher that shows badges on app icons
        ResolveInfo launcher = new ResolveInfo();
        // A ResolveInfo needs an ActivityInfo before package and class names can be set on it.
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "org.example.launcher";
        launcher.activityInfo.name = "org.example.launcher.Home";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering the launcher for both the home intent and the badge action lets the badge
        // broadcast resolve on the shadowed package manager; the check after the second sign-in
        // depends on it.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        packages.addResolveInfoForIntent(new Intent("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE"), launcher);
        launchSignedIn("anna", "actor:29");
        waitFor(() -> shown("Anna Ivanova"));
        assertTrue(shown("Demo, Manager"));
        assertTrue(shown("anna@example.invalid"));
        Switch news = (Switch) shownId(R.id.switch_news_user_profile);
        assertTrue(news.isChecked());

        click(news);
        String installationId = AppConfigurationManager.getInstance().getInstallationId();
        // channels returns the installation's channel array as JSON text, so contains tests
        // substrings; "likes" must stay while "news" goes, proving only the toggled channel was
        // dropped.
        waitFor(() -> !news.isChecked() && channels(installationId).contains("likes") && !channels(installationId).contains("news"));

        click(AppHarness.find(TextView.class, "Log out"));
        waitFor(() -> lastWindowShows("Do you want to log out?"));
        // findLast looks only in the topmost window, so this taps the dialog's confirm button and
        // not the profile's own Log out row.
        click(findLast("Log out"));
        waitFor(() -> AppHarness.find(WebView.class, null) != null);
        assertEquals(401, status("GET", "sessions/own", session));
        // signing in again brings back the configured screens, and the launcher badge shows the user's count
        session = signIn("anna");
        waitFor(() -> shown("Welcome to the demo"));
        String count = call("GET", "users/badgesCount", null, session);
        waitFor(() -> {
            List<Intent> badges = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Intent last = badges.isEmpty() ? null : badges.get(badges.size() - 1);
            return last != null && "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE".equals(last.getAction())
                    && count.equals(String.valueOf(last.getIntExtra("badge_count", -1)));
        });
    }

    @Test
    public void userProfileEditWithPhoto() throws Exception {
        // The controller is kept because the activity results of the gallery and crop steps are
        // delivered to its activity.
        ActivityController<MainActivity> app = launchSignedIn("anna", "actor:29");
        restoreProfile = true;
        waitFor(() -> shown("Anna Ivanova"));
        click(AppHarness.find(View.class, "Edit"));
        waitFor(() -> AppHarness.find(EditText.class, "Manager") != null);
        AppHarness.find(EditText.class, "Manager").setText("Director");

        // the photo picked in the gallery (the device's) goes through the app's crop screen to the edit screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The icon is taken from the topmost window, the edit screen, so the picker opens from
        // there; the permissions granted above keep a permission prompt from appearing.
        click(findLastId(R.id.relative_user_profile_icon));
        // A 64x64 red PNG is written to the cache dir and handed back as the gallery's picked
        // file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(photo.toPath(), png.toByteArray());
        // Delivers the gallery result under request code 200 with the file's URI.
        shadowOf(app.get()).callOnActivityResult(200, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The condition never holds, so this waits the full 200 ms, letting the app start the crop
        // screen.
        AppHarness.settle(() -> false, 200);
        // The crop activity is built from the intent the app started for result, so it gets the
        // same extras the app set.
        ActivityController<CropImageActivity> crop = Robolectric.buildActivity(CropImageActivity.class, shadowOf(app.get()).getNextStartedActivityForResult().intent).setup();
        click(findLast("Crop"));
        // The crop screen's own result code and intent are passed back to the app under request
        // code 203.
        shadowOf(app.get()).callOnActivityResult(203, shadowOf(crop.get()).getResultCode(), shadowOf(crop.get()).getResultIntent());
        // Takes the crop activity through the rest of its lifecycle so it does not stay alive into
        // later steps.
        crop.pause().stop().destroy();
        AppHarness.settle(() -> false, 200);

        click(findLast("Save"));
        waitFor(() -> shown("Demo, Director"));
        JsonObject profile = JsonParser.parseString(call("GET", "users/me/profile", null, session)).getAsJsonObject();
        assertEquals("Director", profile.get("position").getAsString());
        String photoId = profile.get("photoFileId").getAsString();
        // A new photo id shows the upload replaced the seed avatar rather than keeping it.
        assertFalse(photoId.equals("img-avatar1"));
        // The new image must be downloadable, not just referenced by the profile.
        assertEquals(200, status("GET", "images/" + photoId + "/download", session));
    }

    @Test
    public void appDiagnosticAfterFiveTapsOnPhoto() throws Exception {
        launchSignedIn("anna", "actor:29");
        waitFor(() -> shown("Anna Ivanova"));
        View photo = shownId(R.id.image_user_profile_icon);
        // Five clicks on the profile photo open the diagnostics screen.
        for (int i = 0; i < 5; i++) {
            photo.performClick();
        }
        waitFor(() -> shownId(R.id.text_app_info) != null);
        String info = ((TextView) shownId(R.id.text_app_info)).getText().toString();
        // Each assertion passes the whole info text as its message, so a failure shows what the
        // screen held.
        assertTrue(info, info.contains("Base Url:\n" + AppHarness.backend().baseUrl()));
        assertTrue(info, info.contains("Installation Id:\n" + AppConfigurationManager.getInstance().getInstallationId()));
        // Anna is seed user 1.
        assertTrue(info, info.contains("User Id:\n1"));
        assertTrue(info, info.contains("\"projectName\": \"garnetec\""));
    }

    @Test
    public void onlineIndicatorOnContacts() throws Exception {
        JsonObject boris = login("boris");
        call("GET", "sessions/own", null, boris);
        launchSignedIn("anna", "actor:13");
        waitFor(() -> shown("Boris Petrov"));
        View row = rowOf(AppHarness.find(TextView.class, "Boris Petrov"));
        // The status icon sits in Boris's own row, so another contact's indicator cannot satisfy
        // the wait.
        waitFor(() -> row.findViewById(R.id.relative_user_profile_status_icon_layout).isShown());
    }

    @Test
    public void analyticsEventsReachTheStandIn() throws Exception {
        AppHarness.launch(null);
        waitFor(() -> shown("Welcome to the demo"));
        String installationId = AppConfigurationManager.getInstance().getInstallationId();
        // The analytics library's log lines are read through ShadowLog to confirm an app_open
        // event was recorded.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("app_open")));
        // the first start's "Started" may go out before the googleAnalytics service is read (listeners run in any
        // order); the next start has the stored configuration. Pausing the app sends the queued events.
        AppHarness.launch(null);
        waitFor(() -> shown("Welcome to the demo"));
        AppHarness.close();
        // The hit must carry the Application category, Started action, the configured tracking id
        // and this install's id as client id.
        waitFor(() -> AppHarness.backend().store().analyticsHits().stream().anyMatch(h ->
                h.contains("ec=Application") && h.contains("ea=Started") && h.contains("tid=UA-000000-1") && h.contains("cid=" + installationId)));
    }

    @Test
    public void failedSaveShowsErrorDialogAndRetries() throws Exception {
        launchSignedIn("anna", "actor:29");
        restoreProfile = true;
        waitFor(() -> shown("Anna Ivanova"));
        click(AppHarness.find(View.class, "Edit"));
        waitFor(() -> AppHarness.find(EditText.class, "Manager") != null);
        AppHarness.find(EditText.class, "Manager").setText("Director");
        AppHarness.backend().store().setUnavailable(true);
        click(findLast("Save"));
        waitFor(() -> lastWindowShows("Connection error"));
        assertTrue(lastWindowShows("The server could not be reached. Check your connection and try again."));

        AppHarness.backend().store().setUnavailable(false);
        // Try again is taken from the error dialog, the topmost window, after the backend is back.
        click(findLast("Try again"));
        waitFor(() -> shown("Demo, Director"));
    }

    @Test
    public void mailLinkOpensExternalApp() throws Exception {
        // a device with a mail app
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "org.example.mail.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:anna@example.invalid")), mailApp);
        // a tapped push with the link starts the app (DeepLinkJobsTest taps one while the app runs)
        ActivityController<MainActivity> app = AppHarness.launch("mailto:anna@example.invalid");
        // The app answers the mailto link by starting another activity; polling waits until it
        // has.
        waitFor(() -> shadowOf(app.get()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SENDTO intent the mail app resolves for.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:anna@example.invalid", mail.getDataString());
        AppHarness.close();
        // The link is sent URL-encoded as the event label.
        waitFor(() -> AppHarness.backend().store().analyticsHits().stream().anyMatch(h ->
                h.contains("ec=External+Apps") && h.contains("ea=Email") && h.contains("el=mailto%3Aanna%40example.invalid")));
    }

    @Test
    public void rateAppPromptOnPause() throws Exception {
        // a device where the app was first opened four days ago and launched nine times
        Context context = RuntimeEnvironment.getApplication();
        // commit rather than apply writes the values before the launch reads them.
        context.getSharedPreferences("RateAppUtils", Context.MODE_PRIVATE).edit()
                .putLong("FirstLaunchDate", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).commit();
        context.getSharedPreferences("appConfigurationManager", Context.MODE_PRIVATE).edit().putInt("ConfigurationLaunchCount", 9).commit();
        AppHarness.launch(null);
        waitFor(() -> shown("Welcome to the demo"));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // No prompt is posted while the app runs in front.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        AppHarness.close();
        // Closing the app is what posts the prompt, exactly one notification.
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Enjoying the app?", shadowOf(posted.get(0)).getContentTitle().toString());
        Intent store = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // The notification's tap opens the app's store page for this package.
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
    }

    // ---- helpers ----

    /** Starts the app with the web-form login, signs in through the form and keeps the app's session. */
    private ActivityController<MainActivity> launchSignedIn(String login, String link) throws Exception {
        // The JsonObject holds only sessionId, the one field call and status read.
        ActivityController<MainActivity> app = AppHarness.signIn(login, link);
        session = new JsonObject();
        session.addProperty("sessionId", AuthenticationManager.getInstance().getSessionId());
        return app;
    }

    /** Signs in on the login form the app shows, as AppHarness.signIn does after a launch. */
    private static JsonObject signIn(String login) throws Exception {
        // Logs in over REST first, then posts that session into the form's "login" bridge each
        // time a new form instance appears, settling 200 ms per round until no web view is shown
        // or WAIT_MS passes.
        JsonObject session = login(login);
        Object posted = null;
        long end = System.currentTimeMillis() + WAIT_MS;
        while (AppHarness.find(WebView.class, null) != null && System.currentTimeMillis() < end) {
            Object form = shadowOf(AppHarness.find(WebView.class, null)).getJavascriptInterface("login");
            // A form shown anew is a different object, so it gets the session posted again; the
            // same form is not posted twice.
            if (form != posted) {
                // The bridge method is invoked by reflection, so this class needs no compile-time
                // type for the form's interface object.
                form.getClass().getMethod("postMessage", String.class).invoke(form, session.toString());
                posted = form;
            }
            AppHarness.settle(() -> false, 200);
        }
        return session;
    }

    private static JsonObject login(String login) throws Exception {
        // Seed users have a password equal to their login.
        return JsonParser.parseString(call("POST", "login/form", "{\"login\":\"" + login + "\",\"password\":\"" + login + "\"}", null)).getAsJsonObject();
    }

    private static String call(String method, String path, String body, JsonObject session) throws Exception {
        // A null session sends no session id.
        return AppHarness.call(method, path, body, session == null ? null : session.get("sessionId").getAsString());
    }

    private static int status(String method, String path, JsonObject session) throws Exception {
        // Only the response code is read, so a 401 can be asserted without parsing a body.
        return AppHarness.open(method, path, null, session.get("sessionId").getAsString()).getResponseCode();
    }

    private static String channels(String installationId) throws Exception {
        JsonObject installation = AppHarness.backend().store().installation(installationId);
        // An absent installation or channel list gives "", so contains checks fail and waitFor
        // keeps polling.
        return installation != null && installation.has("channels") ? installation.get("channels").toString() : "";
    }

    /**
     * Lets wait conditions throw checked exceptions, such as the REST calls made inside them.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    private static void waitFor(Check check) {
        BooleanSupplier holds = () -> {
            try {
                return check.holds();
            } catch (Exception e) {
                return false;
            }
        };
        assertTrue(AppHarness.screen(), AppHarness.settle(holds, WAIT_MS));
    }

    private static boolean shown(String text) {
        return AppHarness.find(TextView.class, text) != null;
    }

    private static View shownId(int id) {
        // Windows are checked from first to last; the first shown match wins, and a view that
        // exists but is hidden is skipped.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View view = window.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static View findLastId(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Only the topmost window is searched, with no check that the view is shown.
        return windows.get(windows.size() - 1).findViewById(id);
    }

    /** The view labelled text in the topmost window (a dialog over the screen). */
    private static View findLast(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return AppHarness.find(windows.get(windows.size() - 1), View.class, text);
    }

    private static boolean lastWindowShows(String text) {
        return findLast(text) != null;
    }

    /** The list row holding the view: its ancestor whose parent is the RecyclerView. */
    private static View rowOf(View view) {
        // The view must sit inside a RecyclerView; the walk goes up one parent at a time until the
        // parent is the list.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void click(View view) {
        // A missing view fails with the screen dump as message instead of a NullPointerException.
        assertNotNull(AppHarness.screen(), view);
        // The walk stops at the topmost View ancestor, which is clicked even if not clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
