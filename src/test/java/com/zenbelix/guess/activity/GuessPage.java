/*
 * Static helpers shared by the guess-page tests: letting scheduled work run for a span of time,
 * finding a live activity among those AppStart tracks, and calling a private method by reflection.
 */
package com.zenbelix.guess.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenbelix.guess.AppStart;

import java.lang.reflect.Method;

import org.robolectric.android.controller.ActivityController;

/** The guess page of a started app, and what its prompts need: time passing, the screens open, the openers. */
final class GuessPage {
    private GuessPage() {
    }

    /**
     * Returns what AppStart.follow yields after the given milliseconds, which the tests treat as
     * the screen now in front.
     */
    static Activity settle(long millis) throws Exception {
        return AppStart.follow(millis);
    }

    /** The open activity of that class, the newest if several. */
    static Activity running(Class<? extends Activity> cls) {
        Activity found = null;
        for (ActivityController<? extends Activity> c : AppStart.running) {
            // Keeps the last match in AppStart.running order, so a later entry replaces an earlier
            // one; the assertion fails when nothing matched.
            found = cls.isInstance(c.get()) ? c.get() : found;
        }
        assertTrue("no " + cls.getSimpleName(), found != null);
        return found;
    }

    /** Runs one of the caller's own (private) openers, for triggers that take long play to reach. */
    static void callerOpens(Object caller, String method, Object... args) throws Exception {
        // Only methods declared on the caller's own runtime class are searched, not inherited
        // ones. A match is by name and argument count alone, so the first method with that count
        // is used. An exception thrown by the method comes back wrapped by invoke.
        for (Method m : caller.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(caller, args);
                return;
            }
        }
        throw new AssertionError("no " + method);
    }
}
