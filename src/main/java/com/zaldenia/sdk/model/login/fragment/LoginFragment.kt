/*
 * Runs the SDK's login screen: baseInit wires the email, Facebook, tourist, forgot, register and
 * history controls, and the click handlers send email and tourist logins through the presenter
 * with a reply tag. Replies come back in onSuccueesData keyed by that tag; email and tourist
 * replies are queued to the handler as message 2, while a Facebook reply is finished directly on
 * the UI thread. The handler completes a login only after both the reply and a one-second delay
 * message have arrived, then saves the token and history entry, reports the event, calls the login
 * listener and closes the activity. dismissDialog hides the loading dialog and re-enables the
 * login controls, and the handler, failures and onPause all go through it.
 */
package com.zaldenia.sdk.model.login.fragment

import android.content.Intent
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.JsonObject
import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameEvent
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.bean.LoginBean
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.AppManager
import com.zaldenia.sdk.common.util.EmailUtil
import com.zaldenia.sdk.common.util.IntentTool
import com.zaldenia.sdk.common.util.LogUtil
import com.zaldenia.sdk.common.util.MD5Tool
import com.zaldenia.sdk.common.util.SharedPreferenceTool
import com.zaldenia.sdk.common.util.ToastUtil
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.auto.AutoLoginLogic
import com.zaldenia.sdk.model.bind.UnbindEmailActivity
import com.zaldenia.sdk.model.dialog.LoadDialog
import com.zaldenia.sdk.model.login.LoginLogic

import java.util.HashMap

class LoginFragment : CommonFragment<CommonPresenter>() {

    /**
     * Stored history read in baseInit and handed to the history popup, so it must be set before
     * fl_email_more is clicked or the lateinit access throws.
     */
    lateinit var mapLogin: JsonObject
    var autoLoginLogic // 登录信息操作
            : AutoLoginLogic? = null
    /**
     * Set during completion from account_type, then passed to both saveLoginData and afLogin.
     */
    var loginType = "" // 登录方式
    var isOpenEye = false // 密码是否显示
    /**
     * Read from the input fields on a tv_login click; completion overwrites both for account types
     * 2 and 3, and the password is saved only as its MD5.
     */
    var emailStr = ""
    var passwordStr = ""
    /**
     * A new dialog is created on each attempt, so dismissDialog only reaches the latest one.
     */
    var loadDialog: LoadDialog? = null

    var loginLogic // 登录相关操作（Facebook 登录、历史账号弹窗）
            : LoginLogic? = null

    /**
     * Joins two events before an email or tourist login completes: message 0 (the one-second
     * delay, or onResume) sets isLoadEnd, and message 2 carries the LoginBean. Whichever arrives
     * second triggers completion. Example: a reply at 300 ms is stored and waits, and the delay
     * message at 1000 ms completes it; a reply at 1500 ms finds isLoadEnd already true and
     * completes at once.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == 2) {
                // Only the first bean is kept; onSuccueesData clears the field before sending, so
                // each new reply replaces the old one.
                if (loginDataBean == null) {
                    loginDataBean = msg.obj as LoginBean
                }
            }
            if (msg != null && msg.what == 0) {
                isLoadEnd = true
            }
            // Reached on every message once isLoadEnd is true; with no bean yet (for example the
            // message 0 sent by onResume before any login) it returns without closing the dialog.
            if (isLoadEnd) {
                if (loginDataBean == null) {
                    return
                }
                dismissDialog()
                if (loginDataBean != null) {
                    // Maps account_type to a loginTyeData entry and to the values saved in
                    // history: 1 keeps the typed email and password, while 2 and 3 use the
                    // username with fixed password text. Any other value leaves loginType and the
                    // strings as they were.
                    if (loginDataBean!!.account_type == 1) {
                        loginType = AutoLoginLogic.loginTyeData[0]
                    } else if (loginDataBean!!.account_type == 2) {
                        loginType = AutoLoginLogic.loginTyeData[2]
                        passwordStr = "facebook"
                        emailStr = loginDataBean!!.username.toString()
                    } else if (loginDataBean!!.account_type == 3) {
                        loginType = AutoLoginLogic.loginTyeData[1]
                        passwordStr = "tourist"
                        emailStr = loginDataBean!!.username.toString()
                    }
                    // 保存用户登录的数据信息
                    SPGameSdk.GAME_SDK.getTokenLogic().saveLoginToken(context, loginDataBean!!.login_token, loginDataBean!!)
                    // The saved password is the MD5 of passwordStr, so for types 2 and 3 it is the
                    // hash of the fixed text, not of a user password.
                    if (autoLoginLogic != null) {
                        // 保存登录信息数据
                        autoLoginLogic!!.saveLoginData(context, emailStr, MD5Tool.getMD5Str(passwordStr), loginType, loginDataBean!!.username)
                    }
                    // 登录事件上报
                    SPGameEvent.SPEVENT.afLogin(loginType)
                    // 判断是不是需要弹出绑定邮箱提醒弹窗
                    val unbindIgnore = SharedPreferenceTool.getSPTool().getString("setting_file", "unbindIgnore", context)
                    // Type 2 may be diverted to UnbindEmailActivity instead of loginSuccess: this
                    // happens when unbindIgnore is not "Y" and the bean has no email. Other types
                    // always get loginSuccess and loadData; type 2 never calls loadData here.
                    if (loginDataBean!!.account_type == 2) {
                        if (!TextUtils.equals("Y", unbindIgnore)) {
                            if (TextUtils.isEmpty(loginDataBean!!.email)) {
                                IntentTool.setIntent(activity, UnbindEmailActivity::class.java)
                            } else {
                                SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(loginDataBean!!.uuid, loginDataBean!!.login_token)
                            }
                        } else {
                            SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(loginDataBean!!.uuid, loginDataBean!!.login_token)
                        }
                    } else {
                        SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(loginDataBean!!.uuid, loginDataBean!!.login_token)
                        // 登录调用 loaddata 接口
                        SPGameSdk.GAME_SDK.loadData()
                    }
                    // Runs for every account type, including right after UnbindEmailActivity was
                    // started.
                    AppManager.getAppManager().finishActivity(activity)
                }

            }
        }
    }

    /**
     * Reset to false at the start of each email or tourist attempt, so completion waits for a
     * fresh delay message.
     */
    var isLoadEnd = false // 用户数据接口是否加载完成
    var loginDataBean: LoginBean? = null // 用户数据
    /**
     * The presenter gets this fragment as its view, so results come back through onSuccueesData
     * and failData.
     */
    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this,context)
    }
    override fun getLayoutViewId(): Int {
        return R.layout.login_activity
    }

    override fun openNetUpdateData() { // 网络操作
    }

    /**
     * Needs the view to exist (requireView). The watchers are attached only after the history
     * email is filled in, so that setText does not fire them and the clear icon is set by hand.
     */
    override fun baseInit() {
        loginLogic = LoginLogic()
        autoLoginLogic = AutoLoginLogic()
        setListener(requireView().findViewById(R.id.tv_login))
        setListener(requireView().findViewById(R.id.iv_fb_login_new))
        setListener(requireView().findViewById(R.id.tv_freePlay))
        setListener(requireView().findViewById(R.id.tv_forgot))
        setListener(requireView().findViewById(R.id.tv_register))
        setListener(requireView().findViewById(R.id.iv_email_clear))
        setListener(requireView().findViewById(R.id.iv_password_clear))
        setListener(requireView().findViewById(R.id.fl_exit))
        setListener(requireView().findViewById(R.id.fl_email_more))
        setListener(requireView().findViewById(R.id.iv_password_eye))
        setListener(requireView().findViewById(R.id.login_facebook_linearlayout))
        // 默认隐藏，有多条历史账号时再显示
        requireView().findViewById<ImageView>(R.id.fl_email_more).visibility = View.GONE
        // 判断登录模式
        if (SPGameSdk.GAME_SDK.getTokenLogic().getLoginFacebook(context) == 0) { // 关闭Facebook 登录
            // With Facebook login off, the tourist button gets a 10 px top margin (setMargins
            // takes pixels) to close the gap; if both options are off, both are hidden.
            requireView().findViewById<LinearLayout>(R.id.login_facebook_linearlayout).visibility = View.GONE
            val layoutParams = requireView().findViewById<TextView>(R.id.tv_freePlay).layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(0, 10, 0, 0)
            requireView().findViewById<TextView>(R.id.tv_freePlay).layoutParams = layoutParams
        }
        // Mirror of the Facebook check: with tourist login off, the Facebook row gets the same
        // margin.
        if (SPGameSdk.GAME_SDK.getTokenLogic().getLoginTourist(context) == 0) { // 关闭 免费体验 登录
            requireView().findViewById<TextView>(R.id.tv_freePlay).visibility = View.GONE
            val layoutParams = requireView().findViewById<LinearLayout>(R.id.login_facebook_linearlayout).layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(0, 10, 0, 0)
            requireView().findViewById<LinearLayout>(R.id.login_facebook_linearlayout).layoutParams = layoutParams
        }


        // 历史登录数据查询
        mapLogin = SPGameSdk.GAME_SDK.getAutoLoginLogic().getLoginData(context)
        // The first history entry fills the email field and shows its clear icon; the more button
        // appears only with two or more entries, e.g. one entry fills the field but keeps the
        // button hidden.
        if (mapLogin.has("loginData")) {
            val loginData = mapLogin.getAsJsonArray("loginData")
            if (loginData != null && loginData.size() > 0) {
                requireView().findViewById<ImageView>(R.id.iv_email_clear).visibility = View.VISIBLE
                if (loginData.size() > 1) {
                    requireView().findViewById<ImageView>(R.id.fl_email_more).visibility = View.VISIBLE
                }
                var emailBean: JsonObject
                // 默认数据都取第一条
                emailBean = loginData[0].asJsonObject
                // False after filling from history; deleting a history entry sets it to true.
                isHistoryData = false
                requireView().findViewById<EditText>(R.id.et_email).setText(emailBean["email"].asString)
            }
        }
        // 判断输入框的值有没发生改变
        requireView().findViewById<EditText>(R.id.et_email).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Keeps the email clear icon in step with whether the field is empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    requireView().findViewById<ImageView>(R.id.iv_email_clear).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_email_clear).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        requireView().findViewById<EditText>(R.id.et_password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Clear and eye icons are shown and hidden together, following whether the password is
            // empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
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

    /**
     * Set by baseInit and by the history delete branch; the fragment is passed to LoginLogic as
     * well.
     */
    var isHistoryData = false // 判断是不是通过历史账号来填写的账号和密码


    /**
     * Dispatches on view id; login buttons stay disabled from here until dismissDialog.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == null) return
        when (v.id) {
            R.id.fl_exit -> if (SPGameSdk.GAME_SDK.getiFragmentListener() != null) {
                SPGameSdk.GAME_SDK.getiFragmentListener().closeFragment("closeLogin")
            }
            R.id.iv_email_clear -> requireView().findViewById<EditText>(R.id.et_email).text = null
            R.id.iv_password_clear -> requireView().findViewById<EditText>(R.id.et_password).text = null
            R.id.tv_login -> {
                val loginMap = HashMap<String, Any>()
                emailStr = requireView().findViewById<EditText>(R.id.et_email).text.toString()
                passwordStr = requireView().findViewById<EditText>(R.id.et_password).text.toString()
                if (TextUtils.isEmpty(emailStr)) {
                    ToastUtil.showShort(context, R.string.sp_error_email_empty)
                } else if (EmailUtil.isUpperCase(emailStr)) {
                    ToastUtil.showShort(context, R.string.sp_error_email_uppercase)
                } else if (!EmailUtil.getEmailPattern(emailStr)) {
                    ToastUtil.showShort(context, R.string.sp_error_email_invalid)
                } else if (TextUtils.isEmpty(passwordStr)) {
                    ToastUtil.showShort(context, R.string.sp_error_password_empty)
                } else {
                    // 登录通知
                    requireView().findViewById<TextView>(R.id.tv_login).isEnabled = false
                    // Each attempt shows a fresh dialog under the child fragment manager.
                    loadDialog = LoadDialog()
                    loadDialog?.show(childFragmentManager, "loadDialog")
                    // Resetting isLoadEnd and scheduling message 0 makes completion wait at least
                    // one second even when the reply is faster.
                    isLoadEnd = false
                    handler.sendEmptyMessageDelayed(0, 1000)
                    loginMap["username"] = emailStr
                    // Only the MD5 of the password is sent, never the typed text.
                    loginMap["password"] = MD5Tool.getMD5Str(passwordStr)
                    loginMap.put("login_type", AutoLoginLogic.loginTyeData[0])
                    // The "LoginResult" tag comes back as typeData in onSuccueesData and picks the
                    // handler path.
                    presenter.login(loginMap, "LoginResult")
                }
            }
            // Continues only when isNetWorkDialog returns true. Both Facebook controls are
            // disabled and the dialog can be cancelled, unlike the other logins; no delay message
            // is scheduled, because a Facebook reply is finished outside the handler.
            R.id.login_facebook_linearlayout, R.id.iv_fb_login_new -> if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
                // 登录通知
                requireView().findViewById<LinearLayout>(R.id.login_facebook_linearlayout).isEnabled = false
                requireView().findViewById<TextView>(R.id.iv_fb_login_new).isEnabled = false
                loadDialog = LoadDialog()
                loadDialog?.isCancelable = true
                loadDialog?.show(childFragmentManager, "loadDialog")
                if (loginLogic != null) {
                    loginLogic!!.setupFacebookStuff(mActivity, presenter, this)
                }
            }
            // Same timing as the email login; an empty tourist value is sent and the reply is
            // tagged "TouristResult".
            R.id.tv_freePlay -> {
                requireView().findViewById<TextView>(R.id.tv_freePlay).isEnabled = false
                loadDialog = LoadDialog()
                loadDialog?.show(childFragmentManager, "loadDialog")
                isLoadEnd = false
                handler.sendEmptyMessageDelayed(0, 1000)
                val free = HashMap<String, Any>()
                free.put("tourist", "")
                free.put("login_type", AutoLoginLogic.loginTyeData[2])
                presenter.login(free, "TouristResult")
            }
            R.id.tv_forgot -> {
                SPGameSdk.GAME_SDK.getiFragmentListener().openFragment("openForget", null)
            }
            R.id.tv_register -> SPGameSdk.GAME_SDK.getiFragmentListener().openFragment("openRegister", null)
            // The popup reads entries from mapLogin and can fill both input fields.
            R.id.fl_email_more -> if (loginLogic != null) {
                loginLogic!!.loginHistoryPopupWindow(context, requireView().findViewById(R.id.et_email), requireView().findViewById(R.id.et_password), requireView().findViewById(R.id.ll_email), mapLogin, this)
            }
            // isOpenEye is flipped after the change, so it always records the state now shown.
            R.id.iv_password_eye -> {
                if (!isOpenEye) { // 显示密码
                    requireView().findViewById<ImageView>(R.id.iv_password_eye).setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.sp_eye_open))
                    requireView().findViewById<EditText>(R.id.et_password).setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                } else { // 隐藏密码
                    requireView().findViewById<ImageView>(R.id.iv_password_eye).setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.sp_eye_close))
                    requireView().findViewById<EditText>(R.id.et_password).setTransformationMethod(PasswordTransformationMethod.getInstance())
                }
                isOpenEye = !isOpenEye
            }
            // The view's tag must be a history JsonObject with an "email" member, or the cast or
            // lookup fails. The entry is removed from stored history, from the popup list and from
            // autoLoginLogic.
            R.id.sp_img_login_info_delete -> {
                val jsonObject = v.tag as JsonObject
                // 删除登录的历史数据
                SPGameSdk.GAME_SDK.getAutoLoginLogic().deleteEmail(context, jsonObject.get("email").asString)
                // PopupWindow 界面计数
                val size = loginLogic?.delEmail(jsonObject)
                // size is null when loginLogic is null, so the button then stays as it was.
                if (size == 0) {
                    // 没有历史账号时隐藏下拉按钮
                    requireView().findViewById<ImageView>(R.id.fl_email_more).visibility = View.GONE
                }
                // Clears the field only when it holds exactly the deleted email; other text is
                // left alone.
                if (TextUtils.equals(jsonObject["email"].asString, requireView().findViewById<EditText>(R.id.et_email).text.toString())) { // 如果EditView里面值是需要删除的数据，那么需要清除
                    requireView().findViewById<EditText>(R.id.et_email).text = null
                }
                if (autoLoginLogic != null) {
                    autoLoginLogic!!.clearLoginData(jsonObject["email"].asString)
                }
                // 数据的变动， 不再填写进本地记录中
                isHistoryData = true
            }
            else -> {}
        }
    }

    /**
     * Non-200 codes take the failure path; a 200 reply must carry a LoginBean or the cast throws.
     */
    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        // A reply that comes after the view is gone is dropped, as the messages pending then are.
        if (view == null) return
        if (code == 200) {
            val loginDataBean = data as LoginBean
            val message = Message()
            when (typeData) {
                "facebookResult" -> activity!!.runOnUiThread {
                    // Facebook success is finished here without the handler's delay; afLogin is
                    // skipped for new users, and the listener is null-checked before loginSuccess.
                    loginType = AutoLoginLogic.loginTyeData[1]
                    // 保存用户登录的数据信息
                    SPGameSdk.GAME_SDK.getTokenLogic().saveLoginToken(context, loginDataBean.login_token, loginDataBean)
                    if (autoLoginLogic != null) {
                        autoLoginLogic!!.saveLoginData(context, loginDataBean.username, "facebook", loginType, loginDataBean.username)
                    }
                    if (loginDataBean.new_user != 1) {
                        SPGameEvent.SPEVENT.afLogin("facebook")
                    }
                    AppManager.getAppManager().finishActivity(activity)
                    if (SPGameSdk.GAME_SDK.getiLoginListener() != null) {
                        SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(loginDataBean.uuid, loginDataBean.login_token)
                    }
                    // 登录调用 loaddata 接口
                    SPGameSdk.GAME_SDK.loadData()
                }
                "TouristResult" -> {
                    // Clearing the field first lets the handler accept this reply even if an older
                    // bean is still held.
                    this.loginDataBean = null
                    message.obj = loginDataBean
                    message.what = 2
                    handler.sendMessage(message)
                }
                "LoginResult" -> {
                    // Same as the tourist branch; the handler tells the two apart only through
                    // account_type.
                    this.loginDataBean = null
                    message.obj = loginDataBean
                    message.what = 2
                    handler.sendMessage(message)
                }
                else -> {
                }
            }
        } else {
            // Logs the code, re-enables the controls through dismissDialog, shows the code's
            // message and reports loginFail.
            LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code))
            dismissDialog()
            ToastUtil.showShort(context, CodeType.COMMON_TYPE.getStringId(code))
            SPGameSdk.GAME_SDK.getiLoginListener().loginFail()
        }
    }

    /**
     * Every activity result is forwarded to loginLogic.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (loginLogic != null) {
            loginLogic!!.activityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Failures only close the dialog and re-enable the controls; the listener is not told.
     */
    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData)
        if (view == null) return
        dismissDialog()
    }

    /**
     * Re-enables all four login controls, even ones this attempt did not disable, and dismisses
     * the dialog only while it is visible.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        requireView().findViewById<TextView>(R.id.tv_freePlay).isEnabled = true
        requireView().findViewById<TextView>(R.id.tv_login).isEnabled = true
        requireView().findViewById<LinearLayout>(R.id.login_facebook_linearlayout).isEnabled = true
        requireView().findViewById<TextView>(R.id.iv_fb_login_new).isEnabled = true
        if (loadDialog != null) {
            if (loadDialog!!.isVisible) {
                if (loadDialog != null) {
                    loadDialog!!.dismiss()
                }
            }
        }
    }

    /**
     * Removes messages 0 and 1; a queued message 2 is left in place.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    /**
     * Cancels the pending delay and closes the dialog; a bean already stored stays, and onResume's
     * message 0 finishes it.
     */
    override fun onPause() {
        super.onPause()
        dismissDialog()
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    /**
     * On first display with no login pending this also sets isLoadEnd, but the handler returns
     * early for lack of a bean.
     */
    override fun onResume() {
        super.onResume()
        // A reply that came while paused is handled once the screen is back.
        if (!isLoadEnd) handler.sendEmptyMessage(0)
    }
}
