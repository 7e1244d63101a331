/*
 * Tests the Facebook activity calls made through a fresh FBUrl and through the shared
 * FBTools.FB_TOOLS, which report each outcome to a Results recorder, and tests the float menu.
 * Before each test, Player logs in a guest, and both objects get the same RoleBean: role 7 on
 * server 3, with the uuid from the guest's saved token. ShareDialog and GameRequestDialog have
 * test switches that decide whether a share posts and which friends an invite returns. Those
 * switches, and FB_TOOLS's listener, are reset after each test.
 */
package com.zaldenia.sdk.model.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.pellalix.Game;
import com.pellalix.MainActivity;
import com.zaldenia.sdk.model.user.Player;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.view.FloatManager;
import com.zaldenia.sdk.common.view.FloatMenuView;
import com.zaldenia.sdk.model.user.UserActivity;
import com.zaldenia.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Facebook activity API (FBUrl, FBTools) and the float menu (FloatManager). */
@RunWith(RobolectricTestRunner.class)
public class FacebookActivityTest {

    /** The game's IFBReslut: records each callback and the last list. */
    static class Results implements IFBReslut {
        /**
         * Callback names in arrival order. The list accepts adds from any thread while got() polls
         * it.
         */
        final List<String> calls = new CopyOnWriteArrayList<String>();
        /**
         * Replaced on each list callback, so activity() always reads the latest statuses from the
         * server.
         */
        volatile List<ActivityBean> list;

        public void reslutActivityList(List<ActivityBean> list) { this.list = list; calls.add("list"); }
        public void reslutFacebookShareSuccess() { calls.add("shareSuccess"); }
        public void reslutFacebookShareFail() { calls.add("shareFail"); }
        public void relutFacebookLikeFail() { calls.add("likeFail"); }
        public void reslutFacebookLikeSuccess() { calls.add("likeSuccess"); }
        public void reslutFacebookInviteFail() { calls.add("inviteFail"); }
        public void reslutAwardSuccess() { calls.add("awardSuccess"); }
        public void reslutAwardFail() { calls.add("awardFail"); }

        /**
         * Polls through Game.until until the named callback has been recorded, and returns whether
         * it came in time.
         */
        boolean got(String call) throws Exception {
            return Game.until(() -> calls.contains(call));
        }

        /**
         * Searches the last loaded list by id and returns null when no activity has that id; a
         * list must have been loaded first.
         */
        ActivityBean activity(int id) {
            for (ActivityBean bean : list) {
                if (bean.getId() == id) {
                    return bean;
                }
            }
            return null;
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final Results results = new Results();
    /**
     * A separate instance from FBTools.FB_TOOLS, so each of the two is given its own role and
     * listener below.
     */
    private final FBUrl fb = new FBUrl();

    @Before
    public void start() throws Exception {
        GameServer.start();
        GameServer.reset();
        Player player = new Player();
        player.guest();
        controller = player.controller;
        activity = player.main;
        RoleBean role = new RoleBean();
        // The uuid comes from the token that the guest login saved.
        role.setUuid(SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(activity));
        role.setRole_id("7");
        role.setRole_name("Hero");
        role.setServer_id("3");
        fb.setRoleBean(role);
        fb.setIfbReslut(results);
        FBTools.FB_TOOLS.setRoleBean(role);
        FBTools.FB_TOOLS.setIfbReslut(results);
    }

    @After
    public void hooks() {
        // Puts the dialog switches back to their defaults so the next test does not post or invite
        // by accident.
        ShareDialog.setTestShared(false);
        GameRequestDialog.setTestRecipients(null);
        // FB_TOOLS is a singleton; clearing its listener stops later tests' callbacks from landing
        // in this test's Results.
        FBTools.FB_TOOLS.setIfbReslut(null);
    }

    /**
     * Counts the user/invite requests that GameServer has recorded, whatever the reply.
     */
    private static long invites() {
        return GameServer.received().stream().filter(r -> r.path.equals("user/invite")).count();
    }

    /**
     * Asks for the activities of game "1" and blocks until the list callback arrives.
     */
    private void loadList() throws Exception {
        fb.getActivityList("1", activity);
        assertTrue(results.got("list"));
    }

    @Test
    public void activityListGivesEachActivityItsStatus() throws Exception {
        loadList();
        // The role id sent comes from the RoleBean set in start().
        assertEquals("7", GameServer.lastRequest("user/activity-list").get("role_id").getAsString());
        assertEquals(3, results.list.size());
        // Three activities are listed; untouched ones have status 0, and activity 3's invite
        // progress starts at 0 of a target of 5.
        assertEquals(0, results.activity(1).getStatus());
        assertEquals(0, results.activity(3).getStatus());
        assertEquals("0/5", results.activity(3).getInvitedStr());
    }

    @Test
    public void awardIsClaimedOnceTheActivityIsDone() throws Exception {
        loadList();
        // Claiming before the like is done fails.
        fb.getAward(2, activity);
        assertTrue(results.got("awardFail"));

        // A like through FBUrl is reported when the game hands on its return (FBUrl.onRestart).
        fb.openLike(activity, "", GameServer.url("page"), 2);
        fb.onRestart();
        assertTrue(results.got("likeSuccess"));
        // Status 1 marks the activity done. After the award below it becomes 2, so the status goes
        // 0 → 1 → 2.
        assertEquals(1, results.activity(2).getStatus());

        fb.getAward(2, activity);
        assertTrue(results.got("awardSuccess"));
        assertEquals("2", GameServer.lastRequest("user/get-award").get("activity_id").getAsString());
        assertEquals(2, results.activity(2).getStatus());
    }

    @Test
    public void likeIsReportedOnReturnFromThePage() throws Exception {
        // With an empty page id, the page opens in FBToolsWebActivity, and pausing that activity
        // is what reports the like to user/likes.
        FBTools.FB_TOOLS.openLike(activity, "", GameServer.url("page"), 2);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(FBToolsWebActivity.class.getName(), web.getComponent().getClassName());
        Robolectric.buildActivity(FBToolsWebActivity.class, web).setup().pause();
        assertTrue(results.got("likeSuccess"));
        assertEquals("2", GameServer.lastRequest("user/likes").get("activity_id").getAsString());

        results.calls.clear();
        FBTools.FB_TOOLS.openLike(activity, "123", GameServer.url("page"), 2);
        assertEquals("fb://page/123", shadowOf(activity).getNextStartedActivity().getDataString());
        controller.pause().stop().restart().start().resume();
        assertTrue(results.got("likeSuccess"));
    }

    @Test
    public void shareIsReportedOnlyWhenPosted() throws Exception {
        // ShareDialog's switch is still off, so nothing is posted and the share fails.
        FBTools.FB_TOOLS.shareContent(GameServer.url("invite/x"), activity, 1);
        assertTrue(results.got("shareFail"));

        loadList();
        ShareDialog.setTestShared(true);
        fb.shareContent(GameServer.url("invite/x"), activity, 1);
        assertTrue(results.got("shareSuccess"));
        assertEquals("1", GameServer.lastRequest("user/share").get("activity_id").getAsString());
        // A posted share completes activity 1, as the reloaded list shows.
        assertEquals(1, results.activity(1).getStatus());
    }

    @Test
    public void inviteCountsDistinctFriendsTowardsTheTarget() throws Exception {
        // No recipients are set (null), which counts as a failed invite.
        FBTools.FB_TOOLS.openInvitableFriends(activity, "Join me", 3);
        assertTrue(results.got("inviteFail"));

        loadList();
        results.calls.clear();
        // Two recipients are sent, the list is reloaded, and the progress becomes 2/5.
        GameRequestDialog.setTestRecipients(Arrays.asList("a", "b"));
        fb.openInvitableFriends(activity, "Join me", 3);
        assertTrue(results.got("list"));
        assertEquals("2/5", results.activity(3).getInvitedStr());

        // An empty pick still sends a request, and invite_num stays 2: friends already counted are
        // not lost, so the total is the number of distinct friends, not this pick's size.
        GameRequestDialog.setTestRecipients(Collections.<String>emptyList());
        fb.openInvitableFriends(activity, "Join me", 3);
        assertTrue(Game.until(() -> invites() == 2));
        assertEquals(2, GameServer.lastRequest("user/invite").get("invite_num").getAsInt());

        // The server no longer knows the login: the failed reply is an invite failure.
        GameServer.reset();
        results.calls.clear();
        fb.openInvitableFriends(activity, "Join me", 3);
        assertTrue(results.got("inviteFail"));
    }

    @Test
    public void floatMenuOpensTheUserCentre() throws Exception {
        // showFloat adds its FrameLayout as the last child of the content view. Its child 0 is the
        // ball, and its child 1 is the FloatMenuView that clicking the ball shows.
        new FloatManager(activity).showFloat(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout root = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        FloatMenuView menu = (FloatMenuView) root.getChildAt(1);
        root.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        TextView item = (TextView) menu.getChildAt(0);
        assertEquals(activity.getString(com.zaldenia.sdk.R.string.sp_accountCenter_title), item.getText().toString());
        // The first menu item, the account centre, starts UserActivity.
        item.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), opened.getComponent().getClassName());
    }
}
