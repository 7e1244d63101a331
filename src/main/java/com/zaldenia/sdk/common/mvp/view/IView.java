package com.zaldenia.sdk.common.mvp.view;

/**
 * What a presenter reports to; tag is the one the request was sent with. Each report is ignored
 * unless the view overrides it.
 */
public interface IView {

    /**
     * code can be an error code here, such as the login-token error, not only success.
     */
    default void onSuccueesData(int code, String msg, Object data, String tag) {
    }

    default void failData(int code, String msg, String tag) {
    }

    default void onCompleted(String tag) {
    }

    default void dismissDialog() {
    }
}
