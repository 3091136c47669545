/*
 * Checks the in-app web page screen: the title and URL come from the intent bundle, the page loads
 * with JavaScript on and LinkWebViewClient attached, and back closes the screen. A separate test
 * drives LinkWebViewClient directly to check which links stay in the view.
 */
package com.tallezo.smsstory_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewHandlerActivityTest {

	private WebViewHandlerActivity start() {
		Bundle bundle = new Bundle();
		bundle.putString("urlToVisit", "https://example.com/help");
		bundle.putString("titleToShow", "Help");
		// The bundle goes under the key "passing url", space included.
		Intent intent = new Intent().putExtra("passing url", bundle);
		return Robolectric.buildActivity(WebViewHandlerActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheTitledPageAndClosesOnBack() {
		WebViewHandlerActivity activity = start();
		assertEquals("Help", activity.titleText.getText().toString());
		assertEquals("https://example.com/help", shadowOf(activity.webView).getLastLoadedUrl());
		assertTrue(activity.webView.getWebViewClient() instanceof LinkWebViewClient);
		assertTrue(activity.webView.getSettings().getJavaScriptEnabled());

		activity.backButton.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void webLinksStayInTheViewAndOtherLinksGoToTheSystem() {
		WebViewHandlerActivity activity = start();
		// Uses a fresh client rather than the one attached to the view, so only its own routing is
		// tested.
		LinkWebViewClient client = new LinkWebViewClient();

		// Returning false means the WebView loads the http link itself.
		assertFalse(client.shouldOverrideUrlLoading(activity.webView, "http://example.com/next"));
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "mailto:help@example.com"));
		// Robolectric records each started intent, so the one sent for mailto can be read back
		// here.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("mailto:help@example.com", sent.getDataString());
	}
}
