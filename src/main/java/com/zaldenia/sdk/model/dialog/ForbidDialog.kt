/*
 * Shows the dialog_forbid layout as an activity with an empty presenter callback set, and makes
 * key presses bypass the activity's default key handling, so the screen cannot be left through
 * that path.
 */
package com.zaldenia.sdk.model.dialog

import android.view.KeyEvent

import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.common.mvp.view.IView
import com.zaldenia.sdk.model.CommonPresenter

/**
 *
 * @description: 禁止弹窗
 */
class ForbidDialog : CommonActivity<CommonPresenter>(), IView {
    override fun getLayoutViewId(): Any {
        return R.layout.dialog_forbid
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, this)
    }

    override fun baseInit() {

    }

    /**
     * Returning false without calling super skips the superclass key handling for every key, Back
     * included.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun subscribeEvent(obj: Any?) {

    }

    override fun dismissDialog() {

    }

    override fun onCompleted(typeData: String?) {

    }

    override fun failData(code: Int, msg: String?, typeData: String?) {

    }

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {

    }
}
