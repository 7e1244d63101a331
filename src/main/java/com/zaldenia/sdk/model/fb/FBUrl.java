/*
 * Runs the Facebook share, page-like and game-request invite flows for activities, and passes the
 * server's replies to an IFBReslut listener. Share and invite dialogs report through a shared
 * CallbackManager, which only receives results if the host forwards them to onActivityResult. On
 * success each flow calls the presenter, whose reply returns through onSuccueesData under a type
 * string. Facebook does not confirm a like, so openLike sets a flag and the host's onRestart
 * reports the like when the user comes back. roleBean carries the activity id and type into every
 * request and must be set before the methods that dereference it.
 */
package com.zaldenia.sdk.model.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.util.ArrayList;
import java.util.List;

public class FBUrl implements IView {

    /**
     * Set by openLike and cleared by onRestart, so each openLike reports at most one like.
     */
    private boolean isLike=false;
    private RoleBean roleBean;

    /**
     * Created lazily and shared by the share and invite dialogs, so one forwarding path in
     * onActivityResult serves both.
     */
    private CallbackManager callbackManager;

    private FBPresertenr fbPresertenr;

    private ShareDialog shareDialog;

    private IFBReslut ifbReslut;

    /**
     * Last list sent to the listener; null until an "activityList" reply arrives, and passed to
     * getAwardList as it stands in the other reply branches.
     */
    private List<ActivityBean> activityBeanList;

    /**
     * Context of the latest entry call, used later when replies arrive and getAwardList needs one.
     */
    private Context mContext;

    public void setIfbReslut(IFBReslut ifbReslut) {
        this.ifbReslut = ifbReslut;
    }

    public void setRoleBean(RoleBean roleBean) {
        this.roleBean = roleBean;
    }

    /**
     * The presenter is bound to this object as its view, so its replies land in onSuccueesData and
     * failData.
     */
    public FBPresertenr getFbPresertenr(){
        if(fbPresertenr==null){
            fbPresertenr=new FBPresertenr(this);
        }
        return fbPresertenr;
    }

    /** 获取活动列表 */
    public void getActivityList(String type, Context context){
        this.mContext =context;
        // roleBean must already be set through setRoleBean, because it is dereferenced without a
        // check.
        roleBean.setType(type);
        getFbPresertenr().getActivityList(roleBean);
    }

    /** 获取奖励 */
    public void getAward(int activityId, Context context){
        this.mContext =context;
        // The int id is stored as text, for example 12 becomes "12"; the "GETAWARD" tag selects
        // the matching branch in onSuccueesData.
        roleBean.setActivity_id(activityId+"");
        getFbPresertenr().getAward(roleBean,"GETAWARD");
    }

    /** FB分享 */
    public void shareContent(String url, Activity context,int activityId){
        // This is the only entry point that tolerates a missing roleBean; the id is then simply
        // not recorded.
        if (roleBean!=null){
            roleBean.setActivity_id(activityId+"");
        }
        this.mContext =context;
        if (callbackManager==null) {
            callbackManager = CallbackManager.Factory.create();
        }
        // A new dialog is built on each call but registers on the shared callbackManager.
        shareDialog = new ShareDialog(context);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {

                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // A completed share only reaches the listener after the server replies in
                        // the "Share" branch; a cancel calls nothing.
                        getFbPresertenr().userShare(roleBean);
                    }
                    @Override
                    public void onCancel() {
                    }
                    @Override
                    public void onError(FacebookException error) {
                        if (ifbReslut!=null){
                            ifbReslut.reslutFacebookShareFail();
                        }
                    }
                });
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        // The outcome arrives later, through onActivityResult feeding callbackManager.
        shareDialog.show(linkContent);

    }

    /** 点赞 */
    public void openLike(Activity context,String homeId,String homeUrl,int activityId){
        roleBean.setActivity_id(activityId+"");
        this.mContext =context;
        // Set before the page opens so that the next onRestart, when the user returns, reports the
        // like.
        isLike=true;
        openHome(context,homeId,homeUrl);
    }

    /** 打开Facebook 主页 */
    public void openHome(Activity activity,String homeId,String homeUrl){
        try {
            if( !TextUtils.isEmpty(homeId) ) {
                Uri uri = Uri.parse("fb://page/"+homeId);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }else {
                Intent i = new Intent(activity, FBToolsWebActivity.class);
                i.putExtra("url",homeUrl);
                activity.startActivity(i);
            }
        } catch (Exception e) {
            // If no app can handle the fb URI, startActivity throws and the web page is opened
            // instead; a failure there is only printed.
            try {
                Intent i = new Intent(activity, FBToolsWebActivity.class);
                i.putExtra("url",homeUrl);
                activity.startActivity(i);
            } catch (Exception webError) {
                webError.printStackTrace();
            }
        }
    }

    /** 返回页面 */
    public void onRestart() {
        // Only acts after openLike, and clears the flag before calling the presenter so that later
        // restarts do not report the like again.
        if (isLike){
            isLike=false;
            getFbPresertenr().userLikes(roleBean);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null until a share or invite dialog has been opened, and results are ignored until
        // then.
        if (callbackManager!=null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void openInvitableFriends(final Activity context, String message,int activityId) {
        roleBean.setActivity_id(activityId+"");
        this.mContext =context;
        if (callbackManager==null) {
            callbackManager = CallbackManager.Factory.create();
        }
        GameRequestDialog requestDialog=new GameRequestDialog(context);
        requestDialog.registerCallback(
                callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        // The recipient ids chosen in the dialog go to the presenter; the listener
                        // hears back only through the "INVITE" reply.
                        getFbPresertenr().saveInviteAwardData(context,result.getRequestRecipients(),roleBean);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        if (ifbReslut!=null){
                            ifbReslut.reslutFacebookInviteFail();
                        }
                    }
                });
        // Only a message is set, so the user picks the recipients inside the dialog.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .build();
        requestDialog.show(content);
    }

    /**
     * Server failures produce no listener callback here.
     */
    @Override
    public void failData(int code, String message, String type) {

    }

    @Override
    public void onSuccueesData(int code, String message, Object info, String type) {
        // Without a listener nothing is done, and activityBeanList is not updated either.
        if (ifbReslut!=null){
            switch (type){
                case "Share":
                    if (code==200){
                        JsonObject jsonObject=(JsonObject) info;
                        // The list is recomputed only when state is 1 and finish is 2; for
                        // example, state 1 with finish 1 just resends the cached list. Share
                        // success is reported in both cases.
                        if (jsonObject.get("state").getAsInt()==1&&jsonObject.get("finish").getAsInt()==2){
                            activityBeanList=getFbPresertenr().getAwardList(activityBeanList,0,mContext,roleBean,jsonObject.get("activity_id").getAsInt());
                            ifbReslut.reslutActivityList(activityBeanList);
                        }else {
                            ifbReslut.reslutActivityList(activityBeanList);
                        }
                        ifbReslut.reslutFacebookShareSuccess();
                    }else {
                        ifbReslut.reslutFacebookShareFail();
                    }
                    break;
                // Same rule as "Share": the list is recomputed only for state 1 and finish 2, then
                // like success is reported.
                case "Likes":
                    if (code==200){
                        JsonObject jsonObject=(JsonObject) info;
                        if (jsonObject.get("state").getAsInt()==1&&jsonObject.get("finish").getAsInt()==2){
                            activityBeanList=getFbPresertenr().getAwardList(activityBeanList,0,mContext,roleBean,jsonObject.get("activity_id").getAsInt());
                            ifbReslut.reslutActivityList(activityBeanList);
                        }else {
                            ifbReslut.reslutActivityList(activityBeanList);
                        }
                        ifbReslut.reslutFacebookLikeSuccess();
                    }else {
                        ifbReslut.relutFacebookLikeFail();
                    }
                    break;
                case "INVITE":
                    if (code==200){
                        JsonObject jsonObject=(JsonObject) info;
                        // A 200 reply without invite_num calls the listener not at all; a positive
                        // count, for example 3, is passed to getAwardList with activity id 0.
                        if (jsonObject.has("invite_num")){
                            int cur=jsonObject.get("invite_num").getAsInt();
                            if (cur>0){
                                activityBeanList=getFbPresertenr().getAwardList(activityBeanList,cur,mContext,roleBean,0);
                                ifbReslut.reslutActivityList(activityBeanList);
                            }else {
                                ifbReslut.reslutActivityList(activityBeanList);
                            }
                        }
                    }else {
                        ifbReslut.reslutFacebookInviteFail();
                    }
                    break;
                case "activityList":
                    // The reply body is cast to the list; a null body sends an empty list and
                    // leaves the cache null.
                    activityBeanList=(List<ActivityBean>) info;
                    if (activityBeanList!=null){
                        activityBeanList=getFbPresertenr().getAwardList(activityBeanList,0,mContext,roleBean,0);
                        ifbReslut.reslutActivityList(activityBeanList);
                    }else {
                        ifbReslut.reslutActivityList(new ArrayList<ActivityBean>());
                    }
                    break;
                case "GETAWARD":
                    if (code==200){
                        JsonObject jsonObject=(JsonObject) info;
                        // Unlike share and like, an award reply recomputes the list with no state
                        // or finish check before reporting success.
                        activityBeanList=getFbPresertenr().getAwardList(activityBeanList,0,mContext,roleBean,jsonObject.get("activity_id").getAsInt());
                        ifbReslut.reslutActivityList(activityBeanList);
                        ifbReslut.reslutAwardSuccess();
                    }else {
                        ifbReslut.reslutAwardFail();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCompleted(String tag) {

    }

    @Override
    public void dismissDialog() {

    }
}
