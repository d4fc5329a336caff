/*
 * Changes the user's password on a billing server. The change button checks that the old password
 * matches the stored SIP password and uses allowed characters, and that a different, non-empty new
 * password was entered. PasswordChangeTask then AES-encrypts the username and both passwords,
 * hex-encodes their Base64 text and posts them as a form. The server's "result" text lands in the
 * static resultMessage, which onPostExecute reads to choose between success and failure. On
 * success the new password is saved and the login screen opens; on failure OK opens Home. A text
 * watcher strips #$@%& from the new password as it is typed.
 */
package com.vx.ui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.africallconnect.R;
import com.vx.ui.Home;
import com.vx.ui.LoginActivity;
import com.vx.utils.PrefsManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePass extends Activity implements View.OnClickListener{

    EditText oldPasswordField, newPasswordField;
    Button backButton, changePasswordButton;
    private PrefsManager storage, sessionStorage;
    /**
     * Passed to the task as apiToken; sendPasswordChange only prints it.
     */
    public static String serverToken;
    /**
     * Both are loaded in onCreate from session storage; the old password typed by the user must
     * equal sipPassword.
     */
    String sipUsername = "";
    String sipPassword = "";
    private ProgressDialog progressDialog;


    /**
     * True only when every character is a letter, digit, whitespace or one of the listed
     * punctuation marks. For example "abc 1!" passes, while an empty string fails because the
     * pattern needs at least one character.
     */
    private boolean isAllowedCharacters(String txt) {


        return txt.matches("[A-Za-z0-9,\\s#\\-._=&!%$()^@*\\[\\]{};:'<>?]+");

    }

    /**
     * Opens the login screen and closes this one, but only when done is true.
     */
    private void goToLoginIfDone(boolean done) {
        if (done) {
            startActivity(new Intent(getApplication(),
                    LoginActivity.class));
            finish();
        }
    }

    /**
     * Returns the Base64 text of the AES/ECB/PKCS5 ciphertext. For example, a 3-byte password pads
     * to one 16-byte block, giving 24 Base64 characters. Base64.DEFAULT then appends a newline,
     * for 25 characters in all.
     */
    private String encryptAes(String input, String key) {
        byte[] crypted = null;
        try {
            // The key is the string's bytes in the platform charset; AES accepts only 16, 24 or
            // 32-byte keys, and other lengths throw at init.
            SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            crypted = cipher.doFinal(input.getBytes());
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return new String(Base64.encode(crypted, Base64.DEFAULT));
    }

    private void dismissAndFinish(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        finish();
    }

    /**
     * Explains why characters vanished from the new password field; OK just closes it.
     */
    private void showInvalidCharsAlert() {
        new AlertDialog.Builder(ChangePass.this).setTitle("Alert")
                .setMessage("Following characters are not allowed #$@%&")
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    private void showInvalidUserDialog() {
        Resources res = getResources();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                ChangePass.this);
        alertDialogBuilder.setMessage(res.getString(R.string.InvalidUser));
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK",
                (dialog, id) -> dismissAndFinish(dialog,id));
        alertDialogBuilder.show();
    }

    /**
     * Lowercase digits, so toHex output uses only 0-9 and a-f.
     */
    public final char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * Writes each byte as two hex characters, high nibble first, giving an output twice the input
     * length.
     */
    public String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];

        for (int j = 0; j < bytes.length; j++) {

            // The shift binds tighter than the mask. A negative byte sign-extends before shifting,
            // and the mask keeps only four bits, so 0xFF gives index 15 for both nibbles and
            // becomes "ff".
            hexChars[j * 2] = hexDigits[bytes[j] >>> 4 & 0x0f];
            hexChars[j * 2 + 1] = hexDigits[bytes[j] & 0x0f];

        }

        return new String(hexChars);
    }

    /**
     * Static and written by the background request; PasswordChangeTask reads resultMessage after
     * it completes rather than using the returned value.
     */
    public static String responseBody;
    public static String resultMessage;

    /**
     * Reads both password fields, encrypts and hex-encodes the three values, posts them, and
     * stores the server's "result" text in resultMessage.
     */
    public String sendPasswordChange(String apiToken) {
        URL url;
        // Set first so that any IO or JSON failure later leaves this generic failure text for the
        // result dialog.
        resultMessage = "Something went wrong. Please try again.";

        try {

            System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@ : " + apiToken);

            String username = sipUsername;
            String oldPassword = oldPasswordField.getText().toString().trim();
            String newPassword = newPasswordField.getText().toString().trim();
            String encUsername = encryptAes(username, "AES_KEY_16_BYTES");
            String encOldPassword = encryptAes(oldPassword, "AES_KEY_16_BYTES");
            String encNewPassword = encryptAes(newPassword, "AES_KEY_16_BYTES");

            // Encrypted values are sent as hex of their Base64 text
            String hexUsername = toHex(encUsername.getBytes());
            System.out.println(hexUsername);
            String hexOldPassword = toHex(encOldPassword.getBytes());
            String hexNewPassword = toHex(encNewPassword.getBytes());
            url = new URL(
                    "https://billing.example/api/billing_change_password/billing_change_password.php");
            System.out.println("URL REUEST SEND TO SERVER");
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

            // Hex encoding limits each value to 0-9 and a-f, so the form body needs no URL
            // escaping. The 25-character Base64 example, for instance, becomes 50 hex characters.
            String urlParameters = "username=" + hexUsername + "&password="
                    + hexOldPassword + "&newpassword=" + hexNewPassword;
            System.out.println("transferaccount" + hexUsername);

            System.out.println("REFILL VOUCHER CLASS UPDATED");
            connection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            // writeBytes keeps only the low byte of each character, which holds the full value
            // here because the body is plain ASCII.
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            // Get the server response
            BufferedReader reader = null;
            StringBuilder sb = null;
            String line = null;

            // Read Server Response
            reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));

            // Reading response from input Stream
            sb = new StringBuilder();
            String output = "";
            // Lines are joined without separators, so a multi-line reply is parsed as one string.
            while ((line = reader.readLine()) != null) {
                // Append server response in string
                sb.append(line);
            }

            output = sb.toString();
            reader.close();
            System.out.println("DEV" + output);
            responseBody = output;

            System.out.println(responseBody);
            try {
                JSONObject jsonobject = new JSONObject(responseBody);
                // A reply without a "result" key throws JSONException, leaving the default failure
                // message.
                resultMessage = jsonobject.getString("result");
                System.out.println("MESSAGE " + resultMessage);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Always returns an empty string; the outcome travels only through resultMessage.
        return "";

    }

    /**
     * Shows a blocking progress dialog, runs sendPasswordChange in the background with the first
     * parameter as the token, and then shows the outcome.
     */
    private class PasswordChangeTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialogue;

        @Override
        protected String doInBackground(String... apiTokens) {

            return sendPasswordChange(apiTokens[0]);
        }


        @Override
        protected void onPostExecute(String result) {
            progressDialogue.cancel();

            AlertDialog.Builder alertDialog;

            // Success is recognized only by this exact phrase appearing in the server's message;
            // any other text, including the default failure message, takes the alert branch.
            if (resultMessage != null && resultMessage.contains("Password has been change successfully")) {

                alertDialog = new AlertDialog.Builder(ChangePass.this)
                        .setTitle("Status").setMessage(resultMessage)
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-read from the field at OK time and stored under both the SIP
                                // and login password keys before moving to the login screen.
                                String newPassword = newPasswordField.getText().toString().trim();
                                storage.putString("sippassword", newPassword);
                                storage.putString("login_password", newPassword);
                                goToLoginIfDone(true);
                            }
                        });
            } else {
                alertDialog = new AlertDialog.Builder(ChangePass.this)
                        .setTitle("Alert").setMessage(resultMessage)
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens Home without finishing this screen.
                                Intent it = new Intent(ChangePass.this, Home.class);
                                ChangePass.this.startActivity(it);
                            }
                        });
            }
            alertDialog.show();


        }


        @Override
        protected void onPreExecute() {
            // Non-cancelable, so the user cannot dismiss it while the request runs; onPostExecute
            // cancels it.
            progressDialogue = new ProgressDialog(ChangePass.this,
                    ProgressDialog.THEME_HOLO_LIGHT);
            progressDialogue.setMessage("Please wait...");
            progressDialogue.setIndeterminate(false);

            progressDialogue.setCancelable(false);
            progressDialogue.show();
        }

    }

    @Override
    public void onClick(View v) {
        // Shared handler for the back and change buttons, told apart by view id.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.change_password_btn: {

                String oldPass = oldPasswordField.getText().toString().trim();
                String newPass = newPasswordField.getText().toString().trim();

                // The checks run in order, each showing its own error on the field: old password
                // present, equal to the stored SIP password, made only of allowed characters, then
                // a new password present and different from the old one.
                if (oldPass.length() > 0) {

                    if (oldPass.equals(sipPassword)) {

                        if (isAllowedCharacters(oldPass)) {

                            if (newPass.length() > 0) {
                                if (!oldPass.equals(newPass)) {
                                    // Started only when every check passes; serverToken is passed
                                    // even if it is null.
                                    new PasswordChangeTask()
                                            .execute(serverToken);
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "Old Password and New Password are same",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                newPasswordField.setError("Please enter new Password");
                            }


                        } else {

                            oldPasswordField.setError("Password should not contain Unknown charecters");
                        }


                    } else {

                        oldPasswordField.setError("Please enter correct password ");
                    }

                } else {
                    oldPasswordField.setError("Please enter Old Password");
                }


            }
            break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storage = new PrefsManager(getApplication());
        setContentView(R.layout.change_pass);

        oldPasswordField = findViewById(R.id.old_pass_et);
        newPasswordField = findViewById(R.id.new_pass_et);
        backButton = findViewById(R.id.back_btn);
        changePasswordButton = findViewById(R.id.change_password_btn);
        sessionStorage = PrefsManager.getInstance(getApplicationContext());
        sipUsername = sessionStorage.getString("sipusername");
        sipPassword = sessionStorage.getString("sippassword");
        backButton.setOnClickListener(this);
        changePasswordButton.setOnClickListener(this);

        // Shows the invalid-user notice, which closes the screen, when the stored registration
        // status matches that string.
        if (sessionStorage.getString("Registration")
                .equals(getResources().getString(R.string.InvalidUser))){
            showInvalidUserDialog();
        }


        newPasswordField.addTextChangedListener(new TextWatcher() {
            String previousString = "";
            int length = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                Log.i("onTextChanged", "onTextChanged" + s.toString());


                // When the new text holds any of #$@%&, those characters are removed, the text is
                // trimmed, the cursor is moved to the end and the alert is shown. Calling setText
                // re-enters this method, but the cleaned text no longer matches, so it does not
                // loop.
                if (s.toString().contains("#") || s.toString().contains("$") || s.toString().contains("@") || s.toString().contains("%") || s.toString().contains("&")) {

                    if (newPasswordField.getText().toString().length() > 0) {
                        s = s.toString().replaceAll("[#$@%&]", "");
                    }

                    newPasswordField.setText(s.toString().trim());
                    newPasswordField.setSelection(newPasswordField.getText().length());

                    showInvalidCharsAlert();

                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    protected void reset() {

    }

    protected void updateProgress(Void... values) {

    }

    /**
     * Shows the current resultMessage with an OK button that only closes the dialog.
     */
    void showStatusDialog() {

        new AlertDialog.Builder(ChangePass.this).setTitle("Status")
                .setMessage(resultMessage)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();



    }
    @Override
    public void onResume() {
        // Hides the framework action bar whenever the screen returns to the foreground, if the
        // window has one.
        if (getActionBar()!=null){
            getActionBar().hide();
        }
        super.onResume();
    }

}
