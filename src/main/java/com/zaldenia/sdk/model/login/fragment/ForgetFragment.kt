/*
 * Collects an email for password recovery, checks it locally and sends a find-password request
 * through the presenter. On a 200 reply it asks the SDK fragment listener to open the reset screen
 * with that email. The handler acts only when two things are true: a delayed message has marked
 * the loading dialog as shown for one second, and a reply code has been stored. So the dialog
 * normally stays up for at least that second. Pausing drops pending messages, and resuming posts
 * the timing message again at once.
 */
package com.zaldenia.sdk.model.login.fragment

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.EmailUtil
import com.zaldenia.sdk.common.util.LogUtil
import com.zaldenia.sdk.common.util.ToastUtil
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.dialog.LoadDialog
import kotlinx.android.synthetic.main.resetpassword_sendcode_activity.*

import java.util.HashMap

/**
 *
 * @description: 忘记密码填写邮箱
 */
class ForgetFragment : CommonFragment<CommonPresenter>() {
    /**
     * This turns true once the loading dialog has been up long enough, and each submit resets it
     * to false.
     */
    var isOpenView: Boolean = false
    /**
     * This holds the last reply code, where 0 means no reply yet, so a server code of 0 would look
     * like no reply.
     */
    var codeData: Int = 0
    /**
     * This is the submitted email, kept so it can be passed on to the reset screen.
     */
    var emailStr = ""
    var loadDialog = LoadDialog()
    override fun getLayoutViewId(): Int {
        return R.layout.resetpassword_sendcode_activity
    }

    override fun baseInit() {

        setListener(tv_submit)
        setListener(fl_exit)
        setListener(iv_email_clear)

        et_email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon shows only while the field has text.
                if (s.isNullOrEmpty()) {
                    iv_email_clear.visibility = View.GONE
                } else {
                    iv_email_clear.visibility = View.VISIBLE
                }
            }
        })

    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {

            R.id.iv_email_clear -> {
                et_email.setText(null)
            }

            R.id.tv_submit -> { // 提交按钮
                // The checks run in this order: empty, then uppercase, then pattern. The first one
                // that fails shows its toast and returns before the button is disabled or a
                // request is sent.
                emailStr = et_email.text.toString()
                if (TextUtils.isEmpty(emailStr)) {
                    ToastUtil.showShort(context, R.string.sp_error_email_empty)
                    return
                }
                if (EmailUtil.isUpperCase(emailStr)) {
                    ToastUtil.showShort(context, R.string.sp_error_email_uppercase)
                    return
                }
                if (!EmailUtil.getEmailPattern(emailStr)) {
                    ToastUtil.showShort(context, R.string.sp_error_email_invalid)
                    return
                }
                // 设置按钮不可点击
                tv_submit.isEnabled = false

                loadDialog.show(childFragmentManager, "loadDialog")
                // Both flags are reset so that a reply code from an earlier submit cannot finish
                // this one early.
                isOpenView = false
                codeData = 0
                // Worked case: if the reply comes at 300 ms, its code is stored and the handler
                // waits; at 1000 ms message 0 sets the flag and the reply is acted on. If the
                // reply comes at 1500 ms, message 0 finds no code yet, and the reply then acts at
                // once.
                handler.sendEmptyMessageDelayed(0, 1000)
                // 传递数据
                val map = HashMap<String, Any>()
                map["email"] = emailStr
                map["type"] = "1"
                map["uuid"] = ""
                // 提交请求
                presenter.findPassword(map)
            }
            R.id.fl_exit -> { // 关闭找回密码页
                // This asks the SDK listener to remove the forget-password fragment, using the key
                // "closeForget".
                SPGameSdk.GAME_SDK.getiFragmentListener().closeFragment("closeForget")
            }

        }
    }


    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        // A reply that comes after the view is gone is dropped, as the messages pending then are.
        if (view == null) return

        // handleMessage is called directly rather than posted, so the code is handled at once on
        // the calling thread.
        var message = Message()
        message.obj = code
        message.what = 1
        handler.handleMessage(message)
    }

    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData)
        if (view == null) return
        // A failure only hides the dialog and enables the button again. codeData stays 0, so a
        // later message 0 only sets the flag.
        dismissDialog()
    }

    override fun openNetUpdateData() {

    }

    override fun dismissDialog() {
        super.dismissDialog()
        // 设置按钮可点击
        tv_submit.isEnabled = true
        if (loadDialog != null && loadDialog.isVisible) {
            loadDialog.dismiss()
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     */
    var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            if (msg != null) {
                if (msg.what == 0) {//加载框已显示1S,设置网络请求是否回调的标识
                    isOpenView = true
                }
            }

            if (msg != null) {//服务器请求回调
                if (msg.what == 1) {
                    codeData = msg.obj as Int
                }
            }

            if (!isOpenView) {//加载框是否已显示足够时间
                return
            }
            if (codeData == 0) {//服务器是否回调
                return
            }
            // The dialog is hidden and the button enabled again before either the next screen or
            // an error is shown.
            dismissDialog()

            if (codeData == 200) { // 请求成功
                // 跳转页面
                SPGameSdk.GAME_SDK.getiFragmentListener().openFragment(
                    "openReset",
                    emailStr
                )
            } else {
                LogUtil.i(CodeType.COMMON_TYPE.getCodeType(codeData))
                ToastUtil.showShort(context, CodeType.COMMON_TYPE.getStringId(codeData))
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending messages are removed so that a delayed message 0 cannot touch views after the
        // fragment is destroyed.
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen closes the dialog and drops pending messages; a reply is acted on
        // once the screen resumes.
        dismissDialog()
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    override fun onResume() {
        super.onResume()
        // A reply that came while paused is handled once the screen is back.
        if (!isOpenView) handler.sendEmptyMessage(0)
    }

    override fun onStop() {
        super.onStop()
    }
}
