/*
 * Holds the view a presenter reports to, set once at construction.
 */
package com.zaldenia.sdk.common.mvp.presenter;

public class BasePresenter<V> {

    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }
}
