/*
 * Every constructor path ends in one that registers this view itself as the page's JavaScript
 * object under JS_INTERFACE_NAME, so a page loaded afterwards can call the subclass's methods.
 * runOnUiThread moves page calls onto the main thread, and one static main-thread handler serves
 * all instances.
 */
package com.fenneLin.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

/**
 * CommonWebView whose page can call the methods below as window.YmBridge.*; a subclass implements
 * them and marks each with @JavascriptInterface.
 */
public abstract class YmWebView extends CommonWebView {
    public static final String JS_INTERFACE_NAME = "YmBridge";

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    public YmWebView(Context context) {
        this(context, null);
    }

    public YmWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YmWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered after the parent has set up the WebView; WebView makes the object visible to
        // pages loaded after this call, not to one already showing.
        getInnerWebView().addJavascriptInterface(this, JS_INTERFACE_NAME);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YmWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getInnerWebView().addJavascriptInterface(this, JS_INTERFACE_NAME);
    }

    /**
     * Page calls arrive on a background thread; this runs the action on the main thread.
     */
    public void runOnUiThread(Runnable action) {
        // On the main thread the action runs at once, before this returns; from any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            uiHandler.post(action);
        }
    }

    /**
     * Each String these methods return goes back to the calling script as its result.
     */
    public abstract void dealPics(String jsonPics);

    public abstract String getTopSafeAreaInset();

    public abstract String getUserSpecialId();

    public abstract String getUserBindRelation();

    public abstract String getYPProductData();

    public abstract String getUtdid();

    public abstract void shareGoodsDetails(String jsonGoodsDetails);

    public abstract void openCouponPage(String jsonGoodsDetails);

    public abstract void aSetUserBindRelation(String relationId);

    public abstract void setStatusBarMode(int mode);

    public abstract void gotoTab(String index);

    public abstract void openItemDetailWithParams(String param);

    public abstract void userToLoginAndAuthorized(String jsMethodName);

    public abstract void clickToPushSetting();

    public abstract void openURLWithNewWindow(String landingPageUrl);
}
