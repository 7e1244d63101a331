package com.zaldenia.sdk.model.dialog;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * Loading spinner shown while a request runs; not cancelable unless the caller says so.
 */
public class LoadDialog extends CommonDialogFragment {

    public LoadDialog() {
        // Set in the constructor so back and outside taps can't dismiss it unless a caller
        // re-enables cancelling.
        setCancelable(false);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter; the dialog only shows its layout.
        return null;
    }

    @Override
    public int getContentView() {
        return R.layout.sp_dialog_loading;
    }

    @Override
    public void init() {
    }
}
