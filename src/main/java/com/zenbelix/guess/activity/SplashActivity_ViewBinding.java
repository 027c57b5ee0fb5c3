/*
 * Binds SplashActivity's splash ad view and logo image to its fields, searching the window's decor
 * view by default; findRequiredViewAsType fails if an ID is missing or the view has another type.
 */
package com.zenbelix.guess.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenneLin.views.SplashAddView;
import com.zenbelix.guess.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.iSplashAd = Utils.findRequiredViewAsType(source, R.id.splash_ad, "field 'iSplashAd'", SplashAddView.class);
    target.iDefaultImg = Utils.findRequiredViewAsType(source, R.id.launch_logo, "field 'iDefaultImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws; after a successful one, the activity's view fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iSplashAd = null;
    target.iDefaultImg = null;
  }
}
