/*
 * Checks the launch, sign-in and read-only screens: which activity the launcher opens, the
 * username it shows once signed in, the local access list, and the history pages. callHistoryPage
 * walks the call-history path the way a user does, and AccountJobsTest reuses it to read back
 * placed calls.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hell2home_telecom.mobiledialer.hello2home.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

public class AppTest extends DialerTest
{
	@Test
	public void firstLaunchOpensSignInLaterLaunchShowsAccount() throws Exception
	{
		Activity first = launch();
		// Preferences are empty in a new test, so the launcher asks for sign-in first.
		assertEquals(SignupLoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		signIn("1001", "1234");
		// A second launch reads the preferences that signIn wrote.
		Activity later = launch();
		assertEquals("1001", ((TextView) later.findViewById(R.id.account_name)).getText().toString());
		open(later, R.id.more_button, MorePageActivity.class);
	}

	@Test
	public void signInSavesAccountAndLauncherShowsIt() throws Exception
	{
		Activity launcher = launch();
		SignupLoginActivity signIn = started(launcher, SignupLoginActivity.class);

		type(signIn, R.id.username, "1001");
		signIn.findViewById(R.id.ok_button).performClick();
		// The password is still empty, so a toast shows and the screen stays.
		assertEquals(signIn.getString(R.string.blank_user_pass_alert), ShadowToast.getTextOfLatestToast());
		assertFalse(signIn.isFinishing());

		type(signIn, R.id.password, "1234");
		signIn.findViewById(R.id.ok_button).performClick();
		assertTrue(signIn.isFinishing());
		assertEquals("1234", prefs.getString("password", null));
		// The username is also stored under phone.
		assertEquals("1001", prefs.getString("phone", null));
		assertFalse(prefs.getBoolean("first_launch", true));

		// The launcher's username refreshes from a local broadcast, which is delivered through the
		// main looper; running its pending work lets the label update.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1001", ((TextView) launcher.findViewById(R.id.account_name)).getText().toString());
	}

	@Test
	public void localAccessListsThreeNumbersAndCancelGoesBack()
	{
		LocalAccessActivity local = open(more(), R.id.local_access_button, LocalAccessActivity.class);
		ListAdapter adapter = ((ListView) local.findViewById(android.R.id.list)).getAdapter();
		assertEquals(3, adapter.getCount());
		// Rows are built on demand; the third row's second text holds the number.
		TextView number = adapter.getView(2, null, null).findViewById(R.id.textView2);
		assertEquals("+15550100018", number.getText().toString());

		local.findViewById(R.id.cancel_button).performClick();
		assertTrue(local.isFinishing());
	}

	@Test
	public void rechargeHistoryLoadsThePageOfTheSavedAccount()
	{
		signIn("1001", "1234");
		RechargeWEBActivity history = open(more(), R.id.recharge_history_button, RechargeWEBActivity.class);
		WebView webView = history.findViewById(R.id.webView1);
		// The pin comes from the saved username.
		assertEquals("http://203.0.113.10/myaccount/api_rechargehistory.php?pin=1001", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void callHistoryShowsThePageAndHidesTheProgress()
	{
		signIn("1001", "1234");
		assertTrue(callHistoryPage().contains("Call History"));
		// The dialer's progress dialog is closed once the page is shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With no url extra, the same as a failed download, the activity reports the failure.
		Robolectric.buildActivity(CallHistoryWEBActivity.class, new Intent()).setup();
		assertEquals("Sorry! Call History could not be loaded, Try Later!", ShadowToast.getTextOfLatestToast());
	}

	/** Opens call history from the More page, as a user does, and gives the HTML that its WebView shows. */
	static String callHistoryPage()
	{
		MorePageActivity more = more();
		more.findViewById(R.id.call_history_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The download runs on a real thread, so the looper is run until the next activity is
		// requested.
		await(() -> shadowOf(more).peekNextStartedActivity() != null);

		WebView webView = started(more, CallHistoryWEBActivity.class).findViewById(R.id.webView1);
		ShadowWebView.LoadData loaded = shadowOf(webView).getLastLoadData();
		// as the WebView does once the page is shown (Robolectric's WebView renders nothing)
		shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
		// The page is handed to the WebView as Base64, so it is decoded back to text.
		return new String(Base64.decode(loaded.data, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
