/*
 * Runs an in-app checkout for a given amount inside a WebView and records a purchase event when
 * the account status page finishes loading. onCreate takes the amount from the launching intent
 * and the SIP login from preferences, builds the checkout URL from them, loads it, and sets a flag
 * in preferences. PaymentWebViewClient keeps every redirect inside the WebView, and on reaching
 * the status page it calls logPurchase with that amount. logPurchase uses eventLogger, which
 * onCreate assigns before returning; page callbacks run on the main thread only after that.
 */
package com.vx.ui.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.africallconnect.R;
import com.facebook.appevents.AppEventsLogger;
import com.vx.ui.UiHelper;
import com.vx.utils.PrefsManager;

import java.math.BigDecimal;
import java.util.Currency;

public class PaymentActivity extends AppCompatActivity {

    WebView webView;
    PrefsManager prefs;
    UiHelper uiHelper;
    String paymentAmount="";

    private AppEventsLogger eventLogger;
    /**
     * Sends a purchase event through the Facebook app-events logger, with the amount as a
     * BigDecimal in US dollars and the SIP username as the user parameter.
     */
    public void logPurchase(int amount, String amountcur){
        Bundle params = new Bundle();
        params.putString("user", sipUsername);
        eventLogger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance("USD"), params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);


        webView = findViewById(R.id.webview);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PaymentWebViewClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically( true );
        webView.getSettings().setAllowFileAccess( true );
        prefs = PrefsManager.getInstance(this);

        // Must be a whole-number string, because onPageFinished passes it to Integer.valueOf. A
        // value such as "10.50", or a missing extra (null), makes that call throw
        // NumberFormatException.
        paymentAmount = getIntent().getStringExtra("paymentAmount");
        // Stored as true as soon as the screen opens, whatever the payment outcome.
        prefs.putBoolean("isbalancehit", true);
        sipUsername = prefs.getString("sipusername");
        sipPassword = prefs.getString("sippassword");
        String url = "http://my.voiceline.example/customer/checkout_confirmation_mo.php?pr_login="+sipUsername+"&pr_password="+sipPassword+"&payment=paypal&amount="+paymentAmount+"&mobiledone=submit_log";
        webView.loadUrl(url);
        eventLogger = AppEventsLogger.newLogger(this);

    }

    /**
     * Filled from preferences in onCreate, then used in the checkout URL and as the user parameter
     * of the purchase event.
     */
    String sipUsername="";
    String sipPassword="";
    private class PaymentWebViewClient extends WebViewClient {
        //WebViewClient is a default client class that Webview uses to interact with progression and loading of the webpages.


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // the query may carry the account credentials, so only the part before it is logged
            Log.e("every frame url",url.split("\\?")[0]);
            if(url.contains("http://my.voiceline.example/customer/userinfo_status.php")){
                try {
                    webView.loadUrl("http://my.voiceline.example/customer/userinfo_status.php");
                }catch (Exception e){
                    Log.e("frame","frame Exception");
                }
            }


            // Returning super's result lets the WebView fetch every request normally.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.contains("http://my.voiceline.example/customer/userinfo_status.php")) {
                Log.e("success url", url);
            }
            if(url.contains("http://my.voiceline.example/customer/cancel_payment.php")){
                Log.e("cancel url", url);
            }

            Log.e("redirect url", url);

            // Loading the URL in this same view and returning true keeps every redirect, including
            // the success and cancel pages, inside the WebView rather than an external browser.
            // The two checks above only log.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A purchase is logged each time the status page finishes loading, so a reload of that
            // page logs it again.
            if (url.contains("http://my.voiceline.example/customer/userinfo_status.php")) {
                Log.e("success url","facebook event");
                logPurchase(Integer.valueOf(paymentAmount), "USD");

            }

        }
    }

}
