/*
 * Checks the screens that need no billing server: choosing a credit amount and handing it to the
 * payment page, the payment page's checkout load and purchase event, and the support and invite
 * screens. Screens are opened from a Home built without signing in, or are built directly with
 * their intent. Robolectric's WebView fetches nothing, so page loads are checked through the last
 * requested address. Page-finished events are fed to the screen's WebViewClient by hand. The
 * purchase event shows up through AppEventsLogger.logPurchase, which writes "purchase <amount>
 * <currency> ..." to the Android log under the tag AppEventsLogger, where ShadowLog can read it.
 */
package com.vx;

import static com.vx.TestSupport.next;
import static com.vx.TestSupport.openFromHome;
import static com.vx.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.africallconnect.R;
import com.vx.ui.Home;
import com.vx.ui.more.BuyCreditActivity;
import com.vx.ui.more.InviteFriend;
import com.vx.ui.more.PaymentActivity;
import com.vx.ui.more.SupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void buyCreditOpensPaymentWithTheChosenAmount() {
        BuyCreditActivity buy = openFromHome(home(), BuyCreditActivity.class);
        assertEquals("Buy Credit", toolbarTitle(buy));
        // Choosing an amount is expected both to show the submit button and to highlight the
        // chosen button.
        buy.findViewById(R.id.four_btn).performClick();
        assertEquals(View.VISIBLE, buy.findViewById(R.id.submit_payment_btn).getVisibility());
        // The cast assumes the highlighted button's background is a plain color drawable.
        assertEquals(buy.getResources().getColor(R.color.app_yellow),
                ((ColorDrawable) buy.findViewById(R.id.four_btn).getBackground()).getColor());
        buy.findViewById(R.id.submit_payment_btn).performClick();
        // next builds PaymentActivity from the intent the buy screen started, so its extras arrive
        // as Android would pass them.
        PaymentActivity payment = next(buy);
        // The fourth amount button is expected to carry the amount "20".
        assertEquals("20", payment.getIntent().getStringExtra("paymentAmount"));
    }

    @Test
    public void buyCreditAsksForAnAmountAndLinksTheVideo() {
        // Built directly, so no amount has been chosen and submitting only shows a toast.
        BuyCreditActivity buy = Robolectric.buildActivity(BuyCreditActivity.class).setup().get();
        buy.findViewById(R.id.submit_payment_btn).performClick();
        assertEquals("please select amount", ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.video_link_btn).performClick();
        // getNextStartedActivity consumes the intent, so a later call would not see it again.
        Intent video = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://youtu.be/XfhChPBBqrc", video.getDataString());
    }

    @Test
    public void paymentLoadsTheCheckoutAndLogsThePurchaseOnlyOnSuccess() {
        // The payment page reads the SIP name and password from preferences and puts them, with
        // the amount, into the checkout query string checked below.
        prefs().putString("sipusername", "263771000001");
        prefs().putString("sippassword", "alice123");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("paymentAmount", "15")).setup().get();
        WebView webView = payment.findViewById(R.id.webview);
        assertEquals("http://my.voiceline.example/customer/checkout_confirmation_mo.php?pr_login=263771000001"
                + "&pr_password=alice123&payment=paypal&amount=15&mobiledone=submit_log", shadowOf(webView).getLastLoadedUrl());
        // The flag is expected to be set as soon as the checkout loads, before any page finishes.
        assertTrue(prefs().getBoolean("isbalancehit"));

        // The client is taken from the WebView so the test can report finished pages itself.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, "http://my.voiceline.example/customer/cancel_payment.php");
        // A finished cancel page must not log a purchase.
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").isEmpty());
        client.onPageFinished(webView, "http://my.voiceline.example/customer/userinfo_status.php");
        assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").size());
        // logPurchase formats the amount with toPlainString and the currency by its code, so the
        // "15" extra becomes "purchase 15 USD".
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg.startsWith("purchase 15 USD"));
    }

    @Test
    public void supportShowsItsTitleAndPage() {
        SupportActivity support = openFromHome(home(), SupportActivity.class);
        assertEquals("Support", toolbarTitle(support));
        // The support page's address is fixed and loaded when the screen opens.
        assertEquals("http://voiceline.example/support/",
                shadowOf((WebView) support.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void inviteSharesTheInviteTextInTheAssetFont() {
        InviteFriend invite = openFromHome(home(), InviteFriend.class);
        // The label's font is expected to come from the app's assets, so it is neither missing nor
        // the default face.
        Typeface font = ((TextView) invite.findViewById(R.id.reason_lbl)).getTypeface();
        assertNotNull(font);
        assertNotEquals(Typeface.DEFAULT, font);

        invite.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, which holds the plain-text
        // invite message.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the end of the text is checked: the invite address.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://voiceline.example/invite-friends"));
        invite.findViewById(R.id.back_btn).performClick();
        assertTrue(invite.isFinishing());
    }

    /**
     * Built without signing in, since these screens need no session or server.
     */
    private static Home home() {
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    private static String toolbarTitle(AppCompatActivity activity) {
        // The title is a TextView inside the action bar's custom view, not the action bar's own
        // title.
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_title)).getText().toString();
    }
}
