/*
 * Tracks the app's activities once it is registered for lifecycle callbacks. Created activities
 * are stacked in creation order and removed when destroyed. A count of started but not yet stopped
 * activities tells the listener when the app as a whole goes to the foreground or background. One
 * eagerly created instance is shared through getInstance, and nothing is tracked until register is
 * called with the Application.
 */
package com.zenbelix.guess.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance = new ActivityTracker();
    /**
     * Counts activities between onStart and onStop: going from 0 to 1 reports foreground, and
     * going from 1 to 0 reports background.
     */
    private int startCount = 0;
    private ForegroundListener listener;
    private Stack<Activity> activityStack = new Stack<>();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public Activity getTopActivity() {
        // Returns the most recently created activity that has not been destroyed, which is not
        // necessarily the resumed one; null when the stack is empty.
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    public void register(Application application, ForegroundListener callback) {
        // Replaces any earlier listener; with a null callback, activities are still tracked but
        // nothing is reported.
        this.listener = callback;
        application.registerActivityLifecycleCallbacks(this);
    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    public void finishAll() {
        // Popping empties the stack right away, so the later onActivityDestroyed calls find
        // nothing left to remove.
        while(!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            activity.finish();
        }
    }

    public boolean hasOtherUnfinishedActivity() {
        // Starts one below the top entry, so the top activity is ignored. With stack [A, B] only A
        // is checked, and a single activity always gives false.
        for(int i = activityStack.size() - 2; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if(!activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activityStack.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startCount++;
        if (startCount == 1) {
            if (listener != null) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startCount--;
        if (startCount == 0) {
            if (listener != null) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }
}
