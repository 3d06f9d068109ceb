/*
 * Checks how GeneralCatalogTilesActor.init reads its "header" param once the demo app is running.
 * An imageFileId turns header mode on, height defaults to 110 and parallax to enabled, and
 * explicit values override both defaults.
 */
package com.garnetec.core.mvna.navigationactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnetec.app.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tiles' header param: header mode needs an image; height and parallax have defaults. */
@RunWith(RobolectricTestRunner.class)
public class GeneralCatalogTilesActorTest {

    @After
    public void tearDown() {
        AppHarness.close();
    }

    @Test
    public void headerParams() throws Exception {
        AppHarness.launch(null);
        AppHarness.waitFor("Welcome to the demo");
        GeneralCatalogTilesActor tiles = new GeneralCatalogTilesActor();
        assertTrue(tiles.init("{\"schemaId\":\"catalog\",\"header\":{\"imageFileId\":\"img-logo\",\"backgroundColor\":\"#FFFFFF\"}}"));
        assertTrue(tiles.isHeaderMode());
        // No height was given, so the default 110 applies.
        assertEquals(110, tiles.getHeader().getHeight());
        assertTrue(tiles.isParallaxEnabled());

        GeneralCatalogTilesActor sized = new GeneralCatalogTilesActor();
        // The result of init is not asserted here; only the parsed header values are checked.
        sized.init("{\"schemaId\":\"catalog\",\"header\":{\"imageFileId\":\"img-logo\",\"height\":160,\"isParallaxEnabled\":false}}");
        assertEquals(160, sized.getHeader().getHeight());
        assertFalse(sized.isParallaxEnabled());

        GeneralCatalogTilesActor colorOnly = new GeneralCatalogTilesActor();
        colorOnly.init("{\"schemaId\":\"catalog\",\"header\":{\"backgroundColor\":\"#FFFFFF\"}}");
        // A background color without an image leaves header mode off.
        assertFalse(colorOnly.isHeaderMode());
    }
}
