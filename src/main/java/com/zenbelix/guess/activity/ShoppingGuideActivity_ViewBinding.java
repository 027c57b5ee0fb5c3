/*
 * Binds ShoppingGuideActivity's five view fields from a source view and routes clicks on
 * guide_go_tv to go; unbind reverses both. Each lookup fails at once if its view is absent or has
 * the wrong type, so the layout must contain all five ids. unbind works only once: it nulls the
 * target, clears the fields and removes the single listener.
 */
package com.zenbelix.guess.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelix.guess.R;

public class ShoppingGuideActivity_ViewBinding implements Unbinder {
  /**
   * This is set in the constructor and nulled by unbind, and a null value makes a second unbind
   * throw.
   */
  private ShoppingGuideActivity target;

  /**
   * This is the only clickable view, kept so unbind can detach its listener.
   */
  private View guideGoView;

  @UiThread
  public ShoppingGuideActivity_ViewBinding(ShoppingGuideActivity target) {
    // The search root is the window's decor view, which holds the content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShoppingGuideActivity_ViewBinding(final ShoppingGuideActivity target, View source) {
    this.target = target;

    View view;
    target.shopping_rank_iv = Utils.findRequiredViewAsType(source, R.id.shopping_rank_iv, "field 'shopping_rank_iv'", ImageView.class);
    target.guide_tip_iv = Utils.findRequiredViewAsType(source, R.id.guide_tip_iv, "field 'guide_tip_iv'", ImageView.class);
    // guide_go_tv is both a field and a click target, so the view found here is cast for the field
    // and also gets the listener.
    view = Utils.findRequiredView(source, R.id.guide_go_tv, "field 'guide_go_tv' and method 'go'");
    target.guide_go_tv = Utils.castView(view, R.id.guide_go_tv, "field 'guide_go_tv'", TextView.class);
    guideGoView = view;
    // Debouncing stops a fast double tap from calling go twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go();
      }
    });
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.guide_tip2_iv = Utils.findRequiredViewAsType(source, R.id.guide_tip2_iv, "field 'guide_tip2_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShoppingGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopping_rank_iv = null;
    target.guide_tip_iv = null;
    target.guide_go_tv = null;
    target.root = null;
    target.guide_tip2_iv = null;

    // Removing the listener drops its reference to the activity.
    guideGoView.setOnClickListener(null);
    guideGoView = null;
  }
}
