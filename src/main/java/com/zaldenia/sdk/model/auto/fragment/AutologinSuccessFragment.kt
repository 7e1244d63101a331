/*
 * Shows the success prompt after auto-login, naming the account that was logged in. It uses the
 * same "login_type" and "userName" arguments as the waiting screen, but builds the label a little
 * differently.
 */
package com.zaldenia.sdk.model.auto.fragment

import android.text.TextUtils

import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.model.CommonPresenter

import kotlinx.android.synthetic.main.dialog_prompt_login_success.*

/**
 * @Description:自动登录成功界面
 */
class AutologinSuccessFragment : CommonFragment<CommonPresenter>() {

    override fun getLayoutViewId(): Int = R.layout.dialog_prompt_login_success

    override fun createPresenter() = CommonPresenter(this, context)
    override fun openNetUpdateData() {

    }

    override fun baseInit() {
        // A "login" type shows the username. "facebook" gives "Facebook" with no space before
        // sp_account. "tourist" gives sp_guest followed by sp_account. Other types give null,
        // which leaves tv_userName empty. The `!!` calls require the arguments to be set.
        val accountStr =
            if (TextUtils.equals(
                    "login",
                    arguments!!.getString("login_type")
                )
            ) {
                arguments!!.getString("userName")
            } else if (TextUtils.equals(
                    "facebook",
                    arguments!!.getString("login_type")
                )
            ) {
                "Facebook" + getString(R.string.sp_account)
            } else if (TextUtils.equals(
                    "tourist",
                    arguments!!.getString("login_type")
                )
            ) {
                getString(R.string.sp_guest) + getString(R.string.sp_account)
            } else {
                null
            }
        tv_userName.text = accountStr
    }
}
