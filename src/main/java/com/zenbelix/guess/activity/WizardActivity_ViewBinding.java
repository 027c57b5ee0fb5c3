/*
 * Connects a WizardActivity to its six views. The constructor finds each view by id, writes it
 * into the matching activity field, and wires update_tv to update and close_iv to ignore. The two
 * clickable views are also kept here, so that unbind can detach their listeners after clearing the
 * activity's fields; unbind may run only once.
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

public class WizardActivity_ViewBinding implements Unbinder {
  private WizardActivity target;

  private View viewUpdateTv;

  private View viewCloseIv;

  @UiThread
  public WizardActivity_ViewBinding(WizardActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WizardActivity_ViewBinding(final WizardActivity target, View source) {
    this.target = target;

    View view;
    target.cnxz_tv = Utils.findRequiredViewAsType(source, R.id.cnxz_tv, "field 'cnxz_tv'", TextView.class);
    target.ver_tv = Utils.findRequiredViewAsType(source, R.id.ver_tv, "field 'ver_tv'", TextView.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.content_tv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'content_tv'", TextView.class);
    // findRequiredView throws if the id is absent from source, and its message names the field and
    // the method.
    view = Utils.findRequiredView(source, R.id.update_tv, "field 'update_tv' and method 'update'");
    target.update_tv = Utils.castView(view, R.id.update_tv, "field 'update_tv'", TextView.class);
    viewUpdateTv = view;
    // The debouncing listener ignores a click that follows a handled one too quickly, so a fast
    // double tap does not call update twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.update();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'close_iv' and method 'ignore'");
    target.close_iv = Utils.castView(view, R.id.close_iv, "field 'close_iv'", ImageView.class);
    viewCloseIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ignore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WizardActivity target = this.target;
    // Calling unbind a second time throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cnxz_tv = null;
    target.ver_tv = null;
    target.title_tv = null;
    target.content_tv = null;
    target.update_tv = null;
    target.close_iv = null;

    viewUpdateTv.setOnClickListener(null);
    viewUpdateTv = null;
    viewCloseIv.setOnClickListener(null);
    viewCloseIv = null;
  }
}
