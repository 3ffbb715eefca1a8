package com.gallefen;

import static org.junit.Assert.assertTrue;

import com.gallefen.manager.GameSdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformstub.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstOpenLogsInAsGuestAndTellsTheGame() throws Exception {
        TestSupport.launchApp();
        GameSdkManager.getInstance().login(new JSONObject());
        String message = TestSupport.awaitGame("JniApi.doSomething(60001");
        assertTrue(message, message.contains("\"userId\":\"1001\""));
        TestSupport.awaitLog("AdjustStub", "act001");
    }
}
