/*
 * Checks CommentsManager paging against the test backend. Twenty-five top-level comments, c1 to
 * c25, and one reply r1 to c1 are created on post2. The pages are then read from the oldest end,
 * from a given comment in either direction, from the newest end, and as a thread. Each blocking
 * manager call goes through call, off the main thread. tearDown resets the store's comments.
 */
package com.garnetec.core.utilities.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnetec.app.AppHarness;
import com.garnetec.core.utilities.comments.dto.Comment;
import com.garnetec.core.utilities.comments.dto.CommentsTuple;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/** Comment paging: pages of 20 from the oldest, the newest page, older/newer pages around a comment, and threads. */
@RunWith(RobolectricTestRunner.class)
public class CommentsManagerTest {

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        AppHarness.backend().store().resetComments();
    }

    /** Runs the blocking call off the main thread, as the app does, while the main looper runs. */
    private static <T> T call(Supplier<T> call) throws Exception {
        // settle waits up to 30 s for the future to finish. get then returns the value, or
        // rethrows the call's failure wrapped in an ExecutionException.
        CompletableFuture<T> result = CompletableFuture.supplyAsync(call);
        assertTrue(AppHarness.settle(result::isDone, 30000));
        return result.get();
    }

    /**
     * Joins the comment texts with commas and appends the before and after counts, giving for
     * example c21,c22,c23,c24,c25 (20 before, 0 after).
     */
    private static String texts(CommentsTuple tuple) {
        StringBuilder out = new StringBuilder();
        for (Comment c : tuple.getComments()) {
            out.append(out.length() == 0 ? "" : ",").append(c.getText());
        }
        return out + " (" + tuple.getPreviousCount() + " before, " + tuple.getNextCount() + " after)";
    }

    @Test
    public void pagesAroundCommentsAndThreads() throws Exception {
        AppHarness.launch(null);
        AppHarness.waitFor("Welcome to the demo");
        CommentsManager comments = CommentsManager.getInstance();
        Comment first = call(() -> comments.createComment("posts", "post2", null, "c1"));
        // text is a new local on each pass, so the lambda captures an effectively final value.
        for (int i = 2; i <= 25; i++) {
            String text = "c" + i;
            call(() -> comments.createComment("posts", "post2", null, text));
        }
        // The reply goes into c1's thread, not into the top-level comments, which stay at 25.
        call(() -> comments.createComment("posts", "post2", first.getId(), "r1"));

        CommentsTuple page = call(() -> comments.getComments("posts", "post2"));
        // The default page holds the oldest 20, c1 to c20, leaving 5 newer ones; c1 carries r1 in
        // its thread.
        assertEquals(20, page.getComments().size());
        assertEquals("c1", page.getComments().get(0).getText());
        assertEquals(5, page.getNextCount());
        assertEquals("r1", page.getComments().get(0).getThread().getComments().get(0).getText());

        // Reading newer from c20 yields c21 to c25, with 20 before and none after.
        String twentieth = page.getComments().get(19).getId();
        assertEquals("c21,c22,c23,c24,c25 (20 before, 0 after)",
                texts(call(() -> comments.getComments("posts", "post2", twentieth, CommentsManager.Directions.Newer))));
        // Older with no anchor reads the newest page, c6 to c25, leaving 5 older ones. Going older
        // from c6 then gives c1 to c5, with 20 after.
        CommentsTuple newest = call(() -> comments.getComments("posts", "post2", CommentsManager.Directions.Older));
        assertEquals("c6", newest.getComments().get(0).getText());
        assertEquals(5, newest.getPreviousCount());
        assertEquals("c1,c2,c3,c4,c5 (0 before, 20 after)",
                texts(call(() -> comments.getComments("posts", "post2", newest.getComments().get(0).getId(), CommentsManager.Directions.Older))));
        // Passing c1's id with the remaining arguments null returns c1's thread, which holds only
        // the reply r1.
        assertEquals("r1 (0 before, 0 after)",
                texts(call(() -> comments.getComments("posts", "post2", first.getId(), null, null, null, null))));
    }
}
