/*
 * Lets the user pick one of six fixed credit amounts and passes it to PaymentActivity. Each amount
 * button calls selectAmount, which keeps a single button highlighted and records its amount as a
 * string. The submit button, shown after the first pick, starts PaymentActivity with that amount
 * in the "paymentAmount" extra. Another button opens a video link in whatever app handles it. If
 * the stored registration status equals the InvalidUser string, a non-cancelable notice appears
 * that closes the screen.
 */
package com.vx.ui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.africallconnect.R;
import com.vx.utils.PrefsManager;

public class BuyCreditActivity extends AppCompatActivity {

    Button  oneButton,twoButton,threeButton,fourButton
            ,fiveButton,sixButton,submitButton,videoLinkButton;
    ImageView backButton;
    /**
     * Remembers the highlighted button so the next pick can restore its normal colors.
     */
    private Button selectedButton;
    Context appContext;
    /**
     * Null until the first pick, which is what the submit handler checks.
     */
    public String selectedAmount;
    private BroadcastReceiver receiver;
    private String selectionLabel = "";

    /**
     * Converts density-independent pixels to pixels using the screen's metrics, truncating to int;
     * at density 2.0, for example, 8 dp gives 16 px.
     */
    public static int dpToPx(Activity activity, int dp) {
        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Replaces the action bar content with the custom toolbar layout and sets its title text. It
     * does nothing when the activity has no support action bar.
     */
    private void setupToolbar(String title) {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.gray_color)));
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.toolbar);
            TextView toolbarTitle = actionBar.getCustomView().findViewById(R.id.toolbar_title);
            toolbarTitle.setText(title);
        }
    }

    /**
     * Shared by the invalid-user dialog's OK button: dismisses the dialog and closes the screen.
     */
    private void dismissAndFinish(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        finish();
    }

    /**
     * Non-cancelable, so OK is the only way out, and that also finishes the activity.
     */
    private void showInvalidUserDialog() {
        Resources res = getResources();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                BuyCreditActivity.this);
        alertDialogBuilder.setMessage(res.getString(R.string.InvalidUser));
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK",
                (dialog, id) -> dismissAndFinish(dialog,id));
        alertDialogBuilder.show();
    }

    /**
     * Moves the highlight from the previous button to b and records amount as the current choice.
     */
    public void selectAmount(Button b, String amount){
        // The submit button is made visible on the first pick if it is not already.
        if(submitButton.getVisibility() != View.VISIBLE){
            submitButton.setVisibility(View.VISIBLE);
        }
        // Null on the first pick, when there is no earlier button to restore.
        if (selectedButton != null) {
            selectedButton.setBackgroundColor(getResources().getColor(R.color.white));
            selectedButton.setTextColor(getResources().getColor(R.color.text_color));
        }
        selectedButton = b;
        b.setBackgroundColor(getResources().getColor(R.color.app_yellow));
        b.setTextColor(getResources().getColor(R.color.black));
        selectedAmount = amount;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_credit_activity);
        setupToolbar("Buy Credit");


                oneButton = findViewById(R.id.one_btn);
                twoButton = findViewById(R.id.two_btn);
                threeButton = findViewById(R.id.three_btn);
                fourButton = findViewById(R.id.four_btn);
                fiveButton = findViewById(R.id.five_btn);
                 sixButton = findViewById(R.id.six_btn);
                videoLinkButton = findViewById(R.id.video_link_btn);
                submitButton = findViewById(R.id.submit_payment_btn);
                backButton = findViewById(R.id.back_btn);

                videoLinkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://youtu.be/XfhChPBBqrc"));
                        startActivity(intent);
                    }
                });

                // The six buttons map to amounts 5, 10, 15, 20, 25 and 50, passed on as strings
                // rather than numbers.
                oneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectAmount(oneButton,"5");
                    }
                });
                twoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectAmount(twoButton,"10");
                    }
                });
        threeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAmount(threeButton,"15");
            }
        });
        fourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAmount(fourButton,"20");
            }
        });
        fiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAmount(fiveButton,"25");
            }
        });
        sixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAmount(sixButton,"50");
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Guards against submitting before any amount is picked.
               if(selectedAmount != null){
                   Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
                   intent.putExtra("paymentAmount", selectedAmount);
                   startActivity(intent);
               }else{
                   Toast.makeText(BuyCreditActivity.this,"please select amount", Toast.LENGTH_LONG).show();
               }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        PrefsManager preferences = new PrefsManager(this);
        // Runs after every listener is set, so the notice appears over a fully built screen; it
        // relies on getString returning a non-null value.
        if (preferences.getString("Registration")
                .equals(getResources().getString(R.string.InvalidUser))){
            showInvalidUserDialog();
        }

    }
}
