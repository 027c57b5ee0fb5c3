/*
 * Binds ChickHomeActivity to its layout as ButterKnife expects. The constructor looks up each view
 * by id under a root view, checks or casts it to the field's type and stores it in the activity's
 * field. The mask, the fruit button and the bubble container also get debouncing click listeners
 * that call dismiss, fruitDraw and switchBubble on the activity. unbind clears all of those fields
 * and removes the three listeners, and works only once.
 */
package com.zenbelix.guess.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenneLin.views.CommonWebView;
import com.zenbelix.guess.R;
import com.zenbelix.guess.view.WaveProgressView;

public class ChickHomeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ChickHomeActivity target;

  /**
   * The three click views are kept only so that unbind can remove their listeners.
   */
  private View maskClickView;

  private View fruitDrawClickView;

  private View bubbleClickView;

  @UiThread
  public ChickHomeActivity_ViewBinding(ChickHomeActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole content; this
    // only works after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChickHomeActivity_ViewBinding(final ChickHomeActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the given description if the id is absent under source or the view is not of the
    // requested class.
    target.chick_home_wave_view = Utils.findRequiredViewAsType(source, R.id.chick_home_wave_view, "field 'chick_home_wave_view'", WaveProgressView.class);
    target.chick_home_rewards_iv = Utils.findRequiredViewAsType(source, R.id.chick_home_rewards_iv, "field 'chick_home_rewards_iv'", ImageView.class);
    target.chick_home_light_1_iv = Utils.findRequiredViewAsType(source, R.id.chick_home_light_1_iv, "field 'chick_home_light_1_iv'", ImageView.class);
    target.chick_home_light_2_iv = Utils.findRequiredViewAsType(source, R.id.chick_home_light_2_iv, "field 'chick_home_light_2_iv'", ImageView.class);
    target.chick_home_light_3_iv = Utils.findRequiredViewAsType(source, R.id.chick_home_light_3_iv, "field 'chick_home_light_3_iv'", ImageView.class);
    target.chick_home_chick_iv = Utils.findRequiredViewAsType(source, R.id.chick_home_chick_iv, "field 'chick_home_chick_iv'", ImageView.class);
    target.chick_home_halo_iv = Utils.findRequiredViewAsType(source, R.id.chick_home_halo_iv, "field 'chick_home_halo_iv'", ImageView.class);
    target.chick_home_basket_iv = Utils.findRequiredViewAsType(source, R.id.chick_home_basket_iv, "field 'chick_home_basket_iv'", ImageView.class);
    target.chick_home_tree_iv = Utils.findRequiredViewAsType(source, R.id.chick_home_tree_iv, "field 'chick_home_tree_iv'", ImageView.class);
    target.chick_home_bottom_view = Utils.findRequiredViewAsType(source, R.id.chick_home_bottom_view, "field 'chick_home_bottom_view'", CommonWebView.class);
    target.chick_home_root = Utils.findRequiredViewAsType(source, R.id.chick_home_root, "field 'chick_home_root'", ConstraintLayout.class);
    // The mask is a plain View, so no cast is needed; the description names both the field and the
    // click method for the error message.
    view = Utils.findRequiredView(source, R.id.chick_home_mask_view, "field 'chick_home_mask_view' and method 'dismiss'");
    target.chick_home_mask_view = view;
    maskClickView = view;
    // A tap on the mask reaches hideMask through dismiss.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismiss();
      }
    });
    view = Utils.findRequiredView(source, R.id.chick_home_fruit_draw_btn, "field 'chick_home_fruit_draw_btn' and method 'fruitDraw'");
    // Looked up first as a plain View, because the same view also needs the click listener, and
    // then cast to Button.
    target.chick_home_fruit_draw_btn = Utils.castView(view, R.id.chick_home_fruit_draw_btn, "field 'chick_home_fruit_draw_btn'", Button.class);
    fruitDrawClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fruitDraw();
      }
    });
    target.chick_home_qrcode_cl = Utils.findRequiredViewAsType(source, R.id.chick_home_qrcode_cl, "field 'chick_home_qrcode_cl'", ConstraintLayout.class);
    target.chick_home_id_tv = Utils.findRequiredViewAsType(source, R.id.chick_home_id_tv, "field 'chick_home_id_tv'", TextView.class);
    target.chick_home_date_tv = Utils.findRequiredViewAsType(source, R.id.chick_home_date_tv, "field 'chick_home_date_tv'", TextView.class);
    target.chick_home_bubble_tv = Utils.findRequiredViewAsType(source, R.id.chick_home_bubble_tv, "field 'chick_home_bubble_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chick_home_bubble_ll, "field 'chick_home_bubble_ll' and method 'switchBubble'");
    target.chick_home_bubble_ll = Utils.castView(view, R.id.chick_home_bubble_ll, "field 'chick_home_bubble_ll'", LinearLayout.class);
    bubbleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchBubble();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChickHomeActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above holds even if something below throws.
    this.target = null;

    target.chick_home_wave_view = null;
    target.chick_home_rewards_iv = null;
    target.chick_home_light_1_iv = null;
    target.chick_home_light_2_iv = null;
    target.chick_home_light_3_iv = null;
    target.chick_home_chick_iv = null;
    target.chick_home_halo_iv = null;
    target.chick_home_basket_iv = null;
    target.chick_home_tree_iv = null;
    target.chick_home_bottom_view = null;
    target.chick_home_root = null;
    target.chick_home_mask_view = null;
    target.chick_home_fruit_draw_btn = null;
    target.chick_home_qrcode_cl = null;
    target.chick_home_id_tv = null;
    target.chick_home_date_tv = null;
    target.chick_home_bubble_tv = null;
    target.chick_home_bubble_ll = null;

    // Removing the listeners drops their reference to the activity, which the anonymous classes
    // hold.
    maskClickView.setOnClickListener(null);
    maskClickView = null;
    fruitDrawClickView.setOnClickListener(null);
    fruitDrawClickView = null;
    bubbleClickView.setOnClickListener(null);
    bubbleClickView = null;
  }
}
