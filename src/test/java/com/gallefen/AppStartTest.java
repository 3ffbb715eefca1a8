/*
 * Checks app start-up under Robolectric with the "ko" locale qualifier. The Application must be
 * GameSDKApplication, and SdkConfig must already hold the language "ko" and its number "4" before
 * any activity runs. After the launcher activity starts, the GameSdkManager singleton must hold
 * that same activity.
 */
package com.gallefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gallefen.activity.AppActivity;
import com.gallefen.application.GameSDKApplication;
import com.gallefen.manager.GameSdkManager;
import com.rdgame.app_base.config.SdkConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public final TestSupport.Platform platform = new TestSupport.Platform();



    @Test
    @Config(qualifiers = "ko")
    public void launcherStartsApplicationSplashAndGameManager() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameSDKApplication);
        assertEquals("ko", SdkConfig.CUR_SYSTEM_LANGUAGE);
        assertEquals("4", SdkConfig.CUR_SYSTEM_LANGUAGE_NUM);

        AppActivity main = TestSupport.launchApp();

        // mActivity is declared on RDAppManager, so the field is looked up there and then read
        // from the GameSdkManager instance. getDeclaredField on GameSdkManager would only see
        // fields declared on that class itself.
        Field activity = com.rdgame.app_base.manager.RDAppManager.class.getDeclaredField("mActivity");
        activity.setAccessible(true);
        assertSame(main, activity.get(GameSdkManager.getInstance()));
    }
}
