/*
 * Hosts a reflectively created WebViewFragment as the whole content view and, when asked, turns
 * BACK into web history navigation before leaving the screen.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Web page screen. Extras: "url", "back" (BACK steps through the page history first),
 * "fullscreen" (hides the status bar) and "fragment_class" (the WebViewFragment subclass to host,
 * WebViewFragment if absent). All extras become the fragment's arguments.
 */
public class SurveyWebView extends FragmentActivity {
    private WebViewFragment fragment;
    private boolean back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        back = intent.getBooleanExtra("back", false);
        if (intent.getBooleanExtra("fullscreen", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        String fragmentClass = intent.getStringExtra("fragment_class");
        try {
            // An unknown class name becomes a RuntimeException that ends the activity, and a class
            // that is not a WebViewFragment fails the cast with an uncaught ClassCastException;
            // the class needs a public no-argument constructor.
            fragment = (WebViewFragment) Class.forName(fragmentClass != null ? fragmentClass : WebViewFragment.class.getName()).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Intent extras may be null when none were passed, and the fragment then has no arguments.
        fragment.setArguments(intent.getExtras());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // webView is null until the fragment's view is created, so an early BACK falls through to
        // the default handling.
        if (back && fragment.webView != null && fragment.webView.canNavigateBack()) {
            fragment.webView.navigateBack();
        } else {
            super.onBackPressed();
        }
    }
}
