/*
 * Binds PermissionActivity's two buttons and description container from a source view, checking
 * each view's type. Clicks on both buttons go to the same onViewClicked, which tells them apart by
 * id. unbind clears the fields and detaches both click listeners, and may run only once.
 */
package com.zenbelix.guess.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PermissionActivity_ViewBinding implements Unbinder {
  private PermissionActivity target;

  /**
   * The button views are kept here so unbind can still reach them after the activity's fields are
   * nulled.
   */
  private View view7f080308;

  private View view7f080384;

  @UiThread
  public PermissionActivity_ViewBinding(PermissionActivity target) {
    // The one-argument form searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionActivity_ViewBinding(final PermissionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, 2131231496, "field 'leftBtn' and method 'onViewClicked'");
    target.leftBtn = Utils.castView(view, 2131231496, "field 'leftBtn'", TextView.class);
    view7f080308 = view;
    // DebouncingOnClickListener drops a rapid repeat tap, so onViewClicked is not run twice for a
    // double tap.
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
    target.descLl = Utils.findRequiredViewAsType(source, 2131230995, "field 'descLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftBtn = null;
    target.rightBtn = null;
    target.descLl = null;

    // Removing the listeners drops the views' references to the activity held through the
    // anonymous listeners.
    view7f080308.setOnClickListener(null);
    view7f080308 = null;
    view7f080384.setOnClickListener(null);
    view7f080384 = null;
  }
}
