/*
 * Fills in the web view screen's hooks. They read and save the account relation id through
 * AlibcUtil, open product pages, share goods, close the page, post a withdraw event and open
 * survey screens. Actions that need a relation id go through AlibcUtil.loginAndBindRelation, and
 * its callback decides what happens next: openTaobao may open a product page, and callRelationId
 * always answers the page. onCreateView can also put a dimmed, blurred backdrop behind the page
 * when the fragment's arguments ask for it.
 */
package com.zenbelix.guess.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.activityComm.WebViewFragment;
import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.utils.PageUtils;
import com.zenbelix.guess.activity.MainActivity;
import com.zenbelix.guess.api.LotteryWithdrawEvent;
import com.zenbelix.guess.utils.AlibcUtil;
import com.zenbelix.guess.utils.GoodsShare;
import com.ut.device.UTDevice;

import org.json.JSONObject;

public class YPWebviewFragment extends WebViewFragment {
    @Override
    public String getUserBindRelation() {
        return AlibcUtil.getRelationId();
    }

    @Override
    public void openTaobao(String str) {
        // If a relation id is already cached, the callback gets newlyBound false and the page
        // always opens. After a fresh bind it opens only when the goods JSON sets openType to
        // auto. A failed login opens nothing.
        AlibcUtil.loginAndBindRelation(activity, new AlibcUtil.RelationCallback() {
            @Override
            public void onResult(boolean newlyBound) {
                AlibcUtil.openTaobaoPage(activity, str, newlyBound);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void saveRelationId(String relationId) {
        // No special id is passed, so only the relation id can change, and AlibcUtil ignores the
        // call until its SDK has initialized.
        AlibcUtil.saveRelationId(relationId, null);
    }

    @Override
    public String getYPProductData() {
        return AppConfig.getConfig("yp_product_config", "");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = super.onCreateView(layoutInflater, viewGroup, bundle);
        Bundle args = getArguments();
        // getArguments is read without a null check, so this fragment must be created with a
        // Bundle; the backdrop is built only when guessBg is true.
        if (args.getBoolean("guessBg", false)) {
            // The web view is made transparent so the mask and the blurred image behind it show
            // through.
            webView.setWebViewBackgroundColor(Color.TRANSPARENT);

            View mark = new View(activity);
            // ARGB black at alpha 0xC0 (192 of 255), which darkens the blurred image under it.
            mark.setBackgroundColor(0xC0000000);
            // Index 0 makes the mask the first child drawn, so it sits behind the container's
            // other children.
            container.addView(mark, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            Bitmap blurred = MainActivity.getInstance().loadBlurredBackground(true);
            // If there is no bitmap, only the dark mask stays, so the page still gets a dimmed
            // backdrop.
            if (blurred != null) {
                // setBackground exists from API 16; older devices fall back to the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    container.setBackground(new BitmapDrawable(getResources(), blurred));
                } else {
                    container.setBackgroundDrawable(new BitmapDrawable(getResources(), blurred));
                }
            }
        }

        return v;
    }

    @Override
    public void shareGoods(String str) {
        GoodsShare.shareGoods(activity, webView, str);
    }

    @Override
    public void shareMultiPics(String str) {
        GoodsShare.shareMultiPics(activity, str);
    }

    @Override
    public void callRelationId(final String str) {
        AlibcUtil.loginAndBindRelation(activity, new AlibcUtil.RelationCallback() {
            @Override
            public void onResult(boolean newlyBound) {
                try {
                    // str names the page's JavaScript callback, which receives a JSON object. For
                    // str "onRel" and relation id 123, this loads
                    // javascript:onRel({"relationId":123}).
                    webView.loadPage(String.format("javascript:%s(%s)", str, "{\"relationId\":" + AlibcUtil.getRelationId() + "}"));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                try {
                    // On failure the page's callback still runs, with relation id 0, so the page
                    // is answered on both paths.
                    webView.loadPage(String.format("javascript:%s(%s)", str, "{\"relationId\":0}"));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    @Override
    public void closePage() {
        PageUtils.finish(activity);
    }

    @Override
    public String getUserSpecialId() {
        return AlibcUtil.getSpecialId();
    }

    @Override
    public void withdraw() {
        // Only posts the event; the withdrawal is left to whatever subscribes to
        // LotteryWithdrawEvent on the dispatcher.
        EventDispatcher.getInstance().post(new LotteryWithdrawEvent());
    }

    @Override
    public String getUtdid() {
        return UTDevice.getUtdid(activity.getApplicationContext());
    }

    @Override
    public void openSurveyUrl(String str) {
        try {
            Intent intent = new Intent(activity, SurveyWebView.class);
            intent.putExtra("url", str);
            intent.putExtra("back", true);
            // The class name goes under fragment_class, next to the url and back flag, for
            // SurveyWebView to read.
            intent.putExtra("fragment_class", YPWebviewFragment.class.getName());
            activity.startActivity(intent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void openSurveyPage(String str) {
        try {
            // str must be a JSON object and only its url field is used. A parse error is caught
            // and printed, and then nothing opens.
            JSONObject json = new JSONObject(str);
            json.optString("type");
            String url = json.optString("url");
            Intent intent = new Intent(activity, SurveyWebView.class);
            intent.putExtra("url", url);
            intent.putExtra("back", true);
            // Unlike openSurveyUrl, this path also asks for fullscreen.
            intent.putExtra("fullscreen", true);
            intent.putExtra("fragment_class", YPWebviewFragment.class.getName());
            activity.startActivity(intent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
