/*
 * Starts the country picker for a result. When the picker returns OK with data, writes the
 * CountryCode extra into LoginActivity's static countryCode field, then opens LoginActivity and
 * finishes itself.
 */
package com.vx.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.africallconnect.R;
import com.vx.ui.signup.ZoneSelectActivity;

/** The launcher: the user picks a country, whose code the registration in LoginActivity uses. */
public class RegisterSelectionActivity extends Activity {
    private static final int SELECT_COUNTRY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_selection);
        findViewById(R.id.select_country_btn).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ZoneSelectActivity.class), SELECT_COUNTRY));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without an intent leaves this screen open, so the user can
        // pick again.
        if (requestCode == SELECT_COUNTRY && resultCode == RESULT_OK && data != null) {
            LoginActivity.countryCode = data.getStringExtra("CountryCode");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
