/*
 * Runs a login screen that checks the entered credentials, posts them encoded to a remote
 * authentication endpoint, stores the returned SIP account and then fetches the dialer
 * configuration before opening Home. A login starts in attemptLogin, which shows a progress dialog
 * and queues BalanceLoginTask and AccountInfoTask. AccountInfoTask's onPostExecute writes the
 * credentials to prefs and starts RegistrationTask, which reads them back, calls BalanceFetcher up
 * to three times, and then either opens Home or shows an error. A separate phone-number path runs
 * RegisterTask from the register button and can switch the layout to the login form. Results pass
 * between the background and UI threads through activity fields and public static fields such as
 * sipUsername and uiPassword.
 */
package com.vx.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.africallconnect.R;
import com.vx.core.android.db.DatabaseHelper;
import com.vx.core.android.service.NotificationService;
import com.vx.ui.fragments.BalanceFragment;
import com.vx.utils.BalanceFetcher;
import com.vx.utils.PermissionUtils;
import com.vx.utils.PrefsManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    /**
     * Name of the only preference file this activity opens, because the getSharedPreferences
     * override below ignores the name it is given.
     */
    private static final String PREFS_NAME = "Wizard";
    /**
     * Static, so these buttons are held beyond the activity instance that found them in onCreate.
     */
    public static Button registerButton;
    public static Button backButton;
    TextView statusView;
    ImageView countryFlag;
    TextView forgotButton;
    private PrefsManager prefs;
    private EditText usernameField;
    private EditText passwordField;
    private String lastMessage = "";
    private EditText emailField;
    private EditText confirmField;
    private EditText inputField;
    public static String lastResult;
    public static String pendingValue;
    public static String countryCode;
    private EditText countryCodeField;
    TextView titleView;
    IntentFilter intentFilter;
    String statusText = "";
    String resultText = "";
    private Dialog alertDialog;
    DatabaseHelper database;

    /**
     * Builds a new dialog on each call, so repeated network errors can stack several dialogs. The
     * cancel button is hidden, so OK is the only way to close it, since the dialog is not
     * cancelable.
     */
    private void showNetworkError(String message) {
        try {
            final Dialog dialog = new Dialog(LoginActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView text = dialog.findViewById(R.id.tv_alert_title);
            TextView titleText = dialog.findViewById(R.id.tv_alert_title1);
            Button dialogButton = dialog.findViewById(R.id.btn_alert_ok);
            Button cancel = dialog.findViewById(R.id.btn_alert_cancel);
            titleText.setText("Network Error");
            text.setText("" + message);
            cancel.setVisibility(View.GONE);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most one status dialog open. The alertDialog field stays non-null while one is
     * showing, so further calls are ignored until OK sets it back to null.
     */
    private void showStatusDialog(String status) {
        if (alertDialog == null) {
            try {
                alertDialog = new Dialog(LoginActivity.this);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.dialog);
                alertDialog.setCancelable(false);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView text = alertDialog.findViewById(R.id.tv_alert_title);
                Button dialogButton = alertDialog.findViewById(R.id.btn_alert_ok);
                Button cancel = alertDialog.findViewById(R.id.btn_alert_cancel);
                text.setText("" + status);
                cancel.setVisibility(View.GONE);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                });
                // This check passes on every path through this block, because the field was
                // assigned above.
                if (alertDialog != null) {
                    alertDialog.show();
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any preference name passed by callers, including framework code, is replaced with
     * PREFS_NAME, so every getSharedPreferences call on this activity reads and writes the same
     * file.
     */
    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return super.getSharedPreferences(PREFS_NAME, mode);
    }

    /**
     * finish removes this screen from the back stack, so pressing back on Home does not return to
     * the login form.
     */
    void openHome() {
        try {
            Intent i = new Intent(LoginActivity.this, Home.class);
            startActivity(i);
            finish();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // When the activity was opened with an isSignOut extra, back just closes it. Otherwise it
        // first reopens the registration selection screen, and it finishes in both cases.
        if (!getIntent().hasExtra("isSignOut")) {
            startActivity(new Intent(LoginActivity.this, RegisterSelectionActivity.class));
        }

        finish();
    }

    /**
     * Handles clicks by view id for the register, login and back buttons. The register branch
     * checks only that an active network exists and that the mobile field is non-empty before
     * posting.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acc_Register:
                ConnectivityManager conMgr = (ConnectivityManager) this.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                if (activeNetwork == null) {
                    Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_LONG).show();

                } else {
                    if (mobileField.getText().toString().length() != 0) {
                        // RegisterTask reads the number directly from mobileField, so the empty
                        // string passed here is only logged.
                        new RegisterTask().execute("");
                    } else {
                        Toast.makeText(this, "Please enter your number", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.acc_login:
                attemptLogin();
                break;
            case R.id.back:
                onBackPressed();

                break;

        }
    }

    /**
     * Phone number input used by the register path. RegisterTask also copies it into the username
     * field.
     */
    private EditText mobileField;

    /**
     * Binds the views, restores any saved login, asks for runtime permissions on API 23 and above,
     * and logs in automatically when both a username and a password were saved.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_wizard);
        mobileField = findViewById(R.id.acc_Mobile);
        passwordField = findViewById(R.id.acc_pass);
        titleView = findViewById(R.id.textView1);
        usernameField = findViewById(R.id.acc_user);
        countryCodeField = findViewById(R.id.Ccode);
        backButton = findViewById(R.id.back);
        registerButton = findViewById(R.id.acc_Register);
        statusView = findViewById(R.id.status);
        countryFlag = findViewById(R.id.Cflag);
        forgotButton = findViewById(R.id.forget_button);

        prefs = PrefsManager.getInstance(getApplicationContext());
        database = new DatabaseHelper(LoginActivity.this);

        // The password field is filled from the sippassword key, which AccountInfoTask sets to the
        // server's uipass value rather than to the text the user typed.
        String username = prefs.getString("login_username");
        String password = prefs.getString("sippassword");
        prefs.getString("login_phone");

        // Request permissions >= Android SDk 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("LoginActivity", "hasPermissions: " + PermissionUtils.hasPermissions(LoginActivity.this, PermissionUtils
                    .PERMISSIONS));
            // Only requests permissions when at least one in PermissionUtils.PERMISSIONS is
            // missing, so a fully granted app sees no prompt.
            if (!PermissionUtils.hasPermissions(LoginActivity.this, PermissionUtils.PERMISSIONS)) {
                PermissionUtils.requestPermissions(LoginActivity.this);
            }
        }

        if (username.trim().length() > 0) {
            usernameField.setText(username);
        }
        if (password.trim().length() > 0) {
            passwordField.setText(password);
        }

        // Auto-login runs attemptLogin from onCreate, so the progress dialog and both network
        // tasks start as soon as the screen opens with a saved login.
        if (!username.isEmpty() && !password.isEmpty()) {
            attemptLogin();
        }

        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgotActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Static nested task, so it holds no reference to the activity. It posts to the login-API
     * endpoint and keeps three fields of the JSON reply in static fields.
     */
    public static class BalanceLoginTask extends AsyncTask<String, Void, String> {
        /**
         * Static fields, set from balance_domain_api, rate_domain_api and ip_address in the reply.
         * They keep their previous values when parsing fails.
         */
        public static String balanceDomainApi;
        public static String rateDomainApi;
        public static String ipAddress;

        @Override
        protected String doInBackground(String... params) {
            return fetchLoginApis(params[0]);
        }

        /**
         * Writes each byte as two lowercase hex digits, high nibble first. For example, byte 0x3F
         * becomes "3f", so the output is twice the input length.
         */
        private String toHex(byte[] bytes) {
            char[] chars = new char[bytes.length * 2];
            for (int j = 0; j < bytes.length; j++) {
                // The mask turns a signed byte into 0 to 255, so a negative byte such as -1 maps
                // to 255 and gives "ff" instead of indexing out of range.
                int v = bytes[j] & 0xFF;
                chars[j * 2] = hexDigits[v >>> 4];
                chars[j * 2 + 1] = hexDigits[v & 0x0F];
            }
            return new String(chars);
        }

        /**
         * An instance field, so it is filled in by the constructor before toHex can run, even
         * though it is declared after the method.
         */
        private final char[] hexDigits = "0123456789abcdef".toCharArray();

        /**
         * Encrypts the platform-default bytes of value with AES in ECB mode with PKCS5 padding,
         * then returns the Base64 text. AES accepts only 16, 24 or 32 byte keys.
         */
        public static String encryptAes(String value, String key) {

            byte[] encrypted = null;
            try {
                SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeyspec);
                encrypted = cipher.doFinal(value.getBytes());

            } catch (Exception e) {
                System.out.println(e.toString());
            }
            // Base64.DEFAULT wraps long output and ends with a newline. A 16-byte ciphertext
            // therefore gives 24 characters plus a newline, and toHex then turns those 25 bytes
            // into 50 hex digits.
            value = new String(Base64.encode(encrypted, Base64.DEFAULT));
            return value;
        }

        /**
         * Opens a POST to the login-API endpoint, reads only the first line of the reply, and
         * parses it as JSON. It returns the balance and rate values joined together, or null if
         * the request throws.
         */
        public String fetchLoginApis(String param) {
            String line = null;
            try {
                System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@ : " + param);
                String url = "https://portal.example/billing_apis_login/get_login_apis.php";
                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();

                con.setRequestMethod("POST");
                con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
                String phone = "sipUsername";
                String rate = "mSIPPassword";

                String secretKey = "PLACEHOLDER_KEY1";

                String phoneEncoded = encryptAes(phone, secretKey);
                String rateEncoded = encryptAes(rate, secretKey);
                String phoneHex = toHex(phoneEncoded.getBytes());
                String rateHex = toHex(rateEncoded.getBytes());

                System.out.println("SMITH " + phoneHex);
                System.out.println("JOHNSMITH " + rateHex);
                // setDoOutput makes the connection accept the empty output stream that follows.
                // The request is actually sent when the input stream is requested.
                con.setDoOutput(true);
                // The request is sent without a body
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.flush();
                wr.close();

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                // Only the first line is read, so a JSON reply spread over several lines would
                // fail to parse and leave the static fields unchanged.
                line = in.readLine();
                in.close();

                try {
                    JSONObject obj1 = new JSONObject(line);

                    balanceDomainApi = obj1.getString("balance_domain_api");
                    rateDomainApi = obj1.getString("rate_domain_api");
                    ipAddress = obj1.getString("ip_address");
                    System.out.println("ip " + ipAddress);
                    System.out.println("JOHNSMITH BALANCE" + balanceDomainApi);
                    System.out.println("JOHNSMITH RATE" + balanceDomainApi);


                } catch (JSONException e) {

                    e.printStackTrace();
                }
                System.out.println(balanceDomainApi + "}}}}}}}}}}}}}}}}}}}}}}" + line);
                // When parsing fails this still returns the stored static values, which may be
                // null, concatenated as text.
                return balanceDomainApi + rateDomainApi;
            } catch (Exception e) {
                Log.e("Balance", "XML Pasing Excpetion ");
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Only logs the result. No UI state depends on this task finishing.
         */
        @Override
        protected void onPostExecute(String param) {
            System.out.println("xcxcxccxcxcxccxcxcxcxcxcxcxcccxxcxxxxcxcsmithy" + param);
        }
    }

    /**
     * Accepts a network that is still connecting, while attemptLogin's own check requires
     * isConnected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Checks the trimmed fields first, then an active connected network, then validateInputs. Only
     * after all three pass does it show the progress dialog and queue both tasks.
     */
    void attemptLogin() {
        if (usernameField.getText().toString().trim().isEmpty()) {
            usernameField.setError("Please enter user name ");
        } else if (passwordField.getText().toString().trim().isEmpty()) {
            passwordField.setError("Please enter mSIPPassword ");
        } else {
            ConnectivityManager conMgr = (ConnectivityManager) LoginActivity.this.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, so this null test must
            // come before isConnected.
            if (activeNetwork == null) {

                Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_LONG).show();

            } else {
                if (activeNetwork.isConnected()) {
                    System.out.println("@@@@@@@@@@@@@@**********Hello user is on line");
                    // Runs after the trimmed-empty checks above, so its untrimmed length checks
                    // only fail for text cleared in between. Its main effect here is the
                    // no-network dialog.
                    if (validateInputs()) {
                        // Set up progress before call
                        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // AsyncTask.execute uses the shared serial executor on API 11 and above,
                        // so this task finishes before AccountInfoTask starts.
                        new BalanceLoginTask().execute("");
                        // This task's onPostExecute is where progressDialog is dismissed, on both
                        // success and failure.
                        new AccountInfoTask().execute("");
                    }
                } else {

                    Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Neutral OK opens the wireless settings screen. Cancel has an empty handler, and the standard
     * dialog button closes the dialog on its own.
     */
    void showNoNetworkDialog() {
        new AlertDialog.Builder(this).setTitle("Avviso")
                .setMessage("No active network detected...press ok to check network settings").setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    boolean validateInputs() {
        // A missing network shows a dialog instead of a status message and stops validation here.
        if (!isNetworkAvailable()) {
            statusView.setTextColor(Color.RED);
            showNoNetworkDialog();
            return false;
        }
        if (usernameField.getText().length() == 0) {
            statusView.setTextColor(Color.RED);
            statusView.setText("Enter Your Username and Password");
            usernameField.requestFocus();
            return false;
        } else if (passwordField.getText().length() == 0) {
            statusView.setTextColor(Color.RED);
            statusView.setText("Enter Your Username and Password");
            passwordField.requestFocus();
            return false;
        } else
            return true;
    }

    /**
     * Written by AccountInfoTask on a background thread and read in its onPostExecute. They are
     * static, so they keep the last login's values across activity instances.
     */
    public static String sipUsername;
    public static String uiPassword;
    /**
     * Created in attemptLogin and dismissed by AccountInfoTask, which also nulls it on failure so
     * the next attempt creates a new one.
     */
    private ProgressDialog progressDialog;
    /**
     * Shown and dismissed by RegistrationTask around the configuration fetch.
     */
    private LoadingDialog loadingDialog;

    /**
     * Inner task that authenticates the typed email and password. It returns the server message,
     * and its result field decides success in onPostExecute.
     */
    public class AccountInfoTask extends AsyncTask<String, Void, String> {
        String lastValue = "";
        /**
         * Stays "" when the reply cannot be parsed, so onPostExecute then takes the failure
         * branch.
         */
        String result = "";

        @Override
        protected String doInBackground(String... params) {
            return fetchAccountInfo(params[0]);
        }

        private String toHex(byte[] bytes) {
            char[] chars = new char[bytes.length * 2];
            for (int j = 0; j < bytes.length; j++) {
                int v = bytes[j] & 0xFF;
                chars[j * 2] = hexDigits[v >>> 4];
                chars[j * 2 + 1] = hexDigits[v & 0x0F];
            }
            return new String(chars);
        }

        private final char[] hexDigits = "0123456789abcdef".toCharArray();

        /**
         * Same encoding as BalanceLoginTask.encryptAes, but an instance method of this task.
         */
        public String encryptAes(String value, String key) {

            byte[] encrypted = null;
            try {
                SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeyspec);
                encrypted = cipher.doFinal(value.getBytes());

            } catch (Exception e) {
                System.out.println(e.toString());
            }
            value = new String(Base64.encode(encrypted, Base64.DEFAULT));
            return value;
        }

        /**
         * Posts email and uipass as hex-encoded, AES-encrypted Base64, then reads one line of JSON
         * for result, msg and userinfo. It returns msg, or null if the request throws.
         */
        public String fetchAccountInfo(String param) {
            String line = null;
            try {

                String urlString = "https://portal.example/billing_auto_register/email_reg_authentication.php";
                Log.e("get Balence++++++++", urlString);
                URL obj = new URL(urlString);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                // add reuqest header
                con.setRequestMethod("POST");
                con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

                // The view text is read here on the background thread, so the values are the ones
                // present when the task runs, not when it was queued.
                String email = usernameField.getText().toString();
                String pass = passwordField.getText().toString();
                System.out.println(email);

                String secretKey = "PLACEHOLDER_KEY2";

                String emailEncoded = encryptAes(email, secretKey);
                String passEncoded = encryptAes(pass, secretKey);
                String emailHex = toHex(emailEncoded.getBytes());
                String passHex = toHex(passEncoded.getBytes());
                // The hex output holds only 0-9 and a-f, so these form values need no URL
                // escaping.
                String urlParameters = "email=" + emailHex + "&uipass=" + passHex;

                // Send post request
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                System.out.println("\nSending 'POST' request to URL : " + urlString);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                line = in.readLine();
                in.close();

                try {

                    JSONObject obj1 = new JSONObject(line);
                    // If getString fails after result is set, for example when msg is missing,
                    // result keeps its value while the user fields are not set. onPostExecute can
                    // then report success with old static sipUsername and uiPassword.
                    result = obj1.getString("result");
                    message = obj1.getString("msg");

                    Log.e("Json object", "result " + result);
                    // The userinfo object supplies the SIP account that RegistrationTask later
                    // reads back from prefs.
                    JSONObject userInfo = obj1.getJSONObject("userinfo");
                    sipUsername = userInfo.getString("username");
                    uiPassword = userInfo.getString("uipass");
                    Log.e("fetch Account", "mSIPUsername: " + sipUsername);
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                return message;
            } catch (Exception e) {
                Log.e("Account Info", "Json Pasing Excpetion ");

                e.printStackTrace();
            }
            return null;
        }

        public String message;

        /**
         * Success is a substring test on the result field and does not depend on param. Any result
         * text containing "success" passes.
         */
        @Override
        protected void onPostExecute(String param) {
            if (result.contains("success")) {
                prefs.putString("login_username", "" + usernameField.getText().toString());
                prefs.putString("login_password", "" + passwordField.getText().toString());
                prefs.putBoolean("isbalancehit", true);
                prefs.putString("sipusername", "" + sipUsername);
                // uiPassword is saved under sippassword, the key that onCreate uses to pre-fill
                // the password field and trigger auto-login.
                prefs.putString("sippassword", "" + uiPassword);
                // RegistrationTask reads sipusername and sippassword in doInBackground, so these
                // puts must come before it is queued.
                new RegistrationTask().execute();
                progressDialog.dismiss();
            } else {

                // Catches the failure when a second failed attempt finds progressDialog already
                // null.
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getBaseContext(), "Invalid Credentials", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Inner task that registers a phone number and country code with the registration endpoint.
     * Its result drives a status dialog that can switch the screen to the login form.
     */
    public class RegisterTask extends AsyncTask<String, Void, String> {

        /**
         * Set from the reply's result field and returned to onPostExecute as param.
         */
        String result = "";
        public String phoneOrCode;
        private final char[] hexDigits = "0123456789abcdef".toCharArray();
        String message = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return postRegistration(params[0]);

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        private String toHex(byte[] bytes) {
            char[] chars = new char[bytes.length * 2];
            for (int j = 0; j < bytes.length; j++) {
                int v = bytes[j] & 0xFF;
                chars[j * 2] = hexDigits[v >>> 4];
                chars[j * 2 + 1] = hexDigits[v & 0x0F];
            }
            return new String(chars);
        }

        public String encryptAes(String value, String key) {

            byte[] encrypted = null;
            try {
                SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeyspec);
                encrypted = cipher.doFinal(value.getBytes());

            } catch (Exception e) {
                System.out.println(e.toString());
            }
            value = new String(Base64.encode(encrypted, Base64.DEFAULT));
            return value;
        }

        /**
         * Encodes the trimmed mobile number and the static countryCode the same way as the login
         * fields, posts them as phone and ccode, and parses result and msg from one reply line. It
         * returns result, or null if the request throws.
         */
        public String postRegistration(String param) {
            String line = null;

            try {
                System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@ : " + param);
                String url = "https://portal.example/billing_registration/otp_reg_direct.php";

                System.out.println("BALNCE API " + url);
                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();

                // add reuqest header
                con.setRequestMethod("POST");
                con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
                // Read from the view on the background thread, at the moment the task runs.
                String phone = mobileField.getText().toString().trim();
                System.out.println("VALUEEEE OF DATA1 " + phone);

                String phoneEncoded = encryptAes(phone, "PLACEHOLDER_KEY1");
                String countryCodeEncoded = encryptAes(countryCode, "PLACEHOLDER_KEY1");

                String phoneHex = toHex(phoneEncoded.getBytes());
                String countryCodeHex = toHex(countryCodeEncoded.getBytes());
                System.out.println("SMITH " + phoneHex);
                String urlParameters = "phone=" + phoneHex + "&ccode=" + countryCodeHex;

                // Send post request
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                System.out.println("\nSending 'POST' request to URL : " + url);
                System.out.println("Post parameters : " + urlParameters);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                line = in.readLine();
                in.close();

                try {

                    JSONObject object = new JSONObject(line);
                    System.out.println("VALUE OF INOUT LINE" + line);
                    System.out.println("VALUE OF INOUT LINE" + object);

                    result = object.getString("result");
                    message = object.getString("msg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println(result + "}}}}}}}}}}}}}}}}}}}}}}" + line);

                // An unparseable reply returns "", which onPostExecute treats the same as null and
                // shows no dialog.
                return result;
            } catch (Exception e) {
                Log.e("Balance", "XML Pasing Excpetion ");
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Shows the server message only when there is a non-empty result, then copies the mobile
         * number into the username field in every case.
         */
        @Override
        protected void onPostExecute(String param) {

            System.out.println("xcxcxccxcxcxccxcxcxcxcxcxcxcccxxcxxxxcxcsmithy" + param);
            if (param != null && !param.equals("")) {
                final AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();

                // Setting Dialog Title
                alertDialog.setTitle("Status");

                // Setting Dialog Message
                alertDialog.setMessage(message);

                // A message containing "success" clears the number, and the exact
                // already-registered text leaves it unchanged. Both fall through to switch to the
                // login form, while any other message only closes the dialog.
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Switch the screen to the login form after a successful or repeated registration
                        if (message.contains("success")) {
                            mobileField.setText("");
                        } else if (message.contains("You are already registered, please go to forgot mSIPPassword")) {
                        } else {

                            dialog.dismiss();
                            return;
                        }
                        // Hides the registration and country views and shows the username,
                        // password, login, forgot and status views, so the user can log in with
                        // the number just copied into the username field.
                        findViewById(R.id.acc_Mobile).setVisibility(View.GONE);
                        findViewById(R.id.Login_page).setVisibility(View.GONE);
                        findViewById(R.id.forget_button).setVisibility(View.VISIBLE);
                        findViewById(R.id.REGISTER_BUTTON_LAY).setVisibility(View.GONE);
                        findViewById(R.id.textView1).setVisibility(View.GONE);
                        findViewById(R.id.acc_Mobclear).setVisibility(View.GONE);
                        findViewById(R.id.acc_login).setVisibility(View.VISIBLE);
                        findViewById(R.id.acc_pass).setVisibility(View.VISIBLE);
                        findViewById(R.id.acc_user).setVisibility(View.VISIBLE);
                        findViewById(R.id.status).setVisibility(View.VISIBLE);
                        findViewById(R.id.Ccode).setVisibility(View.GONE);
                        findViewById(R.id.Cflag).setVisibility(View.GONE);

                        dialog.dismiss();

                    }
                });

                // Showing Alert Message
                alertDialog.show();

            }

            // This runs before the user can tap OK, so the number is copied into the username
            // field before the success branch clears the mobile field.
            usernameField.setText(mobileField.getText().toString().trim());

        }
    }

    /**
     * Fetches the dialer configuration for the SIP account that AccountInfoTask saved. It opens
     * Home when the account is active and otherwise reports the reason.
     */
    private class RegistrationTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the code from the last fetchDialerConfig call, or FAILED after an exception.
         * onPostExecute branches on it.
         */
        public int errorCode;
        String sipUsername, sipPassword;
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. onPostExecute dismisses it, and the
            // null check there guards that call.
            loadingDialog = new LoadingDialog(LoginActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Values come from prefs, so this task depends on AccountInfoTask having written
                // them before queuing it.
                sipUsername = prefs.getString("sipusername");
                sipPassword = prefs.getString("sippassword");

                // Up to three attempts; FAILED and CONFIG_MISSING are retried
                for (int i = 0; i < 3; i++) {
                    errorCode = BalanceFetcher.fetchDialerConfig("https://android.portal.example", "", LoginActivity.this);

                    // Saves the SIP account as soon as the account is reported active, before the
                    // loop returns.
                    if (errorCode == BalanceFetcher.ACCOUNT_ACTIVE) {
                        BalanceFetcher.saveSipAccount(sipUsername, sipPassword, database, prefs);
                    }

                    // Only FAILED and CONFIG_MISSING try again. After three such results the loop
                    // ends and errorCode keeps the third one. Example: FAILED, FAILED,
                    // CONFIG_MISSING ends with CONFIG_MISSING.
                    if (errorCode == BalanceFetcher.FAILED || errorCode == BalanceFetcher.CONFIG_MISSING) {
                        continue;

                    } else {
                        // Any other code, including ACCOUNT_ACTIVE, NETWORK_FAILURE and
                        // ACCOUNT_INACTIVE, stops after the current attempt.
                        return null;
                    }
                }
            } catch (Exception e) {
                // An exception in fetchDialerConfig or saveSipAccount ends all attempts and is
                // reported as the generic failure message.
                errorCode = BalanceFetcher.FAILED;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Active accounts are marked re-registered and sent to Home, which finishes this
            // activity.
            if (errorCode == BalanceFetcher.ACCOUNT_ACTIVE) {
                try {
                    prefs.putBoolean("IsUserReRegistered", true);
                    openHome();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (errorCode == BalanceFetcher.NETWORK_FAILURE) {
                // A network failure gets its own dialog and skips the prefs and notification
                // updates done in the branch below.
                showNetworkError("Something went wrong, Please check your network connection.");
            } else {

                // Maps CONFIG_MISSING, ACCOUNT_INACTIVE and every other code to one message. That
                // message is stored, shown in the balance screen if it exists, and shown in a
                // status dialog.
                String registration = "";
                if (errorCode == BalanceFetcher.CONFIG_MISSING) {
                    registration = "Trouble fetching dialer configuration... Please Try again";
                } else if (errorCode == BalanceFetcher.ACCOUNT_INACTIVE) {
                    registration = "Inactive Dialer";

                } else {
                    registration = "Something went wrong. Please try again.";

                }


                try {
                    prefs.putString("Registration", registration);
                    // A static view reference from BalanceFragment, which is null unless that
                    // fragment has set it, so the check avoids a crash when it is not shown.
                    TextView statusTextView = BalanceFragment.registrationStatusView;
                    if (statusTextView != null) {
                        statusTextView.setText(registration);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // Clears notifications only when the service instance exists.
                NotificationService service = NotificationService.getInstance();
                if (service != null) {
                    service.cancelNotifications();
                }
                showStatusDialog(registration);


            }
        }
    }
}
