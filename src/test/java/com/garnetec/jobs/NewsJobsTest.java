package com.garnetec.jobs;

import static com.garnetec.app.AppHarness.tap;
import static com.garnetec.app.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.stub.backend.Store;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** The news catalog and the news page, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    private static final long WAIT = 30000;

    @After
    public void tearDown() {
        AppHarness.close();
    }

    /** The first shown view with this id, waiting for it. */
    public static View waitForId(int id) {
        View[] found = {null};
        assertTrue("view not shown on\n" + AppHarness.screen(),
                AppHarness.settle(() -> (found[0] = byId(id)) != null, WAIT));
        return found[0];
    }

    /** The first shown view with this id in any window, or null. */
    public static View byId(int id) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = byId(window, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View byId(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void waitUntil(String what, BooleanSupplier done) {
        assertTrue(what + " on\n" + AppHarness.screen(), AppHarness.settle(done, WAIT));
    }

    /** Scrolls the catalog list to its last item, as a user swiping up. */
    public static void scrollToEnd() {
        RecyclerView list = (RecyclerView) waitForId(R.id.recycler_catalog_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    /** Whether the signed-in user's favorite of this object is set in the backend. */
    static boolean isFavorite(Store store, String schemaId, String objectId) {
        for (JsonObject f : store.favorites()) {
            if (f.get("schemaId").getAsString().equals(schemaId) && f.get("objectId").getAsString().equals(objectId)
                    && f.get("userId").getAsInt() == AuthenticationManager.getInstance().getUserId()) {
                return !f.get("isDeleted").getAsBoolean();
            }
        }
        return false;
    }

    /**
     * The start screen lists the news the user may see, banners first, with tag and comment count;
     * a favorite tapped on an item reaches the backend; a search narrows the list to the matching item,
     * and one that matches nothing shows the not-found text with its term.
     */
    @Test
    public void newsCatalog() throws Exception {
        Store store = AppHarness.backend().store();
        AppHarness.launch(null);
        waitFor("Welcome to the demo");
        waitFor("Conference next week");
        assertEquals("Company", ((TextView) waitFor("Company")).getText().toString());
        long comments = store.comments("news", "n1").stream()
                .filter(c -> !c.has("isDeleted") || !c.get("isDeleted").getAsBoolean()).count();
        TextView commentCount = (TextView) ((ViewGroup) byId(R.id.image_comments_icon).getParent()).getChildAt(1);
        waitUntil("comment count not shown", () -> commentCount.getText().toString().equals(String.valueOf(comments)));
        boolean wasFavorite = isFavorite(store, "news", "n1");
        tap(byId(R.id.layout_add_to_favorites));
        waitUntil("favorite not stored", () -> isFavorite(store, "news", "n1") != wasFavorite);
        scrollToEnd();
        waitFor("New office opens");
        assertNull("a staff-only item is hidden from an anonymous user", AppHarness.find(View.class, "Release 2.0"));

        tap(waitFor("Search"));
        EditText search = (EditText) waitForId(R.id.edit_text_catalog_search);
        search.setText("office");
        waitUntil("search not applied", () -> AppHarness.find(View.class, "Welcome to the demo") == null);
        waitFor("New office opens");
        search.setText("zebra");
        waitFor("Nothing found for \"zebra\"");
        assertNull("a text without its string", AppHarness.find(View.class, "STRING NOT FOUND!"));
        // a term with a hyphen finds the news whose subtitle says "backend stand-in"
        search.setText("stand-in");
        waitFor("Welcome to the demo");
    }

    /**
     * The filter's Favorites choice stays applied when the panel is closed, reopened and applied
     * again: the list still shows the favorite news only.
     */
    @Test
    public void newsFilterKeepsFavoritesOnReapply() throws Exception {
        Store store = AppHarness.backend().store();
        AppHarness.launch("actor:NewsCatalogActor?params=" + java.net.URLEncoder.encode(
                "{\"schemaId\":\"news\",\"title\":\"News\",\"isTagsEnabled\":true,\"favoritesInTagsEnabled\":true}", "UTF-8"));
        waitFor("Welcome to the demo");
        if (!isFavorite(store, "news", "n1")) {
            tap(byId(R.id.layout_add_to_favorites));
            waitUntil("favorite not stored", () -> isFavorite(store, "news", "n1"));
        }
        scrollToEnd();
        waitFor("New office opens");
        tap(waitForId(R.id.menu_news_catalog_filter));
        tap(waitFor("Favorites"));
        tap(waitForId(R.id.button_apply_filter));
        waitUntil("favorites filter not applied", () -> AppHarness.find(View.class, "New office opens") == null
                && AppHarness.find(View.class, "Welcome to the demo") != null);

        tap(waitForId(R.id.menu_news_catalog_filter));
        tap(waitForId(R.id.view_filter_close));
        tap(waitForId(R.id.menu_news_catalog_filter));
        tap(waitForId(R.id.button_apply_filter));
        waitFor("Welcome to the demo");
        AppHarness.settle();
        scrollToEnd();
        AppHarness.settle();
        assertNull("the reapplied filter lost Favorites", AppHarness.find(View.class, "New office opens"));
    }

    /**
     * Tapping a news item opens its page: title, the HTML body with the common CSS handed to the
     * WebView, the tag; the view is tracked, a like reaches the backend and its count, the tag opens the
     * news catalog filtered by it, whose item with photo attachments shows them.
     */
    @Test
    public void newsPage() throws Exception {
        Store store = AppHarness.backend().store();
        AppHarness.launch(null);
        View item = waitFor("Welcome to the demo");
        int user = AuthenticationManager.getInstance().getUserId();
        int views = store.views("news", "n1").getOrDefault(user, 0);
        tap(item);
        TextView title = (TextView) waitForId(R.id.text_news_page_title);
        assertEquals("Welcome to the demo", title.getText().toString());
        WebView body = (WebView) waitForId(R.id.web_html_view);
        waitUntil("body not loaded", () -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<b>backend stand-in</b>") && html.contains("font-family:sans-serif"));
        waitUntil("view not tracked", () -> store.views("news", "n1").getOrDefault(user, 0) > views);

        boolean liked = store.ratings("news", "n1").containsKey(user);
        TextView likes = (TextView) byId(R.id.text_like_count);
        String before = likes.getText().toString();
        tap(byId(R.id.relative_like_layout));
        waitUntil("like not stored", () -> store.ratings("news", "n1").containsKey(user) != liked);
        waitUntil("like count unchanged", () -> !likes.getText().toString().equals(before));

        tap(waitFor("Company"));
        waitUntil("tag catalog not shown", () -> AppHarness.find(Toolbar.class, "Company") != null);
        waitFor("Welcome to the demo");
        scrollToEnd();
        waitFor("New office opens");
        assertNull("the tag catalog has no banners", AppHarness.find(View.class, "Conference next week"));

        // an item with two photo attachments shows them on its page
        tap(waitFor("New office opens"));
        ViewGroup attachments = (ViewGroup) waitForId(R.id.linear_attachment_layout);
        assertEquals(2, ((ViewGroup) attachments.getChildAt(0)).getChildCount());
    }
}
