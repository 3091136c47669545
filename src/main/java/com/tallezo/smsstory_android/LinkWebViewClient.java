package com.tallezo.smsstory_android;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http and https links in the WebView; a link of any other scheme goes to the system.
 */
public class LinkWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
			return false;
		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
		return true;
	}
}
