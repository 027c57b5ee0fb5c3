/*
 * Makes the user accept the privacy policy and user agreement before starting an Alipay
 * authorization. Once the box is ticked, go fetches an authorization URI from GuessApi and opens
 * it as an intent. The screen then waits for an OperationResult posted on EventDispatcher, such as
 * the one AliSchemeActivity posts, and finishes with a result intent. It listens on the dispatcher
 * from onCreate to onDestroy, and both policy links open in SurveyWebView.
 */
package com.zenbelix.guess.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.utils.Subscribe;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.OperationResult;

public class AliZfbAuthActivity extends BaseActivity {

    @BindView(R.id.chick_aliauth_go_tv)
    TextView chick_aliauth_go_tv;
    @BindView(R.id.chick_privacy_iv)
    ImageView chick_privacy_iv;
    @BindView(R.id.chick_privacy_tip_tv)
    TextView chick_privacy_tip_tv;

    /**
     * Starts unchecked on every creation, and only checkPrivacy flips it. The icon must be updated
     * along with it.
     */
    private boolean privacyChecked = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance closes at once instead of rebuilding. It never binds views or
        // registers for results.
        if(savedInstanceState!=null){
            finish();
            return;
        }
        setContentView(2131427366);
        ButterKnife.bind(this);
        setupPrivacyText();
        // Without this registration aliAuthResult is never called, and the screen stays open after
        // authorization.
        EventDispatcher.getInstance().register(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        try{
            overridePendingTransition(2130771980, 2130771981);
        }catch (Throwable ignore){}
    }


    private void setupPrivacyText()
    {
        // Shows the icon for the current unchecked state. checkPrivacy uses the same choice, so
        // the two must stay in step.
        chick_privacy_iv.setImageResource(privacyChecked?2131165453:2131165481);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("登录即代表同意");

        // Span bounds are read from the builder length before and after each append, so they
        // follow the wording. Here the first phrase has 7 characters, so the privacy link covers 7
        // to 13 and the agreement link covers 14 to 20.
        int start = builder.length();
        builder.append("《隐私政策》");
        int end = builder.length();

        builder.append("与");

        int agreementStart = builder.length();
        builder.append("《用户协议》");
        int agreementEnd = builder.length();

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    // The base URL comes from AppConfig under "signin_url", with a fallback
                    // default; the product value is fixed.
                    String url = String.format("%s/account/protocol/privacy?product=%s&showBarHeader=0", AppConfig.getConfig("signin_url", "http://sso.signin.example"), "9166");
                    Intent intent = new Intent(AliZfbAuthActivity.this, SurveyWebView.class);
                    intent.putExtra("url", url);
                    intent.putExtra("back", true);
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        builder.setSpan(privacySpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    String url = String.format("%s/account/protocol/user?product=%s&showBarHeader=0", AppConfig.getConfig("signin_url", "http://sso.signin.example"), "9166");
                    Intent intent = new Intent(AliZfbAuthActivity.this, SurveyWebView.class);
                    intent.putExtra("url", url);
                    intent.putExtra("back", true);
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        builder.setSpan(agreementSpan, agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colour spans cover the same ranges as the clickable spans, so only the two titles are
        // highlighted (0xffff392e is an opaque ARGB value).
        builder.setSpan(new ForegroundColorSpan(0xffff392e), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xffff392e), agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        chick_privacy_tip_tv.setText(builder);
        // Without LinkMovementMethod the ClickableSpans would show but never receive taps.
        chick_privacy_tip_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Runs for each OperationResult posted while the screen is registered, and ends the screen
     * with that outcome.
     */
    @Subscribe
    public void aliAuthResult(OperationResult result)
    {
        finishWithResult(result.isSuccess(), result.getMessage());
    }

    @OnClick(R.id.chick_privacy_check)
    public void checkPrivacy()
    {
        privacyChecked = !privacyChecked;
        chick_privacy_iv.setImageResource(privacyChecked?2131165453:2131165481);
    }

    @OnClick(R.id.chick_aliauth_go_tv)
    public void go()
    {
        // No request is made until the box is ticked.
        if(!privacyChecked){
            Toast.makeText(this,"~请确认《隐私政策》与《用户协议》~",Toast.LENGTH_SHORT).show();
            return;
        }

        GuessApi.getAliAuthUrl(new GuessApi.ApiCallback()
        {
            @Override
            public void onFailure(String errMsg) {
                // On failure the screen stays open, so the user can try again.
                Toast.makeText(AliZfbAuthActivity.this, "~获取授权连接失败~", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object s) {
                // The success value is used as the URI string.
                String uri = (String) s;
                openAlipayUri(uri);
            }
        });
    }

    private void openAlipayUri(String uri)
    {
        try{
            // Accepts both intent: and android-app: URIs. A malformed URI, or one with no app to
            // handle it, throws and lands in the catch.
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME);
            startActivity(intent);
        }catch (Throwable t){
            // Any failure to open is reported to the caller as Alipay missing or too old.
            finishWithResult(false, "~未安装支付宝或版本太旧~");
        }
    }

    private void finishWithResult(boolean isSuccess, String msg)
    {
        Intent intent = new Intent();
        // Echoes the caller's "operation" code (0 if absent) so the caller can tell which request
        // this answers. The code is RESULT_OK even on failure; the "result" extra carries success.
        intent.putExtra("operation", getIntent().getIntExtra("operation", 0));
        intent.putExtra("result", isSuccess);
        intent.putExtra("msg", msg);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
