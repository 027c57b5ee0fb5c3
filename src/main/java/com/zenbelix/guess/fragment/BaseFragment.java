/*
 * Base class for the app's fragments. A subclass supplies its layout through getLayoutRes and runs
 * its own setup in onActivityReady. One root view is kept and reused when the fragment's view is
 * created again, while the ButterKnife binding and the dispatcher registration are done again for
 * each view lifetime.
 */
package com.zenbelix.guess.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.utils.LogUtils;

/**
 * Base fragment that logs each lifecycle callback. It inflates its layout once, binds views with
 * ButterKnife for each view lifetime, and keeps an EventDispatcher registration from onActivityCreated until
 * onDestroyView.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Non-null from onCreateView until onDestroyView, and hasBinding reports exactly that. Views
     * bound by ButterKnife are only usable while it is true.
     */
    Unbinder unbinder;
    /**
     * Kept after onDestroyView. When the view is created again, the same inflated view and its
     * state are returned and the layout is not inflated a second time.
     */
    View rootView;

    public boolean hasBinding() {
        return unbinder != null;
    }

    /**
     * onCreateView inflates whatever this returns. The default 0 names no layout, so a fragment
     * that is shown has to override it.
     */
    public int getLayoutRes() {
        return 0;
    }

    /**
     * Runs once per onActivityCreated, after the superclass call and before the dispatcher
     * registration.
     */
    public void onActivityReady() {

    }

    /**
     * onFragmentShow and onFragmentHide do nothing here, and nothing in this class calls them.
     */
    public void onFragmentShow() {

    }

    public void onFragmentHide() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.log(getClass().getSimpleName(), "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Runs after super so subclasses see the activity fully created, and before the bus
        // registration.
        onActivityReady();

        // onActivityCreated runs after each onCreateView. So each view lifetime registers once,
        // and onDestroyView removes that registration.
        EventDispatcher.getInstance().register(this);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        // androidx's onAttach(Context) calls this deprecated overload when the host is an
        // activity, so both attach messages can be logged for one attach.
        LogUtils.log(getClass().getSimpleName(), "onAttach Activity");
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        LogUtils.log(getClass().getSimpleName(), "onAttach Context");
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        LogUtils.log(getClass().getSimpleName(), "onAttachFragment");
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.log(getClass().getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.log(getClass().getSimpleName(), "onCreateView");
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutRes(), container, false);
        }
        // This binds again every time, even when rootView is reused, because onDestroyView unbinds
        // and the binding clears the view fields.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        LogUtils.log(getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.log(getClass().getSimpleName(), "onDestroyView");
        super.onDestroyView();
        // unbind throws if called twice, so the field is cleared right away. The null check lets a
        // repeated onDestroyView, or one with no binding, pass without calling it.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // Pairs with register(this) in onActivityCreated, so registration lasts only while the
        // view exists.
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onDetach() {
        LogUtils.log(getClass().getSimpleName(), "onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtils.log(getClass().getSimpleName(), "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils.log(getClass().getSimpleName(), "onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        LogUtils.log(getClass().getSimpleName(), "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        LogUtils.log(getClass().getSimpleName(), "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtils.log(getClass().getSimpleName(), "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtils.log(getClass().getSimpleName(), "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }
}
