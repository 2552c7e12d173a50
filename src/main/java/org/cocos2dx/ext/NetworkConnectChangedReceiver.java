/*
 * Reports connectivity changes to native code. registerListener registers a receiver on the
 * current activity for connectivity and wifi state actions and keeps it in m_Receiver;
 * unregisterReceiver removes it. Of those actions, onReceive reacts only to CONNECTIVITY_ACTION.
 * It passes whether the wifi network is connected, together with the results of
 * NetworkUtil.isNetworkAvailable and NetworkUtil.isWifi.
 */
package org.cocos2dx.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.lib.Cocos2dxHelper;

//网络状态监听类
public class NetworkConnectChangedReceiver extends BroadcastReceiver {     
	  
		/**
		 * The one registered receiver, or null when none is registered.
		 */
		static BroadcastReceiver  m_Receiver = null;
	
		@Override
	    public void onReceive(Context context, Intent intent) {     
	        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
	            //获取联网状态的NetworkInfo对象
	            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
	            // A null NetworkInfo, which the manager returns when the wifi type is not
	            // supported, counts as not connected.
	            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	            NetworkConnectChangeCallBack(wifi != null && wifi.isConnected(),NetworkUtil.isNetworkAvailable(),NetworkUtil.isWifi());
	        }  
	    }    

		/**
		 * Only the latest receiver is kept: an earlier one is unregistered first.
		 */
		public static BroadcastReceiver registerListener() { 
			unregisterReceiver();
			//监听网络状态
			NetworkConnectChangedReceiver networkReceiver = new NetworkConnectChangedReceiver(); 
            IntentFilter networkfilter = new IntentFilter();
            networkfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkfilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            networkfilter.addAction("android.net.wifi.STATE_CHANGE");
            Cocos2dxHelper.getActivity().registerReceiver(networkReceiver, networkfilter);
            m_Receiver = networkReceiver;
            return networkReceiver;
        }

		public static void unregisterReceiver() {
			if (m_Receiver != null) {
				Cocos2dxHelper.getActivity().unregisterReceiver(m_Receiver);
				m_Receiver = null;
			}
        }
	
	public static native void NetworkConnectChangeCallBack(boolean bConnected, boolean bAvailable, boolean bWifi);
}
