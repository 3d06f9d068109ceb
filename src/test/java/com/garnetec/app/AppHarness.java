package com.garnetec.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garnetec.stub.backend.BackendServer;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

/**
 * Shared by the job tests and AppStart: the backend stand-in on the port of the app's config.json,
 * MainActivity launched under Robolectric (paused looper), running it until a condition holds, and the
 * visible screen as text or PNG. Tests call {@link #close()} after each test, which destroys the activity
 * and so resets MainActivity's static state.
 */
public final class AppHarness {
    private static final String BACKEND_KEY = "garnetec.test.backend";
    private static final Duration STEP = Duration.ofMillis(50);
    private static final long QUIET_MS = 2000;
    private static final long TIMEOUT_MS = 60000;

    private static ActivityController<MainActivity> current;

    private AppHarness() {
    }

    /**
     * The backend stand-in, started once per JVM on the port of config.json's baseUrl. It is kept in the
     * system properties, which all Robolectric sandboxes share; one started from another sandbox's class
     * loader is stopped and replaced by one this sandbox can use.
     */
    public static synchronized BackendServer backend() throws Exception {
        Object running = System.getProperties().get(BACKEND_KEY);
        if (running instanceof BackendServer) {
            return (BackendServer) running;
        }
        if (running != null) {
            running.getClass().getMethod("stop").invoke(running);
        }
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("config.json")) {
            String baseUrl = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("baseUrl");
            BackendServer server = BackendServer.start(URI.create(baseUrl).getPort());
            System.getProperties().put(BACKEND_KEY, server);
            return server;
        }
    }

    /** Starts the backend if needed and launches MainActivity (created, started, resumed, visible). */
    public static ActivityController<MainActivity> launch(@Nullable String link) throws Exception {
        backend();
        close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (link != null) {
            intent.putExtra("link", link);
        }
        current = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return current;
    }

    /**
     * Pauses, stops and destroys the launched activity, if any, then waits until the work it left on other
     * threads has ended (at most 5 s), so that none of it lands in the next test's app. The main looper is not
     * run: what that work posts to it is dropped with the test, as a destroyed activity's views are gone.
     */
    public static void close() {
        if (current != null) {
            ActivityController<MainActivity> controller = current;
            current = null;
            controller.pause().stop().destroy();
            long end = System.currentTimeMillis() + 5000;
            try {
                while (appWorkRunning() && System.currentTimeMillis() < end) {
                    Thread.sleep(STEP.toMillis());
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Whether another live thread, not waiting without a time limit, runs the app's code or one of its HTTP calls. */
    public static boolean appWorkRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            if (thread.getKey() == Thread.currentThread() || state == Thread.State.WAITING || state == Thread.State.TERMINATED) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String type = frame.getClassName();
                if ((type.startsWith("com.garnetec.") && !type.startsWith("com.garnetec.stub.")) || type.startsWith("okhttp3.RealCall$AsyncCall")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the app (main looper, its clock advancing with real time, while the background threads work)
     * until done holds or timeoutMs passes; returns whether done holds.
     */
    public static boolean settle(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(STEP.toMillis());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the app until the screen stays the same for 2 s (at most 60 s); returns the screen. */
    public static String settle() {
        String[] last = {null};
        long[] changed = {0};
        settle(() -> {
            String now = screen();
            if (!now.equals(last[0])) {
                last[0] = now;
                changed[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - changed[0] >= QUIET_MS;
        }, TIMEOUT_MS);
        return last[0];
    }

    /**
     * The first shown view (in any window: activity, dialogs) of the type whose text, hint, title or
     * content description equals text; with text null, the first shown view of the type. Null if none.
     */
    @Nullable
    public static <T extends View> T find(Class<T> type, @Nullable String text) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            T found = find(window, type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** As find(type, text), within the view (a window) alone. */
    @Nullable
    public static <T extends View> T find(View view, Class<T> type, @Nullable String text) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view) && (text == null || labels(view).values().stream().anyMatch(s -> s.toString().equals(text)))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of any type with this text (as find), waiting up to 30 s; fails with the screen if none comes. */
    public static View waitFor(String text) {
        View[] found = {null};
        if (!settle(() -> (found[0] = find(View.class, text)) != null, 30000)) {
            throw new AssertionError("\"" + text + "\" not shown on\n" + screen());
        }
        return found[0];
    }

    /** Taps the view as a user does: the click lands on the view or its nearest clickable ancestor. */
    public static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Launches the app with the web-form login (left on; tests turn it off after) and signs in as the seed user
     * whose login and password are both login, as the login page's script does: it hands the stand-in's session
     * answer to the form's "login" interface, and to a form the app shows anew, until no form is shown.
     */
    public static ActivityController<MainActivity> signIn(String login, @Nullable String link) throws Exception {
        backend().store().setFormLogin(true);
        ActivityController<MainActivity> app = launch(link);
        if (!settle(() -> loginForm() != null, 30000)) {
            throw new AssertionError("no login form on\n" + screen());
        }
        String session = call("POST", "login/form", "{\"login\":\"" + login + "\",\"password\":\"" + login + "\"}", null);
        Object posted = null;
        Object form;
        long end = System.currentTimeMillis() + 30000;
        while ((form = loginForm()) != null && System.currentTimeMillis() < end) {
            if (form != posted) {
                form.getClass().getMethod("postMessage", String.class).invoke(form, session);
                posted = form;
            }
            settle(() -> false, 200);
        }
        return app;
    }

    /** The "login" script interface of the first shown web view that has one (the login form), or null. */
    @Nullable
    private static Object loginForm() {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            Object form = loginForm(window);
            if (form != null) {
                return form;
            }
        }
        return null;
    }

    @Nullable
    private static Object loginForm(View view) {
        if (view instanceof WebView && view.isShown()) {
            return shadowOf((WebView) view).getJavascriptInterface("login");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Object form = loginForm(((ViewGroup) view).getChildAt(i));
            if (form != null) {
                return form;
            }
        }
        return null;
    }

    /** Opens a call to the stand-in's REST API (a path under garnetec/), with the session's token and a JSON body if given. */
    public static HttpURLConnection open(String method, String path, @Nullable String body, @Nullable String sessionId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend().baseUrl() + "garnetec/" + path).openConnection();
        c.setRequestMethod(method);
        if (sessionId != null) {
            c.setRequestProperty("X-Garnetec-Session-Token", sessionId);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }

    /** Calls the stand-in's REST API as {@link #open} does; the answer's body. */
    public static String call(String method, String path, @Nullable String body, @Nullable String sessionId) throws Exception {
        try (InputStream in = open(method, path, body, sessionId).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The shown views of every window, one a line, indented by depth: class, id name and texts. */
    public static String screen() {
        StringBuilder out = new StringBuilder();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            out.append("-- window ").append(window.getWidth()).append('x').append(window.getHeight()).append('\n');
            dump(window, 0, out);
        }
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // a generated id has no name
            }
        }
        for (Map.Entry<String, CharSequence> label : labels(view).entrySet()) {
            out.append(' ').append(label.getKey()).append("=\"").append(label.getValue()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }

    private static Map<String, CharSequence> labels(View view) {
        Map<String, CharSequence> labels = new LinkedHashMap<>();
        if (view instanceof TextView) {
            labels.put("text", ((TextView) view).getText());
        }
        if (view instanceof EditText) {
            labels.put("hint", ((EditText) view).getHint());
        }
        if (view instanceof Toolbar) {
            labels.put("title", ((Toolbar) view).getTitle());
        }
        if (view instanceof CollapsingToolbarLayout) {
            labels.put("title", ((CollapsingToolbarLayout) view).getTitle());
        }
        labels.put("desc", view.getContentDescription());
        labels.values().removeIf(s -> s == null || s.length() == 0);
        return labels;
    }

    /** Draws every window (dialogs over a dimmed activity) into a PNG of the activity window's size. */
    public static void writePng(File file) throws Exception {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        Bitmap bitmap = Bitmap.createBitmap(windows.get(0).getWidth(), windows.get(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            if (window != windows.get(0)) {
                canvas.drawColor(0x99000000);
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
