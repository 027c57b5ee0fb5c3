// Stand-in for the Alibaba Baichuan trade SDK's AlibcTrade (not served by any registry): opens the url in the given WebView, or in a browser when there is none; a taoke pid goes along as the url's "pid" parameter.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {
    public static int openByUrl(Activity activity, String identity, String url, WebView webView, WebViewClient webViewClient,
                                WebChromeClient webChromeClient, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                Map<String, String> trackParams, AlibcTradeCallback callback) {
        try {
            if (taokeParams != null && taokeParams.pid != null && !taokeParams.pid.isEmpty()) {
                url = Uri.parse(url).buildUpon().appendQueryParameter("pid", taokeParams.pid).toString();
            }
            if (webView != null) {
                webView.setWebViewClient(webViewClient);
                webView.setWebChromeClient(webChromeClient);
                webView.loadUrl(url);
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return 0;
        } catch (Throwable e) {
            callback.onFailure(-1, String.valueOf(e));
            return -1;
        }
    }
}
