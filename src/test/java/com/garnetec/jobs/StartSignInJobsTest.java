package com.garnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnetec.app.AppHarness;
import com.garnetec.app.CrashReportActivity;
import com.garnetec.app.MainActivity;
import com.garnetec.core.GarnetecApplication;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.actorviews.WebFormLoginActorView;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.ColorSchemeUtils;
import com.garnetec.core.utilities.firebase.service.FirebaseIdService;
import com.garnetec.stub.backend.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Start, configuration, installation, sign-in, session, language, crash report. */
@RunWith(RobolectricTestRunner.class)
public class StartSignInJobsTest {
    private static final String NEWS = "Welcome to the demo";
    private static final long WAIT = 30000;

    private Store store;

    @Before
    public void setUp() throws Exception {
        store = AppHarness.backend().store();
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        store.setUnavailable(false);
        store.resetConfiguration();
        GarnetecServiceClient.clearBaseUrl();
    }

    private static boolean shows(String text) {
        return AppHarness.settle(() -> AppHarness.find(TextView.class, text) != null, WAIT);
    }

    /** Taps the text in the topmost window that shows it, through the nearest view that takes clicks. */
    private static void tap(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            windows.get(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                    while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    view.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("No " + text + " shown");
    }

    private static AppConfigurationManager config() {
        return AppConfigurationManager.getInstance();
    }

    private static AuthenticationManager auth() {
        return AuthenticationManager.getInstance();
    }

    /** The shown web view of the login form or backend selector, once its page load is reported. */
    private static WebView loadedForm() {
        assertTrue(AppHarness.settle(() -> topForm() != null, WAIT));
        WebView web = topForm();
        String url = shadowOf(web).getLastLoadedUrl() != null ? shadowOf(web).getLastLoadedUrl() : shadowOf(web).getLastLoadDataWithBaseURL().baseUrl;
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return web;
    }

    /** The web view of the topmost window that shows one: a form the app shows anew opens over the old one. */
    private static WebView topForm() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            WebView web = AppHarness.find(windows.get(i), WebView.class, null);
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    /** What the stand-in's login page does on submit: POST login/form; the session answer. */
    private static JsonObject postLogin(String login, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.backend().baseUrl() + "garnetec/login/form").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/plain");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"login\":\"" + login + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The form page reports its session through the app's "login" JavaScript bridge. */
    private static void postSession(WebView form, JsonObject session) {
        ((WebFormLoginActorView) shadowOf(form).getJavascriptInterface("login")).postMessage(session.toString());
    }

    /** Starts with the web-form login and a link to the profile screen, and signs in as the given user of the stand-in. */
    private void launchSignedInToProfile(String login) throws Exception {
        store.setFormLogin(true);
        AppHarness.launch("actor:29");
        postSession(loadedForm(), postLogin(login, login));
    }

    /** Hex of each character, as the selector page writes the values into its redirect URL. */
    private static String hex(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            out.append(String.format("%02x", (int) c));
        }
        return out.toString();
    }

    /** The start of a process whose config.json names an init page (backend-selector mode) instead of a backend. */
    private static void setUpInitPageMode(String initPageUrl) throws Exception {
        Method setup = AppConfigurationManager.class.getDeclaredMethod("setupConfiguration", Context.class, String.class, String.class, String.class);
        setup.setAccessible(true);
        setup.invoke(null, RuntimeEnvironment.getApplication(), initPageUrl, "1.0.2", "Android");
        GarnetecServiceClient.clearBaseUrl();
    }

    /** The process starts through GarnetecApplication (image pipeline ready) and the app shows its root. */
    @Test
    public void processStart() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GarnetecApplication);
        assertTrue(Fresco.hasBeenInitialized());
        AppHarness.launch(null);
        assertTrue(shows(NEWS));
    }

    /** Config.json gives the backend, project, version and platform every request carries. */
    @Test
    public void configFileSetsUpBackend() throws Exception {
        AppHarness.launch(null);
        assertTrue(shows(NEWS));
        String base = AppHarness.backend().baseUrl();
        assertEquals(base, config().getServerBaseUrl());
        assertEquals("garnetec", config().getProjectName());
        assertNull(config().getInitPageUrl());
        assertEquals(base + "garnetec/", GarnetecServiceClient.getBaseUrl().toString());
        JsonObject installation = store.installation(config().getInstallationId());
        assertEquals("1.0.2", installation.get("appVersion").getAsString());
        assertEquals("Android", installation.get("deviceType").getAsString());
    }

    /** A later start rebuilds the root from the stored configuration: no wizard, same installation and session. */
    @Test
    public void laterStartRebuildsRoot() throws Exception {
        AppHarness.launch(null);
        assertTrue(shows(NEWS));
        String installationId = config().getInstallationId();
        String sessionId = auth().getSessionId();

        AppHarness.close();
        AppHarness.launch(null);
        assertTrue(config().getIsInitializationComplete());
        assertTrue(shows(NEWS));
        assertTrue(GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor() instanceof MenuNavigationActor);
        assertEquals(installationId, config().getInstallationId());
        assertEquals(sessionId, auth().getSessionId());
    }

    /** First run with two offered languages and a welcome tour: pick the language, tap Start, get the root. */
    @Test
    public void firstRunWizard() throws Exception {
        store.setConfiguration("availableLanguages", "[{\"code\":\"de\",\"title\":\"Deutsch\"},{\"code\":\"ru\",\"title\":\"Русский\"}]");
        store.setService("welcomeTour", "{\"slides\":{\"ru\":[{\"portraitImage\":\"{{base}}images/img-banner1/download\","
                + "\"landscapeImage\":\"{{base}}images/img-banner1/download\"}]}}");
        AppHarness.launch(null);
        assertTrue(shows("Русский"));
        ListView languages = AppHarness.find(ListView.class, null);
        languages.performItemClick(AppHarness.find(TextView.class, "Русский"), 1, 1);

        assertTrue(shows("Начать"));
        assertTrue(auth().getSessionId().isEmpty());
        tap("Начать");
        assertTrue(shows(NEWS));
        assertEquals("ru", config().getSelectedLanguage());
        assertEquals("ru", store.installation(config().getInstallationId()).get("language").getAsString());
        assertTrue(config().getIsInitializationComplete());
    }

    /** The installation is registered and linked to the session; a new push token updates it on the backend. */
    @Test
    public void installationRegisteredLinkedAndUpdated() throws Exception {
        AppHarness.launch(null);
        assertTrue(shows(NEWS));
        String id = config().getInstallationId();
        JsonObject installation = store.installation(id);
        assertEquals("en", installation.get("language").getAsString());
        assertEquals(FirebaseIdService.getToken(), installation.get("devicePushToken").getAsString());
        assertEquals(id, store.session(auth().getSessionId()).get("installId").getAsString());

        Robolectric.setupService(FirebaseIdService.class).onNewToken("push-token-2");
        assertTrue(AppHarness.settle(() -> "push-token-2".equals(store.installation(id).get("devicePushToken").getAsString()), WAIT));
    }

    /** Without an auth form the app signs in anonymously with its installation id. */
    @Test
    public void anonymousLogin() throws Exception {
        AppHarness.launch(null);
        assertTrue(shows(NEWS));
        assertTrue(auth().isAnonymousUser());
        JsonObject session = store.session(auth().getSessionId());
        assertTrue(session.get("isAnonymous").getAsBoolean());
        assertEquals((int) auth().getUserId(), session.get("userId").getAsInt());
        assertEquals(session.get("refreshToken").getAsString(), auth().getRefreshToken());
        assertEquals(config().getInstallationId(), session.get("installId").getAsString());
    }

    /**
     * The selector page picks backend and project and signs in; the app then runs against that backend.
     * A selector page that reports no backend gives the wizard's error, whose Try again shows the page again.
     */
    @Test
    public void backendSelector() throws Exception {
        String page = AppHarness.backend().baseUrl() + "garnetec/login/form";
        setUpInitPageMode(page);
        AppHarness.launch(null);
        WebView first = loadedForm();
        shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, page + "#sessionId=");
        assertTrue(shows("Unable to load configuration"));
        tap("Try again");
        assertTrue(AppHarness.settle(() -> topForm() != first, WAIT));
        WebView selector = loadedForm();
        assertEquals(page, shadowOf(selector).getLastLoadedUrl());

        JsonObject session = postLogin("anna", "anna");
        String sessionId = session.get("sessionId").getAsString();
        shadowOf(selector).getWebViewClient().shouldOverrideUrlLoading(selector, page + "#sessionId=" + hex(sessionId)
                + "&refreshToken=" + hex(session.get("refreshToken").getAsString()) + "&userId=1&isAnonymous=false"
                + "&baseUrl=" + hex(AppHarness.backend().baseUrl()) + "&projectName=" + hex("tenant2"));
        assertTrue(shows(NEWS));
        assertEquals(AppHarness.backend().baseUrl() + "tenant2/", GarnetecServiceClient.getBaseUrl().toString());
        assertEquals(sessionId, auth().getSessionId());
        assertFalse(auth().isAnonymousUser());
        assertEquals(config().getInstallationId(), store.session(sessionId).get("installId").getAsString());
    }

    /** While the backend is down the wizard shows its error; Try again after it is back goes on. */
    @Test
    public void unavailableBackendShowsErrorAndRetries() throws Exception {
        store.setUnavailable(true);
        AppHarness.launch(null);
        assertTrue(shows("Unable to load configuration"));

        store.setUnavailable(false);
        tap("Try again");
        assertTrue(shows(NEWS));
        assertNotNull(store.installation(config().getInstallationId()));
    }

    /** A configuration change on the backend reaches the screen on the next resume; the 15-minute part updates the installation. */
    @Test
    public void configurationRefreshOnResume() throws Exception {
        ActivityController<MainActivity> app = AppHarness.launch(null);
        assertTrue(shows(NEWS));
        String installationId = config().getInstallationId();
        String stamp = store.installation(installationId).get("timeZone").getAsString();
        store.putActor("{\"key\":10,\"name\":\"NewsCatalogActor\",\"params\":{\"schemaId\":\"news\",\"title\":\"Headlines\","
                + "\"bannersSchemaId\":\"banners\",\"isPullToRefreshEnabled\":true}}");
        config().setNextUpdateDateTime(new Date(System.currentTimeMillis() - 1000));

        app.pause().resume();
        assertTrue(shows("Headlines"));
        assertTrue(AppHarness.settle(() -> !stamp.equals(store.installation(installationId).get("timeZone").getAsString()), WAIT));
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MINUTE, 14);
        assertTrue(config().getNextUpdateDateTime().after(next.getTime()));
    }

    /** A configured colour scheme that leaves a key null still starts; the key gets its fallback. */
    @Test
    public void colorSchemeWithNullKeyStarts() throws Exception {
        store.setConfiguration("colorScheme", "{\"panel_background\":\"#0A1A33\",\"panel_foreground\":\"#FFFFFF\","
                + "\"panel_accent\":\"#D93025\",\"accent\":\"#E5312F\",\"accent_secondary\":null}");
        AppHarness.launch(null);
        assertTrue(shows(NEWS));
        assertEquals("#0A1A33", ColorSchemeUtils.getInstance().getColorSchemeMap().get(ColorSchemeUtils.JSON_ACCENT_SECONDARY_COLOR_KEY));
    }

    /** With an auth form the app shows it, hands the page its session info and takes the session the form posts. */
    @Test
    public void webFormLogin() throws Exception {
        store.setFormLogin(true);
        AppHarness.launch(null);
        WebView form = loadedForm();
        assertTrue(shadowOf(form).getLastLoadDataWithBaseURL().data.contains("id=\"password\""));
        assertTrue(shadowOf(form).getLastEvaluatedJavascript().contains(config().getInstallationId()));

        JsonObject session = postLogin("anna", "anna");
        postSession(form, session);
        assertTrue(shows(NEWS));
        assertEquals(session.get("sessionId").getAsString(), auth().getSessionId());
        assertEquals(1, (int) auth().getUserId());
        assertFalse(auth().isAnonymousUser());
        assertEquals("Anna", UserProfileManager.getInstance().getCurrentUserProfile().getFirstName());
    }

    /** A form that reports no tokens gives the wizard's error dialog; Try again shows the form anew. */
    @Test
    public void formWithoutTokensShowsErrorAndRetries() throws Exception {
        store.setFormLogin(true);
        AppHarness.launch(null);
        WebView first = loadedForm();
        postSession(first, JsonParser.parseString("{\"sessionId\":\"\"}").getAsJsonObject());
        assertTrue(shows("Unable to load configuration"));
        assertTrue(auth().getSessionId().isEmpty());

        tap("Try again");
        assertTrue(AppHarness.settle(() -> topForm() != first, WAIT));
        postSession(loadedForm(), postLogin("boris", "boris"));
        assertTrue(shows(NEWS));
        assertEquals(2, (int) auth().getUserId());
    }

    /** After the backend forgot the session, the next call gets 401, the app refreshes with its token and goes on. */
    @Test
    public void sessionRefreshOn401() throws Exception {
        ActivityController<MainActivity> app = AppHarness.launch(null);
        assertTrue(shows(NEWS));
        String old = auth().getSessionId();
        String refreshToken = auth().getRefreshToken();
        store.expireSessions();

        app.pause().resume();
        assertTrue(AppHarness.settle(() -> !old.equals(auth().getSessionId()) && store.session(auth().getSessionId()) != null, WAIT));
        assertEquals(refreshToken, store.session(auth().getSessionId()).get("refreshToken").getAsString());
        assertTrue(shows(NEWS));
    }

    /** A signed-in user logs out from the profile: the backend session ends and the login form comes back. */
    @Test
    public void logout() throws Exception {
        launchSignedInToProfile("anna");
        assertTrue(shows("Log out"));
        String sessionId = auth().getSessionId();
        tap("Log out");
        assertTrue(shows("Do you want to log out?"));
        tap("Log out");

        assertTrue(AppHarness.settle(() -> store.session(sessionId) == null, WAIT));
        WebView form = loadedForm();
        assertTrue(auth().getSessionId().isEmpty());
        postSession(form, postLogin("clara", "clara"));
        assertTrue(shows(NEWS));
        assertEquals(3, (int) auth().getUserId());
    }

    /** The user switches the language in the profile: installation and configuration follow, the root is rebuilt. */
    @Test
    public void languageChange() throws Exception {
        store.setConfiguration("availableLanguages", "[{\"code\":\"en\",\"title\":\"English\"},{\"code\":\"ru\",\"title\":\"Русский\"}]");
        launchSignedInToProfile("anna");
        assertTrue(shows("Language"));
        assertEquals("en", config().getSelectedLanguage());
        AppHarness.find(Spinner.class, null).setSelection(1);
        assertTrue(shows("Switch the app to Русский?"));
        tap("OK");

        assertTrue(AppHarness.settle(() -> "ru".equals(store.installation(config().getInstallationId()).get("language").getAsString()), WAIT));
        assertEquals("ru", config().getSelectedLanguage());
        assertTrue(shows(NEWS));
    }

    /** A reinit requested before the next start resets everything: new installation, new session, root again. */
    @Test
    public void reinitOnStart() throws Exception {
        ActivityController<MainActivity> app = AppHarness.launch(null);
        assertTrue(shows(NEWS));
        String installationId = config().getInstallationId();
        String sessionId = auth().getSessionId();

        AppConfigurationManager.setReinitOnStart(true);
        app.pause().stop().start().resume();
        assertTrue(AppHarness.settle(() -> config().getInstallationId() != null && !installationId.equals(config().getInstallationId()), WAIT));
        assertTrue(shows(NEWS));
        assertNotEquals(sessionId, auth().getSessionId());
        assertEquals(config().getInstallationId(), store.session(auth().getSessionId()).get("installId").getAsString());
    }

    /** The fallback screen's reload button loads the configuration anew and shows the root. */
    @Test
    public void reloadConfigurationFromFallback() throws Exception {
        AppHarness.launch("actor:60");
        assertTrue(shows("Reload"));
        store.putActor("{\"key\":10,\"name\":\"NewsCatalogActor\",\"params\":{\"schemaId\":\"news\",\"title\":\"Headlines\","
                + "\"bannersSchemaId\":\"banners\"}}");
        tap("Reload");
        assertTrue(shows("Headlines"));
    }

    /** An uncaught exception opens the crash report with its localized message; Close ends it. */
    @Test
    public void crashReport() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        try {
            // the runtime's own handler of a fresh process, which the app's handler wraps
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
            AppHarness.launch(null);
            assertTrue(shows(NEWS));

            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("test crash");
            });
            crashing.start();
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("test crash", handedOn[0].getMessage());
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashReportActivity.class.getName(), report.getComponent().getClassName());

        ActivityController<CrashReportActivity> crash = Robolectric.buildActivity(CrashReportActivity.class, report).setup();
        assertTrue(shows("An unexpected error occurred."));
        tap("Close");
        assertTrue(AppHarness.settle(() -> crash.get().isFinishing(), WAIT));
        crash.pause().stop().destroy();
    }
}
