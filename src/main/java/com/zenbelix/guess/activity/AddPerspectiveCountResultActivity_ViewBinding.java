/*
 * Connects AddPerspectiveCountResultActivity to its layout. The constructors look up each view by
 * id, starting from the window's decor view or a given root, and assign it to the matching
 * activity field. They also route clicks on the confirm button to getRewards. The required lookups
 * throw if a view is missing or has the wrong type, and unbind reverses everything but may run
 * only once per binding.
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

public class AddPerspectiveCountResultActivity_ViewBinding implements Unbinder {
  private AddPerspectiveCountResultActivity target;

  /**
   * Kept apart from target so that unbind can still detach the click listener after target has
   * been cleared.
   */
  private View rewardsGotView;

  @UiThread
  public AddPerspectiveCountResultActivity_ViewBinding(AddPerspectiveCountResultActivity target) {
    // Searches the whole window, so setContentView must have run before the binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPerspectiveCountResultActivity_ViewBinding(AddPerspectiveCountResultActivity target,
      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", RelativeLayout.class);
    target.rewards_rl = Utils.findRequiredViewAsType(source, R.id.rewards_rl, "field 'rewards_rl'", RelativeLayout.class);
    target.rewards_iv = Utils.findRequiredViewAsType(source, R.id.rewards_iv, "field 'rewards_iv'", ImageView.class);
    target.rewards_tv = Utils.findRequiredViewAsType(source, R.id.rewards_tv, "field 'rewards_tv'", TextView.class);
    // Looked up once because the view serves both a field and a click handler. The description
    // names both so that a lookup error says which one failed.
    rewardsGotView = Utils.findRequiredView(source, R.id.rewards_got_tv, "field 'rewards_got_tv' and method 'getRewards'");
    target.rewards_got_tv = Utils.castView(rewardsGotView, R.id.rewards_got_tv, "field 'rewards_got_tv'", TextView.class);
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not run
    // getRewards, with its sound and finish, twice.
    rewardsGotView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getRewards();
      }
    });
    target.light_iv = Utils.findRequiredViewAsType(source, R.id.light_iv, "field 'light_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPerspectiveCountResultActivity target = this.target;
    // A second unbind fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.rewards_rl = null;
    target.rewards_iv = null;
    target.rewards_tv = null;
    target.rewards_got_tv = null;
    target.light_iv = null;

    // Clearing the listener drops the anonymous handler's reference to the activity.
    rewardsGotView.setOnClickListener(null);
    rewardsGotView = null;
  }
}
