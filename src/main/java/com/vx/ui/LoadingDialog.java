package com.vx.ui;

import android.app.ProgressDialog;
import android.content.Context;

/** The progress dialog shown while the dialer is being configured. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage("Loading...");
        setIndeterminate(true);
        setCancelable(false);
    }
}
