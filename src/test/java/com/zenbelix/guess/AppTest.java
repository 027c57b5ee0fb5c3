/*
 * Shared base for Robolectric tests that drive the whole app from its launch, not single screens.
 * AppStart keeps the running screens as a list of ActivityControllers (AppStart.running), and the
 * helpers treat the last entry as the one on top. AppStart.follow(ms) lets that much time pass and
 * returns an Activity, which the helpers use as the new top screen. The start helpers build on
 * each other: startMain, then guessTab, then goodsPage, with untilMain and of finding the screens
 * they need. call turns a GuessApi callback into a return value by turning the main looper.
 * watchAd uses top, find, clickClose and deliver to walk a reward ad to its end and hand each
 * result back in order.
 */
package com.zenbelix.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenneLin.config.AppConfig;
import com.fenneLin.views.RewardAdActivity;
import com.zenbelix.guess.activity.MainActivity;
import com.zenbelix.guess.activity.RewardAdProxyActivity;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.GuessEntity;
import com.zenbelix.guess.fragment.GuessFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What every test of the started app shares: the stand-in server, the clean-up after each test, and the steps many tests take. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Runs once per test class, before any test, so every test talks to a server that is already
     * up.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppStart.server();
    }

    /**
     * Runs after every test so app state left by one test does not carry into the next.
     */
    @After
    public void cleanUp() throws Exception {
        AppStart.cleanUp();
    }

    /** Lets time pass until the main screen is up (at most 15 s) and returns it. */
    public static MainActivity untilMain() throws Exception {
        // Waits in 500 ms steps, so at most 30 steps; if the main screen never appears the method
        // returns null rather than failing.
        for (int t = 0; t < 15000 && MainActivity.getInstance() == null; t += 500) {
            AppStart.follow(500);
        }
        return MainActivity.getInstance();
    }

    /** A start after consent was given before: the splash leads to the main screen (the update prompt opens on top). */
    public static MainActivity startMain() throws Exception {
        // Written before launch so the start already sees consent as given.
        AppConfig.putBoolean("hc_privacy_agree", true);
        AppStart.launch();
        return untilMain();
    }

    /** From a fresh install: privacy consent, then the main screen (the update wizard that follows is left open). */
    public static MainActivity startFresh() throws Exception {
        AppStart.launch();
        // The 2 s step lets the first screen come up; left_btn is tapped only if that screen has
        // one, otherwise the start carries on unchanged.
        Activity top = AppStart.follow(2000);
        if (top.findViewById(R.id.left_btn) != null) {
            top.findViewById(R.id.left_btn).performClick();
        }
        // One 15 s step rather than polling as untilMain does, so the result may still be null if
        // the main screen was slower.
        AppStart.follow(15000);
        return MainActivity.getInstance();
    }

    /** The Guess tab of the main screen. */
    public static GuessFragment of(MainActivity main) {
        // Returns the first GuessFragment the main screen's manager holds; throws an
        // AssertionError with a plain message rather than returning null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GuessFragment) {
                return (GuessFragment) f;
            }
        }
        throw new AssertionError("no guess tab");
    }

    /** A user who agreed before starts the app; the Guess tab with its goods loaded. */
    public static GuessFragment guessTab() throws Exception {
        MainActivity main = startMain();
        // One more second after the main screen appears, for the tab's goods to load.
        AppStart.follow(1000);
        return of(main);
    }

    /** The same, past the intro page (the guide seen before): the goods and bids are up. */
    public static GuessFragment goodsPage() throws Exception {
        // Marks the guide as seen before the start, so go_btn leaves the intro and the 600 ms step
        // lets the goods and bids show.
        AppConfig.putBoolean("hc_show_guide", true);
        GuessFragment tab = guessTab();
        tab.getView().findViewById(R.id.go_btn).performClick();
        AppStart.follow(600);
        return tab;
    }

    /** Lets time pass until the condition holds, at most the given time; returns whether it held. */
    public static boolean until(long millis, BooleanSupplier condition) throws Exception {
        // Checks before each 100 ms step, so a condition that already holds costs no time; with
        // 400 ms there are at most four steps.
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) {
            AppStart.follow(100);
        }
        // Checked once more after the loop, so a condition that turned true on the last step still
        // counts.
        return condition.getAsBoolean();
    }

    /** The top activity. */
    public static Activity top() {
        // The last controller in the list is taken as the top screen; an empty list gives null.
        return AppStart.running.isEmpty() ? null : AppStart.running.get(AppStart.running.size() - 1).get();
    }

    /** A GuessApi answer, waited for on the main looper. */
    public static Object call(Consumer<GuessApi.ApiCallback> c) throws Exception {
        // box[0] stays null until a callback runs, then holds true or false; box[1] holds the data
        // or the failure message.
        final Object[] box = new Object[2];
        c.accept(new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                box[0] = true;
                box[1] = data;
            }

            @Override
            public void onFailure(String msg) {
                box[0] = false;
                box[1] = msg;
            }
        });
        // At most 500 rounds of 10 ms real sleep plus 10 ms of looper time, about 5 s; both kinds
        // of time pass so an answer that needs either is seen.
        for (int i = 0; i < 500 && box[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails on onFailure and on timeout alike, because box[0] is then false or null; the
        // message or data is the assertion text.
        assertEquals(String.valueOf(box[1]), true, box[0]);
        return box[1];
    }

    /** Play elsewhere (another device, earlier): right bids sent through GuessApi as the guess page sends them. */
    public static void play(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            // Each round fetches the current task and answers with its final price, which is
            // always a right bid.
            GuessEntity task = (GuessEntity) call(cb -> GuessApi.getTask(false, "", cb));
            call(cb -> GuessApi.postTask(task.getTaskId(), task.getGoods().getFinalPrice(), cb));
        }
    }

    /** Gives a finished activity's result to the activity that started it, as Android would. */
    public static void deliver(Activity caller, Activity finished) {
        // Only a finishing or destroyed activity has a final result, so anything else fails here.
        assertTrue(finished.isFinishing() || finished.isDestroyed());
        // Robolectric's receiveResult matches the finished activity's intent to the request the
        // caller made and calls the caller's onActivityResult with the code and data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The screens on top are gone: the activity is paused and resumed, as Android does when it is on top again. */
    public static void returnTo(Activity activity) {
        // Every controller holding this activity is paused and then resumed, which runs its
        // onPause and onResume as on a device.
        for (ActivityController<? extends Activity> c : AppStart.running) {
            if (c.get() == activity) {
                c.pause().resume();
            }
        }
    }

    /** From the ad request on: the ad page loads, is watched to its end and closed; each screen's result goes back. */
    public static void watchAd(Activity caller) throws Exception {
        // 600 ms for the request to open the proxy and the ad screen, then up to 400 ms more for
        // the ad screen to be on top.
        AppStart.follow(600);
        assertTrue(until(400, () -> top() instanceof RewardAdActivity));
        Activity ad = top();
        // The proxy is expected directly below the ad screen in the running list.
        Activity proxy = AppStart.running.get(AppStart.running.size() - 2).get();
        assertTrue(proxy instanceof RewardAdProxyActivity);
        WebView page = find(ad.getWindow().getDecorView(), WebView.class);
        // The page-finished callback is called by hand so the ad page counts as loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        // The ad's "seconds" extra in ms plus 1200 ms margin; for 15 seconds that is 16200 ms, and
        // a missing extra gives only the 1200.
        AppStart.follow(ad.getIntent().getIntExtra("seconds", 0) * 1000L + 1200);
        assertTrue(clickClose(ad.getWindow().getDecorView()));
        // Results go back in start order: the ad's to the proxy, then, after 100 ms, the proxy's
        // to the caller.
        deliver(proxy, ad);
        AppStart.follow(100);
        deliver(caller, proxy);
    }

    /** Taps the first shown image under v that takes taps (an ad's close button). */
    public static boolean clickClose(View v) {
        // Depth-first with the view itself checked first; performClick reports whether a listener
        // ran, and that value is returned.
        if (v instanceof ImageView && v.isShown() && v.hasOnClickListeners()) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickClose(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The first view of the class under v. */
    public static <T extends View> T find(View v, Class<T> cls) {
        // Depth-first, the view itself first; returns null when nothing under v matches.
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Throws if the id is missing or its view is not a TextView.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static int image(Activity a, int id) {
        // Gives the resource id the shown drawable was created from, for comparing with R ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The resource id the view's background was created from; fails if the view has no background.
     */
    public static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
