/*
 * Looks up each view the result screen's fields need inside a root view, checks its class, and
 * stores it on the activity. It also attaches click handlers that forward taps to eight activity
 * methods. All binding happens in the constructor on the UI thread and fails at once if any id is
 * absent or has the wrong class. The binding keeps the activity and each clickable view in fields
 * so that unbind can later null the activity's view fields and then remove the listeners, a step
 * that can run only once.
 */
package com.zenbelix.guess.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelix.guess.R;
import com.zenbelix.guess.view.AdFactorView;
import com.zenbelix.guess.view.LdNumberView;
import com.zenbelix.guess.view.SavedMoneyView;
import com.zenbelix.guess.view.ShoppingVirtualBubbleView;
import com.zenbelix.guess.view.WaveProgressView;

/**
 * Implements ButterKnife's Unbinder, so whoever holds this object can release every binding made
 * here with one unbind call.
 */
public class ChickResultActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind; a null value here marks the binding
   * as spent, which is how a second unbind call is detected.
   */
  private ChickResultActivity target;

  /**
   * This and the seven fields below are kept only so unbind can remove each click listener. Each
   * listener captures the activity, so leaving one attached would keep the activity reachable from
   * its view.
   */
  private View viewChickResultGoTv;

  private View viewChickResultSkipTv;

  private View viewChickCompleteGoTv;

  private View viewShoppingVirtualGuideGoTv;

  private View viewShoppingVirtualGiveupGoTv;

  private View viewShoppingVirtualBuyGoTv;

  private View viewShoppingVirtualGoodsCl;

  private View viewShoppingVirtualGuideCl;

  /**
   * Uses the window's decor view as the search root, so it must run after the activity's content
   * is set; otherwise the required lookups below find nothing and throw.
   */
  @UiThread
  public ChickResultActivity_ViewBinding(ChickResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Source is the root that every lookup searches. Target is final because the anonymous listeners
   * below capture it.
   */
  @UiThread
  public ChickResultActivity_ViewBinding(final ChickResultActivity target, View source) {
    this.target = target;

    // Scratch variable that holds each clickable view between its lookup, its cast and its
    // listener setup; it is reused for all eight clickable views.
    View view;
    // findRequiredView throws with the given description when the id is missing under source, so a
    // layout lacking this view fails here rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.chick_result_go_tv, "field 'chick_result_go_tv' and method 'go'");
    // castView checks the class and raises an error naming the field, rather than leaving a
    // ClassCastException for the first use; subclasses of the declared type pass.
    target.chick_result_go_tv = Utils.castView(view, R.id.chick_result_go_tv, "field 'chick_result_go_tv'", TextView.class);
    // Stored only so unbind can later detach the listener set on the next line.
    viewChickResultGoTv = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a fast double tap
    // reaches go only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.go();
      }
    });
    // Views without a click handler need only the combined find-and-cast call, and no reference is
    // kept for unbind.
    target.chick_result_hd_tv = Utils.findRequiredViewAsType(source, R.id.chick_result_hd_tv, "field 'chick_result_hd_tv'", TextView.class);
    target.chick_result_ld_view = Utils.findRequiredViewAsType(source, R.id.chick_result_ld_view, "field 'chick_result_ld_view'", LdNumberView.class);
    target.chick_result_result_iv = Utils.findRequiredViewAsType(source, R.id.chick_result_result_iv, "field 'chick_result_result_iv'", ImageView.class);
    target.chick_result_add_hd_tv = Utils.findRequiredViewAsType(source, R.id.chick_result_add_hd_tv, "field 'chick_result_add_hd_tv'", TextView.class);
    target.chick_result_extra_add_hd_tv = Utils.findRequiredViewAsType(source, R.id.chick_result_extra_add_hd_tv, "field 'chick_result_extra_add_hd_tv'", TextView.class);
    // Same find, cast, store and listen sequence as above, here wired to skip.
    view = Utils.findRequiredView(source, R.id.chick_result_skip_tv, "field 'chick_result_skip_tv' and method 'skip'");
    target.chick_result_skip_tv = Utils.castView(view, R.id.chick_result_skip_tv, "field 'chick_result_skip_tv'", TextView.class);
    viewChickResultSkipTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.skip();
      }
    });
    target.chick_chick_iv = Utils.findRequiredViewAsType(source, R.id.chick_chick_iv, "field 'chick_chick_iv'", ImageView.class);
    target.chick_basket_iv = Utils.findRequiredViewAsType(source, R.id.chick_basket_iv, "field 'chick_basket_iv'", ImageView.class);
    target.chick_bubble_iv = Utils.findRequiredViewAsType(source, R.id.chick_bubble_iv, "field 'chick_bubble_iv'", ImageView.class);
    // The declared class must match what the layout puts under this id; anything that is not a
    // ConstraintLayout or one of its subclasses makes binding fail here.
    target.chick_root = Utils.findRequiredViewAsType(source, R.id.chick_root, "field 'chick_root'", ConstraintLayout.class);
    target.chick_light_iv = Utils.findRequiredViewAsType(source, R.id.chick_light_iv, "field 'chick_light_iv'", ImageView.class);
    target.chick_result_hb_iv = Utils.findRequiredViewAsType(source, R.id.chick_result_hb_iv, "field 'chick_result_hb_iv'", ImageView.class);
    target.chick_complete_rl = Utils.findRequiredViewAsType(source, R.id.chick_complete_rl, "field 'chick_complete_rl'", RelativeLayout.class);
    target.chick_complete_rewards_iv = Utils.findRequiredViewAsType(source, R.id.chick_complete_rewards_iv, "field 'chick_complete_rewards_iv'", ImageView.class);
    target.chick_complete_rewards_tv = Utils.findRequiredViewAsType(source, R.id.chick_complete_rewards_tv, "field 'chick_complete_rewards_tv'", TextView.class);
    target.chick_complete_ad_tv = Utils.findRequiredViewAsType(source, R.id.chick_complete_ad_tv, "field 'chick_complete_ad_tv'", AdFactorView.class);
    target.chick_result_rl = Utils.findRequiredViewAsType(source, R.id.chick_result_rl, "field 'chick_result_rl'", RelativeLayout.class);
    target.chick_complete_light_iv = Utils.findRequiredViewAsType(source, R.id.chick_complete_light_iv, "field 'chick_complete_light_iv'", ImageView.class);
    // The check accepts subclasses, so any ProgressBar subtype under this id also binds.
    target.progress_sb = Utils.findRequiredViewAsType(source, R.id.progress_sb, "field 'progress_sb'", ProgressBar.class);
    target.chick_result_hb_wave = Utils.findRequiredViewAsType(source, R.id.chick_result_hb_wave, "field 'chick_result_hb_wave'", WaveProgressView.class);
    target.chick_basket_rl = Utils.findRequiredViewAsType(source, R.id.chick_basket_rl, "field 'chick_basket_rl'", RelativeLayout.class);
    target.shopping_virtual_cl = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_cl, "field 'shopping_virtual_cl'", ConstraintLayout.class);
    target.shopping_virtual_person_iv = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_person_iv, "field 'shopping_virtual_person_iv'", ImageView.class);
    target.shopping_virtual_hgbj_tv = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_hgbj_tv, "field 'shopping_virtual_hgbj_tv'", TextView.class);
    target.shopping_virtual_jrsq_tv = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_jrsq_tv, "field 'shopping_virtual_jrsq_tv'", TextView.class);
    // Lookups do not depend on each other's order, so a clickable view can sit between plain
    // lookups; each call only reads source.
    view = Utils.findRequiredView(source, R.id.chick_complete_go_tv, "field 'chick_complete_go_tv' and method 'getReward'");
    target.chick_complete_go_tv = Utils.castView(view, R.id.chick_complete_go_tv, "field 'chick_complete_go_tv'", TextView.class);
    viewChickCompleteGoTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getReward();
      }
    });
    target.shopping_virtual_cart_iv = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_cart_iv, "field 'shopping_virtual_cart_iv'", ImageView.class);
    // Three clickable text views in a row, wired to join, giveup and buy, each stored in its own
    // field for unbind.
    view = Utils.findRequiredView(source, R.id.shopping_virtual_guide_go_tv, "field 'shopping_virtual_guide_go_tv' and method 'join'");
    target.shopping_virtual_guide_go_tv = Utils.castView(view, R.id.shopping_virtual_guide_go_tv, "field 'shopping_virtual_guide_go_tv'", TextView.class);
    viewShoppingVirtualGuideGoTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.join();
      }
    });
    view = Utils.findRequiredView(source, R.id.shopping_virtual_giveup_go_tv, "field 'shopping_virtual_giveup_go_tv' and method 'giveup'");
    target.shopping_virtual_giveup_go_tv = Utils.castView(view, R.id.shopping_virtual_giveup_go_tv, "field 'shopping_virtual_giveup_go_tv'", TextView.class);
    viewShoppingVirtualGiveupGoTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.giveup();
      }
    });
    view = Utils.findRequiredView(source, R.id.shopping_virtual_buy_go_tv, "field 'shopping_virtual_buy_go_tv' and method 'buy'");
    target.shopping_virtual_buy_go_tv = Utils.castView(view, R.id.shopping_virtual_buy_go_tv, "field 'shopping_virtual_buy_go_tv'", TextView.class);
    viewShoppingVirtualBuyGoTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buy();
      }
    });
    // The whole container is clickable, so taps on its area reach openDetail unless a clickable
    // child handles them first.
    view = Utils.findRequiredView(source, R.id.shopping_virtual_goods_cl, "field 'shopping_virtual_goods_cl' and method 'openDetail'");
    target.shopping_virtual_goods_cl = Utils.castView(view, R.id.shopping_virtual_goods_cl, "field 'shopping_virtual_goods_cl'", ConstraintLayout.class);
    viewShoppingVirtualGoodsCl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openDetail();
      }
    });
    target.shopping_virtual_goods_thumb_iv = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_goods_thumb_iv, "field 'shopping_virtual_goods_thumb_iv'", ImageView.class);
    target.shopping_virtual_goods_title_tv = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_goods_title_tv, "field 'shopping_virtual_goods_title_tv'", TextView.class);
    target.shopping_virtual_goods_sales_tv = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_goods_sales_tv, "field 'shopping_virtual_goods_sales_tv'", TextView.class);
    target.shopping_virtual_goods_price_tv = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_goods_price_tv, "field 'shopping_virtual_goods_price_tv'", TextView.class);
    target.shopping_virtual_goods_save_view = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_goods_save_view, "field 'shopping_virtual_goods_save_view'", SavedMoneyView.class);
    // Another clickable container, this one wired to rank.
    view = Utils.findRequiredView(source, R.id.shopping_virtual_guide_cl, "field 'shopping_virtual_guide_cl' and method 'rank'");
    target.shopping_virtual_guide_cl = Utils.castView(view, R.id.shopping_virtual_guide_cl, "field 'shopping_virtual_guide_cl'", ConstraintLayout.class);
    viewShoppingVirtualGuideCl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rank();
      }
    });
    target.shopping_virtual_guide_thumb_iv = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_guide_thumb_iv, "field 'shopping_virtual_guide_thumb_iv'", ImageView.class);
    target.shopping_virtual_bubble_view = Utils.findRequiredViewAsType(source, R.id.shopping_virtual_bubble_view, "field 'shopping_virtual_bubble_view'", ShoppingVirtualBubbleView.class);
    target.chick_result_doubled_tv = Utils.findRequiredViewAsType(source, R.id.chick_result_doubled_tv, "field 'chick_result_doubled_tv'", TextView.class);
    target.chick_result_ground_iv = Utils.findRequiredViewAsType(source, R.id.chick_result_ground_iv, "field 'chick_result_ground_iv'", ImageView.class);
    target.chick_result_hb_tip_iv = Utils.findRequiredViewAsType(source, R.id.chick_result_hb_tip_iv, "field 'chick_result_hb_tip_iv'", ImageView.class);
    target.chick_complete_rewards_anim_iv = Utils.findRequiredViewAsType(source, R.id.chick_complete_rewards_anim_iv, "field 'chick_complete_rewards_anim_iv'", ImageView.class);
    target.chick_result_hb_rl = Utils.findRequiredViewAsType(source, R.id.chick_result_hb_rl, "field 'chick_result_hb_rl'", RelativeLayout.class);
    // Last lookup. If any earlier lookup threw, the activity is left partly bound and no Unbinder
    // is returned.
    target.chick_double_iv = Utils.findRequiredViewAsType(source, R.id.chick_double_iv, "field 'chick_double_iv'", ImageView.class);
  }

  /**
   * Must be called at most once. Afterwards the activity's bound fields are null, so activity code
   * must not touch them.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the field be cleared before the activity's fields are nulled through this
    // reference.
    ChickResultActivity target = this.target;
    // A second call finds target already null and throws, so a double unbind shows up as an error,
    // not a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so this object no longer refers to the activity.
    this.target = null;

    // Nulling every view field lets the views be collected even if the activity object lives on;
    // later reads in the activity see null.
    target.chick_result_go_tv = null;
    target.chick_result_hd_tv = null;
    target.chick_result_ld_view = null;
    target.chick_result_result_iv = null;
    target.chick_result_add_hd_tv = null;
    target.chick_result_extra_add_hd_tv = null;
    target.chick_result_skip_tv = null;
    target.chick_chick_iv = null;
    target.chick_basket_iv = null;
    target.chick_bubble_iv = null;
    target.chick_root = null;
    target.chick_light_iv = null;
    target.chick_result_hb_iv = null;
    target.chick_complete_rl = null;
    target.chick_complete_rewards_iv = null;
    target.chick_complete_rewards_tv = null;
    target.chick_complete_ad_tv = null;
    target.chick_result_rl = null;
    target.chick_complete_light_iv = null;
    target.progress_sb = null;
    target.chick_result_hb_wave = null;
    target.chick_basket_rl = null;
    target.shopping_virtual_cl = null;
    target.shopping_virtual_person_iv = null;
    target.shopping_virtual_hgbj_tv = null;
    target.shopping_virtual_jrsq_tv = null;
    target.chick_complete_go_tv = null;
    target.shopping_virtual_cart_iv = null;
    target.shopping_virtual_guide_go_tv = null;
    target.shopping_virtual_giveup_go_tv = null;
    target.shopping_virtual_buy_go_tv = null;
    target.shopping_virtual_goods_cl = null;
    target.shopping_virtual_goods_thumb_iv = null;
    target.shopping_virtual_goods_title_tv = null;
    target.shopping_virtual_goods_sales_tv = null;
    target.shopping_virtual_goods_price_tv = null;
    target.shopping_virtual_goods_save_view = null;
    target.shopping_virtual_guide_cl = null;
    target.shopping_virtual_guide_thumb_iv = null;
    target.shopping_virtual_bubble_view = null;
    target.chick_result_doubled_tv = null;
    target.chick_result_ground_iv = null;
    target.chick_result_hb_tip_iv = null;
    target.chick_complete_rewards_anim_iv = null;
    target.chick_result_hb_rl = null;
    target.chick_double_iv = null;

    // Each listener is removed before its view reference is dropped, so the view no longer holds
    // the activity and this binding holds no views.
    viewChickResultGoTv.setOnClickListener(null);
    viewChickResultGoTv = null;
    viewChickResultSkipTv.setOnClickListener(null);
    viewChickResultSkipTv = null;
    viewChickCompleteGoTv.setOnClickListener(null);
    viewChickCompleteGoTv = null;
    viewShoppingVirtualGuideGoTv.setOnClickListener(null);
    viewShoppingVirtualGuideGoTv = null;
    viewShoppingVirtualGiveupGoTv.setOnClickListener(null);
    viewShoppingVirtualGiveupGoTv = null;
    viewShoppingVirtualBuyGoTv.setOnClickListener(null);
    viewShoppingVirtualBuyGoTv = null;
    viewShoppingVirtualGoodsCl.setOnClickListener(null);
    viewShoppingVirtualGoodsCl = null;
    viewShoppingVirtualGuideCl.setOnClickListener(null);
    viewShoppingVirtualGuideCl = null;
  }
}
