/*
 * Wraps a WebView with JavaScript and DOM storage enabled, plus its progress bar, all from one
 * inflated layout. The chrome client's progress updates drive the bar. The page-finished hook
 * hides the bar, calls the PageFinishCallback and then asks the page for its scroll height for the
 * capture listener. dispatchTouchEvent sees every touch before the children do, to detect the
 * pull-down reload, and the client keeps scale current for getScale(). Both listeners are plain
 * fields, so only pages that finish after they are set get reported.
 */
package com.fenneLin.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fenneLin.R;

/**
 * In-house web view: an android.webkit.WebView (layout ym_webview_layout) with a thin progress bar,
 * pull-down reload, a page-finished callback and a scroll-height report for screen captures.
 */
public class CommonWebView extends FrameLayout {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * While false the bar stays hidden even during a load.
     */
    private boolean progressVisible = true;
    private boolean refreshEnabled = true;
    private float scale;
    /**
     * Y of the current gesture's ACTION_DOWN, or -1 when the gesture started with the page
     * scrolled down, which rules out a reload for that gesture.
     */
    private float downY = -1;
    private PageFinishCallback pageFinishCallback;
    private OnScreenCaptureListener screenCaptureListener;

    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot true puts the layout's views under this FrameLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.ym_webview_layout, this, true);
        webView = findViewById(R.id.ym_webview);
        progressBar = findViewById(R.id.ym_progress);
        // The scale starts at the screen density and follows the page zoom (onScaleChanged).
        scale = getResources().getDisplayMetrics().density;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                scale = newScale;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(GONE);
                if (pageFinishCallback != null) {
                    pageFinishCallback.onPageFinished(CommonWebView.this, url);
                }
                if (screenCaptureListener != null) {
                    // evaluateJavascript hands back the result as JSON text, e.g. "2400"; times a
                    // getScale() of 2.75 that is 6600 device pixels.
                    view.evaluateJavascript("document.body.scrollHeight", value -> screenCaptureListener.onScrollHeight(value));
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress 100 hides the bar, and while progressVisible is false it never shows.
                progressBar.setVisibility(progressVisible && newProgress < 100 ? VISIBLE : GONE);
            }
        });
    }

    /**
     * A pull of 80 dp or more that starts while the page is scrolled to its top reloads it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = webView.getScrollY() == 0 ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && refreshEnabled && downY >= 0
                && ev.getY() - downY >= 80 * getResources().getDisplayMetrics().density) {
            // Example at density 3: down at y 100 on a page at its top, up at y 350; 250 is at
            // least 240 pixels, so the page reloads.
            webView.reload();
        }
        // The event is always passed on, so the WebView still scrolls and handles taps, reload or
        // not.
        return super.dispatchTouchEvent(ev);
    }

    public void setProgressVisible(boolean visible) {
        progressVisible = visible;
        // Turning it back on shows the bar only from the next progress update.
        if (!visible) {
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * Loads a page, or runs a "javascript:" url in the current one.
     */
    public void loadPage(String url) {
        webView.loadUrl(url);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setWebViewBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    public void setCommonWebViewClient(PageFinishCallback callback) {
        pageFinishCallback = callback;
    }

    public boolean canNavigateBack() {
        return webView.canGoBack();
    }

    public void navigateBack() {
        webView.goBack();
    }

    /**
     * Device pixels per CSS pixel of the page.
     */
    public float getScale() {
        return scale;
    }

    public WebView getInnerWebView() {
        return webView;
    }

    public void setOnScreenCaptureListener(OnScreenCaptureListener listener) {
        screenCaptureListener = listener;
    }

    /**
     * Callers subclass it and override onPageFinished; the default does nothing.
     */
    public static class PageFinishCallback {
        public void onPageFinished(CommonWebView webView, String url) {
        }
    }

    /**
     * Gets the page's scroll height (CSS pixels, as text) each time a page finishes loading.
     */
    public interface OnScreenCaptureListener {
        void onScrollHeight(String scrollHeight);
    }
}
