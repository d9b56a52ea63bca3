/*
 * Lets the user request a callback between two numbers. The call button copies both fields into
 * the activity; if neither is empty, an AsyncTask sends the stored username and password with the
 * numbers as query parameters of a GET request and reads the reply body. onPostExecute runs on the
 * UI thread and matches the trimmed body against 401, 402 and 403 to pick a toast. A null result
 * from any failed step shows a connection error. The task reads the numbers from the activity's
 * fields, so they must be set before it starts.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

public class CallBackActivity extends Activity implements View.OnClickListener{

    private EditText sourceInput;
    private EditText destInput;

    /**
     * Loaded from the "MobileDialer" preferences in onCreate, as empty strings when nothing is
     * stored, and sent as the user and password query parameters.
     */
    String username, password;

    private Button callButton;
    private Button backButton;
    private String sourceNumber;
    private String destNumber;


    private SharedPreferences preferences;

    /**
     * Static helper that takes the activity explicitly. It copies the current field text into
     * sourceNumber and destNumber before starting the task, because the background request reads
     * those fields. Nothing trims the text, so input of only spaces passes the emptiness check.
     */
    static void startCallback(CallBackActivity cb) {
        cb.sourceNumber = cb.sourceInput.getText().toString();
        cb.destNumber = cb.destInput.getText().toString();

        if (cb.sourceNumber.length() > 0 && cb.destNumber.length() > 0) {
            // A new task instance on every press, since an AsyncTask can be executed only once.
            cb.new CallBackTask().execute(cb.username);
        } else {
            Toast.makeText(cb, "Source and Destination can not be empty", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callback_layout);
        // Uses the same preference file name as the other screens, so credentials saved elsewhere
        // in the app are read here.
        preferences = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");

        sourceInput = (EditText) findViewById(R.id.sourceEditText);
        destInput = (EditText) findViewById(R.id.destEditText);
        callButton = (Button) findViewById(R.id.callBtn);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCallback(CallBackActivity.this);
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

    /**
     * Required by the implemented interface; the buttons use the anonymous listeners set in
     * onCreate instead.
     */
    @Override
    public void onClick(View v) {
    }



    /**
     * Inner, non-static class, so the background method can read the activity's credential and
     * number fields and onPostExecute can use the activity as the toast context.
     */
    class CallBackTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... currentUserDatas) {
            // Stays null when any caught exception occurs, which onPostExecute reports as a
            // connection error.
            String result = null;

            final AbstractHttpClient client = new DefaultHttpClient();

            InputStream inputStream = null;

            try {


                // Uri.encode escapes each value, so a '&', '+' or '=' in a number or password
                // cannot split or add query parameters.
                String url = "http://203.0.113.10/myaccount/api_callback.php?user=" + Uri.encode(username)
                        + "&password=" + Uri.encode(password) + "&dest=" + Uri.encode(destNumber)
                        + "&source=" + Uri.encode(sourceNumber);




                final HttpGet get = new HttpGet(url);

                final HttpResponse response = client.execute(get);

                final StatusLine statusLine = response.getStatusLine();

                final int statusCode = statusLine.getStatusCode();

                // Any status other than 200 closes the entity stream and throws, which lands in
                // the IOException handler and leaves the result null.
                if (statusCode != 200) {

                    Log.d("Debug", "error in status code");

                    response.getEntity().getContent().close();

                    throw new IOException(statusLine.getReasonPhrase());

                }

                String line = "";

                String body = "";

                inputStream = response.getEntity().getContent();

                BufferedReader reader = new BufferedReader(

                        new InputStreamReader(inputStream));

                // readLine strips line breaks, so a body of "40" and "1" on two lines joins to
                // "401" before it is trimmed.
                while ((line = reader.readLine()) != null) {

                    body += line;

                }

                reader.close();

                result = body.trim();

            } catch (ClientProtocolException e) {

                Log.e("Error", e.getMessage());

            } catch (IOException e) {

            } catch (NullPointerException e) {

            } catch (IndexOutOfBoundsException e) {

            }

            // Either the trimmed body or null when the request, status check or read failed.
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.i("dialer_dev", "response string for callback >>>>> " + result);

                // Compares the whole trimmed body case-insensitively; a non-null body that matches
                // none of the three codes shows no toast.
                if (result.equalsIgnoreCase("401")) {

                    Toast.makeText(CallBackActivity.this,"You has been make call successfully",Toast.LENGTH_LONG).show();

                }else if (result.equalsIgnoreCase("402")){

                    Toast.makeText(CallBackActivity.this,"Destination and source should be numeric value",Toast.LENGTH_LONG).show();

                }else if(result.equalsIgnoreCase("403")){

                    Toast.makeText(CallBackActivity.this,"Destination and source number should be minimum 10 digit",Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(CallBackActivity.this,"Sorry! Unexpected Error Occured, Please Check your Internet Connection and Try Later",Toast.LENGTH_LONG).show();
            }
        }
    }
}
