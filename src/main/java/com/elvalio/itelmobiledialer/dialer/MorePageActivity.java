/*
 * Menu of account actions: each button starts its own activity except call history, which this
 * screen fetches itself. That button shows a static progress dialog and downloads the page's HTML
 * in CallHistoryTask off the main thread. It then starts CallHistoryWEBActivity with the HTML in
 * the url extra, and that activity closes the dialog through hideProgress.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.hell2home_telecom.mobiledialer.hello2home.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MorePageActivity extends Activity
{
	/**
	 * Static so another activity can close it through hideProgress; only the latest dialog is
	 * kept.
	 */
	private static ProgressDialog progressDialog;
	private SharedPreferences prefs;

	public static void hideProgress()
	{
		// A second call finds null and does nothing.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_page);
		prefs = getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
	}

	public void onClick(View view)
	{
		// Ids with no case are ignored.
		switch (view.getId())
		{
		case R.id.recharge_button:
			startActivity(new Intent(MorePageActivity.this, RechargeActivity.class));
			break;
		case R.id.recharge_history_button:
			startActivity(new Intent(MorePageActivity.this, RechargeWEBActivity.class));
			break;
		case R.id.call_history_button:
			progressDialog = ProgressDialog.show(MorePageActivity.this, "", "Loading..", true);
			progressDialog.setCancelable(true);
			// Uri.encode keeps characters such as & or spaces in the username from breaking the
			// query; with no username the pin is sent empty.
			new CallHistoryTask().execute("http://203.0.113.10/myaccount/api_callhistory.php?pin="
					+ Uri.encode(prefs.getString("username", "")));
			break;
		case R.id.change_password_button:
			startActivity(new Intent(MorePageActivity.this, ChangePasswordActivity.class));
			break;
		case R.id.callback_button:
			startActivity(new Intent(MorePageActivity.this, CallBackActivity.class));
			break;
		case R.id.fund_transfer_button:
			startActivity(new Intent(MorePageActivity.this, FundTransferActivity.class));
			break;
		case R.id.topup_button:
			startActivity(new Intent(MorePageActivity.this, H2HMobileTopupActivity.class));
			break;
		case R.id.local_access_button:
			startActivity(new Intent(MorePageActivity.this, LocalAccessActivity.class));
			break;
		}
	}

	class CallHistoryTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls)
		{
			String response = null;
			try
			{
				HttpURLConnection urlConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
				try
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					StringBuilder stringBuilder = new StringBuilder();
					String line;
					// readLine drops line breaks, so lines "a" and "b" arrive joined as "ab".
					while ((line = reader.readLine()) != null)
					{
						stringBuilder.append(line);
					}
					reader.close();
					response = stringBuilder.toString();
				}
				finally
				{
					urlConnection.disconnect();
				}
			}
			catch (Exception e)
			{
			}
			// Stays null on any failure, including an error status, where getInputStream throws.
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// the page's HTML goes in "url"; CallHistoryWEBActivity hides the progress when it is shown
			Intent intent = new Intent(MorePageActivity.this, CallHistoryWEBActivity.class);
			// A null result still opens the page activity, just as an absent extra would.
			intent.putExtra("url", result);
			startActivity(intent);
		}
	}
}
