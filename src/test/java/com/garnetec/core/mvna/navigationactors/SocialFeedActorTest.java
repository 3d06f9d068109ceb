/*
 * Builds social feed actors from JSON params and checks two rules. First, a searched hashtag
 * becomes a regex on the post text inside the feed's query, and that regex matches the whole tag
 * regardless of case. Second, post creation stays allowed unless a group list or an explicit flag
 * restricts it. The query helper comes from NewsCatalogActorTest.
 */
package com.garnetec.core.mvna.navigationactors;

import static com.garnetec.core.mvna.navigationactors.NewsCatalogActorTest.query;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnetec.app.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

/** The social feed's rules: the hashtag filter and who may create posts. */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedActorTest {

    @After
    public void tearDown() {
        AppHarness.close();
    }

    /**
     * Every param set used here must be accepted by init, so a refusal fails at this helper rather
     * than at a later getter.
     */
    private static SocialFeedActor feed(String params) {
        SocialFeedActor actor = new SocialFeedActor();
        assertTrue(actor.init(params));
        return actor;
    }

    @Test
    public void hashtagFeedMatchesTheWholeTagAndCreationFollowsGroups() throws Exception {
        AppHarness.launch(null);
        AppHarness.waitFor("Welcome to the demo");

        // Reads the $regex that the feed's query puts on the text field. The checks below use
        // matches(), so the pattern must cover the whole post text, and DOTALL lets it run across
        // the newline in the second sample.
        String regex = query(feed("{\"schemaId\":\"posts\",\"searchHashtag\":\"#c++\"}"))
                .getAsJsonObject("where").getAsJsonObject("text").get("$regex").getAsString();
        Pattern tag = Pattern.compile(regex, Pattern.DOTALL);
        assertTrue(tag.matcher("Learning #C++").matches());
        assertTrue(tag.matcher("#c++, anyone?\nYes").matches());
        // A tag followed by more characters, as in #c++11, is a different tag and must not match
        // #c++.
        assertFalse(tag.matcher("#c++11 is out").matches());
        assertFalse(tag.matcher("c++ without a tag").matches());

        // With no group list, with the list given as the string "[]", or with the flag left out,
        // creation is allowed. A non-empty group list such as staff, or allowCreatePost set to
        // "no", turns it off for the user the app runs as.
        assertTrue(feed("{\"schemaId\":\"posts\"}").isAllowCreatePost());
        assertTrue(feed("{\"schemaId\":\"posts\",\"newPostAvailableForGroups\":\"[]\"}").isAllowCreatePost());
        assertFalse(feed("{\"schemaId\":\"posts\",\"newPostAvailableForGroups\":[\"staff\"]}").isAllowCreatePost());
        assertFalse(feed("{\"schemaId\":\"posts\",\"allowCreatePost\":\"no\"}").isAllowCreatePost());
    }
}
