package com.garnetec.jobs;

import static com.garnetec.app.AppHarness.waitFor;
import static com.garnetec.jobs.MediaJobsTest.post;
import static com.garnetec.jobs.MediaJobsTest.publish;
import static com.garnetec.jobs.MediaJobsTest.shown;
import static com.garnetec.jobs.MediaJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnetec.app.AppHarness;
import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.garnetec.stub.backend.Store;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Social feed, gemba, comments, favorites, ratings and view tracking jobs,
 * each from the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCommentsJobsTest {
    private static final long WAIT = 30000;

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        Store store = AppHarness.backend().store();
        store.resetItems("posts");
        store.resetItems("gemba");
        store.resetComments();
        store.resetConfiguration();
        store.resetItems("profiles");
    }

    private static void waitGone(String text) {
        assertTrue("\"" + text + "\" still shown on\n" + AppHarness.screen(), AppHarness.settle(() -> AppHarness.find(View.class, text) == null, WAIT));
    }

    /** Taps the word inside the text view, as a finger on a link span of it. */
    static void tapWord(TextView view, String word) {
        Layout layout = view.getLayout();
        int offset = view.getText().toString().indexOf(word) + 1;
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the entry of the shown context menu (a list) with this title. */
    static void tapMenuEntry(String title) {
        View entry = waitFor(title);
        while (!(entry.getParent() instanceof AbsListView)) {
            entry = (View) entry.getParent();
        }
        AbsListView list = (AbsListView) entry.getParent();
        int position = list.getPositionForView(entry);
        list.performItemClick(entry, position, list.getItemIdAtPosition(position));
    }

    /** The menu button of an own post's card, beside the author. */
    private static View postMenu(View postText) {
        return ((ViewGroup) ((ViewGroup) postText.getParent()).getChildAt(0)).getChildAt(2);
    }

    /** Types a comment into the page's comment field and sends it; returns the stand-in's copy once stored. */
    private static JsonObject comment(String schemaId, String objectId, String text) throws Exception {
        EditText field = (EditText) shown(R.id.edittext_comment);
        field.setText(text);
        tap(((ViewGroup) field.getParent()).getChildAt(1));
        Store store = AppHarness.backend().store();
        JsonObject[] stored = {null};
        AppHarness.settle(() -> (stored[0] = store.comments(schemaId, objectId).stream()
                .filter(c -> c.get("text").getAsString().equals(text)).findFirst().orElse(null)) != null, WAIT);
        assertNotNull("comment not stored: " + text, stored[0]);
        assertTrue(AppHarness.settle(() -> field.getText().length() == 0, WAIT)); // sent, so the field no longer matches
        waitFor(text);
        return stored[0];
    }

    /** Long-presses the row of the comment with this text, which opens the comment menu. */
    private static void commentMenu(String text) {
        View row = waitFor(text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
    }

    /** The feed shows the posts with their authors and comment counts; a hashtag opens the feed of that tag. */
    @Test
    public void feedShowsPostsAndOpensHashtagFeed() throws Exception {
        AppHarness.launch("actor:17");
        waitFor("Clara Smith");
        waitFor("Boris Petrov");
        View card = (View) waitFor("#welcome Hello everyone, glad to be here!").getParent();
        TextView comments = (TextView) ((ViewGroup) card.findViewById(R.id.image_comments_icon).getParent()).getChildAt(1);
        assertTrue(AppHarness.settle(() -> "1".equals(comments.getText().toString()), WAIT));
        tapWord((TextView) waitFor("First day at work. #welcome"), "#welcome");
        waitFor("#welcome");
        waitFor("#welcome Hello everyone, glad to be here!");
    }

    /** Pulled to refresh after every post was deleted, the feed drops the old posts. */
    @Test
    public void refreshWithNoPostsLeftEmptiesTheFeed() throws Exception {
        AppHarness.launch("actor:17");
        waitFor("#welcome Hello everyone, glad to be here!");
        for (JsonObject p : AppHarness.backend().store().items("posts")) {
            AppHarness.call("DELETE", "objects/posts/" + p.get("id").getAsString(), null, AuthenticationManager.getInstance().getSessionId());
        }
        pullToRefresh();
        waitGone("#welcome Hello everyone, glad to be here!");
    }

    /**
     * A pull ends in the spinner's animation calling the refresh listener; Robolectric runs view
     * animations without that end callback, so the test makes the call.
     */
    private static void pullToRefresh() throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) shown(R.id.swipe_catalog_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** A new post from the feed's button is saved and shown; its menu edits it (the new post screen in edit mode) and deletes it. */
    @Test
    public void ownPostIsCreatedEditedAndDeleted() throws Exception {
        AppHarness.launch("actor:17");
        AppHarness.settle(); // the button takes taps 600 ms apart, measured from the clock's start
        tap(shown(R.id.floating_button_add));
        waitFor("New post");
        View text = publish("Hello from the test #team", R.id.menu_submit_new_social_post);
        JsonObject saved = post("Hello from the test #team");
        assertEquals(AuthenticationManager.getInstance().getUserId().intValue(), saved.get("ownerId").getAsInt());

        tap(postMenu(text));
        tapMenuEntry("Edit");
        waitFor("Edit post");
        EditText field = (EditText) shown(R.id.edittext_social_post_message);
        assertTrue(AppHarness.settle(() -> field.getText().toString().equals("Hello from the test #team"), WAIT));
        text = publish("Edited #team", R.id.menu_save_changed_social_post);
        assertEquals(saved.get("id"), post("Edited #team").get("id"));

        tap(postMenu(text));
        tapMenuEntry("Delete");
        waitFor("Delete this post?");
        tap("Delete");
        waitGone("Edited #team");
        assertFalse(AppHarness.backend().store().items("posts").stream().anyMatch(p -> p.get("id").equals(saved.get("id"))));
    }

    /**
     * Let into the groups that may post after the feed opened, the user gets the feed's create
     * button on its next load, and it opens the new post screen.
     */
    @Test
    public void createButtonShownOnALaterLoadOpensNewPost() throws Exception {
        AppHarness.signIn("boris", "actor:SocialFeedActor?params=" + URLEncoder.encode(
                "{\"schemaId\":\"posts\",\"title\":\"Feed\",\"newPostAvailableForGroups\":[\"managers\"]}", "UTF-8"));
        waitFor("#welcome Hello everyone, glad to be here!");
        View button = AppHarness.find(View.class, null).findViewById(R.id.floating_button_add);
        assertFalse(button.isShown());
        AppHarness.call("PUT", "objects/profiles/p2", "{\"groupIds\":[\"staff\",\"managers\"]}", AuthenticationManager.getInstance().getSessionId());
        UserProfileManager.setUpdateUserProfileCacheTime(new Date(System.currentTimeMillis() - UserProfileManager.USER_PROFILE_CACHE_TIMEOUT - 1000)); // 15 minutes on
        pullToRefresh();
        assertTrue(AppHarness.settle(button::isShown, WAIT));
        AppHarness.settle(); // the button takes taps 600 ms apart, measured from the clock's start
        tap(button);
        waitFor("New post");
    }

    /**
     * The post page shows the post and its comments; there the post is liked, its view
     * counted, a comment written, another answered, liked and copied, each reaching the stand-in.
     */
    @Test
    public void postPageCommentsAreWrittenAnsweredAndLiked() throws Exception {
        AppHarness.launch("actor:37");
        waitFor("#welcome Hello everyone, glad to be here!");
        waitFor("Clara Smith");
        Store store = AppHarness.backend().store();
        int me = AuthenticationManager.getInstance().getUserId();
        assertTrue(AppHarness.settle(() -> store.views("posts", "post1").containsKey(me), WAIT));
        tap(shown(R.id.image_like_icon));
        assertTrue(AppHarness.settle(() -> Integer.valueOf(1).equals(store.ratings("posts", "post1").get(me)), WAIT));

        JsonObject mine = comment("posts", "post1", "Nice to meet you");
        assertTrue(mine.get("threadId").isJsonNull());

        tap("Reply");
        JsonObject reply = comment("posts", "post1", "Thank you, Clara");
        assertEquals("c3", reply.get("threadId").getAsString());

        View likes = ((ViewGroup) waitFor("Welcome!").getParent().getParent()).findViewById(R.id.image_like_icon);
        tap(likes);
        assertTrue(AppHarness.settle(() -> store.likesOfComment("c3").containsKey(me), WAIT));

        commentMenu("Welcome!");
        tapMenuEntry("Copy");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Welcome!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A like count view bound again to another post no longer shows the likes of the post it showed before. */
    @Test
    public void reboundLikeCountShowsOnlyItsNewPost() throws Exception {
        AppHarness.launch("actor:17");
        View firstCard = (View) waitFor("First day at work. #welcome").getParent();
        View secondCard = (View) waitFor("#welcome Hello everyone, glad to be here!").getParent();
        DataBaseItem first = DataBaseManager.getInstance().getItem(SocialFeedPostItem.class, "post2", "posts");
        DataBaseItem second = DataBaseManager.getInstance().getItem(SocialFeedPostItem.class, "post1", "posts");
        TextView count = new TextView(firstCard.getContext());
        BindingAdapters.setLikeItemCount(count, first, null, null, null, false);
        AppHarness.settle();
        BindingAdapters.setLikeItemCount(count, second, null, null, null, false); // as a list row reused for another post
        AppHarness.settle();
        RatingsManager.getInstance().toggleLikeState(first);
        TextView firstCount = (TextView) ((ViewGroup) firstCard.findViewById(R.id.image_like_icon).getParent()).getChildAt(1);
        assertTrue(AppHarness.settle(() -> "1".equals(firstCount.getText().toString()), WAIT));
        AppHarness.settle();
        TextView secondCount = (TextView) ((ViewGroup) secondCard.findViewById(R.id.image_like_icon).getParent()).getChildAt(1);
        assertEquals(secondCount.getText().toString(), count.getText().toString());
        RatingsManager.getInstance().toggleLikeState(first); // the like is taken back for the other cases
        Store store = AppHarness.backend().store();
        int me = AuthenticationManager.getInstance().getUserId();
        assertTrue(AppHarness.settle(() -> !store.ratings("posts", "post2").containsKey(me), WAIT));
    }

    /** The menu of an own comment edits it in the edit comment screen and deletes it. */
    @Test
    public void ownCommentIsEditedAndDeleted() throws Exception {
        AppHarness.launch("actor:37");
        waitFor("Welcome!");
        JsonObject mine = comment("posts", "post1", "First draft");
        commentMenu("First draft");
        tapMenuEntry("Edit");
        waitFor("Comment");
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        EditText editor = windows.get(windows.size() - 1).findViewById(R.id.edittext_comment);
        assertEquals("First draft", editor.getText().toString());
        editor.setText("Second draft");
        tap(shown(R.id.menu_save_changed_comment));
        Store store = AppHarness.backend().store();
        assertTrue(AppHarness.settle(() -> stored(store, mine).get("text").getAsString().equals("Second draft"), WAIT));
        waitGone("Comment");
        waitFor("Second draft");

        commentMenu("Second draft");
        tapMenuEntry("Delete");
        assertTrue(AppHarness.settle(() -> stored(store, mine).get("isDeleted").getAsBoolean(), WAIT));
        waitFor("Comment deleted");
    }

    private static JsonObject stored(Store store, JsonObject comment) {
        return store.comments("posts", "post1").stream().filter(c -> c.get("id").equals(comment.get("id"))).findFirst().orElseThrow(AssertionError::new);
    }

    /** The gemba tabs show one feed per configured month, the current month's chosen; each lists the posts dated in its month of the last twelve. */
    @Test
    public void gembaTabsShowPostsOfTheirMonth() throws Exception {
        Calendar now = Calendar.getInstance();
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MONTH, -11);
        AppHarness.backend().store().putActor(String.format(Locale.US, "{\"key\":7,\"name\":\"GembaTabsNavigationActor\","
                + "\"params\":{\"schemaId\":\"gemba\",\"title\":\"Gemba\",\"months\":[%d,%d]}}", earlier.get(Calendar.MONTH) + 1, now.get(Calendar.MONTH) + 1));
        OnboardingJobsTest.rest("anna", "PUT", "objects/gemba/g1", String.format(Locale.US, "{\"date\":\"%tY-%<tm-15T09:00:00.000000+00:00\"}", earlier));
        OnboardingJobsTest.rest("anna", "PUT", "objects/gemba/g2", String.format(Locale.US, "{\"date\":\"%tY-%<tm-15T09:00:00.000000+00:00\"}", now));
        AppHarness.launch("actor:7");
        waitFor("Safety walk");
        assertEquals(1, ((TabLayout) shown(R.id.tab_layout_tab_navigation)).getSelectedTabPosition());
        String screen = AppHarness.screen(); // the current month's page follows the earlier month's in the pager
        assertFalse(screen.substring(screen.indexOf("Safety walk")).contains("Line check"));
        tap(String.format(Locale.getDefault(), "%tB", earlier));
        waitFor("Line check");
        waitFor(String.format(Locale.ENGLISH, "15 %tB %<tY", earlier));
    }

    /**
     * A gemba post made from the tabs' create button (title, area, picked date, task, report)
     * is saved and shown in its month; its page edits it and deletes it.
     */
    @Test
    public void gembaPostIsCreatedEditedAndDeleted() throws Exception {
        Calendar february = Calendar.getInstance(); // the last February up to now, which the tabs show
        if (february.get(Calendar.MONTH) < Calendar.FEBRUARY) february.add(Calendar.YEAR, -1);
        AppHarness.launch("actor:7");
        waitFor("February");
        tap(shown(R.id.menu_gtna_create));
        ((EditText) shown(R.id.edittext_gemba_post_title)).setText("Forklift check");
        ((EditText) shown(R.id.edittext_gemba_post_area)).setText("Dock");
        ((EditText) shown(R.id.edittext_gemba_post_task)).setText("Brakes");
        ((EditText) shown(R.id.edittext_gemba_post_report)).setText("Brakes fine");
        tap(shown(R.id.edittext_gemba_post_date));
        AppHarness.settle(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog, WAIT);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(february.get(Calendar.YEAR), Calendar.FEBRUARY, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHarness.settle(() -> shown(R.id.menu_submit_new_social_post).isEnabled(), WAIT));
        tap(shown(R.id.menu_submit_new_social_post));

        Store store = AppHarness.backend().store();
        JsonObject[] saved = {null};
        assertTrue(AppHarness.settle(() -> (saved[0] = gemba(store, "Forklift check")) != null, WAIT));
        assertEquals("Dock", saved[0].get("area").getAsString());
        assertEquals("Brakes fine", saved[0].get("report").getAsString());
        assertTrue(saved[0].get("date").getAsString().startsWith(february.get(Calendar.YEAR) + "-02-05T00:00:00"));
        tap("February");
        tap("Forklift check");
        waitFor("Brakes fine");

        tap("More options");
        tapMenuEntry("Edit");
        EditText report = (EditText) shown(R.id.edittext_gemba_post_report);
        assertTrue(AppHarness.settle(() -> report.getText().toString().equals("Brakes fine"), WAIT));
        report.setText("Brakes replaced");
        assertTrue(AppHarness.settle(() -> shown(R.id.menu_save_changed_social_post).isEnabled(), WAIT));
        tap(shown(R.id.menu_save_changed_social_post));
        assertTrue(AppHarness.settle(() -> "Brakes replaced".equals(gemba(store, "Forklift check").get("report").getAsString()), WAIT));
        waitFor("Brakes replaced");

        tap("More options");
        tapMenuEntry("Delete");
        tap("Delete");
        assertTrue(AppHarness.settle(() -> gemba(store, "Forklift check") == null, WAIT));
    }

    /**
     * A gemba post page covered by a link's screen while its post still loads shows the post once
     * the user comes back to it.
     */
    @Test
    public void gembaPostLoadedWhileCoveredIsShownOnReturn() throws Exception {
        AppHarness.launch(null);
        waitFor("Welcome to the demo");
        Store store = AppHarness.backend().store();
        String id = JsonParser.parseString(AppHarness.call("POST", "objects/gemba", "{\"title\":\"Crane check\",\"report\":\"Hooks fine\"}",
                AuthenticationManager.getInstance().getSessionId())).getAsJsonObject().get("id").getAsString();
        synchronized (store) { // the stand-in answers the post's load only after the page is covered
            UrlResolver.openUrl("actor:GembaPostPageActor?params=" + URLEncoder.encode("{\"schemaId\":\"gemba\",\"objectId\":\"" + id + "\"}", "UTF-8"));
            waitFor("Запись");
            UrlResolver.openUrl("actor:31");
            assertTrue(AppHarness.settle(() -> AppHarness.find(View.class, "Запись") == null, WAIT));
        }
        AppHarness.settle();
        tap("Navigate up");
        waitFor("Hooks fine");
    }

    /** Shown again in its tab, a gemba post of another user offers no edit or delete menu. */
    @Test
    public void othersGembaPostInTabsHasNoMenu() throws Exception {
        AppHarness.backend().store().putActor("{\"key\":998,\"name\":\"TabsNavigationActor\",\"params\":{\"title\":\"Tabs\","
                + "\"tabs\":[{\"actorId\":38,\"title\":\"Post\"},{\"actorId\":10,\"title\":\"News\"}]}}");
        AppHarness.launch("actor:998");
        waitFor("Line check");
        tap("News");
        tap("Post");
        AppHarness.settle();
        assertNull(AppHarness.find(View.class, "More options"));
    }

    private static JsonObject gemba(Store store, String title) {
        return store.items("gemba").stream().filter(g -> title.equals(g.get("title").getAsString())).findFirst().orElse(null);
    }

    /**
     * The menu's feed entry shows the count of posts the user has not seen, which opening the
     * feed clears; a post's star sets the favorite on the stand-in at once and a second tap removes it.
     */
    @Test
    public void feedBadgeClearsAndStarTogglesFavorite() throws Exception {
        NavigationJobsTest.launch(null); // its waitFor draws frames, which slide the drawer open
        NavigationJobsTest.waitFor(NavigationJobsTest.NEWS);
        tap("Navigate up");
        View entry = NavigationJobsTest.waitFor("Feed");
        TextView badge = ((View) entry.getParent().getParent()).findViewById(R.id.text_menu_item_badge_value);
        assertTrue(AppHarness.settle(() -> badge.isShown() && "2".equals(badge.getText().toString()), WAIT));
        AppHarness.tap(entry);
        assertTrue(AppHarness.settle(() -> BadgesManager.getInstance().getBadgeValue("newPosts") == 0, WAIT));

        View card = (View) waitFor("First day at work. #welcome").getParent();
        Store store = AppHarness.backend().store();
        int me = AuthenticationManager.getInstance().getUserId();
        tap(card.findViewById(R.id.layout_add_to_favorites));
        assertTrue(AppHarness.settle(() -> favorite(store, me, "post2") != null && !favorite(store, me, "post2").get("isDeleted").getAsBoolean(), WAIT));
        tap(card.findViewById(R.id.layout_add_to_favorites));
        assertTrue(AppHarness.settle(() -> favorite(store, me, "post2").get("isDeleted").getAsBoolean(), WAIT));
    }

    private static JsonObject favorite(Store store, int userId, String objectId) {
        return store.favorites().stream().filter(f -> f.get("userId").getAsInt() == userId
                && f.get("schemaId").getAsString().equals("posts") && f.get("objectId").getAsString().equals(objectId)).findFirst().orElse(null);
    }
}
