/*
 * A full-screen dimmed dialog with three buttons whose clicks are forwarded to an ILogOutTips
 * callback. The caller must pass that callback through setLogOutTips before any button is tapped,
 * because reading the unset lateinit field throws even with the safe-call operator. The IView
 * result methods are empty, so presenter results have no effect on the dialog.
 */
package com.zaldenia.sdk.model.user

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment
import com.zaldenia.sdk.common.mvp.view.IView
import com.zaldenia.sdk.model.CommonPresenter

class LogOutTips : CommonDialogFragment<CommonPresenter>(), IView {
    lateinit var iLogOutTips: ILogOutTips
    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    override fun getContentView(): Int {
        return R.layout.dialog_logout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.QGTransparentbackgroundDimEnabled)
        // Back presses and outside touches do not close it; only the close button calls dismiss.
        isCancelable = false
    }

    override fun init() {

        // The later button calls dialogLogOut and the update button calls dialogBind; neither
        // dismisses the dialog, so that is left to the callback.
        rootView.findViewById<TextView>(R.id.sp_btn_network_later).setOnClickListener {
            iLogOutTips?.dialogLogOut()
        }
        rootView.findViewById<TextView>(R.id.sp_btn_update_now).setOnClickListener {
            iLogOutTips?.dialogBind()
        }
        rootView.findViewById<ImageView>(R.id.fl_exit).setOnClickListener {
            // Dismisses first, then notifies the caller through closeLogOut.
            dismiss()
            iLogOutTips?.closeLogOut()
        }
    }
    /**
     * Set the callback interface for the logout tip dialog
     *
     * @param _iLogOutTips callback
     */
    fun setLogOutTips(_iLogOutTips: ILogOutTips) {
        iLogOutTips = _iLogOutTips
    }

    override fun onStart() {
        super.onStart()
        val dialogWin = dialog!!.window!!
        val layoutParams = dialogWin.attributes
        // The background behind the dialog is dimmed to half.
        layoutParams.dimAmount = 0.5f
        dialogWin.attributes = layoutParams
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val dm = DisplayMetrics()
            val windowManager = activity!!.windowManager
            windowManager.defaultDisplay.getMetrics(dm)
            // The dialog window is stretched to the full screen size with its content centred.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.window!!.setGravity(Gravity.CENTER)
        }
    }

    /**
     * These IView callbacks do nothing.
     */
    override fun dismissDialog() {}

    override fun failData(code: Int, msg: String?, typeData: String?) {}

    override fun onCompleted(typeData: String?) {}

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {}
}
