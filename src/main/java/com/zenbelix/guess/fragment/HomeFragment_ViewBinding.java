/*
 * Binds the home screen's views to fields of a HomeFragment and routes their clicks to its
 * methods, using ButterKnife's helper classes. The constructor looks up each view by id in the
 * source view and assigns it to a fragment field. For each clickable view it also keeps a private
 * reference and installs a debouncing click listener. unbind reverses this by clearing the
 * fragment's fields and detaching every stored listener, and it succeeds only once per binding.
 */
package com.zenbelix.guess.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.zenbelix.guess.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * These views are kept only so unbind can remove the click listeners set on them; the fragment's
   * own fields are cleared separately.
   */
  private View fanxianView;

  private View withdrawHistoryView;

  private View withdrawGoView;

  private View avatarView;

  private View inviteView;

  private View taskView;

  private View settingView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
    target.hb_tv = Utils.findRequiredViewAsType(source, R.id.hb_tv, "field 'hb_tv'", TextView.class);
    // The view is fetched as a plain View so the same instance can be cast into the fragment field
    // and also given a listener.
    view = Utils.findRequiredView(source, R.id.fanxian_tv, "field 'fanxian_tv' and method 'fanxian'");
    target.fanxian_tv = Utils.castView(view, R.id.fanxian_tv, "field 'fanxian_tv'", TextView.class);
    fanxianView = view;
    // The anonymous listener captures target, so the view keeps the fragment reachable until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fanxian();
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw_history_tv, "field 'withdraw_history_tv' and method 'showWithdrawHistory'");
    target.withdraw_history_tv = Utils.castView(view, R.id.withdraw_history_tv, "field 'withdraw_history_tv'", TextView.class);
    withdrawHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showWithdrawHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw_go_tv, "field 'withdraw_go_tv' and method 'withdraw'");
    target.withdraw_go_tv = Utils.castView(view, R.id.withdraw_go_tv, "field 'withdraw_go_tv'", TextView.class);
    withdrawGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.withdraw();
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_iv, "field 'avatar_iv' and method 'login'");
    target.avatar_iv = Utils.castView(view, R.id.avatar_iv, "field 'avatar_iv'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_tv, "field 'invite_tv' and method 'invite'");
    target.invite_tv = Utils.castView(view, R.id.invite_tv, "field 'invite_tv'", TextView.class);
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.invite();
      }
    });
    // A click on this view runs the same handler as withdraw_history_tv.
    view = Utils.findRequiredView(source, R.id.task_tv, "field 'task_tv' and method 'showWithdrawHistory'");
    target.task_tv = Utils.castView(view, R.id.task_tv, "field 'task_tv'", TextView.class);
    taskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showWithdrawHistory();
      }
    });
    target.recharge_ll = Utils.findRequiredViewAsType(source, R.id.recharge_ll, "field 'recharge_ll'", LinearLayout.class);
    target.withdraw_desc_ll = Utils.findRequiredViewAsType(source, R.id.withdraw_desc_ll, "field 'withdraw_desc_ll'", LinearLayout.class);
    target.progress_sb = Utils.findRequiredViewAsType(source, R.id.progress_sb, "field 'progress_sb'", ProgressBar.class);
    target.progress_tv = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progress_tv'", TextView.class);
    target.withdraw_desc_tv = Utils.findRequiredViewAsType(source, R.id.withdraw_desc_tv, "field 'withdraw_desc_tv'", TextView.class);
    target.withdraw_ll = Utils.findRequiredViewAsType(source, R.id.withdraw_ll, "field 'withdraw_ll'", LinearLayout.class);
    // This view has no field on the fragment; it is looked up only to attach the setting click
    // handler, which is why its description names just the method.
    view = Utils.findRequiredView(source, R.id.setting, "method 'setting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is nulled before anything else, so a second
    // unbind call fails fast with IllegalStateException instead of touching stale views.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name_tv = null;
    target.hb_tv = null;
    target.fanxian_tv = null;
    target.withdraw_history_tv = null;
    target.withdraw_go_tv = null;
    target.avatar_iv = null;
    target.invite_tv = null;
    target.task_tv = null;
    target.recharge_ll = null;
    target.withdraw_desc_ll = null;
    target.progress_sb = null;
    target.progress_tv = null;
    target.withdraw_desc_tv = null;
    target.withdraw_ll = null;

    // Clearing each listener releases the captured fragment reference. The constructor assigned
    // all seven stored views, so none of them is null on the first call.
    fanxianView.setOnClickListener(null);
    fanxianView = null;
    withdrawHistoryView.setOnClickListener(null);
    withdrawHistoryView = null;
    withdrawGoView.setOnClickListener(null);
    withdrawGoView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    taskView.setOnClickListener(null);
    taskView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
