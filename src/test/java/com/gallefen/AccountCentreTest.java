/*
 * Drives the SDK's account screens under Robolectric against the server and settings that the
 * Platform rule provides. Most tests first sign in as guest 1001 through GameSdkManager, then
 * click through a centre and check which activity started, which toast appeared, and what the
 * server's users/me answer or the stored login result now holds. Two kinds of centre are covered:
 * SdkCenterActivity, opened through FIMPPlatformService together with a logout callback, and the
 * list-based SdkCenter, built directly and driven by row event names. The app field and the
 * logouts list are per-test state shared with the helpers, and centre() signs in only while app is
 * still null.
 */
package com.gallefen;

import static com.gallefen.TestSupport.awaitStarted;
import static com.gallefen.TestSupport.awaitToast;
import static com.gallefen.TestSupport.waitFor;
import static com.gallefen.TestSupport.call;
import static com.gallefen.TestSupport.click;
import static com.gallefen.TestSupport.open;
import static com.gallefen.TestSupport.register;
import static com.gallefen.TestSupport.text;
import static com.gallefen.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.CheckBox;

import com.example.funimpact.R;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.config.SdkConstants;
import com.example.funimpactsdk.config.SdkPreferencesUtils;
import com.example.funimpactsdk.manager.FunImpactManager;
import com.example.funimpactsdk.model.SdkCenterItem;
import com.example.funimpactsdk.model.SdkLoginResult;
import com.example.funimpactsdk.ui.SdkAccountLoginActivity;
import com.example.funimpactsdk.ui.SdkBindAccActivity;
import com.example.funimpactsdk.ui.SdkBindOfficialActivity;
import com.example.funimpactsdk.ui.SdkCenter;
import com.example.funimpactsdk.ui.SdkCenterActivity;
import com.example.funimpactsdk.ui.SdkChangePwdActivity;
import com.example.funimpactsdk.ui.SdkChatActivity;
import com.example.funimpactsdk.ui.SdkGuestAccountUpgradeActivity;
import com.example.funimpactsdk.ui.SdkLoginActivity;
import com.example.funimpactsdk.ui.SdkProfile;
import com.example.funimpactsdk.ui.SdkProfileActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The account centres (SdkCenterActivity, SdkCenter), the screens they reach, support chat and role uploads. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {
    /**
     * Gives each test the platform settings, page URLs and server records that the assertions
     * compare against.
     */
    @Rule
    public final TestSupport.Platform platform = new TestSupport.Platform();
    /**
     * Set by guest(); JUnit makes a new instance for every test, so it starts null in each one.
     */
    private AppActivity app;
    /**
     * Collects every value handed to a logout callback; tests expect exactly one true after a
     * single logout.
     */
    private final List<Boolean> logouts = new ArrayList<>();

    @Test
    public void centreOpensEachScreenAndLogsOut() throws Exception {
        SdkCenterActivity centre = centre();
        click(centre, R.id.profile_button);
        awaitStarted(centre, SdkProfileActivity.class);
        click(centre, R.id.change_bind_button);
        Intent bind = awaitStarted(centre, SdkBindAccActivity.class);
        // The bind screen opened from this centre carries is_hide_close set to true.
        assertTrue(bind.getBooleanExtra("is_hide_close", false));
        click(centre, R.id.activity_button);
        // The activity button opens the web view at the platform's /activity page.
        assertEquals(platform.url("/activity"), awaitStarted(centre, SdkWebviewActivity.class).getStringExtra("url"));
        click(centre, R.id.service_button);
        awaitStarted(centre, SdkChatActivity.class);
        // Closing only finishes the centre and leaves logouts empty, which the later check for
        // exactly one entry depends on.
        click(centre, R.id.close_image);
        assertTrue(centre.isFinishing());

        // A new centre is needed because the first one has finished; app is already set, so
        // centre() reuses the existing login.
        SdkCenterActivity again = centre();
        // The token must exist before logout so that the null check afterwards proves logout
        // removed it.
        assertNotNull(SdkPreferencesUtils.getValueWithKey("loginToken", app));
        click(again, R.id.logout_button);
        assertEquals(List.of(true), logouts);
        assertNull(SdkPreferencesUtils.getValueWithKey("loginToken", app));
        assertTrue(again.isFinishing());
    }

    @Test
    public void profileShowsCopiesUpdatesAndDeletesTheAccount() throws Exception {
        SdkCenterActivity centre = centre();
        click(centre, R.id.profile_button);
        SdkProfileActivity profile = open(centre, SdkProfileActivity.class);
        // Guest 1001 shows its id, display name and username, with no email yet.
        assertEquals("1001", text(profile, R.id.profile_input_account));
        assertEquals("Guest1001", text(profile, R.id.profile_input_name));
        assertEquals("guest_1001", text(profile, R.id.profile_input_username));
        assertEquals("", text(profile, R.id.profile_input_email));
        // Account id and username are read-only, while the name can be edited.
        assertFalse(profile.findViewById(R.id.profile_input_account).isFocusable());
        assertFalse(profile.findViewById(R.id.profile_input_username).isFocusable());
        assertTrue(profile.findViewById(R.id.profile_input_name).isFocusable());

        click(profile, R.id.profile_copy_image);
        toast(R.string.copy_successful);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Another account now owns this email, so the update must fail and the stored login result
        // keeps no email.
        register("taken@x.com", "taken123");
        type(profile, R.id.profile_input_email, "taken@x.com");
        click(profile, R.id.profile_update_button);
        awaitToast("Email already registered");
        assertNull(login().getEmail());
        type(profile, R.id.profile_input_name, "Nova");
        type(profile, R.id.profile_input_email, "nova@x.com");
        click(profile, R.id.profile_update_button);
        awaitToast("Profile updated");
        // login() reads FIMPPlatformService.loginResult, so these checks show that a successful
        // update is written back into the SDK's own login data.
        assertEquals("Nova", login().getName());
        assertEquals("nova@x.com", login().getEmail());

        click(profile, R.id.profile_changepwd_button);
        awaitStarted(app, SdkChangePwdActivity.class);

        click(profile, R.id.delete_image);
        // Confirming in the delete dialog logs out, closes both screens and invalidates the token.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteaccount_confirm).performClick();
        toast(R.string.delete_successful);
        waitFor("profile and centre closed", () -> profile.isFinishing() && centre.isFinishing());
        assertEquals(List.of(true), logouts);
        // users/me is sent with the deleted account's token, which the server now rejects.
        assertTrue(me().contains("Invalid or expired access token"));
    }

    @Test
    public void changePasswordChecksEachFieldThenLogsOutAndTheNewPasswordLogsIn() throws Exception {
        SdkCenterActivity centre = centre();
        click(centre, R.id.profile_button);
        SdkProfileActivity profile = open(centre, SdkProfileActivity.class);
        click(profile, R.id.profile_changepwd_button);
        SdkChangePwdActivity change = open(app, SdkChangePwdActivity.class);
        // Each submit with one more field filled shows the toast for the next missing field, in
        // the order current password, new password, repeat; then fresh124 against fresh123 gives
        // the mismatch toast.
        click(change, R.id.change_submit_button);
        toast(R.string.currentPassword);
        type(change, R.id.change_input_password, "wrong");
        click(change, R.id.change_submit_button);
        toast(R.string.newPassword);
        type(change, R.id.change_input_password1, "fresh123");
        click(change, R.id.change_submit_button);
        toast(R.string.newPassword2);
        type(change, R.id.change_input_password2, "fresh124");
        click(change, R.id.change_submit_button);
        toast(R.string.register_passwordVerify);
        type(change, R.id.change_input_password2, "fresh123");
        click(change, R.id.change_submit_button);
        // All fields are filled but "wrong" is not the current password, so the server refuses and
        // the screen stays open.
        awaitToast("Current password is incorrect");
        assertFalse(change.isFinishing());

        // "12345678" is accepted as the guest's current password, here and in the other password
        // tests.
        type(change, R.id.change_input_password, "12345678");
        click(change, R.id.change_submit_button);
        awaitToast("Password changed, please log in again");
        // A successful change finishes the change screen, the profile and the centre, and calls
        // the logout callback once.
        assertTrue(change.isFinishing() && profile.isFinishing() && centre.isFinishing());
        assertEquals(List.of(true), logouts);

        // The login screen is built directly, not through the game's login call.
        SdkAccountLoginActivity login = Robolectric.buildActivity(SdkAccountLoginActivity.class).setup().get();
        type(login, R.id.input_username, "guest_1001");
        type(login, R.id.input_password, "fresh123");
        click(login, R.id.login_button);
        // Two doSomething(60001 messages are expected: one from the guest() sign-in and one from
        // this login with the new password.
        waitFor("second login", () -> TestSupport.game().stream().filter(m -> m.contains("doSomething(60001")).count() == 2);
    }

    @Test
    public void passwordChangeClosesTheOpenCentreWhenASecondCentreWasClosedBefore() throws Exception {
        SdkCenterActivity centre = centre();
        FIMPPlatformService.fimpfunPersonalCenterLogoutCallBack(app, logouts::add); // the game opens the centre again
        // awaitStarted returns the Intent that the second callback call started; the second centre
        // is built from it, then closed and destroyed.
        ActivityController<SdkCenterActivity> second = Robolectric.buildActivity(SdkCenterActivity.class, awaitStarted(app, SdkCenterActivity.class)).setup();
        click(second.get(), R.id.close_image);
        second.pause().stop().destroy();
        click(centre, R.id.profile_button);
        SdkProfileActivity profile = open(centre, SdkProfileActivity.class);
        click(profile, R.id.profile_changepwd_button);
        SdkChangePwdActivity change = open(app, SdkChangePwdActivity.class);
        type(change, R.id.change_input_password, "12345678");
        type(change, R.id.change_input_password1, "fresh123");
        type(change, R.id.change_input_password2, "fresh123");
        click(change, R.id.change_submit_button);
        awaitToast("Password changed, please log in again");
        // The first centre still finishes after the password change, even though a later centre
        // was closed and destroyed before it.
        assertTrue(profile.isFinishing() && centre.isFinishing());
    }

    @Test
    public void bindLinksFacebookAndGoogleThenShowsThemBound() throws Exception {
        SdkCenterActivity centre = centre();
        call(cb -> FIMPRequest.login3rdWithURL("auth/social-login", "google", "gid", "g42", cb)); // another user holds g42
        click(centre, R.id.change_bind_button);
        Intent intent = awaitStarted(centre, SdkBindAccActivity.class);
        SdkBindAccActivity bind = Robolectric.buildActivity(SdkBindAccActivity.class, intent).setup().get();
        // The is_hide_close extra from the centre's intent hides the bind screen's close button.
        assertEquals(View.GONE, bind.findViewById(R.id.close_image).getVisibility());
        click(bind, R.id.bind_google_btn);
        // g42 is already held by the other user, so linking fails with a toast and the screen
        // stays open; the second try with g43 succeeds and closes it.
        answer(bind, 9001, new Intent().putExtra("account_id", "g42"));
        awaitToast("This google account is already linked to another user");
        assertFalse(bind.isFinishing());
        click(bind, R.id.bind_google_btn);
        answer(bind, 9001, new Intent().putExtra("account_id", "g43"));
        waitFor("google linked", bind::isFinishing);

        // A fresh screen is built from the same intent because the previous one finished after
        // linking.
        SdkBindAccActivity second = Robolectric.buildActivity(SdkBindAccActivity.class, intent).setup().get();
        click(second, R.id.bind_facebook_btn);
        answer(second, 64206, new Intent().putExtra("user_id", "fb7"));
        waitFor("facebook linked", second::isFinishing);

        SdkBindAccActivity third = Robolectric.buildActivity(SdkBindAccActivity.class, intent).setup().get();
        String bound = app.getString(R.string.already_bind);
        // With both providers linked, the third screen shows the already_bind text for each
        // provider and disables both buttons.
        waitFor("both bound", () -> bound.equals(text(third, R.id.bind_google_tip)) && bound.equals(text(third, R.id.bind_facebook_tip)));
        assertFalse(third.findViewById(R.id.bind_google_btn).isEnabled());
        assertFalse(third.findViewById(R.id.bind_facebook_btn).isEnabled());
        // The official button opens the guest upgrade screen.
        click(third, R.id.bind_official_btn);
        awaitStarted(third, SdkGuestAccountUpgradeActivity.class);
    }

    @Test
    public void withoutProvidersTheCentreUpgradesTheGuestWhoThenPays() throws Exception {
        // An empty provider list and an empty event URL (the JSON string "") change what the
        // centre's buttons do.
        platform.setting("oauth_providers", "[]");
        platform.setting("game_event_url", "\"\"");
        SdkCenterActivity centre = centre();
        click(centre, R.id.activity_button);
        // With no event URL, the activity button starts nothing.
        assertNull(shadowOf(centre).getNextStartedActivity());
        click(centre, R.id.change_bind_button);
        // With no providers, the bind button opens the guest upgrade screen instead of
        // SdkBindAccActivity.
        SdkGuestAccountUpgradeActivity upgrade = open(centre, SdkGuestAccountUpgradeActivity.class);
        click(upgrade, R.id.termsAndEULA);
        assertEquals(platform.url("/eula"), awaitStarted(upgrade, SdkWebviewActivity.class).getStringExtra("url"));

        // Submitting checks, in order, the email, the password, the repeat, whether the two match,
        // and the EULA box, showing one toast per missing item as each field is filled.
        click(upgrade, R.id.tv_upgrade);
        toast(R.string.input_email_or_name_tip);
        type(upgrade, R.id.register_input_email, "taken@x.com");
        click(upgrade, R.id.tv_upgrade);
        toast(R.string.input_password_tip);
        type(upgrade, R.id.register_input_password, "hero1234");
        click(upgrade, R.id.tv_upgrade);
        toast(R.string.input_password2_tip);
        type(upgrade, R.id.register_input_password2, "hero9999");
        click(upgrade, R.id.tv_upgrade);
        toast(R.string.register_passwordVerify);
        type(upgrade, R.id.register_input_password2, "hero1234");
        click(upgrade, R.id.tv_upgrade);
        toast(R.string.register_readEULATip);
        ((CheckBox) upgrade.findViewById(R.id.agree_checkbox)).setChecked(true);
        // Registers another account with this email so that the first upgrade attempt is refused.
        register("taken@x.com", "taken123");
        click(upgrade, R.id.tv_upgrade);
        awaitToast("Email already registered");
        type(upgrade, R.id.register_input_email, "hero@x.com");
        click(upgrade, R.id.tv_upgrade);
        awaitToast("Account upgraded");
        waitFor("upgrade closed", upgrade::isFinishing);

        // A payment made after the upgrade must reach the server as order ord5.
        GameSdkManager.getInstance().pay(new JSONObject().put("zoneId", "s1").put("roleId", "r1").put("roleName", "Hero")
                .put("developerOrder", "ord5").put("developerPayload", "p").put("payId", "gem_pack_small").put("productId", "gems"));
        waitFor("order on the server", () -> platform.server.order("ord5") != null);
    }

    @Test
    public void bindOfficialFillsFromRegisterAndBindsTheGuest() throws Exception {
        guest();
        SdkCenter list = list();
        // The list centre's linkOfficial row opens the official-account bind screen.
        row(list, "linkOfficial");
        SdkBindOfficialActivity bind = open(app, SdkBindOfficialActivity.class);
        // A guest has no saved official credentials, so the email field starts empty.
        assertEquals("", text(bind, R.id.link_input_email));
        // link_button without an email shows the email tip; link_login_bind with an email but no
        // password shows the password tip.
        click(bind, R.id.link_button);
        toast(R.string.input_email_or_name_tip);
        type(bind, R.id.link_input_email, "ace@x.com");
        click(bind, R.id.link_login_bind);
        toast(R.string.input_password_tip);

        // Register is started for a result; that result, handed back to the bind screen, fills in
        // the registered email and password.
        click(bind, R.id.link_register);
        ShadowActivity.IntentForResult started = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(SdkRegisterActivity.class.getName(), started.intent.getComponent().getClassName());
        SdkRegisterActivity register = Robolectric.buildActivity(SdkRegisterActivity.class, started.intent).setup().get();
        type(register, R.id.register_input_email, "ace@x.com");
        type(register, R.id.register_input_password, "ace12345");
        type(register, R.id.register_input_password2, "ace12345");
        ((CheckBox) register.findViewById(R.id.agree_checkbox)).setChecked(true);
        click(register, R.id.register_button);
        waitFor("register closed", register::isFinishing);
        shadowOf(bind).receiveResult(started.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals("ace@x.com", text(bind, R.id.link_input_email));
        assertEquals("ace12345", text(bind, R.id.link_input_password));

        // The wrong password keeps the screen open; the right one binds the guest, after which
        // users/me shows the email as the username.
        type(bind, R.id.link_input_password, "wrong");
        click(bind, R.id.link_button);
        awaitToast("Incorrect account or password");
        assertFalse(bind.isFinishing());
        type(bind, R.id.link_input_password, "ace12345");
        click(bind, R.id.link_button);
        awaitToast("Official account bound");
        waitFor("bind closed", bind::isFinishing);
        assertTrue(me().contains("\"username\":\"ace@x.com\""));

        // Opening the bind screen again shows the credentials from the earlier registration.
        row(list, "linkOfficial");
        SdkBindOfficialActivity next = open(app, SdkBindOfficialActivity.class);
        assertEquals("ace@x.com", text(next, R.id.link_input_email));
        assertEquals("ace12345", text(next, R.id.link_input_password));
    }

    @Test
    public void listCentreRowsOpenProfilePagesAndLinksAndLogOut() throws Exception {
        guest();
        // The list centre's logout is checked through FunImpactManager's logout callback, not the
        // one set by fimpfunPersonalCenterLogoutCallBack.
        FunImpactManager.getInstance().setLogoutCallBack(logouts::add);
        SdkCenter list = list();
        row(list, "isAccountInfo");
        SdkProfile profile = open(app, SdkProfile.class);
        assertEquals("1001", text(profile, R.id.profile_input_account));
        click(profile, R.id.profile_copy_image);
        toast(R.string.copy_successful);
        assertEquals("1001", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        type(profile, R.id.profile_input_name, "Lin");
        click(profile, R.id.profile_update_button);
        // A successful update closes this profile page and writes the new name into the stored
        // login result.
        waitFor("profile updated", profile::isFinishing);
        assertEquals("Lin", login().getName());

        row(list, "changePassword");
        awaitStarted(app, SdkChangePwdActivity.class);
        // The activity and customerService rows both open the web view, at /activity and /support,
        // whereas the button centre's service button opens SdkChatActivity.
        row(list, "activity");
        assertEquals(platform.url("/activity"), awaitStarted(app, SdkWebviewActivity.class).getStringExtra("url"));
        row(list, "customerService");
        assertEquals(platform.url("/support"), awaitStarted(app, SdkWebviewActivity.class).getStringExtra("url"));
        row(list, "linkOfficial");
        awaitStarted(app, SdkBindOfficialActivity.class);
        // The sign-in result is answered on the list centre, which finishes once Facebook is
        // linked, so a new list centre is built for Google.
        row(list, "linkFacebook");
        answer(list, 64206, new Intent().putExtra("user_id", "fb9"));
        waitFor("facebook linked", list::isFinishing);
        SdkCenter second = list();
        row(second, "linkGoogle");
        answer(second, 9001, new Intent().putExtra("account_id", "g9"));
        waitFor("google linked", second::isFinishing);
        String me = me();
        // users/me lists an open_id for each linked provider.
        assertTrue(me, me.contains("\"open_id\":\"fb9\"") && me.contains("\"open_id\":\"g9\""));

        SdkCenter third = list();
        // The logout row calls the callback once and closes the list centre.
        row(third, "logout");
        assertEquals(List.of(true), logouts);
        assertTrue(third.isFinishing());
    }

    @Test
    public void listCentrePasswordChangeEndsWithoutProfileOrButtonCentre() throws Exception {
        // Only the list centre is open besides the change screen, and a successful change still
        // finishes the change screen with the same toast.
        guest();
        row(list(), "changePassword");
        SdkChangePwdActivity change = open(app, SdkChangePwdActivity.class);
        type(change, R.id.change_input_password, "12345678");
        type(change, R.id.change_input_password1, "fresh123");
        type(change, R.id.change_input_password2, "fresh123");
        click(change, R.id.change_submit_button);
        awaitToast("Password changed, please log in again");
        assertTrue(change.isFinishing());
    }

    @Test
    public void listCentreDeletesTheAccountOnlyOnConfirm() throws Exception {
        guest();
        FunImpactManager.getInstance().setLogoutCallBack(logouts::add);
        SdkCenter list = list();
        row(list, "deleteAccount");
        // Cancel leaves the account active, as status 1 in users/me shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteaccount_cancel).performClick();
        TestSupport.settle();
        assertTrue(me().contains("\"status\":1"));
        row(list, "deleteAccount");
        // Confirm deletes the account: the logout callback runs once, the centre closes and the
        // old token is rejected.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteaccount_confirm).performClick();
        toast(R.string.delete_successful);
        waitFor("centre closed", list::isFinishing);
        assertEquals(List.of(true), logouts);
        assertTrue(me().contains("Invalid or expired access token"));
    }

    @Test
    public void supportChatNeedsAnAddressAndALoginThenLoadsThePageWithTheToken() throws Exception {
        // With this setting at "0", login leaves SdkLoginActivity open instead of signing in.
        platform.setting("default_login_playnow", "0");
        app = TestSupport.launchApp();
        GameSdkManager.getInstance().login(new JSONObject());
        SdkLoginActivity screen = open(app, SdkLoginActivity.class);
        String address = SdkConstants.CUSTOMER_SUPPORT_URL;
        SdkConstants.CUSTOMER_SUPPORT_URL = ""; // as if the app had passed no support address to init
        // There is no login yet, but the empty address still gives the address toast, so the
        // address is checked before the login.
        GameSdkManager.getInstance().openService();
        toast(R.string.configure_customer_service_address);
        SdkConstants.CUSTOMER_SUPPORT_URL = address;
        // With the address restored, the missing login gives the please_login toast.
        GameSdkManager.getInstance().openService();
        toast(R.string.please_login);

        click(screen, R.id.guest_login);
        TestSupport.awaitGame("JniApi.doSomething(60001");
        GameSdkManager.getInstance().openService();
        SdkChatActivity chat = open(app, SdkChatActivity.class);
        String loaded = shadowOf((WebView) chat.findViewById(R.id.url_webview)).getLastLoadedUrl();
        // Once signed in, the chat screen loads the /support page with the current access token as
        // a query parameter.
        assertEquals(platform.url("/support") + "?access_token=" + login().getAccess_token(), loaded);
        // Fetches that URL over HTTP to check that the server answers it with the support page.
        HttpURLConnection page = (HttpURLConnection) new URL(loaded).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>support</h1>"));
    }

    @Test
    public void roleUploadsReachTheServerUnderTheirOwnKeys() throws Exception {
        guest();
        // The created role has no role id, so it is stored under the key ""; the role from the
        // server selection is stored under r9.
        FIMPPlatformService.fimpfunUploadCreateRole("s1", "North", "Hero", "5", "2");
        FIMPPlatformService.fimpfunUploadSelectServer("r9", "s2", "South", "Hero", "6", "3");
        waitFor("roles saved", () -> platform.server.role("") != null && platform.server.role("r9") != null);
        // Both records carry the device id from the init result and user id 1001.
        String device = FIMPPlatformService.initResult.getData().getDevice_id();
        assertEquals(Map.of("device_id", device, "user_id", "1001", "role_id", "", "role_name", "Hero",
                "server_id", "s1", "server_name", "North", "level", "5"), platform.server.role(""));
        // Only the server-selection upload adds additional_parameter, here "3".
        assertEquals(Map.of("device_id", device, "user_id", "1001", "role_id", "r9", "role_name", "Hero",
                "server_id", "s2", "server_name", "South", "level", "6", "additional_parameter", "3"), platform.server.role("r9"));
    }

    // ---------------------------------------------------------------- helpers

    private void guest() throws Exception {
        // Starts login with an empty JSON object and waits for the game's doSomething(60001
        // message, which these tests take as a finished sign-in.
        app = TestSupport.launchApp();
        GameSdkManager.getInstance().login(new JSONObject());
        TestSupport.awaitGame("JniApi.doSomething(60001");
    }

    private SdkCenterActivity centre() throws Exception {
        if (app == null) {
            guest();
        }
        // Registers the logout callback on every call; that call also starts a centre, which open
        // then returns.
        FIMPPlatformService.fimpfunPersonalCenterLogoutCallBack(app, logouts::add);
        return open(app, SdkCenterActivity.class);
    }

    /** The list centre, which the integrating app opens itself. */
    private static SdkCenter list() {
        return Robolectric.buildActivity(SdkCenter.class).setup().get();
    }

    /** Clicks the list centre's row for this event name. */
    private static void row(SdkCenter centre, String event) {
        // Scans the rows for the first item with this event name and clicks it using a view from
        // the adapter; if no row matches, the test fails.
        ListView list = centre.findViewById(R.id.social_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((SdkCenterItem) list.getItemAtPosition(i)).getEventName().equals(event)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + event);
    }

    /** Answers the activity's latest start-for-result (a sign-in stand-in) with RESULT_OK and data. */
    private static void answer(Activity activity, int requestCode, Intent data) {
        // Fails when the latest request code differs, so a row or button that started the wrong
        // sign-in is caught.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private void toast(int message) {
        // Reads the expected text from the app's resources, so the check uses the same locale as
        // the screens.
        awaitToast(app.getString(message));
    }

    /**
     * The data of the SDK's current login result, read fresh on each call.
     */
    private static SdkLoginResult.DataBean login() {
        return FIMPPlatformService.loginResult.getData();
    }

    /** The server's users/me answer for the current login token. */
    private static String me() {
        return call(cb -> FIMPRequest.getUserProfileWithURL("users/me", cb));
    }

}
