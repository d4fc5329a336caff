/*
 * Talks to the billing server in two steps. fetchDialerConfig posts the stored SIP credentials and
 * maps the reply to one of the int codes below. For an active account it also saves the billing
 * API's URL, user and password to preferences. fetchBalance reads those three values to build its
 * request, so it can only succeed after a successful configuration. Both calls block on the
 * network.
 */
package com.vx.utils;

import android.content.Context;
import android.util.Log;

import com.vx.core.android.db.DatabaseHelper;
import com.vx.core.android.service.ApiClient;
import com.vx.core.android.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Fetches the dialer configuration and the balance from the billing server. */
public class BalanceFetcher {
    private static final String TAG = "BalanceFetcher";
    /** fetchDialerConfig's answers, as LoginActivity reads them. */
    public static final int CONFIG_MISSING = 0;
    public static final int ACCOUNT_INACTIVE = 2;
    public static final int FAILED = 3;
    public static final int ACCOUNT_ACTIVE = 5;
    public static final int NETWORK_FAILURE = 7;

    /**
     * Asks url + path for the dialer configuration of the stored SIP account. When the account is
     * active, stores the billing API's URL, user and password (APIURL, APIUSER, APIPASSWORD).
     */
    public static int fetchDialerConfig(String url, String path, Context context) {
        PrefsManager prefs = PrefsManager.getInstance(context);
        // Form fields are URL-encoded, so username "a b" and password "x&y" give
        // "username=a+b&password=x%26y". Unset preferences read as empty strings, and both fields
        // are then sent empty.
        String body = "username=" + encode(prefs.getString("sipusername"))
                + "&password=" + encode(prefs.getString("sippassword"));
        String response = new ApiClient().post(url + path, body);
        if (response == null) {
            return NETWORK_FAILURE;
        }
        try {
            JSONObject config = new JSONObject(response);
            // A missing status throws JSONException and ends in CONFIG_MISSING, as does a body
            // that is not JSON.
            String status = config.getString("status");
            if (status.equals("inactive")) {
                return ACCOUNT_INACTIVE;
            }
            // Any status other than the exact, case-sensitive "active" or "inactive" counts as a
            // refusal.
            if (!status.equals("active")) {
                Log.e(TAG, "Dialer configuration refused: " + config.optString("message"));
                return FAILED;
            }
            String apiUrl = config.optString("apiurl");
            String apiUser = config.optString("apiuser");
            String apiPassword = config.optString("apipassword");
            // All three values must be present and non-empty; otherwise nothing is written and the
            // previously stored values stay.
            if (apiUrl.isEmpty() || apiUser.isEmpty() || apiPassword.isEmpty()) {
                return CONFIG_MISSING;
            }
            prefs.putString("APIURL", apiUrl);
            prefs.putString("APIUSER", apiUser);
            prefs.putString("APIPASSWORD", apiPassword);
            return ACCOUNT_ACTIVE;
        } catch (JSONException e) {
            Log.e(TAG, "Unreadable dialer configuration", e);
            return CONFIG_MISSING;
        }
    }

    /** Stores the SIP account; the dialer then counts as registered. */
    public static void saveSipAccount(String username, String password, DatabaseHelper database, PrefsManager prefs) {
        // The database row is written before the Registration preference, which BalanceFragment
        // shows as the status.
        database.saveAccount(username, password);
        prefs.putString("Registration", "Registered");
    }

    /** The balance of the signed-in account from the billing API, or null on failure. */
    public static String fetchBalance(Context context) {
        PrefsManager prefs = PrefsManager.getInstance(context);
        try {
            JSONObject request = new JSONObject()
                    .put("LOGINUSER", prefs.getString("APIUSER"))
                    .put("LOGINSECRET", CommonUtils.encodeSecret(prefs.getString("APIPASSWORD")))
                    .put("SECTION", "BALANCE")
                    .put("ACTION", "GETBALANCE")
                    .put("DATA", new JSONObject().put("USERNAME", prefs.getString("login_username")));
            // The JSON goes as one form field named request. An unset APIURL reads as an empty
            // string, which ApiClient cannot open, so it answers null.
            String response = new ApiClient().post(prefs.getString("APIURL"), "request=" + encode(request.toString()));
            if (response == null) {
                return null;
            }
            JSONObject answer = new JSONObject(response);
            // STATUS is compared ignoring case, so "success" passes too; a missing STATUS, DATA or
            // BALANCE throws JSONException and returns null.
            if (!answer.getString("STATUS").equalsIgnoreCase("SUCCESS")) {
                Log.e(TAG, "Balance refused: " + answer.optJSONObject("DATA"));
                return null;
            }
            return answer.getJSONObject("DATA").getString("BALANCE");
        } catch (JSONException e) {
            Log.e(TAG, "Unreadable balance", e);
            return null;
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
