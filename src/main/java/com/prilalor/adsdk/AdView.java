package com.prilalor.adsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// The banner: a WebView set up as AdActivity sets up its own, with the page's bridge as "SDK",
// told each page that starts.
class AdView extends WebView
{
	private JsSdk jsSdk;

	public AdView(Activity anActivity)
	{
		super(anActivity);
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);

		setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// jsSdk is only assigned below, after this client is set. No page can start before
				// that, because this class loads nothing until load() is called.
				jsSdk.pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Each finished page gets the framework script Utils holds at that moment, so a
				// newer script reaches the next page that finishes.
				loadUrl("javascript:"+Utils.curFrameWorkJs);
				super.onPageFinished(view, url);
			}
		});

		jsSdk = new JsSdk(anActivity, this);
		addJavascriptInterface(jsSdk, "SDK");
	}

	void resetActivity(Activity anActivity)
	{
		jsSdk.resetActivity(anActivity);
	}

	String getUserAgent()
	{
		return getSettings().getUserAgentString();
	}

	// AdEngine calls this from its worker thread
	void load(final String aUrl)
	{
		// Called off the UI thread, so the WebView call is posted to the view's own thread.
		post(new Runnable(){
			@Override
			public void run() {
				loadUrl(aUrl);
			}
		});
	}
}
