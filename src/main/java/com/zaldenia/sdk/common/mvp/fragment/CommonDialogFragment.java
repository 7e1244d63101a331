/*
 * A base dialog fragment. Each time the view is built, it inflates the layout, makes the presenter
 * on first use, and then calls init.
 */
package com.zaldenia.sdk.common.mvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.mvp.view.IView;

/**
 * Base of the SDK dialogs: rootView from getContentView, then init.
 */
public abstract class CommonDialogFragment<P extends BasePresenter> extends DialogFragment implements IView {

    protected View rootView;
    protected P presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself.
        rootView = inflater.inflate(getContentView(), container, false);
        // Made only once, so the same presenter is kept if the view is built again.
        if (presenter == null) presenter = createPresenter();
        init();
        return rootView;
    }

    public abstract P createPresenter();

    public abstract int getContentView();

    public abstract void init();
}
