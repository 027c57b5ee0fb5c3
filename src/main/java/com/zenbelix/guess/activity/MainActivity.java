/*
 * Hosts three fragment pages behind a tab bar whose tabs show only icons. Swiping is turned off,
 * so pages change through tab taps, selectPage, or a GotoTabEvent from the event dispatcher. Only
 * on a fresh launch, with no saved state, does it run its startup work: an authorization check, an
 * update check limited by a daily count kept in AppConfig, a clipboard check and a reporter call.
 * A static instance is set in onCreate and cleared in onDestroy, and loadBlurredBackground gives
 * other code a blurred capture of this window, cached if asked. Leaving by back takes two presses
 * within three seconds.
 */
package com.zenbelix.guess.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.AppUtils;
import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.utils.GotoTabEvent;
import com.fenneLin.utils.CallbackUtils;
import com.fenneLin.utils.LogUtils;
import com.fenneLin.utils.Subscribe;
import com.zenbelix.guess.api.YPApi;
import com.zenbelix.guess.fragment.BaseFragment;
import com.zenbelix.guess.fragment.GuessFragment;
import com.zenbelix.guess.fragment.HomeFragment;
import com.zenbelix.guess.fragment.TaskFragment;
import com.zenbelix.guess.utils.AlibcUtil;
import com.zenbelix.guess.utils.BitmapStackBlur;
import com.zenbelix.guess.utils.ClipboardCommands;
import com.zenbelix.guess.utils.DouyinMidReporter;
import com.zenbelix.guess.utils.ScreenshotUtil;
import com.zenbelix.guess.utils.SoundPlayer;
import com.zenbelix.guess.view.ScrollableViewPager;
import com.zenbelix.guess.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ScrollableViewPager viewPager;
    @BindView(R.id.root)
    View root;

    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * press always shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Set only by a loadBlurredBackground call with cached true. Once set, it is returned by every
     * later call, whatever the argument.
     */
    private Bitmap blurredBitmap;

    MyPagerAdapter pagerAdapter;

    /**
     * Null before onCreate and after onDestroy, so callers of getInstance must handle null.
     */
    private static MainActivity instance;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Dropping the saved fragment state before super.onCreate keeps the fragment manager from
        // restoring the old fragments. setupTabs then builds a fresh set without mixing in
        // restored ones.
        if (savedInstanceState != null) {
            LogUtils.log("MainActivity", "回收后被系统恢复");
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(2131427528);
        ButterKnife.bind(this);

        setupTabs();
        // Pairs with the unregister in onDestroy; onGotoTab receives events only between the two
        // calls.
        EventDispatcher.getInstance().register(this);

        // The sounds are loaded again on every creation: a recreated activity follows the old one's
        // onDestroy, which released them.
        SoundPlayer.getInstance().init(this);
        // After a system restore none of these four startup steps runs again; they run only on a
        // fresh launch.
        if (savedInstanceState == null) {
            checkAuthorization();
            // Posting queues the update check on the UI thread, so it runs after onCreate has
            // returned.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    checkForUpdate();
                }
            });
            ClipboardCommands.scheduleClipboardCheck();
            DouyinMidReporter.acquireDouyinMid();
        }
    }

    /**
     * The flag is cleared before logout, so that logout runs once per flag set; otherwise
     * checkRelationId runs.
     */
    private void checkAuthorization() {
        if (AppConfig.getBoolean("yp_app_client_id_change", false)) {
            LogUtils.log("MainActivity", "checkAuthorizationValid");
            AppConfig.putBoolean("yp_app_client_id_change", false);
            AlibcUtil.logout();
        }else {
            AlibcUtil.checkRelationId();
        }
    }

    /**
     * "yp_update_check_day" holds the time of the first check on the current day, and
     * "yp_update_prompt_times" holds the prompt count for that day. On a new day both are reset
     * before the request. Example: with a count of 3 today the method returns without a request.
     * With a count of 2, an error or an optional update prompt raises it to 3, so the next call
     * today returns early.
     */
    private void checkForUpdate() {
        // At most 3 update prompts per day
        if (AppUtils.isToday(AppConfig.getLong("yp_update_check_day", 0L))) {
            int count = AppConfig.getInt("yp_update_prompt_times", 0);
            if (count >= 3) return;
        } else {
            AppConfig.putLong("yp_update_check_day", System.currentTimeMillis());
            AppConfig.putInt("yp_update_prompt_times", 0);
        }

        YPApi.checkForUpdate(new CallbackUtils.ResultCallback() {
            @Override
            public boolean onResult(int index, int errorCode, Object data, Object... extra) {
                // errorCode 0 means data carries the update info. Any other code still adds one to
                // the day's count.
                if (errorCode == 0) {
                    openUpdateWizard((YPApi.UpdateInfo) data);
                } else {
                    int count = AppConfig.getInt("yp_update_prompt_times", 0);
                    AppConfig.putInt("yp_update_prompt_times", ++count);
                }
                return true;
            }
        });
    }

    private void openUpdateWizard(YPApi.UpdateInfo updateInfo) {
        // Only optional updates add to the day's count. A forced update (forceUpdate == 1) leaves
        // the count unchanged, so it does not use up the daily limit.
        if (updateInfo.forceUpdate != 1) {
            int count = AppConfig.getInt("yp_update_prompt_times", 0);
            AppConfig.putInt("yp_update_prompt_times", ++count);
        }
        Intent intent = new Intent(this, WizardActivity.class);
        intent.putExtra("updateinfo", updateInfo);
        startActivity(intent);
        // Any throwable from setting the transition is ignored; the wizard has already been
        // started by then.
        try {
            overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {}
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * setupWithViewPager rebuilds the tabs from the adapter. For that reason the custom icon views
     * can only be attached after it, and getTabAt(i) relies on there being one tab per list entry.
     * Each fragment is created here once and held in the adapter's list.
     */
    private void setupTabs() {
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.addOnTabSelectedListener(this);

        viewPager.setCanScroll(false);

        // Each item: {fragment, tab icon resource}
        List<Object[]> items = new ArrayList<>();
        items.add(new Object[]{new GuessFragment(), 2131166215});
        items.add(new Object[]{new TaskFragment(), 2131166221});
        items.add(new Object[]{new HomeFragment(), 2131166218});

        pagerAdapter = new MyPagerAdapter(this, getSupportFragmentManager(), items);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // recreate fragment views.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < items.size(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.createTabView(i));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    /**
     * Returns the cached bitmap if there is one. Otherwise it captures the window, blurs it with
     * radius 30, and caches the result only when cached is true, so calls with false capture anew
     * each time. On any throwable it prints the trace and returns null, so callers must handle
     * null.
     */
    public Bitmap loadBlurredBackground(boolean cached) {
        if (blurredBitmap != null) {
            return blurredBitmap;
        }

        try {
            Bitmap bitmap = ScreenshotUtil.captureWindow(this);
            bitmap = BitmapStackBlur.blur(bitmap, 30, true);
            if (cached) {
                this.blurredBitmap = bitmap;
            }
            return bitmap;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Page 0 gets a drawable background and the other pages a solid 0xff60b7ff. Then
        // onFragmentHide is called on the fragment at the selected position. getItem returns the
        // stored instance, not a new one.
        int position = tab.getPosition();
        if (position == 0) {
            root.setBackground(getDrawable(2131165628));
        } else {
            root.setBackgroundColor(0xff60b7ff);
        }
        BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(tab.getPosition());
        fragment.onFragmentHide();
    }

    /**
     * There is no bounds check here. The tab bar follows the pager through setupWithViewPager, so
     * onTabSelected also fires.
     */
    public void selectPage(int page) {
        viewPager.setCurrentItem(page);
    }

    @Subscribe
    public void onGotoTab(GotoTabEvent event) {
        // The index arrives as a string, and a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        selectPage(Integer.parseInt(event.getIndex()));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(tab.getPosition());
        fragment.onFragmentHide();
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a press at 10,000 ms shows the toast. A press at 12,500 exits the app. A press
        // at 13,500 instead shows the toast again and restarts the window. A gap of exactly 3,000
        // ms exits, because the test is strictly greater.
        if (currentTime - lastBackPressTime > 3000) {
            lastBackPressTime = currentTime;
            Toast.makeText(this, "再次按返回键退出应用", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate acquired: the event registration and the sounds. Nulling instance
        // makes getInstance return null from here on.
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
        SoundPlayer.getInstance().release();
        instance = null;
    }

    /**
     * Backed by the list built in setupTabs. In each entry, index 0 is the Fragment and index 1 is
     * the boxed icon resource id.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Object[]> tabItems;
        private Context context;

        public MyPagerAdapter(Context context, FragmentManager fragmentManager, List<Object[]> items) {
            super(fragmentManager);
            this.context = context;
            this.tabItems = items;
        }

        public View createTabView(int position) {
            // The view is inflated with no parent, and the cast requires the layout's root view to
            // be an ImageView.
            ImageView icon = (ImageView) LayoutInflater.from(context).inflate(2131427559, null);
            icon.setImageResource((Integer) tabItems.get(position)[1]);
            return icon;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same stored instance on every call. FragmentPagerAdapter asks for an
            // item only when it holds no fragment for that position.
            return (Fragment) tabItems.get(position)[0];
        }

        @Override
        public int getCount() {
            return tabItems.size();
        }
    }
}
