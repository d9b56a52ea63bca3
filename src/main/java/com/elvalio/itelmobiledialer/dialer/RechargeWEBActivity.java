/*
 * Shows the recharge history page for the stored username in a WebView. onCreate shows a loading
 * dialog, then loads the page. HistoryWebViewClient keeps link navigation inside the WebView, and
 * when a page finishes it dismisses the dialog and sets the zoom.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hell2home_telecom.mobiledialer.hello2home.R;

public class RechargeWEBActivity extends Activity {


	private WebView webView;
	private SharedPreferences prefs;

	private ProgressDialog loadingDialog;

	private class HistoryWebViewClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url)
		{
			// Loading the link in the same WebView and returning true keeps navigation inside this
			// screen instead of handing it to another app.
			webview.loadUrl(url);
			return(true);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Runs after every page load; because dismissLoadingDialog nulls the field, only the
			// first load closes a dialog.
			dismissLoadingDialog(RechargeWEBActivity.this);

			// Initial scale is density × 150 percent; at density 2.0 this gives 300.
			view.setInitialScale((int)(view.getResources().getDisplayMetrics().density*150.0f));

		}

	}

	static void dismissLoadingDialog(RechargeWEBActivity activity)
	{
		if(activity.loadingDialog!=null)
		{
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
	}


	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_web_activity);

		prefs = getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		// Defaults to an empty string; it is added to the query without encoding.
		String username = prefs.getString("username", "");

		TextView pageTitle = (TextView) findViewById(R.id.page_title);

		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new HistoryWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");


		// Shown before loadUrl so that onPageFinished has a dialog to dismiss.
		loadingDialog = ProgressDialog.show(this,"", "Loading..", true);
		loadingDialog.setCancelable(true);

		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadUrl("http://203.0.113.10/myaccount/api_rechargehistory.php?pin="+username);

	}

}
