package com.garnetec.core.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.mvna.navigationactors.dto.SessionObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Rules of the backend settings, the one-time initial configuration and the session info handed to web forms. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigurationManagerTest {

    @After
    public void tearDown() {
        AppHarness.close();
    }

    private static void launch() throws Exception {
        AppHarness.launch(null);
        assertTrue(AppHarness.settle(() -> AppHarness.find(TextView.class, "Welcome to the demo") != null, 30000));
    }

    /** A saved backend wins over a changed config file until its changes are applied; only init-page mode takes a selected one. */
    @Test
    public void backendSettings() {
        Context app = RuntimeEnvironment.getApplication();
        AppConfigurationManager first = new AppConfigurationManager(app, "http://a.test/", "p1", "1.0", "Android");
        assertFalse(first.isBackendChanged());

        AppConfigurationManager changedFile = new AppConfigurationManager(app, "http://b.test/", "p2", "1.0", "Android");
        assertEquals("http://a.test/", changedFile.getServerBaseUrl());
        assertTrue(changedFile.isBackendChanged());
        changedFile.changeConfiguration("http://c.test/", "p3");
        assertEquals("p1", changedFile.getProjectName());
        changedFile.applyConfigFileChanges();
        assertEquals("http://b.test/", changedFile.getServerBaseUrl());
        assertEquals("p2", changedFile.getProjectName());
        assertFalse(changedFile.isBackendChanged());

        AppConfigurationManager selector = new AppConfigurationManager(app, "http://select.test/", "1.0", "Android");
        assertTrue(selector.isBackendChanged());
        selector.changeConfiguration("http://c.test/", "p3");
        assertEquals("http://c.test/", selector.getServerBaseUrl());
        assertEquals("p3", selector.getProjectName());
    }

    /** The initial configuration is loaded once: after the first update a second request is refused. */
    @Test
    public void initialConfigurationOnlyOnce() throws Exception {
        launch();
        List<String> errors = new CopyOnWriteArrayList<>();
        UpdateResultListener listener = (success, message) -> errors.add(success + " " + message);
        AppConfigurationManager.getInstance().addUpdateResultListener(listener).setupInitConfiguration(false);
        AppConfigurationManager.getInstance().removeUpdateResultListener(listener);
        assertEquals("false AppConfigurationManager already configured", errors.get(0));
    }

    /** An update with the retry dialog (as a language change runs it) that fails: Try again, once the backend is back, loads the configuration. */
    @Test
    public void failedUpdateRetries() throws Exception {
        launch();
        List<Boolean> results = new CopyOnWriteArrayList<>();
        // the start's own update done first, so only this update meets the missing backend
        AppHarness.settle(() -> !AppHarness.appWorkRunning(), 30000);
        AppConfigurationManager.getInstance().addUpdateResultListener((success, message) -> results.add(success));
        AppHarness.backend().store().setUnavailable(true);
        try {
            AppConfigurationManager.getInstance().updateConfiguration(true, true, false, false);
            View retry = AppHarness.waitFor("Try again");
            AppHarness.backend().store().setUnavailable(false);
            AppHarness.tap(retry);
            assertTrue(AppHarness.settle(() -> results.contains(true), 30000));
        } finally {
            AppHarness.backend().store().setUnavailable(false);
        }
    }

    /** The session info for web forms: current values, overridden only by the non-empty values of a given session. */
    @Test
    public void sessionInfoForWebForms() throws Exception {
        launch();
        AppConfigurationManager config = AppConfigurationManager.getInstance();
        AuthenticationManager auth = AuthenticationManager.getInstance();
        JsonObject current = JsonParser.parseString(config.getSessionFromNativeJson(null, null)).getAsJsonObject();
        assertEquals(config.getInstallationId(), current.get("installationId").getAsString());
        assertEquals(auth.getSessionId(), current.get("sessionId").getAsString());
        assertEquals(config.getServerBaseUrl(), current.get("baseUrl").getAsString());
        assertEquals("en", current.get("language").getAsString());
        assertTrue(current.get("isAnonymous").getAsBoolean());

        SessionObject given = new Gson().fromJson("{\"sessionId\":\"s9\",\"userId\":\"7\",\"projectName\":\"p9\",\"baseUrl\":\"\"}", SessionObject.class);
        JsonObject merged = JsonParser.parseString(config.getSessionFromNativeJson(null, given)).getAsJsonObject();
        assertEquals("s9", merged.get("sessionId").getAsString());
        assertEquals(7, merged.get("userId").getAsJsonPrimitive().getAsNumber().intValue());
        assertEquals(auth.getRefreshToken(), merged.get("refreshToken").getAsString());
        assertEquals(config.getServerBaseUrl(), merged.get("baseUrl").getAsString());
        assertEquals("p9", merged.get("projectName").getAsString());
    }
}
