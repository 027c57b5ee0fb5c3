/*
 * Binds the sign-in task screen's views onto a TaskFragment and sends clicks on the sign button to
 * its signin method. The constructor runs against an already inflated layout, and each lookup
 * throws when its id is missing from source. unbind reverses every step and may be called only
 * once.
 */
package com.zenbelix.guess.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenbelix.guess.R;
import com.zenbelix.guess.view.RewardsAnimView;

public class TaskFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null here means the bindings were already released.
   */
  private TaskFragment target;

  /**
   * Keeps the sign button so unbind can remove the click listener that was set on it.
   */
  private View view2131231724;

  @UiThread
  public TaskFragment_ViewBinding(final TaskFragment target, View source) {
    this.target = target;

    View view;
    target.sign_day_Ll = Utils.findRequiredViewAsType(source, R.id.sign_day_Ll, "field 'sign_day_Ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sign_go_tv, "field 'sign_go_tv' and method 'signin'");
    target.sign_go_tv = Utils.castView(view, R.id.sign_go_tv, "field 'sign_go_tv'", TextView.class);
    view2131231724 = view;
    // Clicks are debounced, so a rapid double tap reaches signin only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signin();
      }
    });
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", XRecyclerView.class);
    target.rewards_anim_view = Utils.findRequiredViewAsType(source, R.id.rewards_anim_view, "field 'rewards_anim_view'", RewardsAnimView.class);
    target.task_principal_tv = Utils.findRequiredViewAsType(source, R.id.task_principal_tv, "field 'task_principal_tv'", TextView.class);
    target.task_perspective_tv = Utils.findRequiredViewAsType(source, R.id.task_perspective_tv, "field 'task_perspective_tv'", TextView.class);
    target.task_goods_tv = Utils.findRequiredViewAsType(source, R.id.task_goods_tv, "field 'task_goods_tv'", TextView.class);
    target.task_hb_tv = Utils.findRequiredViewAsType(source, R.id.task_hb_tv, "field 'task_hb_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskFragment target = this.target;
    // Because target is set to null right after this check, a second call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sign_day_Ll = null;
    target.sign_go_tv = null;
    target.recycleview = null;
    target.rewards_anim_view = null;
    target.task_principal_tv = null;
    target.task_perspective_tv = null;
    target.task_goods_tv = null;
    target.task_hb_tv = null;

    // Removing the listener drops the anonymous listener's reference to the fragment, so the
    // button no longer keeps it reachable.
    view2131231724.setOnClickListener(null);
    view2131231724 = null;
  }
}
