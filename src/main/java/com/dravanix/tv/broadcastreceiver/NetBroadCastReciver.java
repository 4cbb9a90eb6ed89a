/*
 * Listens for system network broadcasts; on a connectivity change it reads the NetworkInfo carried
 * in the intent and logs, at error level, whether that network is connected.
 */
package com.dravanix.tv.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class NetBroadCastReciver extends BroadcastReceiver {
	private static String logTag = "NetBroadCastReciver";
	@Override
	public void onReceive(Context context, Intent intent) {
		if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
			switch(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)){
	       default:break;
			}
		}
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// Only State.CONNECTED counts as good; CONNECTING, SUSPENDED, DISCONNECTED and every
			// other state log as bad.
			if(NetworkInfo.State.CONNECTED==networkInfo.getState()){
				Log.e(logTag,"Network is good");
			}else
			{
				Log.e(logTag,"Network is bad");
			}
		}
	}
   
}
