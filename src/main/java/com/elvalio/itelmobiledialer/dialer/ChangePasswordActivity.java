/*
 * Changes the account password. attemptChange reads the three fields and, if all are non-empty,
 * starts a background GET with the stored username and the old, new and retyped passwords, then
 * shows a progress dialog. When the task finishes on the UI thread, it dismisses the dialog and
 * passes the trimmed reply body to showResult, which maps codes 401 to 405 to toasts. A failed
 * request is passed as an empty string and gets the generic failure message. Only 402 saves the
 * new password, sends a local broadcast asking for registration to start, and closes the screen.
 */
package com.elvalio.itelmobiledialer.dialer;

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

import androidx.appcompat.app.AppCompatActivity;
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

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText currentPasswordInput;
    private EditText newPasswordInput;
    private EditText retypePasswordInput;

    Button backButton;


    /**
     * attemptChange sets the three password fields from the inputs before the task starts, and the
     * task reads them from here.
     */
    String username, oldPassword, newPassword, retypePassword;

    private ProgressDialog progressDialog;

    private Button submitButton;

    private SharedPreferences preferences;

    /**
     * Static helper that takes the activity; setting the field to null after dismissing makes a
     * repeated call do nothing.
     */
    static void dismissProgress(ChangePasswordActivity cp) {
        if (cp.progressDialog != null) {
            cp.progressDialog.dismiss();
            cp.progressDialog = null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);
        preferences = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        username = preferences.getString("username", "");
        preferences.getString("password", "");

        currentPasswordInput = (EditText) findViewById(R.id.currentPassword);
        newPasswordInput = (EditText) findViewById(R.id.newPassword);
        retypePasswordInput = (EditText) findViewById(R.id.retypePassword);

        submitButton = (Button) findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                attemptChange();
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

    @Override
    public void onClick(View v) {
    }


    /**
     * Compares the whole body case-insensitively; anything unlisted, including the empty string
     * used for failures, shows "Change password failed!". It must run on the UI thread because it
     * shows toasts and finishes the activity.
     */
    void showResult(String result) {

        if (result.equalsIgnoreCase("401")){

            Toast.makeText(ChangePasswordActivity.this,"Please fill up all fields",Toast.LENGTH_LONG).show();

        }else if (result.equalsIgnoreCase("402")){


            Toast.makeText(ChangePasswordActivity.this,"You has successfully changed your password",Toast.LENGTH_LONG).show();
            // commit writes synchronously, so the new password is stored before the broadcast
            // below is sent.
            preferences.edit().putString("password", newPassword).commit();
            synchronized(this)
            {
                // Only receivers registered for this action with LocalBroadcastManager in this
                // process receive it; the start_registration extra has an empty value, so only its
                // presence carries meaning.
                Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                intent.putExtra("start_registration","");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            }

            finish();

        }else if(result.equalsIgnoreCase("403")){

            Toast.makeText(ChangePasswordActivity.this,"New password does not match",Toast.LENGTH_LONG).show();

        }else if (result.equalsIgnoreCase("404")){

            Toast.makeText(ChangePasswordActivity.this,"Old password does not match",Toast.LENGTH_LONG).show();

        }else if(result.equalsIgnoreCase("405")){

            Toast.makeText(ChangePasswordActivity.this,"Insert numeric value for password",Toast.LENGTH_LONG).show();
        }else{

            Toast.makeText(ChangePasswordActivity.this,"Change password failed!",Toast.LENGTH_LONG).show();
        }


    }


    void attemptChange() {

        oldPassword = currentPasswordInput.getText().toString();
        newPassword = newPasswordInput.getText().toString();
        retypePassword = retypePasswordInput.getText().toString();


        // Checks only for empty fields; whether the new and retyped passwords match is left to the
        // server's 403 reply.
        if (oldPassword.length() > 0 && newPassword.length() > 0 && retypePassword.length() > 0) {
            // The task starts before the dialog exists, but onPostExecute is posted to the UI
            // thread and cannot run until this method returns, so the dialog is always set by
            // then.
            new ChangePasswordTask().execute(username);
            progressDialog = ProgressDialog.show(ChangePasswordActivity.this, "", "Please wait", true);
            // The user can dismiss the dialog, but the request keeps running and its result is
            // still shown.
            progressDialog.setCancelable(true);
        } else {
            Toast.makeText(ChangePasswordActivity.this, "Current Password, new password or retype password can not be empty", Toast.LENGTH_LONG).show();
        }

    }

    class ChangePasswordTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... currentUserDatas) {
            // Stays null unless the request, status check and read all succeed.
            String result = null;

            final AbstractHttpClient client = new DefaultHttpClient();

            try {
                // Uri.encode keeps a password containing '&' or '=' inside a single query
                // parameter.
                String url = "http://203.0.113.10/myaccount/api_password.php?user=" + Uri.encode(username)
                        + "&oldpassword=" + Uri.encode(oldPassword) + "&newpassword=" + Uri.encode(newPassword) +
                        "&retypepassword="+Uri.encode(retypePassword);



                final HttpGet get = new HttpGet(url);

                final HttpResponse response = client.execute(get);

                final StatusLine statusLine = response.getStatusLine();

                final int statusCode = statusLine.getStatusCode();

                // Any status other than 200 closes the stream and throws into the IOException
                // handler, so the method returns null.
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

                // Lines are joined without separators, and the result is trimmed before it is
                // compared with the codes.
                while ((line = reader.readLine()) != null) {

                    body += line;

                }

                reader.close();

                result = body.trim();

                Log.i("dialer_dev", "response string for recharge >>>>> " + result);

            } catch (ClientProtocolException e) {

                Log.e("Error", e.getMessage());

            } catch (IOException | NullPointerException | IndexOutOfBoundsException e) {

            }

            // Either the trimmed body or null after any caught failure.
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is handled, on both success and failure.
            dismissProgress(ChangePasswordActivity.this);
            if (result != null) {
                Log.i("dialer_dev", "response string for change password >>>>> " + result);
                showResult(result);
            } else {
                // A failure becomes "" so that showResult, which calls equalsIgnoreCase on its
                // argument, never gets null and shows the generic failure toast.
                showResult("");
            }
        }
    }
}
