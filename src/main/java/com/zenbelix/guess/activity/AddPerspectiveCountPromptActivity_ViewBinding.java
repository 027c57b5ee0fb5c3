/*
 * Binds the four view fields of AddPerspectiveCountPromptActivity, routes taps on the go button
 * and the close icon to go and close, and reverses all of it in unbind. The one-argument
 * constructor uses the window's decor view as the search root.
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

public class AddPerspectiveCountPromptActivity_ViewBinding implements Unbinder
{
    private AddPerspectiveCountPromptActivity target;

    /**
     * Both clickable views are kept so unbind can remove their listeners.
     */
    private View goView;
    private View closeView;

    @UiThread
    public AddPerspectiveCountPromptActivity_ViewBinding(AddPerspectiveCountPromptActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddPerspectiveCountPromptActivity_ViewBinding(final AddPerspectiveCountPromptActivity target, View source)
    {
        this.target = target;

        // A required lookup throws if the id is missing or the view does not match the requested
        // type.
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
        target.prompt_tv = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'prompt_tv'", TextView.class);
        View view;
        // Looked up once as a plain View for the click handler, then cast to TextView for the
        // prompt_go_tv field.
        view = Utils.findRequiredView(source, R.id.prompt_go_tv, "field 'prompt_go_tv' and method 'go'");
        target.prompt_go_tv = Utils.castView(view, R.id.prompt_go_tv, "field 'prompt_go_tv'", TextView.class);
        goView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.go();
            }
        });
        // The close icon has no field in the activity; it is only wired to close, and the view is
        // held just for unbinding.
        view = Utils.findRequiredView(source, R.id.close_iv, "method 'close'");
        closeView = view;
        // The debouncing listener ignores a click that follows another too quickly.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        AddPerspectiveCountPromptActivity target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.title_tv = null;
        target.prompt_tv = null;
        target.prompt_go_tv = null;

        // Removing the listeners stops late taps from calling go or close on an activity whose
        // fields were just cleared.
        goView.setOnClickListener(null);
        goView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
