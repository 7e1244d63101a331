package com.zaldenia.sdk.common.mvp.view;

/**
 * What a presenter reports to; tag is the one the request was sent with.
 */
public interface IView {

    void onSuccueesData(int code, String msg, Object data, String tag);

    void failData(int code, String msg, String tag);

    void onCompleted(String tag);

    void dismissDialog();
}
