/*
 * Connects AddGoodsPromptActivity's four @BindView fields and its two click handlers to views in
 * the layout, and undoes all of it in unbind. The one-argument constructor searches from the
 * window's decor view; the other searches from any root passed in.
 */
package com.zenbelix.guess.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelix.guess.R;

public class AddGoodsPromptActivity_ViewBinding implements Unbinder
{
    private AddGoodsPromptActivity target;

    /**
     * The clickable views are kept so unbind can detach their listeners after the target's fields
     * are cleared.
     */
    private View goView;
    private View adView;

    @UiThread
    public AddGoodsPromptActivity_ViewBinding(AddGoodsPromptActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddGoodsPromptActivity_ViewBinding(final AddGoodsPromptActivity target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type,
        // naming the field from the quoted description.
        target.prompt_tv = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'prompt_tv'", TextView.class);
        View view;
        // The go button is looked up once as a plain View for the listener, then cast for the
        // typed field.
        view = Utils.findRequiredView(source, R.id.prompt_go_tv, "field 'prompt_go_tv' and method 'go'");
        target.prompt_go_tv = Utils.castView(view, R.id.prompt_go_tv, "field 'prompt_go_tv'", TextView.class);
        goView = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, a guard in
        // addition to the activity's rewardPending flag.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.go();
            }
        });
        view = Utils.findRequiredView(source, R.id.prompt_ad_tv, "field 'prompt_ad_tv' and method 'adGo'");
        target.prompt_ad_tv = Utils.castView(view, R.id.prompt_ad_tv, "field 'prompt_ad_tv'", TextView.class);
        adView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.adGo();
            }
        });
        target.prompt_title_tv = Utils.findRequiredViewAsType(source, R.id.prompt_title_tv, "field 'prompt_title_tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        AddGoodsPromptActivity target = this.target;
        // A second unbind throws. The target reference is cleared first, so the binding counts as
        // unbound from here on.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.prompt_tv = null;
        target.prompt_go_tv = null;
        target.prompt_ad_tv = null;
        target.prompt_title_tv = null;

        // Removing the listeners stops taps from calling go or adGo on an activity whose fields
        // are now null.
        goView.setOnClickListener(null);
        goView = null;
        adView.setOnClickListener(null);
        adView = null;
    }
}
