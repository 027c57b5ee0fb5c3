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
import com.zenbelix.guess.view.YPWebView;

/**
 * Connects AlibcOauthActivity to its layout. The constructors assign the two title bar buttons,
 * the title text and the YPWebView into the activity by id, routing left button clicks to back and
 * right button clicks to close. Required lookups throw if a view is missing or has the wrong type,
 * and unbind clears every field and both listeners, once only.
 */
public class AlibcOauthActivity_ViewBinding implements Unbinder {
  private AlibcOauthActivity target;

  /**
   * The button views are kept here so that unbind can detach their listeners after target is
   * cleared.
   */
  private View leftBtnView;

  private View rightBtnView;

  @UiThread
  public AlibcOauthActivity_ViewBinding(AlibcOauthActivity target) {
    // Looks up views across the whole window, which requires the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlibcOauthActivity_ViewBinding(AlibcOauthActivity target, View source) {
    this.target = target;

    View view;
    // Found once and then cast, because it is both a field and a click source. The description
    // names both for the error message.
    view = Utils.findRequiredView(source, R.id.left_btn, "field 'left_btn' and method 'back'");
    target.left_btn = Utils.castView(view, R.id.left_btn, "field 'left_btn'", ImageView.class);
    leftBtnView = view;
    // Debouncing keeps a fast double tap from stepping back twice, or from going back and then
    // finishing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'right_btn' and method 'close'");
    target.right_btn = Utils.castView(view, R.id.right_btn, "field 'right_btn'", ImageView.class);
    rightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // The lookup fails unless the view with this id is a YPWebView.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", YPWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlibcOauthActivity target = this.target;
    // A repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.left_btn = null;
    target.title_tv = null;
    target.right_btn = null;
    target.webview = null;

    // Detaching the listeners removes their references to the activity.
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
  }
}
