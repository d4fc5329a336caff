/*
 * Performs one blocking HTTP POST of a URL-encoded form body and returns the whole response as
 * UTF-8 text. Every failure is logged and turned into null, so callers only need a null check: a
 * bad or null URL, a null body, an I/O error or any status other than 200. The connection is
 * disconnected in the finally block whenever it was opened.
 */
package com.vx.core.android.service;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sends a form body to a URL with POST and gives back the response text, or null on failure. */
public class ApiClient {
    private static final String TAG = "ApiClient";

    public String post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Only exactly 200 counts as success; 201 or 204 also return null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "POST " + url + " answered " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream and, with a non-empty buffer, never 0, so the
                // loop stops only at the end.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    response.write(buffer, 0, n);
                }
            }
            return response.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            Log.e(TAG, "POST " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Gives the same result as post for the same arguments.
     */
    public String postRequest(String url, String body) {
        return post(url, body);
    }
}
