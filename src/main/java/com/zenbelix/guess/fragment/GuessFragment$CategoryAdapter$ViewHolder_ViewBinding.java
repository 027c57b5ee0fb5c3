/*
 * Connects a category row holder to its row view. The constructor finds two required ImageViews
 * and a click target inside source, and sends clicks on that target to the holder's onClick.
 * unbind releases all three.
 */
package com.zenbelix.guess.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GuessFragment$CategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
   private GuessFragment.CategoryAdapter.ViewHolder target;
   private View clickView;

   @UiThread
   public GuessFragment$CategoryAdapter$ViewHolder_ViewBinding(final GuessFragment.CategoryAdapter.ViewHolder holder, View source) {
      this.target = holder;
      holder.icon_iv = Utils.findRequiredViewAsType(source, 2131231077, "field 'icon_iv'", ImageView.class);
      holder.select_icon_iv = Utils.findRequiredViewAsType(source, 2131231672, "field 'select_icon_iv'", ImageView.class);
      clickView = Utils.findRequiredView(source, 2131231093, "method 'onClick'");
      // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap on a row
      // reaches the holder once.
      clickView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            holder.onClick();
         }
      });
   }

   @Override
   @CallSuper
   public void unbind() {
      GuessFragment.CategoryAdapter.ViewHolder holder = target;
      // target doubles as the bound marker: a second unbind finds it null and throws rather than
      // clearing the views twice.
      if(holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target = null;
         holder.icon_iv = null;
         holder.select_icon_iv = null;
         clickView.setOnClickListener(null);
         clickView = null;
      }
   }
}
