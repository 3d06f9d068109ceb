package com.garnetec.core.mvna.actorviews;

import static com.garnetec.app.AppHarness.tap;
import static com.garnetec.app.AppHarness.waitFor;
import static com.garnetec.jobs.EventsContactsJobsTest.await;
import static com.garnetec.jobs.EventsContactsJobsTest.shown;
import static com.garnetec.jobs.EventsContactsJobsTest.shownText;
import static com.garnetec.jobs.EventsContactsJobsTest.tapId;
import static com.garnetec.jobs.EventsContactsJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garnetec.app.AppHarness;
import com.garnetec.core.R;
import com.garnetec.core.mvna.navigationactors.WebBrowserActor;
import com.garnetec.jobs.OnboardingJobsTest;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The completion rules of an onboarding task page by confirmation type, for the performer and for the mentor. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTaskPageActorViewTest {
    /** Clara's tasks the test completed, set back afterwards. */
    private String[] restore = {};

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        AppHarness.backend().store().setFormLogin(false);
        for (String task : restore) {
            OnboardingJobsTest.rest("clara", "PUT", "onboarding/tasks/" + task + "/complete", "{\"completed\":false}");
        }
    }

    /**
     * A stage opens when the one before is done: its tasks first answer "not available". The performer can't
     * complete a task the mentor confirms, which shows the mentor; completing one the server already has completed
     * counts as done.
     */
    @Test
    public void stageLockAndPerformerRules() throws Exception {
        AppHarness.signIn("clara", "actor:25");
        tap(waitFor("Day two"));
        tap(waitFor("Read the handbook"));
        waitFor("Complete the previous stage first.");
        tap(waitFor("OK"));

        tap(waitFor("Day one"));
        tap(waitFor("Set up your laptop"));
        await(() -> shownText(R.id.text_task_title).equals("Set up your laptop"));
        waitFor("Anna Ivanova");
        AppHarness.settle();
        assertNull(shown(R.id.relative_task_button));
        back();

        tap(waitFor("Meet your mentor"));
        waitFor("Complete");
        restore = new String[] {"t1"};
        OnboardingJobsTest.rest("clara", "PUT", "onboarding/tasks/t1/complete", "{\"blockId\":\"b1\",\"completed\":true}");
        tap(waitFor("Complete"));
        waitFor("Completed");
        await(() -> shownText(R.id.text_task_points_count).contains("10"));
    }

    /** In an open stage, a task an administrator confirms has no button, and a form task opens its form. */
    @Test
    public void administratorAndFormTasks() throws Exception {
        restore = new String[] {"t1", "t2"};
        OnboardingJobsTest.rest("clara", "PUT", "onboarding/tasks/t1/complete", "{\"blockId\":\"b1\",\"completed\":true}");
        OnboardingJobsTest.rest("anna", "PUT", "onboarding/tasks/t2/complete", "{\"blockId\":\"b1\",\"userId\":3,\"completed\":true}");
        AppHarness.signIn("clara", "actor:25");
        tap(waitFor("Day two"));
        tap(waitFor("Read the handbook"));
        await(() -> shownText(R.id.text_task_title).equals("Read the handbook"));
        AppHarness.settle();
        assertNull(shown(R.id.relative_task_button));
        back();

        tap(waitFor("Fill in the survey"));
        tap(waitFor("Take the test"));
        await(() -> top() instanceof WebBrowserActor);
        assertTrue(((WebBrowserActor) top()).getUrl().endsWith("static/index.html?formId=form1"));
    }

    /** The mentor sees the trainee's state and changes it through the selector; the server keeps it for the trainee. */
    @Test
    public void mentorChangesStatus() throws Exception {
        AppHarness.signIn("anna", "actor:25");
        tap(waitFor("Day one"));
        tap(waitFor("Set up your laptop"));
        waitFor("Not completed");
        restore = new String[] {"t2"};
        tap(waitFor("Change"));
        tapId(R.id.relative_state_selector_complete);
        await(() -> shownText(R.id.text_task_state_info_status).equals("Completed"));
        String status = OnboardingJobsTest.rest("clara", "GET", "onboarding/tasks/t2/status?blockId=b1", null);
        assertTrue(JsonParser.parseString(status).getAsJsonObject().get("completed").getAsBoolean());
        assertEquals(5, JsonParser.parseString(status).getAsJsonObject().get("earnedRatingPointsCount").getAsInt());
    }

    private static void back() {
        ((android.app.Activity) shown(R.id.activity_main).getContext()).onBackPressed();
        AppHarness.settle();
    }
}
