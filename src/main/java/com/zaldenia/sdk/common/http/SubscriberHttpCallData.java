/*
 * Adapts an RxJava Subscriber of Bean responses to three callbacks: onSuccessData from onNext,
 * onFail with code 1000 from onError, and onCom on completion.
 */
package com.zaldenia.sdk.common.http;

import com.zaldenia.sdk.common.util.LogUtil;

import rx.Subscriber;

public abstract class SubscriberHttpCallData<T> extends Subscriber<Bean<T>> {
    @Override
    public void onCompleted() {
        onCom();
    }

    @Override
    public void onError(Throwable e) {
        // msg stays empty when the throwable is null, and is null when the throwable has no
        // message.
        try {
            String msg="";
            if (e!=null){
                e.printStackTrace();
                msg=e.getMessage();
                LogUtil.e("onError msg: "+msg);
                if (msg != null) {

                    if ("timeout".equals(msg)) {

                    } else if (msg.indexOf("java.net.ConnectException") != -1) {

                    } else if (msg.indexOf("java.net.SocketTimeoutException") != -1) {

                    } else if (msg.indexOf("failed") != -1) {

                    } else if (msg.indexOf("Failed to connect to") != -1) {

                    }


                }
            }
            onFail(msg, 1000);
        } catch (Exception e1) {
            // Runs if anything above throws, including the first onFail, so onFail may be called a
            // second time with an empty message.
            onFail("", 1000);

            e1.printStackTrace();
            LogUtil.e(e.toString());
        }
    }

    @Override
    public void onNext(Bean<T> tBeanResult) {
        try {
            // Exceptions from the getters or onSuccessData are logged here and not passed to
            // onError.
            onSuccessData(tBeanResult.getCode(), tBeanResult.getMessage(), tBeanResult.data);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    public abstract void onFail(String error, int code);

    public abstract void onSuccessData(int code, String codeMsg, T t);

    public abstract void onCom();


}
