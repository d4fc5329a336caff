/*
 * Lets the signed-in user view, edit and delete their billing account profile. onCreate binds the
 * form and loads the SIP credentials from PrefsManager. Each onResume starts FetchUserDetailsTask,
 * which posts the encrypted credentials and fills the form from the reply. The update button, when
 * a network is connected, runs EditUserDetailsTask to post the edited names and email. The delete
 * button opens a confirmation dialog whose yes button runs DeleteAccountTask; on success it wipes
 * local preferences, database tables and the native stack, then reopens registration. All three
 * tasks read the sipUsername and sipPassword fields set in onCreate.
 */
package com.vx.ui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.africallconnect.R;
import com.vx.core.android.db.DatabaseHelper;
import com.vx.core.jni.NativeBridge;
import com.vx.ui.RegisterSelectionActivity;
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

/**
 * Screen host for the profile form; its inner tasks touch its views and credential fields
 * directly, so they are only valid while this activity exists.
 */
public class AccountUpdate extends Activity {
    private PrefsManager prefs;
    ProgressDialog progressDialog;
    private InputMethodManager inputMethodManager;
    String loginUsername="";
    String storedFirstName="";
    String storedLastName="";
    /**
     * SIP credentials copied from preferences in onCreate; these are the values every network task
     * sends to identify the account.
     */
    String sipUsername="";
    String sipPassword="";
    String storedPhoneNumber="";
    String countryCode="";

    Button backButton,updateButton,closeButton,checkProfileButton,deleteButton;
    /**
     * Static, so these hold the views of the most recently created instance rather than belonging
     * to one screen object.
     */
    public static EditText firstNameField,lastNameField,phoneField,pinField,emailField;
    ProgressBar progressBar;
    /**
     * Static profile values that onResume copies into the form before the fetch finishes; within
     * this class only userEmail is assigned, by FetchUserDetailsTask.
     */
    public static String firstName;
    public static String lastName;
    public static String pin;
    public static String phoneNumber;
    public static String savedLoginName="";
    public static String userEmail;
    public static String savedToken = "";
    public static String savedPhone;
    public static String savedSession = "";

    public static String savedPassword = "";
    private void onBackClick(View v) {
        finish();
    }

    /**
     * Blocks the screen with a non-cancelable notice; the only way out is OK, which closes the
     * activity.
     */
    private void showInvalidUserDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.InvalidUser));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, which) -> onInvalidUserOk(dialog, which));
        builder.show();
    }

    /**
     * Dismisses first so the dialog window is gone before the activity finishes.
     */
    private void onInvalidUserOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Binds the form, clears any text the fields hold, caches the stored credentials and hides the
     * keyboard, then checks the stored registration state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_update);

        //initialize the EditText Views
        firstNameField = findViewById(R.id.first_name_et);
        lastNameField = findViewById(R.id.last_name_et);
        phoneField = findViewById(R.id.phone_et);
        pinField = findViewById(R.id.pin_et);
        emailField = findViewById(R.id.email_et);

        // Credentials must be read here, before onResume, because the fetch started in onResume
        // sends sipUsername and sipPassword.
        prefs = PrefsManager.getInstance(getApplicationContext());
        loginUsername = prefs.getString("login_username");
        storedFirstName = prefs.getString("first_name");
        storedLastName = prefs.getString("last_name");
        sipUsername = prefs.getString("sipusername");
        sipPassword = prefs.getString("sippassword");
        storedPhoneNumber = prefs.getString("phone_number");
        countryCode=prefs.getString("country_code");

        progressBar = findViewById(R.id.prgress_bar);

        // The keyboard service may be null, so hiding the soft input below is guarded.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        firstNameField.getText().clear();
        phoneField.getText().clear();
        pinField.getText().clear();
        emailField.getText().clear();

        checkProfileButton=findViewById(R.id.check_profile_btn);
        updateButton=findViewById(R.id.update_btn);
        closeButton=findViewById(R.id.close_btn);
        deleteButton=findViewById(R.id.delete_btn);
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(v -> onBackClick(v));

        firstNameField.clearFocus();
        if(inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(firstNameField.getWindowToken(),0);
        }
        // If the stored registration value matches the app's invalid-user text, the user is
        // stopped with the notice dialog.
        String reg = prefs.getString("Registration");
        if (reg.equals(getResources().getString(R.string.InvalidUser))) {
            showInvalidUserDialog();
        }
    }

    /**
     * Runs on every return to the screen, so the profile is refetched and the button listeners are
     * set again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The fetch runs asynchronously, so the static values set just below show first and are
        // then overwritten in FetchUserDetailsTask.onPostExecute.
        new FetchUserDetailsTask().execute(sipUsername);
        /*Setting up the saved values into the editText Views*/
        firstNameField.setText(firstName);
        lastNameField.setText(lastName);
        phoneField.setText(phoneNumber);
        pinField.setText(pin);
        emailField.setText(userEmail);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();/*Closing the AccountUpdate Activity*/
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        /*setting onclick of update button to launch EditUserDetailsTask
        * Toast message will appear in case there is no internet access*/
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Connectivity is checked on each tap; only a connected active network lets
                    // the edit task start.
                    ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if(activeNetwork!= null && activeNetwork.isConnected()){
                        new EditUserDetailsTask().execute(sipUsername);/*Launching EditUserDetailsTask*/
                    }else{
                        // Without a network nothing is sent and the form keeps its edits.
                        Toast.makeText(getApplicationContext(),"Please Check Your Internet Connection",Toast.LENGTH_LONG).show();
                        return;
                    }
                }
        });

    }
    //FetchUserDetailsTask() async
    private class FetchUserDetailsTask extends AsyncTask<String, Void, String> {
        /**
         * Task-local copies of the reply; firstName and lastName here shadow the activity's static
         * fields of the same name, so onPostExecute uses these.
         */
        String firstName;
        String lastName;
        String username;
        String account;
        String uiPass;
        String email;
        JSONObject userJson;
        @Override
        protected String doInBackground(String... strings) {
            // Only the first argument is read, and fetchUserDetails uses the activity's
            // sipUsername rather than this value.
            String authUsername = strings[0];
            return fetchUserDetails(authUsername);
        }
        /**
         * Encrypts the UTF bytes of the text with AES in ECB mode and PKCS5 padding, then
         * Base64-encodes the cipher bytes; with Base64.DEFAULT the output ends in a newline. A
         * failure in the cipher is only printed, leaving encrypted null for the encode step.
         */
        private String encryptAes(String keyString, String stringToEncrypt) {
            byte[] encrypted = null;
            try {
                SecretKeySpec skey = new SecretKeySpec(keyString.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skey);
                encrypted = cipher.doFinal(stringToEncrypt.getBytes());
            } catch (Exception e) {
                System.out.println(e.toString());
            }
            return new String(Base64.encode(encrypted, Base64.DEFAULT));
        }
        /**
         * Posts the encrypted username and password as a form body and reads the reply, whose
         * "msg" value is itself a JSON string holding the profile. Results are stored in this
         * task's fields, not returned.
         */
        public String fetchUserDetails(String username) {
            String userData = null;
            String url = "https://billing.example/app_api/billing_user_details/get_user_details.php";
            try {

                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
                String USERNAME = sipUsername;//getSharedPreference() phone number
                String PASSWORD = sipPassword;//getSharedPreference() password
                /*Encrypting username and password*/
                String encryptedUSERNAME=encryptAes("AES_KEY_16_BYTES",USERNAME);
                String encryptedPASSWORD=encryptAes("AES_KEY_16_BYTES",PASSWORD);

                // Each credential is hex-encoded after Base64, so the body holds only 0-9 and a-f;
                // the trailing Base64 newline becomes the pair "0a".
                String ENCRYPTED_USERNAME=toHex(encryptedUSERNAME.getBytes());

                String ENCRYPTED_PASSWORD=toHex(encryptedPASSWORD.getBytes());

                ENCRYPTED_PASSWORD = ENCRYPTED_PASSWORD.replaceAll(" ", "%20");

                // Body has the form username=<hex>&password=<hex>, sent with
                // DataOutputStream.writeBytes, which writes the low byte of each char.
                String urlParameters ="username="+ENCRYPTED_USERNAME+"&password="+ENCRYPTED_PASSWORD;

                // Send post request
                con.setDoOutput(true);
                // Opening the output stream sends the request; setDoOutput must be called before
                // it.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                System.out.println("\nSending 'POST' request to URL : " + url);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuilder sbData = new StringBuilder();

                // The whole buffer is parsed after each appended line, so the JSON must be
                // complete on its first line; a partial line throws, and the catch below returns
                // null.
                while ((inputLine = in.readLine()) != null) {
                    sbData.append(inputLine);
                    JSONObject response = new JSONObject(sbData.toString());
                    account= (response.getString("msg"));

                    // "msg" holds a nested JSON string, so it is parsed a second time to reach
                    // username, email, uipass, firstname and lastname.
                    JSONObject obj2 = new JSONObject(account);
                    this.username=obj2.getString("username");

                    email=obj2.getString("email");
                    System.out.println("EMAIL "+email);
                    // Writes the static userEmail, which onResume shows the next time the screen
                    // resumes.
                    userEmail=email;

                    uiPass=obj2.getString("uipass");

                    firstName=obj2.getString("firstname");
                    System.out.println("FIRSTNAME "+firstName);

                    lastName=obj2.getString("lastname");
                    System.out.println("SURTNAME "+lastName);
                }
                in.close();
                // The loop ends only when readLine gives null, so this value is null after a full
                // read; the caller works from the task fields.
                userData=inputLine;
                return userData;
            } catch (Exception e) {
                // Any network, I/O or JSON failure lands here and yields null; the task fields
                // keep whatever the loop had set.
                Log.e("Balance", "XML Pasing Excpetion ");
                e.printStackTrace();
                return null;
            }
        }
        /*onPostExecute method setup the fetched values to the editText boxes*/
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread; fields unset by a failed fetch are passed as null to setText.
            progressBar.setVisibility(View.GONE);
            firstNameField.setText(firstName);
            lastNameField.setText(lastName);
            // The phone field shows the server's username value, and the pin field shows uipass.
            phoneField.setText(username);
            emailField.setText(email);
            pinField.setText(uiPass);
            System.out.println("login username in password number "+result);
        }
        @Override
        protected void onPreExecute() {
            // Shown before the request and hidden in onPostExecute.
            progressBar.setVisibility(View.VISIBLE);
        }
        public final char[] hexDigits = "0123456789abcdef".toCharArray();
        /**
         * Writes two lowercase hex chars per byte, high nibble first; for byte -1 the mask gives
         * 0xf0, shifted to 15, then 0x0f, so "ff". Output length is twice the input length; an
         * empty array gives "".
         */
        public String toHex(byte[] bytes) {
            char[] value = new char[bytes.length * 2];
            for(int i=0; i<bytes.length; i++) {
                value[i*2] = hexDigits[(bytes[i] & 0xf0) >>> 4];
                value[i*2+1] = hexDigits[bytes[i] & 0x0f];
            }
            return new String(value);
        }
    }

    /*Edit UserDetails Async method*/
    public class EditUserDetailsTask extends AsyncTask<String, Void, String> {
        /**
         * Text shown in the result dialog: the server's "msg" value, or a fixed retry notice when
         * the request fails.
         */
        String message;
        JSONObject userJson;
        @Override
        protected String doInBackground(String... strings) {
            String authUsername = strings[0];
            return editUserDetails(authUsername);
        }
        private String encryptAes(String keyString, String stringToEncrypt) {
            byte[] encrypted = null;
            try {
                SecretKeySpec skey = new SecretKeySpec(keyString.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skey);
                encrypted = cipher.doFinal(stringToEncrypt.getBytes());
            } catch (Exception e) {
                System.out.println(e.toString());
            }
            return new String(Base64.encode(encrypted, Base64.DEFAULT));
        }
        /**
         * Reads the current form text at send time and posts username, password, lastname,
         * firstname and email, each encrypted and hex-encoded like the fetch. The phone and pin
         * fields are not sent.
         */
        public String editUserDetails(String username) {
            String userData = null;
            String url = "https://billing.example/app_api/billing_user_edit/edit_user_details.php";
            try {
                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
                // Field text is read inside the background call, so the values sent are the ones
                // in the form when the task runs.
                String FIRSTNAME = firstNameField.getText().toString();
                System.out.println("FIRSTNAME "+FIRSTNAME);
                String USERNAME = sipUsername;
                String PASSWORD = sipPassword;
                String LASTNAME = lastNameField.getText().toString();
                System.out.println("LASTNAME "+LASTNAME);
                String EMAIL = emailField.getText().toString();
                System.out.println("EMAIL "+EMAIL);
                /*Encrypting user's credentials*/
                String encryptedFIRSTNAME=encryptAes("AES_KEY_16_BYTES",FIRSTNAME);
                String encryptedUSERNAME=encryptAes("AES_KEY_16_BYTES",USERNAME);
                String encryptedPASSWORD=encryptAes("AES_KEY_16_BYTES",PASSWORD);
                String encryptedLASTNAME=encryptAes("AES_KEY_16_BYTES",LASTNAME);
                String encryptedEMAIL=encryptAes("AES_KEY_16_BYTES",EMAIL);

                // Hex after Base64 keeps every parameter to 0-9 and a-f, so the form body needs no
                // further URL encoding.
                String ENCRYPTED_FIRSTNAME=toHex(encryptedFIRSTNAME.getBytes());
                System.out.println("ENCRYPTED FIRSTNAME "+ENCRYPTED_FIRSTNAME);
                String ENCRYPTED_USERNAME=toHex(encryptedUSERNAME.getBytes());
                String ENCRYPTED_PASSWORD=toHex(encryptedPASSWORD.getBytes());
                String ENCRYPTED_LASTNAME=toHex(encryptedLASTNAME.getBytes());
                System.out.println("ENCRYPTED LASTNAME "+ENCRYPTED_LASTNAME);
                String ENCRYPTED_EMAIL=toHex(encryptedEMAIL.getBytes());
                System.out.println("ENCRYPTED EMAIL "+ENCRYPTED_EMAIL);

                ENCRYPTED_EMAIL = ENCRYPTED_EMAIL.replaceAll(" ", "%20");

                String urlParameters ="username="+ENCRYPTED_USERNAME+"&password="+ENCRYPTED_PASSWORD+"&lastname="+ENCRYPTED_LASTNAME+"&firstname="+ENCRYPTED_FIRSTNAME+"&email="+ENCRYPTED_EMAIL;

                // Send post request
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                System.out.println("\nSending 'POST' request to URL : " + url);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuilder sbData = new StringBuilder();
                // As in the fetch, each line re-parses the full buffer; only the last successful
                // parse sets message.
                while ((inputLine = in.readLine()) != null) {
                    sbData.append(inputLine);
                    JSONObject obj1 = new JSONObject(sbData.toString());
                    message=obj1.getString("msg");
                    System.out.println("MESSAGE "+message);
                }
                in.close();
                System.out.println("DEBUGLOG " + sbData.toString());
                // After the loop ends readLine has returned null, so this is null; onPostExecute
                // uses message instead.
                userData=inputLine;
                return userData;
            } catch (Exception e) {
                // Set before returning so the dialog still has text to show on failure.
                message = "Something went wrong Please try again";
                Log.e("Balance", "XML Pasing Excpetion ");
                e.printStackTrace();
                return null;
            }
        }
        /*onPostExecute method shows the server message in a dialog*/
        @Override
        protected void onPostExecute(String result) {
            // Shows message whatever the outcome; if the reply had no lines, message is still null
            // and the dialog has no text. OK only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountUpdate.this);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
        public final char[] hexDigits = "0123456789abcdef".toCharArray();
        public String toHex(byte[] bytes) {
            char[] value = new char[bytes.length * 2];
            for(int i=0; i<bytes.length; i++) {
                value[i*2] = hexDigits[(bytes[i] & 0xf0) >>> 4];
                value[i*2+1] = hexDigits[bytes[i] & 0x0f];
            }
            return new String(value);
        }
    }
    /**
     * Asks the server to delete the account, then on a success status signs the user out locally;
     * status starts as "" so any failure path takes the retry branch.
     */
    public class DeleteAccountTask extends AsyncTask<String,Void,String>{
        public String message;
        String result = "";
        String status = "";
        private final char[] hexDigits = "0123456789abcdef".toCharArray();

        /**
         * Same nibble-to-hex conversion as the other tasks; not called within this task, which
         * sends URL-encoded plain values.
         */
        private String toHex(byte[] bytes) {
            char[] value = new char[bytes.length * 2];
            for(int i=0; i<bytes.length; i++) {
                value[i*2] = hexDigits[(bytes[i] & 0xf0) >>> 4];
                value[i*2+1] = hexDigits[bytes[i] & 0x0f];
            }
            return new String(value);
        }

        @Override
        protected String doInBackground(String... strings) {
            return deleteAccount(strings[0]);
        }
        public String deleteAccount(String result){
            String BASE_URL="https://www.billing.example/app_api/customer_account_delete/delete_customer.php";
            try{
                URL obj = new URL(BASE_URL);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

                // The phone comes from the form, not preferences, with a leading "+" added after
                // trimming; a form value of "123" becomes "+123".
                String number = "+"+phoneField.getText().toString().trim();
                String password = sipPassword;
                // Uri.encode percent-encodes the "+" and any reserved characters, so "+123" is
                // sent as "%2B123".
                String urlParameters ="phone="+Uri.encode(number)+"&uipass="+Uri.encode(password);

                // Send post request
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                System.out.println("\nSending 'POST' request to URL : " + BASE_URL);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                // Only the first reply line is read, so the JSON must fit on it; a null or invalid
                // line throws JSONException, caught just below, leaving status unchanged.
                String inputLine = in.readLine();
                try{
                    JSONObject obj2 = new JSONObject(inputLine);
                    status=obj2.getString("status");
                    message=obj2.getString("message");
                }catch(JSONException e){
                    e.printStackTrace();
                }
                // Returns the server message; onPostExecute decides from status, not from this
                // value.
                return message;
            }catch (Exception e){
                Log.e("Account Info","Json Pasing Excpetion ");
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            // Any status containing "success" counts; anything else, including "" after a failure,
            // shows the toast.
            if(status.contains("success")){
                progressBar.setVisibility(View.GONE);
                // commit writes synchronously, so preferences are empty before the database is
                // cleared and the next screen starts.
                getSharedPreferences("AfriCall", MODE_PRIVATE).edit().clear().commit();
                DatabaseHelper vxDb = new DatabaseHelper(AccountUpdate.this);
                vxDb.clearUserData();
                vxDb.clearRecords();
                vxDb.clearStoredData();
                try {
                    // Throwable is caught so a native failure during shutdown does not stop the
                    // sign-out and navigation that follow.
                    NativeBridge.shutdown();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                Intent registerActivity = new Intent(AccountUpdate.this, RegisterSelectionActivity.class);
                // The isSignOut extra tells the registration screen this launch follows a
                // sign-out.
                registerActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                registerActivity.putExtra("isSignOut", true);
                startActivity(registerActivity);
                // Finishes this activity and those below it in the task so the user cannot
                // navigate back into the deleted account.
                finishAffinity();
            }
            else{
                // The progress bar shown by the yes button is hidden on both branches.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(),"Something went wrong Please try again",Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Builds a title-less custom dialog from the delete confirmation layout; any error while
     * building it is printed and no dialog appears.
     */
    private void showDeleteDialog(){
        try{
            final Dialog dialog = new Dialog(AccountUpdate.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_confirmation_delete);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button yesButton=dialog.findViewById(R.id.btn_alert_ok);
            Button noButton=dialog.findViewById(R.id.btn_alert_cancel);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Progress is shown here rather than in the task's onPreExecute, and hidden
                    // again in its onPostExecute.
                    progressBar.setVisibility(View.VISIBLE);
                    new DeleteAccountTask().execute("");

                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
