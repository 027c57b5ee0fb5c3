/*
 * Extends YmWebView with methods that a page can call from JavaScript. Through them the page reads
 * account and device data and triggers native actions: sharing, login with relation binding,
 * opening pages in a SurveyWebView activity and switching tabs. Methods that touch views or start
 * activities mostly hand their work to runOnUiThread, because WebView calls bridge methods off the
 * main thread. Many of them cast the parent view's context to Activity, so this view must sit in a
 * parent whose context is an Activity. Status bar requests go to an optional YPWebViewListener.
 */
package com.zenbelix.guess.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.AppUtils;
import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.utils.GotoTabEvent;
import com.fenneLin.utils.PushSettingUtil;
import com.fenneLin.views.YmWebView;
import com.zenbelix.guess.utils.AlibcUtil;
import com.zenbelix.guess.utils.GoodsShare;
import com.ut.device.UTDevice;

import org.json.JSONObject;

public class YPWebView extends YmWebView {
    /**
     * Optional receiver for setStatusBarMode; it may be null and is read on the UI thread when the
     * page calls.
     */
    private YPWebViewListener listener;

    public YPWebView(@NonNull Context context) {
        super(context);
    }

    public YPWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YPWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YPWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    @JavascriptInterface
    public void dealPics(final String jsonPics) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parent must be a View; its context, not the WebView's own, is what the share
                // helper receives.
                GoodsShare.shareMultiPics(((View) YPWebView.this.getParent()).getContext(), jsonPics);
            }
        });
    }

    @Override
    @JavascriptInterface
    public String getTopSafeAreaInset() {
        int inset = 0;
        // Only versions above KITKAT report a status bar height; older ones return 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                inset = AppUtils.getStatusBarHeight(getContext());
            } catch (Throwable ignored) {
                // If reading the status bar height throws, 20dp is used instead.
                inset = AppUtils.dpToPx(20.0F);
            }
        }

        // Converts pixels to page units by dividing by the zoom scale; an int over a float gives a
        // float string, e.g. 72 px at scale 3 returns "24.0", and 0 returns "0.0".
        return String.valueOf(inset / getScale());
    }

    @Override
    @JavascriptInterface
    public String getUserSpecialId() {
        return AlibcUtil.getSpecialId();
    }

    @Override
    @JavascriptInterface
    public String getUserBindRelation() {
        return AlibcUtil.getRelationId();
    }

    @Override
    @JavascriptInterface
    public String getYPProductData() {
        // Reads the stored yp_product_config value, with "" passed as the fallback.
        return AppConfig.getConfig("yp_product_config", "");
    }

    @Override
    @JavascriptInterface
    public String getUtdid() {
        return UTDevice.getUtdid(getContext());
    }

    @Override
    @JavascriptInterface
    public void shareGoodsDetails(final String jsonGoodsDetails) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoodsShare.shareGoods(((View) YPWebView.this.getParent()).getContext(), YPWebView.this, jsonGoodsDetails);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void openCouponPage(final String jsonGoodsDetails) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Login and binding run first; onResult opens the page through openTaobaoPage with
                // isSuccess passed along, while onFailure opens nothing.
                AlibcUtil.loginAndBindRelation((Activity) ((View) YPWebView.this.getParent()).getContext(), new AlibcUtil.RelationCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        AlibcUtil.openTaobaoPage((Activity) ((View) YPWebView.this.getParent()).getContext(), jsonGoodsDetails, isSuccess);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
    }

    @Override
    @JavascriptInterface
    public void aSetUserBindRelation(final String relationId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stores the relation ID sent by the page, with null as the second argument.
                AlibcUtil.saveRelationId(relationId, null);
            }
        });
    }

    public void setOnYPWebViewListener(YPWebViewListener listener) {
        this.listener = listener;
    }

    @Override
    @JavascriptInterface
    public void setStatusBarMode(final int mode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls from the page are dropped when no listener has been set.
                if (null != listener) {
                    listener.setStatusBarMode(mode);
                }
            }
        });
    }

    public interface YPWebViewListener {
        void setStatusBarMode(int mode);
    }

    @Override
    @JavascriptInterface
    public void gotoTab(String index) {
        // Posted from the calling thread without switching to the UI thread; the index string is
        // passed along unparsed.
        EventDispatcher.getInstance().post(new GotoTabEvent(index));
    }

    @Override
    @JavascriptInterface
    public void openItemDetailWithParams(final String param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Malformed JSON or a parent context that is not an Activity throws, and the
                    // catch below logs it so it doesn't escape; missing keys give "" from
                    // optString.
                    JSONObject json = new JSONObject(param);
                    String type = json.optString("type");
                    String url = json.optString("url");
                    Activity activity = (Activity) ((View) getParent()).getContext();
                    // Opens the URL in a new SurveyWebView activity hosting YPWebviewFragment,
                    // with the back and fullscreen extras set.
                    Intent intent = new Intent(activity, SurveyWebView.class);
                    intent.putExtra("url", url);
                    intent.putExtra("back", true);
                    intent.putExtra("fullscreen", true);
                    intent.putExtra("fragment_class", "com.zenbelix.guess.fragment.YPWebviewFragment");
                    activity.startActivity(intent);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void userToLoginAndAuthorized(final String jsMethodName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlibcUtil.loginAndBindRelation((Activity) ((View) getParent()).getContext(), new AlibcUtil.RelationCallback() {

                    @Override
                    public void onResult(boolean isSuccess) {
                        try {
                            // Builds the callback call: for jsMethodName "onAuth" and relation ID
                            // 123, the page receives javascript:onAuth({"relationId":123}).
                            String param = "{\"relationId\":" + AlibcUtil.getRelationId() + "}";
                            YPWebView.this.loadPage(String.format("javascript:%s(%s)", jsMethodName, param));
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        try {
                            // On failure the same callback is still invoked, with relationId 0, so
                            // the page always gets an answer.
                            String param = "{\"relationId\":" + 0 + "}";
                            YPWebView.this.loadPage(String.format("javascript:%s(%s)", jsMethodName, param));
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    @JavascriptInterface
    public void clickToPushSetting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parent view's context is the one used to open the push settings screen.
                Context context = ((View) getParent()).getContext();
                PushSettingUtil.open(context);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void openURLWithNewWindow(String landingPageUrl) {
        // Runs on the calling thread without runOnUiThread, and unlike openItemDetailWithParams it
        // sets no fullscreen extra.
        try {
            Activity activity = (Activity) ((View) getParent()).getContext();
            Intent intent = new Intent(activity, SurveyWebView.class);
            intent.putExtra("url", landingPageUrl);
            intent.putExtra("back", true);
            intent.putExtra("fragment_class", "com.zenbelix.guess.fragment.YPWebviewFragment");
            activity.startActivity(intent);
        } catch (Throwable t) {
            // Any failure, including a parent context that is not an Activity, is only logged.
            t.printStackTrace();
        }
    }
}
