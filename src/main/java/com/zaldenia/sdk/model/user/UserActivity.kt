/*
 * Account center screen: it shows the signed-in account, its bind status and its invite and points
 * data, and it handles logout. Each onResume reads the account type and bind email from the SDK
 * token logic to fill the labels and to set isOpenChagePassword. It also asks the presenter for
 * profile info. Replies come back through onSuccueesData or failData, keyed by the typeData
 * strings "getInfo" and "logOutResult". The getInfo payload is kept in jsonObjectInfo for the
 * invite, share and shop click handlers. Logout disables its button, may show a LogOutTips dialog
 * first, and then shows a LoadDialog while the presenter request runs. The button is enabled again
 * when that dialog closes or the flow ends.
 */
package com.zaldenia.sdk.model.user

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.JsonObject
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameEvent
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.common.util.AppManager
import com.zaldenia.sdk.common.util.CopyTool
import com.zaldenia.sdk.common.util.IntentTool
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.bind.UserbindEmailActivity
import com.zaldenia.sdk.model.dialog.InviteDialogActivity
import com.zaldenia.sdk.model.dialog.LoadDialog
import com.zaldenia.sdk.model.fb.FBUrl
import com.zaldenia.sdk.model.pointsmall.PointsMallActivity

class UserActivity : CommonActivity<CommonPresenter>(), ILogOutTips {
    /**
     * Callback from LogOutTips when the user chooses to bind. The email bind screen opens only
     * while no bind email is stored. The logout button, disabled in onClick, is enabled again and
     * the tips dialog closes without logging out.
     */
    override fun dialogBind() {
        //跳绑定页
        if (TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this@UserActivity))) {
            IntentTool.setIntent(this@UserActivity, UserbindEmailActivity::class.java)
        }


        findViewById<TextView>(R.id.tv_logoutAccount).setEnabled(true)
        logOutTips!!.dismiss()
    }

    /**
     * The user confirmed logout in the tips dialog. The button stays disabled until dismissDialog
     * runs after the presenter replies.
     */
    override fun dialogLogOut() {
        logOut()
    }

    /**
     * The tips dialog was closed without a choice, so only the logout button needs enabling again.
     */
    override fun closeLogOut() {
        findViewById<TextView>(R.id.tv_logoutAccount).setEnabled(true)
    }


    /**
     * Set each time the tips dialog is shown, so onConfigurationChanged can tell whether one is on
     * screen.
     */
    var logOutTips: LogOutTips? = null


    override fun getLayoutViewId(): Any {
        return R.layout.accountcenter_activity
    }

    /**
     * Every view registered here sends its clicks to onClick. Both the email and facebook sections
     * start hidden, and onResume makes the email section visible for account types 1, 2 and 3. The
     * version label reads "V" followed by the SDK version name, for example "V" plus "2.1" gives
     * "V2.1".
     */
    override fun baseInit() {
        setListener(findViewById<TextView>(R.id.tv_logoutAccount))

        setListener(findViewById<ImageView>(R.id.fl_back))

        var bindEmail : TextView =findViewById(R.id.tv_email_bind)
        setListener(bindEmail)

        setListener(findViewById(R.id.account_input_invite))
        setListener(findViewById(R.id.user_invite_share))
        setListener(findViewById(R.id.open_shop))
        findViewById<RelativeLayout>(R.id.accountCenter_email).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.accountCenter_facebook).setVisibility(View.GONE)

        findViewById<TextView>(R.id.version_name).setText("V" + ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName())
    }

    /**
     * A visible tips dialog is dismissed and replaced by a new instance. The new one has the same
     * callback target and tag, so it is rebuilt for the new configuration. A hidden or absent
     * dialog is left alone.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (logOutTips != null) {
            if (logOutTips!!.isVisible()) {
                logOutTips!!.dismiss()
                logOutTips = LogOutTips()
                logOutTips!!.setLogOutTips(this)
                logOutTips!!.show(getSupportFragmentManager(), "logoutTips")
            }
        }
    }

    /**
     * Runs on every return to the screen, so the info request and the labels below are refreshed
     * after a bind or password change. The request uses an empty parameter map, and its reply is
     * handled under "getInfo".
     */
    override fun onResume() {
        super.onResume()
        presenter.getInfo(HashMap());

        val emailAccount_tv =
            findViewById<TextView>(R.id.tv_amountCenter)//账号
        emailAccount_tv.setText(SPGameSdk.GAME_SDK.getTokenLogic().getUserName(this@UserActivity)) //账号
        val bindTag_tv = findViewById<TextView>(R.id.tv_bindStatus) //绑定状态 tag



        // Type 1 always shows as bound, with the user name in the subtitle. The bind button opens
        // password change. Types other than 1, 2 and 3 match no branch and keep the layout set in
        // baseInit.
        if (SPGameSdk.GAME_SDK.getTokenLogic().getAccountType(this@UserActivity) == 1) {
            bindTag_tv.setText(getString(R.string.sp_accountCenter_status_isBinding))
            var emailSubTitle: TextView = findViewById(R.id.tv_email_accout)//子标题
            //子标题
            emailSubTitle.setText(
                "(" + SPGameSdk.GAME_SDK.getTokenLogic()
                    .getUserName(this@UserActivity) + ")"
            )

            var bindEmail : TextView =findViewById(R.id.tv_email_bind)
            bindEmail.setText(getString(R.string.sp_changePassword_title))
            findViewById<RelativeLayout>(R.id.accountCenter_email).setVisibility(View.VISIBLE)
            isOpenChagePassword=true
        } else if (SPGameSdk.GAME_SDK.getTokenLogic()
                .getAccountType(this@UserActivity) == 2
        ) {
            //email
            if (TextUtils.isEmpty(
                    SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(
                        this@UserActivity
                    )
                )
            ) {
                // Type 2 with no bound email: the status shows the free-play text, and the bind
                // button keeps leading to the bind email screen.
                isOpenChagePassword=false

                bindTag_tv.setText(getString(R.string.sp_accountCenter_status_freePlaying))

            } else {
                // Type 2 with a bound email shows that email in place of the user name, and the
                // bind button switches to password change.
                isOpenChagePassword=true

                emailAccount_tv.setText(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this@UserActivity));

                var emailSubTitle: TextView = findViewById(R.id.tv_email_accout)//子标题
                //子标题
                emailSubTitle.setText(
                    "(" + SPGameSdk.GAME_SDK.getTokenLogic()
                        .getBindEmail(this@UserActivity) + ")"
                )

                var bindEmail : TextView =findViewById(R.id.tv_email_bind)
                bindEmail.setText(getString(R.string.sp_changePassword_title))

                bindTag_tv.setText(getString(R.string.sp_accountCenter_status_isBinding))
            }
            //解除facebook 绑定 ， 显示 email 绑定
            findViewById<LinearLayout>(R.id.accountCenter_facebook).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.accountCenter_email).setVisibility(View.VISIBLE)
        } else if (SPGameSdk.GAME_SDK.getTokenLogic()
                .getAccountType(this@UserActivity) == 3
        ) {

            // Type 3 always shows as bound and shows the email section. Password change is offered
            // only when a bind email exists, and otherwise the button leads to email binding.
            bindTag_tv.setText(getString(R.string.sp_accountCenter_status_isBinding))

            //解除facebook 绑定 ， 显示 email 绑定
            findViewById<LinearLayout>(R.id.accountCenter_facebook).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.accountCenter_email).setVisibility(View.VISIBLE)

            if (!TextUtils.isEmpty(
                    SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(
                        this@UserActivity
                    )
                )
            ) {
                isOpenChagePassword=true
                emailAccount_tv.setText(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this@UserActivity))

                var emailBind : TextView =findViewById(R.id.tv_email_bind)
                emailBind.setText(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this@UserActivity))

                var emailSubTitle: TextView = findViewById(R.id.tv_email_accout)//子标题
                //子标题
                emailSubTitle.setText(
                    "(" + SPGameSdk.GAME_SDK.getTokenLogic()
                        .getBindEmail(this@UserActivity) + ")"
                )

                var bindEmail : TextView =findViewById(R.id.tv_email_bind)
                bindEmail.setText(getString(R.string.sp_changePassword_title))


            }else{
                isOpenChagePassword=false
            }

        }
        if (landscapeInt != getRequestedOrientation()) {
        }
    }


    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, this)
    }


    /**
     * Chosen in onResume and read when tv_email_bind is clicked: false opens
     * UserbindEmailActivity, true opens ChagePasswordActivity.
     */
    var isOpenChagePassword = false

    var fbUrl: FBUrl = FBUrl()
    var landscapeInt = 0

    /**
     * Keeps the invite code from being appended to the invite_code label more than once. Each
     * onResume triggers a new getInfo, and without this flag a label "T" would grow to "T(c)(c)".
     */
    var isLoadInviteData = false
    override fun subscribeEvent(event: Any?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the Facebook share started from fbUrl receives its result.
        fbUrl.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * The last successful getInfo payload. It is null until the first reply, and the invite share
     * and shop handlers read self_code, score and friend from it.
     */
    var jsonObjectInfo: JsonObject? = null

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null) {
            if (v.getId() == R.id.account_input_invite) {
                IntentTool.setIntent(this@UserActivity, InviteDialogActivity::class.java);
            } else if (v.getId() == R.id.user_invite_share) {
                // Stays null when no info has arrived or the payload has no self_code. It is still
                // passed to the clipboard copy before the share runs.
                var self_code: String? = null;
                if (jsonObjectInfo != null && jsonObjectInfo!!.has("self_code") && jsonObjectInfo!!.get(
                        "self_code"
                    ) != null
                ) {
                    self_code = jsonObjectInfo!!.get("self_code").asString
                }

                CopyTool.CopyString(self_code, this@UserActivity);

                // The link comes from the token logic, where onSuccueesData stores any share_link
                // received with getInfo.
                var share_link=SPGameSdk.GAME_SDK.getTokenLogic().getShareUrl(this@UserActivity)

                fbUrl.shareContent(share_link, this, 0);


            } else if (v.getId() == R.id.open_shop) {
                val bundle = Bundle()

                // A missing payload or score gives null, and toString() on a null Int? yields the
                // text "null". A score of 120 is passed as "120". The friend count below works the
                // same way.
                var socre = jsonObjectInfo?.get("score")?.asInt
                bundle.putString("score", socre.toString())

                var friendCount: Int? = null
                if (jsonObjectInfo != null && jsonObjectInfo!!.has("friend") && jsonObjectInfo!!.get(
                        "friend"
                    ) != null
                ) {
                    friendCount = jsonObjectInfo!!.get("friend").asInt
                }
                bundle.putString("friend", friendCount.toString())
                IntentTool.setBundleIntent(this, PointsMallActivity::class.java, bundle);

            } else if (v.getId() == R.id.fl_back) {
                AppManager.getAppManager().finishActivity(this);
            } else if (v.getId() == R.id.tv_logoutAccount) {
                // Disabled at once so repeated taps cannot start a second logout. It is enabled
                // again by dismissDialog, closeLogOut or dialogBind.
                findViewById<TextView>(R.id.tv_logoutAccount).setEnabled(false)
                // Only type 2 accounts without a bound email get the warning dialog first. Every
                // other account logs out directly.
                if (SPGameSdk.GAME_SDK.getTokenLogic().getAccountType(this@UserActivity) == 2) {
                    if (TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this@UserActivity))) {
                        logOutTips = LogOutTips()
                        logOutTips!!.setLogOutTips(this)
                        logOutTips!!.show(getSupportFragmentManager(), "logoutTips")
                    } else {
                        logOut()
                    }
                } else {
                    logOut()
                }
            } else if (v.getId() == R.id.tv_email_bind) {

                if (!isOpenChagePassword) {
                    IntentTool.setIntent(this@UserActivity, UserbindEmailActivity::class.java)
                }else{
                    IntentTool.setIntent(this@UserActivity, ChagePasswordActivity::class.java)
                }

            }
        }
    }

    /**
     * Replies are told apart by typeData. A "getInfo" reply is applied only when code is 200.
     */
    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData);
        when (typeData) {
            "getInfo" -> {
                if (code == 200) {
                   // A state of 1 makes the credits row visible. No value here hides it again.
                   jsonObjectInfo = data as JsonObject;
                    if (jsonObjectInfo!!.has("state")) {
                        if (jsonObjectInfo!!.get("state")
                                .getAsInt() == 1
                        ) {
                            findViewById<LinearLayout>(R.id.account_credits_linear).visibility =
                                View.VISIBLE
                        }
                    }
                    if (jsonObjectInfo!!.has("self_code")) {
                        if (!isLoadInviteData) {
                            isLoadInviteData = true
                            findViewById<TextView>(R.id.invite_code).setText(
                                findViewById<TextView>(R.id.invite_code).getText()
                                    .toString() + "(" + jsonObjectInfo!!.get("self_code")?.asString + ")"
                            )
                        }
                    }

                    // A bind_code that is present, not JSON null and not empty means an invite
                    // code was already entered, so the entry that opens InviteDialogActivity is
                    // hidden.
                    if (jsonObjectInfo!!.has("bind_code") && !jsonObjectInfo!!.get("bind_code").isJsonNull) {
                        if (!TextUtils.isEmpty(jsonObjectInfo!!.get("bind_code")?.asString)) {
                            findViewById<LinearLayout>(R.id.account_input_invite).visibility =
                                View.GONE
                        }
                    }
                    // A score of 0 clears the credits text. Any other score is shown as its
                    // number, so 35 gives "35".
                    if (jsonObjectInfo!!.has("score")) {
                        if (jsonObjectInfo!!.get("score") != null && jsonObjectInfo!!.get("score").asInt == 0) {
                            findViewById<TextView>(R.id.account_credits).setText(null)
                        } else {
                            findViewById<TextView>(R.id.account_credits).setText(
                                jsonObjectInfo!!.get("score")?.asInt.toString()
                            )
                        }
                    }
                    if (jsonObjectInfo!!.has("share_link")) {
                        SPGameSdk.GAME_SDK.getTokenLogic().saveShareLink(
                            this,
                            jsonObjectInfo!!.get("share_link")?.asString?.toString()
                        )
                    }
                }
            }
            "logOutResult" -> {
                // A successful logout closes the load dialog and clears auto-login, the token key,
                // the login flag and the role info. It then notifies the game's logout listener,
                // reloads SDK data and closes this screen.
                dismissDialog()
                SPGameSdk.GAME_SDK.getAutoLoginLogic().logOut(this)
                SPGameSdk.GAME_SDK.getTokenLogic().clearLoginTokenKey(this)
                SPGameSdk.GAME_SDK.setLogin(false)
                SPGameEvent.SPEVENT.setRoleInfo(null)
                SPGameSdk.GAME_SDK.getiLogOutListener().logOut()
                SPGameSdk.GAME_SDK.loadData()
                AppManager.getAppManager().finishActivity(this)
            }
        }
    }

    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData);
        dismissDialog()
        // A failed logout request runs the same local teardown as success, so the session still
        // ends on this device. Other failures only close the dialog.
        if (TextUtils.equals(typeData, "logOutResult")) {
            SPGameSdk.GAME_SDK.getAutoLoginLogic().logOut(this)
            SPGameSdk.GAME_SDK.getTokenLogic().clearLoginTokenKey(this)
            SPGameSdk.GAME_SDK.setLogin(false)
            SPGameEvent.SPEVENT.setRoleInfo(null)
            SPGameSdk.GAME_SDK.getiLogOutListener().logOut()
            SPGameSdk.GAME_SDK.loadData()
            AppManager.getAppManager().finishActivity(this)
        }
    }

    /**
     * Every presenter reply passes through here. This is where the logout button is enabled again.
     * The load dialog is dismissed only while it is showing.
     */
    override fun dismissDialog() {
        super.dismissDialog();
        findViewById<TextView>(R.id.tv_logoutAccount).setEnabled(true)
        if (loadDialog != null) {
            if (loadDialog!!.isVisible) {
                if (loadDialog != null) loadDialog!!.dismiss()
            }
        }
    }

    var loadDialog: LoadDialog? = null
    /**
     * A new load dialog is created on each call. The presenter reply arrives as "logOutResult" in
     * onSuccueesData or in failData, and either path closes the dialog and finishes the activity.
     */
    fun logOut() {
        loadDialog = LoadDialog()
        if (loadDialog != null) loadDialog!!.show(getSupportFragmentManager(), "loadDialog")
        presenter.logOut()
    }
}
