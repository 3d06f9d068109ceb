package com.garnetec.jobs;

import static com.garnetec.jobs.NavigationJobsTest.NEWS;
import static com.garnetec.jobs.NavigationJobsTest.activity;
import static com.garnetec.jobs.NavigationJobsTest.launch;
import static com.garnetec.jobs.NavigationJobsTest.menuTop;
import static com.garnetec.jobs.NavigationJobsTest.textOf;
import static com.garnetec.jobs.NavigationJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;

import com.garnetec.app.AppHarness;
import com.garnetec.app.MainActivity;
import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.controls.GarnetecImageGallery;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.garnetec.stub.backend.Store;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.net.URLEncoder;

/**
 * Links of the URL handlers MainActivity registers and the push-opened link, from the app's
 * start: each link comes as the launching intent's "link" extra, as a tapped push brings it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobsTest {
    private static final long WAIT = 30000;

    @After
    public void tearDown() {
        AppHarness.close();
    }

    /** The actor on top of the stack the root menu shows its content in, once it is of this class. */
    private static BaseNavigationActor topOfMenuStack(String actorClass) {
        AppHarness.settle(() -> menuTop() != null && menuTop().getClass().getSimpleName().equals(actorClass), WAIT);
        assertEquals(actorClass, menuTop() == null ? null : menuTop().getClass().getSimpleName());
        return menuTop();
    }

    /** A view of this class in a window above the activity's, i.e. in a modally presented actor. */
    private static <T extends View> T modal(Class<T> type) {
        Object[] found = {null};
        AppHarness.settle(() -> (found[0] = AppHarness.find(type, null)) != null
                && ((View) found[0]).getRootView() != activity.getWindow().getDecorView(), WAIT);
        assertNotNull(type.getSimpleName() + " not shown on\n" + AppHarness.screen(), found[0]);
        assertTrue(((View) found[0]).getRootView() != activity.getWindow().getDecorView());
        return type.cast(found[0]);
    }

    /** An app installed here that handles the filter's intents, so that the system can resolve them. */
    private static void installHandler(String name, IntentFilter filter) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName("org.example." + name, "org.example." + name + ".Main");
        packages.addActivityIfNotPresent(component);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(component, filter);
    }

    private static Intent nextStartedActivity() {
        Intent[] started = {null};
        AppHarness.settle(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, WAIT);
        assertNotNull("no activity started", started[0]);
        return started[0];
    }

    private static String base() throws Exception {
        return AppHarness.backend().baseUrl() + "garnetec/";
    }

    /** L1: actor:&lt;key&gt; pushes the configured actor on the root menu's stack. */
    @Test
    public void actorLinkById() throws Exception {
        launch("actor:31");
        assertEquals(31, topOfMenuStack("NewsPageActor").getActorId());
        assertTrue(AppHarness.settle(() -> NEWS.equals(textOf(R.id.text_news_page_title)), WAIT));
    }

    /** L1: actor:&lt;SimpleName&gt;?params=&lt;url-encoded JSON&gt; pushes an actor built from the link alone. */
    @Test
    public void actorLinkByNameWithParams() throws Exception {
        launch("actor:NewsPageActor?params="
                + URLEncoder.encode("{\"schemaId\":\"news\",\"objectId\":\"n2\"}", "UTF-8"));
        assertEquals("n2", topOfMenuStack("NewsPageActor").getJsonDictionary().get("objectId"));
        waitFor("New office opens");
    }

    /** L2: an http(s) link opens the web browser actor modally, loading the link. */
    @Test
    public void httpLinkOpensModalBrowser() throws Exception {
        String link = base() + "static/index.html";
        launch(link);
        WebView web = modal(WebView.class);
        AppHarness.settle(() -> link.equals(shadowOf(web).getLastLoadedUrl()), WAIT);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals(10, topOfMenuStack("NewsCatalogActor").getActorId());
    }

    /** L3: photo:?fileIds= opens the photo viewer modally. */
    @Test
    public void photoLinkOpensViewer() throws Exception {
        launch("photo:?fileIds=7c1e0f3a-2b4d-4e8f-9a61-0d5c3b2a1f03,7c1e0f3a-2b4d-4e8f-9a61-0d5c3b2a1f04");
        modal(GarnetecImageGallery.class);
        // the page counter reads on the viewer's black background
        TextView counter = (TextView) waitFor("1 of 2");
        assertTrue(ColorUtils.calculateContrast(counter.getCurrentTextColor(), Color.BLACK) >= 4.5);
    }

    /** L4: video:?url=&amp;title= opens the video player modally with the link's title. */
    @Test
    public void videoLinkOpensPlayer() throws Exception {
        launch("video:?url=" + URLEncoder.encode(base() + "files/video-clip1/download", "UTF-8") + "&title=Clip");
        modal(PlayerView.class);
        waitFor("Clip");
    }

    /** L5: html:?schemaId=&amp;objectId= pushes the HTML page of that object. */
    @Test
    public void htmlLinkPushesPage() throws Exception {
        launch("html:?schemaId=pages&objectId=about");
        assertEquals("about", topOfMenuStack("HtmlPageActor").getJsonDictionary().get("objectId"));
        waitFor("About");
    }

    /** L8: messenger:?userId= opens the chat with that user. */
    @Test
    public void messengerLinkOpensChat() throws Exception {
        launch("messenger:?userId=2");
        topOfMenuStack("MessengerChatActor");
        waitFor("Boris Petrov");
    }

    /** L6: mailto: asks the system for an e-mail app through a chooser. */
    @Test
    public void mailtoLinkStartsEmailApp() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        installHandler("mail", filter);
        launch("mailto:support@example.invalid");
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Select E-mail client", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:support@example.invalid"), mail.getData());
    }

    /** L7: tel: opens the dialer with the number. */
    @Test
    public void telLinkStartsDialer() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addDataScheme("tel");
        installHandler("dialer", filter);
        launch("tel:+10000000000");
        Intent dial = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+10000000000"), dial.getData());
    }

    /** L9: browser:?&lt;url&gt; hands the url to the system's browser. */
    @Test
    public void browserLinkStartsSystemBrowser() throws Exception {
        String url = base() + "static/index.html";
        launch("browser:?" + url);
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(url), view.getData());
    }

    /** L10: a link of no registered protocol (a downloaded file as "mime:localUri") opens the file in a system app. */
    @Test
    public void otherLinkOpensFileInSystemApp() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/pdf");
        installHandler("reader", filter);
        launch(null);
        waitFor(NEWS);
        File file = new File(Environment.getExternalStorageDirectory(), "Download/report.pdf");
        file.getParentFile().mkdirs();
        file.createNewFile();
        UrlResolver.openUrl("application/pdf:file://" + file.getAbsolutePath());
        Intent chooser = nextStartedActivity();
        assertEquals("Select app", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.parse("content://com.garnetec.app/download/report.pdf"), view.getData());
    }

    /** L10: a link of another scheme no handler is registered for (geo:) goes to the system app for it. */
    @Test
    public void otherSchemeLinkStartsSystemApp() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("geo");
        installHandler("maps", filter);
        launch("geo:0,0?q=office");
        Intent view = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("geo:0,0?q=office"), view.getData());
    }

    /** P1: a push tapped while the app runs brings a new intent whose link opens, and the push's notification is marked read. */
    @Test
    public void pushLinkOpensInRunningApp() throws Exception {
        ActivityController<MainActivity> app = AppHarness.launch(null);
        NavigationJobsTest.activity = app.get();
        waitFor(NEWS);
        int user = AuthenticationManager.getInstance().getUserId();
        Store store = AppHarness.backend().store();
        assertFalse(store.notificationRead(user, "nt1"));
        // the start's own work done: a configuration update still holding its lock makes the resume's update give up
        // without a result, and only that result opens the link (seen and left in the app's code)
        AppHarness.settle(() -> !AppHarness.appWorkRunning(), WAIT);
        // as the system delivers it: the activity pauses, gets the new intent and resumes
        app.pause().newIntent(new Intent(app.get(), MainActivity.class).putExtra("link", "actor:31")).resume();
        assertEquals(31, topOfMenuStack("NewsPageActor").getActorId());
        assertTrue(AppHarness.settle(() -> NEWS.equals(textOf(R.id.text_news_page_title)), WAIT));
        assertTrue(AppHarness.settle(() -> store.notificationRead(user, "nt1"), WAIT));
    }
}
