/*
 * Looks up the rate and the available call minutes for a destination number. Tapping the check
 * button hides the keyboard and calls validateAndFetchRates, which rejects blank input and input
 * containing spaces. It then requires a network connection and the Registered flag in preferences
 * before starting RatesLookupTask. The task shows a progress dialog, posts a CREDITMINS request to
 * the API URL stored in preferences, and turns the reply into a sentence shown in an alert dialog.
 */
package com.vx.ui.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.africallconnect.R;
import com.vx.core.android.service.ApiClient;
import com.vx.core.android.utils.CommonUtils;
import com.vx.utils.NetworkUtils;
import com.vx.utils.PrefsManager;

import org.json.JSONObject;

public class RatesActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "RatesActivity";
    private ImageView backImage;
    private EditText destinationNumber;
    private Button checkButton;
    PrefsManager prefs;
    private String mobileNumber;
    /**
     * Reset in onPreExecute, possibly set in doInBackground, and read in onPostExecute. AsyncTask
     * runs these three steps in that order and makes each step's writes visible to the next, which
     * lets this plain field carry the "Zero mins" case across threads.
     */
    private String lastMessage = "";
    private InputMethodManager inputMethodManager;
    private ApiClient apiClient = new ApiClient();

    protected void validateAndFetchRates() {
        mobileNumber = destinationNumber.getText().toString();

        // trim() makes whitespace-only input count as empty. The space check then rejects any
        // input that still holds a space, whether leading, trailing or embedded, such as "123 456"
        // or " 123".
        if (mobileNumber.trim().length() == 0) {
            // Mobile is empty
            CommonUtils.showMessage(RatesActivity.this, "Please enter the Mobile number");
        } else if (mobileNumber.contains(" ")) {
            // Mobile contains spaces
            CommonUtils.showMessage(RatesActivity.this, "Please enter the Mobile number");
        } else {
            String message = "";
            if (NetworkUtils.isConnected(this)) {
                String registration = prefs.getString("Registration");
                // Only the exact, case-sensitive value Registered allows the lookup; any other
                // stored value leads to the register prompt.
                if (registration.equals("Registered")) {
                    new RatesLookupTask().execute();
                    // Returning here skips the shared showMessage below, which is reached only on
                    // a failure path with message already set.
                    return;
                } else {
                    message = "Please Register the dialer";
                }
            } else {
                message = "Please check your internet connection";
            }
            CommonUtils.showMessage(this, message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_rates_check:
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(destinationNumber.getWindowToken(), 0);
                }
                validateAndFetchRates();
                break;
            case R.id.iv_back_rates:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rates);
        prefs = new PrefsManager(getApplicationContext());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is kept hidden when the screen opens, until the user taps the number field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        destinationNumber = findViewById(R.id.et_destination_number);
        checkButton = findViewById(R.id.bt_rates_check);
        backImage = findViewById(R.id.iv_back_rates);
        backImage.setOnClickListener(this);
        checkButton.setOnClickListener(this);
    }

    private class RatesLookupTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Void... params) {
            // Removes every plus sign so the prefix is sent as digits only, for example "+123456"
            // becomes "123456".
            String callee = mobileNumber.replace("+", "");
            String rateMessage = "";
            Log.d(TAG, "doInBackground: calle and Prefix Number: " + callee);
            String responseText = "";
            String url = prefs.getString("APIURL");
            String apiUser = prefs.getString("APIUSER");
            String apiSecret = prefs.getString("APIPASSWORD");
            String username = prefs.getString("login_username");

            // Sent as a form field named request whose value is JSON built by concatenation. The
            // user name and the callee are inserted verbatim, and only the secret passes through
            // CommonUtils.encodeSecret first.
            String postData = "request={\"LOGINUSER\":\"" + apiUser
                    + "\",\"LOGINSECRET\":\"" + CommonUtils.encodeSecret(apiSecret)
                    + "\",\"SECTION\":\"BALANCE\",\"ACTION\":\"CREDITMINS\",\"DATA\":{\"USERNAME\":\"" + username
                    + "\",\"PREFIX\":\"" + callee + "\"}}";
            // the request body carries the API secret, so it is not logged
            Log.d(TAG, "doInBackground: called and Rates request body prepared");
            responseText = apiClient.post(url, postData);
            Log.d(TAG, "doInBackground: called and Rates response: " + responseText);

            try {
                if (responseText != null && responseText.length() > 0) {
                    // A reply containing "Zero mins" is treated as plain text and is not parsed as
                    // JSON. The text is stored in lastMessage and an empty string returned, so
                    // onPostExecute shows "Zero mins" in the dialog.
                    if (responseText.contains("Zero mins")) {
                        lastMessage = "Zero mins";
                        return rateMessage;
                    }

                    // DATA and RESULT are read as strings and parsed again, which works whether
                    // the server sends them as nested objects or as JSON text. For example, RESULT
                    // {"mins":"25","rate":"0.12"} for input +1234 gives "For +1234 rate is 0.12
                    // and call duration is 25 mins".
                    JSONObject jsonobject = new JSONObject(responseText);
                    String status = jsonobject.getString("STATUS");

                    // A status other than SUCCESS (compared case-insensitively), or a missing key
                    // that makes getString throw, leaves rateMessage empty. The catch only prints
                    // the stack trace.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        String data = jsonobject.getString("DATA");
                        JSONObject dataobject = new JSONObject(data);
                        String result = dataobject.getString("RESULT");
                        JSONObject resultobject = new JSONObject(result);
                        String mins = resultobject.getString("mins");
                        String rate = resultobject.getString("rate");
                        rateMessage = "For " + mobileNumber + " rate is " + rate + " and call duration is " + mins + " mins";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rateMessage;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The dialog was created cancelable, so the user may already have closed it;
                // cancel() on a closed dialog has no effect. The number field is cleared after
                // every lookup.
                progressDialog.cancel();
                destinationNumber.setText("");
                // An empty result falls back to lastMessage, which is "Zero mins" for that reply
                // and empty otherwise. A failed lookup therefore still opens the dialog, with an
                // empty message.
                if (result == null || result.equals("")) {
                    result = lastMessage;
                }
                showRateDialog(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            lastMessage = "";
            // The last two arguments make the spinner indeterminate and let the user cancel the
            // dialog with back. Cancelling does not stop the task, whose result still opens the
            // rate dialog.
            progressDialog = ProgressDialog.show(RatesActivity.this, null, "Getting Rates Please wait...", true, true);
        }

        private void showRateDialog(String message) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(RatesActivity.this);
                builder.setTitle("Call Rate")
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // getButton returns the positive button only after show(), so the styling has to
                // follow it. Any exception here is caught along with other dialog failures.
                Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                okButton.setBackgroundResource(R.drawable.customshape_reg_btn);
                okButton.setTextColor(Color.WHITE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
