/*
 * Runs a fresh install while every plain-http request goes to a local server that answers 503,
 * then restores the saved proxy port and checks that the retried SDK setup stores its time and a
 * device user with a token. Traffic is redirected by swapping the http.proxyPort system property,
 * which stopBusy puts back.
 */
package com.fenneLin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenneLin.config.AppConfig;
import com.fenneLin.config.SdkEnvironment;
import com.sun.net.httpserver.HttpServer;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.activity.PrivacyActivity;
import com.zenbelix.guess.activity.SplashActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BackgroundUtilsTest extends AppTest {
    private static HttpServer busy;
    private static String proxyPort;
    /**
     * Counts only /sdk/setup requests, the ones the test waits for; other paths are refused
     * without being counted.
     */
    private static final AtomicInteger refused = new AtomicInteger();

    /** Until the test lets them through, plain-http requests (the SDK setup among them) get "503 busy". */
    @BeforeClass
    public static void server() throws Exception {
        AppStart.server();
        busy = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        busy.createContext("/", ex -> {
            if ("/sdk/setup".equals(ex.getRequestURI().getPath())) {
                refused.incrementAndGet();
            }
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        busy.start();
        proxyPort = System.getProperty("http.proxyPort");
        // From here the app's plain-http clients reach the busy server in place of the backend.
        System.setProperty("http.proxyPort", String.valueOf(busy.getAddress().getPort()));
    }

    @AfterClass
    public static void stopBusy() {
        System.setProperty("http.proxyPort", proxyPort);
        busy.stop(0);
    }

    @Test
    public void freshInstallGetsConfigAndDeviceUserOnceTheFailedSetupIsRetried() throws Exception {
        AppStart.launch();
        Activity top = AppStart.follow(2000);
        assertTrue(top instanceof PrivacyActivity);
        top.findViewById(R.id.left_btn).performClick();
        top = AppStart.follow(3000);
        // Waits in real time, up to 5 s, for at least one refused setup, because the network runs
        // outside the looper's clock.
        for (long end = System.currentTimeMillis() + 5000; refused.get() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(refused.get() > 0);
        // the splash waits for the setup
        assertTrue(top instanceof SplashActivity);
        // 0, the default, means no setup time has been stored, and user id 0 means there is no
        // device user.
        assertEquals(0L, AppConfig.getLong(SdkEnvironment.getConfigKey("config_setup"), 0L));
        assertEquals(0L, AppConfig.getUserInfo().getUserId());

        // Taken before traffic is let through, so a setup that succeeds afterwards must store a
        // time at least this large.
        long before = System.currentTimeMillis();
        System.setProperty("http.proxyPort", proxyPort);
        // the next try, 5 s after the failure, finds the server
        for (int i = 0; i < 60 && AppConfig.getUserInfo().getUserId() == 0; i++) {
            AppStart.follow(200);
            Thread.sleep(30);
        }
        assertTrue(AppConfig.getLong(SdkEnvironment.getConfigKey("config_setup"), 0L) >= before);
        assertTrue(AppConfig.getUserInfo().getUserId() > 0);
        assertTrue(AppConfig.getUserInfo().getToken().length() > 0);
    }
}
