/*
 * Robolectric tests that drive the account screens (details, delete, change password) against the
 * billing test server, which starts once for the class. Most tests sign in through TestSupport,
 * open a screen from Home, then use await for the asynchronous server round trip. They assert on
 * dialogs, toasts, preferences and the accounts table, so they cover what the user sees and what
 * is stored afterwards. The first test also checks that no credential reaches the log.
 */
package com.vx;

import static com.vx.TestSupport.await;
import static com.vx.TestSupport.logOf;
import static com.vx.TestSupport.next;
import static com.vx.TestSupport.nextIntent;
import static com.vx.TestSupport.openFromHome;
import static com.vx.TestSupport.prefs;
import static com.vx.TestSupport.sent;
import static com.vx.TestSupport.signIn;
import static com.vx.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.EditText;

import com.africallconnect.R;
import com.vx.core.android.db.DatabaseHelper;
import com.vx.ui.Home;
import com.vx.ui.LoginActivity;
import com.vx.ui.RegisterSelectionActivity;
import com.vx.ui.more.AccountUpdate;
import com.vx.ui.more.BuyCreditActivity;
import com.vx.ui.more.ChangePass;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once before all tests, so every test shares the same server and its state.
        TestSupport.startServer();
    }

    @Test
    public void accountDetailsShowTheServersDataAndUpdateIt() {
        // Everything inside the block runs while the log is captured, and the captured text is
        // searched afterwards.
        String log = logOf(() -> {
            AccountUpdate details = openFromHome(signIn("dan@example.com", "dan123"), AccountUpdate.class);
            // Profile data arrive asynchronously, so the test waits for the first name before
            // reading the other fields.
            await(() -> "Dan".equals(text(details, R.id.first_name_et)));
            assertEquals("263771000004", text(details, R.id.phone_et));
            assertEquals("dan@example.com", text(details, R.id.email_et));

            type(details, R.id.first_name_et, "Daniel");
            type(details, R.id.email_et, "daniel@example.com");
            details.findViewById(R.id.update_btn).performClick();
            awaitAlert("Profile updated successfully");
        });
        // Neither the raw password nor any value that sent() derives from the credentials with the
        // server's two keys may appear in the log.
        for (String credential : new String[]{"dan123", sent("dan123", BillingServer.LOGIN_KEY),
                sent("dan@example.com", BillingServer.LOGIN_KEY), sent("dan123", BillingServer.ACCOUNT_KEY),
                sent("263771000004", BillingServer.ACCOUNT_KEY)}) {
            assertFalse(credential, log.contains(credential));
        }

        // A fresh screen loads the changed name and email, so the update persisted where the
        // screen reads it, not only in the old views.
        AccountUpdate again = Robolectric.buildActivity(AccountUpdate.class).setup().get();
        await(() -> "Daniel".equals(text(again, R.id.first_name_et)));
        assertEquals("daniel@example.com", text(again, R.id.email_et));
    }

    @Test
    public void deleteRemovesTheAccountAndSignsOut() {
        AccountUpdate details = openFromHome(signIn("erin@example.com", "erin+123"), AccountUpdate.class);
        await(() -> "263771000005".equals(text(details, R.id.phone_et)));
        details.findViewById(R.id.delete_btn).performClick();
        // Confirms the delete with the custom dialog's OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        await(() -> nextIntent(details) != null);

        // After deletion the app returns to the launcher marked as a sign-out, with the SIP
        // username cleared and no account row left.
        assertEquals(RegisterSelectionActivity.class.getName(), nextIntent(details).getComponent().getClassName());
        assertTrue(nextIntent(details).getBooleanExtra("isSignOut", false));
        assertEquals("", prefs().getString("sipusername"));
        assertEquals(0, DatabaseUtils.queryNumEntries(new DatabaseHelper(details).getReadableDatabase(), "accounts"));

        // Signing in again with the same credentials must fail, which shows the server no longer
        // accepts the account.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.acc_user, "erin@example.com");
        type(login, R.id.acc_pass, "erin+123");
        login.findViewById(R.id.acc_login).performClick();
        await(() -> "Invalid Credentials".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deleteKeepsTheAccountOnNoOrWhenTheServerRefuses() {
        AccountUpdate details = openFromHome(signIn("771000007", "gary123"), AccountUpdate.class);
        await(() -> "263771000007".equals(text(details, R.id.phone_et)));
        details.findViewById(R.id.delete_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel closes the confirmation dialog.
        confirm.findViewById(R.id.btn_alert_cancel).performClick();
        assertFalse(confirm.isShowing());

        // With the phone field changed, the server refuses the delete: an error toast appears, no
        // screen is started, and both the SIP username and the single account row stay.
        type(details, R.id.phone_et, "263771999999");
        details.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        await(() -> "Something went wrong Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextIntent(details));
        assertEquals("263771000007", prefs().getString("sipusername"));
        assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelper(details).getReadableDatabase(), "accounts"));
    }

    @Test
    public void changePasswordStoresTheNewPasswordWhichThenSignsIn() {
        ChangePass change = openFromHome(signIn("fay@example.com", "fay123"), ChangePass.class);
        type(change, R.id.old_pass_et, "fay123");
        type(change, R.id.new_pass_et, "fay456");
        change.findViewById(R.id.change_password_btn).performClick();
        AlertDialog status = awaitAlert("Password has been change successfully");
        // The neutral button dismisses the alert; idling the main looper runs the navigation the
        // click triggers.
        status.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both stored copies of the password are replaced, and the new password signs in to Home.
        assertEquals("fay456", prefs().getString("sippassword"));
        assertEquals("fay456", prefs().getString("login_password"));
        assertTrue(next(change) instanceof LoginActivity);
        assertTrue(signIn("fay@example.com", "fay456") instanceof Home);

        ChangePass offline = Robolectric.buildActivity(ChangePass.class).setup().get();
        type(offline, R.id.old_pass_et, "fay456");
        type(offline, R.id.new_pass_et, "fay789");
        // The static offline flag makes the server fail; the finally block resets it, so later
        // tests see the server online even if this wait fails.
        BillingServer.offline = true;
        try {
            offline.findViewById(R.id.change_password_btn).performClick();
            awaitAlert("Something went wrong. Please try again.");
        } finally {
            BillingServer.offline = false;
        }
        assertEquals("fay456", prefs().getString("sippassword"));
    }

    @Test
    public void changePasswordChecksItsFieldsAndShowsTheServersRefusal() {
        prefs().putString("sipusername", "263771000008");
        prefs().putString("sippassword", "hope/old");
        ChangePass change = Robolectric.buildActivity(ChangePass.class).setup().get();
        // Each click shows one complaint on the old field and the next line fixes it: first an
        // empty old password, then one that differs from the stored sippassword, then the
        // unknown-character check.
        change.findViewById(R.id.change_password_btn).performClick();
        assertEquals("Please enter Old Password", error(change, R.id.old_pass_et));
        type(change, R.id.old_pass_et, "wrong");
        change.findViewById(R.id.change_password_btn).performClick();
        assertEquals("Please enter correct password ", error(change, R.id.old_pass_et));
        type(change, R.id.old_pass_et, "hope/old");
        change.findViewById(R.id.change_password_btn).performClick();
        assertEquals("Password should not contain Unknown charecters", error(change, R.id.old_pass_et));
        type(change, R.id.new_pass_et, "new#pass");
        // The new-password field strips disallowed characters as they are typed and explains them
        // in an alert, so "new#pass" keeps only "newpass".
        assertEquals("newpass", text(change, R.id.new_pass_et));
        assertEquals("Following characters are not allowed #$@%&", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        prefs().putString("sippassword", "stale1");
        change = Robolectric.buildActivity(ChangePass.class).setup().get();
        type(change, R.id.old_pass_et, "stale1");
        type(change, R.id.new_pass_et, "stale1");
        change.findViewById(R.id.change_password_btn).performClick();
        // Equal old and new passwords are rejected with a toast at once.
        assertEquals("Old Password and New Password are same", ShadowToast.getTextOfLatestToast());
        type(change, R.id.new_pass_et, "fresh1");
        change.findViewById(R.id.change_password_btn).performClick();
        // The typed "stale1" matches the stored password, so the on-device check passes, but the
        // server refuses it and the stored password stays.
        awaitAlert("Old password is incorrect");
        assertEquals("stale1", prefs().getString("sippassword"));
    }

    @Test
    public void anInvalidUserIsShownTheDialogAndTheScreenCloses() {
        String invalidUser = RuntimeEnvironment.getApplication().getString(R.string.InvalidUser);
        // With the InvalidUser string stored as the registration state, each listed screen opens
        // with that message, and its positive button must finish the screen.
        prefs().putString("Registration", invalidUser);
        for (Class<? extends Activity> screen : new Class[]{AccountUpdate.class, ChangePass.class, BuyCreditActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(invalidUser, shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the click's effects run before isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    /**
     * Waits until the latest alert dialog shows exactly this message; String.valueOf turns a
     * missing message into "null", so the comparison cannot throw.
     */
    private static AlertDialog awaitAlert(String message) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns "null" as text when the field has no error.
     */
    private static String error(Activity activity, int id) {
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }
}
