package com.garnetec.core.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.HttpMethod;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.stub.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Rules of the session requests: failures reach the caller, and a refused refresh asks once to sign in again. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationManagerTest {
    private static final long WAIT = 30000;

    @After
    public void tearDown() {
        AppHarness.close();
    }

    private static void launch() throws Exception {
        AppHarness.launch(null);
        // The welcome text means the app has finished starting and holds a session before any
        // request is sent.
        assertTrue(AppHarness.settle(() -> AppHarness.find(TextView.class, "Welcome to the demo") != null, WAIT));
    }

    private static void send(RestServiceRequest request, List<RestServiceRequestResult> results) {
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, (endpoint, result) -> results.add(result));
    }

    /** Offline, a server that can't be reached gives a failure without message; it reaches the caller as such. */
    @Test
    public void offlineFailureReachesCaller() throws Exception {
        launch();
        int deadPort;
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are marked disconnected so the manager sees the device as offline,
        // not only the server as down.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }

        List<RestServiceRequestResult> results = new CopyOnWriteArrayList<>();
        send(new RestServiceRequest(new URL("http://127.0.0.1:" + deadPort + "/garnetec/sessions/own"), HttpMethod.Get), results);
        assertTrue(AppHarness.settle(() -> !results.isEmpty(), WAIT));
        assertFalse(results.get(0).getSuccess());
        // The caller gets the manager's own unavailable-network code, not an HTTP status.
        assertEquals(RestServiceRequest.UNAVAILABLE_NETWORK_ERROR_CODE, results.get(0).getResponseCode());
    }

    /** With the refresh token refused, every waiting caller gets one 401 answer and one dialog asks to sign in; signing in starts anew. */
    @Test
    public void refusedRefreshAnswers401AndAsksToSignInOnce() throws Exception {
        launch();
        Store store = AppHarness.backend().store();
        // The session ID from before the revoke, used later to tell a new session from the old
        // one.
        String old = AuthenticationManager.getInstance().getSessionId();
        store.revokeTokens();

        List<RestServiceRequestResult> results = new CopyOnWriteArrayList<>();
        // Both requests go out before the looper runs, so they are waiting at the same time when
        // the refresh is refused.
        send(GarnetecServiceClient.getSessionRequest(), results);
        send(GarnetecServiceClient.getCurrentUserProfileRequest(), results);
        assertTrue(AppHarness.settle(() -> results.size() == 2 && AppHarness.find(TextView.class, "Sign-in required") != null, WAIT));
        assertEquals(401, results.get(0).getResponseCode());
        assertEquals(401, results.get(1).getResponseCode());
        // Counts occurrences by splitting, where -1 keeps trailing pieces: text shown once gives
        // two pieces, so the count is 1.
        assertEquals(1, AppHarness.screen().split("Sign-in required", -1).length - 1);

        AppHarness.find(TextView.class, "Sign in").performClick();
        assertTrue(AppHarness.settle(() -> {
            String id = AuthenticationManager.getInstance().getSessionId();
            // Waits for a non-empty ID that differs from the old one and that the store knows as a
            // live session.
            return !id.isEmpty() && !id.equals(old) && store.session(id) != null;
        }, WAIT));
        assertTrue(AppHarness.settle(() -> AppHarness.find(TextView.class, "Welcome to the demo") != null, WAIT));
        assertNotNull(store.session(AuthenticationManager.getInstance().getSessionId()));
        assertNotEquals(old, AuthenticationManager.getInstance().getSessionId());
    }
}
