/*
 * Lists eight account screens by title and starts the one that is tapped. The list position
 * indexes both TITLES and SCREENS, so the two arrays act as one table.
 */
package com.vx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.africallconnect.R;
import com.vx.ui.more.AccountUpdate;
import com.vx.ui.more.BalanceTransfer;
import com.vx.ui.more.BuyCreditActivity;
import com.vx.ui.more.ChangePass;
import com.vx.ui.more.InviteFriend;
import com.vx.ui.more.RatesActivity;
import com.vx.ui.more.SupportActivity;
import com.vx.ui.more.VoucherRecharge;

/** The signed-in home screen: the balance panel and a list of the account's screens. */
public class Home extends AppCompatActivity {
    /**
     * Must keep the same length and order as SCREENS, since entry i labels SCREENS[i]; a longer
     * TITLES would throw ArrayIndexOutOfBoundsException when its extra rows are tapped.
     */
    static final String[] TITLES = {"Account details", "Change password", "Balance transfer",
            "Voucher recharge", "Call rates", "Buy credit", "Support", "Invite a friend"};
    static final Class<?>[] SCREENS = {AccountUpdate.class, ChangePass.class, BalanceTransfer.class,
            VoucherRecharge.class, RatesActivity.class, BuyCreditActivity.class, SupportActivity.class,
            InviteFriend.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        ListView list = findViewById(R.id.home_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, TITLES));
        // Each tap starts a new activity on top, and Home stays in the back stack.
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(Home.this, SCREENS[position])));
    }
}
