/*
 * Drives an email sign-up screen: it checks the form locally, sends a register request through the
 * presenter, and on success logs straight in with the same email and hashed password. Presenter
 * replies arrive in onSuccueesData, told apart by the typeData string, and a successful login
 * result is handed to the handler as message 1. The handler completes sign-in only once both
 * message 0, posted one second after sign-up starts, and message 1 have arrived, in either order,
 * so the loading dialog stays up at least that long. isOpenView and loginBeanData hold the state
 * for that join, and each sign-up tap clears both first.
 */
package com.zaldenia.sdk.model.login.fragment

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameEvent
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.bean.LoginBean
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.AppManager
import com.zaldenia.sdk.common.util.EmailUtil
import com.zaldenia.sdk.common.util.LogUtil
import com.zaldenia.sdk.common.util.MD5Tool
import com.zaldenia.sdk.common.util.TimeUtil
import com.zaldenia.sdk.common.util.ToastUtil
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.auto.AutoLoginLogic
import com.zaldenia.sdk.model.dialog.LoadDialog

import java.util.HashMap

class RegisterFragment : CommonFragment<CommonPresenter>() {

    /**
     * Email as typed at the last sign-up tap; it is reused for the follow-up login request and
     * saved with the auto-login data.
     */
    lateinit var emailStr: String

    /**
     * MD5 of the password text taken at the sign-up tap; this hash, not the plain text, goes to
     * both the register and the login request.
     */
    lateinit var passwordStr: String
    /**
     * Sign-up count loaded from tokenLogic at each attempt; it is incremented and saved back only
     * after a register reply with code 200.
     */
    var registerNumber = 0
    /**
     * True means the agreement box is unticked, and sign-up is refused while it is true; it starts
     * false, so agreement is assumed until the box is tapped.
     */
    var isDisagreed = false
    var loadDialog: LoadDialog? = null
    /**
     * Whether the password is shown as plain text; flipped after each eye tap.
     */
    var isOpenEye = false

    /**
     * Login result handed over by message 1; only the first one after a sign-up tap is kept, and
     * the next tap clears it.
     */
    var loginBeanData: LoginBean? = null
    /**
     * Set by message 0 once the one-second delay has passed; the handler stops at its checks until
     * this is true.
     */
    var isOpenView = false
    lateinit var autoLoginLogic: AutoLoginLogic

    override fun getLayoutViewId(): Int {
        return R.layout.register_activity
    }

    /**
     * Routes clicks on seven controls to onClick and makes the clear and eye icons follow whether
     * their field holds text.
     */
    override fun baseInit() {
        autoLoginLogic = AutoLoginLogic()
        setListener(requireView().findViewById(R.id.tv_signUp))
        setListener(requireView().findViewById(R.id.tv_user_agreement))
        setListener(requireView().findViewById(R.id.fl_exit))
        setListener(requireView().findViewById(R.id.iv_email_clear))
        setListener(requireView().findViewById(R.id.iv_password_clear))
        setListener(requireView().findViewById(R.id.cb_agree))
        setListener(requireView().findViewById(R.id.iv_password_eye))
        val cbAgree: ImageButton = requireView().findViewById(R.id.cb_agree)
        // Mirrors isDisagreed into the selected state once; later taps change the background, not
        // this state.
        cbAgree.isSelected = isDisagreed

        requireView().findViewById<EditText>(R.id.et_email).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (null == s || s.isEmpty()) {
                    requireView().findViewById<ImageView>(R.id.iv_email_clear).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_email_clear).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        requireView().findViewById<EditText>(R.id.et_password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty password hides both the clear and the eye icon, so the eye can't be
                // tapped on an empty field.
                if (null == s || s.isEmpty()) {
                    requireView().findViewById<ImageView>(R.id.iv_password_clear).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_password_eye).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_password_clear).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_password_eye).visibility = View.VISIBLE
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_password_eye -> {
                // Reveals the text with HideReturnsTransformationMethod when it is masked and
                // masks it again with PasswordTransformationMethod when shown; the flag flips
                // after the switch.
                if (!isOpenEye) {
                    requireView().findViewById<ImageView>(R.id.iv_password_eye).setImageBitmap(
                            BitmapFactory.decodeResource(
                                    resources,
                                    R.drawable.sp_eye_open
                            )
                    )
                    requireView().findViewById<EditText>(R.id.et_password).setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance()
                    )
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_password_eye).setImageBitmap(
                            BitmapFactory.decodeResource(
                                    resources,
                                    R.drawable.sp_eye_close
                            )
                    )
                    requireView().findViewById<EditText>(R.id.et_password).setTransformationMethod(
                            PasswordTransformationMethod.getInstance()
                    )
                }
                isOpenEye = !isOpenEye
            }
            R.id.cb_agree -> {
                // A tap while disagreed ticks the box with sp_checked; otherwise it unticks it
                // with sp_checkbox.
                if (isDisagreed) {
                    isDisagreed = false
                    requireView().findViewById<ImageButton>(R.id.cb_agree)
                        .setBackgroundResource(R.drawable.sp_checked)
                } else {
                    isDisagreed = true
                    requireView().findViewById<ImageButton>(R.id.cb_agree)
                        .setBackgroundResource(R.drawable.sp_checkbox)
                }
            }
            R.id.iv_password_clear -> {
                // Setting null empties the field, and the matching text watcher then hides the
                // icons again.
                requireView().findViewById<EditText>(R.id.et_password).setText(null)
            }
            R.id.iv_email_clear -> {
                requireView().findViewById<EditText>(R.id.et_email).setText(null)
            }
            R.id.tv_signUp -> {
                emailStr = requireView().findViewById<EditText>(R.id.et_email).text.toString()
                // Because this value is the hash, the length check further down reads the typed
                // text from the field again.
                passwordStr = MD5Tool.getMD5Str(requireView().findViewById<EditText>(R.id.et_password).text.toString())
                // 判空
                if (TextUtils.isEmpty(emailStr)) {
                    ToastUtil.showShort(context, R.string.sp_error_email_empty)
                    return
                }
                // Each failing check shows its own toast and returns, so only the first failure in
                // this order is reported.
                if (EmailUtil.isUpperCase(emailStr)) {
                    ToastUtil.showShort(context, R.string.sp_error_email_uppercase)
                    return
                }

                if (!EmailUtil.getEmailPattern(emailStr)) {
                    ToastUtil.showShort(context, R.string.sp_error_email_invalid)
                    return
                }

                if (TextUtils.isEmpty(passwordStr)) {
                    ToastUtil.showShort(context, R.string.sp_error_password_empty)
                    return
                }

                // Counts characters of the typed password: five characters fail, six pass.
                if (requireView().findViewById<EditText>(R.id.et_password).text.toString().length < 6) {
                    ToastUtil.showShort(context, R.string.sp_error_password_invalid)
                    return
                }
                if (isDisagreed) {
                    ToastUtil.showShort(context, R.string.sp_register_agree_error)
                    return
                }

                // When isNetWorkDialog returns false, the attempt stops here with no toast from
                // this code.
                if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
                    return
                }
                // 验证注册次数
                registerNumber = SPGameSdk.GAME_SDK.tokenLogic.getRegisterNumber(context)
                // Strict greater-than: with a limit of 3, a stored count of 3 still passes and
                // only 4 or more is refused.
                if (registerNumber > SPGameSdk.GAME_SDK.tokenLogic.getCountRegisterNumber(context)) {
                    ToastUtil.showShort(context, R.string.register_error)
                    return
                }

                // TimeUtil.getOneTime gets the last register time and the interval from
                // tokenLogic; a false result refuses the attempt with the same message as the
                // count limit.
                if (
                    !TimeUtil.getOneTime(
                        SPGameSdk.GAME_SDK.tokenLogic.getRegisterLastTime(context),
                        SPGameSdk.GAME_SDK.tokenLogic.getInervalTime(context)
                    )
                ) {
                    ToastUtil.showShort(context, R.string.register_error)
                    return
                }
                // Disabling the button blocks a second request while this one runs; dismissDialog
                // turns it back on.
                requireView().findViewById<TextView>(R.id.tv_signUp).setEnabled(false)
                loadDialog = LoadDialog()
                loadDialog?.show(childFragmentManager, "loadDialog")
                // Both join values are cleared before the delayed message 0 is posted, so nothing
                // left from before this tap can complete the new sign-in.
                loginBeanData = null
                isOpenView = false
                // Example: if the login reply comes at 300 ms, message 1 stores it, but the screen
                // still waits for this message at the 1000 ms mark before finishing.
                handler.sendEmptyMessageDelayed(0, 1000)
                // 调用注册接口
                val mapString: MutableMap<String, Any?> = HashMap()
                mapString["username"] = emailStr
                mapString["password"] = passwordStr
                // onSuccueesData handles the reply under typeData registerResult.
                presenter.register(mapString)
            }

            R.id.tv_user_agreement -> {
                // Both controls send a named request to the SDK's fragment listener, which
                // performs the opening or closing.
                SPGameSdk.GAME_SDK.getiFragmentListener().openFragment("openAgreement", null)
            }
            R.id.fl_exit -> {
                SPGameSdk.GAME_SDK.getiFragmentListener().closeFragment("closeRegister")
            }
        }
    }

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        // A reply that comes after the view is gone is dropped, as the messages pending then are.
        if (view == null) return
        when (typeData) {
            "registerResult" -> {
                // Only a 200 register reply counts toward the limit and starts the login; any
                // other code ends the attempt with the dialog closed and a toast for that code.
                if (code == 200) {
                    // 校验注册次数
                    registerNumber++
                    SPGameSdk.GAME_SDK.tokenLogic.saveRegiseterNumber(context, registerNumber)
                    SPGameSdk.GAME_SDK.tokenLogic.updateLastRegisterTime(
                        context,
                        System.currentTimeMillis()
                    )

                    // 调用登录接口
                    val mapString: MutableMap<String, Any?> = HashMap()
                    mapString["username"] = emailStr
                    mapString["password"] = passwordStr
                    // login_type is the first entry of AutoLoginLogic.loginTyeData, the same value
                    // saved with the auto-login data later.
                    val loginType = AutoLoginLogic.loginTyeData[0]
                    mapString["login_type"] = loginType
                    // Tagged LoginResult so its reply lands in the branch below.
                    presenter.login(mapString, "LoginResult")
                } else {
                    dismissDialog()
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code))
                    ToastUtil.showShort(context, CodeType.COMMON_TYPE.getStringId(code))
                }
            }
            "LoginResult" -> {
                if (code == 200) {
                    // The login data is not used here; it goes to the handler as message 1, so the
                    // join with message 0 decides when sign-in completes.
                    val message = Message()
                    message.obj = data
                    message.what = 1
                    handler.sendMessage(message)
                } else {
                    dismissDialog()
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code))
                    ToastUtil.showShort(context, CodeType.COMMON_TYPE.getStringId(code))
                }
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null) {
                // 界面是否打开
                if (msg.what == 0) {
                    isOpenView = true
                }
                if (msg.what == 1) {
                    // 登录信息
                    if (loginBeanData == null) {
                        // Cast to LoginBean; a later result is ignored while one is held.
                        loginBeanData = msg.obj as LoginBean
                    }
                }
            }

            // Both messages reach these checks, and whichever arrives second finds both values
            // set: with a login reply at 2500 ms, message 0 at 1000 ms returns here, and message 1
            // then finishes.
            if (!isOpenView) return

            if (loginBeanData == null) return
            // Finishing order: token saved, login listener told, auto-login data stored, event
            // logged, SDK data loaded, and the hosting activity finished last.
            SPGameSdk.GAME_SDK.tokenLogic.saveLoginToken(
                context,
                loginBeanData?.login_token,
                loginBeanData
            )
            SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(
                loginBeanData?.uuid,
                loginBeanData?.login_token
            )
            autoLoginLogic.saveLoginData(
                context,
                emailStr,
                MD5Tool.getMD5Str(requireView().findViewById<EditText>(R.id.et_password).text.toString()),
                AutoLoginLogic.loginTyeData[0],
                loginBeanData?.username
            )
            SPGameEvent.SPEVENT.afLogin("register")
            SPGameSdk.GAME_SDK.loadData()
            AppManager.getAppManager().finishActivity(activity)
        }
    }

    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData)
        if (view == null) return
        // Any failure type ends the attempt the same way: dialog closed and button re-enabled.
        dismissDialog()
    }

    override fun dismissDialog() {
        super.dismissDialog()
        // Re-enables sign-up even when no dialog is showing; the dialog is dismissed only if it is
        // visible.
        requireView().findViewById<TextView>(R.id.tv_signUp).isEnabled = true
        loadDialog?.let {
            if (it.isVisible) {
                it.dismiss()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen ends the visible wait and drops queued messages 0 and 1, while
        // isOpenView keeps its value.
        dismissDialog()
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    /**
     * Also runs on first display, where message 0 sets isOpenView with no login data, which is why
     * each sign-up tap resets it.
     */
    override fun onResume() {
        super.onResume()
        // A reply that came while paused is handled once the screen is back.
        if (!isOpenView) handler.sendEmptyMessage(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears queued messages 0 and 1 so none is delivered after destroy.
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    override fun openNetUpdateData() {}

}
