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
	static MorePageActivity more()
	{
		return Robolectric.setupActivity(MorePageActivity.class);
	}

	/** The recharge history page that RechargeWEBActivity loads, fetched as its WebView would. */
	static String rechargeHistoryPage() throws IOException
	{
		WebView webView = open(more(), R.id.recharge_history_button, RechargeWEBActivity.class).findViewById(R.id.webView1);
		return new String(new URL(shadowOf(webView).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void changePassword()
	{
		signIn("1001", "1234");
		ChangePasswordActivity change = open(more(), R.id.change_password_button, ChangePasswordActivity.class);

		change.findViewById(R.id.submitBtn).performClick();
		awaitToast("Current Password, new password or retype password can not be empty");

		type(change, R.id.currentPassword, "9999");
		type(change, R.id.newPassword, "7777");
		type(change, R.id.retypePassword, "7777");
		change.findViewById(R.id.submitBtn).performClick();
		awaitToast("Old password does not match");

		type(change, R.id.currentPassword, "1234");
		type(change, R.id.retypePassword, "7778");
		change.findViewById(R.id.submitBtn).performClick();
		awaitToast("New password does not match");

		type(change, R.id.retypePassword, "7777");
		change.findViewById(R.id.submitBtn).performClick();
		awaitToast("You has successfully changed your password");
		assertEquals("7777", prefs.getString("password", null));
		assertTrue(change.isFinishing());
	}

	@Test
	public void forgotPassword()
	{
		SignupLoginActivity signIn = Robolectric.setupActivity(SignupLoginActivity.class);
		ForgotPasswordActivity forgot = open(signIn, R.id.forgot_button, ForgotPasswordActivity.class);

		forgot.findViewById(R.id.submitBtn).performClick();
		awaitToast("Phone number can not be empty");

		type(forgot, R.id.newPassword, "01799");
		forgot.findViewById(R.id.submitBtn).performClick();
		awaitToast("Please use minimum 10 digit in number field");

		type(forgot, R.id.newPassword, "01799999999");
		forgot.findViewById(R.id.submitBtn).performClick();
		awaitToast("No Number Match in Database");

		type(forgot, R.id.newPassword, "01710000001");
		forgot.findViewById(R.id.submitBtn).performClick();
		awaitToast("Username and password has been send. Please check SMS inbox");
		started(forgot, SignupLoginActivity.class);
	}

	@Test
	public void callBackShowsInCallHistory()
	{
		signIn("1001", "1234");
		CallBackActivity callBack = open(more(), R.id.callback_button, CallBackActivity.class);

		callBack.findViewById(R.id.callBtn).performClick();
		awaitToast("Source and Destination can not be empty");

		type(callBack, R.id.sourceEditText, "0171+000001");
		type(callBack, R.id.destEditText, "0181000002");
		callBack.findViewById(R.id.callBtn).performClick();
		awaitToast("Destination and source should be numeric value");

		type(callBack, R.id.sourceEditText, "017100");
		callBack.findViewById(R.id.callBtn).performClick();
		awaitToast("Destination and source number should be minimum 10 digit");

		type(callBack, R.id.sourceEditText, "01710000001");
		callBack.findViewById(R.id.callBtn).performClick();
		awaitToast("You has been make call successfully");

		String page = AppTest.callHistoryPage();
		assertTrue(page, page.contains("01710000001</td><td>0181000002"));
	}

	@Test
	public void cardRecharge() throws IOException
	{
		signIn("1001", "1234");
		RechargeActivity recharge = open(more(), R.id.recharge_button, RechargeActivity.class);

		recharge.findViewById(R.id.submitBtn).performClick();
		awaitToast("Card Pin can not be empty");

		type(recharge, R.id.cardPinEdit, "123");
		recharge.findViewById(R.id.submitBtn).performClick();
		awaitToast("Invalid Recharge Card");

		type(recharge, R.id.cardPinEdit, "700000000001");
		recharge.findViewById(R.id.submitBtn).performClick();
		awaitToast("Successfully Recharge");

		type(recharge, R.id.cardPinEdit, "700000000001");
		recharge.findViewById(R.id.submitBtn).performClick();
		awaitToast("Recharge Card Already Used");

		String page = rechargeHistoryPage();
		assertTrue(page, page.contains("700000000001</td><td>10.0</td><td>30.0") && page.contains("Balance: 30.0"));
	}

	@Test
	public void fundTransfer() throws IOException
	{
		signIn("1001", "1234");
		FundTransferActivity transfer = open(more(), R.id.fund_transfer_button, FundTransferActivity.class);
		type(transfer, R.id.etBeneficiaryNumber, "1002");
		type(transfer, R.id.etTransferPin, "5555");

		type(transfer, R.id.etTransferAmount, "50");
		transfer.findViewById(R.id.imageButtonTransfer).performClick();
		awaitToast("Sorry! Transfer Value Is Higher Then Current Balance");

		type(transfer, R.id.etTransferAmount, "5.5");
		transfer.findViewById(R.id.imageButtonTransfer).performClick();
		awaitToast("Fund Transfer Successfull!!");

		type(transfer, R.id.etTransferPin, "1111");
		transfer.findViewById(R.id.imageButtonTransfer).performClick();
		awaitToast("Sorry! Transfer PIN Does Not Match");

		assertTrue(rechargeHistoryPage().contains("Balance: 14.5"));
	}

	@Test
	public void mobileTopup() throws IOException
	{
		signIn("1001", "1234");
		H2HMobileTopupActivity topup = open(more(), R.id.topup_button, H2HMobileTopupActivity.class);
		TextView operator = topup.findViewById(R.id.etTopupOperatorNameShow);
		TextView debit = topup.findViewById(R.id.tvAmountDebitShow);

		type(topup, R.id.etTopupNumber, "88017");
		await(() -> operator.getText().toString().equals("Operator-A"));
		assertEquals("BDT", ((TextView) topup.findViewById(R.id.tvLocalCurrencyShow)).getText().toString());
		type(topup, R.id.etTopupNumber, "8801712345678");
		type(topup, R.id.etTopupAmount, "400");
		assertEquals("5.0", debit.getText().toString());

		topup.findViewById(R.id.imageButtonTopup).performClick();
		awaitToast("Your Top-Up Has Been Successful");
		assertTrue(rechargeHistoryPage().contains("Balance: 15.0"));

		type(topup, R.id.etTopupAmount, "2000");
		topup.findViewById(R.id.imageButtonTopup).performClick();
		awaitToast("Sorry! Top-Up Not Successful! Required Amount Missing. Amount is out of range");

		type(topup, R.id.etTopupNumber, "99999");
		await(() -> operator.getText().length() == 0);
		type(topup, R.id.etTopupNumber, "9999912345");
		type(topup, R.id.etTopupAmount, "10");
		topup.findViewById(R.id.imageButtonTopup).performClick();
		awaitToast("Sorry! Recharge Mobile Number Not Allowed");
	}
}
