/*
 * Static entry point for the SDK. Init stores the publisher id, debug flag and observer, and
 * starts an empty table of engines. show creates or reuses one AdEngine per position id, and close
 * tears one down. The framework script is read from storage once a folder is known, at Init or at
 * the first show.
 */
package com.prilalor.adsdk;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;

public class AdSDK
{
	static String pid;
	static boolean isDebug;
	static AdSDKObs obs;
	static HashMap<String, AdEngine> engines;
	
	public static int Init(String aPId, boolean aDebug, AdSDKObs anObs)
	{
		// Engines from an earlier Init are closed before the settings are replaced.
		closeAll();
		
		pid = aPId;
		isDebug = aDebug;
		obs = anObs;
		
		// The folder is only known after a first show, so Init can only load the stored script
		// when it is called again after that.
		if( Utils.dir!=null )
		{
			Utils.loadJsFrameWorkVer();
			Utils.loadFrameWorkJs();
		}
		
		engines = new HashMap<String, AdEngine>();
		
		// Always returns 0.
		return 0;
	}
	
	public static void show(String aPosId, Activity anActivity, ViewGroup aSuper)
	{
		// Nothing happens before Init has been called.
		if( engines!=null )
		{
			if( Utils.dir==null )
			{
				Utils.dir = anActivity.getFilesDir();
				Utils.loadJsFrameWorkVer();
				Utils.loadFrameWorkJs();
			}
			// A second show for the same position reuses its engine, which reattaches the ad only
			// if the activity or parent changed.
			if( engines.containsKey(aPosId) )
			{
				AdEngine engine = engines.get(aPosId);
				engine.reset(anActivity, aSuper);
			}
			else
			{
				AdEngine engine = new AdEngine(aPosId, anActivity, aSuper);
				engines.put(aPosId, engine);
			}
		}
	}
	
	public static void close(String aPosId)
	{
		// An unknown or already closed position id is ignored.
		if( engines!=null )
		if( engines.containsKey(aPosId) )
		{			
			AdEngine engine = engines.get(aPosId);
			engine.close();
			engines.remove(aPosId);
		}
	}
	
	private static void closeAll()
	{
		if( engines!=null )
		{
			// Engines are closed during iteration and the map is cleared only afterwards, so the
			// key set is not modified while it is walked.
			Iterator<String> it = engines.keySet().iterator();
			while( it!=null && it.hasNext() )
			{
				String posId = it.next();
				AdEngine engine = engines.get(posId);
				engine.close();
			}
			engines.clear();
		}
	}
}
