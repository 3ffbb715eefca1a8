/*
 * Checks what the ad, analytics, review and push SDKs receive, mostly through log messages read
 * back by tag, messages sent to the game and records on the platform server. Application start
 * alone sets up MAX, Firebase, the review request and the notification channel, while Adjust
 * starts only after a sign-in, so most tests begin with login(). The rewarded video tests follow
 * the load, show and reload cycle, the view counter kept through SharePreferenceUtil, and the
 * retry delays after failed loads. count() and devices() turn logs and server state into values
 * that the assertions compare.
 */
package com.gallefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.example.funimpactsdk.base.SdkFcmService;
import com.gallefen.activity.AppActivity;
import com.gallefen.manager.GameSdkManager;
import com.rdgame.app_base.config.SdkConfig;
import com.google.firebase.messaging.RemoteMessage;
import com.rdgame.app_base.utils.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import platformstub.PlatformServer;

/** Start-up of the ad and analytics SDKs, the rewarded video and the native ad calls. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndEventsTest {
    /**
     * Supplies the platform server whose device and event records some tests read.
     */
    @Rule
    public final TestSupport.Platform platform = new TestSupport.Platform();



    @Test
    public void startInitialisesFimpAndMax() throws Exception {
        // No activity is launched, so the awaited logs come from application start alone.
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.awaitLog("MaxStub", "onSdkInitialized AppLovinSdkConfiguration{sdkKey=max-sdk-key-0001, mediationProvider=max}");
        TestSupport.awaitLog("ReviewStub", "requestReviewFlow");
        TestSupport.awaitLog("FirebaseStub", "initializeApp " + app.getPackageName());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals("Security Game", notifications.getNotificationChannel(app.getPackageName()).getName());

        // The environment chosen from adJustOpen reaches Adjust when init runs.
        login();
        TestSupport.awaitLog("AdjustStub", "initSdk AdjustConfig{appToken=adjtoken0001, environment=sandbox");
    }

    @Test
    public void deviceLocaleMapsToSdkLanguage() {
        Locale saved = Locale.getDefault();
        // Each case is a language tag, the expected SDK language code and its number; zh-HK maps
        // like zh-Hant-TW, and fr-FR falls back to en/2.
        String[][] cases = {{"zh-Hans-CN", "cn", "0"}, {"zh-Hant-TW", "tc", "1"}, {"zh-HK", "tc", "1"},
                {"ja-JP", "ja", "3"}, {"fr-FR", "en", "2"}};
        try {
            for (String[] c : cases) {
                Locale.setDefault(Locale.forLanguageTag(c[0]));
                // Runs onCreate again so that SdkConfig recomputes the language from the new
                // default locale.
                RuntimeEnvironment.getApplication().onCreate();
                assertEquals(c[0], c[1] + "/" + c[2], SdkConfig.CUR_SYSTEM_LANGUAGE + "/" + SdkConfig.CUR_SYSTEM_LANGUAGE_NUM);
            }
        } finally {
            // Restores the default locale so later tests do not run in the last case's locale.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void shownVideoReportsStatisticsRewardsAndCountsTheView() throws Exception {
        login();
        // Waits for the videoType "3" statistic before showing, which this test treats as the load
        // having been reported.
        GameSdkManager.getInstance().initAD(new JSONObject("{\"videoId\":[\"unit-show\"]}"));
        TestSupport.awaitGame("\"videoType\":\"3\"");

        GameSdkManager.getInstance().showVideo();
        TestSupport.awaitGame("RDAppManager.pushVideoResult(\"0\")");
        List<String> video = TestSupport.game().stream().filter(m -> m.startsWith("RDAppManager.pushVideo")).collect(Collectors.toList());
        // The first five video messages come in this order: types 2 and 3 before showVideo, then 1
        // and 4, then the "0" result.
        assertEquals("[" + statics(2) + ", " + statics(3) + ", " + statics(1) + ", " + statics(4)
                + ", RDAppManager.pushVideoResult(\"0\")]", video.subList(0, 5).toString());
        TestSupport.awaitLog("AdjustStub", "trackEvent token=vid001");
        // One view stores a count of 1 and tracks the Adjust event vid001.
        assertEquals(1, SharePreferenceUtil.getNewInstance(RuntimeEnvironment.getApplication()).getInt("VideoCountNum", 0));
        String impression = TestSupport.awaitLog("FirebaseStub", "logEvent ad_impression");
        // The impression carries the unit name and a USD value starting with "0.".
        assertTrue(impression, impression.contains("ad_format=REWARDED, ad_platform=appLovin, ad_source=AppLovin, ad_unit_name=unit-show, currency=USD, value=0."));
        // The hidden ad starts the next load.
        TestSupport.waitFor("reload", () -> count("MaxStub", "loadAd unit=unit-show") == 2);
    }

    @Test
    public void sixthViewRestoresTheCountAndTracksNoEvent() throws Exception {
        login();
        // Stored as the text "5", which getInt parses; the view raises it to 6 and tracks no
        // Adjust event of either kind.
        SharePreferenceUtil.getNewInstance(RuntimeEnvironment.getApplication()).save("VideoCountNum", "5");
        GameSdkManager.getInstance().initAD(new JSONObject("{\"videoId\":[\"unit-sixth\"]}"));
        TestSupport.awaitGame("\"videoType\":\"3\"");

        GameSdkManager.getInstance().showVideo();
        TestSupport.awaitGame("RDAppManager.pushVideoResult(\"0\")");
        assertEquals(6, SharePreferenceUtil.getNewInstance(RuntimeEnvironment.getApplication()).getInt("VideoCountNum", 0));
        assertEquals(0, count("AdjustStub", "trackEvent token=vid"));
        assertEquals(0, count("AdjustStub", "trackEvent refused"));
    }

    @Test
    public void videoNotReadyFailsAndLoadsAgain() throws Exception {
        login();
        GameSdkManager.getInstance().initAD(new JSONObject("{\"videoId\":[\"unit-early\"]}"));
        // Shown before the first load has reported back.
        GameSdkManager.getInstance().showVideo();
        // Showing before any load result gives "1" and a second loadAd, and nothing is shown.
        TestSupport.awaitGame("RDAppManager.pushVideoResult(\"1\")");
        assertEquals(2, count("MaxStub", "loadAd unit=unit-early"));
        assertEquals(0, count("MaxStub", "showAd"));
    }

    @Test
    @Config(qualifiers = "b+zh+Hant")
    public void videoOfflineToastsInSdkLanguageAndFails() throws Exception {
        AppActivity activity = login();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the SDK treat the device as offline; the zh-Hant qualifier
        // selects the traditional Chinese toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        GameSdkManager.getInstance().showVideo();
        TestSupport.awaitToast("當前網絡異常");
        TestSupport.awaitGame("RDAppManager.pushVideoResult(\"1\")");
    }

    @Test
    public void failedLoadRetriesAfterDoublingDelaysUpTo64Seconds() throws Exception {
        login();
        // An empty unit id makes every load fail, so each failure schedules the next attempt.
        GameSdkManager.getInstance().initAD(new JSONObject("{\"videoId\":[\"\"]}"));
        shadowOf(Looper.getMainLooper()).idle();
        int loads = count("MaxStub", "loadAd unit=");
        assertEquals(1, loads);
        // The wait starts at 2 s and doubles after each failure up to 64 s; there is no load 1 ms
        // before each delay ends and exactly one more when it does, and the repeated 64 shows the
        // cap.
        for (int seconds : new int[]{2, 4, 8, 16, 32, 64, 64}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L - 1));
            assertEquals("before " + seconds + " s", loads, count("MaxStub", "loadAd unit="));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals("after " + seconds + " s", ++loads, count("MaxStub", "loadAd unit="));
        }
    }

    @Test
    public void nativeAdsReachTheAdManagerWhichHasNone() throws Exception {
        TestSupport.launchApp();
        GameSdkManager game = GameSdkManager.getInstance();
        game.showNativeInsertAd(new JSONObject("{\"id\":\"n1\"}"));
        game.showNativeBanner(new JSONObject());
        game.showNativeBanner(new JSONObject("{\"nativeType\":1}"));
        game.showNativeBanner(new JSONObject("{\"nativeType\":2}"));
        game.hideNativeBanner(new JSONObject());
        // A missing nativeType and nativeType 1 both give NATIVE_BANNER, while 2 gives NATIVE_BIG;
        // each call logs that this channel has none.
        List<String> ads = TestSupport.messages("RDGame").stream().filter(m -> m.contains("this channel has no")).collect(Collectors.toList());
        assertEquals("[showInsertAd: this channel has no native insert ad {\"id\":\"n1\"}, "
                + "showBannerAd: this channel has no native ad of type NATIVE_BANNER, "
                + "showBannerAd: this channel has no native ad of type NATIVE_BANNER, "
                + "showBannerAd: this channel has no native ad of type NATIVE_BIG, "
                + "hideBannerAd: this channel has no native banner]", ads.toString());
    }

    @Test
    public void statisticsLogsTheEventKeyToFirebaseAndAfterInitToAdjust() throws Exception {
        TestSupport.launchApp();
        GameSdkManager game = GameSdkManager.getInstance();
        // Info that is not JSON logs no Firebase event.
        game.statistics(new JSONObject().put("eventId", "level_up").put("info", "not json"));
        assertEquals(0, count("FirebaseStub", "logEvent level_up"));

        String info = "{\"value\":\"lv.3_win\",\"userGroup\":\"userB\"}";
        // Worked examples: value "lv.3_win" with group "userB" gives b1_0_lv_3_level_up_win, and
        // "lv2" with "userZ" gives 1_0_lv2_level_up_.
        game.statistics(new JSONObject().put("eventId", "level_up").put("info", info));
        TestSupport.awaitLog("FirebaseStub", "logEvent level_up {level_up=b1_0_lv_3_level_up_win}");
        game.statistics(new JSONObject().put("eventId", "level_up").put("info", "{\"value\":\"lv2\",\"userGroup\":\"userZ\"}"));
        TestSupport.awaitLog("FirebaseStub", "logEvent level_up {level_up=1_0_lv2_level_up_}");
        // Before a sign-in, no Adjust event is tracked.
        assertEquals(0, count("AdjustStub", "trackEvent token=lvu001"));

        signIn();
        game.statistics(new JSONObject().put("eventId", "level_up").put("info", info));
        // After signIn, the same event goes to Adjust with token lvu001 and again to Firebase,
        // making two Firebase entries.
        TestSupport.awaitLog("AdjustStub", "trackEvent token=lvu001 params={level_up=b1_0_lv_3_level_up_win}");
        assertEquals(2, count("FirebaseStub", "logEvent level_up {level_up=b1_0_lv_3_level_up_win}"));
    }

    @Test
    public void investmentTracksTheAppStringsTokenOrOnlyLogs() throws Exception {
        TestSupport.launchApp();
        // level_10 has an Adjust token, lvl010, and is tracked; level_99 has none and is only
        // logged under adjustStatis, leaving one trackEvent in total.
        GameSdkManager.getInstance().investment(new JSONObject("{\"eventId\":\"level_10\"}"));
        TestSupport.awaitLog("AdjustStub", "trackEvent token=lvl010");
        GameSdkManager.getInstance().investment(new JSONObject("{\"eventId\":\"level_99\"}"));
        TestSupport.awaitLog("adjustStatis", "level_99");
        assertEquals(1, count("AdjustStub", "trackEvent"));
    }

    @Test
    public void scoreUiLaunchesReviewFlowWithInfoFetchedAtStart() throws Exception {
        login();
        String fetched = TestSupport.awaitLog("ReviewStub", "requestReviewFlow ");
        GameSdkManager.getInstance().openGoogleScoreUI();
        String shown = TestSupport.awaitLog("ReviewStub", "review flow shown ");
        // The review info shown is the one requested at start, compared by the text after each log
        // prefix.
        assertEquals(fetched.substring("requestReviewFlow ".length()), shown.substring("review flow shown ".length()));
    }

    @Test
    public void attributionSendsEventAndReinitsDeviceWithTrackerToken() throws Exception {
        login();
        String attribution = TestSupport.awaitLog("AdjustStub", "onAttributionChanged ");
        // Takes the tracker token from the attribution log; the server must then record the
        // attribution event and a device whose mmp_id is that token.
        String tracker = attribution.replaceAll(".*trackerToken=(\\w+).*", "$1");
        TestSupport.waitFor("device_attribution_complete", () -> platform.server.events().contains("device_attribution_complete"));
        TestSupport.waitFor("mmp_id " + tracker, () -> devices().stream().anyMatch(d -> tracker.equals(d.get("mmp_id"))));
    }

    @Test
    public void pushTokenIsUploadedAndNotificationOpensTheCurrentActivity() throws Exception {
        AppActivity activity = login();
        SdkFcmService service = Robolectric.buildService(SdkFcmService.class).create().get();
        // A new push token is uploaded as the device's fcm_token.
        service.onNewToken("fcm-token-7");
        TestSupport.waitFor("fcm_token upload", () -> devices().stream().anyMatch(d -> "fcm-token-7".equals(d.get("fcm_token"))));

        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        Bundle data = new Bundle();
        data.putString("score", "10");
        // A data-only message posts no notification.
        service.onMessageReceived(new RemoteMessage(data));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        Bundle push = new Bundle();
        push.putString("gcm.notification.body", "hi");
        service.onMessageReceived(new RemoteMessage(push));
        // A message with a notification body posts one on the channel named after the package; it
        // shows the body and opens AppActivity when tapped.
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(activity.getPackageName(), posted.getChannelId());
        assertEquals("Security Game", notifications.getNotificationChannel(posted.getChannelId()).getName());
        assertEquals("hi", shadowOf(posted).getContentText());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
    }

    /**
     * Launches the app and signs in, returning the activity for tests that need its system
     * services.
     */
    private static AppActivity login() throws Exception {
        AppActivity activity = TestSupport.launchApp();
        signIn();
        return activity;
    }

    private static void signIn() throws Exception {
        // The doSomething(60001 message sent to the game marks the sign-in as done for these
        // tests.
        GameSdkManager.getInstance().login(new JSONObject());
        TestSupport.awaitGame("JniApi.doSomething(60001");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> devices() {
        try {
            // Reads the server's private devices map by reflection and copies its values while
            // holding the server's lock, so each check works on a copy taken under that lock.
            Field field = PlatformServer.class.getDeclaredField("devices");
            field.setAccessible(true);
            synchronized (platform.server) {
                return new ArrayList<>(((Map<String, Map<String, Object>>) field.get(platform.server)).values());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String statics(int type) {
        // The game message for a video statistic with result "0" and this videoType.
        return "RDAppManager.pushVideoStaticsResult(\"0\", {\"videoType\":\"" + type + "\"})";
    }

    private static int count(String tag, String text) {
        // Counts the messages under the tag that start with the text, so a prefix such as
        // "trackEvent token=vid" matches every token that begins that way.
        return (int) TestSupport.messages(tag).stream().filter(m -> m.startsWith(text)).count();
    }
}
