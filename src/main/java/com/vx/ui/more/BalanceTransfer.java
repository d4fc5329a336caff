/*
 * Lets a registered user send part of their balance to another number. The send button validates
 * the two fields and, when the device is online and the stored registration status is
 * "Registered", runs TransferTask. TransferTask posts a JSON request, built from stored API
 * credentials and the entered values, to the stored API URL. It then turns the reply's STATUS and
 * DATA.MESSAGE into either a success dialog or an alert. Dismissing the success dialog refreshes
 * the stored and displayed balance on a background thread and closes the screen, and touching
 * anywhere outside a text field hides the keyboard.
 */
package com.vx.ui.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.africallconnect.R;
import com.vx.core.android.service.ApiClient;
import com.vx.core.android.utils.CommonUtils;
import com.vx.ui.fragments.BalanceFragment;
import com.vx.utils.AppUtils;
import com.vx.utils.BalanceFetcher;
import com.vx.utils.NetworkUtils;
import com.vx.utils.PrefsManager;

import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class BalanceTransfer extends Activity
{
	private static final String TAG="BalanceTransfer";
	private EditText mobileNumberField, balanceField;
	private Button sendButton, cancelButton;
	private ImageView backButton;
	private InputMethodManager imm;
	PrefsManager preferences;
	ProgressDialog progressDialog;
	/**
	 * Both are filled by onPostExecute from the parsed reply and are kept after the task ends.
	 */
	String responseMessage = "";
	String responseStatus = "";
	/**
	 * Captured by validateAndTransfer just before the task starts and read later by
	 * doInBackground, so they must be set before execute is called.
	 */
	String recipientNumber, transferAmount;
	AppUtils appUtils = new AppUtils();
	private ApiClient apiClient = new ApiClient();

	/**
	 * Reads both fields and runs a chain of checks, stopping at the first failure with its own
	 * message: both fields filled, no spaces, network available, dialer registered. Only when all
	 * of them pass does it start TransferTask.
	 */
	private void validateAndTransfer()
	{
		recipientNumber = mobileNumberField.getText().toString();
		transferAmount = balanceField.getText().toString();
		// Trimming first means a field holding only whitespace counts as empty.
		if(recipientNumber.trim().length() != 0 && transferAmount.trim().length() != 0)
		{
			// Only the space character is tested here, so a value such as "12 34" in either field
			// leads to the invalid-details message.
			if(!transferAmount.contains(" ") && !recipientNumber.contains(" "))
			{
				String alertDescription = "";
				if(NetworkUtils.isNetworkAvailable(BalanceTransfer.this))
				{
					String registrationStatus = preferences.getString("Registration");
					// The stored status must equal "Registered" exactly; any other stored value
					// shows the register prompt instead of transferring.
					if(registrationStatus.equals("Registered"))
					{
						new TransferTask().execute();
					}
					else
					{
						alertDescription = "Please Register the dialer";
						CommonUtils.showMessage(BalanceTransfer.this, alertDescription);
					}
				}
				else
				{
					alertDescription = "Please check internet connection";
					CommonUtils.showMessage(BalanceTransfer.this, alertDescription);
				}
			}
			else
			{
				CommonUtils.showMessage(BalanceTransfer.this, "Please enter the valid details to transfer");
			}
		}
		else
		{
			CommonUtils.showMessage(BalanceTransfer.this, "Please enter the required details to transfer");
		}
	}

	/**
	 * Static helper that hides the soft keyboard for whichever view currently holds focus in the
	 * given activity.
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity==null)
			return;
		try {
			InputMethodManager inputMethodManager=(InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (inputMethodManager==null)
				return;
			// When no view holds focus the call chain throws, and the catch below absorbs that, so
			// the method simply does nothing.
			if (activity.getCurrentFocus().getWindowToken()==null)
				return;
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the success message in a custom confirmation layout with the cancel button hidden. OK
	 * is the single exit, and it triggers the balance refresh and closes the screen.
	 */
	private void showMessageDialog(String messageToDisplay)
	{
		try{
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_confirmation);
			Window window=dialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// Making the dialog non-cancelable keeps back presses from skipping the refresh and
			// finish that run on OK.
			dialog.setCancelable(false);

			final TextView tvMessage=dialog.findViewById(R.id.tv_alert_message);
			Button btnOk=dialog.findViewById(R.id.btn_alert_ok);

			Button btnCancel=dialog.findViewById(R.id.btn_alert_cancel);
			btnCancel.setVisibility(View.GONE);

			btnOk.setText("OK");
			tvMessage.setText(messageToDisplay);

			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();

					// Refresh the stored balance and the balance shown on the home screen
					new Thread(){
						@Override
						public void run() {
							// The network fetch runs on this worker thread, and its result is
							// written to preferences as returned, even when it is null.
							final String balanceText= BalanceFetcher.fetchBalance(BalanceTransfer.this);
							preferences.putString("BalanceValue", balanceText);

							// BalanceFragment's text view may only be changed on the main thread,
							// so the update is posted to the main looper.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									// A non-null balance is shown with a dollar prefix, e.g.
									// "12.50" becomes "$12.50"; a null balance clears the text.
									// Both branches do nothing when the fragment has no text view.
									if (balanceText!=null && BalanceFragment.balanceTextView!=null){
										BalanceFragment.balanceTextView.setText("$" + balanceText);
									}else {
										if (BalanceFragment.balanceTextView!=null){
											BalanceFragment.balanceTextView.setText("");
										}
									}
								}
							});
						}
					}.start();

					// The screen closes at once without waiting for the fetch, and the worker
					// thread keeps running after the activity finishes.
					BalanceTransfer.this.finish();
				}
			});

			dialog.show();

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_balance_transfer);
		// A permit-all thread policy stops StrictMode from flagging disk or network work done on
		// this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		preferences = new PrefsManager(this);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard closed when the screen opens, even though it contains text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mobileNumberField = findViewById(R.id.et_transfer_mobile_number);
		balanceField = findViewById(R.id.et_transfer_balance);
		sendButton = findViewById(R.id.bt_transfer_send_button);
		backButton = findViewById(R.id.balance_transfer_back);
		cancelButton = findViewById(R.id.bt_cancel_transfer);
		// Walks the whole layout from its root so a touch on any non-text view hides the keyboard.
		setupUI(findViewById(R.id.transfer_parant));
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The keyboard is closed before validation, so any message or progress dialog that
				// follows is not covered by it.
				if(imm != null)
					imm.hideSoftInputFromWindow(balanceField.getWindowToken(), 0);

				validateAndTransfer();

			}
		});
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				BalanceTransfer.this.finish();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				BalanceTransfer.this.finish();
			}

		});

	}

	/**
	 * Recursively attaches a keyboard-hiding touch listener to the given view and all its
	 * descendants, skipping EditText views so tapping a field still opens the keyboard. Each
	 * attached listener replaces any touch listener the view already had.
	 */
	public void setupUI(View view) {
		if (view==null)
			return;
		try {
			if (!(view instanceof EditText)) {
				view.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						hideKeyboard(BalanceTransfer.this);
						// Returning false leaves the touch unconsumed, so buttons still receive
						// their clicks after the keyboard is hidden.
						return false;
					}

				});
			}

			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

					View innerView = ((ViewGroup) view).getChildAt(i);

					setupUI(innerView);
				}
			}
		} catch (Throwable t){
			t.printStackTrace();
		}
	}
	/**
	 * Runs the transfer request off the main thread and reports the outcome on it, showing a
	 * progress dialog for the duration.
	 */
	private class TransferTask extends AsyncTask<String,String,String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			String apiUrl = preferences.getString("APIURL");
			String apiUser = preferences.getString("APIUSER");
			String apiPassword = preferences.getString("APIPASSWORD");
			String username = preferences.getString("login_username");
			String actionString = "PIN2PIN";
			// Built by string concatenation and sent as a single "request" form field. For
			// example, amount 5 to number 1234 yields a DATA object of {"USERNAME":"<stored
			// login>","AMOUNT":"5","DSTUN":"1234"}.
			String requestString = "request={\"LOGINUSER\":\""+apiUser
					                       +"\",\"LOGINSECRET\":\""+CommonUtils.encodeSecret(apiPassword)
					                       +"\",\"SECTION\":\""+"BALANCE"
					                       +"\",\"ACTION\":\""+actionString
					                       +"\",\"DATA\":{"
			                               +"\"USERNAME\":\""+username
			                               +"\",\"AMOUNT\":\""+transferAmount
			                               +"\",\"DSTUN\":\""+recipientNumber+"\"}}";

			Log.e("Balance Transfer BODY ",apiUrl);
			Log.d(TAG, "doInBackground: called Balance transfer request");
			// The response may be null, which onPostExecute reports as an invalid response.
			String response = apiClient.postRequest(apiUrl, requestString);
			Log.d(TAG, "doInBackground: called and Balance transfer response: "+response);
			return response;

		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			if(result != null)
			{
				try{
					JSONObject jsonobject = new JSONObject(result);
					// getString and getJSONObject throw when STATUS, DATA or MESSAGE is missing,
					// which lands in the catch below.
					responseStatus = jsonobject.getString("STATUS");
					JSONObject dataObject = jsonobject.getJSONObject("DATA");
					responseMessage = dataObject.getString("MESSAGE");
					// The status match ignores case, so "success" and "Success" both count.
					if(responseStatus.equalsIgnoreCase("SUCCESS"))
					{
						showMessageDialog(responseMessage);
					}
					else
					{
						appUtils.showAlertDialog(responseMessage,BalanceTransfer.this);
					}
				}catch(Exception e)
				{
					e.printStackTrace();
					// When the reply is not in the expected JSON shape, the raw response text
					// itself is shown to the user.
					appUtils.showAlertDialog(result,BalanceTransfer.this);
				}

			}
			else
			{
				appUtils.showAlertDialog("Invalid Response",BalanceTransfer.this);
			}
			// The progress dialog is dismissed last, after whichever result dialog applies, in all
			// three outcomes.
			if(progressDialog != null)
				progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute()
		{
			// Indeterminate, with an empty title; it stays up until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(BalanceTransfer.this, "", "Transfering Talk-time Please wait...",true);
		}
	}


}
