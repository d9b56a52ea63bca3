/*
 * Drives each account screen through its validation messages by typing into fields and clicking,
 * then checks the effect on the local AccountServer through the history pages it serves. Every
 * test gets a server freshly loaded from its data file, so balances do not carry over between
 * tests. signIn only writes preferences, which the screens read for the account and password they
 * send.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.hell2home_telecom.mobiledialer.hello2home.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The jobs that talk to the account server, each run from its screen against the stand-in. */
public class AccountJobsTest extends DialerTest
{
	/** The recharge history page that RechargeWEBActivity loads, fetched as its WebView would. */
	static String rechargeHistoryPage() throws IOException
	{
		// The WebView renders nothing here, so the URL it was told to load is fetched directly;
		// the JVM proxy set in DialerTest routes it to the local server whatever host it names.
		WebView webView = open(more(), R.id.recharge_history_button, RechargeWEBActivity.class).findViewById(R.id.webView1);
		return new String(new URL(shadowOf(webView).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void changePassword()
	{
		signIn("1001", "1234");
		ChangePasswordActivity change = open(more(), R.id.change_password_button, ChangePasswordActivity.class);

		// Fields start empty, so the first click hits the empty-field check.
		clickAndAwaitToast(change, R.id.submitBtn, "Current Password, new password or retype password can not be empty");

		type(change, R.id.currentPassword, "9999");
		type(change, R.id.newPassword, "7777");
		type(change, R.id.retypePassword, "7777");
		// Later steps retype only the field that changes; the others keep their text.
		clickAndAwaitToast(change, R.id.submitBtn, "Old password does not match");

		type(change, R.id.currentPassword, "1234");
		type(change, R.id.retypePassword, "7778");
		clickAndAwaitToast(change, R.id.submitBtn, "New password does not match");

		type(change, R.id.retypePassword, "7777");
		clickAndAwaitToast(change, R.id.submitBtn, "You has successfully changed your password");
		// A successful change also updates the saved password.
		assertEquals("7777", prefs.getString("password", null));
		assertTrue(change.isFinishing());
	}

	@Test
	public void forgotPassword()
	{
		SignupLoginActivity signIn = Robolectric.setupActivity(SignupLoginActivity.class);
		ForgotPasswordActivity forgot = open(signIn, R.id.forgot_button, ForgotPasswordActivity.class);

		clickAndAwaitToast(forgot, R.id.submitBtn, "Phone number can not be empty");

		// The phone number goes in the field with id newPassword; five digits fail the ten-digit
		// minimum.
		type(forgot, R.id.newPassword, "01799");
		clickAndAwaitToast(forgot, R.id.submitBtn, "Please use minimum 10 digit in number field");

		type(forgot, R.id.newPassword, "01799999999");
		clickAndAwaitToast(forgot, R.id.submitBtn, "No Number Match in Database");

		type(forgot, R.id.newPassword, "01710000001");
		clickAndAwaitToast(forgot, R.id.submitBtn, "Username and password has been send. Please check SMS inbox");
		// Success returns to the sign-in screen.
		started(forgot, SignupLoginActivity.class);
	}

	@Test
	public void callBackShowsInCallHistory()
	{
		signIn("1001", "1234");
		CallBackActivity callBack = open(more(), R.id.callback_button, CallBackActivity.class);

		clickAndAwaitToast(callBack, R.id.callBtn, "Source and Destination can not be empty");

		// The + makes the source non-numeric.
		type(callBack, R.id.sourceEditText, "0171+000001");
		type(callBack, R.id.destEditText, "0181000002");
		clickAndAwaitToast(callBack, R.id.callBtn, "Destination and source should be numeric value");

		type(callBack, R.id.sourceEditText, "017100");
		clickAndAwaitToast(callBack, R.id.callBtn, "Destination and source number should be minimum 10 digit");

		type(callBack, R.id.sourceEditText, "01710000001");
		clickAndAwaitToast(callBack, R.id.callBtn, "You has been make call successfully");

		String page = AppTest.callHistoryPage();
		// The history page is a table built from tab-separated rows, so the call shows as source
		// and destination in adjacent cells.
		assertTrue(page, page.contains("01710000001</td><td>0181000002"));
	}

	@Test
	public void cardRecharge() throws IOException
	{
		signIn("1001", "1234");
		RechargeActivity recharge = open(more(), R.id.recharge_button, RechargeActivity.class);

		clickAndAwaitToast(recharge, R.id.submitBtn, "Card Pin can not be empty");

		type(recharge, R.id.cardPinEdit, "123");
		clickAndAwaitToast(recharge, R.id.submitBtn, "Invalid Recharge Card");

		type(recharge, R.id.cardPinEdit, "700000000001");
		clickAndAwaitToast(recharge, R.id.submitBtn, "Successfully Recharge");

		// Reusing a card that already succeeded is refused.
		type(recharge, R.id.cardPinEdit, "700000000001");
		clickAndAwaitToast(recharge, R.id.submitBtn, "Recharge Card Already Used");

		// The spaced form does not match the card by exact key, so it counts as invalid, not as
		// already used.
		type(recharge, R.id.cardPinEdit, "7000 0000 0002");
		clickAndAwaitToast(recharge, R.id.submitBtn, "Invalid Recharge Card");

		String page = rechargeHistoryPage();
		// Row cells are card, value and balance after it: a value of 10.0 ending at 30.0 means the
		// account started at 20.0.
		assertTrue(page, page.contains("700000000001</td><td>10.0</td><td>30.0") && page.contains("Balance: 30.0"));

		// With the server down the request fails, which the screen reports with its own message.
		accountServer.stop();
		type(recharge, R.id.cardPinEdit, "700000000002");
		clickAndAwaitToast(recharge, R.id.submitBtn, "Error in Recharge process");
	}

	@Test
	public void fundTransfer() throws IOException
	{
		signIn("1001", "1234");
		FundTransferActivity transfer = open(more(), R.id.fund_transfer_button, FundTransferActivity.class);
		type(transfer, R.id.etBeneficiaryNumber, "1002");
		type(transfer, R.id.etTransferPin, "5555");

		type(transfer, R.id.etTransferAmount, "50");
		// 50 is more than the account's balance of 20.0 (see cardRecharge), so it is refused.
		clickAndAwaitToast(transfer, R.id.imageButtonTransfer, "Sorry! Transfer Value Is Higher Then Current Balance");

		type(transfer, R.id.etTransferAmount, "5.5");
		clickAndAwaitToast(transfer, R.id.imageButtonTransfer, "Fund Transfer Successfull!!");

		type(transfer, R.id.etTransferPin, "1111");
		clickAndAwaitToast(transfer, R.id.imageButtonTransfer, "Sorry! Transfer PIN Does Not Match");

		// 20.0 less the one transfer of 5.5 gives 14.5; the wrong-PIN attempt moved nothing.
		assertTrue(rechargeHistoryPage().contains("Balance: 14.5"));

		accountServer.stop();
		clickAndAwaitToast(transfer, R.id.imageButtonTransfer, "Sorry! Unexpected Error Occured, Please Check your Internet Connection and Try Later");
	}

	@Test
	public void mobileTopup() throws IOException
	{
		signIn("1001", "1234");
		H2HMobileTopupActivity topup = open(more(), R.id.topup_button, H2HMobileTopupActivity.class);
		TextView operator = topup.findViewById(R.id.etTopupOperatorNameShow);
		TextView debit = topup.findViewById(R.id.tvAmountDebitShow);

		type(topup, R.id.etTopupNumber, "88017");
		// The operator label fills asynchronously, hence the wait.
		await(() -> operator.getText().toString().equals("Operator-A"));
		assertEquals("BDT", ((TextView) topup.findViewById(R.id.tvLocalCurrencyShow)).getText().toString());
		type(topup, R.id.etTopupNumber, "8801712345678");
		type(topup, R.id.etTopupAmount, "400");
		// Debit is amount over the prefix's rate: 400 giving 5.0 puts the rate at 80, and 2.5 over
		// 80 is 0.03125.
		assertEquals("5.0", debit.getText().toString());
		type(topup, R.id.etTopupAmount, "2.5");
		assertEquals("0.03125", debit.getText().toString());
		type(topup, R.id.etTopupAmount, "400");

		clickAndAwaitToast(topup, R.id.imageButtonTopup, "Your Top-Up Has Been Successful");
		// 20.0 less the debit of 5.0 leaves 15.0.
		assertTrue(rechargeHistoryPage().contains("Balance: 15.0"));

		type(topup, R.id.etTopupAmount, "2000");
		// The server accepts amounts from 1 to 1000 only.
		clickAndAwaitToast(topup, R.id.imageButtonTopup, "Sorry! Top-Up Not Successful! Required Amount Missing. Amount is out of range");

		// A different number is used because the server refuses a second top-up to the same number
		// within ten minutes.
		type(topup, R.id.etTopupNumber, "+8801812345678");
		type(topup, R.id.etTopupAmount, "80");
		clickAndAwaitToast(topup, R.id.imageButtonTopup, "Your Top-Up Has Been Successful");

		type(topup, R.id.etTopupNumber, "99999");
		// An unknown prefix clears the operator.
		await(() -> operator.getText().length() == 0);
		type(topup, R.id.etTopupNumber, "9999912345");
		type(topup, R.id.etTopupAmount, "10");
		clickAndAwaitToast(topup, R.id.imageButtonTopup, "Sorry! Recharge Mobile Number Not Allowed");

		type(topup, R.id.etTopupNumber, "67381");
		await(() -> operator.getText().toString().equals("Operator-C"));
		// The amount field still holds 10 from the step above.
		assertEquals("8.0", debit.getText().toString());
	}
}
