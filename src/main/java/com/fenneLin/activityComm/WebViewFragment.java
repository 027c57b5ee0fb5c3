/*
 * Builds a full-size CommonWebView inside a RelativeLayout, exposes a JsBridge object to the page
 * under YmWebView.JS_INTERFACE_NAME, and loads the url argument. Every bridge method forwards to
 * an overridable method of the fragment: getters return their value straight to the page, actions
 * are posted to the activity's main thread. The base methods do nothing and the getters return
 * empty strings, so a page works against a plain WebViewFragment without crashing.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.YmWebView;

/**
 * Shows the "url" argument in a CommonWebView. The page reaches the methods below through the
 * JavaScript object window.YmBridge; an app's subclass overrides them to do the work.
 */
public class WebViewFragment extends Fragment {
    /**
     * Captured in onCreateView; the bridge uses it to reach the main thread, so it is set before
     * the page can call in.
     */
    protected Activity activity;
    /**
     * Read by SurveyWebView for back navigation; null until onCreateView runs.
     */
    protected CommonWebView webView;
    protected RelativeLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        activity = getActivity();
        container = new RelativeLayout(activity);
        webView = new CommonWebView(activity);
        container.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The bridge is added before loadPage because a WebView exposes a newly added object only
        // to pages loaded after it, so the first page's scripts can already call it.
        webView.getInnerWebView().addJavascriptInterface(new JsBridge(), YmWebView.JS_INTERFACE_NAME);
        // getArguments() is null when the host passed no extras, which makes this line throw.
        webView.loadPage(getArguments().getString("url"));
        return container;
    }

    /**
     * Called on the WebView's JavaScript thread through the bridge, not the main thread, so an
     * override must not touch views directly.
     */
    public String getUserBindRelation() {
        return "";
    }

    /**
     * Called on the main thread through the bridge, so an override may touch views.
     */
    public void openTaobao(String json) {
    }

    public void saveRelationId(String relationId) {
    }

    public String getYPProductData() {
        return "";
    }

    public void shareGoods(String json) {
    }

    public void shareMultiPics(String json) {
    }

    public void callRelationId(String jsFunction) {
    }

    public void closePage() {
    }

    public String getUserSpecialId() {
        return "";
    }

    public void withdraw() {
    }

    public String getUtdid() {
        return "";
    }

    public void openSurveyUrl(String url) {
    }

    public void openSurveyPage(String json) {
    }

    /**
     * Page calls arrive on a background thread: the getters answer there, the actions run on the
     * main thread.
     */
    class JsBridge {
        @JavascriptInterface
        public String getUserBindRelation() {
            // Returned synchronously to the page's script, which waits for this call to finish.
            return WebViewFragment.this.getUserBindRelation();
        }

        @JavascriptInterface
        public void openTaobao(String json) {
            // Posted rather than run here, so the page's call returns before the override runs and
            // its effects are not yet visible when the script continues.
            activity.runOnUiThread(() -> WebViewFragment.this.openTaobao(json));
        }

        @JavascriptInterface
        public void saveRelationId(String relationId) {
            activity.runOnUiThread(() -> WebViewFragment.this.saveRelationId(relationId));
        }

        @JavascriptInterface
        public String getYPProductData() {
            return WebViewFragment.this.getYPProductData();
        }

        @JavascriptInterface
        public void shareGoods(String json) {
            activity.runOnUiThread(() -> WebViewFragment.this.shareGoods(json));
        }

        @JavascriptInterface
        public void shareMultiPics(String json) {
            activity.runOnUiThread(() -> WebViewFragment.this.shareMultiPics(json));
        }

        @JavascriptInterface
        public void callRelationId(String jsFunction) {
            activity.runOnUiThread(() -> WebViewFragment.this.callRelationId(jsFunction));
        }

        @JavascriptInterface
        public void closePage() {
            activity.runOnUiThread(() -> WebViewFragment.this.closePage());
        }

        @JavascriptInterface
        public String getUserSpecialId() {
            return WebViewFragment.this.getUserSpecialId();
        }

        @JavascriptInterface
        public void withdraw() {
            activity.runOnUiThread(() -> WebViewFragment.this.withdraw());
        }

        @JavascriptInterface
        public String getUtdid() {
            return WebViewFragment.this.getUtdid();
        }

        @JavascriptInterface
        public void openSurveyUrl(String url) {
            activity.runOnUiThread(() -> WebViewFragment.this.openSurveyUrl(url));
        }

        @JavascriptInterface
        public void openSurveyPage(String json) {
            activity.runOnUiThread(() -> WebViewFragment.this.openSurveyPage(json));
        }
    }
}
