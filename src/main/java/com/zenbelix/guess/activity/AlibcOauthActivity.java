/*
 * Opens the URL from the intent through the Alibaba Baichuan trade SDK inside the screen's
 * embedded web view, logging each navigation. When a navigated URL contains "authorize/result"
 * with code "0", it keeps relationId and specialId from the query. Every close through finish
 * hands those two values, null if no success was seen, to AlibcUtil.onLoginResult. The left button
 * steps back through web history before closing, and the right button closes at once.
 */
package com.zenbelix.guess.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.fenneLin.utils.AppUtils;
import com.fenneLin.utils.LogUtils;
import com.zenbelix.guess.R;
import com.zenbelix.guess.utils.AlibcUtil;
import com.zenbelix.guess.view.YPWebView;

import java.util.HashMap;
import java.util.Map;

public class AlibcOauthActivity extends BaseActivity {

    @BindView(R.id.left_btn)
    ImageView left_btn;

    @BindView(R.id.title_tv)
    TextView title_tv;

    @BindView(R.id.right_btn)
    ImageView right_btn;

    @BindView(R.id.webview)
    YPWebView webview;

    /**
     * Both stay null until a successful result URL is seen, and a later success overwrites them.
     */
    private String relationId;
    private String specialId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427367);
        ButterKnife.bind(this);
        setupPage();
    }

    private void setupPage()
    {
        // Both title bar icons are tinted black against the white status bar set next.
        left_btn.setImageDrawable(AppUtils.tintDrawable(getResources().getDrawable(2131166252), Color.BLACK));
        right_btn.setImageDrawable(AppUtils.tintDrawable(getResources().getDrawable(2131166253), Color.BLACK));

        com.fenneLin.utils.StatusBarUtil.setColor(this, Color.WHITE, 0);

        // The SDK drives the inner WebView of YPWebView, so navigation callbacks arrive through
        // the client passed below.
        openAlibcPage(getIntent().getStringExtra("url"), webview.getInnerWebView());

    }

    private void openAlibcPage(String url, WebView webView)
    {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType("taobao");
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

        //淘客参数
        String subPid = "";
        AlibcTaokeParams taokeParams = new AlibcTaokeParams(subPid,"","");

        Map<String, String> trackParams = new HashMap<>();
        AlibcTrade.openByUrl(AlibcOauthActivity.this, "", url, webView, new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.log("AlibcOauthActivity", "onPageFinished="+url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.log("AlibcOauthActivity", "onPageStarted="+url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                LogUtils.log("AlibcOauthActivity", "shouldOverrideUrlLoading="+url);

                // This is a substring test on the whole URL, so the marker may appear in any part
                // of it.
                if(url.contains("authorize/result"))
                {
                    Uri uri = Uri.parse(url);
                    String encodedQuery = uri.getEncodedQuery();
                    // For the query "code=0&relationId=r1&specialId=s1", the ids become r1 and s1.
                    // Any other code leaves the earlier values as they were.
                    Bundle params = AppUtils.parseQuery(encodedQuery);

                    String code = params.getString("code");
                    // A missing code is null here, and "0".equalsIgnoreCase(null) is false, so the
                    // ids are not touched.
                    if("0".equalsIgnoreCase(code))
                    {
                        relationId = params.getString("relationId");
                        specialId = params.getString("specialId");
                        LogUtils.log("AlibcOauthActivity","relationId="+relationId+"; specialId="+specialId);
                    }
                }
                // Always defers to the default handling, so reading the URL never changes where
                // the page goes.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }, new WebChromeClient(), showParams, taokeParams, trackParams, new AlibcTradeCallback() {
            // The trade callbacks only log; the ids come solely from the URL check.
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                LogUtils.log("AlibcOauthActivity", "openByUrl trade success");
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.log("AlibcOauthActivity", "openByUrl trade fail, code="+code+"; msg="+msg);
            }
        });
    }

    @OnClick(R.id.left_btn)
    public void back()
    {
        // Walks back through the web history first and closes only from the first page.
        if(webview.canNavigateBack()){
            webview.navigateBack();
        }else{
            finish();
        }
    }

    @OnClick(R.id.right_btn)
    public void close()
    {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close path after super.finish, including back and close. The ids passed
        // may be null.
        AlibcUtil.onLoginResult(relationId, specialId);
    }
}
