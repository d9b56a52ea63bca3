/*
 * Submits a recharge card PIN for the stored account and reports the result. submitRecharge copies
 * the PIN into cardPin, starts RechargeTask, clears the input and shows a dialog. The task sends a
 * GET with the username, password and cardPin fields and returns the trimmed body, or null on any
 * failure. handleResponse then dismisses the dialog and maps the reply to a toast. A successful
 * reply also broadcasts the start_registration intent.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hell2home_telecom.mobiledialer.hello2home.R;
import com.elvalio.http.HttpResponse;
import com.elvalio.http.StatusLine;
import com.elvalio.http.client.ClientProtocolException;
import com.elvalio.http.client.methods.HttpGet;
import com.elvalio.http.impl.client.AbstractHttpClient;
import com.elvalio.http.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RechargeActivity extends Activity implements View.OnClickListener{

	private Button submitButton;
	Button backButton;
	private EditText cardPinInput;
	private SharedPreferences prefs;
	/**
	 * Credentials come from the "MobileDialer" preferences in onCreate; cardPin is set in
	 * submitRecharge and read on the background thread.
	 */
	String username,password,cardPin;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_layout);

		prefs = getSharedPreferences("MobileDialer", MODE_PRIVATE);
		username = prefs.getString("username", "");
		password = prefs.getString("password", "");

		cardPinInput = (EditText) findViewById(R.id.cardPinEdit);
		submitButton = (Button) findViewById(R.id.submitBtn);
		submitButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				submitRecharge();	
			}
		});
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	void submitRecharge()
	{
		cardPin = cardPinInput.getText().toString();
		// An empty PIN shows a toast and sends no request.
		if(cardPin.length() > 0)
		{
			new RechargeTask().execute(username);
			// Safe to clear the field here because the PIN is already held in cardPin, which the
			// task reads instead of the view.
			cardPinInput.setText("");
			progressDialog = ProgressDialog.show(this,"", "Please wait", true);
			progressDialog.setCancelable(true);
		}
		else
		{
			Toast.makeText(this, "Card Pin can not be empty", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Dismisses the dialog first, so it closes whatever the reply. Only 401 to 404 (compared
	 * ignoring case) produce a toast; any other body is ignored after the dismiss.
	 */
	void handleResponse(String response)
	{
		if(progressDialog!=null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(response.equalsIgnoreCase("401"))
		{
			Toast.makeText(this, "Invalid Recharge Card", Toast.LENGTH_LONG).show();
		}
		else if(response.equalsIgnoreCase("402"))
		{
			Toast.makeText(this, "Successfully Recharge", Toast.LENGTH_LONG).show();
			// On success, the same start_registration broadcast that login sends is posted to
			// local receivers.
			synchronized (this) {
				Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
				intent.putExtra("start_registration", "");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
		}
		else if(response.equalsIgnoreCase("403"))
		{
			Toast.makeText(this, "Recharge Card Already Used", Toast.LENGTH_LONG).show();
		}
		else if(response.equalsIgnoreCase("404"))
		{
			Toast.makeText(this, "Error in Recharge process", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The username passed to execute is ignored; the request is built from the activity's fields.
	 */
	class RechargeTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String result = null;

			AbstractHttpClient httpclient = new DefaultHttpClient();
			try
			{
				String url_string = "http://203.0.113.10/myaccount/api_recharge.php?pin="+Uri.encode(username)+"&password="+Uri.encode(password)+"&cardpin="+Uri.encode(cardPin)+"&apikey=YOUR_API_KEY";

				HttpGet request = new HttpGet(url_string);
				HttpResponse response = httpclient.execute(request);
				StatusLine statusLine = response.getStatusLine();

				// Any status other than 200 throws an IOException that the catch below swallows,
				// so result stays null.
				if(statusLine.getStatusCode() == 200){

					StringBuilder out = new StringBuilder("");

					InputStream content = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {
						out.append(line);
					}
					reader.close();
					result = out.toString();
					result = result.trim();

					Log.i("recharge_log", "response string for recharge >>>>> "+result);
				} else{

					Log.d("Debug", "error in status code");
					//Closes the connection.
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			}
			catch (ClientProtocolException e) {
				Log.e("Error", e.getMessage());
			}
			catch (IOException e) {}
			catch (NullPointerException | IndexOutOfBoundsException e){}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null){
				Log.i("recharge_log", "response string for recharge >>>>> "+result);
				handleResponse(result);
			}
			else
			{
				// A failed request is shown as "Error in Recharge process" because null is passed
				// on as "404".
				handleResponse("404");
			}
		}

	}

}
