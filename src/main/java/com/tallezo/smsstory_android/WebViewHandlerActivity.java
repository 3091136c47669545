/*
 * Shows a web page inside the app under a title bar with a back button. onCreate reads the URL and
 * the title from the "passing url" bundle extra. setUpViews then sets the title, makes the back
 * button finish the activity and loads the URL in a WebView with JavaScript enabled.
 */
package com.tallezo.smsstory_android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.virtualboyfriendtextinggame.R;

public class WebViewHandlerActivity extends AppCompatActivity {
	
	TextView	titleText;
	ImageView	backButton;
	WebView	    webView;
	String		urlToVisit;
	String		titleToShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity_error_handler layout supplies the back button, the title text and the
		// WebView used here.
		setContentView(R.layout.activity_error_handler);
		Intent intent 	=  getIntent();
		// The caller must put a bundle under this key holding urlToVisit and titleToShow strings.
		Bundle bundle = intent.getBundleExtra("passing url");
		urlToVisit = bundle.getString("urlToVisit");
		titleToShow = bundle.getString("titleToShow");
		setUpViews();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void setUpViews() {
		backButton = findViewById(R.id.imageButtonBack);
		webView = findViewById(R.id.webView);
		titleText = findViewById(R.id.textViewTopHolderTitle);
		titleText.setText(titleToShow);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewHandlerActivity.this.finish();
			}
		});
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// With the wide viewport off, the page is laid out at the WebView's own width rather than
		// at a desktop-width viewport.
		webView.getSettings().setUseWideViewPort(false);
		webView.setWebViewClient(new LinkWebViewClient());
		webView.loadUrl(urlToVisit);
	}
}
