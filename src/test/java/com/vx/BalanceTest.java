/*
 * Exercises the balance screens (transfer, voucher recharge and rate lookup) under Robolectric
 * against the HTTPS billing server that server() starts, and checks the dialogs they show and the
 * balance they store. Most tests sign in through TestSupport.signIn and then open a screen from
 * Home's list or build it directly. The private helpers fill the fields, press the screen's button
 * and poll with TestSupport.await until the expected dialog appears. BillingServer.start only
 * starts the server once, so its accounts and vouchers carry over between tests and test classes
 * in one run. For that reason, each test that changes a balance uses its own seeded account.
 */
package com.vx;

import static com.vx.TestSupport.await;
import static com.vx.TestSupport.openFromHome;
import static com.vx.TestSupport.prefs;
import static com.vx.TestSupport.signIn;
import static com.vx.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.africallconnect.R;
import com.vx.ui.Home;
import com.vx.ui.fragments.BalanceFragment;
import com.vx.ui.more.BalanceTransfer;
import com.vx.ui.more.RatesActivity;
import com.vx.ui.more.VoucherRecharge;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    @BeforeClass
    public static void server() throws Exception {
        // BillingServer.start returns at once when a server is already running, so every test
        // class in the run shares one server and its in-memory accounts.
        TestSupport.startServer();
    }

    @Test
    public void transferMovesTheAmountAndRefreshesHomesBalance() {
        Home home = signIn("gary@example.com", "gary123");
        // The balance is loaded in the background, so the test waits for the seeded 30.00 before
        // it acts. Without this wait, the later check for 25.00 could race with the first load.
        await(() -> "$30.00".equals(BalanceFragment.balanceTextView.getText().toString()));
        // openFromHome clicks Home's rows until one starts this class, then builds that screen
        // with the started intent.
        BalanceTransfer transfer = openFromHome(home, BalanceTransfer.class);
        type(transfer, R.id.et_transfer_mobile_number, "771000008");
        type(transfer, R.id.et_transfer_balance, "5");
        transfer.findViewById(R.id.bt_transfer_send_button).performClick();

        // Traced through the server's PIN2PIN branch: the local number 771000008 matches an
        // account's phone field, and 5 is positive and not above 30.00. The sender is left with
        // 30.00 - 5 = 25.00, and the message reads "$" + money(5) = "$5.00" followed by the full
        // username 263771000008.
        confirmAndAwaitBalance("$5.00 transferred to +263771000008", "25.00");
        // Confirming the transfer is expected to close the screen.
        assertTrue(transfer.isFinishing());
    }

    @Test
    public void transferChecksItsFieldsAndShowsTheServersRefusal() {
        // An empty Registration value marks the dialer as unregistered, which is what the third
        // send expects.
        prefs().putString("Registration", "");
        BalanceTransfer transfer = Robolectric.buildActivity(BalanceTransfer.class).setup().get();
        send(transfer, "", "5", "Please enter the required details to transfer");
        // A number containing a space is rejected by the screen with a different message from an
        // empty one.
        send(transfer, "771 000008", "5", "Please enter the valid details to transfer");
        send(transfer, "771000008", "5", "Please Register the dialer");

        // Signing in stores "Registered" under Registration (SignUpTest checks this), so the sends
        // below reach the server.
        signIn("hope@example.com", "hope123");
        transfer = Robolectric.buildActivity(BalanceTransfer.class).setup().get();
        // The account used here holds 1.00, so the server's check that the amount is not above the
        // balance refuses 500.
        send(transfer, "771000002", "500", "Insufficient balance");
        // The amount 1 is valid and covered by the 1.00 balance, but no account has 779999999 as
        // its username, phone or email. The server checks the destination before the balance, so
        // it gives this message.
        send(transfer, "779999999", "1", "Destination account not found");
    }

    @Test
    public void voucherCreditsTheAccountOnceAndRefreshesHomesBalance() {
        // The account used here starts at 2.00, so the 10.00 voucher should bring it to 12.00.
        VoucherRecharge recharge = openFromHome(signIn("ivy@example.com", "ivy123"), VoucherRecharge.class);
        type(recharge, R.id.et_voucher_code, "VCH1000A");
        recharge.findViewById(R.id.bt_voucher_recharge).performClick();
        confirmAndAwaitBalance("Recharge successful: $10.00 added to your balance", "12.00");

        // A fresh screen is built because the first one was used for the successful recharge.
        recharge = Robolectric.buildActivity(VoucherRecharge.class).setup().get();
        // The server records each redeemed code in usedVouchers and removes it from vouchers, so a
        // second use fails even for the same account.
        recharge(recharge, "VCH1000A", "This voucher has already been used");
        // A code missing from VOUCHERS is neither used nor known, so it falls through to "Invalid
        // voucher".
        recharge(recharge, "NOSUCHCODE", "Invalid voucher");
    }

    @Test
    public void voucherCodeChecks() {
        // No sign-in happens in this test, so a well-formed code still stops at the registration
        // check.
        VoucherRecharge recharge = Robolectric.buildActivity(VoucherRecharge.class).setup().get();
        recharge(recharge, "", "Please enter voucher code");
        // A code with a space and, next, a 19-character code both get the same format message.
        recharge(recharge, "VCH 1000", "Please enter valid voucher code");
        recharge(recharge, "VCH1234567890123456", "Please enter valid voucher code");
        // VCH0500C is a real, unused voucher; the refusal comes from the missing registration, not
        // from the code.
        recharge(recharge, "VCH0500C", "Please Register the dialer");
    }

    @Test
    public void ratesShowTheLongestPrefixRateAndMinutesForTheBalance() {
        RatesActivity rates = openFromHome(signIn("alice@example.com", "alice123"), RatesActivity.class);
        // The digits 263771234567 start with both the "263" and "2637" prefixes, and the longest
        // one wins, giving 0.10 a minute. The seeded balance of 25.00 divided by 0.10 and rounded
        // down gives 250 minutes.
        assertEquals("For +263771234567 rate is 0.10 and call duration is 250 mins", rate(rates, "+263771234567"));
        // An empty number is rejected on the screen with a plain AlertDialog, so it goes through
        // check, not rate.
        check(rates, "", "Please enter the Mobile number");
    }

    @Test
    public void ratesWithNoCreditShowZeroMinutes() {
        RatesActivity rates = openFromHome(signIn("bob@example.com", "bob123"), RatesActivity.class);
        // The account used here has 0.00, so the server answers "Zero mins" before working out any
        // minutes. The number has no "+" because the server keeps only its digits anyway.
        assertEquals("Zero mins", rate(rates, "263771234567"));
    }

    /**
     * Waits for the app's custom confirmation dialog, checks its text and presses OK. It then
     * waits first for the stored BalanceValue (no "$") and then for Home's balance view (with
     * "$").
     */
    private static void confirmAndAwaitBalance(String message, String balance) {
        // The latest dialog may be an unrelated one without tv_alert_message, so both checks are
        // needed before the cast on the next lines.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_message) != null);
        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) confirmation.findViewById(R.id.tv_alert_message)).getText().toString());
        confirmation.findViewById(R.id.btn_alert_ok).performClick();
        await(() -> balance.equals(prefs().getString("BalanceValue")));
        await(() -> ("$" + balance).equals(BalanceFragment.balanceTextView.getText().toString()));
    }

    /**
     * Shared by each transfer case; awaitMessage also dismisses the dialog so the next case waits
     * for a new one.
     */
    private static void send(BalanceTransfer transfer, String number, String amount, String message) {
        type(transfer, R.id.et_transfer_mobile_number, number);
        type(transfer, R.id.et_transfer_balance, amount);
        transfer.findViewById(R.id.bt_transfer_send_button).performClick();
        awaitMessage(message);
    }

    private static void recharge(VoucherRecharge recharge, String code, String message) {
        type(recharge, R.id.et_voucher_code, code);
        recharge.findViewById(R.id.bt_voucher_recharge).performClick();
        awaitMessage(message);
    }

    /**
     * Takes any Activity because it only needs findViewById; it follows the same steps as send and
     * recharge.
     */
    private static void check(Activity rates, String number, String message) {
        type(rates, R.id.et_destination_number, number);
        rates.findViewById(R.id.bt_rates_check).performClick();
        awaitMessage(message);
    }

    private static void awaitMessage(String message) {
        await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A dismissed dialog stays the latest until a new one is shown, so isShowing keeps a
            // previous call's dialog from matching. This matters when two calls in a row expect
            // the same text, as with the two "valid voucher code" checks.
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        // Dismissing here is what lets the next awaitMessage tell its own dialog from this one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /** The rate dialog's text for a destination. */
    private static String rate(RatesActivity rates, String number) {
        // The previous rate dialog is remembered so that a second lookup does not return it again.
        Dialog before = ShadowDialog.getLatestDialog();
        type(rates, R.id.et_destination_number, number);
        rates.findViewById(R.id.bt_rates_check).performClick();
        // Rate answers, including "Zero mins", are shown in an androidx AlertDialog, which
        // ShadowAlertDialog does not track; so the test polls ShadowDialog and checks the type.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The androidx dialog shows its text in the view with the id android.R.id.message.
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return text;
    }
}
