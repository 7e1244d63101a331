/*
 * Declares the POST endpoints for account, payment, points-shop and activity calls. Each takes a
 * Gson JsonObject as the request body and returns an RxJava Observable of a Bean wrapper whose
 * type parameter is the expected payload. CommonPresenter obtains an implementation from
 * HttpClient.createJsonApi and calls one method per request.
 */
package com.zaldenia.sdk.model;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.bean.PointsDetailBean;
import com.zaldenia.sdk.bean.PointsInviterDetailBean;
import com.zaldenia.sdk.bean.PurchasingBean;
import com.zaldenia.sdk.bean.ShopInfoBean;
import com.zaldenia.sdk.common.http.Bean;
import com.zaldenia.sdk.model.fb.ActivityBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Under Retrofit, paths starting with "/" resolve against the server root and drop any path in the
 * base URL, while the others are appended to the base URL's path, so the two styles reach the same
 * place only when the base URL has no path.
 */
public interface ICommonHttpUrl {
    // 用户登录
    @POST("user/login")
    Observable<Bean<LoginBean>> login(@Body JsonObject map);


    //找回密码
    @POST("user/find-password")
    Observable<Bean<Object>> findPassWord(@Body JsonObject map);

    //重设密码
    @POST("user/reset-password")
    Observable<Bean<Object>> resetPassword(@Body JsonObject map);

    //注册
    @POST("user/register")
    Observable<Bean<JsonObject>> register(@Body JsonObject map);

    //用户协议
    @POST("/user/policy")
    Observable<Bean<JsonObject>> userPolicy(@Body JsonObject map);

    //用户支付
    @POST("/pay/pay")
    Observable<Bean<PurchasingBean>> pay(@Body JsonObject map);

    //google支付－返回谷歌订单编号
    @POST("/pay/check-google-play-receipt")
    Observable<Bean<JsonObject>> googlePlayReceipt(@Body JsonObject map);

    //退出登录
    @POST("user/logout")
    Observable<Bean<Object>> logOut(@Body JsonObject map);

    //绑定邮箱
    @POST("user/bind-email")
    Observable<Bean<Object>> bindEmail(@Body JsonObject map);


    //修改密码
    @POST("/user/change-password")
    Observable<Bean<Object>> chagePassword(@Body JsonObject map);


    //绑定邀请码
    @POST("commission/bind-code")
    Observable<Bean<Object>> bindCode(@Body JsonObject map);

    //积分商店基本信息
    @POST("commission/shop-info")
    Observable<Bean<ShopInfoBean>> shopInfo(@Body JsonObject map);

    //积分明细
    @POST("commission/score-list")
    Observable<Bean<PointsDetailBean>> scoreList(@Body JsonObject map);

    //邀请人
    @POST("commission/friend-list")
    Observable<Bean<PointsInviterDetailBean>> friendList(@Body JsonObject map);

    //积分兑换
    @POST("commission/exchange-goods")
    Observable<Bean<JsonObject>> exchangeGoods(@Body JsonObject map);


    //分享人基本信息
    @POST("commission/get-info")
    Observable<Bean<JsonObject>> getInfo(@Body JsonObject map);


    //邀请分享
    @POST("user/invite")
    Observable<Bean<JsonObject>> invite(@Body JsonObject map);


    //获取活动列表
    @POST("user/activity-list")
    Observable<Bean<List<ActivityBean>>> getActivityList(@Body JsonObject map);

    //领取活动奖励
    @POST("user/get-award")
    Observable<Bean<JsonObject>> getAward(@Body JsonObject map);


    //点赞
    @POST("user/likes")
    Observable<Bean<JsonObject>> userLikes(@Body JsonObject map);


    //分享
    @POST("user/share")
    Observable<Bean<JsonObject>> userShare(@Body JsonObject map);
}
