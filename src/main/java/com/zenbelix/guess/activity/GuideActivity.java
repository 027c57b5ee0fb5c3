/*
 * Positions two layout views over the places passed as rect extras, then waits for the go button,
 * which stores hc_show_guide as true before closing.
 */
package com.zenbelix.guess.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.R;

/**
 * First-run guide over the guess page. It marks the answer tip ("rect2") and the rewards-record
 * button ("rect"), both given relative to the guess page's root, and is shown only once.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        placeOver(findViewById(R.id.guide_record_iv), getIntent().getParcelableExtra("rect"));
        placeOver(findViewById(R.id.guide_answer_tv), getIntent().getParcelableExtra("rect2"));

        findViewById(R.id.guide_go_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.putBoolean("hc_show_guide", true);
                finish();
            }
        });
    }

    private void placeOver(View view, Rect rect) {
        // A missing or empty rect leaves the view where the layout put it.
        if (rect == null || rect.isEmpty()) {
            return;
        }
        // The view must sit directly in a RelativeLayout, or this cast throws. Example: rect (40,
        // 300, 200, 360) gives margins 40 and 300 and a minimum size of 160 x 60, and the view may
        // still grow larger.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;
        view.setLayoutParams(lp);
        view.setMinimumWidth(rect.width());
        view.setMinimumHeight(rect.height());
    }

    @Override
    public void onBackPressed() {
        // 只能通过按钮关闭
    }
}
