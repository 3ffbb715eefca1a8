/*
 * Runs SDK init and login the way the game does: it starts the app from its launcher and calls
 * GameSdkManager.login. Tests then check the login messages the game receives, Adjust log lines,
 * and the events and consent records on the platform server. They also check the tokens kept in
 * shared preferences. Two tests call the SDK's init directly with a chosen base URL or secret to
 * reach its failure paths. start() may run several times in one test; each call asks for login
 * again, and awaitLogins is given the running total.
 */
package com.gallefen;

import static com.gallefen.TestSupport.awaitLogins;
import static com.gallefen.TestSupport.logins;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.agent.google_qd.R;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.callback.InitcallBack;
import com.example.funimpactsdk.config.SdkDialogConsentUtils;
import com.example.funimpactsdk.ui.SdkLoginActivity;
import com.gallefen.activity.AppActivity;
import com.gallefen.manager.GameSdkManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import platformstub.PlatformServer;

/** Init and login as the game runs them: GameSdkManager.login, then what the game receives. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TestSupport.Platform platform = new TestSupport.Platform();
    private AppActivity app;

    @Test
    public void firstOpenLogsInAsGuestAndTellsTheGame() throws Exception {
        start();
        // The whole message is compared: code 60001, "success", and the user JSON with an empty
        // avatar, the nickname as sent and userId 1001.
        assertEquals("JniApi.doSomething(60001, \"success\", {\"avatarUrl\":\"\",\"nickName\":\"匿名用户\",\"userId\":\"1001\"})",
                awaitLogins(1));
        // A first open also tracks the activate event under token act001, with empty parameters
        // here.
        TestSupport.awaitLog("AdjustStub", "trackEvent token=act001 params={}");
    }

    @Test
    public void initRegistersTheDeviceTracksActivateAndReportsEvents() throws Exception {
        // an event without a name is skipped; the ones after it still count
        platform.setting("in_app_events", "[{\"name\":null,\"token\":\"nul001\"},"
                + "{\"name\":\"activate\",\"token\":\"act001\"},{\"name\":\"level_up\",\"token\":\"lvu001\"}]");
        start();
        awaitLogins(1);
        // No dialog of any kind is shown during this run.
        assertNull(ShadowDialog.getLatestDialog());
        // The device id comes from the init answer, and the activate event must carry it as
        // plt_device_id.
        String device = FIMPPlatformService.initResult.getData().getDevice_id();
        TestSupport.awaitLog("AdjustStub", "trackEvent token=act001 params={plt_device_id=" + device + "}");
        // containsAll ignores order, so the five events may arrive in any sequence.
        TestSupport.waitFor("init and login events", () -> platform.server.events().containsAll(
                List.of("app_launch", "init_start", "init_complete", "start_login", "login_complete")));

        // the event tokens of the devices answer are what the game's statistics reach Adjust with
        GameSdkManager.getInstance().statistics(new JSONObject().put("eventId", "level_up").put("info", "{\"value\":\"lv3_win\"}"));
        // The event is tracked under lvu001, the token the server setting gave level_up.
        TestSupport.awaitLog("AdjustStub", "trackEvent token=lvu001");
    }

    @Test
    public void eeaDeviceAsksConsentOnceAndEitherAnswerContinuesInit() throws Exception {
        // With is_eea on, init shows a consent dialog. Each device id set through Settings.Secure
        // gets its own consent record on the server.
        platform.setting("is_eea", "true");
        deviceId("dev-a");
        start();
        answerConsent(R.id.btnDeny);
        awaitLogins(1);
        TestSupport.waitFor("denial stored", () -> "0".equals(consentGiven("dev-a")));
        // A denial sends 0 for both ad flags and npa=1; the consent answer below sends the
        // opposite.
        TestSupport.awaitLog("AdjustStub", "ad_personalization=0, ad_user_data=0, npa=1}");

        deviceId("dev-b");
        start();
        answerConsent(R.id.btnConsent);
        awaitLogins(2);
        TestSupport.waitFor("consent stored", () -> "1".equals(consentGiven("dev-b")));
        TestSupport.awaitLog("AdjustStub", "ad_personalization=1, ad_user_data=1, npa=0}");

        // The third start keeps dev-b, which has already answered, so the count of shown dialogs
        // must not grow.
        int dialogs = ShadowDialog.getShownDialogs().size();
        start();
        awaitLogins(3);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void loginPrefersSavedTokenThenLegacyTokenThenLoginScreen() throws Exception {
        start();
        awaitLogins(1);
        String guestToken = prefs("SDKPrefs").getString("loginToken", null);

        // With a saved token the same user logs in again, and a different token replaces the saved
        // one.
        start();
        assertTrue(awaitLogins(2).contains("\"userId\":\"1001\""));
        String refreshed = prefs("SDKPrefs").getString("loginToken", null);
        assertFalse(refreshed.equals(guestToken));

        prefs("SDKPrefs").edit().remove("loginToken").commit();
        // Without loginToken, the token under access_token in app_preferences is used, and it is
        // removed afterwards.
        prefs("app_preferences").edit().putString("access_token", refreshed).commit();
        start();
        assertTrue(awaitLogins(3).contains("\"userId\":\"1001\""));
        TestSupport.waitFor("legacy token removed", () -> !prefs("app_preferences").contains("access_token"));

        prefs("SDKPrefs").edit().remove("loginToken").commit();
        // With neither token, the login screen opens and no fourth login reaches the game. settle
        // runs first so a late login would be counted.
        start();
        TestSupport.awaitStarted(app, SdkLoginActivity.class);
        TestSupport.settle();
        assertEquals(3, logins().size());
    }

    @Test
    public void withoutTokenOrPlaynowTheLoginScreenOpens() throws Exception {
        platform.setting("default_login_playnow", "0");
        start();
        TestSupport.awaitStarted(app, SdkLoginActivity.class);
        // The first start records isFirstOpen as 1 even though the screen opened.
        assertEquals(1, prefs("isFirstOpen").getInt("isFirstOpen", 0));

        // Turning playnow on after the first open changes nothing: the screen opens again and the
        // game gets no login.
        platform.setting("default_login_playnow", "1");
        start();
        TestSupport.awaitStarted(app, SdkLoginActivity.class);
        TestSupport.settle();
        assertTrue(logins().isEmpty());
    }

    @Test
    public void initRetriesDeviceRegistrationTenTimesThenFails() throws Exception {
        int closed;
        // Binds a free port and closes it at once, so the URL points at a port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        AtomicInteger[] results = init("http://127.0.0.1:" + closed + "/", app().getString(R.string.secret_key));
        // each attempt at devices sends init_start first (which fails too, the server being away)
        TestSupport.waitFor("init failure after 11 attempts", () -> results[1].get() == 1 && initStarts() == 11);
        TestSupport.settle();
        // Still 11 after settling, so no further attempts follow the failure, and onSuccess is
        // never called.
        assertEquals(11, initStarts());
        assertEquals(0, results[0].get());
    }

    @Test
    public void badSignIsRefusedAndInitFails() throws Exception {
        // The real base URL with a wrong secret: the server refuses with "Invalid sign", init
        // status stays 0, and no events are recorded.
        AtomicInteger[] results = init(app().getString(R.string.base_url), "not-the-secret");
        TestSupport.waitFor("init failure", () -> results[1].get() == 1);
        assertEquals("Invalid sign", FIMPPlatformService.consent.getMessage());
        assertEquals(0, FIMPPlatformService.initResult.getStatus());
        TestSupport.settle();
        assertEquals(0, results[0].get());
        assertTrue(platform.server.events().isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app from its launcher and lets the game ask for the login. */
    private void start() throws Exception {
        app = TestSupport.launchApp();
        GameSdkManager.getInstance().login(new JSONObject());
    }

    /**
     * Launches the app lazily for tests that call init directly without start().
     */
    private AppActivity app() {
        if (app == null) {
            app = TestSupport.launchApp();
        }
        return app;
    }

    /** Runs SDK init as GamePaySdkManager does, with this base_url and secret; counts {successes, failures}. */
    private AtomicInteger[] init(String baseUrl, String secret) {
        // Index 0 counts onSuccess calls and index 1 counts onFailure calls. AtomicInteger lets
        // the callbacks update the counts while waitFor reads them.
        AtomicInteger[] results = {new AtomicInteger(), new AtomicInteger()};
        AppActivity activity = app();
        FIMPPlatformService.fimpfunSDKInitCallBack(activity.getString(R.string.app_key), baseUrl, secret,
                activity.getString(R.string.facebook_app_id), activity.getString(R.string.default_web_client_id),
                activity.getString(R.string.customer_support_url), activity, new InitcallBack() {
                    @Override
                    public void onSuccess(boolean value) {
                        results[0].incrementAndGet();
                    }

                    @Override
                    public void onFailure(boolean value) {
                        results[1].incrementAndGet();
                    }
                });
        return results;
    }

    private static long initStarts() {
        // Counts messages under that log tag that begin with the init_start event text.
        return TestSupport.messages("事件埋点").stream().filter(m -> m.startsWith("事件：init_start")).count();
    }

    private void answerConsent(int button) {
        // Both conditions are required: the latest dialog must be the consent dialog and must be
        // showing before a button is clicked.
        TestSupport.waitFor("consent dialog", () -> ShadowDialog.getLatestDialog() instanceof SdkDialogConsentUtils
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    @SuppressWarnings("unchecked")
    private String consentGiven(String device) {
        try {
            Field field = PlatformServer.class.getDeclaredField("consents");
            field.setAccessible(true);
            // The map is read while holding the server object's lock.
            synchronized (platform.server) {
                Map<String, Object> consent = ((Map<String, Map<String, Object>>) field.get(platform.server)).get(device);
                // Returns null when the device has no record yet, so waitFor keeps checking until
                // a value arrives.
                return consent == null ? null : (String) consent.get("consent_given");
            }
        } catch (ReflectiveOperationException e) {
            // Reflection errors become an AssertionError, failing the test without a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static void deviceId(String id) {
        // The server's consent records are looked up by this same id in consentGiven.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
