/*
 * Opens a web page in a WebView that fills the reused support layout; a plain WebViewClient keeps
 * link navigation inside the view instead of handing it to a browser.
 */
package com.vx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.africallconnect.R;

/** Shows the customer portal's page for a forgotten password. */
public class ForgotActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://my.voiceline.example/customer/forgot_password.php");
    }
}
