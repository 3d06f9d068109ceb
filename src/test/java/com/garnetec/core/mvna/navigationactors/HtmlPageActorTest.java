package com.garnetec.core.mvna.navigationactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnetec.app.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTML page's params: the page item is required, a toolbar button needs its message and Android icon. */
@RunWith(RobolectricTestRunner.class)
public class HtmlPageActorTest {

    @After
    public void tearDown() {
        AppHarness.close();
    }

    @Test
    public void pageAndButtonParams() throws Exception {
        AppHarness.launch(null);
        AppHarness.waitFor("Welcome to the demo");

        HtmlPageActor page = new HtmlPageActor();
        assertTrue(page.init("{\"schemaId\":\"pages\",\"objectId\":\"about\",\"isZoomEnabled\":\"true\","
                + "\"button\":{\"message\":\"menu\",\"icon\":{\"android\":\"ic_menu\"}}}"));
        assertTrue(page.isZoomEnabled());
        assertEquals("menu", page.getButtonMessage());
        assertEquals("ic_menu", page.getButtonIcon());

        assertFalse("no object id", new HtmlPageActor().init("{\"schemaId\":\"pages\"}"));
        assertFalse("button without message", new HtmlPageActor().init(
                "{\"schemaId\":\"pages\",\"objectId\":\"about\",\"button\":{\"icon\":{\"android\":\"ic_menu\"}}}"));
        assertFalse("button without Android icon", new HtmlPageActor().init(
                "{\"schemaId\":\"pages\",\"objectId\":\"about\",\"button\":{\"message\":\"menu\",\"icon\":{\"ios\":\"menu\"}}}"));
    }
}
