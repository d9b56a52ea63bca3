/*
 * Shows the saved username from the MobileDialer preferences and, while first_launch is unset or
 * true, starts SignupLoginActivity over itself. A local broadcast carrying a start_registration
 * extra makes it reread the username, and onMore opens MorePageActivity.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hell2home_telecom.mobiledialer.hello2home.R;

public class ITelMobileDialerGUI extends AppCompatActivity
{
	// true while the app has not been signed in yet (pref first_launch)
	public static boolean firstLaunch;

	private SharedPreferences prefs;
	private TextView accountView;

	private final BroadcastReceiver registrationReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Other intents on this action are ignored.
			if (intent.hasExtra("start_registration"))
			{
				showAccount();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialer_main);

		prefs = getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		accountView = (TextView) findViewById(R.id.account_name);
		// Must follow the two assignments above, which showAccount reads; the receiver calls
		// showAccount too, so it is registered after them.
		showAccount();

		LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
				new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));

		// A missing key reads as true, so a fresh install goes to sign-in.
		firstLaunch = prefs.getBoolean("first_launch", true);
		if (firstLaunch)
		{
			startActivity(new Intent(ITelMobileDialerGUI.this, SignupLoginActivity.class));
		}
	}

	void showAccount()
	{
		accountView.setText(prefs.getString("username", ""));
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in onCreate so no broadcast reaches a destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
		super.onDestroy();
	}

	/**
	 * Public with one View parameter, the form a layout's onClick attribute calls by name.
	 */
	public void onMore(View view)
	{
		startActivity(new Intent(ITelMobileDialerGUI.this, MorePageActivity.class));
	}
}
