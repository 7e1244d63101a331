/*
 * Callbacks through which FBUrl reports the refreshed activity list and the success or failure of
 * shares, likes, invites and award claims.
 */
package com.zaldenia.sdk.model.fb;

import java.util.List;

public interface IFBReslut {

   /** 活动列表结果 */
   void reslutActivityList(List<ActivityBean> list);

   /** 分享成功 */
   void reslutFacebookShareSuccess();

   /** 分享失败 */
   void reslutFacebookShareFail();

   /** 点赞失败 */
   void relutFacebookLikeFail();

   /** 点赞成功 */
   void reslutFacebookLikeSuccess();

   /** 邀请失败 */
   void reslutFacebookInviteFail();

   /** 领取奖励成功*/
   void reslutAwardSuccess();

   /** 领取奖励失败*/
   void reslutAwardFail();
}
