/*
 * Bottom-slide dialog whose look is chosen by the integer "pos" extra. A positive value shows a
 * fixed rewards notice; 0 fetches the task result for reward type 1; -1 shows a counter and a rule
 * button and fetches for reward type 2; any other value closes it. updateTipView applies the
 * fetched result. The go button returns pos as RESULT_OK, the close button finishes without a
 * result, and the back key is ignored.
 */
package com.zenbelix.guess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.utils.SoundPlayer;
import com.zenbelix.guess.view.ShoppingVirtualToplistTipView;

public class VirtualBuyToplistPromptActivity extends BaseActivity {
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
    @BindView(R.id.prompt_title_view)
    ShoppingVirtualToplistTipView prompt_title_view;
    @BindView(R.id.prompt_tip_tv)
    TextView prompt_tip_tv;
    /**
     * The pos extra of the current intent; updateTipView reads it after the async fetch, and
     * finishWithResult returns it.
     */
    private int pos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is closed instead of being rebuilt.
        if (savedInstanceState!=null)
        {
            finish();
            return;
        }
        setContentView(R.layout.activity_virtual_buy_toplist_prompt);
        ButterKnife.bind(this);
        // Touching outside the dialog does not close it.
        setFinishOnTouchOutside(false);
        setupPromptFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setupPromptFromIntent();
    }

    /**
     * A reward type of 0 or less hides the go button for any pos. The reward tip appears only for
     * pos 0 with task id 0: a non-negative amount gets tip10, the coin_50 icon and a plus sign (20
     * becomes "+20"); a negative one keeps its own minus sign (-5 stays "-5") with tip11, coin_3
     * and dark blue text.
     */
    private void updateTipView(int reward_type, int task_id, int reward_num){
        if (reward_type<=0){
            prompt_go_tv.setVisibility(View.GONE);
        }
        if (pos ==0 && task_id == 0){
            prompt_tip_tv.setVisibility(View.VISIBLE);
            if (reward_num>=0){
                prompt_title_tv.setImageResource(R.drawable.toplist_tip10);
                prompt_tip_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.toplist_coin_50, 0, 0, 0);
                prompt_tip_tv.setText("+"+reward_num);
            }else{
                prompt_title_tv.setImageResource(R.drawable.toplist_tip11);
                prompt_tip_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.toplist_coin_3, 0, 0, 0);
                prompt_tip_tv.setText(""+reward_num);
                prompt_tip_tv.setTextColor(0xFF00345E);
            }
        }
    }

    private void loadToplistResult(int reward_type)
    {
        GuessApi.getValidTasksByRewardType(reward_type, new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object objects) {
                // The result must be an Object array of boxed ints in the order reward type, task
                // id, reward amount.
                Object[] result = (Object[]) objects;
                updateTipView((int)result[0], (int)result[1], (int) result[2]);

            }

            @Override
            public void onFailure(String errorMessage) {
                // Errors only show a toast, and the prompt stays as it was set up.
                Toast.makeText(VirtualBuyToplistPromptActivity.this, errorMessage,Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void finishWithResult(boolean goToResult) {
        if (goToResult) {
            Intent intent = new Intent();
            // pos is returned with RESULT_OK; when goToResult is false no result is set, so the
            // caller gets the default cancelled result.
            intent.putExtra("pos", pos);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void setupPromptFromIntent(){
        // With Integer.MIN_VALUE as the default, a missing extra falls to the last branch and
        // closes the dialog.
        pos = getIntent().getIntExtra("pos", Integer.MIN_VALUE);
        if (pos > 0) {
            SoundPlayer.getInstance().play("sound_right");
            prompt_title_view.setVisibility(View.GONE);
            prompt_title_tv.setImageResource(R.drawable.toplist_tips);
            prompt_tv.setText("每天6点开奖，奖品当日发放");
            prompt_go_tv.setBackgroundResource(R.drawable.toplist_go);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_repeat);
            anim.setInterpolator(new LinearInterpolator());
            prompt_light_iv.startAnimation(anim);
        } else if (pos == 0) {
            prompt_title_view.setVisibility(View.GONE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_repeat);
            anim.setInterpolator(new LinearInterpolator());
            prompt_light_iv.startAnimation(anim);
            loadToplistResult(1);
        } else if (pos == -1) {
            int count = getIntent().getIntExtra("count", 0);
            // Negative counts are shown as 0.
            if (count < 0) count = 0;
            prompt_title_view.setNumber(count);
            prompt_title_tv.setVisibility(View.GONE);
            prompt_ll.setBackgroundResource(R.drawable.tips_bg2);
            prompt_title_tv.setImageResource(R.drawable.tip2);
            prompt_tv.setText("入榜领免费水果、淘宝好物大奖");
            prompt_go_tv.setBackgroundResource(R.drawable.toplist_rule);
            prompt_light_iv.setVisibility(View.GONE);
            loadToplistResult(2);
        } else {  //其它未知的任务
            finish();
        }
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
