/*
 * Drives the feedback form through the app harness and checks that Send is refused until three
 * things hold: the message is filled, the fields that params mark as required are filled, and the
 * email is well formed. Only then should exactly one item reach the stub backend's "feedback"
 * store. The store's size is read before anything is launched, and the later checks compare
 * against that baseline. AppHarness.close after each test ends whatever the test launched.
 */
package com.garnetec.core.mvna.actorviews;

import static com.garnetec.app.AppHarness.tap;
import static com.garnetec.app.AppHarness.waitFor;
import static com.garnetec.jobs.NewsJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.garnetec.app.AppHarness;
import com.garnetec.stub.backend.Store;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The feedback form's checks before it sends: required fields and the email format. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFormActorViewTest {
    /**
     * Title of the dialog shown when required fields are empty. It is waited for when expected and
     * asserted absent when only the email is wrong.
     */
    private static final String REQUIRED = "Please fill in the required fields";

    @After
    public void tearDown() {
        AppHarness.close();
    }

    /**
     * Finds the EditText by the hint it shows, so the lookup depends on the field titles the form
     * is configured with.
     */
    private static EditText field(String hint) {
        return AppHarness.find(EditText.class, hint);
    }

    /** Taps Send; with a refusal the error dialog (when the code shows one) is closed again. */
    private static void send() {
        tap(waitFor("Send"));
        // Settling first lets a refusal dialog appear before the lookup, so its Close button can
        // be found.
        AppHarness.settle();
        View close = AppHarness.find(View.class, "Close");
        // After an accepted send no dialog appears, so nothing is tapped.
        if (close != null) {
            tap(close);
        }
    }

    @Test
    public void refusedUntilValid() throws Exception {
        Store store = AppHarness.backend().store();
        // Baseline count, so that items stored by earlier runs don't change the expected +1.
        int stored = store.items("feedback").size();

        // the message is required whatever the params say
        AppHarness.launch("actor:22");
        // With no params the message alone is required, so an empty form is refused.
        tap(waitFor("Send"));
        waitFor(REQUIRED);
        waitFor("This field is required");
        tap(waitFor("Close"));

        String params = "{\"schemaId\":\"feedback\",\"messageFieldTitle\":\"Message\",\"requiredFields\":[\"firstName\",\"email\"]}";
        // The JSON is URL-encoded because it travels as a query parameter of the actor link.
        AppHarness.launch("actor:FeedbackFormActor?params=" + URLEncoder.encode(params, StandardCharsets.UTF_8));
        waitFor("First name");
        field("Message").setText("Please call me");
        field("Email").setText("not-an-email");
        // First name is still empty and the email is malformed, so both the required dialog and
        // the email error appear.
        tap(waitFor("Send"));
        waitFor(REQUIRED);
        waitFor("Enter a valid email address");
        tap(waitFor("Close"));

        // only the email format is wrong now: refused without the dialog
        field("First name").setText("Eva");
        send();
        assertNull(AppHarness.find(View.class, REQUIRED));
        waitFor("Enter a valid email address");
        // The refused send stored nothing.
        assertEquals(stored, store.items("feedback").size());

        field("Email").setText("eva@example.com");
        send();
        waitFor("Thank you! Your message has been sent.");
        // Storing happens asynchronously, so the test polls until the count rises by one.
        waitUntil("not stored", () -> store.items("feedback").size() == stored + 1);
        // The item is picked by its message because the store may hold other feedback.
        JsonObject sent = store.items("feedback").stream()
                .filter(o -> o.get("message").getAsString().equals("Please call me")).findFirst().orElseThrow();
        assertEquals("Eva", sent.get("firstName").getAsString());
        assertEquals("eva@example.com", sent.get("email").getAsString());
    }
}
