/*
 * Shows a reward screen once a count of extra answer views has been granted. It plays a sound on
 * open, and after the root view has been laid out it positions the reward box, shows the count
 * taken from the intent, and spins the light image with a linear animation. The confirm button
 * plays a second sound and closes the screen with a custom exit transition.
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

import com.zenbelix.guess.utils.SoundPlayer;
import com.zenbelix.guess.R;

public class AddPerspectiveCountResultActivity extends BaseActivity {

    @BindView(R.id.root)
    RelativeLayout rootView;

    @BindView(R.id.rewards_rl)
    RelativeLayout rewards_rl;
    @BindView(R.id.rewards_iv)
    ImageView rewards_iv;
    @BindView(R.id.rewards_tv)
    TextView rewards_tv;
    @BindView(R.id.rewards_got_tv)
    TextView rewards_got_tv;

    @BindView(R.id.light_iv)
    ImageView light_iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131427362);
        ButterKnife.bind(this);

        // Deferred with post so that showRewards reads measured sizes. Before the first layout
        // pass, getHeight returns 0 for every view.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                showRewards();
            }
        });

        SoundPlayer.getInstance().play("sound_right");
    }

    private void showRewards()
    {
        int rootHeight = rootView.getHeight();
        int boxHeight = rewards_rl.getHeight();
        int buttonHeight = rewards_got_tv.getHeight();
        // This is half the height left over after the box and the button. For example, root 1200,
        // box 600 and button 120 give mt = 240.
        int mt = (rootHeight-boxHeight-buttonHeight)/2;

        // Top margin is two thirds of half the free vertical space
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rewards_rl.getLayoutParams();
        // Integer division truncates, so mt 100 gives 200/3 = 66 pixels. If the box and button are
        // taller than the root, mt and the margin go negative.
        lp.topMargin = 2*mt/3;
        rewards_rl.setLayoutParams(lp);

        // A missing "count" extra shows +0.
        int count = getIntent().getIntExtra("count", 0);
        rewards_tv.setText(String.format("看答案+%d", count));

        Animation animation = AnimationUtils.loadAnimation(this, 2130771998);
        animation.setInterpolator(new LinearInterpolator());
        light_iv.startAnimation(animation);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        try{
            // The transition call is wrapped so that a failure there never stops the finish that
            // has already been requested.
            overridePendingTransition(2130771980, 2130771981);
        }catch (Throwable ignore){}
    }

    @OnClick(R.id.rewards_got_tv)
    public void getRewards()
    {
        SoundPlayer.getInstance().play("sound_buy");
        // Closes through the overridden finish, so the button exit uses the same transition as any
        // other close.
        finish();
    }
}
