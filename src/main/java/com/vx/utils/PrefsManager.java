package com.vx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session. Every call reads or writes the "AfriCall" preferences
 * file itself, so clearing that file (as AccountUpdate's delete does) signs the user out at once.
 */
public class PrefsManager {
    public static final String PREFS_NAME = "AfriCall";
    private final Context context;

    public PrefsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PrefsManager getInstance(Context context) {
        return new PrefsManager(context);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }
}
