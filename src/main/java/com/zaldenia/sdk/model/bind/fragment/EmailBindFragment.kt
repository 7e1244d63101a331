/*
 * Runs the screen that binds an email: the user enters the code sent to that address plus a new
 * password, and may ask for a new code once a 60-second lock ends. Resend and submit both go
 * through the presenter, and the replies come back in onSuccueesData, keyed by typeData. A bind
 * reply is not acted on at once; it goes through the handler, which waits until one second has
 * passed since submit and the reply has arrived, in either order. On code 200 the handler saves
 * the bound email and login data, closes the activity and may report a login.
 */
package com.zaldenia.sdk.model.bind.fragment

import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.AppManager
import com.zaldenia.sdk.common.util.LogUtil
import com.zaldenia.sdk.common.util.MD5Tool
import com.zaldenia.sdk.common.util.ToastUtil
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.auto.AutoLoginLogic
import com.zaldenia.sdk.model.dialog.LoadDialog
import com.zaldenia.sdk.model.listener.IUnbindEmailListener

import java.util.HashMap

/**
 * 绑定邮箱验证码界面
 */
class EmailBindFragment : CommonFragment<CommonPresenter>() {
    /**
     * Must be set before the exit button is tapped, because onClick calls close on it without a
     * null check.
     */
    lateinit var iUnbindEmailListener: IUnbindEmailListener
    /**
     * 密码是否可见
     */
    var isEye = false
    lateinit var emailString: String
    lateinit var et_codeStr: String
    lateinit var passwordStr: String
    /**
     * Gate for the handler: false from submit until message 0 runs, which is one second later or
     * on resume.
     */
    var isOpenView = false
    var loadDialog: LoadDialog? = null
    /**
     * When true, a successful bind also reports loginSuccess to the game's login listener.
     */
    var isLoginFlag = true

    /**
     * Locks the resend button for 60 seconds, ticking once a second, and unlocks it in onFinish.
     */
    var countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            if (null != view?.findViewById<TextView>(R.id.tv_code_resend)) {
                view?.findViewById<TextView>(R.id.tv_code_resend)
                    ?.setBackgroundResource(R.drawable.sp_button_send_bg_unclickable)
                // For example, 42000 ms left gives "42s"; integer division drops the remainder.
                val seconds = (millisUntilFinished / 1000).toString()
                view?.findViewById<TextView>(R.id.tv_code_resend)?.text = "$seconds" + "s"
            }
        }

        // Only onFinish re-enables the button, so a restarted timer keeps it disabled for the full
        // minute.
        override fun onFinish() {
            if (null != view?.findViewById<TextView>(R.id.tv_code_resend)) {
                view?.findViewById<TextView>(R.id.tv_code_resend)?.text =
                    getString(R.string.sp_inputBox_resendCode)
                view?.findViewById<TextView>(R.id.tv_code_resend)
                    ?.setBackgroundResource(R.drawable.sp_button_send_bg_selector)
                view?.findViewById<TextView>(R.id.tv_code_resend)?.isEnabled = true
            }
        }
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    override fun getLayoutViewId(): Int {
        return R.layout.fragment_bindemail_bind
    }

    override fun baseInit() {
        setListener(view?.findViewById(R.id.fl_exit))
        setListener(view?.findViewById(R.id.tv_code_resend))
        setListener(view?.findViewById(R.id.tv_submit))
        setListener(view?.findViewById(R.id.iv_code_clear))
        setListener(view?.findViewById(R.id.iv_password_eye))
        // Opening the screen starts with resend locked and the countdown running.
        view?.findViewById<TextView>(R.id.tv_code_resend)?.isEnabled = false
        countDownTimer.start()
        // The fragment's arguments must hold "email", or the !! throws here.
        emailString = arguments?.getString("email")!!
        view?.findViewById<TextView>(R.id.bind_email_tips)?.text =
            "${getString(R.string.sp_inputBox_email_hint)}" + " : " + emailString
        loadDialog = LoadDialog()
        // The clear icon is shown only while the code field has text.
        view?.findViewById<EditText>(R.id.et_code)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (null == s || s.isEmpty()) {
                    view?.findViewById<ImageView>(R.id.iv_code_clear)?.visibility = View.GONE
                } else {
                    view?.findViewById<ImageView>(R.id.iv_code_clear)?.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // The eye toggle is likewise hidden while the password field is empty.
        view?.findViewById<EditText>(R.id.et_password)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (null == s || s.isEmpty()) {
                    view?.findViewById<ImageView>(R.id.iv_password_eye)?.visibility = View.GONE
                } else {
                    view?.findViewById<ImageView>(R.id.iv_password_eye)?.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from running after the fragment is gone.
        countDownTimer.cancel()
    }

    override fun openNetUpdateData() {}
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.fl_exit -> {
                iUnbindEmailListener.close("closeBindEmail")
            }
            R.id.tv_code_resend -> {
                // The button stays disabled until the findPassword reply either restarts the timer
                // or re-enables it.
                view?.findViewById<TextView>(R.id.tv_code_resend)?.isEnabled = false
                loadDialog?.show(childFragmentManager, "loadDialg")
                val param: MutableMap<String, Any> = HashMap()
                param["email"] = emailString
                param["type"] = "2"
                param["uuid"] = SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(context)
                presenter.findPassword(param)
            }
            R.id.tv_submit -> {
                et_codeStr = view?.findViewById<EditText>(R.id.et_code)?.text.toString()
                passwordStr = view?.findViewById<EditText>(R.id.et_password)?.text.toString()
                if (TextUtils.isEmpty(et_codeStr)) {
                    ToastUtil.showShort(context, R.string.sp_error_code_empty)
                    return
                }
                if (TextUtils.isEmpty(passwordStr)) {
                    ToastUtil.showShort(context, R.string.sp_error_password_empty)
                    return
                }
                // For example, "abc12" (5 characters) is rejected, while "abc123" passes.
                if (passwordStr.length < 6) {
                    ToastUtil.showShort(context, R.string.sp_error_password_invalid)
                    return
                }
                // Submit stays disabled until dismissDialog runs, which stops double submission.
                view?.findViewById<TextView>(R.id.tv_submit)?.isEnabled = false
                loadDialog?.show(childFragmentManager, "loadDialg")
                // These resets make the handler ignore any earlier result, so it must see both a
                // fresh delay message and a fresh code.
                isOpenView = false
                codeData = 0
                handler.sendEmptyMessageDelayed(0, 1000)
                val param: MutableMap<String, Any> = HashMap()
                param["email"] = emailString
                param["code"] = et_codeStr
                // Only the MD5 hash of the password is sent; the handler hashes it again the same
                // way for saved login data.
                param["password"] = MD5Tool.getMD5Str(passwordStr)
                param["uuid"] = SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(context)
                presenter.bindEmail(param)
            }
            R.id.iv_code_clear -> {
                view?.findViewById<EditText>(R.id.et_code)?.setText(null)
            }
            // Each tap flips isEye and switches both the icon and the field's masking together.
            R.id.iv_password_eye -> if (!isEye) {
                isEye = true
                view?.findViewById<ImageView>(R.id.iv_password_eye)
                    ?.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.sp_eye_open))
                view?.findViewById<EditText>(R.id.et_password)?.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                isEye = false
                view?.findViewById<ImageView>(R.id.iv_password_eye)
                    ?.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.sp_eye_close))
                view?.findViewById<EditText>(R.id.et_password)?.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }

    /**
     * Latest bind result code from the handler; 0 means none has arrived since the last submit.
     */
    var codeData = 0
    override fun onSuccueesData(
        code: Int,
        msg: String?,
        data: Any?,
        typeData: String?
    ) {
        super.onSuccueesData(code, msg, data, typeData)
        when (typeData) {
            "bindEmailResult" -> {
                // The code is posted as message 1 and not handled here, so the one-second gate can
                // apply.
                val message = Message()
                message.obj = code
                message.what = 1
                handler.sendMessage(message)
            }
            "findPasswordResult" -> {
                // A 200 reply restarts the countdown and leaves resend disabled; any other code
                // re-enables resend and shows the server message.
                dismissDialog()
                if (200 == code) {
                    countDownTimer.start()
                } else {
                    view?.findViewById<TextView>(R.id.tv_code_resend)?.isEnabled = true
                    ToastUtil.showShort(context, msg)
                }
            }
        }
    }

    /**
     * Besides closing the loading dialog, this re-enables submit, so every path that ends a
     * request unlocks it again.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        view?.findViewById<TextView>(R.id.tv_submit)?.isEnabled = true
        if (loadDialog != null) {
            // A dismiss is tried only while the dialog is showing.
            if (loadDialog!!.isVisible) {
                loadDialog?.apply {
                    loadDialog!!.dismiss()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        dismissDialog()
        // Pending messages are dropped while paused; onResume posts message 0 again if the gate is
        // still closed.
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    override fun onResume() {
        super.onResume()
        // A reply that came while paused is handled once the screen is back.
        if (!isOpenView) handler.sendEmptyMessage(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    /**
     * Message 0 opens the gate and message 1 stores the code; a result is handled only when both
     * are present.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (null != msg) {
                /* 0:提交后已等待1秒 */if (0 == msg.what) {
                isOpenView = true
            }
                /* 1:绑定邮箱结果码 */if (1 == msg.what) {
                codeData = msg.obj as Int
            }
            }
            // For example, if the reply comes 0.3 s after submit, codeData becomes 200 here but
            // this returns; at 1 s message 0 opens the gate and the result is handled.
            if (!isOpenView) {
                return
            }
            // If the gate opens first (reply at 2 s), this returns at 1 s and the later message 1
            // finishes the job.
            if (0 == codeData) {
                return
            }
            dismissDialog()
            if (200 == codeData) {
                // The saved login uses the email as the account and the first entry of
                // loginTyeData as the login type.
                SPGameSdk.GAME_SDK.getTokenLogic().saveBindEmail(context, emailString)
                SPGameSdk.GAME_SDK.getAutoLoginLogic()
                    .saveLoginData(
                        context,
                        emailString,
                        MD5Tool.getMD5Str(passwordStr),
                        AutoLoginLogic.loginTyeData[0],
                        emailString
                    )
                // This needs a live activity, as the !! throws if the fragment is detached.
                AppManager.getAppManager().finishActivity(activity!!)
                if (isLoginFlag) {
                    SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(
                        SPGameSdk.GAME_SDK.tokenLogic.getUuidString(context),
                        SPGameSdk.GAME_SDK.tokenLogic.getLoginToken(context)
                    )
                }
            } else {
                // On failure the code is mapped through CodeType to a log text and a string
                // resource for the toast.
                LogUtil.i(CodeType.COMMON_TYPE.getCodeType(codeData))
                ToastUtil.showShort(
                    context,
                    CodeType.COMMON_TYPE.getStringId(codeData)
                )
            }
        }
    }
}
