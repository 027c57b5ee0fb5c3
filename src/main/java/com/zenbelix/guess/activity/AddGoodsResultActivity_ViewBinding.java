/*
 * Binds AddGoodsResultActivity's six view fields, routes taps on the collect button to getRewards,
 * and clears everything again in unbind. The single-argument constructor searches the window's
 * decor view.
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

public class AddGoodsResultActivity_ViewBinding implements Unbinder
{
    private AddGoodsResultActivity target;

    /**
     * The collect button is the only clickable view, kept so unbind can remove its listener.
     */
    private View gotView;

    @UiThread
    public AddGoodsResultActivity_ViewBinding(AddGoodsResultActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddGoodsResultActivity_ViewBinding(final AddGoodsResultActivity target, View source)
    {
        this.target = target;

        // Each required lookup throws if the id is missing from the layout or the view has a
        // different type.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", RelativeLayout.class);
        target.rewards_rl = Utils.findRequiredViewAsType(source, R.id.rewards_rl, "field 'rewards_rl'", RelativeLayout.class);
        target.rewards_iv = Utils.findRequiredViewAsType(source, R.id.rewards_iv, "field 'rewards_iv'", ImageView.class);
        target.rewards_tv = Utils.findRequiredViewAsType(source, R.id.rewards_tv, "field 'rewards_tv'", TextView.class);
        // Found once as a View to attach the click handler, then cast to TextView for the field.
        View view = Utils.findRequiredView(source, R.id.rewards_got_tv, "field 'rewards_got_tv' and method 'getRewards'");
        target.rewards_got_tv = Utils.castView(view, R.id.rewards_got_tv, "field 'rewards_got_tv'", TextView.class);
        gotView = view;
        // The debouncing listener ignores a click that follows another too quickly, so the sound
        // and finish run once per burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.getRewards();
            }
        });
        target.light_iv = Utils.findRequiredViewAsType(source, R.id.light_iv, "field 'light_iv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        AddGoodsResultActivity target = this.target;
        // Calling unbind twice throws, since target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.rewards_rl = null;
        target.rewards_iv = null;
        target.rewards_tv = null;
        target.rewards_got_tv = null;
        target.light_iv = null;

        // Detaching the listener keeps a late tap from calling getRewards on a torn-down activity.
        gotView.setOnClickListener(null);
        gotView = null;
    }
}
