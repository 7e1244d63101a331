/*
 * Shows the update prompt and, when the update button is tapped, either opens the "download_link"
 * argument through IntentTool.doGooglePlayStoreUrl or hands the whole argument bundle to
 * UpdateDownloadActivity. Which path runs depends only on the channel name held in ConfigManager's
 * SDK parameters.
 */
package com.zaldenia.sdk.model.update

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.AppManager
import com.zaldenia.sdk.common.util.IntentTool
import com.zaldenia.sdk.model.CommonPresenter

import android.os.Bundle

class UpdateTipFragment : CommonFragment<CommonPresenter>(){
    override fun getLayoutViewId(): Int {
        return R.layout.sp_dialog_update
    }
    lateinit var bundle :Bundle
    override fun baseInit() {
        // The arguments are required here: this throws if the fragment was created without them,
        // and onClick reads the lateinit bundle, so baseInit must run first.
        bundle = arguments!!
        setListener(requireView().findViewById<TextView>(R.id.sp_btn_update_now))
    }

    override fun createPresenter(): CommonPresenter? {
        return null
    }

    override fun openNetUpdateData() {}

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.sp_btn_update_now) {
            // Only an exact "GP" takes the link path; any other value, including null, takes the
            // download path.
            if (TextUtils.equals("GP", ConfigManager.CONFIG_MANAGER.sdkParam.getmChanneName())){
                IntentTool.doGooglePlayStoreUrl(context, bundle.getString("download_link"))
            } else {
                IntentTool.setBundleIntent(this.context, UpdateDownloadActivity::class.java, bundle)
                // Only the download path closes the host activity; the link path leaves it open.
                AppManager.getAppManager().finishActivity(activity)
            }
        }
    }

}
