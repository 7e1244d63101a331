/*
 * Shows the user policy page. On start it asks the presenter for the policy, and the result comes
 * back through onSuccueesData. A 200 reply loads the returned url in the tv_content web view, and
 * any other code is logged and shown as a toast. The back button closes the activity through
 * AppManager.
 */
package com.zaldenia.sdk.model.login

import android.view.View

import com.google.gson.JsonObject
import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.common.util.AppManager
import com.zaldenia.sdk.common.util.LogUtil
import com.zaldenia.sdk.common.util.ToastUtil
import com.zaldenia.sdk.model.CommonPresenter
import kotlinx.android.synthetic.main.layout_agree.*

class AgreementActivity : CommonActivity<CommonPresenter>() {
    override fun getLayoutViewId(): Int {
        return R.layout.layout_agree
    }

    // The click listener must be set before the request goes out, and the page fills in only when
    // the presenter calls back.
    override fun baseInit() {
        setListener(fl_back)
        presenter.userPolicy()
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.fl_back -> {
                // Closing goes through AppManager so that its activity stack stays in step, rather
                // than calling finish directly.
                AppManager.getAppManager().finishActivity(this@AgreementActivity)
            }
        }
    }

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        if (code == 200) {
            // On code 200, data must be a JsonObject that holds a string "url", or the cast or the
            // lookup throws.
            val jsonData = data as JsonObject
            tv_content.settings.javaScriptEnabled = true
            // These settings are set before loadUrl so that they apply to the page being loaded.
            tv_content.settings.useWideViewPort = true // 加载进页面后网页自适应手机屏幕, 没有半边现象
            tv_content.settings.loadWithOverviewMode = true
            tv_content.loadUrl(jsonData.get("url").asString)
        } else {
            // Any code other than 200 is mapped through CodeType.COMMON_TYPE, both for the log
            // text and for the toast string.
            LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code))
            ToastUtil.showShort(this, CodeType.COMMON_TYPE.getStringId(code))
        }
    }

    override fun subscribeEvent(obj: Any?) {

    }
}
