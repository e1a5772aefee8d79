/*
 * Fetches and shows the ad for one position. It attaches an AdView at the bottom of a parent view
 * and asks the ad server on a background thread. The reply's JSON may trigger a framework-script
 * update, then gives an ad URL for the AdView to load. A failed request is retried every 3 seconds
 * on a shared timer until the engine is closed. reset moves the same AdView to a new activity or
 * parent, and close detaches and clears everything.
 */
package com.prilalor.adsdk;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

class AdEngine
{
	private Activity activity;
	private ViewGroup superView;
	private AdView adView;
    private String posId;
    private Timer retryTimer;
	
	/**
	 * Adds the AdView to the parent straight away and starts the first server request.
	 */
	public AdEngine(String aPosId, Activity anActivity, ViewGroup aSuper)
	{
		posId = aPosId;
		activity = anActivity;
		superView = aSuper;
		adView = new AdView(anActivity);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
	    layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		superView.addView(adView,layoutParam);
		doProtocol();
	}
	
	/**
	 * Acts only when the activity or the parent differs from the current one. The AdView is then
	 * moved with default layout params, so the bottom alignment set in the constructor is not
	 * reapplied, and the ad is requested again.
	 */
	public void reset(Activity anActivity, ViewGroup aSuper)
	{
		if( activity!=anActivity || aSuper!=superView )
		{
			if( activity!=anActivity )
			{
				activity = anActivity;
				adView.resetActivity(activity);
			}
			superView.removeView(adView);
			
			superView = aSuper;
			superView.addView(adView);
			
			doProtocol();
		}
	}
	
	/**
	 * Nulling activity is what stops further retries: doProtocol checks it before scheduling
	 * another attempt. A request already in flight can still finish, and parseUrl then finds
	 * adView null.
	 */
	public void close()
	{
		superView.removeView(adView);
		adView = null;
		superView = null;
		posId = null;
		activity = null;
		if( retryTimer!=null )
		{
			retryTimer.cancel();
			retryTimer = null;
		}
	}
	
	/**
	 * Builds the query string of device and display details, for example
	 * "?os=android&pos=P1&…&ts=1700000000". ts is in whole seconds. A missing MAC address gives an
	 * empty wma value.
	 */
	private String buildParam()
	{
		DisplayMetrics aMetrics = Utils.getMetrics(activity);
		String mac = Utils.getWifiMacAddress(activity);
		String param = "?os=android"+
			"&pos=" + posId +
			"&uid=" + Utils.imei(activity) + 
			"&wma=" + (mac!=null ? URLEncoder.encode(mac) : "") + 
			"&ov=" + URLEncoder.encode(Utils.osVersion()) + 
			"&network=" + Utils.getNetType(activity) + 
			"&ua=" + URLEncoder.encode(adView.getUserAgent())+
			"&v=" + Utils.version()+
			"&jsn=" + Utils.curJsFrameWorkVer +
			"&w=" + aMetrics.widthPixels+
			"&h=" + aMetrics.heightPixels+
			"&d=" + aMetrics.density+
			"&cpu=" + Utils.getMaxCpuFreq()+
			"&mem=" + Utils.getAvailMemory(activity)+
			"&lang=" + Locale.getDefault().getLanguage()+
			"&tz=" + TimeZone.getDefault().getID()+
			"&ts=" + (System.currentTimeMillis()/1000);
		if( AdSDK.isDebug )
			param += "&test=1";
		return param;
	}
	
	private String buildUrl()
	{
		// Yields the ad server base, then "c/", the publisher id from AdSDK.Init, and the query
		// string.
		String url = Utils.adServer()+"c/"+
				AdSDK.pid +
				buildParam();
		return url;		
	}
	
	private void doProtocol()
	{
        // The network work runs off the calling thread. Every later step, including the AdView
        // load, happens on this worker thread or a timer thread.
        new Thread(new Runnable(){
			@Override
			public void run() {
				boolean isRetry = false;
				try
				{
			        URL url=new URL(buildUrl());
			        HttpURLConnection http = (HttpURLConnection) url.openConnection();
			        http.setDoInput(true);
			        http.connect();
			        int nRC = http.getResponseCode();
			        JSONObject jroot = null;
			        // A non-200 reply sets the retry flag. Any exception, including JSON that does
			        // not parse, also leads to a retry.
			        if( nRC==200 )
			        {
			        	String retStr = "";
			            BufferedReader reader ; 
			            String lineStr ; 
			            reader = new BufferedReader(new InputStreamReader(http.getInputStream())) ;  
			            while ((lineStr = reader.readLine()) != null)
			            	retStr += lineStr ; 
			            reader.close() ;
			            jroot = new JSONObject(retStr);
			        }
			        else
			        	isRetry = true;
		            http.disconnect();			        
		            if( jroot!=null )
		            {
		            	// The steps run in order and stop at the first one that returns false.
		            	// Such a stop is not retried.
		            	if( !parseError(jroot) )
		            		return;
		            	if( !parseControl(jroot) )
		            		return;
		            	if( !parseUpdate(jroot) )
		            		return;
	            		parseUrl(jroot);
		            }
				}catch (Exception e) {
					isRetry = true;
				}
				// a closed engine asks no more
				if( isRetry && activity!=null )
				{
					if( retryTimer==null )
					{
						retryTimer = new Timer();
					}
					// One timer per engine is reused for every retry, and each retry waits 3000
					// ms.
					retryTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							doProtocol();
						}
					}, 3000);
				}
			}
		}).start();		
	}
	
	private boolean parseError(JSONObject aJsonRoot)
	{
		// Always succeeds, so the chain goes on.
		return true;
	}
	
	private boolean parseControl(JSONObject aJsonRoot)
	{
		// Always succeeds, so the chain goes on.
		return true;
	}
	
	/**
	 * Downloads a new framework script when the reply names a version other than the current one.
	 * The version is saved only after the script was stored, so a failed write leads to another
	 * download next time. It returns false on a non-200 reply or any exception, which makes
	 * doProtocol skip the ad without a retry.
	 */
	private boolean parseUpdate(JSONObject aJsonRoot)
	{
		try
		{
			if( aJsonRoot.has("update") )
			{
				JSONObject jupdate = aJsonRoot.getJSONObject("update");
				if( jupdate!=null )
				{
					String newsn = jupdate.getString("newsn");
					String updateurl = jupdate.getString("updateurl");
					// the script runs in the ad pages: it is taken over TLS alone
					if( newsn!=null && updateurl!=null && !newsn.equals(Utils.curJsFrameWorkVer) && updateurl.startsWith("https://") )
					{
				        URL url=new URL(updateurl);
				        HttpURLConnection http = (HttpURLConnection) url.openConnection();
				        http.setDoInput(true);
				        http.connect();
				        int nRC = http.getResponseCode();
				        if( nRC==200 )
				        {
				        	String jsStr = "";
				            BufferedReader reader ; 
				            String lineStr ; 
				            reader = new BufferedReader(new InputStreamReader(http.getInputStream())) ;  
				            while ((lineStr = reader.readLine()) != null)
				            	jsStr += lineStr + "\n" ; 
				            reader.close() ;
				            if( Utils.saveFrameWorkJs(jsStr) )
				            	Utils.saveJsFrameWorkVer(newsn);
				        }else{
				        	return false;
				        }
					}
				}
			}
		}catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Loads the ad's "url" with the same device query string appended. A reply without "ad" or
	 * "url" is ignored silently.
	 */
	private void parseUrl(JSONObject aJsonRoot)
	{
		try {
			JSONObject jad = aJsonRoot.getJSONObject("ad");
			String urlStr = jad.getString("url");
			urlStr += buildParam();
			if( adView!=null )	
				adView.load(urlStr);
		} catch (JSONException e) {}
	}
}
