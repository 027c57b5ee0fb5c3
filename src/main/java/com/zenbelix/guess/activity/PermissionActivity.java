/*
 * Shows a dialog-style screen that explains requested permissions, taking the list from the
 * "permissions" intent extra. Without that extra it finishes at once. Each of two recognized
 * permissions gets a title row and a description row; any other permission is skipped. The left
 * button posts a PermissionDeniedEvent and closes this screen, and the right button closes every
 * tracked activity. Back presses and outside touches are ignored, so the two buttons are the only
 * way out.
 */
package com.zenbelix.guess.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenneLin.utils.AppUtils;
import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.utils.PermissionDeniedEvent;
import com.zenbelix.guess.utils.ActivityTracker;
import com.zenbelix.guess.utils.PermissionUtil;

import java.util.ArrayList;

public class PermissionActivity extends BaseActivity {
    @BindView(2131231496)
    TextView leftBtn;
    @BindView(2131231620)
    TextView rightBtn;
    @BindView(2131230995)
    LinearLayout descLl;

    /**
     * Stays false until addPermissionDescriptions sets it.
     */
    private boolean permanentlyDenied = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> permissions = getIntent().getStringArrayListExtra("permissions");
        // Returning before setContentView means no views are inflated or bound for an intent
        // without a list.
        if (permissions == null) {
            finish();
            return;
        }

        setContentView(2131427547);
        ButterKnife.bind(this);
        addPermissionDescriptions(permissions);
        setFinishOnTouchOutside(false);
    }

    private void addPermissionDescriptions(ArrayList<String> permissions) {
        // permanentlyDenied is computed once at creation and is what the left button reports, even if
        // grants change later.
        permanentlyDenied = !PermissionUtil.shouldShowRationale(this, permissions.toArray(new String[0]));
        // Matching ignores case. A list with neither of the two permissions leaves descLl empty.
        for (int i = 0; i < permissions.size(); ++i) {
            if (permissions.get(i).equalsIgnoreCase("android.permission.READ_PHONE_STATE")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The gap depends on the list index, not on rows already added. When the first
                // permission is not one of the two matched, the first row shown still gets the 10
                // dp gap.
                if (i != 0) params.topMargin = AppUtils.dpToPx(10.0F);
                TextView title = new TextView(this);
                title.setText("设备信息权限：");
                title.setTextColor(0xff333333);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                descLl.addView(title, params);

                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each description sits 5 dp below its title.
                params.topMargin = AppUtils.dpToPx(5.0F);
                TextView desc = new TextView(this);
                desc.setText("读取设备信息，唯一标识用户");
                desc.setTextColor(0xffaaaaaa);
                desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                descLl.addView(desc, params);
            } else if (permissions.get(i).equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != 0) params.topMargin = AppUtils.dpToPx(10.0F);
                TextView title = new TextView(this);
                title.setText("存储权限：");
                title.setTextColor(0xff333333);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                descLl.addView(title, params);

                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = AppUtils.dpToPx(5.0F);
                TextView desc = new TextView(this);
                desc.setText("缓存数据、图片等，减少数据流量消耗");
                desc.setTextColor(0xffaaaaaa);
                desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                descLl.addView(desc, params);
            }
        }
    }

    @OnClick({2131231496, 2131231620})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case 2131231496: {
                // Subscribers learn whether shouldShowRationale was false for the requested set
                // when the screen was created.
                EventDispatcher.getInstance().post(new PermissionDeniedEvent(permanentlyDenied));
                finish();
                break;
            }
            case 2131231620: {
                // This path posts no event and does not call finish itself; it relies on the
                // tracker's finishAll.
                ActivityTracker.getInstance().finishAll();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The empty body swallows every back press.
     */
    @Override
    public void onBackPressed() {}
    @Override
    public void finish() {
        // Every finish, including the early one in onCreate, plays this exit transition; a
        // throwable from it is ignored.
        super.finish();
        try {
            overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {}
    }
}
