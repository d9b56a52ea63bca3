/*
 * Login screen that saves the entered username and password and starts registration. onOk rejects
 * empty fields, writes the credentials to the "MobileDialer" preferences, broadcasts
 * start_registration, closes the screen and clears the first-launch flag. onForgot switches to
 * ForgotPasswordActivity and closes this screen.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hell2home_telecom.mobiledialer.hello2home.R;

public class SignupLoginActivity extends AppCompatActivity
{
	private EditText usernameInput;
	private EditText passwordInput;
	
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.signup_login);
		
		prefs = getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		
		usernameInput  = (EditText) findViewById(R.id.username);
		passwordInput  = (EditText) findViewById(R.id.password);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	public void onForgot(View view) 
	{
		Intent intent = new Intent(SignupLoginActivity.this, ForgotPasswordActivity.class);
		startActivity(intent);
		// Finishing means returning from the forgot-password screen does not land back here.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back closes the screen; false is returned for every key, so no key counts as handled
		// here.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
		}
		return false;
	}

	public void onOk(View view) 
	{
		String username = usernameInput.getText().toString();
		String password = passwordInput.getText().toString();
		
		if (username.length() == 0 || password.length() == 0) 
		{
			Toast.makeText(this, R.string.blank_user_pass_alert, Toast.LENGTH_SHORT).show();
			return;
		}

		// The username is also stored as "phone". commit() writes synchronously, so the values are
		// saved before the registration broadcast goes out.
		prefs.edit().putString("username", username).putString("password", password).putString("phone", username).commit();
		synchronized(this)
		{
			Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
			intent.putExtra("start_registration", "");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		finish();
		// Saving first_launch as false makes the stored preference match the static flag on
		// ITelMobileDialerGUI.
		ITelMobileDialerGUI.firstLaunch = false;
		 prefs.edit().putBoolean("first_launch",ITelMobileDialerGUI.firstLaunch).commit();
		
	}
}
