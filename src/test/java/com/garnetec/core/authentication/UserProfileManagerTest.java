package com.garnetec.core.authentication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garnetec.app.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The current user's profile groups behind every access check, and the users' last activity behind
 * the online indicator, in the running app against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileManagerTest {
    /**
     * Group id that only the anonymous profile holds: an allowed list with it passes before
     * sign-in and fails once Anna is signed in.
     */
    private static final String ANONYMOUS_GROUP = "00000000-0000-0000-0000-000000000000";

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        AppHarness.backend().store().setFormLogin(false);
    }

    @Test
    public void anonymousUserHasOnlyTheAnonymousGroup() throws Exception {
        AppHarness.launch(null);
        assertTrue(AppHarness.settle(() -> AppHarness.find(TextView.class, "Welcome to the demo") != null, 30000));
        AuthenticationManager auth = AuthenticationManager.getInstance();
        // With neither list given, access is granted.
        assertTrue(auth.checkAccessByGroup(null, null));
        assertTrue(auth.checkAccessByGroup(List.of(ANONYMOUS_GROUP), null));
        assertFalse(auth.checkAccessByGroup(List.of("staff"), null));
        // A denied list that misses every group of the profile still grants access.
        assertTrue(auth.checkAccessByGroup(null, List.of("staff")));
    }

    @Test
    public void accessByGroupsOfTheCurrentProfile() throws Exception {
        // Anna is in the groups staff and managers
        AppHarness.signIn("anna", null);
        assertTrue(AppHarness.settle(() -> AppHarness.find(TextView.class, "Welcome to the demo") != null, 30000));
        AuthenticationManager auth = AuthenticationManager.getInstance();
        // One matching group in the allowed list is enough.
        assertTrue(auth.checkAccessByGroup(List.of("admins", "staff"), null));
        assertFalse(auth.checkAccessByGroup(List.of("admins"), null));
        // A match in the denied list refuses access even without an allowed list.
        assertFalse(auth.checkAccessByGroup(null, List.of("managers")));
        assertTrue(auth.checkAccessByGroup(null, List.of("newcomers")));
        // The denied list wins over an allowed match: staff alone would pass, but managers is
        // denied.
        assertFalse(auth.checkAccessByGroup(List.of("staff"), List.of("managers")));
        assertTrue(auth.checkAccessByGroup(List.of("staff"), List.of("newcomers")));
        // A signed-in profile no longer holds the anonymous group.
        assertFalse(auth.checkAccessByGroup(List.of(ANONYMOUS_GROUP), null));
    }

    @Test
    public void usersActivityKnowsWhoWasActive() throws Exception {
        // Boris uses the app from another device
        String boris = AppHarness.call("POST", "login/form", "{\"login\":\"boris\",\"password\":\"boris\"}", null);
        AppHarness.call("GET", "sessions/own", null, boris.replaceAll(".*\"sessionId\":\"([^\"]+)\".*", "$1"));
        AppHarness.signIn("anna", null);
        assertTrue(AppHarness.settle(() -> AppHarness.find(TextView.class, "Welcome to the demo") != null, 30000));

        UserProfileManager profiles = UserProfileManager.getInstance();
        assertTrue(profiles.isActivityIndicatorEnabled());
        // Id 2 is expected to have activity; 4242 is an id without any.
        Map<Integer, Date> activity = profiles.getUsersActivity(List.of(2, 4242));
        assertNotNull(activity.get(2));
        // A user without activity is left out of the map instead of being mapped to null.
        assertFalse(activity.containsKey(4242));
        // both answers are kept: the indicator reads the cache
        assertNotNull(profiles.getUserActivityDateFromCache(2));
        assertNull(profiles.getUserActivityDateFromCache(4242));
    }
}
