/*
 * Connects VirtualBuyToplistPromptActivity's seven view fields to layout IDs and wires the go and
 * close buttons to its go() and close() methods through debouncing click listeners. The two
 * clickable views are kept in fields so that unbind can detach their listeners. unbind also nulls
 * the activity's view fields and may be called only once.
 */
package com.zenbelix.guess.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelix.guess.R;
import com.zenbelix.guess.view.ShoppingVirtualToplistTipView;

public class VirtualBuyToplistPromptActivity_ViewBinding implements Unbinder {
  private VirtualBuyToplistPromptActivity target;

  /**
   * The go button view, held so that unbind can remove its listener.
   */
  private View view7f080365;

  /**
   * The close button view; the activity has no field for it, so it is bound only for its click.
   */
  private View view7f080364;

  @UiThread
  public VirtualBuyToplistPromptActivity_ViewBinding(VirtualBuyToplistPromptActivity target) {
    // Uses the window's decor view as the root searched for every ID.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VirtualBuyToplistPromptActivity_ViewBinding(final VirtualBuyToplistPromptActivity target,
      View source) {
    this.target = target;

    View view;
    target.prompt_ll = Utils.findRequiredViewAsType(source, R.id.prompt_ll, "field 'prompt_ll'", LinearLayout.class);
    target.prompt_title_tv = Utils.findRequiredViewAsType(source, R.id.prompt_title_tv, "field 'prompt_title_tv'", ImageView.class);
    target.prompt_tv = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'prompt_tv'", TextView.class);
    // Looked up as a plain view first because it serves as both the field and the click target;
    // castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.prompt_go_tv, "field 'prompt_go_tv' and method 'go'");
    target.prompt_go_tv = Utils.castView(view, R.id.prompt_go_tv, "field 'prompt_go_tv'", TextView.class);
    view7f080365 = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap does not run go()
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go();
      }
    });
    target.prompt_light_iv = Utils.findRequiredViewAsType(source, R.id.prompt_light_iv, "field 'prompt_light_iv'", ImageView.class);
    target.prompt_title_view = Utils.findRequiredViewAsType(source, R.id.prompt_title_view, "field 'prompt_title_view'", ShoppingVirtualToplistTipView.class);
    target.prompt_tip_tv = Utils.findRequiredViewAsType(source, R.id.prompt_tip_tv, "field 'prompt_tip_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.prompt_close_iv, "method 'close'");
    view7f080364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VirtualBuyToplistPromptActivity target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prompt_ll = null;
    target.prompt_title_tv = null;
    target.prompt_tv = null;
    target.prompt_go_tv = null;
    target.prompt_light_iv = null;
    target.prompt_title_view = null;
    target.prompt_tip_tv = null;

    view7f080365.setOnClickListener(null);
    view7f080365 = null;
    view7f080364.setOnClickListener(null);
    view7f080364 = null;
  }
}
