/*
 * Shows a warning screen to a guest user, with two ways forward and an option to stop showing the
 * warning. Ticking the checkbox stores an "unbindIgnore" flag in the "setting_file" preferences.
 * Continue closes the activity and reports a login success with the stored uuid and token.
 * Register asks the listener to open the email-input screen.
 */
package com.zaldenia.sdk.model.bind.fragment

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.AppManager
import com.zaldenia.sdk.common.util.SharedPreferenceTool
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.listener.IUnbindEmailListener

class TouristUnbindFragment: CommonFragment<CommonPresenter>(){

    lateinit var iUnbindEmailListener: IUnbindEmailListener
    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    override fun openNetUpdateData() {

    }

    override fun getLayoutViewId(): Int {
        return R.layout.unbind_warm_fragment
    }
    override fun baseInit() {
        setListener(requireView().findViewById(R.id.tv_continue))
        setListener(requireView().findViewById(R.id.tv_register))
        requireView().findViewById<CheckBox>(R.id.cb_ignore).setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                if(isChecked){
                    // Checking stores "Y"; unchecking overwrites the same key instead of removing
                    // it.
                    SharedPreferenceTool.getSPTool().saveObjKey(
                        "setting_file", "unbindIgnore", "Y", context)

                }else{
                    SharedPreferenceTool.getSPTool().saveObjKey(
                        "setting_file", "unbindIgnore", "", context)
                }
            }

        })

    }
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tv_continue-> {
                // The activity is finished first, then the login listener gets the uuid and login
                // token read from tokenLogic.
                AppManager.getAppManager().finishActivity(activity)
                SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(
                    SPGameSdk.GAME_SDK.tokenLogic.getUuidString(context),
                    SPGameSdk.GAME_SDK.tokenLogic.getLoginToken(context)
                )

            }
            R.id.tv_register-> {
                // No address has been entered yet, so an empty email string is passed with
                // "openInputEmail".
                iUnbindEmailListener.open("openInputEmail", "")
            }
        }

    }

}
