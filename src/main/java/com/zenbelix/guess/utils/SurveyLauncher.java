/*
 * Opens SurveyWebView for a URL from an activity or a fragment. Back is always enabled and
 * fragment_class is set to the YPWebviewFragment class name; fullscreen is true unless a
 * WithOptions variant passes otherwise. Any launch failure is only printed, so callers get no
 * signal.
 */
package com.zenbelix.guess.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenneLin.activityComm.SurveyWebView;

public class SurveyLauncher {
    public static void startSurvey(Activity activity, String url) {
        try {
            Intent it = new Intent(activity, SurveyWebView.class);
            it.putExtra("url", url);
            it.putExtra("back", true);
            it.putExtra("fullscreen", true);
            it.putExtra("fragment_class", "com.zenbelix.guess.fragment.YPWebviewFragment");
            activity.startActivity(it);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Extras are added after url, back and fullscreen, so same-named keys in extras replace those
     * values. fragment_class is set last and cannot be overridden. Null or empty extras are
     * skipped.
     */
    public static void startSurveyWithOptions(Activity activity, String url, boolean fullscreen, Bundle extras) {
        try {
            Intent it = new Intent(activity, SurveyWebView.class);
            it.putExtra("url", url);
            it.putExtra("back", true);
            it.putExtra("fullscreen", fullscreen);
            if (extras != null && !extras.isEmpty()) {
                it.putExtras(extras);
            }
            it.putExtra("fragment_class", "com.zenbelix.guess.fragment.YPWebviewFragment");
            activity.startActivity(it);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Launching through the fragment throws if the fragment is detached; the catch absorbs this.
     */
    public static void startSurveyFromFragment(Fragment fragment, String url) {
        try {
            Intent it = new Intent(fragment.getActivity(), SurveyWebView.class);
            it.putExtra("url", url);
            it.putExtra("back", true);
            it.putExtra("fullscreen", true);
            it.putExtra("fragment_class", "com.zenbelix.guess.fragment.YPWebviewFragment");
            fragment.startActivity(it);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same key order as startSurveyWithOptions, so extras can replace every key except
     * fragment_class.
     */
    public static void startSurveyFromFragmentWithOptions(Fragment fragment, String url, boolean fullscreen, Bundle extras) {
        try {
            Intent it = new Intent(fragment.getActivity(), SurveyWebView.class);
            it.putExtra("url", url);
            it.putExtra("back", true);
            it.putExtra("fullscreen", fullscreen);
            if (extras != null && !extras.isEmpty()) {
                it.putExtras(extras);
            }
            it.putExtra("fragment_class", "com.zenbelix.guess.fragment.YPWebviewFragment");
            fragment.startActivity(it);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
