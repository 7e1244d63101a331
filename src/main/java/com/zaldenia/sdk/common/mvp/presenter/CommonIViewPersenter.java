/*
 * A presenter base that runs a request Observable off the main thread and sends its success,
 * failure and completion to baseView. Each report carries the caller's tag, so one view can tell
 * its requests apart. A login-token error code also opens LoginTokenDialog.
 */
package com.zaldenia.sdk.common.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.common.app.SGApplication;
import com.zaldenia.sdk.common.http.Bean;
import com.zaldenia.sdk.common.http.SubscriberHttpCallData;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.model.dialog.LoginTokenDialog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a request off the main thread and reports its reply to baseView under the given tag.
 */
public class CommonIViewPersenter extends BasePresenter<IView> {

    protected IView baseView;

    public CommonIViewPersenter(IView view) {
        super(view);
        baseView = view;
    }

    protected <T> void commonIViewReslut(Observable<Bean<T>> observable, final String tag) {
        // Work runs on the io scheduler and results arrive on the main thread, so view callbacks
        // can touch the UI.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberHttpCallData<T>() {
                    @Override
                    public void onFail(String error, int code) {
                        if (baseView != null) baseView.failData(code, error, tag);
                    }

                    @Override
                    public void onSuccessData(int code, String codeMsg, T t) {
                        // The dialog opens and the view is still told of the reply, so both happen
                        // for a token error.
                        if (code == CodeType.LOGIN_TOKEN_ERROR.getCode()) openLoginTokenDialog();
                        if (baseView != null) baseView.onSuccueesData(code, codeMsg, t, tag);
                    }

                    @Override
                    public void onCom() {
                        if (baseView != null) baseView.onCompleted(tag);
                    }
                });
    }

    private void openLoginTokenDialog() {
        // An activity view starts the dialog from itself; any other view uses the application.
        Context context = baseView instanceof Activity ? (Context) baseView : SGApplication.getInstance();
        if (context == null) return;
        Intent intent = new Intent(context, LoginTokenDialog.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
