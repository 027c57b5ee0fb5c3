/*
 * Connects AliZfbAuthActivity to its layout. The constructors find the go button, the privacy icon
 * and the tip text by id, assign them into the activity, and route clicks on the go button to go
 * and clicks on the privacy check area to checkPrivacy. Required lookups throw if a view is absent
 * or has the wrong type, and unbind clears the fields and both listeners exactly once.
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

public class AliZfbAuthActivity_ViewBinding implements Unbinder {
  private AliZfbAuthActivity target;

  /**
   * The clickable views are held here so that unbind can detach their listeners after target is
   * cleared.
   */
  private View goView;

  private View privacyCheckView;

  @UiThread
  public AliZfbAuthActivity_ViewBinding(AliZfbAuthActivity target) {
    // Searches the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AliZfbAuthActivity_ViewBinding(AliZfbAuthActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.chick_aliauth_go_tv, "field 'chick_aliauth_go_tv' and method 'go'");
    target.chick_aliauth_go_tv = Utils.castView(view, R.id.chick_aliauth_go_tv, "field 'chick_aliauth_go_tv'", TextView.class);
    goView = view;
    // Debouncing drops rapid repeat taps, so one double tap cannot send two authorization
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go();
      }
    });
    target.chick_privacy_iv = Utils.findRequiredViewAsType(source, R.id.chick_privacy_iv, "field 'chick_privacy_iv'", ImageView.class);
    target.chick_privacy_tip_tv = Utils.findRequiredViewAsType(source, R.id.chick_privacy_tip_tv, "field 'chick_privacy_tip_tv'", TextView.class);
    // The check area has a click handler but no field, so it is found without a cast.
    view = Utils.findRequiredView(source, R.id.chick_privacy_check, "method 'checkPrivacy'");
    privacyCheckView = view;
    // A debounced tap flips the privacy flag once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkPrivacy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AliZfbAuthActivity target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chick_aliauth_go_tv = null;
    target.chick_privacy_iv = null;
    target.chick_privacy_tip_tv = null;

    // Both listeners are removed so that neither keeps a reference to the activity.
    goView.setOnClickListener(null);
    goView = null;
    privacyCheckView.setOnClickListener(null);
    privacyCheckView = null;
  }
}
