package com.pellalix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pellalix.channelagent.Accessor;
import com.pellalix.zaldenia.MainAgent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void server() throws Exception {
        GameServer.start();
        GameServer.reset();
        // Get() keeps the activity of an earlier test in this JVM otherwise
        MainActivity.SetMainActivity(null);
    }

    @Test
    public void startInitialisesTheSdkAgainstTheServer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Accessor.Singleton() instanceof MainAgent);
        assertTrue(Game.until(() -> Game.logged("nir初始化成功")));
        assertNotNull(GameServer.lastRequest("init/init"));
        assertFalse(SPGameSdk.GAME_SDK.getInitBean().getAccess_token().isEmpty());
    }
}
