/*
 * Runs the first start on a device with no network, by pointing the HTTP and HTTPS proxy
 * properties at a local port that nothing listens on for the whole class. offline must run before
 * any test, and online puts back the earlier values afterwards so later classes can reach the
 * network again. The test agrees to privacy and checks that the splash still gives way to
 * MainActivity after about ten seconds with no ad and no user id.
 */
package com.zenbelix.guess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.ServerSocket;

/** A device without network from the app's start: the proxies point at a port nobody listens on. */
public class SplashActivityTest extends AppTest {
    private static final String[] PROXY_PORTS = {"http.proxyPort", "https.proxyPort"};
    private static final String[] saved = new String[PROXY_PORTS.length];

    @BeforeClass
    public static void offline() throws Exception {
        int dead;
        // Port 0 lets the system pick a free port; closing the socket right away leaves that port
        // with no listener, so every proxied connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        for (int i = 0; i < PROXY_PORTS.length; i++) {
            saved[i] = System.getProperty(PROXY_PORTS[i]);
            System.setProperty(PROXY_PORTS[i], String.valueOf(dead));
        }
    }

    @AfterClass
    public static void online() {
        for (int i = 0; i < PROXY_PORTS.length; i++) {
            System.setProperty(PROXY_PORTS[i], saved[i]);
        }
    }

    @Test
    public void withoutSetupTheSplashGivesWayToMainAfterTenSeconds() throws Exception {
        AppStart.launch();
        Activity privacy = AppStart.follow(1000);
        privacy.findViewById(R.id.left_btn).performClick();
        Activity splash = AppStart.follow(9500);
        // 9500 ms after agreeing, MainActivity has not started yet, no ad has been added to the
        // splash container and no user id has been fetched.
        assertNull(MainActivity.getInstance());
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_ad)).getChildCount());
        assertEquals(0L, AppConfig.getUserInfo().getUserId());
        // 700 ms more, 10200 in all, and MainActivity exists, so the splash gives way between 9.5
        // and 10.2 s.
        AppStart.follow(700);
        assertNotNull(MainActivity.getInstance());
    }
}
