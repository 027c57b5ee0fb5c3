/*
 * Prompt screen on the shared prompt layout. It sets its own texts, then go sets RESULT_OK while
 * close leaves the default RESULT_CANCELED. Both leave through the overridden finish(), which adds
 * the dialog animation, and Back and outside touches do nothing.
 */
package com.zenbelix.guess.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbelix.guess.R;

/**
 * Prompt shown when no guesses are left (request 109). Both buttons close it; the caller then opens
 * the task tab whatever the result.
 */
public class GameoverPromptActivity extends BaseActivity {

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

        ((TextView) findViewById(R.id.prompt_title_tv)).setText("竞猜次数已用完");
        ((TextView) findViewById(R.id.prompt_tv)).setText("完成任务可获得更多竞猜次数");
        ((TextView) findViewById(R.id.prompt_go_tv)).setText("去做任务");
        // The layout's light image is left out here; the lottery prompt spins it instead.
        findViewById(R.id.prompt_light_iv).setVisibility(View.GONE);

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
            // Called right after super.finish() so the transition applies to this close; any
            // failure is swallowed, so closing never fails because of the animation.
            overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onBackPressed() {
        // 只能通过按钮关闭
    }
}
