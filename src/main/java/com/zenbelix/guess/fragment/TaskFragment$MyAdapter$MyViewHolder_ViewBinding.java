/*
 * Connects a task row's views to its MyViewHolder. The constructor finds each view by id in the
 * source row and stores it in the holder, and it hooks clicks on root and act_tv to act().
 * unbind() undoes both. root, title_tv and act_tv must exist in the row, while the progress and
 * rewards views are optional and may stay null.
 */
package com.zenbelix.guess.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelix.guess.R;

public class TaskFragment$MyAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, so a second unbind call finds null and throws
   * IllegalStateException.
   */
  private TaskFragment.MyAdapter.MyViewHolder target;

  /**
   * Kept only so unbind can remove the click listener from the root view again.
   */
  private View view7f08039d;

  private View view7f08004e;

  @UiThread
  public TaskFragment$MyAdapter$MyViewHolder_ViewBinding(final TaskFragment.MyAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'act'");
    target.root = Utils.castView(view, R.id.root, "field 'root'", LinearLayout.class);
    view7f08039d = view;
    // DebouncingOnClickListener ignores clicks that follow one still being handled, so a fast
    // second tap on root or act_tv does not call act() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.act();
      }
    });
    target.progress_sb = Utils.findOptionalViewAsType(source, R.id.progress_sb, "field 'progress_sb'", ProgressBar.class);
    target.progress_tv = Utils.findOptionalViewAsType(source, R.id.progress_tv, "field 'progress_tv'", TextView.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.act_tv, "field 'act_tv' and method 'act'");
    target.act_tv = Utils.castView(view, R.id.act_tv, "field 'act_tv'", TextView.class);
    view7f08004e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.act();
      }
    });
    target.rewards_tv = Utils.findOptionalViewAsType(source, R.id.rewards_tv, "field 'rewards_tv'", TextView.class);
    target.rewards_iv = Utils.findOptionalViewAsType(source, R.id.rewards_iv, "field 'rewards_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskFragment.MyAdapter.MyViewHolder target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.progress_sb = null;
    target.progress_tv = null;
    target.title_tv = null;
    target.act_tv = null;
    target.rewards_tv = null;
    target.rewards_iv = null;

    // Removing the listeners stops the row views holding the anonymous listeners, which capture
    // target.
    view7f08039d.setOnClickListener(null);
    view7f08039d = null;
    view7f08004e.setOnClickListener(null);
    view7f08004e = null;
  }
}
