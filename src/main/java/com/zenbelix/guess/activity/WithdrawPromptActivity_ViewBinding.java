/*
 * Connects WithdrawPromptActivity's five view fields to layout IDs and wires its go and close
 * buttons to go() and close() through debouncing listeners. findRequiredView and
 * findRequiredViewAsType fail when an ID is missing or the view has the wrong type. The clickable
 * views are kept so that unbind can clear their listeners; unbind also nulls the activity's fields
 * and rejects a second call.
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

public class WithdrawPromptActivity_ViewBinding implements Unbinder {
  private WithdrawPromptActivity target;

  /**
   * The go button view, kept so that unbind can detach its listener.
   */
  private View view7f080365;

  /**
   * The close button view, bound only for its click handler because the activity has no field for
   * it.
   */
  private View view7f080364;

  @UiThread
  public WithdrawPromptActivity_ViewBinding(WithdrawPromptActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawPromptActivity_ViewBinding(final WithdrawPromptActivity target, View source) {
    this.target = target;

    View view;
    target.prompt_ll = Utils.findRequiredViewAsType(source, R.id.prompt_ll, "field 'prompt_ll'", LinearLayout.class);
    target.prompt_title_tv = Utils.findRequiredViewAsType(source, R.id.prompt_title_tv, "field 'prompt_title_tv'", ImageView.class);
    target.prompt_tv = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'prompt_tv'", TextView.class);
    // Found once and used both for the field and for the click listener; castView checks that it
    // is a TextView.
    view = Utils.findRequiredView(source, R.id.prompt_go_tv, "field 'prompt_go_tv' and method 'go'");
    target.prompt_go_tv = Utils.castView(view, R.id.prompt_go_tv, "field 'prompt_go_tv'", TextView.class);
    view7f080365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go();
      }
    });
    target.prompt_light_iv = Utils.findRequiredViewAsType(source, R.id.prompt_light_iv, "field 'prompt_light_iv'", ImageView.class);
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
    WithdrawPromptActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prompt_ll = null;
    target.prompt_title_tv = null;
    target.prompt_tv = null;
    target.prompt_go_tv = null;
    target.prompt_light_iv = null;

    // Detaching the listeners stops clicks from reaching the activity after unbinding.
    view7f080365.setOnClickListener(null);
    view7f080365 = null;
    view7f080364.setOnClickListener(null);
    view7f080364 = null;
  }
}
