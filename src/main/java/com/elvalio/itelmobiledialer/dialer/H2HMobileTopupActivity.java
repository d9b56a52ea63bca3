/*
 * Collects a mobile number and amount, looks up operator, currency and rate for the number, and
 * sends a top-up request. Typing into the number field fills countryUrl and runs CountryLookupTask
 * once the text is exactly five characters long. The lookup result fills the operator and currency
 * views and stores rate. The amount watcher divides the amount by rate to show the debit. onClick
 * fills topupUrl from the stored credentials and the inputs, then runs TopupTask, which turns the
 * server reply into a toast.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hell2home_telecom.mobiledialer.hello2home.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public  class H2HMobileTopupActivity extends Activity{

	 /**
	  * Static; written by onClick just before TopupTask runs, and read on the background thread in
	  * doInBackground.
	  */
	 public static String topupUrl;
	 /**
	  * Static; written by the number watcher just before CountryLookupTask runs.
	  */
	 public static String countryUrl;
	 public EditText numberInput;
	 public TextView operatorView,currencyView,debitView;
	 /**
	  * Static, so every instance shares one dialog; showProgressDialog replaces it and
	  * dismissProgressDialog clears it.
	  */
	 private static ProgressDialog progressDialog;
	 private SharedPreferences prefs;
	 /**
	  * rate keeps the last looked-up rate as text; null means no lookup has succeeded since the
	  * number dropped below five characters, and both debit calculations skip dividing while it is
	  * null.
	  */
	 public String amount,mobileNumber,rate=null;
	 public EditText amountInput;

	private String username,password;
	 
	/**
	 * Setting the field to null after dismissing makes a second call do nothing.
	 */
	public static void dismissProgressDialog()
	{
		if(progressDialog!=null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public void showProgressDialog()
	{
		progressDialog = ProgressDialog.show(this,"", "Please Wait..", true);
		progressDialog.setCancelable(true);

	}
	
	/**
	 * Shows the shared dialog, fetches topupUrl with a GET on a worker thread, and maps the reply
	 * to a toast on the UI thread.
	 */
	class TopupTask extends AsyncTask<Void, Void, String>
	{

		@Override
		protected void onPreExecute() 
		{
			showProgressDialog();
		};
			
		@Override
		protected String doInBackground(Void... param) 
		{
			// Stays null when topupUrl is null or any exception occurs; onPostExecute shows the
			// connection-error toast for null.
			String lines = null;
			
			try {
				if(topupUrl!=null)
				{
					URL url = new URL(topupUrl);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					try {

						BufferedReader rd = new BufferedReader(new InputStreamReader(
								urlConnection.getInputStream()));
						String line = "";
						StringBuilder builder = new StringBuilder();
						while ((line = rd.readLine()) != null) {
							// Lines are joined with no separator, so a multi-line reply becomes
							// one string.
							builder.append(line);
						}
						rd.close(); 
						lines = builder.toString();
					} finally {
						urlConnection.disconnect();
					}
				}
			} catch (Exception e) {
				System.out.println("exception retriverate "+e.toString());
			}

			return lines;
		}

		@Override
		protected void onPostExecute(String result) 
		{

			if(result!=null)
			{
				String ResponseCode="";
				String trim = result.trim();
				// A reply such as "{a:b:1:c}" splits into ["{a","b","1","c}"], and the code is
				// taken from the second-to-last piece, "1".
				if(trim.startsWith("{")){
					String[] arr = trim.split(":");

					for  (String string : arr)
					{
						string.trim();
						System.out.println("resp " +  string);
					}

					// A brace reply with no colon gives a one-element array, so this index is -1
					// and throws.
					ResponseCode = arr[arr.length-2].trim();
					System.out.println("ResponseCode = "+ResponseCode);




				}
				else
				{
					// Without a leading brace, the whole trimmed reply is the code.
					ResponseCode = trim;
					System.out.println("ResponseCode = "+trim);
				}
				dismissProgressDialog();
				
				// "1" and "0" must match exactly; the rest are substring tests taken in order, so
				// "9399" shows the "93" message. A code that matches none of them shows no toast,
				// although the dialog is already dismissed.
				if(ResponseCode .equals("1"))
				{
					Toast.makeText(getApplicationContext(), "Your Top-Up Has Been Successful", Toast.LENGTH_LONG).show();
				}
				else if(ResponseCode.equals("0"))
				{
					Toast.makeText(getApplicationContext(), "Sorry! Your Top-Up is Not Successful", Toast.LENGTH_LONG).show();
				}
				else if(ResponseCode.contains("93"))
				{
					Toast.makeText(getApplicationContext(), "Sorry! Top-Up Not Successful! Required Amount Missing. Amount is out of range", Toast.LENGTH_LONG).show();
				}
				else if(ResponseCode.contains("94"))
				{
					Toast.makeText(getApplicationContext(), "Sorry! Top-Up Not Successful! Please Try Again After 10 Minutes", Toast.LENGTH_LONG).show();
				}
				else if(ResponseCode.contains("99"))
				{
					Toast.makeText(getApplicationContext(), "Sorry! Transfer Value Is Higher Than Current Balance", Toast.LENGTH_LONG).show();
				}
				else if(ResponseCode.contains("98"))
				{
					Toast.makeText(getApplicationContext(), "Sorry! All Field Must Be Entered", Toast.LENGTH_LONG).show();
				}
				else if(ResponseCode.contains("97"))
				{
					Toast.makeText(getApplicationContext(), "Sorry! Recharge Mobile Number Not Allowed", Toast.LENGTH_LONG).show();
				}
				else if(ResponseCode.contains("96"))
				{
					Toast.makeText(getApplicationContext(), "Sorry! Mobile Numbers do Not Match", Toast.LENGTH_LONG).show();
				}
				else if(ResponseCode.contains("95"))
				{
					Toast.makeText(getApplicationContext(), "Sorry! Incorrect Mobile Number", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Sorry! Unexpected Error Occured, Please Check your Internet Connection and Try Later", Toast.LENGTH_LONG).show();
				dismissProgressDialog();

			}
		}
	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Runs without a dialog; it fills the operator and currency views and rate from the lookup
	 * reply, then recomputes the debit for the current amount.
	 */
	class CountryLookupTask extends AsyncTask<Void, Void, String>
	{

		@Override
		protected void onPreExecute() 
		{

		};
		
		@Override
		protected String doInBackground(Void... param) 
		{
			String lines = null;
			
			try {
				if(countryUrl!=null)
				{
					URL url = new URL(countryUrl);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					try {

						BufferedReader rd = new BufferedReader(new InputStreamReader(
								urlConnection.getInputStream()));
						String line = "";
						StringBuilder builder = new StringBuilder();
						while ((line = rd.readLine()) != null) {
							builder.append(line);
						}
						rd.close(); 
						lines = builder.toString();
					} finally {
						urlConnection.disconnect();
					}
				}
			} catch (Exception e) {
				System.out.println("exception "+e.toString());
			}

			return lines;
		}

		@Override
		protected void onPostExecute(String result) 
		{

			if(result!=null)
			{
				String trim = result.trim();
				if(trim.startsWith("{")){

					System.out.println("length "+trim.length());
					
					// A brace reply of five characters or fewer counts as "no result" and clears
					// the three views, but leaves rate unchanged.
					if(trim.length()>5)
					{
						// The outer braces are dropped and the last four colon pieces are read;
						// "{X:Y:EUR:2.5}" gives country X, operator Y, currency EUR and rate 2.5.
						trim = trim.substring(1, trim.length()-1);

						System.out.println("respo " +  trim);

						String[] arr = trim.split(":");

						for  (String string : arr)
						{
							string.trim();
							System.out.println("resp " +  string);
						}

						String country = arr[arr.length-4].trim();
						String operator = arr[arr.length-3].trim();
						String currency_code = arr[arr.length-2].trim();
						String rate = arr[arr.length-1].trim();
						System.out.println("country = "+country+" operator = "+operator+" currency = "+currency_code+" rate = "+rate);
						
						operatorView.setText(operator);
						currencyView.setText(currency_code);
						
						// Stores the rate on the activity so later edits to the amount field reuse
						// it without another lookup.
						H2HMobileTopupActivity.this.rate = rate;
						String amountStr = amountInput.getText().toString();
						
						if(amountStr.length()>0)
						{
							float value;
							// An amount that does not parse counts as 0, giving a debit of 0.0.
							try { value = Float.parseFloat(amountStr); } catch (NumberFormatException e) { value = 0; }
							
							if(rate!=null)
							{
								// The debit is amount divided by rate; amount 10 with rate 2.5
								// gives 4.0.
								float debit = value/Float.parseFloat(rate);
								
								debitView.setText(String.valueOf(debit));
							}
						}
						else
						{
							debitView.setText("");
						}
						
					}
					else
					{
						operatorView.setText("");
						currencyView.setText("");
						debitView.setText("");
					}


				}
				else
				{
					System.out.println("ResponseCode = "+trim);
				}
			}
		}
	
	}

	/**
	 * Only imageButtonTopup is handled. The entered number is sent as both mobile and rmobile, and
	 * every value is URI-encoded before being added to the query.
	 */
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.imageButtonTopup:
		{
			mobileNumber = numberInput.getText().toString();
			amount = amountInput.getText().toString();
			
			topupUrl = "http://www.provider.example/myaccount/api_topup.php?upin="
					+ Uri.encode(username) + "&password=" +Uri.encode(password)
					+ "&mobile=" + Uri.encode(this.mobileNumber)
					+ "&rmobile=" + Uri.encode(this.mobileNumber)
					+ "&amount=" + Uri.encode(this.amount);
			
			new TopupTask().execute();
			break;
		}
		
		
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hello2home_mobile_topup_new);
		// Credentials default to empty strings when none are stored.
		prefs = getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		username = prefs.getString("username", "");
		password= prefs.getString("password", "");

		numberInput = (EditText) findViewById(R.id.etTopupNumber);
		operatorView = (TextView) findViewById(R.id.etTopupOperatorNameShow);
		currencyView = (TextView) findViewById(R.id.tvLocalCurrencyShow);
		debitView = (TextView) findViewById(R.id.tvAmountDebitShow);
		amountInput = (EditText) findViewById(R.id.etTopupAmount);

		numberInput.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The lookup fires only when the length is exactly five. Typing more characters
				// does not fetch again, and deleting back to five fetches again.
				if (s.length() == 5) {

					String str = s + "";
					Log.v("on key change", str);

					if (str != null) {
						countryUrl = "http://www.provider.example/myaccount/api_country.php?rmobile="+Uri.encode(str);
						(new CountryLookupTask()).execute();
					}

				}
				else if(s.length()<5)
				{
					// Dropping below five characters clears the shown values and resets rate, so
					// the amount watcher shows an empty debit until the next lookup.
					operatorView.setText("");
					currencyView.setText("");
					debitView.setText("");
					rate = null;
				}
			

			}

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

		});


		amountInput.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				System.out.println("count of s "+s.length());
				// Recomputes the debit on every edit, using the same parse-to-zero rule and
				// division by rate as the lookup result.
				if(s.length()>0)
				{
					String str = s.toString();
					if (str != null) {
						float value;
						try { value = Float.parseFloat(str); } catch (NumberFormatException e) { value = 0; }
						
						if(rate!=null)
						{
							float debit = value/Float.parseFloat(rate);
							debitView.setText(String.valueOf(debit));
						}
						else
						{
							debitView.setText("");

						}
					}
					else
					{
						
						debitView.setText("");

					}
				}
				else
				{
					debitView.setText("");
				}
				
			}

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

		});

	}
}
