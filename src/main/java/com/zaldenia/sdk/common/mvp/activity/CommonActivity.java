/*
 * Gives SDK screens one setup order and a place on the stack, so subclasses only supply the
 * content, presenter and init, and AppManager can finish them all together.
 */
package com.zaldenia.sdk.common.mvp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.AppManager;

/**
 * Base of the SDK screens: kept on the AppManager stack, content from getLayoutViewId
 * (a layout id or a View), then the presenter, then baseInit.
 */
public abstract class CommonActivity<P extends BasePresenter> extends AppCompatActivity implements IView, View.OnClickListener {

    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // Must be a View or an Integer layout id; any other type fails the Integer cast.
        Object layout = getLayoutViewId();
        if (layout instanceof View) {
            setContentView((View) layout);
        } else {
            setContentView((Integer) layout);
        }
        // Created after setContentView and before baseInit, so baseInit can use both the views and
        // the presenter.
        presenter = createPresenter();
        baseInit();
    }

    @Override
    protected void onDestroy() {
        // Removed here as well, so a screen closed by the system or by finish() also leaves the
        // stack.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public abstract P createPresenter();

    public abstract Object getLayoutViewId();

    public abstract void baseInit();

    public abstract void subscribeEvent(Object event);

    protected void setListener(View view) {
        // A null view is skipped.
        if (view != null) view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
