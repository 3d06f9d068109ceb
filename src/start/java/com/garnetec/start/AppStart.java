package com.garnetec.start;

import com.garnetec.app.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command of the README: {@code mvn -q test -Dtest=AppStart [-Dlink=...]}. Starts the backend
 * stand-in, launches MainActivity with the real application under Robolectric (with the system property
 * "link" as the intent's "link" extra), runs it until the screen settles, prints the visible screen and
 * writes target/screen.png. Its name matches none of surefire's test patterns, so a plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowRenderedWebView.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in on " + AppHarness.backend().baseUrl());
        AppHarness.launch(System.getProperty("link"));
        System.out.print(AppHarness.settle());
        File png = new File("target/screen.png");
        AppHarness.writePng(png);
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
