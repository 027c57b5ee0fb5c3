/*
 * A prompt that lets the user earn more answer views by watching a reward ad. The title shows the
 * current count from GameState, and go launches RewardAdProxyActivity through the rewardPending
 * guard. A result of 0 from that activity triggers GuessApi.postItemDetailAd, whose count becomes
 * the RESULT_OK "count" extra. The close icon, an API failure or any other ad result finish
 * without a result. Back presses and outside touches are ignored.
 */
package com.zenbelix.guess.activity;

import android.content.Intent;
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
import com.zenbelix.guess.api.GameState;
import com.zenbelix.guess.api.GuessAdConfig;
import com.zenbelix.guess.api.GuessApi;

public class AddPerspectiveCountPromptActivity extends BaseActivity
{
    @BindView(R.id.root)
    ConstraintLayout root;
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.prompt_tv)
    TextView prompt_tv;
    @BindView(R.id.prompt_go_tv)
    TextView prompt_go_tv;

    /**
     * Set when the ad activity is launched and cleared when its result comes back; repeated taps
     * on go in between do nothing.
     */
    private boolean rewardPending = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A restored instance finishes immediately rather than rebuilding the prompt.
        if (savedInstanceState != null)
        {
            finish();
            return;
        }

        setContentView(2131427361);
        ButterKnife.bind(this);

        refreshTitle();

        setFinishOnTouchOutside(false);
    }

    /**
     * Only a successful count sets RESULT_OK; otherwise the caller receives the default cancelled
     * result.
     */
    private void finishWithResult(boolean ok, int count)
    {
        if (ok)
        {
            Intent result = new Intent();
            result.putExtra("count", count);
            setResult(RESULT_OK, result);
        }

        finish();
    }

    private void requestCount(boolean clicked)
    {
        GuessApi.postItemDetailAd(clicked, new GuessApi.ApiCallback()
        {
            @Override
            public void onFailure(String e)
            {
                finishWithResult(false, 0);
            }

            @Override
            public void onSuccess(Object value)
            {
                // The callback value is unboxed as an Integer and returned to the caller as
                // "count".
                int count = (Integer) value;

                finishWithResult(true, count);
            }
        });
    }

    private void refreshTitle()
    {
        // The prefix is 10 characters, so a count of 5 is coloured over indices 10 to 11 only.
        SpannableStringBuilder builder = new SpannableStringBuilder("您的看答案权限剩余 ");
        int countStart = builder.length();
        builder.append(String.valueOf(GameState.getInstance().getItemDetailCount()));
        int countEnd = builder.length();
        builder.append(" 次");
        builder.setSpan(new ForegroundColorSpan(0xFFFF2B3F), countStart, countEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title_tv.setText(builder);
    }

    private void openRewardAd()
    {
        if (rewardPending)
        {
            return;
        }

        // The ad configuration given by the caller is forwarded to the proxy activity.
        GuessAdConfig config = getIntent().getParcelableExtra("adConfig");
        RewardAdProxyActivity.startForActivity(this, config);

        rewardPending = true;
    }

    @OnClick(R.id.prompt_go_tv)
    public void go()
    {
        openRewardAd();
    }

    /**
     * Closes without a result even while an ad is pending.
     */
    @OnClick(R.id.close_iv)
    public void close()
    {
        finishWithResult(false, 0);
    }

    @Override
    public void finish()
    {
        super.finish();
        try
        {
            overridePendingTransition(2130771980, 2130771981);
        }
        catch (Throwable e) {}
    }

    /**
     * Swallowing back leaves close and the ad flow as the ways out.
     */
    @Override
    public void onBackPressed()
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10000 is handled, and rewardPending is cleared whatever the result
        // code, so a cancelled ad keeps the prompt open for another try.
        if (requestCode == 10000)
        {
            if (resultCode == RESULT_OK)
            {
                int result = data.getIntExtra("result", 0);

                // A result of 0 requests the new count and forwards the click flag; any other
                // value closes without a result.
                if (result == 0)
                {
                    boolean click = data.getBooleanExtra("click", false);
                    requestCount(click);
                }
                else
                {
                    finishWithResult(false, 0);
                }
            }

            rewardPending = false;
        }
    }
}
