/*
 * Reuses the game-over prompt's layout with lottery texts and a spinning light image. Go sets
 * RESULT_OK and close leaves the default RESULT_CANCELED. Both go through the overridden finish()
 * for the dialog animation, and neither outside touches nor Back close it.
 */
package com.zenbelix.guess.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbelix.guess.R;

/**
 * Prompt shown when a withdraw lottery draw is available (request 107). Go returns RESULT_OK, and
 * the caller then opens the luck-draw page; close returns nothing.
 */
public class LotteryPromptActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance closes instead of restoring the prompt.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_guess_prompt);
        setFinishOnTouchOutside(false);

        ((TextView) findViewById(R.id.prompt_title_tv)).setText("恭喜获得提现抽奖机会");
        ((TextView) findViewById(R.id.prompt_tv)).setText("抽奖赢现金红包");
        ((TextView) findViewById(R.id.prompt_go_tv)).setText("去抽奖");
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_repeat);
        // A linear interpolator keeps the repeating rotation at one even speed instead of easing
        // at each turn.
        anim.setInterpolator(new LinearInterpolator());
        // The animation runs until the activity goes away; nothing here stops it.
        findViewById(R.id.prompt_light_iv).startAnimation(anim);

        findViewById(R.id.prompt_go_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.prompt_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // Must follow super.finish() to replace this close's transition; a failure is ignored
            // so the activity still closes.
            overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onBackPressed() {
        // 只能通过按钮关闭
    }
}
