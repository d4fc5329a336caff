/*
 * Fills two static text views from preferences on every resume. When the isbalancehit flag is set,
 * it then fetches a fresh balance on an AsyncTask and writes it to the BalanceValue preference and
 * the view. onDestroyView nulls both views and showBalance checks for null, so a result that
 * arrives after the view is gone is dropped.
 */
package com.vx.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.africallconnect.R;
import com.vx.utils.BalanceFetcher;
import com.vx.utils.PrefsManager;

/** Home's panel with the balance and the registration status. */
public class BalanceFragment extends Fragment {
    public static TextView balanceTextView;
    public static TextView registrationStatusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance, container, false);
        balanceTextView = view.findViewById(R.id.tv_balance);
        registrationStatusView = view.findViewById(R.id.tv_registration_status);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsManager prefs = PrefsManager.getInstance(getContext());
        registrationStatusView.setText(prefs.getString("Registration"));
        showBalance(prefs.getString("BalanceValue"));
        if (prefs.getBoolean("isbalancehit")) {
            new BalanceTask().execute();
        }
    }

    @Override
    public void onDestroyView() {
        balanceTextView = null;
        registrationStatusView = null;
        super.onDestroyView();
    }

    private static void showBalance(String balance) {
        if (balanceTextView != null) {
            // Empty or null shows a blank field; otherwise a dollar sign is prefixed, so "12.50"
            // becomes "$12.50".
            balanceTextView.setText(balance == null || balance.isEmpty() ? "" : "$" + balance);
        }
    }

    private class BalanceTask extends AsyncTask<Void, Void, String> {
        /**
         * Taken when the task is built in onResume, while the fragment is attached; the
         * application context serves the preferences and the request.
         */
        private final Context context = getContext().getApplicationContext();

        @Override
        protected String doInBackground(Void... params) {
            return BalanceFetcher.fetchBalance(context);
        }

        @Override
        protected void onPostExecute(String balance) {
            if (balance != null) {
                PrefsManager.getInstance(context).putString("BalanceValue", balance);
            }
            // Runs on failure too: the stored value is kept, but the view is blanked because
            // showBalance treats null as empty.
            showBalance(balance);
        }
    }
}
