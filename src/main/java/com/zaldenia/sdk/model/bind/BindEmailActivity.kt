/*
 * Binds an email to the current account using a verification code and a new password. The resend
 * tap checks the email, asks the presenter for a code through findPassword and starts a 60-second
 * countdown that locks the button. The submit tap checks the code and password and calls
 * presenter.bindEmail. Both results come back through onSuccueesData, which picks a branch by its
 * typeData tag. emailStr and passwordStr are set in onClick and read later in that callback, and
 * countDownTimer is shared by resend, the failure branch and onDestroy.
 */
package com.zaldenia.sdk.model.bind

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.common.util.AppManager
import com.zaldenia.sdk.common.util.EmailUtil
import com.zaldenia.sdk.common.util.MD5Tool
import com.zaldenia.sdk.common.util.ToastUtil
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.auto.AutoLoginLogic

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_bind_email.*

/**
 * @Description:绑定邮箱
 */
class BindEmailActivity : CommonActivity<CommonPresenter>() {
    // This is false while the password is masked. Each tap on the eye flips it.
    var isOpenEye = false
    // These fields are assigned in onClick before any request is sent. If the callback read them
    // before either tap had happened, it would throw UninitializedPropertyAccessException.
    lateinit var emailStr: String
    lateinit var et_codeStr: String
    lateinit var passwordStr: String

    override fun getLayoutViewId(): Any = R.layout.activity_bind_email
    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, this)
    }

    @SuppressLint("InputType")
    override fun baseInit() {
        setListener(fl_back)
        setListener(tv_submit)
        setListener(tv_code_resend)
        setListener(iv_password_eye)
        setListener(iv_code_clear)
        setListener(iv_email_clear)
        // Each watcher shows its clear or eye icon only while its field holds text. Until the
        // first edit, the icons keep the visibility set in the layout.
        et_email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int, before: Int, count: Int
            ) {
                if (charSequence == null || charSequence.isEmpty()) {
                    iv_email_clear.visibility = View.GONE
                } else {
                    iv_email_clear.visibility = View.VISIBLE
                }
            }
        })
        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int, before: Int, count: Int
            ) {
                if (charSequence == null || charSequence.isEmpty()) {
                    iv_code_clear.visibility = View.GONE
                } else {
                    iv_code_clear.visibility = View.VISIBLE
                }
            }
        })
        et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int, before: Int, count: Int
            ) {
                if (charSequence == null || charSequence.isEmpty()) {
                    iv_password_eye.visibility = View.GONE
                } else {
                    iv_password_eye.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // A null view throws here.
        when (v!!.id) {
            R.id.iv_email_clear -> {
                et_email.setText(null)
            }
            R.id.iv_code_clear -> {
                et_code.setText(null)
            }
            R.id.iv_password_eye -> {
                // Starting from false, the first tap switches to the visible-password input type
                // and sets the flag to true. The next tap masks the password again.
                if (isOpenEye) {
                    et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
                isOpenEye = !isOpenEye
            }
            R.id.fl_back -> {
                AppManager.getAppManager().finishActivity(this)
            }
            R.id.tv_code_resend -> {
                // The checks run in order: empty, then uppercase, then pattern, then network. The
                // first check that fails shows a toast and returns before the countdown starts.
                emailStr = et_email.text.toString()
                if (TextUtils.isEmpty(emailStr)) {
                    ToastUtil.showShort(this, R.string.sp_error_email_empty)
                    return
                }
                if (EmailUtil.isUpperCase(emailStr)) {
                    ToastUtil.showShort(this, R.string.sp_error_email_uppercase)
                    return
                }
                if (!EmailUtil.getEmailPattern(emailStr)) {
                    ToastUtil.showShort(this, R.string.sp_error_email_invalid)
                    return
                }
                if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(this)) {
                    return
                }
                // The button is locked before the request goes out, so repeated taps cannot send
                // it twice. It is unlocked only by the failure branch or by onFinish.
                tv_code_resend.isEnabled = false
                countDownTimer.start()
                val bindMap = HashMap<String, Any>()
                bindMap["email"] = emailStr
                // The request carries the fixed type "2" and the tourist username from tokenLogic.
                bindMap["type"] = "2"
                bindMap["tourist"] = SPGameSdk.GAME_SDK.tokenLogic.getUserName(this)
                presenter.findPassword(bindMap)
            }
            R.id.tv_submit -> {
                emailStr = et_email.text.toString()
                et_codeStr = et_code.text.toString()
                passwordStr = et_password.text.toString()

                // The checks run in order: code empty, password empty, password shorter than 6.
                // For example, "abc12" has 5 characters and is rejected.
                if (TextUtils.isEmpty(et_codeStr)) {
                    ToastUtil.showShort(this, R.string.sp_error_code_empty)
                    return
                }
                if (TextUtils.isEmpty(passwordStr)) {
                    ToastUtil.showShort(this, R.string.sp_error_password_empty)
                    return
                }
                if (passwordStr.length < 6) {
                    ToastUtil.showShort(this, R.string.sp_error_password_invalid)
                    return
                }
                val bindEmailMap = HashMap<String, Any>()
                bindEmailMap["email"] = emailStr
                bindEmailMap["code"] = et_codeStr
                // Only the MD5Tool.getMD5Str value of the password is sent. The same value is
                // saved for auto-login on success.
                bindEmailMap["password"] = MD5Tool.getMD5Str(passwordStr)
                bindEmailMap["uuid"] = SPGameSdk.GAME_SDK.tokenLogic.getUuidString(this)
                presenter.bindEmail(bindEmailMap)
            }
        }
    }

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        // Tags other than these two are ignored after the base class handles them.
        when (typeData) {
            "bindEmailResult" -> {
                if (code == 200) {
                    SPGameSdk.GAME_SDK.tokenLogic.saveBindEmail(this, emailStr)
                    // When the account type is 3, saving auto-login data is skipped. Otherwise
                    // emailStr is saved as both the account and the last argument, with type
                    // loginTyeData[0].
                    if (SPGameSdk.GAME_SDK.tokenLogic.getAccountType(this) != 3) {
                        //账号自动登录相关数据处理
                        SPGameSdk.GAME_SDK.autoLoginLogic.saveLoginData(
                            this, emailStr,
                            MD5Tool.getMD5Str(passwordStr), AutoLoginLogic.loginTyeData[0],
                            emailStr
                        )
                    }
                    AppManager.getAppManager().finishActivity(this)
                } else {
                    ToastUtil.showShort(this, msg)
                }
            }
            "findPasswordResult" -> {
                // Only failure is handled here. On 200 the countdown keeps running. On failure it
                // is cancelled and the button is reset to sp_bindEmail_sendCode and unlocked.
                if (code != 200) {
                    ToastUtil.showShort(this, msg)
                    countDownTimer.cancel()
                    tv_code_resend.text = getString(R.string.sp_bindEmail_sendCode)
                    tv_code_resend.setBackgroundResource(R.drawable.sp_button_send_bg_selector)
                    tv_code_resend.isEnabled = true
                }
            }
        }
    }

    // The timer runs for 60000 ms and ticks every 1000 ms. It is created with the activity and
    // started only by resend.
    var countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // This guards against the synthetic view lookup returning null.
            if (tv_code_resend != null) {
                tv_code_resend.setBackgroundResource(R.drawable.sp_button_send_bg_unclickable)
                // Integer division truncates, so 59500 ms shows "59s".
                val second = millisUntilFinished / 1000
                tv_code_resend.text = "${second}s"
            }
        }

        // When the timer ends, the button shows sp_msg_email_code and can be tapped again.
        override fun onFinish() {
            tv_code_resend.text = getString(R.string.sp_msg_email_code)
            tv_code_resend.setBackgroundResource(R.drawable.sp_button_send_bg_selector)
            tv_code_resend.isEnabled = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops onTick and onFinish from touching views after the activity is
        // destroyed.
        countDownTimer.cancel()
    }

    override fun subscribeEvent(`object`: Any?) {
    }
}
