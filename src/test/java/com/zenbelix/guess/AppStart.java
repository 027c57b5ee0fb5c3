/*
 * Holds the helpers the other test classes call: server() readies the backend, launch and open
 * create activities through Robolectric controllers kept in running, and follow moves the main
 * looper on in 100 ms steps, waiting before each step for real-time network work to finish.
 * Because follow opens and removes activities as the app starts and finishes them, running stays
 * in opening order and its last entry is the top. kill and cleanUp reset process-wide static state
 * between tests; start is the stand-alone run.
 */
package com.zenbelix.guess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import androidx.collection.LruCache;

import com.fenneLin.ads.AdSdkInit;
import com.fenneLin.config.AppConfig;
import com.fenneLin.http.HttpRequestManager;
import com.fenneLin.utils.AdHelper;
import com.zenbelix.guess.api.GuessApi;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;

import adnet.AdNetwork;
import standin.BackendServer;

/**
 * The start: does what Android would do for the app under Robolectric. The backend stand-in runs,
 * GuessApp is created from the manifest, the launcher intent goes to SplashActivity, time passes on
 * the main looper and each activity that the app starts is followed. A PNG of each screen reached is
 * saved in target/screens/. The system's permission prompt is answered "allow", as a person would;
 * nothing inside the app's own screens is tapped. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static BackendServer server;
    public static final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /**
     * Prompts already answered, compared by identity: getLastRequestedPermission keeps returning
     * the same request object, which must be answered only once.
     */
    private static final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private static int shots;

    /** Starts the backend stand-in once; the app's clients reach it through the proxy properties. */
    public static synchronized void server() throws Exception {
        if (server == null) {
            server = BackendServer.start();
        }
        // Runs on every call, so each test class starts from a backend with no state, even when
        // the server was already up.
        server.reset();
    }

    /**
     * Ends a test: the process is killed, then, with nothing in flight, the stand-ins forget their
     * state before the next test's app starts (its SDK setup is sent from GuessApp.onCreate).
     */
    public static void cleanUp() throws Exception {
        kill();
        waitForNetwork();
        server.reset();
        // Puts AdNetwork.hasAds, which a test may change, back to true for the next test.
        AdNetwork.hasAds = true;
    }

    /**
     * Ends a run as a killed process would: destroys the activities still open and forgets the
     * process-wide state (Robolectric keeps static fields from one test to the next).
     */
    public static void kill() throws Exception {
        // due posts run first: ButterKnife turns clicks back on by a post, and its switch is static
        shadowOf(Looper.getMainLooper()).idle();
        waitForNetwork(); // an answer still on its way would land in the next test
        for (ActivityController<? extends Activity> c : running) {
            try {
                // Takes each activity through pause, stop and destroy, as the system would.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already paused, stopped or destroyed by the app itself
            }
        }
        running.clear();
        // Resets static state that would otherwise carry into the next test: the ad SDK is set up
        // again, the config cache is emptied and the user becomes a new UserInfo.
        AdSdkInit.initialized = false;
        Field cache = AppConfig.class.getDeclaredField("memCache");
        cache.setAccessible(true);
        ((LruCache<?, ?>) cache.get(null)).evictAll();
        Field user = AppConfig.class.getDeclaredField("userInfo");
        user.setAccessible(true);
        user.set(null, new AppConfig.UserInfo());
        // Static listeners are cleared so no callback reaches the objects of a finished test.
        AdHelper.setListener(null);
        AdHelper.setRetryListener(null);
    }

    /** Sends the launcher intent, as the home screen would. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest; with none declared the intent is null and
        // open fails.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** Creates, starts and resumes the activity that an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() creates, starts and resumes the activity and makes it visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        running.add(controller);
        return controller.get();
    }

    /** Lets time pass in steps; follows each activity the app starts and answers permission prompts. Returns the top activity. */
    public static Activity follow(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Whole 100 ms steps, so time rounds up: follow(250) runs steps at 0, 100 and 200, 300 ms
        // in all.
        for (long t = 0; t < millis; t += 100) {
            waitForNetwork();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
                Activity a = c.get();
                ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
                if (asked != null && answered.add(asked)) {
                    // Grants the permissions in the shadow first, so permission checks made inside
                    // the callback find them granted.
                    shadowOf(app).grantPermissions(asked.requestedPermissions);
                    int[] results = new int[asked.requestedPermissions.length];
                    Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                }
                // An activity that has called finish is destroyed here and dropped from running,
                // so it is never returned as the top.
                if (a.isFinishing() && !a.isDestroyed()) {
                    c.pause().stop().destroy();
                    running.remove(c);
                }
            }
            // Takes one started activity per step; another started in the same step is opened on
            // the next one. An intent without a component is taken from the queue but not opened.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            }
        }
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    /**
     * The network runs in real time while the looper's clock is Robolectric's: before time moves on,
     * let the requests in flight (the game API's OkHttp calls, the SDK's request pool) and the app's
     * own background threads (the SDK's setup thread, which submits requests) come back. Quiet
     * counts when seen twice in a row, as a pool's thread takes its task before it counts as active.
     */
    public static void waitForNetwork() throws Exception {
        Field client = GuessApi.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        Field pool = HttpRequestManager.class.getDeclaredField("executor");
        pool.setAccessible(true);
        // Gives up after 10 s of real time, so a stuck request slows the test without hanging it.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        do {
            // Polls faster once a first quiet reading has been seen.
            Thread.sleep(quiet == 0 ? 5 : 2);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(HttpRequestManager.getInstance());
            // Busy adds running OkHttp calls to the pool's active threads and queued tasks;
            // readings of 0, 1, 0, 0 end the loop after the fourth.
            int busy = ((OkHttpClient) client.get(null)).dispatcher().runningCallsCount()
                    + (executor == null ? 0 : executor.getActiveCount() + executor.getQueue().size());
            quiet = busy == 0 && !appThreadRunning() ? quiet + 1 : 0;
        } while (quiet < 2 && System.currentTimeMillis() < end);
    }

    /** Whether a thread other than this one runs the app's code (com.zenbelix, com.fenneLin). */
    private static boolean appThreadRunning() {
        // Any frame from those packages on another thread counts, however deep in the stack; the
        // calling thread is left out, as it is the one waiting.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : t.getValue()) {
                if (t.getKey() != Thread.currentThread()
                        && (frame.getClassName().startsWith("com.zenbelix.") || frame.getClassName().startsWith("com.fenneLin."))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Saves a PNG of the activity's window in target/screens/. */
    public static File screenshot(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        // At least 1x1, because createBitmap rejects a zero size, as for a window not yet laid
        // out.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Gives names such as 01-SplashActivity.png, numbered in the order taken.
        File f = new File(dir, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + f);
        return f;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server();
    }

    @Test
    public void start() throws Exception {
        Activity shown = null;
        Activity top = launch();
        // Up to 30 rounds of one second, ending early once no activity is left; a screen is
        // photographed only when the top activity changes.
        for (int i = 0; i < 30 && top != null; i++) {
            if (top != shown) {
                screenshot(top);
                shown = top;
            }
            top = follow(1000);
        }
    }
}
