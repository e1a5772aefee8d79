/*
 * Shared static helpers for the SDK. They read device and network details for the ad request, and
 * build the ad server address. They also keep the framework script and its version both in memory
 * and in two files under dir. Everything that reads or writes those files needs dir to be set
 * first, which AdSDK does on the first show.
 */
package com.prilalor.adsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class Utils 
{
	// the framework script is kept in the app's own folder, where no other app writes: AdSDK.show
	// sets it from the first activity
	static File dir;
	/**
	 * Names of the files under dir that hold the script text and its version.
	 */
	static final String fwjsFileName = "fwjs";
	static final String newsnFileName = "newsn";
	
	/**
	 * Start values, used until a stored version and script are loaded or an update is saved. The
	 * version is sent to the server as jsn.
	 */
	static String curJsFrameWorkVer = "0";
	static String curFrameWorkJs = "";
	
	// the ad server: the setting adsdk.server, else the SDK's own address
	static String adServer()
	{
		return "https://"+System.getProperty("adsdk.server", "203.0.113.10:82")+"/";
	}
	
	public static String version()
	{
		return "1.0";
	}
	
	/**
	 * Returns the telephony device id.
	 */
	public static String imei(Activity anActivity)
	{
    	TelephonyManager tm = (TelephonyManager) anActivity.getSystemService(Context.TELEPHONY_SERVICE);  		
		return tm.getDeviceId();
	}
	
	public static String osVersion()
	{
		// Joins the model, SDK level and release with commas.
		return Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
	}
	
	public static String getWifiMacAddress(Activity anActivity)
	{
	    WifiManager wifi = (WifiManager) anActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
	}
	
	public static DisplayMetrics getMetrics(Activity anActivity)
	{
		DisplayMetrics aMetrics = new DisplayMetrics();
		anActivity.getWindowManager().getDefaultDisplay().getMetrics(aMetrics);
		return aMetrics;
	}
	
	/**
	 * Reads the first CPU's top frequency by running cat on the sysfs file, collecting output in
	 * 24-byte reads. The result is trimmed, and "N/A" is returned if the command cannot be run.
	 */
	public static String getMaxCpuFreq()   
	{  
	    String result = ""; 
	    try {   
	        String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};  
	        ProcessBuilder  cmd = new ProcessBuilder(args);   
	        Process process = cmd.start();      
	        InputStream in = process.getInputStream();   
	        byte[] re = new byte[24];   
	        while (in.read(re) != -1){   
	            result = result + new String(re);   
	        }   
	        in.close();   
	    } catch (IOException ex) {   
	        result = "N/A";   
	    }   
	    return result.trim();   
	}  
	
	public static long getAvailMemory(Activity anActivity) 
	{
		ActivityManager am = (ActivityManager) anActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// 当前系统的可用内存
		return mi.availMem;
	}
	
	/**
	 * Returns 1 for Wi-Fi, 2 when the network's extra info contains "3g", and 3 for any other
	 * network. It returns 0 when there is no active network or any lookup fails, since those
	 * errors are caught.
	 */
	public static int getNetType(Activity context)
    {	
		int i = 0;
		try
		{
	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = cm.getActiveNetworkInfo();  
	        i = info.getTypeName().toLowerCase().equals("wifi") ? 1 : 
	        	(info.getExtraInfo().toLowerCase().contains("3g") ? 2 : 3);
		}catch(Exception e){}
        return i;
    }
	
	/**
	 * Creates the folder if it is missing, using only mkdir, so its parent must already exist.
	 */
	public static void checkCreateDir()
	{
    	File file = dir;
    	if( !file.exists() )
    		file.mkdir();
	}
	
	public static void saveJsFrameWorkVer(String aVer)
	{
		// The in-memory version changes even if the file write then fails.
		curJsFrameWorkVer = aVer;
		try {
			checkCreateDir();
	    	FileOutputStream fos = new FileOutputStream(new File(dir, newsnFileName));
	    	fos.write(aVer.getBytes());
	    	fos.close();
		} catch (Exception e) {}
	}
	
	public static void loadJsFrameWorkVer()
	{
		try {
	    	FileInputStream fis = new FileInputStream(new File(dir, newsnFileName));
	    	if( fis!=null )
	    	{
	    		// Reads at most 10 bytes. An empty file makes read return -1, and the resulting
	    		// exception leaves the current version in place.
	    		byte[] verBuf = new byte[10];
	    		int readed = fis.read(verBuf);
	    		fis.close();
	    		curJsFrameWorkVer = new String(verBuf,0,readed);
	    	}
		} catch (Exception e) {}
	}
	
	/**
	 * The script is stored as UTF-8. It returns false when the write fails, so AdEngine does not
	 * record the new version, although the in-memory script has already changed.
	 */
	public static boolean saveFrameWorkJs(String aStr)
	{
		curFrameWorkJs = aStr;
		try {
			checkCreateDir();
	    	FileOutputStream fos = new FileOutputStream(new File(dir, fwjsFileName));
	    	fos.write(aStr.getBytes("utf-8"));
	    	fos.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the whole file in 1 KB chunks and decodes it as UTF-8. A missing file leaves the
	 * current script unchanged.
	 */
	public static void loadFrameWorkJs()
	{
		try {
	    	FileInputStream fis = new FileInputStream(new File(dir, fwjsFileName));
	    	if( fis!=null )
	    	{
	    		int readed;
	    		ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    		while(true)
	    		{
		    		byte[] verBuf = new byte[1024];
		    		readed = fis.read(verBuf);
		    		if( readed<0 )
		    			break;
		    		bos.write(verBuf,0,readed);
	    		}
	    		fis.close();
	    		curFrameWorkJs = new String(bos.toByteArray(),"utf-8");
	    	}
		} catch (Exception e) {}
	}
}
