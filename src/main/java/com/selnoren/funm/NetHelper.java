/*
 * Sorts the active connection into one of the NETTYPE_ codes and opens URLs through an ACTION_VIEW
 * intent. Both methods are static and use only the Context passed in.
 */
package com.selnoren.funm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class NetHelper extends Activity{
	public final static int NETTYPE_NONET = 0;
	public final static int NETTYPE_2G = 1;
	public final static int NETTYPE_3G = 2;
	public final static int NETTYPE_4G = 3;
	public final static int NETTYPE_WIFI = 5;
	/**
	 * Checks run in order: a null NetworkInfo first, then wifi, then the mobile subtype, with LTE
	 * tested before the 2G and 3G lists. Unlisted subtypes such as HSPA or HSUPA keep 0, the same
	 * code as no network.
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
	 * Uri.parse accepts any string; a malformed URL only fails when startActivity finds no
	 * activity to handle it.
	 */
	public static void openUrl(Context context,String url){
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		mIntent.setData(Uri.parse(url));
		context.startActivity(mIntent);
	}
}
