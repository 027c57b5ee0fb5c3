/*
 * Connects SettingActivity's view fields and click handlers to views found under a source view,
 * and undoes that wiring in unbind. The constructor looks up each required view, fails if one is
 * missing or has the wrong type, keeps the clickable views, and attaches debouncing listeners that
 * call logout, back, userAgreement and privacy. unbind clears the activity's fields and the
 * listeners, and it may run only once.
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

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * This is held until unbind, and a null value afterwards marks the bindings as cleared.
   */
  private SettingActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View logoutGoView;

  private View backView;

  private View userAgreementView;

  private View privacyView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The search root is the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.thumb_iv = Utils.findRequiredViewAsType(source, R.id.thumb_iv, "field 'thumb_iv'", ImageView.class);
    target.nickname_tv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nickname_tv'", TextView.class);
    target.id_tv = Utils.findRequiredViewAsType(source, R.id.id_tv, "field 'id_tv'", TextView.class);
    target.version_tv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'version_tv'", TextView.class);
    // The logout view is both a field and a click target, so it is found once, cast for the field
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.logout_go_tv, "field 'logout_go_tv' and method 'logout'");
    target.logout_go_tv = Utils.castView(view, R.id.logout_go_tv, "field 'logout_go_tv'", TextView.class);
    logoutGoView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap does not run logout
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    // back_go_iv has no field, so only its view is kept, for removing the listener.
    view = Utils.findRequiredView(source, R.id.back_go_iv, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_agreement_tv, "method 'userAgreement'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_tv, "method 'privacy'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb_iv = null;
    target.nickname_tv = null;
    target.id_tv = null;
    target.version_tv = null;
    target.logout_go_tv = null;

    // Removing the listeners drops their references to the activity.
    logoutGoView.setOnClickListener(null);
    logoutGoView = null;
    backView.setOnClickListener(null);
    backView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
