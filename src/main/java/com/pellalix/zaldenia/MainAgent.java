/*
 * Connects the game's Accessor interface to SPGameSdk and SPGameEvent. Activity lifecycle and
 * permission callbacks are forwarded to the SDK, and login results go back to the game through
 * Accessor.Singleton() with a CurrencyType picked from the device country. Mai builds a purchase
 * from the cached userInfo, pricing it through ChangeTool. FacebookActive and OnBehaviourTrigger
 * turn game command strings into analytics events, partly through AfReport. loginState,
 * isShowLoginV and isPause together decide when onResume reopens login, first_pay carries a flag
 * from Mai to FacebookActive, and OnUserInfoGet must run before Mai or OnBehaviourTrigger.
 */
package com.pellalix.zaldenia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pellalix.MainActivity;
import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.LoginData;
import com.pellalix.channelagent.MaiRequest;
import com.pellalix.channelagent.UserInfo;
import com.pellalix.utility.Debugger;
import com.pellalix.utility.Helper;
import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PurchasingParam;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.model.listener.ILogOutListener;
import com.zaldenia.sdk.model.listener.ILoginListener;
import com.zaldenia.sdk.model.listener.IPurchasingListener;
import com.zaldenia.sdk.model.listener.IRequestPermissions;
import com.zaldenia.sdk.model.listener.IRoleInfo;
import com.zaldenia.sdk.model.listener.ISPGameListener;

import java.util.Timer;
import java.util.TimerTask;

public class MainAgent extends Accessor {
    //游戏判断场景----------------------START------------------------------//
    private static final String TAG = "MainAgent";
    /**
     * Static switch for cLogD; when false every cLogD call is silent, while direct Debugger.LogD
     * calls still log.
     */
    private static boolean log = true;
    //用户登陆状态
    private Boolean loginState = false;

    //用来存储角色信息
    public UserInfo userInfo;
    //获取当前的VIP等级
    int vip_now;
    //是否已打开登录界面
    private Boolean isShowLoginV = false;

    //判断用户是否在暂停游戏状态
    private Boolean isPause = false;

    //判断用户是否第一次支付
    private Boolean first_pay = false;


    /**
     * Prefixes every message with "nir" before handing it to Debugger.LogD.
     */
    static void cLogD(String msg) {
        if (log) {
            Debugger.LogD("nir" + msg);
        }
    }

    //游戏判断场景----------------------END------------------------------//
    @Override
    public void Init() {
        /**
         * 将unityPlayer传到SDK中
         */
        SPGameSdk.GAME_SDK.setmUnityPlayer(MainActivity.GetUnityPlayer());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 初始化
         */
        SPGameSdk.GAME_SDK.init(MainActivity.Get(), new ISPGameListener() {
            // None of the four init callbacks changes a field; they only log, so a failed init
            // shows up only in the log.
            @Override
            public void successInit() {
                cLogD("初始化成功");
            }

            @Override
            public void failInit() {
                cLogD("初始化失败");
            }

            @Override
            public void paySuccess() {
                cLogD("google补单成功");
            }

            @Override
            public void payFail() {
                cLogD("google补单失败");
            }
        });
    }

    @Override
    public void Login() {
        // onResume reads this flag together with loginState and isPause to reopen login after the
        // app returns from the background; loginClose clears it.
        isShowLoginV = true;
        /**
         * 登录
         */
        SPGameSdk.GAME_SDK.login(MainActivity.Get(), new ILoginListener() {
            @Override
            public void loginSuccess(String accountId, String token) {
                cLogD("登陆成功");
                // Once true, onResume no longer reopens the login screen.
                loginState = true;
                // 状态同步
                LoginData data = new LoginData();
                data.SetAccountId(accountId);
                data.SetToken(token);
                cLogD("uuid++++++++++++++++" + accountId);

                // The country comes from the device's current locale, not from the account. For
                // example, a zh_TW locale gives "TW" and CurrencyType "1", while en_US gives "US"
                // and "2".
                String countryCode = MainActivity.Get().getResources().getConfiguration().locale.getCountry();
                cLogD("value的值" + countryCode);

                /**
                 * 台湾：1
                 * 其他：2
                 */
                cLogD("country+++++++++"+countryCode);
                if (countryCode != null && countryCode.equals("TW")) {
                    data.AddCustomMap("CurrencyType", "1");
                    cLogD("地区的类型：1");
                } else {
                    data.AddCustomMap("CurrencyType", "2");
                }
                // CurrencyType is added before this call, so the data handed to the game already
                // carries it.
                Accessor.Singleton().LoginCallBack(data);

                /**
                 * 显示悬浮球
                 */
                SPGameSdk.GAME_SDK.showFloatView(MainActivity.Get(), new ILogOutListener() {

                    // Logging out from the floating view reports "0" to the game, clears
                    // loginState and closes the view this login opened.
                    @Override //退出登录的回调
                    public void logOut() {  // 调用退出接口
                        cLogD("悬浮窗调用成功");
                        Accessor.Singleton().LogoutCallBack("0");
                        loginState = false;
                        /**
                         * 关闭悬浮球
                         */
                        SPGameSdk.GAME_SDK.closeFloatView(MainActivity.Get());
                    }
                });
            }

            @Override
            public void loginFail() {
                cLogD("登陆失败");
            }

            @Override
            public void loginClose() {
                cLogD("登陆取消");
                // Clearing the flag stops onResume from reopening a login the user closed.
                // loginFail leaves it set, so a failed login can still be reopened after returning
                // from the background.
                isShowLoginV = false;
            }
        });
    }

    /**
     * 上报数据
     */
    @Override
    public void FacebookActive(String activeType) {
        cLogD("FaceBook的提交");
        cLogD("af:FacebookActive->activeType" + "=" + activeType);
        // A null command is ignored before any contains call.
        if (activeType == null) {
            return;
        }
        if (activeType.contains("SetBUserId")) {
            String[] userIdResult = activeType.split("-");
            String buserid = userIdResult[1];
        }
        // java 端另外存储一个FirstPay的标识
        cLogD("完成第一次首充");
        // Recharge commands are "-"-separated: index 1 is the content type, 2 the amount and 4 the
        // order id. Index 3 is not read, and fewer than five parts make the array access throw.
        // Example: "recharge-month-4.99-x-A104" gives amount 4.99, productId com.wj9.tw because
        // the id ends in '4', and content type 月卡.
        if (activeType.contains("recharge")) {
            // 提交AF相关数据
            if (first_pay) {
                // 如果是首充行为
                SPGameEvent.SPEVENT.afFirstpay();
                // Mai sets first_pay when the paying role's VIP level is 0. Clearing it here makes
                // the first-pay event fire at most once per such purchase, so Mai must run before
                // its recharge report.
                first_pay = false;
            }
            String[] rechargeResult = activeType.split("-");
            cLogD("完成第一次首充" + activeType);
            String content_type = rechargeResult[1];//购买商品
            String valueOf = rechargeResult[2];//支付金额
            String Id = rechargeResult[4];//订单编号
            // Double.valueOf throws NumberFormatException if the amount part is not a number, and
            // nothing below is then reported.
            String productId = ChangeTool.getProductId(Double.valueOf(valueOf), Id);

            cLogD("开始购买月卡或者至尊卡");
            // Month and zhizun purchases send an extra subscribe event and are renamed to
            // ChangeTool's display names, so the purchase below carries the name, not the code.
            // Other content types pass through unchanged.
            if ("month".equals(content_type)) {
                cLogD("完成购买月卡");
                SPGameEvent.SPEVENT.afSubscribe();
                content_type = "月卡";
            } else if ("zhizun".equals(content_type)) {
                cLogD("完成购买至尊卡");
                SPGameEvent.SPEVENT.afSubscribe();
                content_type = "至尊卡";
            }
            cLogD("追踪收入开始");
            // Currency is always reported as USD, whatever CurrencyType the login chose.
            SPGameEvent.SPEVENT.afPurchase(MainActivity.Get(), valueOf, Id, content_type, productId, "USD");
            cLogD("追踪收入的上报currencyNum：" + valueOf + "\r" + "追踪收入的上报orderId：" + Id + "\r" + "追踪收入的上报productName：" + content_type + "\r" + "追踪收入的上报productId：" + productId + "\r" + "追踪收入的上报currencyType：" + "USD" + "\r");

        } else if ("BuyVip4Gift".equals(activeType)) {
            cLogD("af:buy vip 4");
            SPGameEvent.SPEVENT.afAchievementUnlocked("success");
        }else if("af_dailycheck".equals(activeType)){
            SPGameEvent.SPEVENT.afDailycheck("success");
        }else if("usercenter".equals(activeType)){
            // This logout does the same as the floating-view one: it reports "0", clears
            // loginState and closes the floating view.
            SPGameSdk.GAME_SDK.openUser(MainActivity.Get(), new ILogOutListener() {
                @Override
                public void logOut() {
                    Accessor.Singleton().LogoutCallBack("0");
                    loginState = false;
                    /**
                     * 关闭悬浮球
                     */
                    SPGameSdk.GAME_SDK.closeFloatView(MainActivity.Get());
                }
            });
        }
    }

    @Override
    public void Logout() {
        cLogD("登出回调");
        /**
         * 退出登录
         */
        SPGameSdk.GAME_SDK.logOut(MainActivity.Get(), new ILogOutListener() {
            @Override //退出登录的回调
            public void logOut() {  // 调用退出接口
                Accessor.Singleton().LogoutCallBack("0");
                loginState = false;
            }
        });
    }

    /**
     * 画面旋转
     */
    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        /**
         * 当屏幕旋转的时候调用适配
         */
        SPGameSdk.GAME_SDK.onConfigurationChanged(MainActivity.Get());

    }

    /**
     * 退出确认
     */
    @Override
    protected boolean onExitPressed() {
        // show() does not wait, so the method returns super's result at once. The app exits only
        // later, if the positive button calls Helper.ExitApplicationi; the negative button just
        // dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.Get())
                .setTitle(R.string.game_exit)
                .setMessage(R.string.game_exit_message)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Helper.ExitApplicationi();
                    }
                })
                .show();

        return super.onExitPressed();
    }

    /**
     * 获得角色信息
     */
    @Override
    public void OnUserInfoGet(UserInfo paramUserInfo) {
        // Mai and OnBehaviourTrigger both dereference this cached role info, so it must be set
        // before either runs.
        this.userInfo = paramUserInfo;
    }

    /**
     * 支付
     */
    @Override
    public void Mai(MaiRequest request) {

        String orderId = request.GetOrderId();
        // Worked example: a game amount of 330 gives price 9.99, which truncates to 9 and maps to
        // com.wj3.tw, named 600元寶. An unlisted amount gives 99.99 and com.wj8.tw.
        double ztprice = ChangeTool.getMoney(request.GetMoneyAmount());//根据游戏金额换算价格
        // Passing the order id lets the 4.99 price choose, by the id's last character, between the
        // two products that share it.
        String productId = ChangeTool.getProductId(ztprice, orderId);//根据zt的价格调整商品id
        String roleId = String.valueOf(userInfo.GetRoleId());
        String rolrname = userInfo.GetRoleName();
        String rolelevel = String.valueOf(userInfo.GeteRoleLevel());

        String productName = ChangeTool.getProductName(productId);//根据商品ID换算商品名称
        String zonename = userInfo.GetZoneName();
        String zoneid = String.valueOf(userInfo.GetZoneId());

        /**
         * 支付
         */
        PurchasingParam purchasingParam = new PurchasingParam();
        purchasingParam.setAmount(String.valueOf(ztprice));
        purchasingParam.setGame_order_id(orderId);
        purchasingParam.setGame_role_id(roleId);
        purchasingParam.setGame_role_name(rolrname);
        purchasingParam.setGame_role_level(rolelevel);
        purchasingParam.setGoods_id(productId);
        purchasingParam.setGoods_name(productName);
        purchasingParam.setServer_id(zoneid);
        purchasingParam.setServer_name(zonename);
        //订单号作为扩展参数
        purchasingParam.setExtension(orderId);

        // A role at VIP level 0 is treated as making its first payment. The flag is overwritten on
        // every Mai call, so a later Mai before the recharge report changes the value
        // FacebookActive sees.
        vip_now = userInfo.GetVip();
        if (vip_now == 0) {
            first_pay = true;
        } else {
            first_pay = false;
        }
        /**
         * 支付
         */
        SPGameSdk.GAME_SDK.purchasing(MainActivity.Get(), purchasingParam, new IPurchasingListener() {
            // These callbacks only log; the recharge reaches analytics through FacebookActive's
            // recharge command, not from here.
            @Override
            public void success() {
                cLogD("支付成功");
            }

            @Override
            public void fail() {
                cLogD("支付失败");
            }

            @Override
            public void makeUpsuccess() {
                cLogD("补单成功");
            }

            @Override
            public void makeUpFail() {
                cLogD("补单失败");
            }
        });


        cLogD("pay" + "orderId:" + orderId + "\n" +
                "productId:" + productId + "\n" +
                "productName:" + productName + "\n" +
                "money:" + ztprice + "\n" +
                "zoneid:" + zoneid + "\n" +
                "zonename:" + zonename + "\n" +
                "roleid:" + roleId + "\n" +
                "rolrname:" + rolrname + "\n" +
                "rolelevel:" + rolelevel + "\n" +
                "extension:" + orderId + "\n");

    }

    /**
     * 角色行为流
     */
    @Override
    public void OnBehaviourTrigger(String behaviour) {
        // Role info is rebuilt from userInfo and sent to SPGameEvent before the switch, so every
        // behaviour refreshes it, even an unhandled one.
        RoleInfo info = new RoleInfo();
        info.setRole_id(userInfo.GetRoleId() + "");
        info.setRole_name(userInfo.GetRoleName());
        info.setRole_level(userInfo.GeteRoleLevel() + "");
        info.setServer_name(userInfo.GetZoneName());
        info.setServer_id(userInfo.GetZoneId() + "");
        SPGameEvent.SPEVENT.setRoleInfo(info);

        cLogD("角色信息上报...level:" + userInfo.GeteRoleLevel());
        cLogD("角色信息上报...roleid:" + userInfo.GetRoleName());
        // Behaviours not listed, and listed ones with empty cases, only cause the refresh above. A
        // null behaviour throws at the switch, after that refresh.
        switch (behaviour) {
            case "RoleLogin":
                cLogD("角色登陆");
                break;
            case "LevelUp":
                //等级提升，进行数据上报
                cLogD("af:等级提升");
                // Both reports receive the role level, and each sends only when the level equals
                // its own threshold: 38 for the tutorial report and 50 for the level report.
                AfReport.afNoviceCourseFinishReport(userInfo.GeteRoleLevel());
                AfReport.afLevelReport(userInfo.GeteRoleLevel());

                break;
            case "CreateRole":
                //上报角色信息
                cLogD("af:创建角色");
                //上报AF
                SPGameEvent.SPEVENT.afCreaterole("SUCCESS");
                // Only CreateRole sends role data to the SDK, and its result callbacks just log.
                SPGameSdk.GAME_SDK.reportRoleData(info, new IRoleInfo() {
                    @Override
                    public void roleInfoSuccessResult() {
                        cLogD("角色上报成功");
                    }

                    @Override
                    public void roleinfoFailResult() {
                        cLogD("角色上报失败");
                    }
                });
                break;
            case "ResetRoleName":
                //重命名

                break;
            case "VipLevelUp":
                cLogD("vip升级");
                //vip等级升级

                break;
            case "RoleLogout":
                //角色退出数据
                break;
            case "SelectServer":
                //选择服务器
                break;
        }
    }

    @Override
    public void Charge(String arg0, String arg1, int arg2) {
        //游戏没有充值逻辑
    }

    @Override
    public String AgentId() {
        return "zaldenia";
    }

    @Override
    public void onResume() {
        cLogD("调用onResume+++++++");
        super.onResume();
        SPGameSdk.GAME_SDK.onResume(MainActivity.Get());

        // Login is reopened only when all three hold: the login screen was opened, the user is not
        // logged in, and onPause or onStop ran since.
        if (isShowLoginV == true) {
            // 登录界面打开后未登录就切到后台，回来时重新拉起登录
            if (loginState == false && isPause) {

                cLogD("eeeeeeeeeeeeeeeeeeeeeee+++++++");
                // Cleared at once, so a second onResume in the same return does not schedule a
                // second login. This happens with the direct call from onStart followed by the
                // lifecycle one.
                isPause = false;
                MainActivity.Get().onWindowFocusChanged(true);
                // A new Timer is made for each reopen. After 2000 ms, its thread posts Login to
                // the UI thread through runOnUiThread rather than calling it directly.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        MainActivity.Get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Login();
                            }
                        });
                        isPause = false;
                        // The timer has this one task, so its thread ends here.
                        timer.cancel();
                    }
                };
                timer.schedule(task, 2000);
            }
        }

    }

    @Override
    public void onStart() {
        cLogD("调用onStart+++++++");
        super.onStart();
        SPGameSdk.GAME_SDK.onStart();

        // On a return after onStop with isPause set, onStart runs onResume's checks directly.
        if (this.isPause) {
            onResume();
        }
    }

    @Override
    public void onStop() {
        cLogD("调用onStop+++++++");
        super.onStop();
        SPGameSdk.GAME_SDK.onStop();
        // onStop and onPause both set isPause. onResume clears it only when it reopens login.
        this.isPause = true;
    }

    @Override
    public void onRestart() {
        cLogD("调用onRestart+++++++");
        super.onRestart();
        SPGameSdk.GAME_SDK.onRestart();
    }

    @Override
    public void onPause() {
        cLogD("调用onPause+++++++");
        super.onPause();
        SPGameSdk.GAME_SDK.onPause();
        cLogD("zhangting");
        this.isPause = true;

    }

    @Override
    public void onDestroy() {
        cLogD("调用onDestroy+++++++");
        super.onDestroy();
        SPGameSdk.GAME_SDK.onDestroy();
    }

    /**
     * 进行权限的申请
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SPGameSdk.GAME_SDK.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A fresh permission request follows every result callback but those of its own request
        // (code 9999), so a denial is not asked again without end.
        if (requestCode == 9999) {
            return;
        }
        SPGameSdk.GAME_SDK.requestPermissions(MainActivity.Get(), new IRequestPermissions() {
            @Override
            public void grantedResult() {
                cLogD("授权成功");
            }

            @Override
            public void deniedResult() {
                cLogD("授权失败");
            }
        });
    }
}
