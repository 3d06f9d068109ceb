/*
 * Checks how YouTube links are reduced to a video id and how the two player actors choose their
 * source from params. getYouTubeVideoId is static and needs no running app, so it is tested before
 * launch; the init calls come only after the app shows its root screen. The YouTube player refuses
 * params whose url yields no id. VideoPlayerActor prefers url over fileId and refuses params that
 * have neither.
 */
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

/** Which links the YouTube player takes and how both players choose their source. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeVideoPlayerActorTest {

    @After
    public void tearDown() {
        AppHarness.close();
    }

    @Test
    public void youTubeLinksGoToTheYouTubePlayerOthersNeedUrlOrFileId() throws Exception {
        // The id is taken from the v query parameter wherever it stands, from youtu.be paths, and
        // from embed and shorts paths. Surrounding quotes and an upper-case host are tolerated,
        // while another host or a too-short id such as short gives null.
        assertEquals("dQw4w9WgXcQ", YouTubeVideoPlayerActor.getYouTubeVideoId("https://www.youtube.com/watch?feature=share&v=dQw4w9WgXcQ&t=3"));
        assertEquals("dQw4w9WgXcQ", YouTubeVideoPlayerActor.getYouTubeVideoId("https://youtu.be/dQw4w9WgXcQ?t=1"));
        assertEquals("a_b-c1d2e3f", YouTubeVideoPlayerActor.getYouTubeVideoId("https://www.youtube-nocookie.com/embed/a_b-c1d2e3f"));
        assertEquals("dQw4w9WgXcQ", YouTubeVideoPlayerActor.getYouTubeVideoId("\"https://m.YOUTUBE.com/shorts/dQw4w9WgXcQ\""));
        assertNull(YouTubeVideoPlayerActor.getYouTubeVideoId("https://vimeo.com/watch?v=dQw4w9WgXcQ"));
        assertNull(YouTubeVideoPlayerActor.getYouTubeVideoId("https://www.youtube.com/watch?v=short"));
        assertNull(YouTubeVideoPlayerActor.getYouTubeVideoId(null));

        // Actor init needs the launched app, unlike the static parser above.
        AppHarness.launch(null);
        AppHarness.waitFor("Welcome to the demo");
        YouTubeVideoPlayerActor youTube = new YouTubeVideoPlayerActor();
        // autoPlay arrives as the string TRUE and still reads as true, so the flag is parsed
        // without regard to case.
        assertTrue(youTube.init("{\"url\":\"https://youtu.be/dQw4w9WgXcQ\",\"autoPlay\":\"TRUE\",\"title\":\"Demo\"}"));
        assertEquals("dQw4w9WgXcQ", youTube.getVideoId());
        assertTrue(youTube.isAutoPlay());
        // A plain mp4 url yields no video id, so the YouTube player refuses it.
        assertFalse(new YouTubeVideoPlayerActor().init("{\"url\":\"http://127.0.0.1/static/clip1.mp4\"}"));

        VideoPlayerActor both = new VideoPlayerActor();
        // With both url and fileId given, the url wins and fileId is left null. autoPlay is false
        // when absent, and a JSON boolean true is accepted as well.
        assertTrue(both.init("{\"url\":\"http://127.0.0.1/clip.mp4\",\"fileId\":\"video-clip1\"}"));
        assertEquals("http://127.0.0.1/clip.mp4", both.getUrl());
        assertNull(both.getFileId());
        assertFalse(both.isAutoPlay());
        VideoPlayerActor file = new VideoPlayerActor();
        assertTrue(file.init("{\"fileId\":\"video-clip1\",\"autoPlay\":true}"));
        assertEquals("video-clip1", file.getFileId());
        assertFalse(new VideoPlayerActor().init("{\"title\":\"Clip\"}"));
    }
}
