/*
 * Builds request maps for a reward activity feature (activity list, invite count, award claim,
 * share, like) and sends each through ICommonHttpUrl. Each request is handed to commonIViewReslut
 * with a tag, and the attached IView receives the reply under that tag. Every request method logs
 * missing RoleBean fields but stops only when the RoleBean itself is null. getAwardList turns
 * server activity data into display statuses. A per-role set of invited recipient ids kept in
 * SharedPreferences supplies the invite count, both to the server through invite and to
 * getAwardList.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.app.SGApplication;
import com.zaldenia.sdk.common.http.HttpClient;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.http.JSONNetData;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.model.ICommonHttpUrl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Presenter whose replies go to the IView given to the constructor.
 */
public class FBPresertenr extends CommonIViewPersenter {
    /**
     * SharedPreferences file name; each key is a role id and each value is the set of recipient
     * ids invited by that role.
     */
    private String file_inviteAward = "file_inviteaward";
    /**
     * Built once per presenter against the configured API server; every request method in this
     * class goes through it.
     */
    ICommonHttpUrl iCommonHttpUrl = HttpClient.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), ICommonHttpUrl.class);

    public FBPresertenr(IView iview) {
        super(iview);
    }

    /**
     * 获取活动列表
     */
    public void getActivityList(RoleBean rolebean) {
        // A null role ends the request with no callback to the view; the empty-field checks below
        // only log, so the request still goes out with empty values.
        if (rolebean == null) {
            Log.e("fbtool", "rolebean为空");
            return;
        }

        if (TextUtils.isEmpty(rolebean.getUuid())) {
            Log.e("fbtool", "uuid为空");
        }


        if (TextUtils.isEmpty(rolebean.getRole_id())) {
            Log.e("fbtool", "role_id为空");
        }

        if (TextUtils.isEmpty(rolebean.getType())) {
            Log.e("fbtool", "type为空");
        }

        Map<String, Object> map = new HashMap<>();
        // The uuid sent is read from the token logic for the application context; rolebean's own
        // uuid is only checked above for logging.
        map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()));
        map.put("role_id", rolebean.getRole_id());
        map.put("type", rolebean.getType());

        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext()));
        // Millisecond timestamp added to every request.
        map.put("time", System.currentTimeMillis());


        // "activityList" is the tag FBTools matches to handle this reply.
        commonIViewReslut(iCommonHttpUrl.getActivityList(JSONNetData.getNetData(map)), "activityList");
    }

    /**
     * 玩家邀请好友
     * 
     * @param rolebean
     * @param inviteNum
     */
    public void invite(RoleBean rolebean, int  inviteNum) {
        if (rolebean == null) {
            Log.e("fbtool", "rolebean为空");
            return;
        }

        if (TextUtils.isEmpty(rolebean.getUuid())) {
            Log.e("fbtool", "uuid为空");
        }


        if (TextUtils.isEmpty(rolebean.getRole_id())) {
            Log.e("fbtool", "role_id为空");
        }


        if (TextUtils.isEmpty(rolebean.getActivity_id())) {
            Log.e("fbtool", "activity_id为空");
        }

        Map<String, Object> map = new HashMap<>();
        map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()));
        map.put("role_id", rolebean.getRole_id());
        // When called from saveInviteAwardData this is the total of distinct invited recipients
        // stored for the role, not the size of one invite batch.
        map.put("invite_num", inviteNum);
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext()));
        map.put("time", System.currentTimeMillis());

        // The "INVITE" tag routes the reply to the invite branch of the view.
        commonIViewReslut(iCommonHttpUrl.invite(JSONNetData.getNetData(map)), "INVITE");

    }


    /**
     * 玩家领奖
     *
     * @param rolebean
     */
    public void getAward(RoleBean rolebean, String tag) {
        if (rolebean == null) {
            Log.e("fbtool", "rolebean为空");
            return;
        }

        if (TextUtils.isEmpty(rolebean.getUuid())) {
            Log.e("fbtool", "uuid为空");
        }

        if (TextUtils.isEmpty(rolebean.getRole_id())) {
            Log.e("fbtool", "role_id为空");
        }

        // type and role_name are checked here but are not put into the request map.
        if (TextUtils.isEmpty(rolebean.getType())) {
            Log.e("fbtool", "type为空");
        }

        if (TextUtils.isEmpty(rolebean.getRole_name())) {
            Log.e("fbtool", "role_name为空");
        }

        if (TextUtils.isEmpty(rolebean.getActivity_id())) {
            Log.e("fbtool", "activity_id为空");
        }

        Map<String, Object> map = new HashMap<>();
        map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()));
        map.put("role_id", rolebean.getRole_id());
        map.put("activity_id", rolebean.getActivity_id());
        map.put("server_id", rolebean.getServer_id());
        // platform is fixed to "2" for every award request.
        map.put("platform", "2");
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext()));
        map.put("time", System.currentTimeMillis());


        // The caller picks the tag the view sees; FBTools passes "GETAWARD".
        commonIViewReslut(iCommonHttpUrl.getAward(JSONNetData.getNetData(map)), tag);
    }

    /**
     * 用户分享成功
     * 
     * @param rolebean
     */
    public void userShare(RoleBean rolebean) {
        if (rolebean == null) {
            Log.e("fbtool", "rolebean为空");
            return;
        }
        if (TextUtils.isEmpty(rolebean.getUuid())) {
            Log.e("fbtool", "uuid为空");
        }


        if (TextUtils.isEmpty(rolebean.getRole_id())) {
            Log.e("fbtool", "role_id为空");
        }


        if (TextUtils.isEmpty(rolebean.getActivity_id())) {
            Log.e("fbtool", "activity_id为空");
        }

        Map<String, Object> map = new HashMap<>();
        map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()));
        map.put("role_id", rolebean.getRole_id());
        map.put("activity_id", rolebean.getActivity_id());
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext()));
        map.put("time", System.currentTimeMillis());

        commonIViewReslut(iCommonHttpUrl.userShare(JSONNetData.getNetData(map)), "Share");

    }


    /**
     * 用户点赞成功
     *
     * @param rolebean
     */
    public void userLikes(RoleBean rolebean) {
        if (rolebean == null) {
            Log.e("fbtool", "rolebean为空");
            return;
        }
        if (TextUtils.isEmpty(rolebean.getUuid())) {
            Log.e("fbtool", "uuid为空");
        }


        if (TextUtils.isEmpty(rolebean.getRole_id())) {
            Log.e("fbtool", "role_id为空");
        }


        if (TextUtils.isEmpty(rolebean.getActivity_id())) {
            Log.e("fbtool", "activity_id为空");
        }

        Map<String, Object> map = new HashMap<>();
        // Unlike the other requests, the uuid here comes from rolebean, not from the token logic.
        map.put("uuid", rolebean.getUuid());
        map.put("role_id", rolebean.getRole_id());
        map.put("activity_id", rolebean.getActivity_id());
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext()));
        map.put("time", System.currentTimeMillis());
        commonIViewReslut(iCommonHttpUrl.userLikes(JSONNetData.getNetData(map)), "Likes");
    }


    /**
     * 对list中的活动状态进行改变 status  0未完成  1可领取  2已领取
     *
     * @param list         活动列表
     * @param inviteConnt  邀请数量，为0时取本地保存的数量
     * @param activityId   状态刚改变的活动id
     * @return
     */

    public List<ActivityBean> getAwardList(List<ActivityBean> list, int inviteConnt, Context context, RoleBean rolebean, int activityId) {
        // A null list is returned as is; otherwise the list is changed in place and the same
        // instance returned.
        if (list == null) {
            return list;
        }

        // With inviteConnt 0 the count comes from the locally stored recipient set, so rolebean
        // must be non-null in that case, and a server count of 0 also falls back to the stored
        // count.
        if (inviteConnt == 0) {
            inviteConnt = getInviteCount(context, rolebean.getRole_id());
        }

        for (ActivityBean bean : list) {
            // finish "1" takes precedence over state, so an item already claimed is always shown
            // as status 2.
            if (TextUtils.equals("1", bean.getFinish())) {
                bean.setStatus(2);
            } else if (TextUtils.equals("1", bean.getState())) {
                // state "1" means claimable; if this is the activity just claimed, it is marked
                // finished locally so the list shows it claimed without a reload.
                if (activityId == bean.getId()) {
                    bean.setFinish("1");
                    bean.setStatus(2);
                } else {
                    bean.setStatus(1);
                }
            } else if (TextUtils.equals("0", bean.getState())) {
                // A state "0" item matching activityId has just been completed, for example after
                // a share or like, and becomes claimable.
                if (activityId == bean.getId()) {
                    bean.setStatus(1);
                    bean.setState("1");
                } else {
                    // Types 1 and 2 stay incomplete until the server reports them done; type 3 is
                    // judged from the invite count.
                    if (TextUtils.equals("1", bean.getType()) || TextUtils.equals("2", bean.getType())) {
                        bean.setStatus(0);
                    } else if (TextUtils.equals("3", bean.getType())) {
                        // target must be a decimal integer string, otherwise Integer.valueOf
                        // throws NumberFormatException.
                        int target = Integer.valueOf(bean.getTarget());
                        // Example: target 5 with 3 invites gives status 0 and "3/5"; with 7
                        // invites it gives status 1 and "5/5", the shown count capped at the
                        // target.
                        if (target - inviteConnt <= 0) {
                            bean.setStatus(1);
                            bean.setInvitedStr(target + "/" + target);
                        } else {
                            bean.setStatus(0);
                            bean.setInvitedStr(inviteConnt + "/" + target);
                        }
                    }
                }
            }
        }
        return list;
    }


    public void saveInviteAwardData(Context context, List<String> lists, RoleBean rolebean) {
        SharedPreferences sp = context.getSharedPreferences(file_inviteAward, Context.MODE_PRIVATE);
        // Copying into a new set leaves the set returned by getStringSet unmodified, which
        // SharedPreferences requires, and the merge drops duplicates: stored {a,b} plus [b,c]
        // stores {a,b,c}.
        Set<String> set = new HashSet<>(lists);
        Set<String> spSet = sp.getStringSet(rolebean.getRole_id(), new HashSet<String>());
        set.addAll(spSet);
        sp.edit().putStringSet(rolebean.getRole_id(), set).apply();
        // The union size, 3 in the example above, is reported as the role's total invites.
        invite(rolebean, set.size());

    }

    public int getInviteCount(Context context, String roleId) {
        SharedPreferences sp = context.getSharedPreferences(file_inviteAward, Context.MODE_PRIVATE);
        Set<String> spSet = sp.getStringSet(roleId, new HashSet<String>());
        // 0 when nothing is stored for the role.
        return spSet.size();
    }


}
