/*
 * Tests the points mall and its history and invited-friends screens, all reached from the user
 * centre. Each test logs in an e-mail account through Player, credits points to it on GameServer,
 * and opens the mall with mall(), which clicks open_shop in the user centre. Each next screen is
 * built from the intent the previous one started, and is checked through its views and the toasts
 * shown. GameServer is reset before each test, and Player.forget runs after each so that static
 * holders do not keep this test's activities.
 */
package com.zaldenia.sdk.model.pointsmall;

import static com.zaldenia.sdk.model.user.Player.click;
import static com.zaldenia.sdk.model.user.Player.next;
import static com.zaldenia.sdk.model.user.Player.shown;
import static com.zaldenia.sdk.model.user.Player.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pellalix.Game;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.model.user.Player;
import com.zaldenia.sdk.model.user.UserActivity;
import com.zaldenia.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PointsMallTest {
    @Before
    public void server() throws Exception {
        GameServer.start();
        GameServer.reset();
    }

    @After
    public void forget() {
        Player.forget();
    }

    @Test
    public void mallListsGoodsAndRedeems() throws Exception {
        Player player = new Player();
        player.email("ann@example.com", "secret1");
        GameServer.givePoints("ann@example.com", 30);
        PointsMallActivity mall = mall(player);
        // A cancelled result from an activity the mall started leaves the shown score at the 30
        // credited.
        shadowOf(mall).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("30", text(mall, R.id.user_score));
        RecyclerView list = mall.findViewById(R.id.pointsmall_list);
        // The server offers two goods, and the list must bind both rows.
        assertTrue(Game.until(() -> list.getChildCount() == 2));
        View gold = list.getChildAt(0);
        assertEquals("Gold x100", cell(gold, R.id.point_title));
        assertTrue(cell(gold, R.id.point_num).contains("5"));
        // The first item costs 10, the price is shown with the points suffix, and its stock is 5.
        assertEquals("10" + mall.getString(R.string.integral_str), cell(gold, R.id.points_score));
        ImageView picture = gold.findViewById(R.id.points_image);
        assertTrue("the stand-in's orange picture", Game.until(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) == 0xFFF09030));

        // Redeeming it takes 30 − 10 = 20 points and lowers the stock from 5 to 4, and the row is
        // redrawn to show it.
        gold.findViewById(R.id.shop_buy).performClick();
        assertTrue(Game.until(() -> text(mall, R.id.user_score).equals("20")));
        assertEquals(mall.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast());
        assertTrue(Game.until(() -> cell(list.getChildAt(0), R.id.point_num).contains("4")));
    }

    @Test
    public void redeemingChecksPointsAndStock() throws Exception {
        Player player = new Player();
        player.email("bob@example.com", "secret1");
        GameServer.givePoints("bob@example.com", 30);
        PointsMallActivity mall = mall(player);
        RecyclerView list = mall.findViewById(R.id.pointsmall_list);
        assertTrue(Game.until(() -> list.getChildCount() == 2));
        // With 30 points the second item is refused with code 70013, and the score stays 30.
        list.getChildAt(1).findViewById(R.id.shop_buy).performClick();
        assertTrue(Game.until(() -> CodeType.COMMON_TYPE.getCodeType(70013).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("30", text(mall, R.id.user_score));

        GameServer.givePoints("bob@example.com", 100);
        list.getChildAt(1).findViewById(R.id.shop_buy).performClick();
        // After adding 100 (130 in all), the purchase leaves 80, so the second item costs 50.
        assertTrue(Game.until(() -> text(mall, R.id.user_score).equals("80")));
        int sent = GameServer.received().size();
        // This click is refused with 70012 without any request being sent, since the server's
        // request count is unchanged.
        list.getChildAt(1).findViewById(R.id.shop_buy).performClick();
        assertEquals(CodeType.COMMON_TYPE.getCodeType(70012), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, GameServer.received().size());
    }

    @Test
    public void pointsHistoryLoadsMoreAtTheEnd() throws Exception {
        Player player = new Player();
        player.email("cat@example.com", "secret1");
        // 21 credits of 1 point make 21 history entries. The first page loads 20, and scrolling to
        // row 19, the last loaded, fetches page 2 with the 21st.
        for (int i = 0; i < 21; i++) {
            GameServer.givePoints("cat@example.com", 1);
        }
        PointsMallActivity mall = mall(player);
        click(mall, R.id.pontsmall_detail);
        PointsDetailActivity detail = next(mall, PointsDetailActivity.class).get();
        RecyclerView list = detail.findViewById(R.id.points_detail_list);
        assertTrue(Game.until(() -> list.getAdapter().getItemCount() == 20));
        list.scrollToPosition(19);
        assertTrue(Game.until(() -> list.getAdapter().getItemCount() == 21));
        assertEquals(2, GameServer.lastRequest("commission/score-list").get("page").getAsInt());
        // A history with entries shows the list and hides the invite prompt.
        assertTrue(shown(list) && !shown(detail.findViewById(R.id.detail_inviter)));
    }

    @Test
    public void invitedFriendsAreListedAndAnEmptyHistoryInvites() throws Exception {
        Player player = new Player();
        player.email("dan@example.com", "secret1");
        // The first account's self_code is read through getInfo. A second account then binds that
        // code, and the first account logs back in to see one friend.
        String code = ((JsonObject) player.ask(p -> p.getInfo(new HashMap<>()))[1]).get("self_code").getAsString();
        player.email("eve@example.com", "secret1");
        Map<String, Object> bind = new HashMap<>();
        bind.put("code", code);
        player.ask(p -> p.bindCode(bind));
        player.email("dan@example.com", "secret1");
        PointsMallActivity mall = mall(player);
        assertTrue(text(mall, R.id.user_friend).endsWith("1"));

        click(mall, R.id.points);
        PointsInviterDetailActivity friends = next(mall, PointsInviterDetailActivity.class).get();
        RecyclerView list = friends.findViewById(R.id.points_detail_list);
        assertTrue(Game.until(() -> list.getChildCount() == 1));
        assertEquals("eve@example.com", cell(list.getChildAt(0), R.id.point_name));

        click(mall, R.id.pontsmall_detail);
        PointsDetailActivity history = next(mall, PointsDetailActivity.class).get();
        View invite = history.findViewById(R.id.detail_inviter);
        // This account has no points history, so the screen shows the invite prompt and hides
        // pointdetail_rt; clicking the prompt shares the invite link built from self_code.
        assertTrue(Game.until(() -> shown(invite)));
        assertTrue(!shown(history.findViewById(R.id.pointdetail_rt)));
        invite.performClick();
        assertTrue(Game.until(() -> Game.logged("share " + GameServer.url("invite/" + code))));
    }

    @Test
    public void shareInviteCopiesTheCodeAndSharesTheSavedLink() throws Exception {
        Player player = new Player();
        player.email("fay@example.com", "secret1");
        UserActivity centre = player.userCentre().get();
        String code = centre.getJsonObjectInfo().get("self_code").getAsString();
        // The click copies self_code to the clipboard and shares invite/<code>, which Game's log
        // records.
        click(centre, R.id.user_invite_share);
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(Game.until(() -> Game.logged("share " + GameServer.url("invite/" + code))));
    }

    /** Opens the mall from the user centre of the logged-in account. */
    private static PointsMallActivity mall(Player player) throws Exception {
        // userCentre() returns only once the centre holds its info, so open_shop is clicked on a
        // loaded screen.
        UserActivity centre = player.userCentre().get();
        click(centre, R.id.open_shop);
        return next(centre, PointsMallActivity.class).get();
    }

    /**
     * Reads the text of the TextView with this id inside one row of a list.
     */
    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
