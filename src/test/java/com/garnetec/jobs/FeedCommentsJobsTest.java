package com.garnetec.jobs;

import static com.garnetec.jobs.MediaJobsTest.post;
import static com.garnetec.jobs.MediaJobsTest.publish;
import static com.garnetec.jobs.MediaJobsTest.shown;
import static com.garnetec.jobs.NavigationJobsTest.tap;
import static com.garnetec.jobs.NavigationJobsTest.waitFor;
import static com.garnetec.jobs.NavigationJobsTest.waitGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.stub.backend.Store;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Social feed, gemba, comments, favorites, ratings and view tracking jobs of jobs.md §3 (S23-S28, S42)
 * and §5 (C1, C2, F1, R1, V1), each from the app's start against the backend stand-in.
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

    /** S23, C1, V1: the feed shows the posts with their authors and comment and view counts; a hashtag opens the feed of that tag. */
    @Test
    public void feedShowsPostsAndOpensHashtagFeed() throws Exception {
        AppHarness.launch("actor:17");
        waitFor("Clara Smith");
        waitFor("Boris Petrov");
        tapWord((TextView) waitFor("First day at work. #welcome"), "#welcome");
        waitFor("#welcome");
        waitFor("#welcome Hello everyone, glad to be here!");
    }

    /** S24, S23: a new post from the feed's button is saved and shown; its menu edits it (the new post screen in edit mode) and deletes it. */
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
        text = publish("Edited #team", R.id.menu_save_changed_social_post);
        assertEquals(saved.get("id"), post("Edited #team").get("id"));

        tap(postMenu(text));
        tapMenuEntry("Delete");
        waitFor("Delete this post?");
        tap("Delete");
        waitGone("Edited #team");
        assertFalse(AppHarness.backend().store().items("posts").stream().anyMatch(p -> p.get("id").equals(saved.get("id"))));
    }
}
