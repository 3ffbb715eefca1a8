package com.gallefen;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.agent.google_qd.R;
import com.example.funimpact_base.utils.FunImpactAppManager;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.config.SdkPreferencesUtils;
import com.example.funimpactsdk.manager.FunImpactManager;
import com.example.funimpactsdk.ui.SdkCenterActivity;
import com.example.funimpactsdk.ui.SdkProfileActivity;
import com.gallefen.activity.AppActivity;
import com.gallefen.activity.SplashActivity;
import com.gallefen.utils.BillingHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rdgame.app_base.manager.RDAppManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import platformstub.PlatformServer;

/**
 * Shared steps of the tests: a fresh platform stand-in server and fresh static state for each
 * test, the app started from its launcher, and waits for work that the app does on other threads.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Clears the static state the app keeps between starts (one process runs every test), then
     * starts the platform stand-in on the port of the base_url setting.
     */
    public static PlatformServer freshStart() throws Exception {
        setStatic(RDAppManager.class, "mInstance", null);
        setStatic(BillingHelper.class, "instance", null);
        setStatic(FunImpactManager.class, "instance", null);
        setStatic(SdkPreferencesUtils.class, "sp", null);
        for (String name : new String[]{"mActivity", "initResult", "loginResult", "orderData", "eventMap", "funImpactManager"}) {
            setStatic(FIMPPlatformService.class, name, null);
        }
        setStatic(FIMPPlatformService.class, "checkInit", false);
        setStatic(FIMPPlatformService.class, "initRetryCount", 0);
        setStatic(FIMPPlatformService.class, "lastMethodCallTime", 0L);
        setStatic(SdkCenterActivity.class, "centerActivity", null);
        setStatic(SdkProfileActivity.class, "profileActivity", null);
        Field open = FunImpactAppManager.class.getDeclaredField("activities");
        open.setAccessible(true);
        ((List<?>) open.get(FunImpactAppManager.getInstance())).clear();
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        int port = Uri.parse(app.getString(R.string.base_url)).getPort();
        PlatformServer server = new PlatformServer(port, app.getString(R.string.app_key), app.getString(R.string.secret_key));
        server.start();
        return server;
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Starts the app as the launcher does: the splash activity, which opens the game's main
     * activity.
     */
    public static AppActivity launchApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(AppActivity.class, main).setup().get();
    }

    /**
     * Runs the main looper until the condition holds (the app's requests answer on worker
     * threads and the game thread runs apart), or fails after ten seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Lets the app's outstanding work run for a while, for checks that something did not happen.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the game has received so far, oldest first. */
    public static List<String> game() {
        return messages("CocosGame");
    }

    /** The messages logged under a tag, oldest first. */
    public static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Waits until a message logged under the tag contains the text, and returns it. */
    public static String awaitLog(String tag, String text) {
        String[] found = new String[1];
        waitFor(tag + " message with " + text, () -> {
            for (String message : messages(tag)) {
                if (message.contains(text)) {
                    found[0] = message;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until the game receives a message containing the text, and returns it. */
    public static String awaitGame(String text) {
        return awaitLog("CocosGame", text);
    }

    /** Waits for a toast with this text (the SDK shows some from a thread of their own). */
    public static void awaitToast(String text) {
        waitFor("toast " + text, () -> {
            try {
                return ShadowToast.showedToast(text);
            } catch (ConcurrentModificationException e) {
                return false; // a toast thread added one while the list was read: look again
            }
        });
    }

    /** Waits until the activity has started an activity of that class, and returns its intent. */
    public static Intent awaitStarted(Activity activity, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && !cls.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        return found[0];
    }

    /**
     * Per test: fresh static state and the platform stand-in server (see freshStart), stopped
     * after the test.
     */
    public static final class Platform extends ExternalResource {
        public PlatformServer server;

        @Override
        protected void before() throws Exception {
            server = freshStart();
        }

        @Override
        protected void after() {
            server.stop();
        }

        /** Sets one of the server's game settings for this test, as JSON text. */
        public void setting(String key, String json) throws Exception {
            Field field = PlatformServer.class.getDeclaredField("settings");
            field.setAccessible(true);
            ((JsonObject) field.get(server)).add(key, JsonParser.parseString(json));
        }

        /** A page of this server. */
        public String url(String path) {
            return "http://127.0.0.1:" + server.port() + path;
        }
    }

    /** Builds the activity of that class that the given one has started. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, awaitStarted(from, cls)).setup().get();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The logins the game has received (60001), oldest first. */
    public static List<String> logins() {
        return game().stream().filter(m -> m.startsWith("JniApi.doSomething(60001")).collect(Collectors.toList());
    }

    /** Waits until the game has received n logins, and returns the n-th. */
    public static String awaitLogins(int n) {
        waitFor(n + " logins", () -> logins().size() >= n);
        return logins().get(n - 1);
    }

    /** Registers an account on the platform through the SDK's own request. */
    public static void register(String email, String password) {
        String answer = call(cb -> FIMPRequest.accountRegisterWithURL("users", email, email, password, cb));
        assertTrue(answer, answer.startsWith("{\"status\":1"));
    }

    /** Sends one of the SDK's requests and waits for its answer (or "failed: ..."). */
    public static String call(Consumer<FIMPRequest.ResultCallBack> request) {
        AtomicReference<String> answer = new AtomicReference<>();
        request.accept(new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                answer.set(result);
            }

            @Override
            public void onFailure(Exception e) {
                answer.set("failed: " + e);
            }
        });
        waitFor("platform answer", () -> answer.get() != null);
        return answer.get();
    }
}
