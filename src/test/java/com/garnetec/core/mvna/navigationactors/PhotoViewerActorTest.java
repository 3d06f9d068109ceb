package com.garnetec.core.mvna.navigationactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garnetec.app.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The photo viewer's sources: album, urls or file ids, in that order, and which entries it keeps. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerActorTest {

    @After
    public void tearDown() {
        AppHarness.close();
    }

    @Test
    public void sourcesByPrecedenceAndValidEntriesOnly() throws Exception {
        AppHarness.launch(null);
        AppHarness.waitFor("Welcome to the demo");

        PhotoViewerActor album = new PhotoViewerActor();
        assertTrue(album.init("{\"objectId\":\"album1\",\"schemaId\":\"photos\",\"urls\":\"http://127.0.0.1/a.png\",\"startIndex\":2}"));
        assertEquals("album1", album.getObjectId());
        assertFalse(album.getIsFromUrls());
        assertNull(album.getImageUrls());
        assertEquals(Integer.valueOf(2), album.getStartIndex());

        // a JSON array of urls arrives as its JSON text; quotes and brackets are stripped, invalid urls dropped
        PhotoViewerActor urls = new PhotoViewerActor();
        assertTrue(urls.init("{\"objectId\":\"album1\",\"urls\":[\"http://127.0.0.1/a.png\",\"not a url\",\"https://127.0.0.1/b.png\"]}"));
        assertTrue(urls.getIsFromUrls());
        assertEquals(Arrays.asList("http://127.0.0.1/a.png", "https://127.0.0.1/b.png"), urls.getImageUrls());

        // only UUID file ids are kept, each as the backend image at 4000x4000
        PhotoViewerActor files = new PhotoViewerActor();
        assertTrue(files.init("{\"fileIds\":\"img-photo1,7c1e0f3a-2b4d-4e8f-9a61-0d5c3b2a1f01\"}"));
        assertEquals(Collections.singletonList(AppHarness.backend().baseUrl()
                        + "garnetec/images/7c1e0f3a-2b4d-4e8f-9a61-0d5c3b2a1f01/download?width=4000&height=4000&stretch=uniform"),
                files.getImageUrls());

        // file ids given as a JSON array arrive quoted, as urls do; an empty array gives no images
        PhotoViewerActor quoted = new PhotoViewerActor();
        assertTrue(quoted.init("{\"fileIds\":[\"7c1e0f3a-2b4d-4e8f-9a61-0d5c3b2a1f01\"]}"));
        assertEquals(files.getImageUrls(), quoted.getImageUrls());
        assertTrue(new PhotoViewerActor().init("{\"urls\":[]}"));

        assertFalse(new PhotoViewerActor().init("{\"schemaId\":\"photos\"}"));
    }
}
