/*
 * Shows a privacy consent dialog whose message contains two tappable titles. Each title opens
 * SurveyWebView at a URL built from the "signin_url" config value. The left button broadcasts
 * PrivacyAgreeEvent, stores "hc_privacy_agree" as true and closes the screen. The right button
 * closes every tracked activity. Back presses and outside touches are ignored.
 */
package com.zenbelix.guess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.utils.PrivacyAgreeEvent;
import com.zenbelix.guess.utils.ActivityTracker;

public class PrivacyActivity extends BaseActivity {
    @BindView(2131231496)
    TextView leftBtn;
    @BindView(2131231620)
    TextView rightBtn;
    @BindView(2131231533)
    TextView msgTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427548);
        ButterKnife.bind(this);
        setupAgreementText();
        setFinishOnTouchOutside(false);
    }

    private void setupAgreementText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("1、我们会遵循隐私政策收集、使用信息，但不会仅因同意本隐私政策而采用强制捆绑的方式收集信息\n" +
                "2、为了识别您的设备账号、方便注册认证，我们会申请获取您的手机号码、IMEI权限；为了缓存文件、节省流量消耗，我们会申请存储权限；为了向您展现精准视频广告内容，我们可能会申请位置权限\n" +
                "3、您可查看完整版");
        // Span bounds come from the builder's length before and after each append, so they stay
        // correct if the text above changes. Example: with a preceding length n, the 6-character
        // privacy title spans [n, n+6), the 1-character joiner follows, and the user agreement
        // title spans [n+7, n+13).
        int start = ssb.length();
        ssb.append("《隐私政策》");
        int end = ssb.length();
        ssb.append("与");
        int agreementStart = ssb.length();
        ssb.append("《用户协议》");
        int agreementEnd = ssb.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                try {
                    // The URL uses the "signin_url" config value, or the shown default when it is
                    // absent, and a fixed product value. Any throwable is printed, so a failed tap
                    // does not end the activity.
                    String url = String.format("%s/account/protocol/privacy?product=%s&showBarHeader=0", AppConfig.getConfig("signin_url", "http://sso.example"), "PRODUCT_ID");
                    Intent intent = new Intent(PrivacyActivity.this, SurveyWebView.class);
                    intent.putExtra("url", url);
                    intent.putExtra("back", true);
                    startActivity(intent);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text appended at either edge out of the link.
        ssb.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                try {
                    String url = String.format("%s/account/protocol/user?product=%s&showBarHeader=0", AppConfig.getConfig("signin_url", "http://sso.example"), "PRODUCT_ID");
                    Intent intent = new Intent(PrivacyActivity.this, SurveyWebView.class);
                    intent.putExtra("url", url);
                    intent.putExtra("back", true);
                    startActivity(intent);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };
        ssb.setSpan(clickableSpan, agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        msgTv.setText(ssb);
        // Without LinkMovementMethod the spans are drawn, but taps never reach their onClick.
        msgTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick({2131231496, 2131231620})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case 2131231496: {
                EventDispatcher.getInstance().post(new PrivacyAgreeEvent());
                // This is the only place here that writes the agreement flag.
                AppConfig.putBoolean("hc_privacy_agree", true);
                finish();
                break;
            }
            case 2131231620: {
                ActivityTracker.getInstance().finishAll();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The empty body swallows every back press.
     */
    @Override
    public void onBackPressed() {}

    @Override
    public void finish() {
        super.finish();
        try {
            overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {
        }
    }
}
