/*
 * Static helpers: a modal message with a single OK button over an activity, and the hex MD5 digest
 * that billing requests carry as their login secret.
 */
package com.vx.core.android.utils;

import android.app.Activity;
import android.app.AlertDialog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /** The API secret as the billing API checks it: the MD5 digest of the password, in hex. */
    public static String encodeSecret(String secret) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a byte unsigned in two lowercase digits, e.g. (byte) -1 gives "ff"
                // and 10 gives "0a", so the 16-byte digest always yields 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
