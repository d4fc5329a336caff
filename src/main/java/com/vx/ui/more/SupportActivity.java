/*
 * Shows the support web page in a WebView inside this activity, under a custom toolbar titled
 * Support. The page has JavaScript enabled, and a default WebViewClient keeps its links inside the
 * view. The SIP login is read from preferences when the screen is created.
 */
package com.vx.ui.more;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.africallconnect.R;
import com.vx.utils.PrefsManager;

public class SupportActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout topLayout,middleLayout,bottomLayout;
    private boolean initialized = false;
    private Handler handler = new Handler();

    PrefsManager prefs;
    String sipUsername,sipPassword;

    /**
     * Does nothing when the theme provides no action bar, because getSupportActionBar then returns
     * null. Otherwise it sets a gray background, swaps in the toolbar layout and puts the title in
     * that layout's toolbar_title view.
     */
    private void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_color)));
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.toolbar);
            TextView tv = actionBar.getCustomView().findViewById(R.id.toolbar_title);
            tv.setText(title);
        }
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("Support");

        setContentView(R.layout.activity_support);

        WebView myWebView = findViewById(R.id.webview);
        // Without a WebViewClient, clicked links would open in an external browser instead of this
        // view.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.getSettings().setBuiltInZoomControls(false);
        myWebView.getSettings().setSupportZoom(false);
         myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically( true );
        myWebView.getSettings().setAllowFileAccess( true );
        myWebView.getSettings().setJavaScriptEnabled(true);

        prefs = PrefsManager.getInstance(this);
        sipUsername = prefs.getString("sipusername");
        sipPassword = prefs.getString("sippassword");
        System.out.println("account value");

        myWebView.loadUrl("http://voiceline.example/support/");
    }
}
