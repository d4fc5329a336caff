/*
 * Redeems a voucher code against the account and then refreshes the balance shown elsewhere in the
 * app. The recharge button hides the keyboard and calls submitVoucher, which validates the code,
 * checks network and registration, and starts VoucherRechargeTask. On SUCCESS the task shows the
 * server message through showConfirmation, whose OK button fetches the balance in the background,
 * stores it in preferences, updates BalanceFragment's balance view on the main thread and closes
 * this screen. setupUI makes any touch outside a text field dismiss the keyboard.
 */
package com.vx.ui.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.africallconnect.R;
import com.vx.core.android.service.ApiClient;
import com.vx.core.android.utils.CommonUtils;
import com.vx.ui.fragments.BalanceFragment;
import com.vx.utils.AppUtils;
import com.vx.utils.BalanceFetcher;
import com.vx.utils.NetworkUtils;
import com.vx.utils.PrefsManager;

import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class VoucherRecharge extends Activity {
    private static final String TAG = "VoucherRecharge";
    private ImageView backButton;
    private EditText voucherCode;
    private Button rechargeButton, cancelButton;
    private InputMethodManager inputMethodManager;
    /**
     * Set on the UI thread by submitVoucher before the task starts, then read in the task's
     * background step, so the request carries the value that passed validation.
     */
    String voucherText;
    PrefsManager prefs;
    ProgressDialog progressDialog;
    String message = "";
    String status = "";
    AppUtils appUtils = new AppUtils();
    private ApiClient apiClient = new ApiClient();

    /**
     * If no view has focus, getCurrentFocus() returns null and the resulting exception is caught
     * and printed, so the call then does nothing.
     */
    public static void hideKeyboard(Activity context) {
        try {
            if (context != null) {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null && context.getCurrentFocus().getWindowToken() != null) {
                    inputManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void showConfirmation(String message) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_confirmation);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable and with its cancel button hidden, the dialog can only be left
            // through OK, the path that refreshes the balance and closes the screen.
            dialog.setCancelable(false);
            // set the custom dialog components - text and buttons
            TextView messageTv = dialog.findViewById(R.id.tv_alert_message);
            Button alertOK = dialog.findViewById(R.id.btn_alert_ok);
            Button alertCancel = dialog.findViewById(R.id.btn_alert_cancel);
            alertCancel.setVisibility(View.GONE);
            alertOK.setText("OK");
            messageTv.setText(message);
            // if button is clicked, close the custom dialog
            alertOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    voucherCode.setText("");
                    // The balance is fetched on a new thread started just before finish(), so it
                    // keeps running after this activity closes. It writes only to preferences and
                    // to BalanceFragment's static view, never to this screen's views.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            final String balance = BalanceFetcher.fetchBalance(VoucherRecharge.this);
                            prefs.putString("BalanceValue", balance);
                            // Views may only be changed on the UI thread, hence the post to the
                            // main looper. A null balance clears the text; otherwise a balance of
                            // "4.50" shows as "$4.50".
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    TextView balanceView = BalanceFragment.balanceTextView;
                                    // When the static view is null, only the stored preference is
                                    // updated.
                                    if (balanceView != null) {
                                        balanceView.setText(balance != null ? "$" + balance : "");
                                    }
                                }
                            });
                        }
                    };
                    thread.start();
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void submitVoucher() {
        voucherText = voucherCode.getText().toString();
        // Checks run in order and stop at the first failure: blank after trim, any space, then
        // more than 18 characters. For example, a 19-character code with no spaces passes the
        // first two checks and fails the third.
        if (voucherText.trim().length() == 0) {
            // Voucher code is empty
            CommonUtils.showMessage(VoucherRecharge.this, "Please enter voucher code");
        } else if (voucherText.contains(" ")) {
            // Voucher code contains spaces
            CommonUtils.showMessage(VoucherRecharge.this, "Please enter valid voucher code");
        } else if (voucherText.length() > 18) {
            // Voucher code length is greater than 18
            CommonUtils.showMessage(VoucherRecharge.this, "Please enter valid voucher code");
        } else {
            String message;
            if (NetworkUtils.isConnected(this)) {
                String registration = prefs.getString("Registration");
                // Only the exact value Registered starts the task, and return then skips the error
                // message below.
                if (registration.equals("Registered")) {
                    new VoucherRechargeTask().execute();
                    return;
                }
                message = "Please Register the dialer";
            } else {
                message = "Please check your internet connection";
            }
            CommonUtils.showMessage(this, message);
        }
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_voucher_recharge);
        // permitAll lifts StrictMode's thread checks for the main thread, so disk or network work
        // done on it is neither flagged nor penalised.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .permitAll().build());
        prefs = new PrefsManager(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        voucherCode = findViewById(R.id.et_voucher_code);
        rechargeButton = findViewById(R.id.bt_voucher_recharge);
        backButton = findViewById(R.id.voucher_recharge_back);
        cancelButton = findViewById(R.id.bt_voucher_cancel);
        // Runs after setContentView so the layout tree exists. From then on, every non-text view
        // under the root hides the keyboard when touched.
        setupUI(findViewById(R.id.recharge_parant));
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(voucherCode.getWindowToken(), 0);
                }
                submitVoucher();

            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class VoucherRechargeTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String username = prefs.getString("login_username");
            String url = prefs.getString("APIURL");
            String apiUser = prefs.getString("APIUSER");
            String apiSecret = prefs.getString("APIPASSWORD");
            // Same request shape as the rates lookup, but with action VOUCHER and the code. Values
            // are inserted verbatim, and only the secret passes through encodeSecret.
            String postData = "request={\"LOGINUSER\":\"" + apiUser
                    + "\",\"LOGINSECRET\":\"" + CommonUtils.encodeSecret(apiSecret)
                    + "\",\"SECTION\":\"BALANCE\",\"ACTION\":\"VOUCHER\",\"DATA\":{\"USERNAME\":\"" + username
                    + "\",\"VOUCHER\":\"" + voucherText + "\"}}";
            // the request body carries the API secret, so it is not logged
            Log.d(TAG, "doInBackground: called and Voucher recharge request prepared");
            String responseText = apiClient.post(url, postData);
            Log.d(TAG, "doInBackground: called and Voucher response: " + responseText);
            // The raw response, possibly null, goes to onPostExecute unparsed, so all parsing and
            // UI work happens on the main thread.
            return responseText;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // Parse the JSON response
                    JSONObject jsonobject = new JSONObject(result);
                    // Expects STATUS plus a DATA object holding MESSAGE. Unlike the rates reply,
                    // DATA must be a real JSON object here, because getJSONObject throws when the
                    // value is JSON text in a string.
                    status = jsonobject.getString("STATUS");
                    JSONObject dataObject = jsonobject.getJSONObject("DATA");
                    message = dataObject.getString("MESSAGE");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // isFirstTimeLogin is cleared only after a successful recharge.
                        prefs.putBoolean("isFirstTimeLogin", false);
                        // Show voucher recharge success message
                        showConfirmation(message);
                    } else {
                        // Show voucher recharge failure message
                        appUtils.showAlert(message, VoucherRecharge.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the reply is not JSON or lacks one of the keys, the raw response text
                    // itself is shown as the alert.
                    appUtils.showAlert(result, VoucherRecharge.this);
                }
            } else {
                // Response is null
                appUtils.showAlert("Invalid Response", VoucherRecharge.this);
            }
            // Dismiss the progress dialog
            if (progressDialog != null) {
                // Reached after every branch, including null and unparsable replies, so the
                // progress dialog never outlives the response.
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            // The four-argument show creates a non-cancelable dialog, so it stays until
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(VoucherRecharge.this, "", "Recharging...", true);
        }
    }

    /**
     * Walks the view tree recursively from the given root. EditText views are skipped so that
     * tapping a field can still raise the keyboard. onTouch returns false, leaving the touch
     * unconsumed, so buttons still get their clicks. setOnTouchListener replaces any touch
     * listener a view already had.
     */
    public void setupUI(View view) {
        if (view != null) {
            try {
                if (!(view instanceof EditText)) {
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            hideKeyboard(VoucherRecharge.this);
                            return false;
                        }
                    });
                }
                if (view instanceof ViewGroup) {
                    int count = ((ViewGroup) view).getChildCount();
                    for (int i = 0; i < count; i++) {
                        View innerView = ((ViewGroup) view).getChildAt(i);
                        setupUI(innerView);
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
