/*
 * Finds the command screen's eight views under a root view, checks their classes and stores them
 * on the activity, then routes the left and right buttons to go and cancel. A missing id or wrong
 * class makes binding fail at once. unbind reverses the work, nulling the fields and detaching
 * both listeners, and throws if called twice.
 */
package com.zenbelix.guess.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelix.guess.R;

public class CommandActivity_ViewBinding implements Unbinder {
  private CommandActivity target;

  /**
   * Kept only so unbind can detach the listeners, which capture the activity.
   */
  private View viewLeftBtn;

  private View viewRightBtn;

  @UiThread
  public CommandActivity_ViewBinding(CommandActivity target) {
    // The decor view is the search root, so this must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommandActivity_ViewBinding(final CommandActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_btn, "field 'leftBtn' and method 'go'");
    target.leftBtn = Utils.castView(view, R.id.left_btn, "field 'leftBtn'", TextView.class);
    viewLeftBtn = view;
    // The debouncing listener suppresses rapid repeat taps, so go starts at most one page per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.go();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'rightBtn' and method 'cancel'");
    target.rightBtn = Utils.castView(view, R.id.right_btn, "field 'rightBtn'", TextView.class);
    viewRightBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.thumb_iv, "field 'thumbIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    // Field names differ from ids here and below: middle_price_tv fills priceAftercouponTv and
    // right_price_tv fills priceAfterVipCouponTv.
    target.priceAftercouponTv = Utils.findRequiredViewAsType(source, R.id.middle_price_tv, "field 'priceAftercouponTv'", TextView.class);
    target.couponTv = Utils.findRequiredViewAsType(source, R.id.coupon_tv, "field 'couponTv'", TextView.class);
    target.priceAfterVipCouponTv = Utils.findRequiredViewAsType(source, R.id.right_price_tv, "field 'priceAfterVipCouponTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommandActivity target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftBtn = null;
    target.rightBtn = null;
    target.msgTv = null;
    target.thumbIv = null;
    target.nameTv = null;
    target.priceAftercouponTv = null;
    target.couponTv = null;
    target.priceAfterVipCouponTv = null;

    // Detaching the listeners stops the views from holding the activity after unbind.
    viewLeftBtn.setOnClickListener(null);
    viewLeftBtn = null;
    viewRightBtn.setOnClickListener(null);
    viewRightBtn = null;
  }
}
