/*
 * Static Android helpers for the game activity. They sort the active network into a small integer
 * code, open a URL in an external viewer, and find a directory named after the package on external
 * storage. Each one works from the Context it is passed or from static environment calls, not from
 * the Activity it inherits.
 */
package com.selnoren.funm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FunmHelper extends Activity{
	public final static int NETTYPE_NONET = 0;
	public final static int NETTYPE_2G = 1;
	public final static int NETTYPE_3G = 2;
	public final static int NETTYPE_4G = 3;
	public final static int NETTYPE_WIFI = 5;
	/**
	 * No active network gives 0 and wifi gives 5. On mobile, LTE gives 3, and the listed subtypes
	 * give 1 or 2; for example, HSDPA yields 2. Any other mobile subtype, and any other connection
	 * type, keeps the starting value 0.
	 */
	public static int getCurrentNetType(Context context) {
	    int type = NETTYPE_NONET;
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = cm.getActiveNetworkInfo();
	    if(info==null){
	    	type = NETTYPE_NONET;
	    }else if(info.getType() == ConnectivityManager.TYPE_WIFI){
	    	type = NETTYPE_WIFI;
	    }else if(info.getType() == ConnectivityManager.TYPE_MOBILE){
	    	
	    	int subType = info.getSubtype();
	    	if(subType==TelephonyManager.NETWORK_TYPE_LTE){
	    		type = NETTYPE_4G;
	    	}else{
	    		if(subType==TelephonyManager.NETWORK_TYPE_CDMA ||
	    				subType==TelephonyManager.NETWORK_TYPE_GPRS ||
	    				subType==TelephonyManager.NETWORK_TYPE_EDGE){
	    			type = NETTYPE_2G;
	    		}else if(subType==TelephonyManager.NETWORK_TYPE_UMTS ||
	    				subType==TelephonyManager.NETWORK_TYPE_HSDPA ||
	    				subType==TelephonyManager.NETWORK_TYPE_EVDO_A ||
	    				subType==TelephonyManager.NETWORK_TYPE_EVDO_0 ||
	    				subType==TelephonyManager.NETWORK_TYPE_EVDO_B){
	    			type = NETTYPE_3G;
	    		}
	    	}
	    }	    
	    System.out.println("jdoe type: " + type);
	     return type;
	}
	
	/**
	 * Hands the URL to whatever app handles ACTION_VIEW for it; startActivity throws
	 * ActivityNotFoundException if none does.
	 */
	public static void openUrl(Context context,String url){
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		mIntent.setData(Uri.parse(url));
		context.startActivity(mIntent);
	}
	
	/**
	 * Returns an empty string when external storage is not mounted. Otherwise it returns the
	 * storage root plus the package name, creating that one directory level if it is absent. The
	 * path is returned whether or not mkdir succeeds.
	 */
	public static String getSDCardDIR(){
		String tDIR = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			tDIR = Environment.getExternalStorageDirectory().toString();
			tDIR += "/"+Cocos2dxHelper.getCocos2dxPackageName();
			File mBase = new File(tDIR);  
	        if (!mBase.exists()){    	
	        	mBase.mkdir();  
	        }  
		}
		return tDIR;
	}
	
	
}
