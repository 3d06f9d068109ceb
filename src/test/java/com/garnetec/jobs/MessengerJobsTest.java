package com.garnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.R;
import com.garnetec.core.controls.mentionusers.MembersPickerRecyclerView;
import com.garnetec.stub.backend.Messenger;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Messenger jobs of jobs.md §3 (S31-S36) against the backend stand-in, signed in as anna (user 1). */
@RunWith(RobolectricTestRunner.class)
public class MessengerJobsTest {
    private static final long WAIT = 30000;
    private static final int ANNA = 1, BORIS = 2, CLARA = 3, DMITRI = 4;

    private Messenger messenger;

    @Before
    public void setUp() throws Exception {
        messenger = AppHarness.backend().messenger(); org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        AppHarness.backend().store().setFormLogin(false);
    }

    /**
     * S33: the room shows its history with photos, sends over the socket (an @mention picked from the members
     * becomes "@<userId>"), marks another member's message read and shows it and that member typing.
     */
    @Test
    public void chatRoom() throws Exception {
        openSignedIn("anna", "actor:46");
        assertTrue(shows("Hi Clara"));
        assertNotNull(((ViewGroup) AppHarness.find(TextView.class, "Hi Clara").getParent()).findViewById(R.id.linear_attachment_layout));

        EditText input = input("Message");
        type(input, "Thanks @Cl");
        assertTrue(AppHarness.settle(() -> picked("Clara Smith") != null, WAIT));
        click(picked("Clara Smith"));
        assertTrue(AppHarness.settle(() -> input.getText().toString().equals("Thanks @Clara Smith "), WAIT));
        click(sendButton(input));
        assertTrue(AppHarness.settle(() -> last("r2").get("message").getAsString().equals("Thanks @3"), WAIT));
        assertEquals(ANNA, last("r2").get("userID").getAsInt());
        System.out.println(AppHarness.settle());

        messenger.received(BORIS, "{\"event\":\"sendMessage\",\"data\":{\"roomID\":\"r2\",\"message\":\"Reply from Boris\"}}");
        assertTrue(shows("Reply from Boris"));
        String replyAt = last("r2").get("createdAt").getAsString();
        assertTrue(AppHarness.settle(() -> replyAt.equals(messenger.lastReadAt(ANNA, "r2")), WAIT));

        messenger.received(CLARA, "{\"event\":\"sendTyping\",\"data\":{\"roomID\":\"r2\",\"type\":1}}");
        assertTrue(shows("Clara Smith is typing…"));
    }

    /** S33: a room opened by a messenger: link shows the newest page; scrolling up loads the older messages. */
    @Test
    public void chatRoomHistoryPages() throws Exception {
        for (int i = 1; i <= 60; i++) {
            messenger.received(BORIS, "{\"event\":\"sendMessage\",\"data\":{\"roomID\":\"r9\",\"message\":\"Page message " + i + "\"}}");
        }
        openSignedIn("anna", "messenger:?roomId=r9");
        assertTrue(shows("Page message 60"));
        RecyclerView list = (RecyclerView) AppHarness.find(TextView.class, "Page message 60").getRootView().findViewById(R.id.recycler_catalog_view);
        boolean ok = AppHarness.settle(() -> {
            list.scrollBy(0, -1000);
            return AppHarness.find(TextView.class, "Page message 1") != null;
        }, WAIT);
        System.out.println("DEBUG " + ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).getReverseLayout() + " count " + list.getAdapter().getItemCount() + "\n" + AppHarness.screen());
        assertTrue(ok);
    }

    /** Types text at the cursor, a character at a time. */
    private static void type(EditText input, String text) {
        for (char c : text.toCharArray()) {
            input.getText().insert(input.getSelectionStart(), String.valueOf(c));
            AppHarness.settle(() -> false, 50);
        }
    }

    /** The entry with the name in the @mention member picker, or null. */
    private static View picked(String name) {
        View picker = AppHarness.find(MembersPickerRecyclerView.class, null);
        return picker == null ? null : AppHarness.find(TextView.class, name) != null ? findIn(picker, name) : null;
    }

    private static View findIn(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findIn(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** S31: the chat list shows the user's rooms with teaser and unread count; swiping a row mutes or deletes its room. */
    @Test
    public void chatList() throws Exception {
        openSignedIn("anna", "actor:27");
        assertTrue(shows("Hi Anna!"));
        assertTrue(shows("Hi Clara"));
        View row = row("Boris Petrov");
        swipeLeft(row);
        tapButton(row, 1);
        assertTrue(AppHarness.settle(() -> !roomOf(ANNA, "r1").get("notifications").getAsBoolean(), WAIT));

        row = row("Managers");
        swipeLeft(row);
        tapButton(row, 0);
        click(AppHarness.find(TextView.class, "Yes"));
        assertTrue(AppHarness.settle(() -> roomOf(ANNA, "r5") == null && AppHarness.find(TextView.class, "Managers") == null, WAIT));
        assertNotNull(AppHarness.find(TextView.class, "General"));
    }

    /** S32: new chat picks a contact, which creates a direct room with that user and opens it for writing. */
    @Test
    public void newChat() throws Exception {
        openSignedIn("anna", "actor:27");
        click(waitFor(FloatingActionButton.class));
        assertTrue(shows("Clara Smith"));
        click(AppHarness.find(TextView.class, "Clara Smith"));
        assertTrue(AppHarness.settle(() -> direct(ANNA, CLARA) != null && AppHarness.find(EditText.class, "Message") != null, WAIT));

        AppHarness.find(EditText.class, "Message").setText("Lunch today?");
        click(sendButton(AppHarness.find(EditText.class, "Message")));
        assertTrue(AppHarness.settle(() -> !messenger.messages(direct(ANNA, CLARA).get("id").getAsString()).isEmpty(), WAIT));
        assertTrue(shows("Lunch today?"));
    }

    /** S32b: a new group gets a name and picked members; saving creates it and opens it. */
    @Test
    public void newGroup() throws Exception {
        openSignedIn("anna", "actor:27");
        click(waitFor(FloatingActionButton.class));
        assertTrue(shows("New group"));
        click(AppHarness.find(TextView.class, "New group"));
        input("Enter a name").setText("Lunch");
        assertTrue(shows("Boris Petrov"));
        click(AppHarness.find(TextView.class, "Dmitri Orlov"));
        click(AppHarness.find(TextView.class, "Boris Petrov"));
        click(AppHarness.find(View.class, "Save"));

        assertTrue(AppHarness.settle(() -> titled(ANNA, "Lunch") != null && AppHarness.find(EditText.class, "Message") != null, WAIT));
        JsonObject room = messenger.room(titled(ANNA, "Lunch").get("id").getAsString());
        assertEquals("privateGroup", room.get("type").getAsString());
        assertEquals(Set.of(ANNA, DMITRI, BORIS), new HashSet<>(Messenger.members(room)));
    }

    /** S32c: a new channel gets a name, a description and subscribers; saving creates it and opens it. */
    @Test
    public void newChannel() throws Exception {
        openSignedIn("anna", "actor:27");
        click(waitFor(FloatingActionButton.class));
        assertTrue(shows("New channel"));
        click(AppHarness.find(TextView.class, "New channel"));
        input("Enter a name").setText("Office news");
        input("What is it about").setText("What happens at the office");
        assertTrue(shows("Boris Petrov"));
        click(AppHarness.find(TextView.class, "Boris Petrov"));
        click(AppHarness.find(View.class, "Save"));

        assertTrue(AppHarness.settle(() -> titled(ANNA, "Office news") != null && AppHarness.find(EditText.class, "Message") != null, WAIT));
        JsonObject room = messenger.room(titled(ANNA, "Office news").get("id").getAsString());
        assertEquals("channel", room.get("type").getAsString());
        assertEquals("What happens at the office", room.get("subtitle").getAsString());
        assertTrue(Messenger.members(room).contains(BORIS));
    }

    /** The direct room of two users, as the first sees it, or null. */
    private JsonObject direct(int userId, int other) {
        for (JsonObject room : messenger.roomsOf(userId)) {
            if (room.get("type").getAsString().equals("direct") && room.has("userId") && room.get("userId").getAsInt() == other) {
                return room;
            }
        }
        return null;
    }

    private JsonObject titled(int userId, String title) {
        for (JsonObject room : messenger.roomsOf(userId)) {
            if (room.get("title").getAsString().equals(title)) {
                return room;
            }
        }
        return null;
    }

    private JsonObject roomOf(int userId, String roomId) {
        for (JsonObject room : messenger.roomsOf(userId)) {
            if (room.get("id").getAsString().equals(roomId)) {
                return room;
            }
        }
        return null;
    }

    /** The list row (a direct child of a RecyclerView) that shows text. */
    private static View row(String text) {
        View view = AppHarness.find(TextView.class, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Drags a row to the left as a finger does, uncovering its swipe buttons. */
    private static void swipeLeft(View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f, x = at[0] + row.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        touch(row, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(row, down, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 10f, y);
        }
        touch(row, down, MotionEvent.ACTION_UP, x - row.getWidth(), y);
        AppHarness.settle(() -> false, 1000);
    }

    /** Taps the index-th swipe button from the right edge of a swiped row (drawn first, which places the buttons). */
    private static void tapButton(View row, int index) {
        int width = row.getResources().getDimensionPixelSize(R.dimen.mca_swipe_button_width);
        int[] at = new int[2];
        ((View) row.getParent()).getLocationInWindow(at);
        float x = at[0] + row.getRight() - width * (index + 0.5f), y = at[1] + row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(row, down, MotionEvent.ACTION_DOWN, x, y);
        touch(row, down, MotionEvent.ACTION_UP, x, y);
        AppHarness.settle(() -> false, 1000);
    }

    /** Draws a view as a frame does, which lets a list's touch helper lay out what it draws. */
    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        draw((View) view.getParent());
    }

    private JsonObject last(String roomId) {
        List<JsonObject> list = messenger.messages(roomId);
        return list.get(list.size() - 1);
    }

    private static View sendButton(EditText input) {
        ViewGroup row = (ViewGroup) input.getParent();
        return row.getChildAt(row.getChildCount() - 1);
    }

    /** Signs in through the web form as the login page does, then starts the app again with the link. */
    static void openSignedIn(String login, String link) throws Exception {
        AppHarness.backend().store().setFormLogin(true);
        AppHarness.launch(null);
        assertTrue(AppHarness.settle(() -> AppHarness.find(WebView.class, null) != null, WAIT));
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.backend().baseUrl() + "garnetec/login/form").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"login\":\"" + login + "\",\"password\":\"" + login + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        String session;
        try (InputStream in = c.getInputStream()) {
            session = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Object form = shadowOf(AppHarness.find(WebView.class, null)).getJavascriptInterface("login");
        form.getClass().getMethod("postMessage", String.class).invoke(form, session);
        AppHarness.settle(() -> AppHarness.find(WebView.class, null) == null, WAIT);
        AppHarness.settle();
        AppHarness.close();
        AppHarness.launch(link);
    }

    /** The first shown view of the type, once shown. */
    static <T extends View> T waitFor(Class<T> type) {
        assertTrue(AppHarness.settle(() -> AppHarness.find(type, null) != null, WAIT));
        return AppHarness.find(type, null);
    }

    /** The text field with the hint, once shown. */
    static EditText input(String hint) {
        assertTrue(AppHarness.settle(() -> AppHarness.find(EditText.class, hint) != null, WAIT));
        return AppHarness.find(EditText.class, hint);
    }

    static boolean shows(String text) {
        boolean ok = AppHarness.settle(() -> AppHarness.find(TextView.class, text) != null, WAIT);
        if (!ok) System.out.println("DEBUG NOT SHOWN " + text + "\n" + AppHarness.screen());
        return ok;
    }

    static void click(View view) {
        assertNotNull(view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
