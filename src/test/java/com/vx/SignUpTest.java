/*
 * Covers the way into the app: picking a country, registering a number, signing in and the ways
 * sign-in is refused, signing in from saved credentials, the forgot-password page, and Home's
 * balance and list. Registration and sign-in requests go to the billing server that server()
 * starts once for the run, and the expected values come from its seeded data and constants.
 * LoginActivity.countryCode is a static field that the country picker fills and registration
 * reads. Tests that build LoginActivity directly therefore set it themselves. Accounts registered
 * here stay in the server's memory for the rest of the run.
 */
package com.vx;

import static com.vx.TestSupport.await;
import static com.vx.TestSupport.next;
import static com.vx.TestSupport.prefs;
import static com.vx.TestSupport.signIn;
import static com.vx.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.africallconnect.R;
import com.vx.core.android.db.DatabaseHelper;
import com.vx.ui.ForgotActivity;
import com.vx.ui.Home;
import com.vx.ui.LoginActivity;
import com.vx.ui.RegisterSelectionActivity;
import com.vx.ui.fragments.BalanceFragment;
import com.vx.ui.signup.ZoneSelectActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import billing.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void launcherHandsTheChosenCountryToLogin() {
        RegisterSelectionActivity launcher = Robolectric.buildActivity(RegisterSelectionActivity.class).setup().get();
        launcher.findViewById(R.id.select_country_btn).performClick();
        // The launcher starts the picker for a result, so the same intent is given to
        // ZoneSelectActivity and later to receiveResult to pair them.
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        ZoneSelectActivity zone = Robolectric.buildActivity(ZoneSelectActivity.class, pick).setup().get();
        // "germ" leaves only Germany in the filtered list, so row 0 is Germany.
        type(zone, R.id.search_country, "germ");
        ListView list = zone.findViewById(R.id.listViewZone);
        list.getAdapter().getView(0, null, list).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(zone).getResultCode());
        Intent result = shadowOf(zone).getResultIntent();
        assertEquals("Germany", result.getStringExtra("CountryName"));
        assertEquals(R.drawable.germany, result.getIntExtra("CountryFlag", 0));
        // Hands the picker's result back to the launcher as Android would. The launcher is
        // expected to store the dial code statically and then open the login screen.
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("+49", LoginActivity.countryCode);
        assertTrue(next(launcher) instanceof LoginActivity);
    }

    @Test
    public void countrySearchMatchesNamesOrShowsNoneFound() {
        ZoneSelectActivity zone = Robolectric.buildActivity(ZoneSelectActivity.class).setup().get();
        ListView list = zone.findViewById(R.id.listViewZone);
        // "ger" matches anywhere in a name, not only at its start, which is why Algeria and
        // Nigeria are listed with Germany and Niger.
        type(zone, R.id.search_country, "ger");
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(list.getItemAtPosition(i));
        }
        assertEquals(Arrays.asList("Algeria", "Germany", "Niger", "Nigeria"), names);
        // Row 2 of the filtered list is Niger, whose dial code is +227.
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("+227", shadowOf(zone).getResultIntent().getStringExtra("CountryCode"));

        zone = Robolectric.buildActivity(ZoneSelectActivity.class).setup().get();
        type(zone, R.id.search_country, "xyz");
        // When nothing matches, the list is hidden and the "no country" text is shown instead.
        assertEquals(View.GONE, zone.findViewById(R.id.listViewZone).getVisibility());
        assertEquals(View.VISIBLE, zone.findViewById(R.id.tv_no_country).getVisibility());
        zone.findViewById(R.id.zone_back).performClick();
        assertTrue(zone.isFinishing());
    }

    @Test
    public void registrationCreatesTheAccountAndShowsTheLoginForm() {
        // Set directly because this test does not go through the picker.
        LoginActivity.countryCode = "+263";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The server joins the digits of "+263" and this number into 263771999001. No seeded
        // account has that username, so it creates one with a random eight-character password and
        // answers "Registration successful...".
        type(login, R.id.acc_Mobile, "771999001");
        login.findViewById(R.id.acc_Register).performClick();
        AlertDialog status = awaitAlert();
        assertTrue(shadowOf(status).getMessage().toString().startsWith("Registration successful"));

        // The status dialog's neutral button leads the screen on to its login form.
        status.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the posted UI work so that the visibility changes below have happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, login.findViewById(R.id.REGISTER_BUTTON_LAY).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.acc_Mobile).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.acc_login).getVisibility());
        // The registered number is carried over into the login name field.
        assertEquals("771999001", ((EditText) login.findViewById(R.id.acc_user)).getText().toString());
    }

    @Test
    public void registrationRefusesAnEmptyOrKnownNumber() {
        LoginActivity.countryCode = "+263";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.acc_Register).performClick();
        // An empty number is refused with a toast, with no dialog or request.
        assertEquals("Please enter your number", ShadowToast.getTextOfLatestToast());

        type(login, R.id.acc_Mobile, "771000001");
        login.findViewById(R.id.acc_Register).performClick();
        // The digits of +263 and 771000001 form 263771000001, which is already an account, so the
        // server returns ALREADY_REGISTERED. The app is expected to show that text unchanged.
        assertEquals(BillingServer.ALREADY_REGISTERED, shadowOf(awaitAlert()).getMessage().toString());
    }

    @Test
    public void signInSavesTheSipAccountAndOpensHome() {
        // The server finds accounts by username, local number or email, so the bare local number
        // signs in too.
        Home home = signIn("771000001", "alice123");
        assertEquals("Registered", prefs().getString("Registration"));
        // APIURL comes from the dialer configuration, which gives BillingServer.API_URL for an
        // active account.
        assertEquals(BillingServer.API_URL, prefs().getString("APIURL"));
        // The SIP user name is the full username (country code plus number), not the local number
        // that was typed.
        assertEquals("263771000001", prefs().getString("sipusername"));
        // The app also writes the SIP account into its own database; try-with-resources closes the
        // cursor.
        try (Cursor account = new DatabaseHelper(home).getReadableDatabase()
                .rawQuery("SELECT username, password FROM accounts", null)) {
            assertTrue(account.moveToFirst());
            assertEquals("263771000001", account.getString(0));
            assertEquals("alice123", account.getString(1));
        }
    }

    @Test
    public void signInRefusesAMissingNameAWrongPasswordAndAnInactiveAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.acc_login).performClick();
        // An empty name is flagged on the field itself, and the expected text ends with a space.
        assertEquals("Please enter user name ", ((EditText) login.findViewById(R.id.acc_user)).getError().toString());

        type(login, R.id.acc_user, "alice@example.com");
        type(login, R.id.acc_pass, "wrong");
        login.findViewById(R.id.acc_login).performClick();
        // The server answers "Invalid email or password", but the app is expected to show its own
        // "Invalid Credentials" toast.
        await(() -> "Invalid Credentials".equals(ShadowToast.getTextOfLatestToast()));

        // This seeded account has the right password but is inactive, so sign-in succeeds and then
        // the dialer configuration returns the status "inactive".
        type(login, R.id.acc_user, "carol@example.com");
        type(login, R.id.acc_pass, "carol123");
        login.findViewById(R.id.acc_login).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title) != null);
        Dialog status = ShadowDialog.getLatestDialog();
        assertEquals("Inactive Dialer", ((TextView) status.findViewById(R.id.tv_alert_title)).getText().toString());
        assertEquals("Inactive Dialer", prefs().getString("Registration"));
        // nextIntent skips intents with no component, such as a permission request, so null means
        // no screen was opened.
        assertEquals(null, TestSupport.nextIntent(login));
    }

    @Test
    public void savedCredentialsSignInWhenLoginOpens() {
        // With a stored name and SIP password, opening the login screen is expected to sign in on
        // its own.
        prefs().putString("login_username", "bob@example.com");
        prefs().putString("sippassword", "bob123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The sign-in runs in the background, so the test waits for a screen to be started.
        await(() -> TestSupport.nextIntent(login) != null);
        assertEquals(Home.class.getName(), TestSupport.nextIntent(login).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordShowsThePortalPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_button).performClick();
        // next builds ForgotActivity so its WebView's first load can be read.
        ForgotActivity forgot = next(login);
        assertEquals("http://my.voiceline.example/customer/forgot_password.php",
                shadowOf((android.webkit.WebView) forgot.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void homeShowsBalanceAndStatusAndOpensEachScreen() {
        Home home = signIn("alice@example.com", "alice123");
        // The account used here is seeded with 25.00, which Home is expected to show as "$25.00".
        await(() -> "$25.00".equals(BalanceFragment.balanceTextView.getText().toString()));
        assertEquals("Registered", BalanceFragment.registrationStatusView.getText().toString());

        ListView list = home.findViewById(R.id.home_list);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each click starts one screen, and getNextStartedActivity consumes it so that the
            // next row's intent is the one read.
            list.performItemClick(null, i, i);
            opened.add(shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
        }
        // The expected order of Home's eight rows; openFromHome in TestSupport relies on every row
        // starting a screen.
        assertEquals(Arrays.asList("com.vx.ui.more.AccountUpdate", "com.vx.ui.more.ChangePass",
                "com.vx.ui.more.BalanceTransfer", "com.vx.ui.more.VoucherRecharge", "com.vx.ui.more.RatesActivity",
                "com.vx.ui.more.BuyCreditActivity", "com.vx.ui.more.SupportActivity", "com.vx.ui.more.InviteFriend"), opened);
    }

    /**
     * Waits for any AlertDialog, not a new or showing one, so it is only valid when the action
     * being checked raises the first AlertDialog of the test.
     */
    private static AlertDialog awaitAlert() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
