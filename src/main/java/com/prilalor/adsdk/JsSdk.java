/*
 * Bridge object that AdActivity exposes to page script as "SDK". Page script can open a URL in a
 * new AdActivity or in an external viewer, change the WebView's visibility, and make HTTP GETs
 * whose results come back through a named script function. Each action first checks that the page
 * URL last reported by the WebView client starts with the ad server address, and does nothing
 * otherwise. Results are passed back on the UI thread through callback.
 */
package com.prilalor.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class JsSdk
{
	private WebView webView;
	private Activity activity;
	// the page that the web view shows, which its client tells on each start
	volatile String pageUrl;
	
	public JsSdk(Activity anActivity, WebView aWebView)
	{
		activity = anActivity;
		webView = aWebView;
	}
	
	public void resetActivity(Activity anActivity)
	{
		activity = anActivity;
	}
	
	/**
	 * Ignores its arguments and returns the fixed text "showLog".
	 */
	public String showLog(String aStr, int aInt)
	{
		return "showLog";
	}
	
	// The bridge serves the ad server's own pages alone
	private boolean fromAdServer()
	{
		String url = pageUrl;
		return url!=null && url.startsWith(Utils.adServer());
	}
	
	/**
	 * Opens the URL in a new AdActivity, started from the current activity.
	 */
	public void webView(String aUrl)
	{
		if( !fromAdServer() )
			return;
		Intent intent = new Intent();
		intent.setClass(activity, AdActivity.class);
		intent.putExtra("url", aUrl);
		activity.startActivity(intent);
	}
	
	/**
	 * Hands the URL to whatever app handles ACTION_VIEW for it.
	 */
	public void browser(String aUrl)
	{
		if( !fromAdServer() )
			return;
		Uri uri = Uri.parse(aUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		activity.startActivity(intent);
	}
	
	/**
	 * The value is passed straight to View.setVisibility, so it takes View's constants: 0 is
	 * VISIBLE, 4 is INVISIBLE and 8 is GONE.
	 */
	public void setVisible(int aIsVisible)
	{
		if( !fromAdServer() )
			return;
		webView.setVisibility(aIsVisible);
	}
	
	// Escapes text for use inside a single-quoted JavaScript string
	private static String escapeJs(String aStr)
	{
		if( aStr==null )
			return null;
		// Backslashes are doubled first, so the escapes added next are not doubled again. For
		// example, it's becomes it\'s.
		return aStr.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
	}
	
	// WebView takes its calls on the UI thread
	private void callback(final String aJs)
	{
		webView.post(new Runnable(){
			@Override
			public void run() {
				webView.loadUrl("javascript:"+aJs);
			}
		});
	}
	
	/**
	 * Fetches the URL on a new thread, then calls aCallback(url, status, body) in the page. A 200
	 * reply passes the body with a newline after each line. Any other status passes an empty body,
	 * for example cb('…',404,''). An exception passes status 0. The callback name is inserted into
	 * the script unescaped.
	 */
	@SuppressWarnings("deprecation")
	public void httpGet(String aUrl, String aCallback)
	{
		if( !fromAdServer() )
			return;
        new Thread(new Runnable(){
			@Override
			public void run() {
				int nRC = 0;
				try
				{
			        URL url=new URL(aUrl);
			        HttpURLConnection http = (HttpURLConnection) url.openConnection();
			        http.setDoInput(true);
			        http.connect();
			        nRC = http.getResponseCode();
			        if( nRC==200 )
			        {
			        	String retStr = "";
			            BufferedReader reader ; 
			            String lineStr ; 
			            reader = new BufferedReader(new InputStreamReader(http.getInputStream())) ;  
			            while ((lineStr = reader.readLine()) != null)
			            	retStr += lineStr + "\n" ; 
			            reader.close() ;
			            String jsStr = String.format("%s('%s',%d,'%s')", aCallback, escapeJs(aUrl), 200, escapeJs(retStr));
						callback(jsStr);
			        }
			        else
			        {
			        	String jsStr = String.format("%s('%s',%d,'%s')", aCallback, escapeJs(aUrl), nRC, "");
						callback(jsStr);			        	
			        }
		            http.disconnect();			        
				}catch (Exception e) {
		        	String jsStr = String.format("%s('%s',%d,'%s')", aCallback, escapeJs(aUrl), 0, "");
					callback(jsStr);			        	
				}
			}
		}).start();		
	}
}
