package com.garnetec.core.dal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garnetec.app.AppHarness;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.dal.dto.FavoriteItemUpdateListener;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.stub.backend.Store;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/** The favorites rules: a mandatory favorite can't be removed; a failed change stays and is sent again. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesManagerTest {

    @After
    public void tearDown() throws Exception {
        AppHarness.backend().store().setUnavailable(false);
        AppHarness.close();
    }

    /**
     * Only id and collection name are set; that is all toggleFavState needs here.
     */
    private static SocialFeedPostItem post(String id) {
        SocialFeedPostItem post = new SocialFeedPostItem();
        post.setId(id);
        post.setCollectionName("posts");
        return post;
    }

    /**
     * The server-side favorite record of this user for the object, or null if the server never got
     * one.
     */
    private static JsonObject favorite(Store store, int userId, String objectId) {
        return store.favorites().stream().filter(f -> f.get("userId").getAsInt() == userId
                && f.get("objectId").getAsString().equals(objectId)).findFirst().orElse(null);
    }

    @Test
    public void mandatoryFavoriteStaysAndFailedChangeIsResent() throws Exception {
        AppHarness.launch(null);
        AppHarness.waitFor("Welcome to the demo");
        Store store = AppHarness.backend().store();
        int me = AuthenticationManager.getInstance().getUserId();
        FavoritesManager favorites = FavoritesManager.getInstance();

        store.addMandatoryFavorite(me, "posts", "post1");
        // Pulls the favorites from the server so the new mandatory one arrives.
        favorites.update();
        assertTrue(AppHarness.settle(() -> favorites.getItemFavorite("posts", "post1") != null, 30000));
        favorites.toggleFavState(post("post1"));
        AppHarness.waitFor("This favorite can't be removed");
        // A condition that is never true just lets the app run for a second, so a late removal
        // would show in the asserts below.
        AppHarness.settle(() -> false, 1000);
        assertNotNull(favorites.getItemFavorite("posts", "post1"));
        // The server record is not marked deleted either.
        assertFalse(favorite(store, me, "post1").get("isDeleted").getAsBoolean());

        // while the server is down the star is set at once, and the change reaches the server after it is back
        store.setUnavailable(true);
        // post2 is not a favorite yet, so this toggle adds it.
        favorites.toggleFavState(post("post2"));
        assertTrue(AppHarness.settle(() -> favorites.getItemFavorite("posts", "post2") != null, 30000));
        AppHarness.settle(() -> false, 1000);
        // Nothing reached the server while it was down.
        assertNull(favorite(store, me, "post2"));
        store.setUnavailable(false);
        // No new toggle: the pending change is sent again on its own once the server answers.
        assertTrue(AppHarness.settle(() -> favorite(store, me, "post2") != null, 30000));
        assertFalse(favorite(store, me, "post2").get("isDeleted").getAsBoolean());
    }

    @Test
    public void listenerRemovingItselfLeavesTheOtherActorsNotified() throws Exception {
        AppHarness.launch(null);
        AppHarness.waitFor("Welcome to the demo");
        FavoritesManager favorites = FavoritesManager.getInstance();
        AtomicBoolean otherNotified = new AtomicBoolean();
        // A one-element holder, so the lambda can refer to itself in order to remove itself.
        FavoriteItemUpdateListener[] once = new FavoriteItemUpdateListener[1];
        once[0] = isFavorite -> favorites.removeFavoriteItemUpdateListener("posts", "post3", "a", once[0]);
        favorites.addFavoriteItemUpdateListener("posts", "post3", "a", once[0]);
        // Registered for the same object under actor b; it must still be notified after a's
        // listener removed itself mid-notification.
        favorites.addFavoriteItemUpdateListener("posts", "post3", "b", isFavorite -> otherNotified.set(true));
        favorites.setItemFavorite("posts", "post3", true);
        assertTrue(AppHarness.settle(otherNotified::get, 30000));
    }
}
