/*
 * A base fragment for SDK pages. Attaching stores the activity and makes the presenter once, and
 * creating the view inflates getLayoutViewId. baseInit runs after the view exists, so it can use
 * rootView, mActivity and the presenter.
 */
package com.zaldenia.sdk.common.mvp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.mvp.view.IView;

/**
 * Base of the SDK fragments: the presenter is made once attached, baseInit runs once the view exists.
 */
public abstract class CommonFragment<P extends BasePresenter> extends Fragment implements IView, View.OnClickListener {

    protected View rootView;
    protected Activity mActivity;
    protected P presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read at attach time, so mActivity stays null before the first attach.
        mActivity = getActivity();
        if (presenter == null) presenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutViewId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a fragment shown again from the back stack sets up its
        // views again.
        baseInit();
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutViewId();

    protected abstract void baseInit();

    public abstract void openNetUpdateData();

    protected void setListener(View view) {
        // A null view is skipped.
        if (view != null) view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
