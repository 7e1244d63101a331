/*
 * A single shared enum instance drives the Facebook reward features. It opens the share and
 * game-request dialogs and the page to like, and asks the presenter to report each action; as the
 * presenter's IView it receives every server reply by tag in onSuccueesData. Between calls it
 * keeps the current RoleBean, the last activity list, the latest context and a pending-like flag.
 * Each reply updates that list, which is then passed to the IFBReslut listener. setRoleBean must
 * be called before any action method, and the host activity must forward onActivityResult so the
 * dialog callbacks fire.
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

public enum FBTools implements IView {
    FB_TOOLS;
    private ShareDialog shareDialog;
    /**
     * Created on the first share or invite and reused, so both dialog types register on the same
     * manager that onActivityResult feeds.
     */
    private CallbackManager callbackManager;
    private IFBReslut ifbReslut;
    /**
     * Set by openLike and cleared by onRestart, so a like is reported once per page opening.
     */
    private boolean isLike = false;
    /**
     * Shared by all requests; each action method overwrites its activity id or type before
     * calling, so the last call's values stay on it.
     */
    private RoleBean roleBean;
    private FBPresertenr FbPresertenr;
    /**
     * Last list received and recalculated; later share, like, invite and award replies update it.
     * It stays null until an "activityList" reply arrives.
     */
    private List<ActivityBean> activityBeanList;
    /**
     * Latest context passed to an action method; getAwardList reads the stored invite count
     * through it.
     */
    private Context mContext;

    public void setIfbReslut(IFBReslut ifbReslut) {
        this.ifbReslut = ifbReslut;
    }

    public void setRoleBean(RoleBean rolebean) {
        roleBean = rolebean;
    }



    /**
     * 获取活动列表
     *
     * @param type
     */
    public void getActivityList(String type, Context context) {
        mContext = context;
        // Throws NullPointerException if setRoleBean has not been called.
        roleBean.setType(type);
        getFbPresertenr().getActivityList(roleBean);
    }


    /**
     * 领取奖励
     *
     * @param activityId
     */
    public void getAward(int activityId, Context context) {
        mContext = context;
        roleBean.setActivity_id(activityId + "");
        getFbPresertenr().getAward(roleBean, "GETAWARD");

    }

    /**
     * fb 分享工具
     *
     * @param url
     */
    public void shareContent(String url, Activity context, int activityId) {
        roleBean.setActivity_id(activityId + "");
        mContext = context;
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        // A new dialog is made on each call and registered on the shared callback manager.
        shareDialog = new ShareDialog(context);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // The share is reported to the server; the listener hears of success only when the
                // "Share" reply arrives.
                getFbPresertenr().userShare(roleBean);

            }

            @Override
            public void onCancel() {
                if (ifbReslut != null) {
                    ifbReslut.reslutFacebookShareFail();
                }

            }

            @Override
            public void onError(com.facebook.FacebookException e) {
                if (ifbReslut != null) {
                    ifbReslut.reslutFacebookShareFail();
                }

            }
        });

        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
        shareDialog.show(content);
    }


    public void openLike(Activity context, String pageId, String webUrl, int activityId) {
        roleBean.setActivity_id(activityId + "");
        mContext = context;
        // No callback confirms the like, so the flag makes onRestart report it after the user
        // comes back.
        isLike = true;
        openHome(context, pageId, webUrl);
    }


    public void openHome(Activity context, String pageId, String webUrl) {
        try {
            if (!TextUtils.isEmpty(pageId)) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId)));
            } else {
                Intent msWebIntent = new Intent(context, FBToolsWebActivity.class);
                msWebIntent.putExtra("url", webUrl);
                context.startActivity(msWebIntent);
            }
        } catch (Exception e) {
            //无法打开FB的app时 使用web页打开
            try {
                Intent msWebIntent = new Intent(context, FBToolsWebActivity.class);
                msWebIntent.putExtra("url", webUrl);
                context.startActivity(msWebIntent);
            } catch (Exception E) {
                // If the web page cannot be opened either, the error is only printed.
                E.printStackTrace();
            }

        }
    }


    /**
     * 点赞页面返回
     */
    public void onRestart() {
        // FBToolsWebActivity calls this from onPause; it does nothing unless openLike set the
        // flag.
        if (isLike) {
            isLike = false;
            getFbPresertenr().userLikes(roleBean);
        }
    }

    /**
     * 分享和邀请回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            // Without this forwarding from the host activity, the share and invite callbacks never
            // run.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * facebook 邀请
     */
    public void openInvitableFriends(Activity context, String facebookInvitaWarn, int activityId) {
        roleBean.setActivity_id(activityId + "");
        mContext = context;
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        GameRequestDialog requestDialog = new GameRequestDialog(context);

        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // Recipient ids are merged into the role's stored set, and the new total is sent
                // through invite.
                getFbPresertenr().saveInviteAwardData(context, result.getRequestRecipients(), roleBean);
            }

            @Override
            public void onCancel() {
                if (ifbReslut != null) {
                    ifbReslut.reslutFacebookInviteFail();
                }
            }

            @Override
            public void onError(com.facebook.FacebookException e) {
                if (ifbReslut != null) {
                    ifbReslut.reslutFacebookInviteFail();
                }
            }

        });

        GameRequestContent content = new GameRequestContent.Builder().setMessage(facebookInvitaWarn).build();

        requestDialog.show(content);

    }


    @Override
    public void onCompleted(String tag) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void failData(int code, String message, String tag) {

    }

    @Override
    public void onSuccueesData(int code, String message, Object data, String tag) {

        // Without a listener, replies are dropped and activityBeanList is not updated.
        if (ifbReslut != null) {

            switch (tag) {
                case "Share":
                    if (code == 200) {
                        JsonObject json = (JsonObject) data;
                        // state 1 with finish 2 means the action completed the activity; passing
                        // its activity_id turns that item claimable.
                        if (json.get("state").getAsInt() == 1 && json.get("finish").getAsInt() == 2) {
                            activityBeanList = getFbPresertenr().getAwardList(activityBeanList, 0, mContext, roleBean, json.get("activity_id").getAsInt());
                            ifbReslut.reslutActivityList(activityBeanList);
                        } else {
                            ifbReslut.reslutActivityList(activityBeanList);
                        }
                        ifbReslut.reslutFacebookShareSuccess();
                    } else {
                        ifbReslut.reslutFacebookShareFail();
                    }
                    break;
                case "Likes":
                    if (code == 200) {
                        JsonObject json = (JsonObject) data;
                        if (json.get("state").getAsInt() == 1 && json.get("finish").getAsInt() == 2) {
                            activityBeanList = getFbPresertenr().getAwardList(activityBeanList, 0, mContext, roleBean, json.get("activity_id").getAsInt());
                            ifbReslut.reslutActivityList(activityBeanList);
                        } else {
                            ifbReslut.reslutActivityList(activityBeanList);
                        }
                        ifbReslut.reslutFacebookLikeSuccess();
                    } else {
                        ifbReslut.relutFacebookLikeFail();
                    }
                    break;
                case "INVITE":
                    if (code == 200) {
                        JsonObject json = (JsonObject) data;
                        // If the reply has no invite_num, no listener method is called.
                        if (json.has("invite_num")) {
                            int invite_num = json.get("invite_num").getAsInt();
                            if (invite_num > 0) {
                                // activityId 0 forces no item to a new state; invite progress is
                                // recomputed from the server count.
                                activityBeanList = getFbPresertenr().getAwardList(activityBeanList, invite_num, mContext, roleBean, 0);
                                ifbReslut.reslutActivityList(activityBeanList);
                            } else {
                                ifbReslut.reslutActivityList(activityBeanList);
                            }
                        }

                    } else {
                        ifbReslut.reslutFacebookInviteFail();
                    }
                    break;
                case "activityList":
                    // Replaces the cached list; a null reply gives the listener an empty list but
                    // leaves the cache null.
                    activityBeanList = (List<ActivityBean>) data;
                    if (activityBeanList != null) {
                        activityBeanList = getFbPresertenr().getAwardList(activityBeanList, 0, mContext, roleBean, 0);
                        ifbReslut.reslutActivityList(activityBeanList);
                    } else {
                        ifbReslut.reslutActivityList(new ArrayList<ActivityBean>());
                    }
                    break;
                case "GETAWARD":
                    if (code == 200) {
                        JsonObject json = (JsonObject) data;
                        // Passing the awarded activity_id moves that item to claimed (status 2).
                        activityBeanList = getFbPresertenr().getAwardList(activityBeanList, 0, mContext, roleBean, json.get("activity_id").getAsInt());
                        ifbReslut.reslutActivityList(activityBeanList);
                        ifbReslut.reslutAwardSuccess();
                    } else {
                        ifbReslut.reslutAwardFail();
                    }
                    break;
            }
        }


    }


    public Context getmContext() {
        return mContext;
    }

    public FBPresertenr getFbPresertenr() {
        // Created lazily with this enum as its view, so all replies come back to onSuccueesData.
        if (FbPresertenr == null) {
            FbPresertenr = new FBPresertenr(this);
        }
        return FbPresertenr;
    }

}
