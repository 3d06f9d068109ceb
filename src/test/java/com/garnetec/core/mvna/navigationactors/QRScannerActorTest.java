package com.garnetec.core.mvna.navigationactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnetec.app.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The QR scanner's params and the codes it passes on. */
@RunWith(RobolectricTestRunner.class)
public class QRScannerActorTest {

    @After
    public void tearDown() {
        AppHarness.close();
    }

    @Test
    public void paramsAndDetectedCodes() throws Exception {
        AppHarness.launch(null);
        AppHarness.waitFor("Welcome to the demo");

        // an HTML page item wins over a url; the delay after a scan defaults to 1 s
        QRScannerActor page = new QRScannerActor();
        assertTrue(page.init("{\"schemaId\":\"pages\",\"objectId\":\"qr\",\"url\":\"http://127.0.0.1/\"}"));
        assertTrue(page.isWebviewHpaMode());
        assertEquals(1000, page.getDelayAfterScan());
        QRScannerActor url = new QRScannerActor();
        assertTrue(url.init("{\"url\":\"http://127.0.0.1/\",\"camera\":\"front\",\"delayAfterScan\":\"250\"}"));
        assertFalse(url.isWebviewHpaMode());
        assertEquals(QRScannerActor.CameraPosition.front, url.getSelectedCamera());
        assertEquals(250, url.getDelayAfterScan());
        assertFalse("neither a page nor a url: refused", new QRScannerActor().init("{\"title\":\"Scan\"}"));

        // native mode: the first code is passed on, later ones (the "" of closing) only after a new scan
        List<String> codes = new ArrayList<>();
        QRScannerActor scanner = new QRScannerActor(codes::add);
        scanner.barCodeDetected("A-1");
        scanner.barCodeDetected("");
        assertEquals(Arrays.asList("A-1"), codes);
        scanner.setDetectedBarCode(null);
        scanner.barCodeDetected("B-2");
        assertEquals(Arrays.asList("A-1", "B-2"), codes);
    }
}
