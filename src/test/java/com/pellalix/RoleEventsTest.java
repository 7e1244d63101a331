/*
 * Drives the Accessor as the game does, setting a role with OnUserInfoGet and then firing
 * behaviour triggers and FacebookActive strings, and checks two outputs: trackEvent lines in the
 * app's log, counted through Game, and the user/event-report and user/report-role-info requests
 * the GameServer receives. Reports are sent in the background, so they are waited for with
 * Game.until, while log lines are checked at once. Each test calls open itself after changing any
 * server data or scheduler hook it needs.
 */
package com.pellalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.MaiRequest;
import com.pellalix.channelagent.UserInfo;
import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.model.user.Player;
import com.zaldenia.sdk.model.user.UserActivity;
import com.zaldenia.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Role reports and game events, from the Accessor calls the game makes. */
@RunWith(RobolectricTestRunner.class)
public class RoleEventsTest {
    private Player player;
    private MainActivity activity;
    private Accessor game;

    @Before
    public void server() throws Exception {
        GameServer.start();
        GameServer.reset();
        // Clears any role left on the shared SPEVENT instance, so no test starts with a role it
        // did not set.
        SPGameEvent.SPEVENT.setRoleInfo(null);
    }

    @After
    public void hooks() {
        // Undoes the immediate IO scheduler that one test installs, so later tests send their
        // requests in the background again.
        RxJavaHooks.reset();
    }

    /**
     * Called by each test after any server data change, since creating the Player starts the app.
     */
    private void open() throws Exception {
        player = new Player();
        activity = player.main;
        game = Accessor.Singleton();
    }

    /**
     * Every role has id 7 in zone 3 named S3, which awaitReport expects back as role_id "7" and
     * server_id "3".
     */
    private static UserInfo role(int level, int vip) {
        UserInfo info = new UserInfo();
        info.SetRoleId(7);
        info.SetRoleName("Hero");
        info.SetRoleLevel(level);
        info.SetZoneId(3);
        info.SetZoneName("S3");
        info.SetVip(vip);
        return info;
    }

    /** The last user/event-report of this event, or null. */
    private static JsonObject reported(String event) {
        // Scans everything received and keeps the last match, so a repeated event yields its
        // latest report.
        JsonObject last = null;
        for (GameServer.Request r : GameServer.received()) {
            if (r.path.equals("user/event-report") && r.data.get("event_name").getAsString().equals(event)) {
                last = r.data;
            }
        }
        return last;
    }

    private static JsonObject awaitReport(String event) throws Exception {
        // The event name is the assertion message, so a timeout names the missing report.
        assertTrue(event, Game.until(() -> reported(event) != null));
        JsonObject report = reported(event);
        assertEquals("7", report.get("role_id").getAsString());
        assertEquals("3", report.get("server_id").getAsString());
        return report;
    }

    @Test
    public void createRoleReportsTheRoleAndTheEvent() throws Exception {
        open();
        game.OnUserInfoGet(role(1, 0));
        game.OnBehaviourTrigger("CreateRole");
        // Without a login the role report fails and is logged as a failure.
        assertTrue(Game.until(() -> Game.logged("nir角色上报失败")));

        // After the guest login the same trigger reports the role and then tracks af_createrole.
        player.guest();
        game.OnBehaviourTrigger("CreateRole");
        assertTrue(Game.until(() -> Game.logged("nir角色上报成功")));
        JsonObject report = GameServer.lastRequest("user/report-role-info");
        assertEquals("7", report.get("role_id").getAsString());
        assertEquals("Hero", report.get("role_name").getAsString());
        assertEquals("S3", report.get("server_name").getAsString());
        assertTrue(Game.logged("trackEvent af_createrole"));
        awaitReport("af_createrole");
    }

    @Test
    public void levelUpReportsTutorialAt38AndLevelAt50Only() throws Exception {
        open();
        UserInfo info = role(37, 0);
        game.OnUserInfoGet(info);
        for (int level : new int[]{37, 38, 39, 50, 51}) {
            info.SetRoleLevel(level);
            game.OnBehaviourTrigger("LevelUp");
        }
        game.OnBehaviourTrigger("VipLevelUp");
        game.OnBehaviourTrigger("RoleLogin");
        assertEquals(1, Game.count("trackEvent af_tutorial_completion"));
        assertEquals(1, Game.count("trackEvent af_level_achieved"));
        assertEquals(2, Game.count("trackEvent af_"));
        // The event value names the level that triggered it.
        assertTrue(awaitReport("af_tutorial_completion").get("event_value").getAsString().contains("\"38\""));
        assertTrue(awaitReport("af_level_achieved").get("event_value").getAsString().contains("\"50\""));
    }

    @Test
    public void rechargeReportsFirstPayOnceSubscriptionsAndEachPurchase() throws Exception {
        open();
        game.OnUserInfoGet(role(10, 0));
        // RoleLogin is needed before purchases are accepted; without it the purchase is refused.
        game.OnBehaviourTrigger("RoleLogin");
        MaiRequest request = new MaiRequest();
        request.SetOrderId("o4");
        request.SetMoneyAmount(170);
        // An order of 170 followed by three recharge strings: af_firstpay only once, af_subscribe
        // for the month and zhizun strings only, and af_purchase for all three.
        game.Mai(request);
        game.FacebookActive("recharge-month-4.99-x-o4");
        game.FacebookActive("recharge-zhizun-14.99-x-o5");
        game.FacebookActive("recharge-gold-9.99-x-o6");
        assertEquals(1, Game.count("trackEvent af_firstpay"));
        assertEquals(2, Game.count("trackEvent af_subscribe"));
        assertEquals(3, Game.count("trackEvent af_purchase"));
        // The content id is checked in the log exactly as it stands.
        assertTrue(Game.logged("af_content_id=com.wj9.tw"));
        awaitReport("af_firstpay");
        awaitReport("af_subscribe");
        // the three reports travel on their own threads, so they may arrive in any order
        assertTrue(Game.until(() -> GameServer.received().stream().filter(r -> r.path.equals("user/event-report")
                && r.data.get("event_name").getAsString().equals("af_purchase")
                && r.data.get("event_value").getAsString().contains("com.wj3.tw")).count() == 1));
        // Only one af_purchase was checked above, so this one still has to carry the role.
        assertEquals("7", awaitReport("af_purchase").get("role_id").getAsString());
    }

    @Test
    public void purchaseIsRefusedWithoutARole() throws Exception {
        open();
        // The role is set but RoleLogin is never fired, so the purchase is turned away with a
        // toast and nothing is tracked.
        game.OnUserInfoGet(role(10, 5));
        MaiRequest request = new MaiRequest();
        request.SetOrderId("o6");
        request.SetMoneyAmount(330);
        game.Mai(request);
        game.FacebookActive("recharge-gold-9.99-x-o6");
        assertEquals("请先初始化角色数据", ShadowToast.getTextOfLatestToast());
        assertFalse(Game.logged("trackEvent af_purchase"));
    }

    @Test
    public void gameEventsAreReportedAndUserCentreOpens() throws Exception {
        open();
        game.OnUserInfoGet(role(10, 4));
        game.OnBehaviourTrigger("RoleLogin");
        // BuyVip4Gift is tracked as af_achievement_unlocked, while af_dailycheck is tracked under
        // its own name.
        game.FacebookActive("BuyVip4Gift");
        game.FacebookActive("af_dailycheck");
        assertTrue(Game.logged("trackEvent af_achievement_unlocked"));
        assertTrue(Game.logged("trackEvent af_dailycheck"));
        awaitReport("af_achievement_unlocked");
        awaitReport("af_dailycheck");

        // Opens the user centre from the app activity at once, with no wait needed.
        game.FacebookActive("usercenter");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void eventsAreNotSentToTheServerWhenEventStatusIsOff() throws Exception {
        // Set before open, so the app's init sees event_status 0.
        GameServer.initData().addProperty("event_status", 0);
        open();
        // Requests then run on the calling thread, so anything sent is received before the check.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        game.OnUserInfoGet(role(10, 4));
        game.OnBehaviourTrigger("RoleLogin");
        game.FacebookActive("af_dailycheck");
        game.OnBehaviourTrigger("CreateRole");
        // With reporting off the event is still tracked locally and the role still reaches
        // user/report-role-info; only user/event-report stays unsent.
        assertTrue(Game.logged("trackEvent af_dailycheck"));
        assertTrue(GameServer.lastRequest("user/report-role-info") != null);
        assertNull(reported("af_dailycheck"));
        assertNull(reported("af_createrole"));
    }
}
