/*
 * A dialog with one button that closes it and calls openPermissioin on the listener given to
 * setiDialogPermission.
 */
package com.zaldenia.sdk.model.dialog;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.model.listener.IDialogPermission;

public class DialogPermission extends CommonDialogFragment {


    private IDialogPermission iDialogPermission;

    public void setiDialogPermission(IDialogPermission iDialogPermission) {
        this.iDialogPermission = iDialogPermission;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_permission;
    }

    @Override
    public void init() {
        // The back key and outside taps cannot close it, so the user has to use the button.
        setCancelable(false);
        rootView.findViewById(R.id.dialog_permission_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing and the dialog stays up, so the
                // listener has to be set before the user taps.
                if (iDialogPermission != null) {
                    dismiss();
                    iDialogPermission.openPermissioin();
                }
            }
        });
    }
}
