/*
 * Lets the user change their password: two fields with show/hide eye toggles, a submit that checks
 * lengths and sends MD5 hashes of both passwords through the presenter, and a handler that shows
 * the outcome. The outcome is held back until two events have both arrived: a 1-second minimum
 * delay (what 0) and the server reply (what 1). Both events share the isOpenView and codeData
 * flags with onClick, onResume and onPause. On code 200 the hashed new password goes to
 * autoLoginLogic and the screen closes; any other code shows a toast looked up through CodeType.
 */
package com.zaldenia.sdk.model.user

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

import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.common.util.AppManager
import com.zaldenia.sdk.common.util.LogUtil
import com.zaldenia.sdk.common.util.MD5Tool
import com.zaldenia.sdk.common.util.ToastUtil
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.dialog.LoadDialog

import java.util.HashMap

class ChagePasswordActivity  : CommonActivity<CommonPresenter>() {
    var loadDialog: LoadDialog? = null
    /**
     * True once the minimum delay has passed; each submit resets it to false.
     */
    var isOpenView = false
    /**
     * Keeps the plain new password after submit so the handler can hash it again on success.
     */
    var et_new_pw_str = ""
    /**
     * Zero means no server reply yet; the handler waits while it is 0, and each submit resets it.
     */
    var codeData = 0
    /**
     * Whether the new-password field currently shows plain text; isOpenOldEye does the same for
     * the old-password field.
     */
    var isOpenEye = false
    var isOpenOldEye = false
    override fun getLayoutViewId(): Any {
        return R.layout.sp_activity_changepassword
    }

    override fun subscribeEvent(response: Any?) {}

    override fun baseInit() {
        setListener(findViewById(R.id.bt_submit))
        setListener(findViewById(R.id.fl_exit))
        setListener(findViewById(R.id.iv_password_eye))
        setListener(findViewById(R.id.iv_password_eye_old))
        (findViewById<View>(R.id.et_new_pw) as EditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The eye icon is shown only while its field has text, so clearing the field hides
                // it again.
                if (s.isNullOrEmpty()) {
                    findViewById<View>(R.id.iv_password_eye).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.iv_password_eye).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        (findViewById<View>(R.id.et_old_pw) as EditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                if (s.isNullOrEmpty()) {
                    findViewById<View>(R.id.iv_password_eye_old).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.iv_password_eye_old).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_password_eye -> {
                if (!isOpenEye) {
                    findViewById<ImageView>(R.id.iv_password_eye).setImageBitmap(
                        BitmapFactory.decodeResource(
                            this.resources,
                            R.drawable.sp_eye_open
                        )
                    )
                    (findViewById<View>(R.id.et_new_pw) as EditText).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    findViewById<ImageView>(R.id.iv_password_eye).setImageBitmap(
                        BitmapFactory.decodeResource(
                            this.resources,
                            R.drawable.sp_eye_close
                        )
                    )
                    (findViewById<View>(R.id.et_new_pw) as EditText).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
                // The flag flips after the change is applied, so the next tap does the opposite.
                isOpenEye = !isOpenEye
            }
            R.id.iv_password_eye_old -> {
                if (!isOpenOldEye) {
                    findViewById<ImageView>(R.id.iv_password_eye_old).setImageBitmap(
                        BitmapFactory.decodeResource(
                            this.resources,
                            R.drawable.sp_eye_open
                        )
                    )
                    (findViewById<View>(R.id.et_old_pw) as EditText).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    findViewById<ImageView>(R.id.iv_password_eye_old).setImageBitmap(
                        BitmapFactory.decodeResource(
                            this.resources,
                            R.drawable.sp_eye_close
                        )
                    )
                    (findViewById<View>(R.id.et_old_pw) as EditText).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
                isOpenOldEye = !isOpenOldEye
            }
            R.id.fl_exit -> {
                AppManager.getAppManager().finishActivity(this)
            }
            R.id.bt_submit -> {
                val old_pw_str =
                    (findViewById<View>(R.id.et_old_pw) as EditText).text.toString()
                et_new_pw_str =
                    (findViewById<View>(R.id.et_new_pw) as EditText).text.toString()
                // Both passwords need at least 6 characters; for example, a 5-character old
                // password shows the error toast and nothing is sent.
                if (TextUtils.isEmpty(old_pw_str) || TextUtils.isEmpty(et_new_pw_str) || old_pw_str.length < 6 || et_new_pw_str.length < 6) {
                    ToastUtil.showShort(this, R.string.sp_error_password_invalid)
                    return
                }
                // Disabled to block repeat submits until dismissDialog enables it again.
                findViewById<View>(R.id.bt_submit).isEnabled = false
                loadDialog = LoadDialog()
                loadDialog?.show(supportFragmentManager, "loadDialog")
                isOpenView = false
                codeData = 0
                // Example: if the reply comes at 300 ms, what 1 stores the code but waits, and at
                // 1000 ms what 0 completes it; if the reply comes at 2500 ms, what 0 at 1000 ms
                // waits and the reply completes it.
                handler.sendEmptyMessageDelayed(0, 1000)
                val map: MutableMap<String, Any> = HashMap()
                // Only the MD5 hashes are put in the request map.
                map["old_password"] = MD5Tool.getMD5Str(old_pw_str)
                map["new_password"] = MD5Tool.getMD5Str(et_new_pw_str)
                presenter.chagePassword(map)
            }
        }
    }

    /**
     * Sends the reply code into the same handler as the delay message, so both pass through one
     * handleMessage.
     */
    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        val message = Message()
        message.obj = code
        message.what = 1
        handler.sendMessage(message)
    }

    /**
     * Each message sets its own flag and then falls through the same two checks, so whichever
     * event arrives second triggers the outcome.
     */
    var handler: Handler = object : Handler() { // 等最短延时和服务器结果都到达后再处理
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == 0) {
                isOpenView = true
            }
            if (msg != null && msg.what == 1) {
                codeData = msg.obj as Int
            }
            if (!isOpenView) {
                return
            }
            if (codeData == 0) {
                return
            }
            // Runs on both success and failure, so the submit button is always enabled again here.
            dismissDialog()
            if (codeData == 200) {
                // Hashed the same way as the value sent to the server.
                SPGameSdk.GAME_SDK.autoLoginLogic.chagePassword(MD5Tool.getMD5Str(et_new_pw_str))
                AppManager.getAppManager().finishActivity(this@ChagePasswordActivity)
            } else {
                // Any nonzero code other than 200 is logged and shown through CodeType's string
                // id.
                LogUtil.i(CodeType.COMMON_TYPE.getCodeType(codeData))
                ToastUtil.showShort(this@ChagePasswordActivity, CodeType.COMMON_TYPE.getStringId(codeData))
            }
        }
    }

    /**
     * Also enables the submit button again; the loading dialog is dismissed only if it exists and
     * is visible.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        findViewById<View>(R.id.bt_submit).isEnabled = true
        if (loadDialog != null) {
            if (loadDialog!!.isVisible) {
                loadDialog!!.dismiss()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        dismissDialog()
        // Drops queued delay and reply messages when the screen is paused.
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    /**
     * onResume also runs on first start, so the delay gate is already open before any submit; each
     * submit closes it again.
     */
    override fun onResume() {
        super.onResume()
        // A reply that came while paused is handled once the screen is back.
        if (!isOpenView) handler.sendEmptyMessage(0)
    }

    override fun createPresenter(): CommonPresenter {
        // The activity serves as both the presenter's view and its context.
        return CommonPresenter(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued messages so handleMessage does not run against a destroyed activity.
        handler.removeMessages(0)
        handler.removeMessages(1)
    }
}
