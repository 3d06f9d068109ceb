package com.garnetec.jobs;

import static com.garnetec.app.AppHarness.tap;
import static com.garnetec.app.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.app.AppHarness;
import com.garnetec.app.MainActivity;
import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.WebBrowserActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.stub.backend.Store;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.function.BooleanSupplier;

/** The events, agenda, areas and contacts jobs, each from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventsContactsJobsTest {
    private static final long WAIT = 30000;

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        AppHarness.backend().store().setFormLogin(false);
    }

    /** The calendar shows this year's events in month tabs; tapping one opens its page. */
    @Test
    public void eventsCalendar() throws Exception {
        AppHarness.launch("actor:11");
        // seed events are dated relative to now; the calendar shows the current year only
        String event = inThisYear(3) ? "Annual conference" : "Past meetup";
        waitFor(ZonedDateTime.now(ZoneOffset.UTC).getMonth().getDisplayName(java.time.format.TextStyle.FULL_STANDALONE, java.util.Locale.ENGLISH));
        tap(waitFor(event));
        await(() -> top() != null && top().getClass().getSimpleName().equals("EventsPageActor"));
        await(() -> shownText(R.id.text_event_title).equals(event));
        assertEquals("Main hall", shownText(R.id.text_event_area));
    }

    /** The events catalog lists upcoming events, then past ones under their own title. */
    @Test
    public void eventsCatalog() throws Exception {
        AppHarness.launch("actor:54");
        if (inThisYear(10)) {
            waitFor("Team workshop");
        }
        if (inThisYear(-20)) {
            waitFor("Past meetup");
            assertEquals("Past events", shownText(R.id.text_completed_title));
        }
    }

    /**
     * An event open with registration: register (confirmed, as the stand-in answers for such events), then
     * unsubscribe; speakers and tiles come from the seed, and a tile opens its deep link.
     */
    @Test
    public void eventRegistration() throws Exception {
        AppHarness.launch("actor:32");
        waitFor("Boris Petrov");
        tap(waitFor("Register"));
        tap(waitFor("Yes"));
        waitFor("Confirmed");
        JsonObject mine = membership(AuthenticationManager.getInstance().getUserId(), "e1");
        assertEquals("confirmed", mine.get("status").getAsString());
        assertFalse(mine.get("isDeleted").getAsBoolean());

        tap(waitFor("Confirmed"));
        tap(waitFor("Yes"));
        waitFor("Register");
        assertTrue(membership(AuthenticationManager.getInstance().getUserId(), "e1").get("isDeleted").getAsBoolean());

        tap(waitFor("Agenda"));
        waitFor("Workshops");
    }

    /** The agenda catalog of event e1 lists its sessions by day; a session opens its page. */
    @Test
    public void agendaCatalog() throws Exception {
        AppHarness.launch("actor:12");
        waitFor("Registration");
        tap(waitFor("Workshops"));
        await(() -> shownText(R.id.text_agenda_title).equals("Workshops"));
        assertEquals("Room 2", shownText(R.id.text_agenda_area));
    }

    /** A session page with its speaker; its area opens the area page. */
    @Test
    public void agendaPage() throws Exception {
        AppHarness.launch("actor:33");
        await(() -> shownText(R.id.text_agenda_title).equals("Registration"));
        waitFor("Boris Petrov");
        tapId(R.id.linear_agenda_area);
        waitFor("1 Demo street");
    }

    /** An area page with its address (opening the map), its upcoming sessions and child areas; a child area opens its own page. */
    @Test
    public void areaPage() throws Exception {
        Activity activity = AppHarness.launch("actor:34").get();
        tap(waitFor("1 Demo street"));
        assertEquals("geo:55.750000,37.620000?q=55.750000,37.620000", shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor("Registration");
        tap(waitFor("Room 2"));
        await(() -> shownText(R.id.text_title).equals("Room 2"));
    }

    /** Contacts with the online indicator, search by name, favorites; a contact opens its page. */
    @Test
    public void contactsCatalog() throws Exception {
        AppHarness.signIn("anna", "actor:13");
        waitFor("Dmitri Orlov");
        // Anna is signed in, so she is online; Boris has not been seen
        assertTrue(rowOf("Anna Ivanova").findViewById(R.id.relative_user_profile_status_icon_layout).isShown());
        assertTrue(rowOf("Anna Ivanova").findViewById(R.id.user_profile_names).getWidth() > 0); // beside her photo and online dot
        assertFalse(rowOf("Boris Petrov").findViewById(R.id.relative_user_profile_status_icon_layout).isShown());

        tap(rowOf("Boris Petrov").findViewById(R.id.layout_add_to_favorites));
        await(() -> favorite(1, "p2") != null && !favorite(1, "p2").get("isDeleted").getAsBoolean());
        tap(rowOf("Boris Petrov").findViewById(R.id.layout_add_to_favorites));
        await(() -> favorite(1, "p2").get("isDeleted").getAsBoolean());

        tap(AppHarness.find(View.class, "Search"));
        EditText search = AppHarness.find(EditText.class, null);
        search.setText("Petrov");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> AppHarness.find(TextView.class, "Anna Ivanova") == null);
        tap(waitFor("Boris Petrov"));
        await(() -> shownText(R.id.text_header_subtitle).equals("Demo, Engineer"));
    }

    /** A contact page: call, mail, like and favorite reach the stand-in, and the sessions where the person speaks. */
    @Test
    public void contactPage() throws Exception {
        Activity activity = AppHarness.signIn("anna", "actor:35").get();
        await(() -> shownText(R.id.text_header_title).equals("Boris Petrov"));
        waitFor("Registration");
        // the phone number reads on the white page, the header buttons show their icons
        assertTrue(ColorUtils.calculateContrast(((TextView) shown(R.id.text_phone_number)).getCurrentTextColor(), Color.WHITE) >= 4.5);
        assertNotNull(((ImageView) shown(R.id.image_header_message_icon)).getDrawable());
        assertNotNull(((ImageView) shown(R.id.image_header_like_icon)).getDrawable());

        // the device has a dialer and a mail app; the app offers them in a chooser
        installAppFor(Intent.ACTION_DIAL, "tel");
        installAppFor(Intent.ACTION_SENDTO, "mailto");
        tap(waitFor("+1 (000) 000-00-02"));
        assertEquals("tel:+10000000002", chosen(activity).getDataString());
        // a tap on the mail link of the biography, as the web view hands it to the page's client
        WebView biography = (WebView) shown(R.id.web_html_view);
        shadowOf(biography).getWebViewClient().shouldOverrideUrlLoading(biography, "mailto:boris@example.invalid");
        assertEquals("mailto:boris@example.invalid", chosen(activity).getDataString());

        tapId(R.id.linear_header_like_layout);
        await(() -> shownText(R.id.image_header_like_text).equals("1"));
        assertEquals(Integer.valueOf(1), store().ratings("profiles", "p2").get(1));
        tapId(R.id.linear_header_like_layout);
        await(() -> store().ratings("profiles", "p2").get(1) == null);

        tap(AppHarness.find(View.class, "Add to favorites"));
        await(() -> favorite(1, "p2") != null && !favorite(1, "p2").get("isDeleted").getAsBoolean());
        tap(waitFor("Remove from favorites"));
        await(() -> favorite(1, "p2").get("isDeleted").getAsBoolean());
    }

    /** The message button opens the direct chat with the person; the custom button opens its web page for the person. */
    @Test
    public void contactMessageAndCustomButton() throws Exception {
        AppHarness.signIn("anna", "actor:35");
        await(() -> shownText(R.id.text_header_title).equals("Boris Petrov"));
        tapId(R.id.linear_header_custom_button_layout);
        await(() -> top() instanceof WebBrowserActor);
        assertTrue(((WebBrowserActor) top()).getUrl().endsWith("static/index.html?user=2"));
        AppHarness.settle();
        ((Activity) shown(R.id.activity_main).getContext()).onBackPressed();

        tapId(R.id.linear_header_message_layout);
        waitFor("Hi Anna!");
    }

    // ---- helpers ----

    public static boolean inThisYear(int days) {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        return now.plusDays(days).getYear() == now.getYear();
    }

    public static void await(BooleanSupplier condition) {
        assertTrue(AppHarness.screen(), AppHarness.settle(() -> {
            try {
                return condition.getAsBoolean();
            } catch (RuntimeException e) {
                return false;
            }
        }, WAIT));
    }

    /** The first shown view with this id in any window; null if none. */
    public static View shown(int id) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = shown(window, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view with this id once it is shown. */
    public static void tapId(int id) {
        await(() -> shown(id) != null);
        tap(shown(id));
    }

    public static String shownText(int id) {
        View view = shown(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The list row (a direct child of a RecyclerView) showing this text. */
    public static View rowOf(String text) {
        View view = waitFor(text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The actor on top of the stack the menu shows. */
    public static BaseNavigationActor top() {
        MainActivity activity = (MainActivity) shown(R.id.activity_main).getContext();
        MenuNavigationActor menu = (MenuNavigationActor) activity.getRootActor();
        return ((StackNavigationActor) menu.getChildNavigationController().getActor()).getTopActor();
    }

    private static void installAppFor(String action, String scheme) {
        ComponentName app = new ComponentName("device.app", "device.app." + scheme);
        IntentFilter filter = new IntentFilter(action);
        filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The intent offered in the next chooser the activity starts. */
    private static Intent chosen(Activity activity) {
        Intent[] started = {null};
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        return started[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    public static Store store() {
        try {
            return AppHarness.backend().store();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static JsonObject membership(int userId, String eventId) {
        return store().memberships().stream()
                .filter(m -> m.get("userId").getAsInt() == userId && m.get("eventObjectId").getAsString().equals(eventId))
                .findFirst().orElse(null);
    }

    private static JsonObject favorite(int userId, String objectId) {
        return store().favorites().stream()
                .filter(f -> f.get("userId").getAsInt() == userId && f.get("objectId").getAsString().equals(objectId))
                .findFirst().orElse(null);
    }
}
