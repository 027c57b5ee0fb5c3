/*
 * Tests EventDispatcher: delivery of posted events to the @Subscribe methods of registered
 * objects, the hand-off to the main thread for posts made elsewhere, and the delayed tasks it runs
 * on the main looper. Each test gets a new TabScreen, which records every event it receives in
 * heard.
 */
package com.fenneLin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class EventDispatcherTest extends AppTest {
    /** Registers itself as BaseFragment and the activities do; the subscriber methods are the subclass's. */
    public static class Screen {
        void created() {
            EventDispatcher.getInstance().register(this);
        }

        void destroyed() {
            EventDispatcher.getInstance().unregister(this);
        }
    }

    public static class TabScreen extends Screen {
        final List<Object> heard = new ArrayList<>();
        /**
         * Filled only by privacyAgree, to show which thread delivered the event.
         */
        final List<Thread> threads = new ArrayList<>();

        @Subscribe
        public void privacyAgree(PrivacyAgreeEvent event) {
            heard.add(event);
            threads.add(Thread.currentThread());
        }

        @Subscribe
        public void onGotoTab(GotoTabEvent event) {
            heard.add(event);
        }

        /**
         * Takes the same parameter type as privacyAgree but carries no mark; it must never be
         * called, which the size checks on heard would catch.
         */
        public void notMarked(PrivacyAgreeEvent event) {
            heard.add("not marked");
        }
    }

    private final TabScreen screen = new TabScreen();

    @After
    public void cleanUp() throws Exception {
        // Runs even when the test has already unregistered, so a second unregister has to do no
        // harm.
        screen.destroyed();
        AppStart.cleanUp();
    }

    @Test
    public void postReachesTheMarkedMethodTakingTheEventUntilUnregistered() {
        screen.created();
        // Registering twice must still give only one delivery per post.
        screen.created();
        PrivacyAgreeEvent agree = new PrivacyAgreeEvent();
        EventDispatcher.getInstance().post(agree);
        // posted on the main thread: delivered at once, once, to the marked method of that type only
        assertEquals(1, screen.heard.size());
        assertSame(agree, screen.heard.get(0));

        GotoTabEvent tab = new GotoTabEvent("1");
        EventDispatcher.getInstance().post(tab);
        assertEquals(2, screen.heard.size());
        assertSame(tab, screen.heard.get(1));

        screen.destroyed();
        // Once unregistered, the screen gets nothing more, so the count stays at 2.
        EventDispatcher.getInstance().post(new PrivacyAgreeEvent());
        assertEquals(2, screen.heard.size());
    }

    @Test
    public void postFromABackgroundThreadIsDeliveredOnTheMainThread() throws Exception {
        screen.created();
        Thread worker = new Thread(() -> EventDispatcher.getInstance().post(new PrivacyAgreeEvent()));
        worker.start();
        worker.join();
        // The post came from another thread, so it waits in the main looper's queue until the
        // looper is idled.
        assertTrue(screen.heard.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.heard.size());
        assertSame(Looper.getMainLooper().getThread(), screen.threads.get(0));
    }

    @Test
    public void delayedTaskRunsAfterItsDelayUnlessRemoved() {
        // An array so the lambda can change the count.
        final int[] runs = {0};
        Runnable poll = () -> runs[0]++;
        // GuessFragment's toplist poll: removeCallbacks, then postDelayed(task, 1000)
        EventDispatcher.getInstance().removeCallbacks(poll);
        EventDispatcher.getInstance().postDelayed(poll, 1000);
        // At 900 ms the task has not run; the next 100 ms reaches its 1000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(0, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, runs[0]);

        EventDispatcher.getInstance().postDelayed(poll, 1000);
        // Removed before its time, the task never runs, even after 2000 ms.
        EventDispatcher.getInstance().removeCallbacks(poll);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, runs[0]);
    }
}
