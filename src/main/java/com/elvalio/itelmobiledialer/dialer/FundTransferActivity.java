/*
 * Sends a fund transfer. When the transfer button's id reaches onClick, it reads the beneficiary,
 * amount and PIN and builds a GET URL that also carries the stored username and password. The URL
 * goes into a static field, and a task is started. The task shows a progress dialog in
 * onPreExecute, fetches the reply with HttpURLConnection in the background, then dismisses the
 * dialog and maps codes found in the body to toasts. The dialog and URL are static, so they are
 * shared by every instance of this class.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hell2home_telecom.mobiledialer.hello2home.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FundTransferActivity extends Activity
{
	/**
	 * Static so that dismissProgress can be static; each call to showProgress replaces it.
	 */
	private static ProgressDialog progressDialog;
	public EditText beneficiaryInput;
	public EditText amountInput;
	public EditText pinInput;
	public String beneficiary;
	public String amount;
	public String pin;
	/**
	 * Rebuilt on each transfer click and read by the background task; while it is null, the task
	 * returns null.
	 */
	public static String transferUrl;
	private SharedPreferences preferences;
	private String username;
	private String password;
	
	
	public static void dismissProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void showProgress()
	{
		progressDialog = ProgressDialog.show(FundTransferActivity.this, "", "Please Wait..", true);
		progressDialog.setCancelable(true);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	/**
	 * None of the inputs is checked for emptiness; the values go to the server as typed, escaped
	 * by Uri.encode.
	 */
	public void onClick(View view)
	{
		switch (view.getId())
		{
		
		case R.id.imageButtonTransfer:
			beneficiary = beneficiaryInput.getText().toString();
			amount = amountInput.getText().toString();
			pin = pinInput.getText().toString();
			transferUrl = "http://www.voip-account.example/myaccount/api_transfer.php?upin="+Uri.encode(username)+"&upass="+Uri.encode(password)+"&bn="+Uri.encode(beneficiary)+"&ta="+Uri.encode(amount)+"&tp="+Uri.encode(pin);

			FundTransferTask fundTransferTask = new FundTransferTask();
			// A new task on every click, because an AsyncTask can run only once.
			fundTransferTask.execute();			

			break;
			
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.hello2home_fund_transfer);
		preferences = getApplicationContext().getSharedPreferences("MobileDialer", MODE_PRIVATE);
		username = preferences.getString("username", "");
		password = preferences.getString("password", "");
		beneficiaryInput = (EditText) findViewById(R.id.etBeneficiaryNumber);
		amountInput = (EditText) findViewById(R.id.etTransferAmount);
		pinInput = (EditText) findViewById(R.id.etTransferPin);
	}
	
	class FundTransferTask extends AsyncTask<Void, Void, String>
	{

		@Override
		protected String doInBackground(Void... unused)
		{

			String response = null;

			try
			{
				// With no URL, the result stays null and onPostExecute shows the connection error.
				if (transferUrl != null)

				{
					URL url = new URL(transferUrl);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					
					try
					{
						// For HTTP error statuses getInputStream throws an IOException, which the
						// outer catch turns into a null result.
						BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						StringBuilder stringBuilder = new StringBuilder();
						String line;
						while ((line = reader.readLine()) != null)
						{
							stringBuilder.append(line);
							System.out.println(line);
						}
						reader.close();
						response = stringBuilder.toString();
					}
					finally
					{
						// In a finally block so the connection is released even when reading
						// throws.
						urlConnection.disconnect();
					}

				}
			}
			catch (Exception e)
			{
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			dismissProgress();
			
			String response = result;
			
			System.out.println("response == " +response);
			
			// A null result becomes a placeholder without digits, so the contains checks below can
			// run and none of them match.
			if (response == null){response = "THERE WAS AN ERROR";}
			
			// Uses substring tests in this order, so the first code found anywhere in the body
			// wins. For example, "1099" contains none of 100, 101 or 102 and is therefore read as
			// 99.
			if (response.contains("100"))
			{
				Toast.makeText(getApplicationContext(), "Fund Transfer Successfull!!", Toast.LENGTH_LONG).show();
				
			}
			else if (response.contains("101"))
			{
				Toast.makeText(getApplicationContext(), "Sorry! Transfer Restricted To Other Region", Toast.LENGTH_LONG).show();
			}
			else if (response.contains("102"))
			{
				Toast.makeText(getApplicationContext(), "Sorry! User pin or password does not match", Toast.LENGTH_LONG).show();
			}
			else if (response.contains("99"))
			{
				Toast.makeText(getApplicationContext(), "Sorry! Beneficiary Number Does Not Match", Toast.LENGTH_LONG).show();
			}
			else if (response.contains("98"))
			{
				Toast.makeText(getApplicationContext(), "Sorry! Transfer PIN Does Not Match", Toast.LENGTH_LONG).show();
			}
			else if (response.contains("97"))
			{
				Toast.makeText(getApplicationContext(), "Sorry! Transfer Value Is Higher Then Current Balance", Toast.LENGTH_LONG).show();
			}
			else if (response.contains("96"))
			{
				Toast.makeText(getApplicationContext(), "Sorry! Do Not Use Any Symbolic Characters", Toast.LENGTH_LONG).show();
			}
			else if (response.contains("95"))
			{
				Toast.makeText(getApplicationContext(), "Sorry! You Can't Transfer In Same Username", Toast.LENGTH_LONG).show();
			}
			else if (result == null)
			{
				Toast.makeText(getApplicationContext(), "Sorry! Unexpected Error Occured, Please Check your Internet Connection and Try Later", Toast.LENGTH_LONG).show();
			}

		}

		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before doInBackground starts, so the dialog is already showing
			// when onPostExecute dismisses it.
			showProgress();
		}

	}
	
}
