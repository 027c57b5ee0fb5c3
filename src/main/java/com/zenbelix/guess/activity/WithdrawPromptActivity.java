/*
 * Bottom-slide prompt with a rotating light graphic and go and close buttons. Each creation or new
 * intent restarts the animation and sends a lottery draw tip request whose response is not handled
 * here. Go finishes with RESULT_OK and close finishes without a result; touching outside and the
 * back key do nothing, and a restored instance closes at once.
 */
package com.zenbelix.guess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GuessApi;

public class WithdrawPromptActivity extends BaseActivity {
    @BindView(R.id.prompt_ll)
    LinearLayout prompt_ll;
    @BindView(R.id.prompt_title_tv)
    ImageView prompt_title_tv;
    @BindView(R.id.prompt_tv)
    TextView prompt_tv;
    @BindView(R.id.prompt_go_tv)
    TextView prompt_go_tv;
    @BindView(R.id.prompt_light_iv)
    ImageView prompt_light_iv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState!=null)
        {
            finish();
            return;
        }
        setContentView(R.layout.activity_withdraw_prompt);
        ButterKnife.bind(this);
        setFinishOnTouchOutside(false);
        startPromptAnimation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startPromptAnimation();
    }

    private void finishWithResult(boolean goToResult) {
        if (goToResult) {
            // No extras are attached, so only the result code tells the caller that go was
            // pressed.
            setResult(RESULT_OK);
        }
        finish();
    }

    private void startPromptAnimation(){
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_repeat);
        anim.setInterpolator(new LinearInterpolator());
        prompt_light_iv.startAnimation(anim);
        requestDrawTip();
    }

    private void requestDrawTip(){
        // With a null callback, the request is sent and its response is not used here.
        GuessApi.getLotteryDrawTip(null);
    }

    @OnClick(R.id.prompt_go_tv)
    public void go(){
        finishWithResult(true);
    }

    @OnClick(R.id.prompt_close_iv)
    public void close(){
        finishWithResult(false);
    }

    @Override
    public void finish() {
        // Applies the slide transition on every finish and swallows any error from it.
        super.finish();
        try {
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        } catch (Throwable e) {

        }
    }
    @Override
    public void onBackPressed() {
        // 用户只能通过点击按钮来结束所依赖的Activity，系统返回键不起作用
    }
}
