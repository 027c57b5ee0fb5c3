/*
 * Shows a task screen: a strip of daily sign-in records, four counters read from GameState, and a
 * list of tasks with progress and an action button. onActivityReady and onFragmentHide both
 * refresh the counters and start the sign-in and task requests, and the responses fill the strip
 * and the list adapter. A row tap reaches onTask through TaskCallback, which either sends the user
 * off to do the task or claims its reward. A sign-in goes through SignInResultActivity and is
 * posted once that screen returns OK. The signInRequesting and taskRequesting flags allow one
 * request of each kind at a time, and a successful claim animates the matching counter before
 * reloading.
 */
package com.zenbelix.guess.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.AppUtils;
import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.utils.SoundEvent;
import com.fenneLin.utils.Subscribe;
import com.fenneLin.views.YmConfig;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenbelix.guess.activity.MainActivity;
import com.zenbelix.guess.activity.SignInResultActivity;
import com.zenbelix.guess.activity.TaskCallback;
import com.zenbelix.guess.api.GUESSTASKTYPE;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.GuessGoodsEntity;
import com.zenbelix.guess.api.SigninRefreshEvent;
import com.zenbelix.guess.api.GuessTask;
import com.zenbelix.guess.api.TaskEntity;
import com.zenbelix.guess.api.TaskTypeHolder;
import com.zenbelix.guess.api.TimedRecord;
import com.zenbelix.guess.api.GameState;
import com.zenbelix.guess.app.GuessApp;
import com.zenbelix.guess.utils.SurveyLauncher;
import com.zenbelix.guess.utils.SoundPlayer;
import com.zenbelix.guess.view.LinearSpacingItemDecoration;
import com.zenbelix.guess.view.RewardsAnimView;
import com.zenbelix.guess.R;

import java.util.List;

public class TaskFragment extends BaseFragment implements TaskCallback {
    /**
     * True while a sign-in info load or a sign-in post is running. Both kinds share this flag, so
     * one blocks the other.
     */
    private boolean signInRequesting = false;
    /**
     * True while a task list load or a reward claim is running. completeTask checks it too, so a
     * claim is ignored during a list reload.
     */
    private boolean taskRequesting = false;
    /**
     * Set by a GuessTask event. The next onResume uses it to reload the task list once.
     */
    private boolean taskRefreshPending = false;
    /**
     * Focus request from a TaskTypeHolder event. 1 highlights the first unfinished task with a
     * virtual buy amount, 2 the first unfinished task with a detail count, and -1 means none.
     * showTasks resets it to -1 after using it.
     */
    private int focusType = -1;

    /**
     * Today's sign-in record, picked by showSignDays and read by requestSignIn and
     * openSignInResult. It stays null until sign-in data first loads.
     */
    private TimedRecord signInEntity;
    private MyAdapter adapter;
    /**
     * Second element of the sign-in info result. It is passed on to SignInResultActivity when
     * present.
     */
    private GuessGoodsEntity goodsEntity;

    @BindView(R.id.recycleview)
    XRecyclerView recycleview;
    @BindView(R.id.sign_day_Ll)
    LinearLayout sign_day_Ll;
    @BindView(R.id.sign_go_tv)
    TextView sign_go_tv;

    @BindView(R.id.task_hb_tv)
    TextView task_hb_tv;
    @BindView(R.id.task_principal_tv)
    TextView task_principal_tv;
    @BindView(R.id.task_perspective_tv)
    TextView task_perspective_tv;
    @BindView(R.id.task_goods_tv)
    TextView task_goods_tv;

    @BindView(R.id.rewards_anim_view)
    RewardsAnimView rewards_anim_view;


    /**
     * remainRewards and the virtual total amount are stored in hundredths and shown with two
     * decimals, e.g. 1234 shows as "12.34". itemDetailCount and remaining show as whole numbers.
     */
    private void updateStats() {
        task_hb_tv.setText(String.format("%.2f", GameState.getInstance().getRemainRewards() / 100.0));
        task_principal_tv.setText(String.format("%.2f", GameState.getInstance().getVirtualTotalAmount() / 100.0));
        task_perspective_tv.setText("" + GameState.getInstance().getItemDetailCount());
        task_goods_tv.setText("" + GameState.getInstance().getRemaining());
    }

    private void loadSignInData() {
        if (signInRequesting) {
            return;
        }

        GuessApi.getSigninInfo(new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                signInRequesting = false;

                // The sign-in result is an Object array: element 0 is the list of sign-in records
                // and element 1 is the goods entity.
                Object[] result = (Object[]) data;
                List<TimedRecord> signIn = (List<TimedRecord>) result[0];
                goodsEntity = (GuessGoodsEntity) result[1];
                showSignDays(signIn);
            }

            @Override
            public void onFailure(String msg) {
                signInRequesting = false;
                Toast.makeText(getActivity(), "~请求签到数据失败~", Toast.LENGTH_SHORT).show();
            }
        });

        // The flag is set after the request is issued. Both callbacks clear it, and a second call
        // in the meantime returns at the check above.
        signInRequesting = true;
    }

    private void loadTasks() {
        if (taskRequesting) {
            return;
        }

        GuessApi.getTaskConfig(new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                taskRequesting = false;

                // The task config result is cast to a list of TaskEntity.
                showTasks((List<TaskEntity>) data);
            }

            @Override
            public void onFailure(String msg) {
                taskRequesting = false;
                Toast.makeText(getActivity(), "~获取任务失败~", Toast.LENGTH_SHORT).show();
            }
        });

        taskRequesting = true;
    }

    private void requestSignIn() {
        if (signInRequesting) {
            return;
        }

        // A signed current record is not posted again.
        if (signInEntity.isSigned()) {
            return;
        }

        GuessApi.postMySignin(new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                signInRequesting = false;
                // The flag is already cleared here, so the reload is not blocked. The reload
                // redraws the strip so that today shows as signed.
                animateReward(null, signInEntity);
                loadSignInData();

                // SigninRefreshEvent tells other subscribers to refresh. The config flag records
                // that a sign-in has succeeded at least once.
                EventDispatcher.getInstance().post(new SigninRefreshEvent());
                AppConfig.putBoolean("hc_first_signin", true);
            }

            @Override
            public void onFailure(String msg) {
                signInRequesting = false;
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });

        signInRequesting = true;
    }

    private void openSignInResult() {
        // nothing to sign in before the sign-in data has loaded
        if (signInEntity == null) {
            return;
        }
        // Today's rewards and cash go to the result screen. A RESULT_OK for request code 100
        // returns through onActivityResult, which then posts the sign-in.
        Intent it = new Intent(getActivity(), SignInResultActivity.class);
        it.putExtra("rewards", signInEntity.getRewards());
        it.putExtra("cash", signInEntity.getCash());
        if (goodsEntity != null) {
            it.putExtra("goodsEntity", goodsEntity);
        }
        startActivityForResult(it, 100);
        // Any throwable from the transition override is swallowed, because the activity has
        // already been started.
        try {
            getActivity().overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ex) {

        }
    }


    /**
     * Exactly one of entity and signRecord is expected to be non-null. Task rewards pick a counter
     * in the same order bind uses: virtual buy amount, then detail count, then guess item count. A
     * sign-in animates only when its cash is positive. Otherwise nothing animates, but the sound
     * has already played.
     */
    private void animateReward(TaskEntity entity, TimedRecord signRecord) {
        SoundPlayer.getInstance().play("sound_right");

        //start anim
        TextView rewards_text;
        if (entity != null) {
            if (entity.getVirtual_buy_amount() > 0) {
                rewards_text = task_principal_tv;
            } else if (entity.getDetail_count() > 0) {
                rewards_text = task_perspective_tv;
            } else if (entity.getGuess_item_count() > 0) {
                rewards_text = task_goods_tv;
            } else {
                return;
            }
        } else if (signRecord != null) {
            if (signRecord.getCash() > 0) {
                rewards_text = task_hb_tv;
            } else {
                return;
            }
        } else {
            return;
        }


        // Slides the counter up by its own height and writes the new GameState value when that
        // move ends. It then slides the counter back in from below. Each half takes 500 ms, so the
        // whole effect lasts one second.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(rewards_text, "translationY", 0, -rewards_text.getHeight());
        animator1.setDuration(500);
        animator1.setInterpolator(new AccelerateInterpolator());
        animator1.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The text is only updated while hasBinding() is true. The second half of the
                // animation runs either way.
                if (!hasBinding()) {
                    return;
                }

                // Uses the same order of checks as the selection above, so the value written
                // matches the counter that was chosen to move.
                if (entity != null) {
                    if (entity.getVirtual_buy_amount() > 0) {
                        rewards_text.setText(String.format("%.2f", GameState.getInstance().getVirtualTotalAmount() / 100.0));
                    } else if (entity.getDetail_count() > 0) {
                        rewards_text.setText("" + GameState.getInstance().getItemDetailCount());
                    } else if (entity.getGuess_item_count() > 0) {
                        rewards_text.setText("" + GameState.getInstance().getRemaining());
                    }
                } else if (signRecord != null) {
                    if (signRecord.getCash() > 0) {
                        rewards_text.setText(String.format("%.2f", GameState.getInstance().getRemainRewards() / 100.0));
                    }
                }
            }
        });

        // Starts one height below the resting place, so the new value rises into view.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rewards_text, "translationY", rewards_text.getHeight(), 0);
        animator2.setDuration(500);
        animator2.setInterpolator(new DecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animator1, animator2);
        set.start();
    }


    private void showSignDays(List<TimedRecord> signInHistory) {
        if (signInHistory == null || signInHistory.isEmpty()) {
            return;
        }

        // Old cells are removed so a reload rebuilds the strip instead of appending a second one.
        sign_day_Ll.removeAllViews();

        TimedRecord signRecord;
        for (int i = 0; i < signInHistory.size(); i++) {
            signRecord = signInHistory.get(i);
            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xff333333);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

            // Records with rewards are labelled by 1-based day number. The others show their cash
            // in hundredths as currency, e.g. 150 shows as "1.50元".
            if (signRecord.getRewards() > 0) {
                tv.setText(String.format("第%d天", i + 1));
                if (signRecord.isSigned()) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 2131166187, 0, 0);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 2131166186, 0, 0);
                }
            } else {
                tv.setText(String.format("%.2f元", signRecord.getCash() / 100.0f));
                if (signRecord.isSigned()) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 2131166185, 0, 0);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 2131166184, 0, 0);
                }
            }

            // Width 0 with weight 1 gives every record an equal share of the strip, e.g. seven
            // records each take one seventh of its width.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1.0f;
            sign_day_Ll.addView(tv, lp);

            // If several records are marked today, the last one becomes the current record.
            if (signRecord.isToday()) {
                signInEntity = signRecord;
            }
        }

        // The button is disabled once today's record is signed. If no record in this list is
        // today, signInEntity keeps its value from an earlier load.
        sign_go_tv.setEnabled(!signInEntity.isSigned());
    }

    private void showTasks(List<TaskEntity> tasks) {
        // A null or empty list leaves the adapter and the list as they were.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        // The focus request is used up whatever the search finds, so a later reload does not
        // highlight again.
        int focusIndex = -1;
        if (focusType == 1 || focusType == 2) {
            focusIndex = findFocusedTaskIndex(tasks);

            focusType = -1;
        }

        // The first load creates the adapter and sets up the list once, with no pull refresh, no
        // load-more and 10 dp spacing between rows. Later loads replace the adapter's data in
        // place.
        if (adapter == null) {
            adapter = new MyAdapter(tasks, this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recycleview.setLayoutManager(linearLayoutManager);
            recycleview.setPullRefreshEnabled(false);
            recycleview.setLoadingMoreEnabled(false);
            recycleview.addItemDecoration(new LinearSpacingItemDecoration(getActivity(), AppUtils.dpToPx(10.0f)));
            recycleview.setAdapter(adapter);
        } else {
            adapter.updateTasks(tasks);
            adapter.notifyDataSetChanged();
        }

        if (focusIndex != -1) {
            // The focused task index is offset by one list position, e.g. index 3 scrolls to
            // position 4. Without focus the list returns to the top.
            recycleview.scrollToPosition(focusIndex + 1);
        } else {
            recycleview.scrollToPosition(0);
        }
    }

    /**
     * Returns the index of the first unfinished task (complete == 0) that matches focusType and
     * marks it focused, which makes its row pulse when bound. Returns -1 when no task matches or
     * focusType is neither 1 nor 2.
     */
    private int findFocusedTaskIndex(List<TaskEntity> tasks) {
        for (int i = 0; i < tasks.size(); i++) {
            TaskEntity entity = tasks.get(i);
            if (focusType == 1) {
                if (entity.getVirtual_buy_amount() > 0 && entity.getComplete() == 0) {
                    entity.setFocus(true);
                    return i;
                }
            } else if (focusType == 2) {
                if (entity.getDetail_count() > 0 && entity.getComplete() == 0) {
                    entity.setFocus(true);
                    return i;
                }
            }
        }

        return -1;
    }


    @Override
    public int getLayoutRes() {
        return 2131427560;
    }

    @Override
    public void onActivityReady() {
        updateStats();
        loadSignInData();
        loadTasks();
    }

    @Override
    public void onFragmentHide() {
        // Without rootView there are no views to refresh, so the hide callback is ignored.
        if (rootView == null) {
            return;
        }

        updateStats();
        loadSignInData();
        loadTasks();
    }

    @Subscribe
    public void focusTask(TaskTypeHolder event) {
        // Only records the type. It takes effect in showTasks after the next task load.
        focusType = event.getType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code that openSignInResult uses.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            requestSignIn();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A refresh pending from a GuessTask event runs at most once per resume. If a task load is
        // already running, the flag is kept for a later resume.
        if (taskRefreshPending && !taskRequesting) {
            loadTasks();
            taskRefreshPending = false;
        }
    }

    @OnClick({R.id.sign_go_tv})
    public void signin() {
        openSignInResult();
    }

    @Subscribe
    public void playSound(SoundEvent event) {
        SoundPlayer.getInstance().play(event.getSoundName());
    }

    @Subscribe
    public void taskRefresh(GuessTask event) {
        // Marks the list stale for onResume. For the price compare and coupon types it also
        // reports the event content, with no callback. Other types are only marked.
        taskRefreshPending = true;

        if (event.getType() == GUESSTASKTYPE.PRICE_COMPARE) {
            GuessApi.priceCompareReport(event.getContent(), null);
        } else if (event.getType() == GUESSTASKTYPE.FETCH_COUPON) {
            GuessApi.fetchCouponReport(event.getContent(), null);
        }
    }


    /**
     * For the price compare, coupon and invite types, a process below sdk_callback_count opens the
     * matching guide page, and for YM_SDK it opens the reader. Other types below
     * guess_success_threshold switch to main page 0. Only a reached target falls through to
     * completeTask. For example, a price compare task with process 2 of sdk_callback_count 3 opens
     * the guide, and at 3 it claims.
     */
    @Override
    public void onTask(TaskEntity task) {
        if (task.getType() == GUESSTASKTYPE.PRICE_COMPARE.getValue()) {
            if (task.getProcess() < task.getSdk_callback_count()) {
                String url = String.format("%s/%s/hc/how-to-compare-price", GuessApp.getBaseUrl(), GuessApp.getProductCode());
                SurveyLauncher.startSurveyFromFragment(this, url);
                return;
            }
        } else if (task.getType() == GUESSTASKTYPE.YM_SDK.getValue()) {
            if (task.getProcess() < task.getSdk_callback_count()) {
                YmConfig.setOutUserId("" + AppConfig.getUserInfo().getUserId());
                YmConfig.openReader();
                // Posting GuessTask marks the task list for reload on the next onResume.
                EventDispatcher.getInstance().post(new GuessTask(GUESSTASKTYPE.YM_SDK, null));
                return;
            }
        } else if (task.getType() == GUESSTASKTYPE.FETCH_COUPON.getValue()) {
            if (task.getProcess() < task.getSdk_callback_count()) {
                String url = String.format("%s/%s/hc/how-to-receive-coupon", GuessApp.getBaseUrl(), GuessApp.getProductCode());
                SurveyLauncher.startSurveyFromFragment(this, url);
                return;
            }
        } else if (task.getType() == GUESSTASKTYPE.INVITE.getValue()) {
            if (task.getProcess() < task.getSdk_callback_count()) {
                String url = String.format("%s/%s/hc/invite?task=1", GuessApp.getBaseUrl(), GuessApp.getProductCode());
                SurveyLauncher.startSurveyFromFragment(this, url);
                return;
            }
        } else {
            if (task.getProcess() < task.getGuess_success_threshold()) {
                MainActivity.getInstance().selectPage(0);
                return;
            }
        }

        completeTask(task);
    }

    /**
     * Claims the reward once. The claim is ignored while any task request is running or when the
     * task is already complete (complete == 1). On success it animates the matching counter and
     * reloads the list so the row shows its new state.
     */
    public void completeTask(final TaskEntity task) {
        if (taskRequesting) {
            return;
        }

        if (task.getComplete() == 1) {
            return;
        }

        GuessApi.postTaskReward(task.getId(), new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                taskRequesting = false;
                animateReward(task, null);
                loadTasks();
            }

            @Override
            public void onFailure(String msg) {
                taskRequesting = false;
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });

        taskRequesting = true;
    }


    /**
     * Holds the task list and gives every row the same TaskCallback, which is the fragment.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private TaskCallback listener;
        private List<TaskEntity> tasks;

        public MyAdapter(List<TaskEntity> tasks, TaskCallback listener) {
            this.tasks = tasks;
            this.listener = listener;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131427561, parent, false);
            return new MyViewHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.bind(tasks.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the task's type value, so rows of different task types are not
            // recycled into each other.
            return tasks.get(position).getType();
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        /**
         * An existing list is cleared and refilled in place. The first adapter holds the list that
         * showTasks received, so that list object is the one changed. The caller must then call
         * notifyDataSetChanged, as showTasks does.
         */
        public void updateTasks(List<TaskEntity> tasks) {
            if (this.tasks != null) {
                this.tasks.clear();
                this.tasks.addAll(tasks);
            } else {
                this.tasks = tasks;
            }
        }


        public static class MyViewHolder extends RecyclerView.ViewHolder {
            private TaskCallback listener;
            private TaskEntity task;
            /**
             * The running pulse on act_tv, or null. bind cancels it before possibly starting a new
             * one, so a reused row does not keep pulsing.
             */
            private ValueAnimator pulseAnimator;

            @BindView(R.id.root)
            LinearLayout root;
            @BindView(R.id.progress_sb)
            @Nullable
            ProgressBar progress_sb;
            @BindView(R.id.progress_tv)
            @Nullable
            TextView progress_tv;
            @BindView(R.id.title_tv)
            TextView title_tv;
            @BindView(R.id.act_tv)
            TextView act_tv;
            @BindView(R.id.rewards_tv)
            @Nullable
            TextView rewards_tv;
            @BindView(R.id.rewards_iv)
            @Nullable
            ImageView rewards_iv;

            public MyViewHolder(@NonNull View itemView, TaskCallback listener) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                this.listener = listener;
            }


            /**
             * Scales act_tv between 1.0 and 0.8. Repeat count 5 in reverse mode gives six 800 ms
             * runs, which is three shrink-and-grow cycles over 4.8 s ending back at 1.0.
             */
            private void startPulseAnimation() {
                // The task is captured here because bind may replace this.task before the
                // animation ends.
                final TaskEntity pulsed = task;
                pulseAnimator = ValueAnimator.ofFloat(1.0f, 0.8f);
                pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                pulseAnimator.setRepeatCount(5);
                pulseAnimator.setDuration(800);
                pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scaleValue = (float) animation.getAnimatedValue();
                        act_tv.setScaleX(scaleValue);
                        act_tv.setScaleY(scaleValue);
                    }
                });
                pulseAnimator.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        act_tv.setScaleX(1.0f);
                        act_tv.setScaleY(1.0f);
                        pulseAnimator = null;
                        // Also runs after cancel, since cancel fires end listeners too. Either way
                        // the task loses focus and will not pulse again on a later bind.
                        pulsed.setFocus(false);
                    }
                });
                pulseAnimator.start();
            }

            private void cancelPulseAnimation() {
                if (pulseAnimator != null && pulseAnimator.isRunning()) {
                    pulseAnimator.cancel();
                }

                pulseAnimator = null;
            }


            public void bind(TaskEntity task) {
                this.task = task;

                title_tv.setText(task.getTitle());

                // The reward label uses the first positive field among virtual buy amount, detail
                // count and guess item count, and otherwise the rewards value. For example,
                // detail_count 2 with no virtual amount shows the detail label with +2.
                boolean showReceiveBtn = false;
                if (task.getVirtual_buy_amount() > 0) {
                    rewards_tv.setText(String.format("购物金+%d", task.getVirtual_buy_amount()));
                    rewards_iv.setImageResource(2131166222);
                } else if (task.getDetail_count() > 0) {
                    rewards_tv.setText(String.format("看答案+%d", task.getDetail_count()));
                    rewards_iv.setImageResource(2131166225);
                } else if (task.getGuess_item_count() > 0) {
                    rewards_tv.setText(String.format("商品库+%d", task.getGuess_item_count()));
                    rewards_iv.setImageResource(2131166224);
                } else {
                    rewards_tv.setText(String.format("惠豆+%d", task.getRewards()));
                    rewards_iv.setImageResource(2131166223);
                }

                // YM_SDK rows hide the progress bar and text. Their claim state is reached once
                // process reaches sdk_callback_count.
                if (task.getType() == GUESSTASKTYPE.YM_SDK.getValue()) {
                    progress_sb.setVisibility(View.GONE);
                    progress_tv.setVisibility(View.GONE);
                    showReceiveBtn = task.getProcess() >= task.getSdk_callback_count();
                } else {
                    progress_sb.setVisibility(View.VISIBLE);
                    progress_tv.setVisibility(View.VISIBLE);

                    // The progress text reads "process/target" with only the process digits in the
                    // span color, e.g. process 3 of 5 gives "3/5" with "3" colored. colorLen is
                    // taken before "/" is appended.
                    SpannableStringBuilder sp = new SpannableStringBuilder(String.valueOf(task.getProcess()));
                    int colorLen = sp.length();
                    sp.append("/");
                    // The price compare, coupon and invite types measure against
                    // sdk_callback_count. All others use guess_success_threshold, which also
                    // becomes the bar's max.
                    if (task.getType() == GUESSTASKTYPE.PRICE_COMPARE.getValue() || task.getType() == GUESSTASKTYPE.FETCH_COUPON.getValue() || task.getType() == GUESSTASKTYPE.INVITE.getValue()) {
                        sp.append(String.valueOf(task.getSdk_callback_count()));
                        progress_sb.setMax(task.getSdk_callback_count());
                        showReceiveBtn = task.getProcess() >= task.getSdk_callback_count();
                    } else {
                        sp.append(String.valueOf(task.getGuess_success_threshold()));
                        progress_sb.setMax(task.getGuess_success_threshold());
                        showReceiveBtn = task.getProcess() >= task.getGuess_success_threshold();
                    }
                    sp.setSpan(new ForegroundColorSpan(0xFFFF2B3F), 0, colorLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    progress_tv.setText(sp);

                    progress_sb.setProgress(task.getProcess());
                }

                // complete == 1 takes priority over the claim state. Otherwise a reached target
                // shows the claim label, and anything else shows the task's own button text.
                if (task.getComplete() == 1) {
                    act_tv.setText("已完成");
                    act_tv.setBackgroundResource(2131166233);
                } else {
                    if (showReceiveBtn) {
                        act_tv.setText("领取奖励");
                        act_tv.setBackgroundResource(2131166229);
                    } else {
                        act_tv.setText(task.getBtn_text());
                        act_tv.setBackgroundResource(2131166238);
                    }
                }

                // The animation is cancelled first because this holder may have pulsed for the
                // task it showed before.
                cancelPulseAnimation();
                if (task.isFocus()) {
                    startPulseAnimation();
                }
            }

            @OnClick({R.id.root, R.id.act_tv})
            public void act() {
                // Clicks on both root and act_tv land here. The fragment's onTask decides what
                // happens from the task's progress.
                listener.onTask(task);
            }
        }

    }

}
