/*
 * Shows which account is being logged in automatically and gives the user a cancel button. The
 * label comes from the "login_type" and "userName" entries in the fragment arguments. Cancel takes
 * one path: it logs out through autoLoginLogic, calls loadData, opens LoginActivity and then
 * finishes the host activity.
 */
package com.zaldenia.sdk.model.auto.fragment

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View

import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.AppManager
import com.zaldenia.sdk.common.util.IntentTool
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.login.LoginActivity

import kotlinx.android.synthetic.main.auto_waitting_view.*

/**
 * @Description:自动登录界面
 */
class AutoWaitFragment : CommonFragment<CommonPresenter>() {

    override fun getLayoutViewId(): Int = R.layout.auto_waitting_view

    override fun createPresenter() = CommonPresenter(this, context)

    override fun baseInit() {
        setListener(sp_btn_login_calcel_auto)
        // The arguments must be set before baseInit runs, because every `!!` throws on null. For
        // example, "facebook" gives "Facebook " plus sp_account, and "tourist" gives sp_guest. Any
        // other type gives null, which leaves the label blank.
        val accountStr =
            if (TextUtils.equals("login", arguments!!.getString("login_type"))) {
                arguments!!.getString("userName")
            } else if (TextUtils.equals(
                    "facebook",
                    arguments!!.getString("login_type")
                )
            ) {
                "Facebook " + getString(R.string.sp_account)
            } else if (TextUtils.equals(
                    "tourist",
                    arguments!!.getString("login_type")
                )
            ) {
                getString(R.string.sp_guest)
            } else {
                null
            }
        sp_txt_auto_account.text = accountStr
    }


    // Nothing is loaded from the network, so this hook stays empty.
    override fun openNetUpdateData() {

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.sp_btn_login_calcel_auto) {
            // Cancel logs out first, then reloads, then hands control back to LoginActivity before
            // the host activity closes.
            SPGameSdk.GAME_SDK.autoLoginLogic.logOut(context)
            SPGameSdk.GAME_SDK.loadData()
            IntentTool.setIntent(activity as Context, LoginActivity::class.java)
            AppManager.getAppManager().finishActivity(activity as Activity)
        }
    }
}
