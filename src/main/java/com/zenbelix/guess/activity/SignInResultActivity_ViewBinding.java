/*
 * Connects SignInResultActivity's twelve view fields to views under a source view. Clicks on
 * rewards_got_tv go to getRewards, and clicks on shopping_virtual_goods_cl go to openDetail. Every
 * lookup is required, so if the layout lacks any id, or a view has another type, the constructor
 * fails. unbind may run only once: it nulls the target, clears every field and detaches both
 * listeners.
 */
package com.zenbelix.guess.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelix.guess.R;
import com.zenbelix.guess.view.SavedMoneyView;

public class SignInResultActivity_ViewBinding implements Unbinder {
  /**
   * This is non-null from construction until unbind, and a null value makes a second unbind throw.
   */
  private SignInResultActivity target;

  /**
   * The two clickable views are kept only so unbind can remove their listeners.
   */
  private View rewardsGotView;

  private View shoppingVirtualGoodsView;

  @UiThread
  public SignInResultActivity_ViewBinding(SignInResultActivity target) {
    // The search root is the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInResultActivity_ViewBinding(final SignInResultActivity target, View source) {
    this.target = target;

    View view;
    // The layout id root is bound to the field rootView, so a field name need not match its id.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", RelativeLayout.class);
    target.rewards_rl = Utils.findRequiredViewAsType(source, R.id.rewards_rl, "field 'rewards_rl'", RelativeLayout.class);
    target.rewards_iv = Utils.findRequiredViewAsType(source, R.id.rewards_iv, "field 'rewards_iv'", ImageView.class);
    target.rewards_tv = Utils.findRequiredViewAsType(source, R.id.rewards_tv, "field 'rewards_tv'", TextView.class);
    // The view is found once as a plain View, then cast for the field, so the same view holds both
    // the field and the listener.
    view = Utils.findRequiredView(source, R.id.rewards_got_tv, "field 'rewards_got_tv' and method 'getRewards'");
    target.rewards_got_tv = Utils.castView(view, R.id.rewards_got_tv, "field 'rewards_got_tv'", TextView.class);
    rewardsGotView = view;
    // Debouncing stops a quick double tap from calling getRewards twice, which would otherwise
    // play the sound and open the next page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getRewards();
      }
    });
    target.light_iv = Utils.findRequiredViewAsType(source, R.id.light_iv, "field 'light_iv'", ImageView.class);
    // The goods card gets a listener even when setupLayout hides it, but a view set to GONE
    // receives no taps.
    view = Utils.findRequiredView(source, R.id.shopping_virtual_goods_cl, "field 'shopping_virtual_goods_cl' and method 'openDetail'");
    target.shopping_virtual_goods_cl = Utils.castView(view, R.id.shopping_virtual_goods_cl, "field 'shopping_virtual_goods_cl'", ConstraintLayout.class);
    shoppingVirtualGoodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDetail();
      }
    });
    target.shopping_virtual_goods_thumb_iv = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_goods_thumb_iv, "field 'shopping_virtual_goods_thumb_iv'", ImageView.class);
    target.shopping_virtual_goods_title_tv = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_goods_title_tv, "field 'shopping_virtual_goods_title_tv'", TextView.class);
    target.shopping_virtual_goods_sales_tv = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_goods_sales_tv, "field 'shopping_virtual_goods_sales_tv'", TextView.class);
    target.shopping_virtual_goods_price_tv = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_goods_price_tv, "field 'shopping_virtual_goods_price_tv'", TextView.class);
    target.shopping_virtual_goods_save_view = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_goods_save_view, "field 'shopping_virtual_goods_save_view'", SavedMoneyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInResultActivity target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.rewards_rl = null;
    target.rewards_iv = null;
    target.rewards_tv = null;
    target.rewards_got_tv = null;
    target.light_iv = null;
    target.shopping_virtual_goods_cl = null;
    target.shopping_virtual_goods_thumb_iv = null;
    target.shopping_virtual_goods_title_tv = null;
    target.shopping_virtual_goods_sales_tv = null;
    target.shopping_virtual_goods_price_tv = null;
    target.shopping_virtual_goods_save_view = null;

    // Detaching the listeners drops their references to the activity.
    rewardsGotView.setOnClickListener(null);
    rewardsGotView = null;
    shoppingVirtualGoodsView.setOnClickListener(null);
    shoppingVirtualGoodsView = null;
  }
}
