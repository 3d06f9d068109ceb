package com.garnetec.jobs;

import static com.garnetec.app.AppHarness.tap;
import static com.garnetec.app.AppHarness.waitFor;
import static com.garnetec.jobs.EventsContactsJobsTest.await;
import static com.garnetec.jobs.EventsContactsJobsTest.rowOf;
import static com.garnetec.jobs.EventsContactsJobsTest.tapId;
import static com.garnetec.jobs.EventsContactsJobsTest.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The onboarding jobs, from the app's start against the backend stand-in: Clara (user 3) is a
 * trainee with plan "First week", Anna (user 1) her mentor, Dmitri (user 4) a trainee without a mentor.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {
    /** REST calls that put the stand-in back as the seed has it, run after the test. */
    private final StringBuilder restore = new StringBuilder();

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        AppHarness.backend().store().setFormLogin(false);
        for (String call : restore.toString().split("\n")) {
            if (!call.isEmpty()) {
                String[] part = call.split(" ", 4);
                rest(part[0], part[1], part[2], part.length > 3 ? part[3] : null);
            }
        }
    }

    /** The trainee's plan: its progress and blocks; a block opens its tasks, a task its page. */
    @Test
    public void taskList() throws Exception {
        AppHarness.signIn("clara", "actor:25");
        waitFor("Day two");
        waitFor("0 of 4 tasks completed ");
        assertEquals("0%", shownText(R.id.text_progress_total));
        tap(waitFor("Day one"));
        waitFor("Set up your laptop");
        tap(waitFor("Meet your mentor"));
        waitFor("Complete");
        assertEquals("Meet your mentor", shownText(R.id.text_task_title));
    }

    /** The task page opened by a link (actor 45) shows the task the plan cached, not only a spinner. */
    @Test
    public void taskPageByLink() throws Exception {
        AppHarness.signIn("clara", "actor:25");
        waitFor("Day two");
        AppHarness.launch("actor:45");
        waitFor("Meet your mentor");
        assertEquals("Meet your mentor", shownText(R.id.text_task_title));
    }

    /** The performer completes a task; the stand-in keeps it and the page shows it completed. */
    @Test
    public void taskPage() throws Exception {
        AppHarness.signIn("clara", "actor:25");
        tap(waitFor("Day one"));
        tap(waitFor("Meet your mentor"));
        restore.append("clara PUT onboarding/tasks/t1/complete {\"blockId\":\"b1\",\"userId\":3,\"completed\":false}\n");
        tap(waitFor("Complete"));
        waitFor("Completed");
        JsonObject status = JsonParser.parseString(rest("clara", "GET", "onboarding/tasks/t1/status?blockId=b1", null)).getAsJsonObject();
        assertTrue(status.get("completed").getAsBoolean());
        assertEquals(10, status.get("earnedRatingPointsCount").getAsInt());
    }

    /** The mentor sees the trainee's plan and the list of apprentices, and removes one. */
    @Test
    public void apprenticesList() throws Exception {
        AppHarness.signIn("anna", "actor:25");
        waitFor("Day one");
        tapId(R.id.text_all_apprentice);
        ViewGroup row = (ViewGroup) rowOf("Clara Smith");
        restore.append("anna PUT onboarding/trainee/3\n");
        tap(((ViewGroup) row.getChildAt(0)).getChildAt(2));
        tap(waitFor("Remove"));
        await(() -> AppHarness.find(TextView.class, "Clara Smith") == null);
        assertFalse(profile("p3").has("mentorId"));
    }

    /** The mentor picks a trainee without a mentor from the onboarding users and confirms. */
    @Test
    public void apprenticeSelect() throws Exception {
        AppHarness.signIn("anna", "actor:25");
        waitFor("Day one");
        tapId(R.id.text_all_apprentice);
        waitFor("Clara Smith");
        tap(waitFor("Add apprentice"));
        restore.append("anna DELETE onboarding/trainee/4\n");
        tap(waitFor("Dmitri Orlov"));
        tap(waitFor("Yes"));
        await(() -> profile("p4").has("mentorId"));
        assertEquals("p1", profile("p4").get("mentorId").getAsString());
        waitFor("Dmitri Orlov");
    }

    private static JsonObject profile(String id) {
        return EventsContactsJobsTest.store().items("profiles").stream().filter(p -> p.get("id").getAsString().equals(id)).findFirst().get();
    }

    /** Calls the stand-in's REST API as the seed user (login = password), returning the answer's body. */
    public static String rest(String login, String method, String path, String body) throws Exception {
        String session = JsonParser.parseString(AppHarness.call("POST", "login/form", "{\"login\":\"" + login + "\",\"password\":\"" + login + "\"}", null))
                .getAsJsonObject().get("sessionId").getAsString();
        return AppHarness.call(method, path, body, session);
    }
}
