/*
 * Shows the sp_fg_waitting layout as the progress screen during auto-login. It reads no arguments
 * and sets no listeners, so both init hooks stay empty.
 */
package com.zaldenia.sdk.model.auto.fragment

import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.model.CommonPresenter

/**
 * @Description:自动登录动画界面
 */
class AutoWaitProgressFragment : CommonFragment<CommonPresenter>() {

    override fun getLayoutViewId(): Int = R.layout.sp_fg_waitting

    override fun createPresenter() = CommonPresenter(this, context)


    override fun openNetUpdateData() {

    }

    override fun baseInit() {

    }
}
