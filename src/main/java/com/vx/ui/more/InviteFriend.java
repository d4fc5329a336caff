/*
 * Invite screen with two buttons. The back button closes the screen, and the share button hands a
 * fixed invitation message with a registration link to the system share sheet. onCreate wires both
 * buttons to this activity's onClick, which picks the action by the clicked view's id, and gives
 * the reason label a custom font loaded from the app's assets.
 */
package com.vx.ui.more;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.africallconnect.R;

public class InviteFriend extends AppCompatActivity implements View.OnClickListener{
    private static final int placeholderCode=0;
    Button backButton,shareButton;
    TextView reasonLabel;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.share_btn:

                // An implicit ACTION_SEND of type text/plain can be received by any installed app
                // that accepts shared text. Wrapping it in a chooser titled "Share Link" shows the
                // app picker every time instead of going straight to a default app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I use VoiceLine to call Zimbabwe. For US$0.12/min, This is great! I highly recommend. Use this link to register and start calling.\n http://voiceline.example/invite-friends");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share Link"));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invite_friend);
        backButton = findViewById(R.id.back_btn);

        shareButton = findViewById(R.id.share_btn);
        reasonLabel = findViewById(R.id.reason_lbl);
        // createFromAsset throws if no asset has exactly this file name, spaces included.
        Typeface tf   = Typeface.createFromAsset(getAssets(), "Walkway UltraBold.ttf");
        reasonLabel.setTypeface(tf);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
