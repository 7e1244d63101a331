/*
 * Shows a dialog with two purchase-method buttons and reports the user's pick to an
 * IPurchasingDialog listener. Tapping a button clears isClose before calling the listener. A later
 * dismissal then skips onCloseDialog, while dismissing without a pick calls it. The listener must
 * be set through setiPurchasingDialog first; with none set, taps and dismissal report nothing.
 */
package com.zaldenia.sdk.model.purchasing;

import android.content.DialogInterface;
import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class PurchasingDialog extends CommonDialogFragment {


    private IPurchasingDialog iPurchasingDialog;


    /**
     * Starts true and is never set back, so once a button has been tapped on this instance, no
     * later dismissal reports a close.
     */
    private boolean isClose=true;


    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>(this);
    }

    @Override
    public int getContentView() {
        return R.layout.purchasing_dialog;
    }

    @Override
    public void init() {


        rootView.findViewById(R.id.open_gp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(iPurchasingDialog!=null)
                {
                    // Cleared before the callback, so a dismissal triggered from inside
                    // chooseGooglePlay already sees that a choice was made.
                    isClose=false;
                    iPurchasingDialog.chooseGooglePlay();
                }
            }
        });
        rootView.findViewById(R.id.open_other).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(iPurchasingDialog!=null)
                {
                    isClose=false;
                    iPurchasingDialog.chooseOther();
                }
            }
        });
    }


    public void setiPurchasingDialog(IPurchasingDialog iPurchasingDialog) {
        this.iPurchasingDialog = iPurchasingDialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reached on every dismissal, by a tap outside, back, or code. Only a dismissal with no
        // button choice is reported as a close.
        if(iPurchasingDialog!=null && isClose)
        {
            iPurchasingDialog.onCloseDialog();
        }

    }


}
