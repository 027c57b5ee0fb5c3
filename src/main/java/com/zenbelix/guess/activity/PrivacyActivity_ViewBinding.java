/*
 * Binds PrivacyActivity's two buttons and message text view from a source view, checking each
 * view's type. Clicks on both buttons go to onViewClicked, which tells them apart by id. unbind
 * clears the fields and the click listeners, and may run only once.
 */
package com.zenbelix.guess.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  private View view7f080308;

  private View view7f080384;

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    // The one-argument form searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, 2131231496, "field 'leftBtn' and method 'onViewClicked'");
    target.leftBtn = Utils.castView(view, 2131231496, "field 'leftBtn'", TextView.class);
    // The view is kept so unbind can detach its listener after the activity's field is nulled.
    view7f080308 = view;
    // Debouncing drops a rapid repeat tap, so agreeing or exiting runs once for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131231620, "field 'rightBtn' and method 'onViewClicked'");
    target.rightBtn = Utils.castView(view, 2131231620, "field 'rightBtn'", TextView.class);
    view7f080384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.msgTv = Utils.findRequiredViewAsType(source, 2131231533, "field 'msgTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftBtn = null;
    target.rightBtn = null;
    target.msgTv = null;

    // Detaching the listeners drops the views' references to the activity held through the
    // anonymous listeners.
    view7f080308.setOnClickListener(null);
    view7f080308 = null;
    view7f080384.setOnClickListener(null);
    view7f080384 = null;
  }
}
