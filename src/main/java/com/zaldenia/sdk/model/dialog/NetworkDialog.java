/*
 * A non-cancelable dialog that its one button dismisses.
 */
package com.zaldenia.sdk.model.dialog;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class NetworkDialog extends CommonDialogFragment implements View.OnClickListener {

    @Override
    public int getContentView() {
        return R.layout.dialog_network;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void init() {
        setCancelable(false);
        rootView.findViewById(R.id.sp_btn_update_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view routed here dismisses the dialog, because the clicked view is not checked.
        dismiss();
    }
}
