/*
 * Drives the SDK's login screens with clicks and typed text, with the platform rule in place for
 * each test. openLoginScreen launches the app and turns off the first-open guest login. It then
 * asks for login through GameSdkManager and builds a real SdkLoginActivity from the intent that
 * call started. Tests move on to the account-login, register, forgot-password and web-view
 * screens. They check toasts, logins reported to the game, events the server records, and the
 * saved account list in the "config" preferences. The app and loginIntent fields are set by
 * openLoginScreen and reused by later steps of the same test.
 */
package com.gallefen;

import static com.gallefen.TestSupport.awaitLogins;
import static com.gallefen.TestSupport.click;
import static com.gallefen.TestSupport.open;
import static com.gallefen.TestSupport.register;
import static com.gallefen.TestSupport.text;
import static com.gallefen.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.agent.google_qd.R;
import com.example.funimpactsdk.ui.SdkAccountLoginActivity;
import com.example.funimpactsdk.ui.SdkForgetActivity;
import com.example.funimpactsdk.ui.SdkLoginActivity;
import com.example.funimpactsdk.ui.SdkRegisterActivity;
import com.example.funimpactsdk.ui.SdkWebviewActivity;
import com.gallefen.activity.AppActivity;
import com.gallefen.manager.GameSdkManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The SDK's login screens, opened as the game's login opens them and used with clicks. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Key in the "config" preferences for the saved accounts, a JSON array of {account, password}
     * objects. The account-login test expects the newest entry first.
     */
    private static final String SAVED = "INDO_ACCOUNT_INFO_LIST";
    @Rule
    public final TestSupport.Platform platform = new TestSupport.Platform();
    /**
     * Set on each openLoginScreen call. Screens started from the app activity rather than from a
     * login screen, such as forgot-password and the web view, are awaited on it.
     */
    private AppActivity app;
    /**
     * Kept so a second login screen can be built without asking the game to log in again.
     */
    private Intent loginIntent;

    @Test
    public void guestButtonLogsInAndClosesTheScreen() throws Exception {
        SdkLoginActivity screen = openLoginScreen();
        click(screen, R.id.guest_login);
        assertTrue(awaitLogins(1).contains("\"userId\":\"1001\""));
        assertTrue(screen.isFinishing());
        // The event is awaited, not asserted at once, since it can reach the server after the
        // login is reported.
        TestSupport.waitFor("guest_login event", () -> platform.server.events().contains("guest_login"));
    }

    @Test
    public void facebookAndGoogleResultsLogInAndFacebookCancelShowsToast() throws Exception {
        SdkLoginActivity screen = openLoginScreen();
        click(screen, R.id.login_facebook);
        // The button starts an activity for result, which the test answers itself through the
        // shadow. The first answer is a cancel: it must show the onLoginCancel toast and leave the
        // screen open for a second try.
        IntentForResult facebook = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(64206, facebook.requestCode);
        shadowOf(screen).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        TestSupport.awaitToast("onLoginCancel");

        click(screen, R.id.login_facebook);
        facebook = shadowOf(screen).getNextStartedActivityForResult();
        // An OK result with a user_id extra completes the login, and the game gets userId 1001.
        shadowOf(screen).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent().putExtra("user_id", "fb7"));
        assertTrue(awaitLogins(1).contains("\"userId\":\"1001\""));
        assertTrue(screen.isFinishing());

        // The Facebook login finished the first screen, so a new one is built from the saved
        // intent. The Google login is then the second login reported and carries userId 1002.
        screen = Robolectric.buildActivity(SdkLoginActivity.class, loginIntent).setup().get();
        click(screen, R.id.login_google);
        IntentForResult google = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(9001, google.requestCode);
        shadowOf(screen).receiveResult(google.intent, Activity.RESULT_OK, new Intent().putExtra("account_id", "g42"));
        assertTrue(awaitLogins(2).contains("\"userId\":\"1002\""));
    }

    @Test
    public void providersOfTheSettingsAreShownAndBackCancelsTheLogin() throws Exception {
        // oauth_providers is a JSON array of provider names; only listed providers get a visible
        // button. Each case reopens the screen so the new setting is read, and an empty array
        // hides the whole other-login row.
        platform.setting("oauth_providers", "[\"google\"]");
        SdkLoginActivity screen = openLoginScreen();
        assertEquals(View.GONE, screen.findViewById(R.id.login_facebook).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_google).getVisibility());

        // Back on the login screen cancels the login. The cancel is checked through the doLogin
        // log rather than a game message.
        screen.onBackPressed();
        TestSupport.awaitLog("doLogin", "onLoginCancel");
        assertTrue(screen.isFinishing());

        platform.setting("oauth_providers", "[\"facebook\"]");
        screen = openLoginScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_facebook).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.login_google).getVisibility());

        platform.setting("oauth_providers", "[]");
        screen = openLoginScreen();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_other_login).getVisibility());
    }

    @Test
    public void accountLoginChecksFieldsShowsServerMessageAndSavesAccountFirst() throws Exception {
        // An older account is saved first, so the final check can show the new account is put
        // before it, not appended.
        saveAccounts("[{\"account\":\"old@example.com\",\"password\":\"old1\"}]");
        SdkLoginActivity screen = openLoginScreen();
        // The account is created on the server first so the correct password further down can
        // succeed.
        register("ann@example.com", "secret1");
        SdkAccountLoginActivity account = openAccountLogin(screen);

        // Checks run in order, username then password. A wrong password gets past them to the
        // server, whose message appears as the toast.
        type(account, R.id.input_username, "");
        click(account, R.id.login_button);
        TestSupport.awaitToast("Please enter your username");
        type(account, R.id.input_username, "ann@example.com");
        type(account, R.id.input_password, "");
        click(account, R.id.login_button);
        TestSupport.awaitToast("Please enter your password");
        type(account, R.id.input_password, "wrong");
        click(account, R.id.login_button);
        TestSupport.awaitToast("Incorrect account or password");

        type(account, R.id.input_password, "secret1");
        click(account, R.id.login_button);
        assertTrue(awaitLogins(1).contains("\"userId\":\"1001\""));
        // Only the start of the stored JSON is compared, so the fields of the older entry after
        // its account name do not matter.
        assertTrue(savedAccounts().startsWith("[{\"account\":\"ann@example.com\",\"password\":\"secret1\"},{\"account\":\"old@example.com\""));
        assertTrue(account.isFinishing());
        // A successful account login closes both the account screen and the login screen beneath
        // it.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedAccountsFillTheFieldsAndAreDeletedAfterConfirm() throws Exception {
        saveAccounts("[{\"account\":\"a@example.com\",\"password\":\"pa\"},{\"account\":\"b@example.com\",\"password\":\"pb\"}]");
        SdkAccountLoginActivity account = openAccountLogin(openLoginScreen());
        // When the screen opens, the first saved account fills both fields.
        assertEquals("a@example.com", text(account, R.id.input_username));
        assertEquals("pa", text(account, R.id.input_password));

        ListView list = dropDown(account);
        // performItemClick needs a row view, so the adapter builds the one for position 1;
        // position and id 1 pick the second account.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("b@example.com", text(account, R.id.input_username));
        assertEquals("pb", text(account, R.id.input_password));

        list = dropDown(account);
        // The delete icon only opens a dialog. The entry is removed once confirm is clicked,
        // leaving the other account alone in storage.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_account_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteaccount_confirm).performClick();
        assertEquals("[{\"account\":\"b@example.com\",\"password\":\"pb\"}]", savedAccounts());
    }

    @Test
    public void eyeShowsAndHidesPasswordAndRegisterAndForgotOpen() throws Exception {
        SdkAccountLoginActivity account = openAccountLogin(openLoginScreen());
        EditText password = account.findViewById(R.id.input_password);
        click(account, R.id.look_psw_image);
        // Each click toggles the field between the visible-password and hidden-password input
        // types.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(account, R.id.look_psw_image);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        click(account, R.id.register_button);
        // Register is started from the account screen, but forgot-password is started on the app
        // activity, so each is awaited on the activity that started it.
        TestSupport.awaitStarted(account, SdkRegisterActivity.class);
        click(account, R.id.forget_password);
        TestSupport.awaitStarted(app, SdkForgetActivity.class);
    }

    @Test
    public void registerChecksEachFieldOpensEulaAndLogsInWithANewEmail() throws Exception {
        SdkLoginActivity screen = openLoginScreen();
        // This email is registered first so the duplicate check near the end has an existing
        // account to collide with.
        register("taken@example.com", "secret1");
        SdkAccountLoginActivity account = openAccountLogin(screen);
        click(account, R.id.register_button);
        SdkRegisterActivity register = open(account, SdkRegisterActivity.class);

        // Each click with one more field filled shows the next check's toast, in the order email,
        // password, repeat, match, EULA.
        click(register, R.id.register_button);
        TestSupport.awaitToast("Please enter your email");
        type(register, R.id.register_input_email, "taken@example.com");
        click(register, R.id.register_button);
        TestSupport.awaitToast("Please enter your password");
        type(register, R.id.register_input_password, "secret2");
        click(register, R.id.register_button);
        TestSupport.awaitToast("Please enter your password again");
        type(register, R.id.register_input_password2, "other");
        click(register, R.id.register_button);
        TestSupport.awaitToast("The two passwords do not match");
        type(register, R.id.register_input_password2, "secret2");
        click(register, R.id.register_button);
        TestSupport.awaitToast("Please read and accept the EULA");

        click(register, R.id.termsAndEULA);
        // The terms link opens a web view on the app activity, pointed at the test server's eula
        // path on the port it runs on.
        SdkWebviewActivity eula = open(app, SdkWebviewActivity.class);
        assertEquals("http://127.0.0.1:" + platform.server.port() + "/eula", eula.getIntent().getStringExtra("url"));
        click(register, R.id.agree_checkbox);
        click(register, R.id.register_button);
        // With every local check passing, the request reaches the server, and its answer for the
        // taken email is shown.
        TestSupport.awaitToast("Email already registered");

        type(register, R.id.register_input_email, "new@example.com");
        click(register, R.id.register_button);
        // A new email both registers and logs in, and the game gets userId 1002.
        assertTrue(awaitLogins(1).contains("\"userId\":\"1002\""));
        TestSupport.waitFor("account_creation_complete", () -> platform.server.events().contains("account_creation_complete"));
        // Success closes all three screens: register, account login and login.
        assertTrue(register.isFinishing() && account.isFinishing() && screen.isFinishing());
    }

    @Test
    public void forgotPasswordAnswersForEmptyUnknownAndKnownEmail() throws Exception {
        SdkLoginActivity screen = openLoginScreen();
        register("ann@example.com", "secret1");
        SdkAccountLoginActivity account = openAccountLogin(screen);
        click(account, R.id.forget_password);
        SdkForgetActivity forget = open(app, SdkForgetActivity.class);

        // An empty email is caught on the screen itself. Unknown and known emails go to the
        // server, and its replies appear as toasts.
        click(forget, R.id.submit_button);
        TestSupport.awaitToast("Please enter your email");
        type(forget, R.id.input_email, "nobody@example.com");
        click(forget, R.id.submit_button);
        TestSupport.awaitToast("Email not found");
        type(forget, R.id.input_email, "ann@example.com");
        click(forget, R.id.submit_button);
        TestSupport.awaitToast("A password reset email has been sent");
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app and lets the game ask for the login, with no guest login on first open. */
    private SdkLoginActivity openLoginScreen() throws Exception {
        // With default_login_playnow at "0", the first open does not log in as a guest, so the
        // login call opens the screen instead.
        platform.setting("default_login_playnow", "0");
        app = TestSupport.launchApp();
        GameSdkManager.getInstance().login(new JSONObject());
        // The started intent is captured but not run; Robolectric builds and sets up a real
        // instance from it so its views can be clicked.
        loginIntent = TestSupport.awaitStarted(app, SdkLoginActivity.class);
        return Robolectric.buildActivity(SdkLoginActivity.class, loginIntent).setup().get();
    }

    private SdkAccountLoginActivity openAccountLogin(SdkLoginActivity screen) {
        click(screen, R.id.account_login);
        return open(screen, SdkAccountLoginActivity.class);
    }

    private static ListView dropDown(SdkAccountLoginActivity account) throws Exception {
        click(account, R.id.select_account_rl);
        // The drop-down is a PopupWindow kept in a private field, so it is read by reflection. The
        // assertion makes sure the click actually opened it before its list is returned.
        Field field = SdkAccountLoginActivity.class.getDeclaredField("mPopupWindow");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(account);
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.select_listview);
    }

    private static void saveAccounts(String json) {
        // commit writes synchronously, so a screen opened right after reads the new list.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(SAVED, json).commit();
    }

    private static String savedAccounts() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString(SAVED, null);
    }

}
