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
	
	public JsSdk(Activity anActivity, WebView aWebView)
	{
		activity = anActivity;
		webView = aWebView;
	}
	
	public void resetActivity(Activity anActivity)
	{
		activity = anActivity;
	}
	
	public String showLog(String aStr, int aInt)
	{
		return "showLog";
	}
	
	public void webView(String aUrl)
	{
		Intent intent = new Intent();
		intent.setClass(activity, AdActivity.class);
		intent.putExtra("url", aUrl);
		activity.startActivity(intent);
	}
	
	public void browser(String aUrl)
	{
		Uri uri = Uri.parse(aUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		activity.startActivity(intent);
	}
	
	public void setVisible(int aIsVisible)
	{
		webView.setVisibility(aIsVisible);
	}
	
	// Escapes text for use inside a single-quoted JavaScript string
	private static String escapeJs(String aStr)
	{
		if( aStr==null )
			return null;
		return aStr.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	@SuppressWarnings("deprecation")
	public void httpGet(String aUrl, String aCallback)
	{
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
			            	retStr += lineStr ; 
			            reader.close() ;
			            String jsStr = String.format("%s('%s',%d,'%s')", aCallback, escapeJs(aUrl), 200, escapeJs(retStr));
						webView.loadUrl("javascript:"+jsStr);
			        }
			        else
			        {
			        	String jsStr = String.format("%s('%s',%d,'%s')", aCallback, escapeJs(aUrl), nRC, "");
						webView.loadUrl("javascript:"+jsStr);			        	
			        }
		            http.disconnect();			        
				}catch (Exception e) {
		        	String jsStr = String.format("%s('%s',%d,'%s')", aCallback, escapeJs(aUrl), 0, "");
					webView.loadUrl("javascript:"+jsStr);			        	
				}
			}
		}).start();		
	}
}
