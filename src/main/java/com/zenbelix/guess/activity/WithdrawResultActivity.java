/*
 * Shows the outcome of a withdrawal from the intent extras "result" and "amount". onCreate
 * inflates the layout, binds the views, fills them in showResult and turns off dismissal by
 * outside touches. finish is overridden so every close, including the one from go, plays the same
 * exit animation.
 */
package com.zenbelix.guess.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbelix.guess.R;

public class WithdrawResultActivity extends BaseActivity {

    @BindView(R.id.root)
    ConstraintLayout root;
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.prompt_tv)
    TextView prompt_tv;
    @BindView(R.id.prompt_go_tv)
    TextView prompt_go_tv;

    /**
     * The "result" extra defaults to false, so an intent without it gets the failure screen.
     */
    private void showResult() {
        if(getIntent().getBooleanExtra("result", false)) {
            // The amount is in hundredths: 1234 shows as "12.34", and a missing extra shows as
            // "0.00".
            int amount = getIntent().getIntExtra("amount", 0);

            root.setBackgroundResource(2131165363);

            SpannableStringBuilder ssb = new SpannableStringBuilder("成功提现 ");
            // start and end bracket just the formatted number, so only the digits get the colour
            // span.
            int start = ssb.length();
            ssb.append(String.format("%.2f", amount / 100.0));
            int end = ssb.length();
            ssb.append(" 元");
            ssb.setSpan(new ForegroundColorSpan(0xFFFF2B3F), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            title_tv.setText(ssb);

            prompt_tv.setText("可在【提现记录】查看到账情况");

            prompt_go_tv.setBackgroundResource(2131165402);
        } else {
            root.setBackgroundResource(2131165364);

            title_tv.setText("提现失败");

            prompt_tv.setText("详情请咨询客服或者重新尝试");

            prompt_go_tv.setBackgroundResource(2131165368);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427574);
        ButterKnife.bind(this);

        showResult();

        setFinishOnTouchOutside(false);
    }


    @OnClick(R.id.prompt_go_tv)
    public void go() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Any Throwable from the transition call is dropped, so closing never fails because of it.
        try {
            overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable t) {

        }
    }
}
