/*
 * Shows a guide overlay on a blurred background and places an image at a screen position passed in
 * the intent. onCreate builds the layout, but when the activity is being recreated from saved
 * state it finishes at once. Tapping the go button stores the hc_show_shopping_guide flag in
 * AppConfig and closes the screen. Back presses are ignored, and finish always applies a custom
 * transition.
 */
package com.zenbelix.guess.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.AppUtils;
import com.fenneLin.utils.StatusBarUtil;
import com.zenbelix.guess.R;

public class ShoppingGuideActivity extends BaseActivity {

    @BindView(R.id.shopping_rank_iv) ImageView shopping_rank_iv;
    @BindView(R.id.guide_tip_iv) ImageView guide_tip_iv;
    @BindView(R.id.guide_tip2_iv) ImageView guide_tip2_iv;
    @BindView(R.id.guide_go_tv) TextView guide_go_tv;
    @BindView(R.id.root) RelativeLayout root;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null saved state means the activity is being recreated, so it finishes right away
        // and skips setContentView, binding and setupLayout.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_shopping_guide);
        ButterKnife.bind(this);

        // A failure while coloring the status bar is caught and printed, so the screen still
        // opens.
        try {
            StatusBarUtil.setColor(this, 0xc0 << 24, 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        setupLayout();
    }

    private void setupLayout() {
        // The blurred background comes from MainActivity's instance. When it returns null, the
        // layout keeps its own background.
        Bitmap blurBackgroundBitmap = MainActivity.getInstance().loadBlurredBackground(true);
        if (blurBackgroundBitmap != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                root.setBackground(new BitmapDrawable(getResources(), blurBackgroundBitmap));
            } else {
                root.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBackgroundBitmap));
            }
        }

        // The "rect" extra gives the screen area the rank image lines up with. Its left edge, less
        // the pixel size of 5dp, becomes the image's left margin.
        Rect rect = getIntent().getParcelableExtra("rect");

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shopping_rank_iv.getLayoutParams();
        params.leftMargin = rect.left - AppUtils.dpToPx(5.0f);
        params.topMargin = 0;

        shopping_rank_iv.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) guide_tip_iv.getLayoutParams();
        params.topMargin = AppUtils.dpToPx(20.0f);
        // The negative right margin pushes the tip image 65dp outward on its right side.
        params.rightMargin = AppUtils.dpToPx(-65.0f);
        guide_tip_iv.setLayoutParams(params);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // For example, 1920 px at density 2.75 gives a height of 698 dp, so the 40dp margin is
        // used.
        int heightDp = (int) (displayMetrics.heightPixels / displayMetrics.density);
        params = (RelativeLayout.LayoutParams) guide_tip2_iv.getLayoutParams();
        params.topMargin = AppUtils.dpToPx(heightDp > 700 ? 60.0f : 40.0f);
        guide_tip2_iv.setLayoutParams(params);

    }

    @OnClick(R.id.guide_go_tv)
    public void go() {
        // Storing true under this key records that the guide was completed before the screen
        // closes.
        AppConfig.putBoolean("hc_show_shopping_guide", true);
        finish();
    }

    /**
     * The empty body means the back key does not close the guide.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();

        // A transition error is swallowed, and the activity still finishes because super.finish
        // has already run.
        try {
            overridePendingTransition(R.anim.hc_small_2_big, R.anim.hc_big_2_small);
        } catch (Throwable t) {

        }
    }
}
