/*
 * These tests drive the game's payment path end to end under Robolectric. They cover price
 * queries, pay requests posted to the local platform server, the redirect that sends a guest to
 * bind an account, Google Play purchases that end paid or unpaid, and the server settings that
 * route a pay to a web page or a pay selector. The TestSupport.Platform rule gives each test a
 * fresh server and cleared static state. Most tests first call launchAsRegisteredUser so that pay
 * runs for account 1002 rather than guest 1001. Results are read from the CocosGame log tag, the
 * orders the server stored, billing log lines and the intents of started activities.
 */
package com.gallefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.example.funimpact.R;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.config.SdkToastUtil;
import com.example.funimpactsdk.ui.SdkBindAccActivity;
import com.example.funimpactsdk.ui.SdkRegisterActivity;
import com.example.funimpactsdk.ui.SdkSelectPaay;
import com.example.funimpactsdk.ui.SdkWebviewActivity;
import com.example.funimpactsdk.utils.FunImpactUtils;
import com.gallefen.activity.AppActivity;
import com.gallefen.manager.GameSdkManager;
import com.gallefen.utils.BillingHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import platformstub.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Before each test the rule clears the app's statics and starts a new server, and it stops
     * that server afterwards, so no test sees another test's orders or logins.
     */
    @Rule
    public final TestSupport.Platform platform = new TestSupport.Platform();

    @After
    public void tearDown() {
        // The flag is static and outlives the test, so it is reset here. Tests such as
        // unpaidGooglePlayPurchaseCancelsTheOrder rely on it being false.
        BillingClient.testPaysPurchases = false;
    }

    @Test
    public void getPriceAnswersEveryIdOnceTheStoreIsConnected() throws Exception {
        // The game asks as soon as its activity is created, before the store connection is up.
        Robolectric.buildActivity(AppActivity.class).create();
        GameSdkManager.getInstance().login(new JSONObject());
        GameSdkManager.getInstance().getPrice(new JSONObject().put("payId", "gem_pack_small,gem_pack_medium,gem_unknown"));
        // This check runs straight after the calls, so the query was made before the store
        // connected. BillingHelper must therefore hold the request and answer once the connection
        // is up.
        assertFalse(TestSupport.messages("BillingHelper").contains("Billing client connected"));
        TestSupport.awaitGame("RDAppManager.pushGetPriceResult(\"0\", {\"price\":\"$0.99\",\"priceId\":\"gem_pack_small\"})");
        TestSupport.awaitGame("{\"price\":\"$4.99\",\"priceId\":\"gem_pack_medium\"}");
        // The id with no store product still gets an answer, "Price unavailable", so every
        // requested id is answered.
        TestSupport.awaitGame("{\"price\":\"Price unavailable\",\"priceId\":\"gem_unknown\"}");
        // The count must be exactly three. A repeated answer, for example from asking again after
        // connecting, would make it four.
        assertEquals(3, TestSupport.game().stream().filter(m -> m.contains("pushGetPriceResult")).count());
        // Lets the login end inside this test, so that its message cannot reach the next one.
        TestSupport.awaitGame("\"userId\":\"1001\"");
    }

    @Test
    public void priceQueryRefusesAnEmptyList() {
        // A one-slot array lets the anonymous callback set a value the test can read. The
        // assertion follows with no wait, so the callback must run inside the call.
        String[] answer = new String[1];
        BillingHelper.getInstance(RuntimeEnvironment.getApplication()).queryProductPrices(new ArrayList<>(),
                new BillingHelper.PriceMapCallback() {
                    @Override
                    public void onSuccess(Map<String, String> priceMap) {
                        answer[0] = "prices " + priceMap;
                    }

                    @Override
                    public void onError(String errorMessage) {
                        answer[0] = errorMessage;
                    }
                });
        assertEquals("Product IDs list is empty", answer[0]);
    }

    @Test
    public void payPostsTheOrderUnderServerNamesAndRefusesASecondPayWithinFourSeconds() throws Exception {
        launchAsRegisteredUser();
        // Toast threads already alive are recorded here, so that only the threads started by this
        // test's pays are checked at the end.
        List<Thread> earlier = toastThreads();
        GameSdkManager.getInstance().pay(order("o-2", "gem_pack_small"));
        // This second pay comes at once, inside the four-second gate held in
        // FIMPPlatformService.lastMethodCallTime, so it is refused with the toast awaited next.
        GameSdkManager.getInstance().pay(order("o-2b", "gem_pack_small"));
        TestSupport.awaitToast("Payment in progress, please wait");
        // The order is posted on a worker thread, so the test has to wait for the server to store
        // it.
        TestSupport.waitFor("order o-2", () -> platform.server.order("o-2") != null);
        Map<String, Object> order = platform.server.order("o-2");
        // The game's fields reach the server under other names: zoneId becomes server_id, roleId
        // becomes customer_id, roleName becomes customer_name, developerPayload becomes
        // extra_param and payId becomes product_id. user_id is the account registered in
        // launchAsRegisteredUser.
        assertEquals("1002", order.get("user_id"));
        assertEquals("s1", order.get("server_id"));
        assertEquals("r7", order.get("customer_id"));
        assertEquals("Ann", order.get("customer_name"));
        assertEquals("pl", order.get("extra_param"));
        assertEquals("gem_pack_small", order.get("product_id"));
        // Result "1" echoes the game's productId. Here testPaysPurchases is false, so the store
        // purchase is not paid. In the paid tests the result is "0".
        TestSupport.awaitGame("RDAppManager.pushPayResult(\"1\", {\"productId\":\"game_o-2\"})");
        assertNull(platform.server.order("o-2b"));
        assertFalse(TestSupport.game().toString().contains("game_o-2b"));
        // the threads of this test's toasts end once their toasts have gone
        List<Thread> toastThreads = toastThreads();
        toastThreads.removeAll(earlier);
        assertFalse(toastThreads.isEmpty());
        // Robolectric's clock moves only when advanced. Each round moves it 3.5 seconds so that
        // the toasts' timed steps can run out, and the loop repeats until no recorded thread is
        // alive.
        TestSupport.waitFor("toast threads ended", () -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(3500));
            return toastThreads.stream().noneMatch(Thread::isAlive);
        });
    }

    @Test
    public void anEmptyOrderAnswerFailsThePayment() throws Exception {
        launchAsRegisteredUser();
        // The server's private HttpServer is reached by reflection so that its /transactions
        // handler can be replaced by one that answers 200 with no body; a length of -1 means no
        // body.
        Field field = PlatformServer.class.getDeclaredField("server");
        field.setAccessible(true);
        ((HttpServer) field.get(platform.server)).createContext("/transactions", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        GameSdkManager.getInstance().pay(order("o-e", "gem_pack_small"));
        // An empty answer to the order post ends the pay as failed, with result "1".
        TestSupport.awaitGame("RDAppManager.pushPayResult(\"1\", {\"productId\":\"game_o-e\"})");
    }

    @Test
    public void guestIsSentToBindTheAccountInsteadOfPaying() throws Exception {
        // Without registering, the account stays guest 1001.
        AppActivity game = TestSupport.launchApp();
        GameSdkManager.getInstance().login(new JSONObject());
        TestSupport.awaitGame("\"userId\":\"1001\"");
        GameSdkManager.getInstance().pay(order("o-g", "gem_pack_small"));
        Intent bind = TestSupport.awaitStarted(game, SdkBindAccActivity.class);
        SdkBindAccActivity screen = Robolectric.buildActivity(SdkBindAccActivity.class, bind).setup().get();
        // When opened from a pay, the bind screen hides its back button and shows its close
        // button.
        assertEquals(View.GONE, screen.findViewById(R.id.back_image).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.close_image).getVisibility());
        // settle lets pending work run for half a second, so the absence checks that follow are
        // meaningful.
        TestSupport.settle();
        assertNull(platform.server.order("o-g"));
        assertFalse(TestSupport.game().toString().contains("pushPayResult"));
    }

    @Test
    public void unpaidGooglePlayPurchaseCancelsTheOrder() throws Exception {
        launchAsRegisteredUser();
        GameSdkManager.getInstance().pay(order("o-3", "gem_pack_small"));
        TestSupport.awaitGame("RDAppManager.pushPayResult(\"1\", {\"productId\":\"game_o-3\"})");
        // status() returns 4 once the server holds this order as cancelled. These tests read 4 as
        // cancelled and 5 as paid.
        TestSupport.waitFor("order o-3 cancelled", () -> status("o-3") == 4);
    }

    @Test
    public void paidGooglePlayPurchaseIsConsumedReportedAndForgotten() throws Exception {
        // The flag is set before launching, so every store purchase made in this test is paid.
        BillingClient.testPaysPurchases = true;
        AppActivity game = launchAsRegisteredUser();
        GameSdkManager.getInstance().pay(order("o-3p", "gem_pack_medium"));
        TestSupport.awaitGame("RDAppManager.pushPayResult(\"0\", {\"productId\":\"game_o-3p\"})");
        // Adjust logs each tracked event with its token. This line shows the purchase was reported
        // to Adjust.
        TestSupport.awaitLog("AdjustStub", "token=pur001");
        Map<String, Object> order = platform.server.order("o-3p");
        assertEquals(5, order.get("status"));
        // The amount matches the store price of gem_pack_medium, "$4.99", seen in
        // getPriceAnswersEveryIdOnceTheStoreIsConnected.
        assertEquals("4.99", order.get("amount"));
        assertEquals("USD", order.get("currency"));
        String token = (String) order.get("purchase_token");
        assertTrue(TestSupport.messages("BillingStub").contains("consumeAsync " + token + " -> OK"));
        // The trailing comma stops a longer order id that merely starts with this one from
        // matching.
        assertTrue(TestSupport.messages("BillingStub").toString().contains("orderId=" + order.get("order_id") + ","));
        // The order was saved to this file while the pay ran. The file stays, but its saved
        // entries are removed once the order is reported, as the next wait checks.
        assertTrue(game.getFileStreamPath("OrderInfor.plist").exists());
        TestSupport.waitFor("saved order removed", () -> FunImpactUtils.arrayDataFile(game).isEmpty());
    }

    @Test
    public void serverRoutesOpenTheWebViewOrThePaySelector() throws Exception {
        AppActivity game = launchAsRegisteredUser();
        // The value is JSON text, a quoted relative path. The SDK resolves it against the server,
        // which gives the page built on the next line.
        platform.setting("feedback_url", "\"/pay\"");
        GameSdkManager.getInstance().pay(order("o-4w", "gem_pack_small"));
        String page = "http://127.0.0.1:" + platform.server.port() + "/pay";
        assertEquals(page, TestSupport.awaitStarted(game, SdkWebviewActivity.class).getStringExtra("url"));

        platform.setting("feedback_type", "2");
        // The gate is reset to zero so that this second pay, coming soon after the first, is not
        // refused.
        TestSupport.setStatic(FIMPPlatformService.class, "lastMethodCallTime", 0L);
        BillingClient.testPaysPurchases = true;
        GameSdkManager.getInstance().pay(order("o-4s", "gem_pack_large"));
        Intent select = TestSupport.awaitStarted(game, SdkSelectPaay.class);
        // The Google button pays through the store, and the flag set above makes that purchase
        // paid.
        Robolectric.buildActivity(SdkSelectPaay.class, select).setup().get().findViewById(R.id.paay_google_btn).performClick();
        TestSupport.awaitGame("RDAppManager.pushPayResult(\"0\", {\"productId\":\"game_o-4s\"})");
        TestSupport.waitFor("order o-4s paid", () -> status("o-4s") == 5);

        // A second selector is built from the same intent. Its other button opens the same
        // feedback page as the first pay.
        Robolectric.buildActivity(SdkSelectPaay.class, select).setup().get().findViewById(R.id.paay_office_btn).performClick();
        assertEquals(page, TestSupport.awaitStarted(game, SdkWebviewActivity.class).getStringExtra("url"));
    }

    @Test
    public void onResumeFinishesAPurchaseLeftUnconsumed() throws Exception {
        AppActivity game = launchAsRegisteredUser();
        GameSdkManager.getInstance().pay(order("o-5", "gem_pack_small"));
        // With the flag false, this pay ends with the order cancelled, status 4.
        TestSupport.waitFor("order o-5 cancelled", () -> status("o-5") == 4);
        // The same product is then bought straight from the store, paid and left unconsumed. The
        // account id o-5 ties the purchase to the game order.
        Purchase left = ownedPurchase(game, "gem_pack_small", "o-5");
        HashMap<String, Object> payload = new HashMap<>(Map.of("status", "5", "amount", "0.99", "currency", "USD",
                "order_id", left.getOrderId(), "purchase_token", left.getPurchaseToken()));
        // The order data is saved under the store's order id with a paid payload, as a session
        // that ended before finishing would have left it.
        FunImpactUtils.saveOrderDataToFile(left.getOrderId(), "transactions/o-5", payload, game);

        // Pausing and then resuming runs the activity's onResume, which finishes the owned
        // purchase using the saved entry.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        TestSupport.waitFor("order o-5 paid", () -> status("o-5") == 5);
        // The server now holds the token of the purchase that was left owned, which proves the
        // resumed flow used that purchase.
        assertEquals(left.getPurchaseToken(), platform.server.order("o-5").get("purchase_token"));
        TestSupport.awaitLog("BillingStub", "consumeAsync " + left.getPurchaseToken() + " -> OK");
        TestSupport.waitFor("saved order removed", () -> FunImpactUtils.arrayDataFile(game).isEmpty());
    }

    /** Launches the game, which logs in as a guest, then registers an account on the SDK's screen. */
    private static AppActivity launchAsRegisteredUser() throws Exception {
        AppActivity game = TestSupport.launchApp();
        GameSdkManager.getInstance().login(new JSONObject());
        // The game's first login is the guest, user 1001.
        TestSupport.awaitGame("\"userId\":\"1001\"");
        // The register screen is built directly rather than opened from the game, and it works
        // against the SDK's current login.
        SdkRegisterActivity register = Robolectric.buildActivity(SdkRegisterActivity.class).setup().get();
        TestSupport.type(register, R.id.register_input_email, "ann@example.com");
        TestSupport.type(register, R.id.register_input_password, "secret1");
        TestSupport.type(register, R.id.register_input_password2, "secret1");
        TestSupport.click(register, R.id.agree_checkbox);
        TestSupport.click(register, R.id.register_button);
        // After registering, the game receives a second login, for user 1002.
        TestSupport.awaitGame("\"userId\":\"1002\"");
        return game;
    }

    /**
     * productId is "game_" plus the order, for example o-2 gives game_o-2, so each pay result
     * shows which order it answers.
     */
    private static JSONObject order(String developerOrder, String payId) throws Exception {
        return new JSONObject().put("zoneId", "s1").put("roleId", "r7").put("roleName", "Ann")
                .put("developerOrder", developerOrder).put("developerPayload", "pl")
                .put("payId", payId).put("productId", "game_" + developerOrder);
    }

    /** The threads that SdkToastUtil.showToastSync started and that still run. */
    private static List<Thread> toastThreads() {
        // A thread is counted only if some frame of its current stack is in SdkToastUtil. A toast
        // thread that is momentarily outside that class would be missed.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals(SdkToastUtil.class.getName())))
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    private int status(String gameOrderId) {
        Map<String, Object> order = platform.server.order(gameOrderId);
        // While the order is not yet stored this returns 0, so a waitFor on a status keeps polling
        // instead of throwing.
        return order == null ? 0 : (Integer) order.get("status");
    }

    /** A purchase paid and left owned in the store, as a session that ended before consuming it. */
    private static Purchase ownedPurchase(Activity activity, String productId, String accountId) {
        List<Purchase> bought = new ArrayList<>();
        // Every purchase update delivered to this client's listener is collected in bought.
        BillingClient client = BillingClient.newBuilder(activity).setListener((result, purchases) -> bought.addAll(purchases))
                .enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build();
                // The first product detail returned is launched in a billing flow as soon as the
                // query answers.
                client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(List.of(product)).build(),
                        (answer, details) -> client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                                .setObfuscatedAccountId(accountId)
                                .setProductDetailsParamsList(List.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(details.get(0)).build())).build()));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // The flag is on only until the purchase arrives, and it is turned off again afterwards so
        // that the test's later pays stay unpaid.
        BillingClient.testPaysPurchases = true;
        TestSupport.waitFor("a paid purchase", () -> !bought.isEmpty());
        BillingClient.testPaysPurchases = false;
        // The connection is ended so that this client takes no part in the app's later purchase
        // updates.
        client.endConnection();
        return bought.get(0);
    }
}
