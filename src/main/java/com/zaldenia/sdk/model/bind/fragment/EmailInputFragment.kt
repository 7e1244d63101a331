/*
 * Collects an email address, checks it on the device, and sends a password-recovery request with
 * type "2" through the presenter. The reply code reaches a Handler that also waits on a one-second
 * timer started at submit, so the loading dialog stays up at least that long. When both are in, a
 * 200 code passes the address to the listener and any other code is shown as a toast. The fields
 * isOpenView and codeData are the state shared by the submit path, the handler and the lifecycle
 * hooks, and are reset on each submit.
 */
package com.zaldenia.sdk.model.bind.fragment

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.EmailUtil
import com.zaldenia.sdk.common.util.LogUtil
import com.zaldenia.sdk.common.util.ToastUtil
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.dialog.LoadDialog
import com.zaldenia.sdk.model.listener.IUnbindEmailListener

class EmailInputFragment: CommonFragment<CommonPresenter>() {

    lateinit var emailStr: String
    lateinit var iUnbindEmailListener: IUnbindEmailListener
    var loadDialog: LoadDialog? = null
    /**
     * Set by message 0, meaning the minimum wait is over; cleared on each submit.
     */
    var isOpenView = false
    /**
     * Holds the reply code; 0 means "no reply yet", so the handler keeps waiting while it is 0.
     */
    var codeData = 0
    // what 0: minimum loading time has passed; what 1: response code arrived.
    // The result is handled only once both have happened.
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if(msg!=null && msg.what==0){
                isOpenView = true
            }
            if(msg!=null && msg.what==1){
                // The code was boxed as an Int by onSuccueesData, so this cast matches what is
                // sent.
                codeData = msg.obj as Int
            }
            // Example: a reply at 300 ms stores 200 but returns here; at 1000 ms message 0 sets
            // isOpenView, both checks pass, and the result is handled.
            if(!isOpenView){
                return
            }
            if(codeData==0){
                return
            }
            dismissDialog()
            // On 200 the listener gets "openBindEmail" with the submitted address; any other code
            // is logged and toasted by looking it up in CodeType.
            if(codeData==200){
                iUnbindEmailListener.open("openBindEmail", emailStr)
            }else{
                LogUtil.i(CodeType.COMMON_TYPE.getCodeType(codeData))
                ToastUtil.showShort(context, CodeType.COMMON_TYPE.getStringId(codeData))
            }

        }
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    override fun openNetUpdateData() {

    }

    override fun getLayoutViewId(): Int {
        return R.layout.fragment_bindemail_sendcode
    }

    override fun baseInit() {
        setListener(requireView().findViewById(R.id.tv_submit))
        setListener(requireView().findViewById(R.id.fl_exit))
        setListener(requireView().findViewById(R.id.iv_email_clear))

        requireView().findViewById<EditText>(R.id.et_email).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon is shown only while the field holds text.
                if(s==null || s.isEmpty()){
                    requireView().findViewById<ImageView>(R.id.iv_email_clear).visibility = View.GONE
                }else{
                    requireView().findViewById<ImageView>(R.id.iv_email_clear).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_email_clear -> {
                // Clearing the text fires onTextChanged, which hides the clear icon again.
                requireView().findViewById<EditText>(R.id.et_email).setText(null)
            }
            R.id.fl_exit-> {
                iUnbindEmailListener.close("closeInputEmail")
            }
            R.id.tv_submit-> {
                // emailStr is set here before any request, so the handler's later read of this
                // lateinit field has a value.
                emailStr = requireView().findViewById<EditText>(R.id.et_email).text.toString()

                // Checks run in order (empty, uppercase, pattern); the first failure shows its
                // toast and stops the submit.
                if(TextUtils.isEmpty(emailStr)){
                    ToastUtil.showShort(
                        context,
                        R.string.sp_error_email_empty
                    )
                    return
                }
                if (EmailUtil.isUpperCase(emailStr)) {
                    ToastUtil.showShort(
                        context,
                        R.string.sp_error_email_uppercase
                    )
                    return
                }
                if (!EmailUtil.getEmailPattern(emailStr)) {
                    ToastUtil.showShort(
                        context,
                        R.string.sp_error_email_invalid
                    )
                    return
                }
                // Blocks repeat submits until dismissDialog re-enables the button.
                requireView().findViewById<TextView>(R.id.tv_submit).isEnabled = false
                loadDialog = LoadDialog()
                loadDialog?.show(childFragmentManager, "loadDialog")
                // Clearing the last result before starting the timer keeps an earlier reply from
                // being acted on for this request.
                isOpenView = false
                codeData = 0
                handler.sendEmptyMessageDelayed(0, 1000)
                val params: MutableMap<String, Any> = HashMap()
                params["email"] = emailStr
                params["type"] = "2"
                params["uuid"] = SPGameSdk.GAME_SDK.tokenLogic.getUuidString(context)
                presenter.findPassword(params)

            }
        }

    }

    override fun dismissDialog() {
        super.dismissDialog()
        // Re-enables submit; the dialog is dismissed only if it is showing.
        requireView().findViewById<TextView>(R.id.tv_submit).isEnabled = true
        loadDialog?.run {
            if(isVisible){
                loadDialog?.dismiss()
            }
        }
    }

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        // A reply that comes after the view is gone is dropped, as the messages pending then are.
        if (view == null) return
        val message = Message()
        message.what = 1
        message.obj = code
        handler.sendMessage(message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending timer and reply messages so the handler does not run against a view that
        // is gone.
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    override fun onPause() {
        super.onPause()
        // Pausing ends the pending request in the UI: the dialog is closed and the submit button
        // re-enabled; a result is acted on once the screen resumes.
        dismissDialog()
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    override fun onResume() {
        super.onResume()
        // A reply that came while paused is handled once the screen is back.
        if (!isOpenView) handler.sendEmptyMessage(0)
    }

}
