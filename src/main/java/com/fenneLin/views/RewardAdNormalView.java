/*
 * Builds, in code, a full-screen reward-ad view: a 54dp coloured bar on top holding a centred
 * title, a bordered ad label at the left and a round countdown badge at the right, with a
 * CommonWebView filling the space below. showAd stores the listener and the second count and loads
 * the page. The first onPageFinished starts countdownTask, which ticks once a second, and reports
 * onShow. When the count runs out, the task swaps the badge for a close icon and reports
 * onCountdownEnd, and a tap on that icon reports onClose. The back key walks the web history but
 * is always consumed, so it never dismisses the view.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.fenneLin.R;
import com.fenneLin.utils.AppUtils;

public class RewardAdNormalView extends RelativeLayout implements View.OnClickListener
{
    /**
     * Set by showAd and may be null; every callback site checks it before calling.
     */
    private RewardAdListener listener;
    private CommonWebView webView;

    private TextView titleText;
    private TextView countdownText;
    private ImageView closeView;

    /**
     * Seconds left on the badge; countdownTask lowers it by one per tick, and a tick that finds it
     * at 0 or below ends the countdown.
     */
    private int remainSeconds;

    /**
     * Set on the first finished page so that later loads or redirects in the same web view do not
     * post a second countdownTask, which would make the badge tick twice per second.
     */
    private boolean countdownStarted = false;

    public RewardAdNormalView(Context context)
    {
        this(context, null);
    }

    public RewardAdNormalView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RewardAdNormalView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        buildLayout(context);
    }

    private void buildLayout(Context context)
    {
        RelativeLayout top = new RelativeLayout(context);
        // The bar needs an id so the web view can be laid out with RelativeLayout.BELOW against
        // it.
        int topId = ViewCompat.generateViewId();
        top.setId(topId);
        top.setBackgroundColor(0xFFDE5026);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(54.0F)));

        titleText = new TextView(context);
        titleText.setTextColor(0xffffffff);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_IN_PARENT);
        top.addView(titleText, textParams);

        TextView adText = new TextView(context);
        adText.setTextColor(0xffffffff);
        adText.setText("广告");
        adText.setGravity(Gravity.CENTER);
        adText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        GradientDrawable adTextDrawable = new GradientDrawable();
        adTextDrawable.setShape(GradientDrawable.RECTANGLE);
        adTextDrawable.setStroke(AppUtils.dpToPx(1.0F), 0xffffffff);
        // setBackground exists only from API 16; older platforms fall back to the deprecated
        // setBackgroundDrawable, which does the same job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            adText.setBackground(adTextDrawable);
        }
        else
        {
            adText.setBackgroundDrawable(adTextDrawable);
        }
        RelativeLayout.LayoutParams adTextParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(34.0F), AppUtils.dpToPx(15.0F));
        adTextParams.addRule(ALIGN_PARENT_LEFT);
        adTextParams.addRule(CENTER_VERTICAL);
        adTextParams.leftMargin = AppUtils.dpToPx(15.0F);
        top.addView(adText, adTextParams);

        countdownText = new TextView(context);
        countdownText.setTextColor(0xffffffff);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        countdownText.setGravity(Gravity.CENTER);
        GradientDrawable countdownTextDrawable = new GradientDrawable();
        countdownTextDrawable.setShape(GradientDrawable.OVAL);
        countdownTextDrawable.setStroke(AppUtils.dpToPx(1.0F), 0xffffffff);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            countdownText.setBackground(countdownTextDrawable);
        }
        else
        {
            countdownText.setBackgroundDrawable(countdownTextDrawable);
        }
        // The badge and the close icon share size, alignment and margin, so when their visibility
        // swaps, the close icon appears exactly where the badge was.
        RelativeLayout.LayoutParams countdownTextParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(24.0F), AppUtils.dpToPx(24.0F));
        countdownTextParams.addRule(ALIGN_PARENT_RIGHT);
        countdownTextParams.addRule(CENTER_VERTICAL);
        countdownTextParams.rightMargin = AppUtils.dpToPx(15.0F);
        top.addView(countdownText, countdownTextParams);

        closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.ym_close);
        closeView.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(24.0F), AppUtils.dpToPx(24.0F));
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.addRule(CENTER_VERTICAL);
        closeParams.rightMargin = AppUtils.dpToPx(15.0F);
        top.addView(closeView, closeParams);
        closeView.setOnClickListener(this);
        // Hidden until the countdown ends; this icon is the only path in this view to onClose.
        closeView.setVisibility(GONE);

        // web
        webView = new CommonWebView(context);
        webView.setProgressVisible(false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, topId);
        addView(webView, params);

        webView.setCommonWebViewClient(new CommonWebView.PageFinishCallback()
        {
            @Override
            public void onPageFinished(CommonWebView webView, String url)
            {
                super.onPageFinished(webView, url);

                // start the countdown only on the first loaded page
                if (!countdownStarted)
                {
                    countdownStarted = true;

                    // The first tick comes one second after the page finishes; countdownTask
                    // reposts itself after that.
                    postDelayed(countdownTask, 1000);

                    if (listener != null)
                    {
                        listener.onShow();
                    }
                }
            }
        });
    }

    /**
     * Sets state and starts the load but not the countdown, which waits for the first finished
     * page. For example, showAd(url, 15, l) puts "15" on the badge and 15 into the title format.
     */
    public void showAd(String url, int countdown, RewardAdListener l)
    {
        listener = l;
        remainSeconds = countdown;

        webView.loadPage(url);

        titleText.setText(String.format("互动浏览%d秒获得奖励", countdown));
        countdownText.setText(remainSeconds + "");
    }

    private Runnable countdownTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Trace with countdown 3: ticks at 1, 2 and 3 seconds after load show 2, 1 and 0, and
            // the tick at 4 seconds lands here. The end therefore fires about countdown + 1
            // seconds after the page finished, and no further tick is posted.
            if (remainSeconds <= 0)
            {
                countdownText.setVisibility(GONE);
                closeView.setVisibility(VISIBLE);
                titleText.setText("恭喜获得奖励");

                if (listener != null)
                {
                    listener.onCountdownEnd();
                }
            }
            else
            {
                remainSeconds -= 1;

                countdownText.setText(remainSeconds + "");

                postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        // Only the close icon has this view as its click listener; the check keeps any other
        // registration from reporting onClose.
        if (v == closeView)
        {
            if (listener != null)
            {
                listener.onClose();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed whether or not there is history, so with no history the key does
        // nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (webView.canNavigateBack())
            {
                webView.navigateBack();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public interface RewardAdListener
    {
        void onShow();
        void onCountdownEnd();
        void onClose();
    }
}
