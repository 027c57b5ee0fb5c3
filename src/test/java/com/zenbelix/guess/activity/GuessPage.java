package com.zenbelix.guess.activity;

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
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.GuessEntity;
import com.zenbelix.guess.fragment.GuessFragment;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import org.robolectric.android.controller.ActivityController;

/** The guess page of a started app, and what its prompts need: time passing, results handed back, a watched ad. */
final class GuessPage {
    private GuessPage() {
    }

    /** A returning user (consent and the guide already seen) on the goods page of the Guess tab. */
    static GuessFragment goodsPage() throws Exception {
        AppConfig.putBoolean("hc_show_guide", true);
        GuessFragment page = of(StartupTest.startMain());
        settle(1000);
        page.getView().findViewById(R.id.go_btn).performClick();
        settle(1000);
        return page;
    }

    static GuessFragment of(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GuessFragment) {
                return (GuessFragment) f;
            }
        }
        throw new AssertionError("no guess page");
    }

    static Activity settle(long millis) throws Exception {
        return AppStart.follow(millis);
    }

    /** Gives a finished activity's result to the activity that started it, as Android would. */
    static void deliver(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing() || finished.isDestroyed());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The screens on top are gone: the activity is paused and resumed, as Android does when it is on top again. */
    static void returnTo(Activity activity) {
        for (ActivityController<? extends Activity> c : AppStart.running) {
            if (c.get() == activity) {
                c.pause().resume();
            }
        }
    }

    /** The open activity of that class, the newest if several. */
    static Activity running(Class<? extends Activity> cls) {
        Activity found = null;
        for (ActivityController<? extends Activity> c : AppStart.running) {
            found = cls.isInstance(c.get()) ? c.get() : found;
        }
        assertTrue("no " + cls.getSimpleName(), found != null);
        return found;
    }

    /** Runs one of the caller's own (private) openers, for triggers that take long play to reach. */
    static void callerOpens(Object caller, String method, Object... args) throws Exception {
        for (Method m : caller.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(caller, args);
                return;
            }
        }
        throw new AssertionError("no " + method);
    }

    /** Waits on the main looper for a GuessApi answer. */
    static Object call(Consumer<GuessApi.ApiCallback> c) throws Exception {
        final Object[] box = new Object[2];
        c.accept(new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                box[0] = Boolean.TRUE;
                box[1] = data;
            }

            @Override
            public void onFailure2(String msg) {
                box[0] = Boolean.FALSE;
                box[1] = msg;
            }
        });
        for (int i = 0; i < 500 && box[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(String.valueOf(box[1]), Boolean.TRUE, box[0]);
        return box[1];
    }

    /** Play elsewhere (another device, earlier): right bids sent through GuessApi as the guess page sends them. */
    static void play(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            GuessEntity task = (GuessEntity) call(cb -> GuessApi.getTask(false, "", cb));
            call(cb -> GuessApi.postTask(task.getProgress(), task.getGoods().getDetailUrl(), cb));
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the ad request on: the ad is watched to its end and closed, and each screen's result goes back. */
    static void watchAd(Activity caller) throws Exception {
        settle(600);
        Activity proxy = running(RewardAdProxyActivity.class), ad = running(RewardAdActivity.class);
        WebView page = find(ad.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        settle(ad.getIntent().getIntExtra("seconds", 0) * 1000L + 1200);
        assertTrue(clickClose(ad.getWindow().getDecorView()));
        deliver(proxy, ad);
        settle(100);
        deliver(caller, proxy);
    }

    private static boolean clickClose(View v) {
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

    private static <T extends View> T find(View v, Class<T> cls) {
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
}
