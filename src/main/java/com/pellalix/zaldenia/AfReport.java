/*
 * Each method, when it fires, logs through MainAgent.cLogD and then raises one SPGameEvent report.
 * Four of them fire only when the value passed equals one fixed threshold, so callers can pass
 * every level or step and let these methods filter.
 */
package com.pellalix.zaldenia;

import com.pellalix.MainActivity;
import com.zaldenia.sdk.SPGameEvent;

class AfReport {

    //AF报告支付数据
    static void afPayReport(String af_order_id, String contentType, String revenueValue, String currencyValue, String contentId) {
        MainAgent.cLogD("af:afPayReport:" + af_order_id + "," + contentType + "," + revenueValue + "," + currencyValue + "," + contentId);

        // The SDK takes the arguments in a different order: revenue, order id, content type,
        // content id, then currency.
        SPGameEvent.SPEVENT.afPurchase(MainActivity.Get(), revenueValue, af_order_id, contentType, contentId, currencyValue);
    }

    //AF报告等级升级数据
    static void afLevelReport(int level) {
        // Only level 50 is reported exactly; level 49 or 51 logs nothing and sends nothing.
        if (level == 50) {
            MainAgent.cLogD("af:afLevelReport:" + level);
            SPGameEvent.SPEVENT.afLevelAchieved(String.valueOf(level));
        }
    }

    //AF报告新手完成数据
    static void afNoviceCourseFinishReport(int step) {
        if (step == 38) {
            MainAgent.cLogD("af:afNoviceCourseFinishReport:" + step);
            SPGameEvent.SPEVENT.afTurorialCompletion(String.valueOf(step));
        }
    }

    //AF报告VIP升级
    static void afVipLevelReport(int afVipLevel) {
        if (afVipLevel == 4) {
            MainAgent.cLogD("af:afVipLevelReport:" + afVipLevel);
            SPGameEvent.SPEVENT.afAchievementUnlocked(String.valueOf(afVipLevel));
        }
    }

    //AF月卡报告
    static void afBuyMonthCard(int afMonthCardLevel) {
        // The month-card level is only logged; the subscribe event carries no value.
        MainAgent.cLogD("af:afBuyMonthCard:" + "roleLevel:" + afMonthCardLevel);
        SPGameEvent.SPEVENT.afSubscribe();
    }

    //AF创建角色
    static void afCreateRoleReport() {
        MainAgent.cLogD("af:afCreateRoleReport");
        SPGameEvent.SPEVENT.afCreaterole("SUCCESS");
    }

    //af首次充值
    static void afFirstRecharge(int mPayScore, int mPayScoreBci) {
        // Only a pay score of exactly 1 counts as the first recharge; mPayScoreBci is not used.
        if (mPayScore == 1) {
            MainAgent.cLogD("af:afFirstRecharge");
            SPGameEvent.SPEVENT.afFirstpay();
        }
    }

    //af 留存
    static void afRetention(){
        MainAgent.cLogD("af:afRetention");
        SPGameEvent.SPEVENT.afDailycheck("SUCCESS");
    }
}
