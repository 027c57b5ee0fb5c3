/*
 * A result screen that shows how many goods were added, taken from the "count" extra, with a
 * rotating light animation behind it and a sound played on open. Placement waits for the first
 * layout pass because it depends on measured heights. Tapping the collect button plays a second
 * sound and finishes.
 */
package com.zenbelix.guess.activity;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbelix.guess.R;
import com.zenbelix.guess.utils.SoundPlayer;

public class AddGoodsResultActivity extends BaseActivity
{
    @BindView(R.id.rewards_iv)
    ImageView rewards_iv;
    @BindView(R.id.rewards_tv)
    TextView rewards_tv;
    @BindView(R.id.rewards_rl)
    RelativeLayout rewards_rl;
    @BindView(R.id.rewards_got_tv)
    TextView rewards_got_tv;
    @BindView(R.id.root)
    RelativeLayout rootView;
    @BindView(R.id.light_iv)
    ImageView light_iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131427360);
        ButterKnife.bind(this);

        // Posted so that it runs after the root has been measured; in onCreate every height would
        // still be 0.
        rootView.post(new Runnable()
        {
            @Override
            public void run()
            {
                updateLayout();
            }
        });

        SoundPlayer.getInstance().play("sound_right");
    }

    private void updateLayout()
    {
        int contentHeight = rewards_rl.getHeight() + rewards_got_tv.getHeight();
        // The content is placed at two thirds of the centring offset, a third of the free space: a
        // 1200px root with 600px of content gives (600 / 2) * 2 / 3 = 200px. Integer division
        // truncates.
        int topMargin = ((rootView.getHeight() - contentHeight) / 2) * 2 / 3;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rewards_rl.getLayoutParams();
        params.topMargin = topMargin;
        rewards_rl.setLayoutParams(params);

        // A missing extra shows 0.
        int count = getIntent().getIntExtra("count", 0);
        rewards_tv.setText(String.format("可用商品+%d", count));

        Animation animation = AnimationUtils.loadAnimation(this, 2130771998);
        // A linear interpolator keeps the light turning at a constant speed instead of easing at
        // each cycle.
        animation.setInterpolator(new LinearInterpolator());
        light_iv.startAnimation(animation);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @OnClick(R.id.rewards_got_tv)
    public void getRewards()
    {
        SoundPlayer.getInstance().play("sound_buy");
        finish();
    }

    @Override
    public void finish()
    {
        super.finish();
        // The exit transition is applied after super.finish, and any exception from it is caught
        // so it cannot stop the screen from closing.
        try
        {
            overridePendingTransition(2130771980, 2130771981);
        }
        catch (Throwable e) {}
    }
}
