/*
 * Starts Facebook login and turns a successful result into a server login request through the
 * presenter. setupFacebookStuff must run first, because activityResult forwards only to the
 * callback manager it creates. A dropdown of previously used login emails lets the user fill the
 * email field or delete an entry; the popup is built once and later calls only swap its data.
 */
package com.zaldenia.sdk.model.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.adapter.CommonListStringBaseAdapter;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.auto.AutoLoginLogic;
import com.zaldenia.sdk.model.login.fragment.LoginFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LoginLogic {

    /** facebook */
    public AccessTokenTracker mAccessTokenTracker;
    /**
     * Replaced on every setupFacebookStuff call; the host must pass activity results to it through
     * activityResult.
     */
    public CallbackManager mFacebookCallbackManager;
    public LoginManager mLoginManager;

    private CommonPresenter loginPresenter;

    public void setupFacebookStuff(final Activity context, CommonPresenter loginPresenter, final LoginFragment loginFragment) {
        this.loginPresenter = loginPresenter;
        // The previous tracker is stopped before it is replaced, so it is not left running.
        if (mAccessTokenTracker != null) mAccessTokenTracker.stopTracking();
        mAccessTokenTracker =  new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {}
        };
        mLoginManager = LoginManager.getInstance();
        mFacebookCallbackManager = CallbackManager.Factory.create();
        // Registered on the LoginManager singleton, so each setup call re-registers with the new
        // callback manager.
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The login request carries the Facebook token and user id plus a login
                        // type, and is sent under the tag "facebookResult".
                        Map<String,Object> signMap =new HashMap<>();
                        signMap.put("facebook_token",loginResult.getAccessToken().getToken());
                        signMap.put("facebook_id",loginResult.getAccessToken().getUserId());
                        signMap.put("login_type",AutoLoginLogic.loginTyeData[1]);
                        LoginLogic.this.loginPresenter.login(signMap,"facebookResult");
                    }
                    @Override
                    public void onCancel() {
                        // Cancel and error only close the fragment's dialog; nothing is reported
                        // to a login listener here.
                        if (loginFragment!=null) {
                            loginFragment.dismissDialog();
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (loginFragment!=null) {
                            loginFragment.dismissDialog();
                        }
                    }
                });
        mAccessTokenTracker.startTracking();
        // Asks for the public_profile and email read permissions; the result returns through
        // activityResult.
        mLoginManager.logInWithReadPermissions(context, Arrays.asList("public_profile", "email"));
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before setup are ignored.
        if (mFacebookCallbackManager!=null) {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**历史记录 */

    PopupWindow popupWindow;

    /**
     * Null until the popup is first shown.
     */
    private HistoryAdapte historyAdapte;

    public void loginHistoryPopupWindow(Context context, final EditText email, final EditText password, LinearLayout topView, JsonObject jsonObject, View.OnClickListener deleteClickListener){
        // Only the first call builds the popup. Later calls just replace the list, so the
        // deleteClickListener and fields from the first call stay in use.
        if (popupWindow==null) {
            popupWindow = new PopupWindow(topView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Setting a background drawable together with outside touch lets a tap outside the
            // popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            View popupView = LayoutInflater.from(context).inflate(R.layout.fragment_like_gift, null);
            popupWindow.setContentView(popupView);
            //listView
            ListView listView=popupView.findViewById(R.id.list_view_like_gift);
            listView.setDividerHeight(2);
            // jsonObject must hold a "loginData" array of objects, each with an "email" string.
            historyAdapte=new HistoryAdapte(context,jsonObject.getAsJsonArray("loginData"));
            historyAdapte.setOnClickListener(deleteClickListener);
            listView.setAdapter(historyAdapte);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JsonObject jsonObject=(JsonObject) parent.getItemAtPosition(position);
                    email.setText(jsonObject.get("email").getAsString());
                    // Picking an entry fills in its email, clears the password and closes the
                    // popup.
                    password.setText(null);
                    popupWindow.dismiss();
                }
            });
        }else {
            historyAdapte.setList(jsonObject.getAsJsonArray("loginData"));
        }
        // The overload with a gravity argument exists only from KitKat on; both calls shift the
        // popup 2 pixels up.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            popupWindow.showAsDropDown(topView,0,-2,0);
        } else {
            popupWindow.showAsDropDown(topView,0,-2);
        }
    }

    public int delEmail(JsonObject jsonObject){
        if (historyAdapte!=null){
            historyAdapte.delEmail(jsonObject);
        }
        // Returns the number of rows left, for example 3 rows with one deleted gives 2;
        // historyAdapte must already exist, because the size is read without a check.
        return historyAdapte.list.size();
    }

    class  HistoryAdapte extends CommonListStringBaseAdapter {

        ViewHolder viewHolder;

        public HistoryAdapte(Context context, JsonArray list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // Rows are recycled, and each row's ViewHolder is found again through the view tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.sp_view_login_item, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.sp_txt_login_item.setText(list.get(position).getAsJsonObject().get("email").getAsString());
            // The row's object is stored as the delete icon's tag so the shared click listener can
            // tell which entry to delete.
            viewHolder.sp_img_login_info_delete.setTag(list.get(position).getAsJsonObject());
            viewHolder.sp_img_login_info_delete.setOnClickListener(onClickListener);
            return convertView;
        }

        public void delEmail(JsonObject jsonObject) {
            if (list.size()>0){
                // JsonArray.remove matches the entry by equals and then refreshes the list; on an
                // empty list nothing is done.
                list.remove(jsonObject);
                notifyDataSetChanged();
            }
        }

        class ViewHolder {

            /** 邮箱 */
            TextView sp_txt_login_item;

            /** 删除 */
            ImageView sp_img_login_info_delete;

            public ViewHolder(View view) {
                sp_txt_login_item = view.findViewById(R.id.sp_txt_login_item);
                sp_img_login_info_delete = view.findViewById(R.id.sp_img_login_info_delete);
                // The holder stores itself as the view's tag, which is how getView retrieves it
                // for a recycled row.
                view.setTag(this);
            }
        }
    }
}
