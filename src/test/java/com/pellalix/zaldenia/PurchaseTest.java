/*
 * Robolectric tests of the game's Mai purchase through the SDK. They cover the Play Billing and
 * IabHelper paths, the web pay page, the state 4 choice between them, recovery of stored receipts
 * and the price of an unlisted amount. Each test resets GameServer. It then calls start to log in
 * as a guest, and mai to send role info and the order and build the PurchasingActivity the SDK
 * opens. Outcomes are read from the PAID and FAILED log lines and from the requests GameServer
 * recorded. The After step clears both billing test purchases so none carries into the next test.
 */
package com.pellalix.zaldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonObject;
import com.pellalix.Game;
import com.pellalix.MainActivity;
import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.MaiRequest;
import com.pellalix.channelagent.UserInfo;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.googlepay.GooglePayTools;
import com.zaldenia.sdk.common.googlepay.IabHelper;
import com.zaldenia.sdk.common.googlepay.Purchase;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.purchasing.PurchasingActivity;
import com.zaldenia.sdk.model.purchasing.PurchasingDialog;
import com.zaldenia.sdk.model.purchasing.PurchasingFragment;
import com.zaldenia.sdk.model.purchasing.PurchasingLogic;
import com.zaldenia.server.GameServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The game's purchase: Mai through the SDK's purchase screen to Google Play or a web page. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Log lines the SDK writes for a paid and a failed Mai. Tests wait for them through
     * Game.logged.
     */
    private static final String PAID = "nir支付成功";
    private static final String FAILED = "nir支付失败";

    /**
     * Set by start and used by mai to catch the purchase screen the SDK starts from it.
     */
    private MainActivity main;

    @Before
    public void server() throws Exception {
        GameServer.start();
        GameServer.reset();
    }

    @After
    public void unpaid() {
        // Resets both test purchases, so a test that set one cannot make a later order pay.
        BillingClient.setTestPurchase(null, false);
        IabHelper.setTestPurchase(null, false);
    }

    @Test
    public void maiPaysThroughBillingClient() throws Exception {
        start();
        // With no test purchase set, the first order fails and its screen finishes.
        ActivityController<PurchasingActivity> screen = mai(170, "G1001").setup();
        assertTrue(Game.until(() -> Game.logged(FAILED)));
        assertTrue(screen.get().isFinishing());

        // Clears the log so the next checks see only lines from the second order.
        ShadowLog.clear();
        // Set before setup so the purchase started in onCreate finds it.
        BillingClient.setTestPurchase(playPurchase(), false);
        screen = mai(170, "G1002").setup();
        assertTrue(Game.until(() -> Game.logged(PAID)));
        JsonObject order = GameServer.lastRequest("pay/pay");
        // The amount 170 is ordered as product com.wj2.tw at 4.99. Role 7 and zone 3 come from
        // mai's UserInfo, and state 2 is the Play path, as the state 4 test confirms.
        assertEquals("4.99", order.get("amount").getAsString());
        assertEquals("com.wj2.tw", order.get("goods_id").getAsString());
        assertEquals("300元寶", order.get("goods_name").getAsString());
        assertEquals("G1002", order.get("game_order_id").getAsString());
        assertEquals("7", order.get("game_role_id").getAsString());
        assertEquals("3", order.get("server_id").getAsString());
        assertEquals(2, order.get("state").getAsInt());
        // The receipt check sends Play's order id from playPurchase.
        assertEquals("GPA.1", GameServer.lastRequest("pay/check-google-play-receipt").get("flow_order_id").getAsString());
        assertFalse(Game.logged(FAILED));
        assertTrue(screen.get().isFinishing());
        // Nothing is left in local order storage once the receipt is checked.
        assertEquals(0, new PurchasingLogic().getOrderLocalData().size());
    }

    @Test
    public void maiPaysThroughIabHelper() throws Exception {
        // With defray_key 0 in the init data, the paid order below goes through IabHelper's test
        // purchase.
        GameServer.initData().addProperty("defray_key", "0");
        start();
        ActivityController<PurchasingActivity> screen = mai(170, "G1001").setup();
        assertTrue(Game.until(() -> Game.logged(FAILED)));
        assertTrue(screen.get().isFinishing());

        ShadowLog.clear();
        // Built but not set up, so the IabHelper purchase can be bound to this screen before
        // onCreate starts paying. Its payload reads the screen's orderId only when asked.
        screen = mai(170, "G1002");
        IabHelper.setTestPurchase(iabPurchase(screen.get()), false);
        screen.setup();
        assertTrue(Game.until(() -> Game.logged(PAID)));
        assertEquals("GPA.2", GameServer.lastRequest("pay/check-google-play-receipt").get("flow_order_id").getAsString());
        assertFalse(Game.logged(FAILED));
        assertTrue(screen.get().isFinishing());

        // the next start's recovery finds nothing left to consume, ends and releases the helper
        GooglePayTools before = SPGameSdk.GAME_SDK.googlePayTools;
        ShadowLog.clear();
        // A new launch replaces googlePayTools, and the helper inside the new one is expected to
        // become null.
        Game.launch();
        assertNotSame(before, SPGameSdk.GAME_SDK.googlePayTools);
        assertTrue(Game.until(() -> helperOf(SPGameSdk.GAME_SDK.googlePayTools) == null));
    }

    @Test
    public void webPageReportsThePaymentAndLeavingItFails() throws Exception {
        start();
        // Pay state 3 sends the order to the page at the third party link.
        GameServer.setPayState(3);
        String link = GameServer.url("pay/page");
        GameServer.setThirdPartyLink(link);

        // Play billing connects on every purchase, but the page takes the payment.
        PurchasingActivity screen = mai(170, "G1001").setup().get();
        WebView web = page(screen).getView().findViewById(R.id.wv_pay);
        // The page loads exactly the link the server handed out.
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals(3, GameServer.lastRequest("pay/pay").get("state").getAsInt());
        // The page reporting success gives PAID; onFail, the back key and the back button each
        // give FAILED and finish the screen.
        fromPage(shadowOf(web).getJavascriptInterface("payutil"), "onSuccess");
        assertTrue(Game.until(() -> Game.logged(PAID)));
        assertFalse(Game.logged(FAILED));
        assertTrue(screen.isFinishing());

        ShadowLog.clear();
        screen = mai(170, "G1002").setup().get();
        web = page(screen).getView().findViewById(R.id.wv_pay);
        fromPage(shadowOf(web).getJavascriptInterface("payutil"), "onFail");
        assertTrue(Game.until(() -> Game.logged(FAILED)));
        assertTrue(screen.isFinishing());

        ShadowLog.clear();
        screen = mai(170, "G1003").setup().get();
        page(screen);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Game.until(() -> Game.logged(FAILED)));
        assertTrue(screen.isFinishing());

        ShadowLog.clear();
        screen = mai(170, "G1004").setup().get();
        page(screen).getView().findViewById(R.id.fl_back).performClick();
        assertTrue(Game.until(() -> Game.logged(FAILED)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void stateFourLetsThePlayerChooseTheChannel() throws Exception {
        start();
        // State 4 shows a dialog where the player picks Play or the page.
        GameServer.setPayState(4);
        BillingClient.setTestPurchase(playPurchase(), false);

        PurchasingActivity screen = mai(170, "G1001").setup().get();
        // The Play choice pays through BillingClient with state 2.
        choice(screen).getView().findViewById(R.id.open_gp).performClick();
        assertTrue(Game.until(() -> Game.logged(PAID)));
        assertEquals(2, GameServer.lastRequest("pay/pay").get("state").getAsInt());

        // nothing left owned or queued from the first order, whose consume may still be on its way
        BillingClient.setTestPurchase(null, false);
        GameServer.setThirdPartyLink(GameServer.url("pay/page"));
        ShadowLog.clear();
        screen = mai(170, "G1002").setup().get();
        // The other choice opens the page, and the order goes out with state 3.
        choice(screen).getView().findViewById(R.id.open_other).performClick();
        WebView web = page(screen).getView().findViewById(R.id.wv_pay);
        assertEquals(3, GameServer.lastRequest("pay/pay").get("state").getAsInt());
        fromPage(shadowOf(web).getJavascriptInterface("payutil"), "onSuccess");
        assertTrue(Game.until(() -> Game.logged(PAID)));
        assertFalse(Game.logged(FAILED));
        assertTrue(screen.isFinishing());

        screen = mai(170, "G1003").setup().get();
        // Backing out of the choice dialog fails the order.
        choice(screen).getDialog().onBackPressed();
        assertTrue(Game.until(() -> Game.logged(FAILED)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storedReceiptsAreCheckedBeforeTheNewOrder() throws Exception {
        GameServer.initData().addProperty("defray_key", "0");
        start();
        // An order Play charged whose receipt never reached the server, and one the server does not know.
        PurchasingActivity earlier = mai(170, "G1001").setup().get();
        assertTrue(Game.until(() -> Game.logged(FAILED)));
        new PurchasingLogic().addOrderData(receipt("GPA.5", orderOf(earlier)));
        new PurchasingLogic().addOrderData(receipt("GPA.6", "SDK0"));

        ShadowLog.clear();
        mai(170, "G1002").setup();
        // then the new order goes on, and fails on the unpaid billing stand-in
        assertTrue(Game.until(() -> Game.logged("nir补单成功") && Game.logged("nir补单失败") && Game.logged(FAILED)));
        // Both stored receipts are removed whatever their outcome.
        assertEquals(0, new PurchasingLogic().getOrderLocalData().size());
    }

    @Test
    public void unlistedAmountIsOrderedAsTheDearestProduct() throws Exception {
        start();
        // ChangeTool prices every amount it does not list at 99.99, its dearest product.
        mai(171, "G1001").setup();
        // Waits for the order request too, because the failure alone would not prove pay/pay was
        // sent.
        assertTrue(Game.until(() -> GameServer.lastRequest("pay/pay") != null && Game.logged(FAILED)));
        JsonObject order = GameServer.lastRequest("pay/pay");
        assertEquals("99.99", order.get("amount").getAsString());
        assertEquals("com.wj8.tw", order.get("goods_id").getAsString());
        assertEquals("6480元寶", order.get("goods_name").getAsString());
    }

    /** Starts the game and logs in as a guest on the SDK's login screen: pay needs a login token. */
    private void start() throws Exception {
        main = Game.launch().get();
        // Waits for the SDK's init line before Login, which needs init done.
        assertTrue(Game.until(() -> Game.logged("nir初始化成功")));
        SharedPreferenceTool.getSPTool().saveObjKey("setting_file", "unbindIgnore", "Y", main);
        Accessor.Singleton().Login();
        Intent login = shadowOf(main).getNextStartedActivity();
        // The free play button logs in as a guest.
        Robolectric.buildActivity(LoginActivity.class, login).setup().get().findViewById(R.id.tv_freePlay).performClick();
        assertTrue(Game.until(() -> {
            // Each poll runs a second of main looper time so the login's delayed steps can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return Game.logged("nir登陆成功");
        }));
    }

    /** The game's role and Mai; gives the purchase screen the SDK opens, not yet created. */
    private ActivityController<PurchasingActivity> mai(int amount, String orderId) throws Exception {
        UserInfo role = new UserInfo();
        role.SetRoleId(7);
        role.SetRoleName("Mira");
        role.SetRoleLevel(12);
        role.SetZoneId(3);
        role.SetZoneName("S3");
        // Role info goes in before Mai; its role id 7 and zone id 3 appear in the pay/pay request.
        Accessor.Singleton().OnUserInfoGet(role);
        MaiRequest request = new MaiRequest();
        request.SetOrderId(orderId);
        request.SetMoneyAmount(amount);
        Accessor.Singleton().Mai(request);
        assertTrue(Game.until(() -> shadowOf(main).peekNextStartedActivity() != null));
        // Returned before create so callers can prepare, as the IabHelper test does before setup.
        return Robolectric.buildActivity(PurchasingActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static PurchasingFragment page(PurchasingActivity screen) throws Exception {
        // The fragment appears only after setup has run further, so this waits for it before
        // casting.
        assertTrue(Game.until(() -> screen.getSupportFragmentManager().findFragmentById(R.id.sp_main_content) != null));
        return (PurchasingFragment) screen.getSupportFragmentManager().findFragmentById(R.id.sp_main_content);
    }

    private static PurchasingDialog choice(PurchasingActivity screen) {
        // Found by tag, and null when state 4's choice dialog was not shown.
        PurchasingDialog dialog = (PurchasingDialog) screen.getSupportFragmentManager().findFragmentByTag("purchasingDialog");
        assertNotNull(dialog);
        return dialog;
    }

    /** Calls the page's bridge as its script does: an @JavascriptInterface method, on the bridge's own thread. */
    private static void fromPage(Object bridge, String method) throws Exception {
        // The method must take one String, as onSuccess and onFail are called with "{}".
        Method m = bridge.getClass().getMethod(method, String.class);
        assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
        // Called on its own thread and joined, as a page script would call it off the main thread.
        // An exception there goes to that thread's uncaught handler, not to the test.
        Thread thread = new Thread(() -> {
            try {
                m.invoke(bridge, "{}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        thread.join();
    }

    /** A Play purchase of the product the 170 order buys, signed with the key pay/pay hands out. */
    private static com.android.billingclient.api.Purchase playPurchase() throws JSONException {
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"com.wj2.tw\",\"purchaseToken\":\"token1\"}";
        // Signed by GameServer so the SDK's signature check accepts it.
        return new com.android.billingclient.api.Purchase(json, GameServer.sign(json));
    }

    /** The legacy purchase Play returns: its payload is the order the screen asked to pay, known only then. */
    private static Purchase iabPurchase(PurchasingActivity screen) throws JSONException {
        // The payload must equal the SDK order the screen got from pay/pay, so each override reads
        // it at call time.
        return new Purchase(IabHelper.ITEM_TYPE_INAPP, "{\"orderId\":\"GPA.2\",\"productId\":\"com.wj2.tw\",\"purchaseToken\":\"token2\"}", "") {
            @Override
            public String getDeveloperPayload() {
                return orderOf(screen);
            }

            @Override
            public String getOriginalJson() {
                // The JSON carries the same payload, and getSignature signs this JSON, so the data
                // and the signature agree.
                return "{\"orderId\":\"GPA.2\",\"productId\":\"com.wj2.tw\",\"purchaseToken\":\"token2\",\"developerPayload\":\"" + orderOf(screen) + "\"}";
            }

            @Override
            public String getSignature() {
                return GameServer.sign(getOriginalJson());
            }
        };
    }

    /**
     * A stored receipt in the layout getOrderLocalData is compared against, with a token derived
     * from the Play order id.
     */
    private static Map<String, Object> receipt(String flowOrderId, String sdkOrderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("flow_order_id", flowOrderId);
        map.put("sdk_order_id", sdkOrderId);
        map.put("token", "token-" + flowOrderId);
        map.put("product_id", "com.wj2.tw");
        return map;
    }

    /** The legacy billing helper GooglePayTools holds, null once it is released. */
    private static IabHelper helperOf(GooglePayTools tools) {
        // Read by reflection from the private mHelper field.
        return (IabHelper) field(GooglePayTools.class, tools, "mHelper");
    }

    /** The SDK order pay/pay gave the screen. */
    private static String orderOf(PurchasingActivity screen) {
        return (String) field(PurchasingActivity.class, screen, "orderId");
    }

    /**
     * Reads a private field by name. Any reflection failure becomes IllegalStateException, so a
     * missing field fails the test at once.
     */
    private static Object field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
