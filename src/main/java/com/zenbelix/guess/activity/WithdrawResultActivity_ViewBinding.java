/*
 * Connects a WithdrawResultActivity to its views. The constructor looks up four views by id,
 * stores them in the activity's fields and routes clicks on prompt_go_tv to go. unbind reverses
 * this by clearing those fields and the listener, and it may run only once per binding.
 */
package com.zenbelix.guess.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelix.guess.R;

public class WithdrawResultActivity_ViewBinding implements Unbinder {
  private WithdrawResultActivity target;

  private View viewPromptGoTv;

  @UiThread
  public WithdrawResultActivity_ViewBinding(WithdrawResultActivity target) {
    // With no explicit source, views are searched in the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawResultActivity_ViewBinding(final WithdrawResultActivity target, View source) {
    this.target = target;

    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.prompt_tv = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'prompt_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.prompt_go_tv, "field 'prompt_go_tv' and method 'go'");
    target.prompt_go_tv = Utils.castView(view, R.id.prompt_go_tv, "field 'prompt_go_tv'", TextView.class);
    viewPromptGoTv = view;
    // DebouncingOnClickListener drops a click that comes too soon after a handled one, so one
    // burst of taps does not run go twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.go();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawResultActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.title_tv = null;
    target.prompt_tv = null;
    target.prompt_go_tv = null;

    viewPromptGoTv.setOnClickListener(null);
    viewPromptGoTv = null;
  }
}
