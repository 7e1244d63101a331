/*
 * Runs the last step of an email password reset. The user types the emailed code and a new
 * password, the presenter resets it, and on success the fragment logs in straight away with the
 * same email and hashed password. Presenter replies come back through onSuccueesData, keyed by
 * typeData, and chain findPasswordResult, resetPasswordResult and ResetLoginResult. A 60-second
 * CountDownTimer gates the resend button. A Handler waits for both a one-second delay and the
 * login result, then saves the token and login data, notifies the SDK login listener and finishes
 * the activity.
 */
package com.zaldenia.sdk.model.login.fragment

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
import com.zaldenia.sdk.SPGameEvent
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.bean.LoginBean
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.AppManager
import com.zaldenia.sdk.common.util.LogUtil
import com.zaldenia.sdk.common.util.MD5Tool
import com.zaldenia.sdk.common.util.ToastUtil
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.auto.AutoLoginLogic
import com.zaldenia.sdk.model.dialog.LoadDialog

import java.util.HashMap

class ResetFragment : CommonFragment<CommonPresenter>() {


    /**
     * Tracks whether the password shows as plain text; the eye icon toggles it.
     */
    var isEye = false
    /**
     * Email taken from the arguments. It is sent as email when asking for a code and as username
     * for reset and login, and it is saved with the auto-login data.
     */
    var userEmail = "";
    /**
     * Login result the handler holds until the delay message also arrives. Each submit clears it,
     * and only the first result after that is kept.
     */
    var loginBean: LoginBean? = null
    /**
     * Set when message 0 arrives. Each submit clears it, so the one-second delay starts over.
     */
    var isOpenView = false;
    var loadDialog = LoadDialog();
    /**
     * Counts 60 seconds in 1-second ticks while resend is disabled. It starts in baseInit and
     * again after each successful code request.
     */
    var countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            // The timer can outlive the view, so each callback checks the view before using it.
            if (view?.findViewById<TextView>(R.id.tv_code_resend) != null) {
                requireView().findViewById<TextView>(R.id.tv_code_resend).text = getString(R.string.sp_inputBox_resendCode);
                (requireView().findViewById<TextView>(R.id.tv_code_resend)).setBackgroundResource(R.drawable.sp_button_send_bg_selector)
                requireView().findViewById<TextView>(R.id.tv_code_resend).setEnabled(true)
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            if (view?.findViewById<TextView>(R.id.tv_code_resend) != null) {
                (requireView().findViewById<TextView>(R.id.tv_code_resend)).setBackgroundResource(R.drawable.sp_button_send_bg_unclickable)
                // Whole seconds left, truncated: 45300 ms shows as "45s".
                val seconds = millisUntilFinished / 1000
                requireView().findViewById<TextView>(R.id.tv_code_resend).text = (("$seconds" + "s"))
            }
        }

    }

    // Finishes the login only once both the 1s delay (what 0) and the login result (what 1) have arrived
    var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == 0) {
                isOpenView = true
            }
            if (msg != null && msg.what == 1 && loginBean == null) {
                loginBean = msg.obj as LoginBean
            }
            // Either message can come first. Each call stores its part, and only the call that
            // completes the pair goes on.
            if (!isOpenView) return
            if (loginBean == null) return;
            // Saves the token, then the auto-login data with the MD5 of the password field as it
            // reads now and login type loginTyeData[0].
            SPGameSdk.GAME_SDK.tokenLogic.saveLoginToken(context, loginBean?.login_token, loginBean)
            SPGameSdk.GAME_SDK.autoLoginLogic.saveLoginData(context, userEmail, MD5Tool.getMD5Str(requireView().findViewById<EditText>(R.id.et_password).text.toString()), AutoLoginLogic.loginTyeData[0],loginBean?.username)
            SPGameEvent.SPEVENT.afLogin("forget")
            SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(loginBean?.uuid, loginBean?.login_token ?: null)
            SPGameSdk.GAME_SDK.loadData()
            // Closes the hosting activity, which ends the reset flow.
            AppManager.getAppManager().finishActivity(activity)
        }

    };


    override fun getLayoutViewId(): Int {
        return R.layout.resetpassword_reset_activity;
    }

    override fun baseInit() {
        // Both !! throw if the arguments or emailKey are missing.
        userEmail = arguments!!.getString("emailKey")!!
        setListener(requireView().findViewById<TextView>(R.id.tv_code_resend))
        setListener(requireView().findViewById<TextView>(R.id.tv_submit))
        setListener(requireView().findViewById<ImageView>(R.id.fl_exit))
        setListener(requireView().findViewById<ImageView>(R.id.iv_code_clear))
        setListener(requireView().findViewById<ImageView>(R.id.iv_password_eye))
        // Resend starts disabled while the timer runs, so no new code can be requested for the
        // first 60 seconds; onFinish enables it.
        requireView().findViewById<TextView>(R.id.tv_code_resend).isEnabled = false
        countDownTimer.start();

        // Shows the clear icon only while the code field has text.
        requireView().findViewById<EditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    requireView().findViewById<ImageView>(R.id.iv_code_clear).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_code_clear).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // Shows the eye icon only while the password field has text.
        requireView().findViewById<EditText>(R.id.et_password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    requireView().findViewById<ImageView>(R.id.iv_password_eye).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_password_eye).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }


    override fun openNetUpdateData() {}

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Null text empties the field, and the watcher then hides this icon.
            R.id.iv_code_clear -> requireView().findViewById<EditText>(R.id.et_code).setText(null)
            R.id.iv_password_eye -> {//眼睛
                if (!isEye) {
                    isEye = true
                    (requireView().findViewById<ImageView>(R.id.iv_password_eye)).setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.sp_eye_open))
                    requireView().findViewById<EditText>(R.id.et_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {//隐藏输入的密码
                    isEye = false
                    (requireView().findViewById<ImageView>(R.id.iv_password_eye)).setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.sp_eye_close))
                    requireView().findViewById<EditText>(R.id.et_password).transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
            R.id.tv_code_resend -> {//重新发送验证码
                // Stays disabled until the request fails or, after a success, until the restarted
                // timer finishes.
                requireView().findViewById<TextView>(R.id.tv_code_resend).isEnabled = false
                loadDialog.show(childFragmentManager, "loadDialog")
                // Requests a new code with type "1" and an empty uuid; the reply comes back as
                // findPasswordResult.
                var map = HashMap<String, Any>()
                map["email"] = userEmail
                map["type"] = "1"
                map["uuid"] = ""
                presenter.findPassword(map)
            }
            R.id.tv_submit -> {
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_code).text.toString())) {
                    ToastUtil.showShort(context, R.string.sp_error_code_empty)
                    return
                }
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_password).text.toString())) {
                    ToastUtil.showShort(context, R.string.sp_error_password_empty)
                    return
                }
                // A five-character password is refused and six is accepted; only the length is
                // checked.
                if (requireView().findViewById<EditText>(R.id.et_password).text.toString().length < 6) {
                    ToastUtil.showShort(context, R.string.sp_error_password_invalid)
                    return
                }
                //提交重置密码
                loadDialog.show(childFragmentManager, "loadDialog")
                // Clears the previous attempt, so the handler waits for both a fresh delay and a
                // fresh login result.
                loginBean = null
                isOpenView = false
                requireView().findViewById<TextView>(R.id.tv_submit).isEnabled = false
                // Starts the delay half of the pair. The login half arrives later through
                // ResetLoginResult.
                handler.sendEmptyMessageDelayed(0, 1000)
                var map = HashMap<String, Any>()
                map["username"] = userEmail
                map["verify_code"] = requireView().findViewById<EditText>(R.id.et_code).text.toString()
                // Only the MD5 hash of the new password is sent.
                map["password"] = MD5Tool.getMD5Str(requireView().findViewById<EditText>(R.id.et_password).text.toString())
                presenter.resetPassword(map)
            }
            R.id.fl_exit -> SPGameSdk.GAME_SDK.getiFragmentListener().closeFragment("closeReseet")
        }

    }

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        // A reply that comes after the view is gone is dropped, as the messages pending then are.
        if (view == null) return
        when (typeData) {
            "findPasswordResult" -> {
                // dismissDialog also re-enables submit here.
                dismissDialog()
                if (code == 200) {
                    ToastUtil.showToast(context, msg)
                    // Restarts the full 60 seconds, and the button stays disabled until onFinish.
                    countDownTimer.start();
                } else {
                    // A failure re-enables resend at once. The code is mapped through CodeType to
                    // a log text and a toast string.
                    requireView().findViewById<TextView>(R.id.tv_code_resend).isEnabled = true
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code))
                    ToastUtil.showShort(context, CodeType.COMMON_TYPE.getStringId(code))
                }

            }

            "resetPasswordResult" -> {
                if (code == 200) {
                    // The reset succeeded, so this logs in with the new password. The dialog stays
                    // up and submit stays disabled until the login reply arrives.
                    var map = HashMap<String, Any>()
                    map["username"] = userEmail;
                    map["password"] = MD5Tool.getMD5Str(requireView().findViewById<EditText>(R.id.et_password).text.toString())
                    map["login_type"] = AutoLoginLogic.loginTyeData[0];
                    presenter.login(map, "ResetLoginResult")
                } else {
                    dismissDialog()
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code))
                    ToastUtil.showShort(context, CodeType.COMMON_TYPE.getStringId(code))
                }
            }

            "ResetLoginResult" -> {
                if (code == 200) {
                    var message = Message()
                    message.obj = data;
                    message.what = 1
                    // Called directly, not posted. The result is stored at once, and if the delay
                    // has already passed, the login finishes within this call.
                    handler.handleMessage(message)
                } else {
                    dismissDialog()
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code))
                    ToastUtil.showShort(context, CodeType.COMMON_TYPE.getStringId(code))
                }
            }
        }
    }

    override fun dismissDialog() {
        super.dismissDialog()
        // Re-enables submit on every dismiss, including the one in onPause.
        requireView().findViewById<TextView>(R.id.tv_submit).isEnabled = true
        if (loadDialog.isVisible) loadDialog.dismiss()
    }

    override fun onPause() {
        super.onPause()
        dismissDialog()
        // Drops a pending delay. isOpenView stays false, so onResume sends it again.
        handler.removeMessages(0);
        handler.removeMessages(1);

    }

    override fun onResume() {
        super.onResume()
        // A reply that came while paused is handled once the screen is back.
        if (!isOpenView) handler.sendEmptyMessage(0)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep ticking after the fragment is destroyed.
        countDownTimer.cancel()
        handler.removeMessages(0);
        handler.removeMessages(1);
    }


}
