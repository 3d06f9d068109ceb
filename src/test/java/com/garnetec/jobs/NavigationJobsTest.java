package com.garnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.garnetec.app.AppHarness;
import com.garnetec.app.MainActivity;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The navigation containers and back navigation, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {
    static final String NEWS = "Welcome to the demo";
    private static final long WAIT = 30000;

    static MainActivity activity;

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        AppHarness.backend().store().resetConfiguration();
    }

    /**
     * Draws the activity's window, as the display does for each frame: drawing is what runs the views'
     * animations forward (e.g. the drawer sliding open).
     */
    static void frame() {
        View decor = activity == null ? null : activity.getWindow().getDecorView();
        if (decor != null && decor.getWidth() > 0) {
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** As AppHarness.waitFor, drawing frames meanwhile. */
    static View waitFor(String text) {
        View[] found = {null};
        boolean shown = AppHarness.settle(() -> {
            frame();
            return (found[0] = AppHarness.find(View.class, text)) != null;
        }, WAIT);
        assertTrue("\"" + text + "\" not shown on\n" + AppHarness.screen(), shown);
        return found[0];
    }

    static void waitGone(String text) {
        assertTrue("\"" + text + "\" still shown on\n" + AppHarness.screen(), AppHarness.settle(() -> {
            frame();
            return AppHarness.find(View.class, text) == null;
        }, WAIT));
    }

    /** Taps the view with this text as a user does (AppHarness.tap), once it is shown. */
    static void tap(String text) {
        AppHarness.tap(waitFor(text));
    }

    static void tap(View view) {
        AppHarness.tap(view);
    }

    /** Launches the app as AppHarness does and keeps its activity. */
    static MainActivity launch(String link) throws Exception {
        activity = AppHarness.launch(link).get();
        return activity;
    }

    /** Opens the drawer with the toolbar's menu button and taps an entry. */
    private static void tapInMenu(String title) {
        waitFor(NEWS);
        tap("Navigate up");
        tap(title);
    }

    /** The actor on top of the stack the root menu shows its chosen item in; null before there is one. */
    static BaseNavigationActor menuTop() {
        if (!(activity.getRootActor() instanceof MenuNavigationActor)) {
            return null;
        }
        MenuNavigationActor menu = (MenuNavigationActor) activity.getRootActor();
        return menu.getChildNavigationController() == null ? null
                : ((StackNavigationActor) menu.getChildNavigationController().getActor()).getTopActor();
    }

    /** The stack the root menu shows its chosen item in. */
    static StackNavigationActor menuStack() {
        return (StackNavigationActor) ((MenuNavigationActor) activity.getRootActor()).getChildNavigationController().getActor();
    }

    /** The text of the shown view with this id, or null. */
    static String textOf(int id) {
        TextView view = activity.findViewById(id);
        return view == null || !view.isShown() ? null : view.getText().toString();
    }

    /**
     * The menu's "Stack" item is a StackNavigationActor; pushed on the menu's stack it brings its initial
     * actor, the News catalog; a news item pushes its page on that stack, back pops it.
     */
    @Test
    public void stackNavigation() throws Exception {
        launch(null);
        tapInMenu("Stack");
        assertTrue(AppHarness.settle(() -> menuTop() != null && menuTop().getActorId() == 2, WAIT));
        StackNavigationActor stack = menuStack();
        assertTrue(AppHarness.settle(() -> stack.getStack().size() == 1, WAIT));
        assertEquals(10, stack.getStack().get(0).getActor().getActorId());
        AppHarness.tap(waitFor(NEWS));
        assertTrue(AppHarness.settle(() -> NEWS.equals(textOf(com.garnetec.core.R.id.text_news_page_title)), WAIT));
        assertEquals(2, stack.getStack().size());
        assertEquals("NewsPageActor", stack.getTopActor().getClass().getSimpleName());
        activity.onBackPressed();
        AppHarness.settle(() -> stack.getStack().size() == 1 && textOf(com.garnetec.core.R.id.text_news_page_title) == null, WAIT);
        assertEquals(10, stack.getTopActor().getActorId());
        waitFor(NEWS);
    }

    /** Back pops the pushed screen; at the bottom of the stack the first back only warns, a second one in time exits. */
    @Test
    public void backAndDoubleBackExit() throws Exception {
        MainActivity activity = launch("actor:9");
        View content = waitFor("Next");
        activity.onBackPressed();
        assertTrue(AppHarness.settle(() -> !content.isShown(), WAIT));
        waitFor(NEWS);
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Top tabs from the configuration; tapping a tab shows its actor. */
    @Test
    public void tabsNavigation() throws Exception {
        launch(null);
        tapInMenu("Tabs");
        waitFor("Feed");
        tap("Events");
        waitFor("Annual conference");
    }

    /** The bottom bar with the configured tabs and the notifications badge; tapping a tab shows its actor. */
    @Test
    public void bottomNavigation() throws Exception {
        launch("actor:4");
        ViewPager pager = (ViewPager) waitFor("Alerts").getRootView().findViewById(com.garnetec.core.R.id.pager_bottom_navigation_container);
        waitFor(NEWS);
        assertEquals(0, pager.getCurrentItem());
        assertBadge(waitFor("Alerts"), com.garnetec.core.R.id.text_item_badge_value);
        tap("Chats");
        assertTrue(AppHarness.settle(() -> pager.getCurrentItem() == 1 && AppHarness.find(Toolbar.class, "Chats") != null, WAIT));
    }

    /** The badge beside an entry's title shows the count the app got for the "notifications" badge. */
    private static void assertBadge(View title, int badgeId) {
        TextView badge = ((View) title.getParent().getParent()).findViewById(badgeId);
        AppHarness.settle(badge::isShown, WAIT);
        int unread = BadgesManager.getInstance().getBadgeValue("notifications");
        assertTrue(unread > 0);
        assertEquals(String.valueOf(unread), badge.getText().toString());
    }

    /** The drawer with its headers, sections, badge and footer; the footer opens its actor, an item opens in a new stack. */
    @Test
    public void menuDrawer() throws Exception {
        launch(null);
        waitFor(NEWS);
        tap("Navigate up");
        waitFor("Sign in");
        waitFor("Containers");
        waitFor("Gemba months");
        assertBadge(waitFor("Notifications"), com.garnetec.core.R.id.text_menu_item_badge_value);
        AppHarness.tap(activity.findViewById(com.garnetec.core.R.id.layout_menu_footer));
        assertTrue(AppHarness.settle(() -> menuTop() != null && menuTop().getActorId() == 19, WAIT));
        waitFor("About");
        tap("Navigate up");
        tap("Tab");
        assertTrue(AppHarness.settle(() -> menuTop() != null && menuTop().getActorId() == 8, WAIT));
        assertEquals("TabActor", menuTop().getClass().getSimpleName());
    }

    /** Tapping the entry already chosen in the drawer leaves its screen as it is, without building a new stack. */
    @Test
    public void menuChosenEntryTapKeepsStack() throws Exception {
        launch(null);
        waitFor(NEWS);
        StackNavigationActor stack = menuStack();
        tap("Navigate up");
        waitFor("Containers");
        tap(AppHarness.find(activity.findViewById(com.garnetec.core.R.id.section_scroll_menu_drawer), TextView.class, "News"));
        AppHarness.settle(() -> menuStack() != stack, 3000);
        assertTrue(menuStack() == stack);
    }

    /** The list menu with its profile header and sections; an item pushes its actor. */
    @Test
    public void menuList() throws Exception {
        launch("actor:6");
        waitFor("Internal screens");
        waitFor("Sign in");
        tap("Events");
        waitFor("Annual conference");
    }

    /** Segments from the configuration; tapping the second shows its actor in place of the first. */
    @Test
    public void segmentedNavigation() throws Exception {
        launch("actor:5");
        waitFor("People");
        assertNotNull(AppHarness.find(Toolbar.class, "Contacts"));
        tap("Chats");
        assertTrue(AppHarness.settle(() -> AppHarness.find(Toolbar.class, "Chats") != null, WAIT));
        assertNull(AppHarness.find(Toolbar.class, "Contacts"));
    }

    /** One Gemba feed tab per configured month; the toolbar's create action opens a new Gemba post. */
    @Test
    public void gembaTabsNavigation() throws Exception {
        launch("actor:7");
        ViewPager pager = (ViewPager) waitFor("January").getRootView().findViewById(com.garnetec.core.R.id.pager_tab_navigation);
        tap("March");
        assertTrue(AppHarness.settle(() -> pager.getCurrentItem() == 2, WAIT));
        tap("Create");
        assertTrue(AppHarness.settle(() -> activity.getRootActor().getPresentedModalActorView() != null, WAIT));
        assertEquals("NewGembaPostActor", activity.getRootActor().getPresentedModalActorView().getNavigationActor().getClass().getSimpleName());
    }

    /** A tab actor shows its configured title. */
    @Test
    public void tabActor() throws Exception {
        launch("actor:8");
        waitFor("Tab");
        assertEquals("TabActor", menuTop().getClass().getSimpleName());
    }

    /** The test screen names its actor; Next pushes the next level, Back returns to the first. */
    @Test
    public void testNavigation() throws Exception {
        launch("actor:9");
        TextView first = content(waitFor("Next"));
        assertTrue(first.getText().toString().startsWith("TestNavigationActor #9 level 1"));
        tap("Next");
        assertTrue(AppHarness.settle(() -> !first.isShown(), WAIT));
        assertTrue(content(waitFor("Next")).getText().toString().startsWith("TestNavigationActor #9 level 2"));
        tap("Back");
        assertTrue(AppHarness.settle(first::isShown, WAIT));
        assertTrue(content(waitFor("Next")).getText().toString().startsWith("TestNavigationActor #9 level 1"));
    }

    /** The test screen's text: the first view beside its buttons. */
    private static TextView content(View button) {
        return (TextView) ((ViewGroup) button.getParent()).getChildAt(0);
    }

    /**
     * An unknown actor shows the fallback screen; its Reload button loads the configuration again (under an
     * EmptyNavigationActor) and shows the root anew, which now knows the actor the backend added meanwhile.
     */
    @Test
    public void fallbackReloadsConfiguration() throws Exception {
        launch("actor:999");
        waitFor("This screen is not available.");
        AppHarness.backend().store().putActor("{\"key\":999,\"name\":\"TabActor\",\"params\":{\"title\":\"Fixed\"}}");
        BaseNavigationActor root = activity.getRootActor();
        tap("Reload");
        assertTrue(AppHarness.settle(() -> activity.getRootActor() != root, WAIT));
        waitFor(NEWS);
        waitGone("This screen is not available.");
        UrlResolver.openUrl("actor:999");
        waitFor("Fixed");
    }

    /** The empty actor shows only a progress indicator. */
    @Test
    public void emptyNavigationActor() throws Exception {
        launch("actor:59");
        assertTrue(AppHarness.settle(() -> menuTop() != null && menuTop().getActorId() == 59, WAIT));
        assertEquals("EmptyNavigationActor", menuTop().getClass().getSimpleName());
        assertNull(AppHarness.find(TextView.class, NEWS));
        assertNotNull(AppHarness.find(ProgressBar.class, null));
    }
}
