/*
 * Shows call history in a WebView under a "Call History" title, loading the HTML passed in the
 * intent as base64-encoded data. If setting up the view throws, the progress indicator held by
 * MorePageActivity is hidden and a toast reports the failure. Otherwise the WebViewClient hides
 * that indicator when the page finishes and keeps clicked links inside the same view.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.os.Bundle;
import android.util.Base64;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hell2home_telecom.mobiledialer.hello2home.R;

import java.io.UnsupportedEncodingException;

public class CallHistoryWEBActivity extends AppCompatActivity
{

    private WebView webView;
    private TextView pageTitle;



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recharge_web_activity);





        String    url;

        pageTitle = (TextView)findViewById(R.id.page_title);
        pageTitle.setText("Call History");

        try
        {

            // getStringExtra returns null when the extra is absent; getBytes below then throws
            // NullPointerException, which the outer catch turns into the error toast.
            url = getIntent().getStringExtra("url");



            webView = (WebView) findViewById(R.id.webView1);
            webView.setWebViewClient(new HistoryWebViewClient());

            WebSettings webSettings = webView.getSettings();
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webSettings.setJavaScriptEnabled(true);

            webView.getSettings().setBuiltInZoomControls(true);

            try {
                // The "url" extra carries HTML content, loaded as base64 data
                String data = Base64.encodeToString(url.getBytes("UTF-8"), Base64.DEFAULT);



                // The "base64" argument makes loadData decode the payload, so characters such as
                // '#' or '%' in the HTML are not read as URL syntax.
                webView.loadData(data, "text/html; charset=utf-8", "base64");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }



        }
        catch(Exception e)
        {
            MorePageActivity.hideProgress();
            Toast.makeText(getApplicationContext(), "Sorry! Call History could not be loaded, Try Later!",
                    Toast.LENGTH_LONG).show();
            System.out.println("webview "+e.toString());



        }



    }

    private class HistoryWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            MorePageActivity.hideProgress();

            // Fixes the initial scale at the current scale as a percentage; for example, a scale
            // of 1.5 gives 150.
            view.setInitialScale((int) (view.getScale() * 100));

        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loading the link here and returning true keeps navigation inside this WebView rather
            // than handing the link to another app.
            view.loadUrl(url);
            return true;

        }
    }
}
