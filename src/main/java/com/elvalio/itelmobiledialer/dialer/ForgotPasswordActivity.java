/*
 * Requests a password reset for a phone number. submitRequest trims the input and, if it is
 * non-empty, starts a background GET that sends the number as the contact parameter and shows a
 * cancelable progress dialog. The task reads and trims the reply body. On the UI thread it
 * dismisses the dialog and matches the body against 401 to 404; 402 opens SignupLoginActivity and
 * closes this screen. A null result from any failed step shows a connection error, and any other
 * body shows nothing.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;

    Button backButton;

    /**
     * Set by submitRequest before the task starts; the task reads it from here rather than from
     * its execute argument.
     */
    String phoneNumber;

    private EditText phoneInput;

    private ProgressDialog progressDialog;

    private Button submitButton;

    /**
     * Static helper that takes the activity; setting the field to null after dismissing makes a
     * repeated call do nothing.
     */
    static void dismissProgress(ForgotPasswordActivity fp) {
        if (fp.progressDialog != null) {
            fp.progressDialog.dismiss();
            fp.progressDialog = null;
        }
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_layout);
        // In this layout, the phone number field is looked up by the id newPassword.
        phoneInput = (EditText) findViewById(R.id.newPassword);

        submitButton = (Button) findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitRequest();
            }
        });

        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly. super.onKeyDown is never called, and every key
		// returns false, so the event is reported as not consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

    void submitRequest() {
        phoneNumber = phoneInput.getText().toString();
        // Trimming makes input of only spaces count as empty and sends the number without
        // surrounding whitespace.
        phoneNumber = phoneNumber.trim();
        if (phoneNumber.length() > 0) {
            // A new task instance on every press, since an AsyncTask can run only once.
            new ForgotPasswordTask().execute("");
            progressDialog = ProgressDialog.show(ForgotPasswordActivity.this, "", "Please wait", true);
            progressDialog.setCancelable(true);
        } else {
            Toast.makeText(ForgotPasswordActivity.this, "Phone number can not be empty",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
    }

    class ForgotPasswordTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... currentUserDatas) {
            String result = null;

            final AbstractHttpClient client = new DefaultHttpClient();

            try {
                // Uri.encode escapes the number, so a '+' or space in it survives as part of the
                // contact value.
                String url = "http://203.0.113.10/myaccount/api_fpass.php?contact="
                        + Uri.encode(phoneNumber);



                final HttpGet get = new HttpGet(url);

                final HttpResponse response = client.execute(get);

                final StatusLine statusLine = response.getStatusLine();

                final int statusCode = statusLine.getStatusCode();

                // A status other than 200 closes the stream and throws into the IOException
                // handler, so the result stays null.
                if (statusCode != 200) {

                    Log.d("Debug", "error in status code");

                    response.getEntity().getContent().close();

                    throw new IOException(statusLine.getReasonPhrase());

                }

                String line = "";

                String body = "";

                final InputStream inputStream = response.getEntity().getContent();

                BufferedReader reader = new BufferedReader(

                        new InputStreamReader(inputStream));

                // Lines are joined without separators before trimming, so a multi-line body
                // compares as one string.
                while ((line = reader.readLine()) != null) {

                    body += line;

                }

                reader.close();

                result = body.trim();

                Log.i("dialer_dev", "response string for recharge >>>>> " + result);

            } catch (ClientProtocolException e) {

                Log.e("Error", e.getMessage());

            } catch (IOException e) {

            } catch (NullPointerException e) {

            } catch (IndexOutOfBoundsException e) {

            }

            // Either the trimmed body or null after any caught failure.
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any branch runs, including the error branch.
            dismissProgress(ForgotPasswordActivity.this);
            if (result != null) {
                Log.i("dialer_dev", "response string for forgot password >>>>> " + result);


                // Compares the whole trimmed body case-insensitively with each code in turn.
                if(result.equalsIgnoreCase("401")){

                    Toast.makeText(ForgotPasswordActivity.this,"Fill up mandatory fields",Toast.LENGTH_LONG).show();

                }else if (result.equalsIgnoreCase("402")){

                    Toast.makeText(ForgotPasswordActivity.this,"Username and password has been send. Please check SMS inbox",Toast.LENGTH_LONG).show();
                    // The login screen opens and this one finishes, so pressing back from login
                    // does not return here.
                    startActivity(new Intent(ForgotPasswordActivity.this, SignupLoginActivity.class));
                    finish();

                }else if (result.equalsIgnoreCase("403")){

                    Toast.makeText(ForgotPasswordActivity.this,"No Number Match in Database",Toast.LENGTH_LONG).show();

                }else if (result.equalsIgnoreCase("404")){

                    Toast.makeText(ForgotPasswordActivity.this,"Please use minimum 10 digit in number field",Toast.LENGTH_LONG).show();

                }

            } else {
                Toast.makeText(ForgotPasswordActivity.this,"Sorry! Unexpected Error Occured, Please Check your Internet Connection and Try Later",Toast.LENGTH_LONG).show();
            }
        }
    }
}
