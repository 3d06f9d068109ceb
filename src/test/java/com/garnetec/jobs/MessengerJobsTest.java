package com.garnetec.jobs;

import static com.garnetec.app.AppHarness.tap;
import static com.garnetec.app.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.app.AppHarness;
import com.garnetec.app.MainActivity;
import com.garnetec.core.R;
import com.garnetec.core.controls.mentionusers.MembersPickerRecyclerView;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;
import com.garnetec.stub.backend.Messenger;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Messenger jobs and its unread badge, signed in as anna (user 1) against the
 * stand-in's seed rooms; other users act through the stand-in's messenger as their sockets would. Each test
 * changes only the rooms it names. Push messages and the in-app banner (P1, P2) are in PushJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MessengerJobsTest {
    private static final long WAIT = 30000;
    private static final int ANNA = 1, BORIS = 2, CLARA = 3, DMITRI = 4;

    private Messenger messenger;

    @Before
    public void setUp() throws Exception {
        messenger = AppHarness.backend().messenger();
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        AppHarness.backend().store().setFormLogin(false);
    }

    /** The chat list shows the rooms with teaser and unread count; swiping a row mutes or deletes its room. */
    @Test
    public void chatList() throws Exception {
        AppHarness.signIn("anna", "actor:27");
        RecyclerView list = (RecyclerView) shown(FloatingActionButton.class).getRootView().findViewById(R.id.recycler_dialogs_view);
        View row = scrollTo(list, "Hi Anna!");
        assertNotNull(withText(row, "Boris Petrov"));
        assertEquals("1", unreadCount(row));
        swipeLeft(row);
        tapSwipeButton(row, 1);
        assertTrue(AppHarness.settle(() -> !roomOf(ANNA, "r1").get("notifications").getAsBoolean(), WAIT));

        row = scrollTo(list, "Managers");
        swipeLeft(row);
        tapSwipeButton(row, 0);
        tap(waitFor("Yes"));
        assertTrue(AppHarness.settle(() -> roomOf(ANNA, "r5") == null && AppHarness.find(TextView.class, "Managers") == null, WAIT));
    }

    /** A message another member writes in a room moves it to the top of the shown chat list, one more unread. */
    @Test
    public void chatListLiveUpdate() throws Exception {
        messenger.received(BORIS, "{\"event\":\"sendMessage\",\"data\":{\"roomID\":\"r9\",\"message\":\"Old news\"}}");
        AppHarness.signIn("anna", "actor:27");
        RecyclerView list = (RecyclerView) shown(FloatingActionButton.class).getRootView().findViewById(R.id.recycler_dialogs_view);
        assertTrue(AppHarness.settle(() -> top(list, "Old news") != null && MessengerManager.getInstance().isSocketInitiated(), WAIT));
        messenger.received(BORIS, "{\"event\":\"sendMessage\",\"data\":{\"roomID\":\"r7\",\"message\":\"Map is ready\"}}");
        String unread = roomOf(ANNA, "r7").get("unreadCount").getAsString();
        assertTrue(AppHarness.settle(() -> top(list, "Map is ready") != null && unread.equals(unreadCount(top(list, "Map is ready"))), WAIT));
    }

    /** A channel offered to join is opened from the chat list, joined (its history shows) and muted. */
    @Test
    public void joinAndMuteChannel() throws Exception {
        AppHarness.signIn("anna", "actor:27");
        tap(waitFor("Groups and channels to join"));
        waitFor("Sports");
        tap(waitFor("Channels"));
        tap(waitFor("Tech talks"));
        tap(waitFor("Join"));
        assertTrue(AppHarness.settle(() -> roomOf(ANNA, "r8") != null && AppHarness.find(TextView.class, "Mute") != null, WAIT));
        waitFor("First talk on Friday");

        tap(waitFor("Mute"));
        assertTrue(AppHarness.settle(() -> !roomOf(ANNA, "r8").get("notifications").getAsBoolean(), WAIT));
        waitFor("Unmute");
    }

    /** New chat picks a contact, which creates a direct room with that user and opens it for writing. */
    @Test
    public void newChat() throws Exception {
        AppHarness.signIn("anna", "actor:27");
        tap(shown(FloatingActionButton.class));
        tap(waitFor("Clara Smith"));
        assertTrue(AppHarness.settle(() -> direct(ANNA, CLARA) != null && AppHarness.find(RecyclerView.class, null) != null
                && AppHarness.find(RecyclerView.class, null).getAdapter() instanceof MessengerChatAdapter, WAIT));

        EditText input = (EditText) waitFor("Message");
        input.setText("Lunch today?");
        tap(sendButton(input));
        assertTrue(AppHarness.settle(() -> !messenger.messages(direct(ANNA, CLARA).get("id").getAsString()).isEmpty(), WAIT));
        waitFor("Lunch today?");
    }

    /** A new group gets a name and picked members; saving creates it and opens it. */
    @Test
    public void newGroup() throws Exception {
        AppHarness.signIn("anna", "actor:27");
        tap(shown(FloatingActionButton.class));
        tap(waitFor("New group"));
        ((EditText) waitFor("Enter a name")).setText("Lunch");
        tap(waitFor("Dmitri Orlov"));
        tap(waitFor("Boris Petrov"));
        tap(waitFor("Save"));

        assertTrue(AppHarness.settle(() -> titled(ANNA, "Lunch") != null && AppHarness.find(EditText.class, "Message") != null, WAIT));
        JsonObject room = messenger.room(titled(ANNA, "Lunch").get("id").getAsString());
        assertEquals("privateGroup", room.get("type").getAsString());
        assertEquals(Set.of(ANNA, DMITRI, BORIS), new HashSet<>(Messenger.members(room)));
    }

    /** A new channel gets a name, a description and subscribers; saving creates it and opens it. */
    @Test
    public void newChannel() throws Exception {
        AppHarness.signIn("anna", "actor:27");
        tap(shown(FloatingActionButton.class));
        tap(waitFor("New channel"));
        ((EditText) waitFor("Enter a name")).setText("Office news");
        ((EditText) waitFor("What is it about")).setText("What happens at the office");
        tap(waitFor("Boris Petrov"));
        tap(waitFor("Save"));

        assertTrue(AppHarness.settle(() -> titled(ANNA, "Office news") != null && AppHarness.find(EditText.class, "Message") != null, WAIT));
        JsonObject room = messenger.room(titled(ANNA, "Office news").get("id").getAsString());
        assertEquals("channel", room.get("type").getAsString());
        assertEquals("What happens at the office", room.get("subtitle").getAsString());
        assertTrue(Messenger.members(room).contains(BORIS));
    }

    /**
     * The room shows its history with photos and sends over the socket (an @mention picked from the members
     * goes out as "@<userId>"); another member's message shows and is marked read, and so does that member typing.
     */
    @Test
    public void chatRoom() throws Exception {
        AppHarness.signIn("anna", "actor:46");
        assertNotNull(((View) waitFor("Hi Clara").getParent()).findViewById(R.id.linear_attachment_layout));

        EditText input = (EditText) waitFor("Message");
        type(input, "Thanks @Cl");
        assertTrue(AppHarness.settle(() -> picked("Clara Smith") != null, WAIT));
        tap(picked("Clara Smith"));
        assertTrue(AppHarness.settle(() -> input.getText().toString().equals("Thanks @Clara Smith "), WAIT));
        tap(sendButton(input));
        assertTrue(AppHarness.settle(() -> last("r2").get("message").getAsString().equals("Thanks @3"), WAIT));
        assertEquals(ANNA, last("r2").get("userID").getAsInt());

        messenger.received(BORIS, "{\"event\":\"sendMessage\",\"data\":{\"roomID\":\"r2\",\"message\":\"Reply from Boris\"}}");
        waitFor("Reply from Boris");
        String replyAt = last("r2").get("createdAt").getAsString();
        assertTrue(AppHarness.settle(() -> replyAt.equals(messenger.lastReadAt(ANNA, "r2")), WAIT));

        messenger.received(CLARA, "{\"event\":\"sendTyping\",\"data\":{\"roomID\":\"r2\",\"type\":1}}");
        waitFor("Clara Smith is typing…");
    }

    /** A message naming two members by @mention shows each one's name in place of the mention. */
    @Test
    public void chatRoomMentions() throws Exception {
        AppHarness.signIn("anna", "actor:46");
        waitFor("Hi Clara");
        messenger.received(CLARA, "{\"event\":\"sendMessage\",\"data\":{\"roomID\":\"r2\",\"message\":\"@2 and @1, lunch?\"}}");
        waitFor("Boris Petrov and Anna Ivanova, lunch?");
    }

    /** A room opened by a messenger: link shows the newest page; scrolling up loads the older messages. */
    @Test
    public void chatRoomHistoryPages() throws Exception {
        for (int i = 1; i <= 60; i++) {
            messenger.received(BORIS, "{\"event\":\"sendMessage\",\"data\":{\"roomID\":\"r9\",\"message\":\"Page message " + i + "\"}}");
        }
        AppHarness.signIn("anna", "messenger:?roomId=r9");
        RecyclerView list = (RecyclerView) row("Page message 60").getParent();
        assertNull(AppHarness.find(TextView.class, "Page message 1"));
        assertTrue(AppHarness.settle(() -> {
            list.scrollBy(0, -1000);
            return AppHarness.find(TextView.class, "Page message 1") != null;
        }, WAIT));
    }

    /** The owner renames the group, makes it public and mutes it on its page, then leaves it. */
    @Test
    public void roomPage() throws Exception {
        AppHarness.signIn("anna", "messenger:?roomId=r6");
        waitFor("Next book?");
        tap(waitFor("Edit"));
        View page = waitFor("Chat info").getRootView();

        ((EditText) page.findViewById(R.id.edit_text_group_name)).setText("Readers");
        tap(waitFor("Save"));
        assertTrue(AppHarness.settle(() -> messenger.room("r6").get("title").getAsString().equals("Readers"), WAIT));
        tap(page.findViewById(R.id.switch_group_privacy));
        assertTrue(AppHarness.settle(() -> messenger.room("r6").get("type").getAsString().equals("publicGroup"), WAIT));
        tap(page.findViewById(R.id.switch_group_notification));
        assertTrue(AppHarness.settle(() -> !roomOf(ANNA, "r6").get("notifications").getAsBoolean(), WAIT));

        tap(waitFor("Leave chat"));
        tap(waitFor("OK"));
        assertTrue(AppHarness.settle(() -> roomOf(ANNA, "r6") == null, WAIT));
    }

    /** Adding a member picks from the contacts who are not in the room; removing one asks first. */
    @Test
    public void selectMemberToAddAndRemove() throws Exception {
        AppHarness.signIn("anna", "messenger:?roomId=r11");
        waitFor("Tomatoes are ripe");
        tap(waitFor("Edit"));
        tap(waitFor("Add member"));
        tap(waitFor("Boris Petrov"));
        assertNull(AppHarness.find(TextView.class, "Clara Smith"));
        assertTrue(AppHarness.settle(() -> Messenger.members(messenger.room("r11")).contains(BORIS), WAIT));
        waitFor("3/100");

        tap(row("Clara Smith").findViewById(R.id.layout_remove_from_members));
        waitFor("Remove Clara Smith from the chat?");
        tap(waitFor("OK"));
        assertTrue(AppHarness.settle(() -> !Messenger.members(messenger.room("r11")).contains(CLARA), WAIT));
        waitFor("2/100");
    }

    /**
     * A room of more than five members lists them all in the members catalog, where the owner removes one;
     * the room page then lists the five left.
     */
    @Test
    public void roomMembers() throws Exception {
        AppHarness.signIn("anna", "messenger:?roomId=r10");
        waitFor("Count me in");
        tap(waitFor("Edit"));
        tap(waitFor("Show all"));
        assertTrue(AppHarness.settle(() -> AppHarness.find(TextView.class, "Chat info") == null, WAIT));
        tap(row("Dmitri Orlov").findViewById(R.id.layout_remove_from_members));
        waitFor("Remove Dmitri Orlov from the chat?");
        tap(waitFor("OK"));
        assertTrue(AppHarness.settle(() -> !Messenger.members(messenger.room("r10")).contains(DMITRI)
                && AppHarness.find(TextView.class, "Dmitri Orlov") == null, WAIT));
        assertNotNull(AppHarness.find(TextView.class, "Clara Smith"));

        // Back on the room page, the five left are all listed, without the show-all link.
        tap(waitFor("Navigate up"));
        RecyclerView members = waitFor("Chat info").getRootView().findViewById(R.id.recycler_room_contacts_container);
        assertTrue(AppHarness.settle(() -> AppHarness.find(TextView.class, "Show all") == null
                && members.getAdapter().getItemCount() == 5, WAIT));
    }

    /**
     * The drawer's Chats item counts the rooms with unread messages; back in the app from the background, it
     * counts a read room that got a new message meanwhile.
     */
    @Test
    public void unreadBadge() throws Exception {
        messenger.received(ANNA, "{\"event\":\"openMessage\",\"data\":{\"messageIDs\":[\"r7\"]}}");
        int unread = (int) messenger.roomsOf(ANNA).stream().filter(r -> r.get("unreadCount").getAsInt() > 0).count();
        ActivityController<MainActivity> app = AppHarness.signIn("anna", null);
        waitFor("Welcome to the demo");
        tap(waitFor("Navigate up"));
        assertTrue(AppHarness.settle(() -> String.valueOf(unread).equals(badge("Chats")), WAIT));

        messenger.received(BORIS, "{\"event\":\"sendMessage\",\"data\":{\"roomID\":\"r7\",\"message\":\"Bring water\"}}");
        app.pause().resume();
        assertTrue(AppHarness.settle(() -> String.valueOf(unread + 1).equals(badge("Chats")), WAIT));
    }

    private JsonObject last(String roomId) {
        List<JsonObject> list = messenger.messages(roomId);
        return list.get(list.size() - 1);
    }

    /** The room as the user sees it, or null when not a member. */
    private JsonObject roomOf(int userId, String roomId) {
        return messenger.roomsOf(userId).stream().filter(r -> r.get("id").getAsString().equals(roomId)).findFirst().orElse(null);
    }

    private JsonObject titled(int userId, String title) {
        return messenger.roomsOf(userId).stream().filter(r -> r.get("title").getAsString().equals(title)).findFirst().orElse(null);
    }

    /** The direct room of two users, as the first sees it, or null. */
    private JsonObject direct(int userId, int other) {
        return messenger.roomsOf(userId).stream()
                .filter(r -> r.get("type").getAsString().equals("direct") && r.has("userId") && r.get("userId").getAsInt() == other)
                .findFirst().orElse(null);
    }

    /** The first shown view of the type, once shown. */
    private static <T extends View> T shown(Class<T> type) {
        assertTrue(AppHarness.settle(() -> AppHarness.find(type, null) != null, WAIT));
        return AppHarness.find(type, null);
    }

    /** The list row (a direct child of a RecyclerView) that shows the text, once shown. */
    private static View row(String text) {
        return row(waitFor(text));
    }

    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The list's first row if it shows the text, else null. */
    private static View top(RecyclerView list, String text) {
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        return first != null && withText(first.itemView, text) != null ? first.itemView : null;
    }

    /**
     * Scrolls the list (down, then from the top again) until the row with the text shows whole and above the
     * add button (whose tap area covers the rows under it); returns the row.
     */
    private static View scrollTo(RecyclerView list, String text) {
        View[] row = {null};
        int[] at = new int[2], add = new int[2];
        assertTrue(AppHarness.settle(() -> {
            TextView shown = AppHarness.find(TextView.class, text);
            row[0] = shown == null ? null : row(shown);
            if (row[0] != null) {
                row[0].getLocationInWindow(at);
                AppHarness.find(FloatingActionButton.class, null).getLocationInWindow(add);
                if (row[0].getTop() >= 0 && at[1] + row[0].getHeight() <= add[1]) {
                    return true;
                }
            }
            list.scrollBy(0, list.canScrollVertically(1) ? 100 : -10000);
            return false;
        }, WAIT));
        return row[0];
    }

    /** The unread count a chat list row shows: its last shown text. */
    private static String unreadCount(View view) {
        String last = view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inner = unreadCount(((ViewGroup) view).getChildAt(i));
            last = inner != null ? inner : last;
        }
        return last;
    }

    /** The send button at the end of the message input row. */
    private static View sendButton(EditText input) {
        ViewGroup row = (ViewGroup) input.getParent();
        return row.getChildAt(row.getChildCount() - 1);
    }

    /** Types text at the cursor, a character at a time. */
    private static void type(EditText input, String text) {
        for (char c : text.toCharArray()) {
            input.getText().insert(input.getSelectionStart(), String.valueOf(c));
            AppHarness.settle(() -> false, 50);
        }
    }

    /** The entry with the name in the shown @mention member picker, or null. */
    private static View picked(String name) {
        View picker = AppHarness.find(MembersPickerRecyclerView.class, null);
        return picker == null ? null : withText(picker, name);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown badge value of the drawer item with the title, or null. */
    private static String badge(String title) {
        draw(AppHarness.find(View.class, null).getRootView());
        View item = AppHarness.find(TextView.class, title);
        while (item != null && item.findViewById(R.id.text_menu_item_badge_value) == null) {
            item = item.getParent() instanceof View ? (View) item.getParent() : null;
        }
        TextView value = item == null ? null : item.findViewById(R.id.text_menu_item_badge_value);
        return value != null && value.isShown() ? value.getText().toString() : null;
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the index-th swipe button from the right edge of a swiped row. */
    private static void tapSwipeButton(View row, int index) {
        int width = row.getResources().getDimensionPixelSize(R.dimen.mca_swipe_button_width);
        int[] at = new int[2];
        ((View) row.getParent()).getLocationInWindow(at);
        float x = at[0] + row.getRight() - width * (index + 0.5f), y = at[1] + row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(row, down, MotionEvent.ACTION_DOWN, x, y);
        touch(row, down, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** One touch event into the row's window, then a frame of its list (drawing places the swipe buttons). */
    private static void touch(View row, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        row.getRootView().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        draw((View) row.getParent());
    }

    /** Draws a view as a display frame does, which runs its animations and item decorations. */
    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
