/*
 * A dialog-style screen about the remaining goods count that offers either an invite page or a
 * rewarded ad. refreshPrompt fills the title from GameState and decides which option go() triggers
 * by showing or hiding the ad button. After the ad activity returns a result of 0, requestReward
 * posts to GuessApi. The screen then finishes with RESULT_OK and the returned count, or with no
 * result on failure. Back presses and outside touches are ignored, so the screen closes through
 * this flow.
 */
package com.zenbelix.guess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GameState;
import com.zenbelix.guess.api.GuessAdConfig;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.app.GuessApp;
import com.zenbelix.guess.utils.SurveyLauncher;

public class AddGoodsPromptActivity extends BaseActivity
{
    @BindView(R.id.prompt_tv)
    TextView prompt_tv;
    @BindView(R.id.prompt_go_tv)
    TextView prompt_go_tv;
    @BindView(R.id.prompt_ad_tv)
    TextView prompt_ad_tv;
    @BindView(R.id.prompt_title_tv)
    TextView prompt_title_tv;

    /**
     * True from launching the ad activity until its result arrives; it stops taps on either button
     * from starting a second ad meanwhile.
     */
    private boolean rewardPending = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A restored instance closes at once instead of rebuilding, so the reward flow never
        // resumes from saved state.
        if (savedInstanceState != null)
        {
            finish();
            return;
        }

        setContentView(2131427359);
        ButterKnife.bind(this);

        setFinishOnTouchOutside(false);

        refreshPrompt();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        refreshPrompt();
    }

    /**
     * Only the ok path calls setResult, with the count in "count"; on failure no result is set, so
     * the caller receives the default cancelled result.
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

    private void requestReward(boolean clicked)
    {
        GuessApi.postAddGoods(clicked, new GuessApi.ApiCallback()
        {
            @Override
            public void onFailure(String e)
            {
                finishWithResult(false, 0);
            }

            @Override
            public void onSuccess(Object value)
            {
                // The callback value is unboxed as an Integer and handed back to the caller as
                // "count".
                int balance = (Integer) value;

                finishWithResult(true, balance);
            }
        });
    }

    private void refreshPrompt()
    {
        // The span covers only the number: the prefix is 9 characters, so a delta of 12 is
        // coloured over indices 9 to 11 and " 件" stays plain.
        SpannableStringBuilder builder = new SpannableStringBuilder("您的惠猜商品剩余 ");
        int countStart = builder.length();
        builder.append(String.valueOf(GameState.getInstance().getDelta()));
        int countEnd = builder.length();
        builder.append(" 件");
        builder.setSpan(new ForegroundColorSpan(0xFFFF2B3F), countStart, countEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        prompt_title_tv.setText(builder);

        // At guessCountContinue 1 the ad button is hidden, so go() takes the reward-ad branch. Else the
        // ad button stays visible and go() opens the invite page.
        if (GameState.getInstance().getGuessCountContinue() == 1)
        {
            // Stock left is the maximum minus the score; for example, 50 − 47 gives 3.
            int delta = GameState.getInstance().getGoodsMaxCount() - GameState.getInstance().getScore();
            prompt_tv.setText(String.format("*商品库存还剩%d件*", delta));
            prompt_ad_tv.setVisibility(View.GONE);
        }
        else
        {
            prompt_tv.setText("*成功邀请3位好友可继续累计正确答题数*");
            prompt_ad_tv.setVisibility(View.VISIBLE);
            prompt_go_tv.setBackgroundResource(2131165647);
        }
    }

    private void openInvitePage()
    {
        String host = GuessApp.getBaseUrl();
        String productCode = GuessApp.getProductCode();
        String url = String.format("%s/%s/hc/invite", host, productCode);
        SurveyLauncher.startSurvey(this, url);
    }

    private void openRewardAd()
    {
        if (rewardPending)
        {
            return;
        }

        // The ad configuration from the launching intent is passed on as-is to the proxy activity.
        GuessAdConfig config = getIntent().getParcelableExtra("adConfig");
        RewardAdProxyActivity.startForActivity(this, config);

        rewardPending = true;
    }

    @OnClick(R.id.prompt_go_tv)
    public void go()
    {
        // The branch follows the visibility set in refreshPrompt, so the two must be changed
        // together.
        if (prompt_ad_tv.getVisibility() == View.VISIBLE)
        {
            openInvitePage();
        }
        else
        {
            openRewardAd();
        }
    }

    @OnClick(R.id.prompt_ad_tv)
    public void adGo()
    {
        openRewardAd();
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
     * An empty body swallows the back key, so the user cannot dismiss the prompt that way.
     */
    @Override
    public void onBackPressed()
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10000 is handled. rewardPending is cleared for any result code, so
        // after a cancelled ad the screen stays open and the user can try again.
        if (requestCode == 10000)
        {
            if (resultCode == RESULT_OK)
            {
                int result = data.getIntExtra("result", 0);

                // A result of 0 leads to the reward request, forwarding the click flag; any other
                // value closes without a result.
                if (result == 0)
                {
                    boolean click = data.getBooleanExtra("click", false);
                    requestReward(click);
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
