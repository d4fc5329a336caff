/*
 * Instance wrappers: both methods show the message through CommonUtils.showMessage and take their
 * arguments in the opposite order.
 */
package com.vx.utils;

import android.app.Activity;

import com.vx.core.android.utils.CommonUtils;

public class AppUtils {

    public void showAlertDialog(String message, Activity activity) {
        CommonUtils.showMessage(activity, message);
    }

    public void showAlert(String message, Activity activity) {
        CommonUtils.showMessage(activity, message);
    }
}
