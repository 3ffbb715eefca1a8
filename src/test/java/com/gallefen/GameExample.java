/*
 * Plays the game's side of a whole session and prints each message the game receives. It launches
 * the app and calls GameSdkManager for login, prices, a guest upgrade followed by a payment, two
 * rewarded videos and event tracking. After each call it waits for the matching game message,
 * server record or log line. The shown counter links show() to the growing TestSupport.game() list
 * so each message is printed once, in arrival order. The platform server is stopped in finally, so
 * a failing step still releases it.
 */
package com.gallefen;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.agent.google_qd.R;
import com.example.funimpactsdk.ui.SdkGuestAccountUpgradeActivity;
import com.gallefen.activity.AppActivity;
import com.gallefen.manager.GameSdkManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import platformstub.PlatformServer;

/**
 * The README's start example, not part of `mvn -B test`: starts the app from its launcher in
 * Robolectric against the stand-ins, then plays the Cocos game's part and prints what the game
 * receives. Run: mvn -B test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Index of the first received message not yet printed. It only grows, so show() never prints a
     * message twice.
     */
    private int shown;

    @Test
    public void play() throws Exception {
        PlatformServer server = TestSupport.freshStart();
        // A null ShadowLog.stream keeps Robolectric from echoing log output to stdout, so the
        // console shows only the printed steps and messages.
        ShadowLog.stream = null;
        try {
            AppActivity game = TestSupport.launchApp();
            GameSdkManager sdk = GameSdkManager.getInstance();

            step("login");
            sdk.login(new JSONObject());
            String login = TestSupport.awaitGame("60001");
            // The login message wraps a JSON object in a call's parentheses. The text from the
            // first '{' up to, but not including, the last ')' is parsed; from
            // JniApi.doSomething(60001, "success", {...}) that leaves {...}.
            System.out.println("userId the game received: " + new JSONObject(login.substring(login.indexOf('{'), login.lastIndexOf(')'))).getString("userId"));
            show();

            step("getPrice of a known and an unknown product");
            sdk.getPrice(new JSONObject().put("payId", "gem_pack_small,no_such_pack"));
            // The wait ends once a game message mentions no_such_pack, the second of the two ids
            // asked for.
            TestSupport.awaitGame("no_such_pack");
            show();

            step("the guest account becomes a normal one on the SDK's upgrade screen, then pay once");
            SdkGuestAccountUpgradeActivity upgrade = Robolectric.buildActivity(SdkGuestAccountUpgradeActivity.class,
                    new Intent(game, SdkGuestAccountUpgradeActivity.class)).setup().get();
            ((EditText) upgrade.findViewById(R.id.register_input_email)).setText("player@example.com");
            ((EditText) upgrade.findViewById(R.id.register_input_password)).setText("secret-1");
            ((EditText) upgrade.findViewById(R.id.register_input_password2)).setText("secret-1");
            ((CheckBox) upgrade.findViewById(R.id.agree_checkbox)).setChecked(true);
            // Clicking tv_upgrade with all four fields filled and the box ticked starts the
            // upgrade. Waiting until the screen finishes keeps pay from running while the account
            // is still a guest.
            upgrade.findViewById(R.id.tv_upgrade).performClick();
            TestSupport.waitFor("the upgrade", upgrade::isFinishing);
            sdk.pay(new JSONObject().put("zoneId", "1").put("roleId", "r-7").put("roleName", "Knight")
                    .put("developerOrder", "order-1").put("developerPayload", "chest").put("payId", "gem_pack_small")
                    .put("productId", "gem_pack_small"));
            TestSupport.awaitGame("pushPayResult");
            // pushPayResult reaching the game does not mean the server's record is updated, so
            // this also waits until order-1 shows status 4.
            TestSupport.waitFor("the order's report", () -> Integer.valueOf(4).equals(server.order("order-1").get("status")));
            System.out.println("the platform's order: " + server.order("order-1"));
            show();

            step("initAD, then showVideo twice");
            sdk.initAD(new JSONObject().put("videoId", new org.json.JSONArray().put("rewarded-unit-1")));
            TestSupport.awaitGame("{\"videoType\":\"3\"}");
            sdk.showVideo();
            // count() tallies over every message received so far. Thresholds 1 and 2 therefore
            // tell the first reward from the second, and the second videoType message must arrive
            // before showVideo is called again.
            TestSupport.waitFor("the first reward", () -> count("pushVideoResult(\"0\")") == 1);
            TestSupport.waitFor("the next ad", () -> count("{\"videoType\":\"3\"}") == 2);
            sdk.showVideo();
            TestSupport.waitFor("the second reward", () -> count("pushVideoResult(\"0\")") == 2);
            show();

            step("one statistic and one investment");
            sdk.statistics(new JSONObject().put("eventId", "e7").put("info", "{\"value\":\"lv.3_win\",\"userGroup\":\"userB\"}"));
            sdk.investment(new JSONObject().put("eventId", "level_10"));
            // Each wait names a log tag and a fragment built from the inputs above; the log line
            // it finds is printed.
            System.out.println("Firebase: " + TestSupport.awaitLog("FirebaseStub", "b1_0_lv_3_e7_win"));
            System.out.println("Adjust: " + TestSupport.awaitLog("AdjustStub", "lvl010"));
        } finally {
            server.stop();
        }
    }

    private void step(String what) {
        System.out.println("\n== the game calls: " + what);
    }

    /** Prints what the game received since the last call. */
    private void show() {
        List<String> received = TestSupport.game();
        // Starts where the previous call stopped, so only messages that arrived since then are
        // printed.
        for (; shown < received.size(); shown++) {
            System.out.println("GAME <- " + received.get(shown));
        }
    }

    /**
     * Counts messages containing the text, not occurrences: a message holding it twice still adds
     * 1.
     */
    private static int count(String text) {
        int n = 0;
        for (String message : TestSupport.game()) {
            n += message.contains(text) ? 1 : 0;
        }
        return n;
    }
}
