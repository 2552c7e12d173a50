/*
 * Forwards screen-on, screen-off and user-present system broadcasts to native code through static
 * native callbacks. registerListener first drops any receiver it registered before, then registers
 * a fresh one on the activity from Cocos2dxHelper. It keeps that receiver in a static field so
 * unregisterReceiver can remove it later.
 */
package org.cocos2dx.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ScreenBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Holds the receiver most recently registered by registerListener, or null once
	 * unregisterReceiver has removed it.
	 */
	static  BroadcastReceiver m_Receiver=null;
	public static native void ScreenOnEventCallback();
	public static native void ScreenOffEventCallback();
	public static native void UserPresentEventCallback();
	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    if (Intent.ACTION_SCREEN_ON.equals(action)) {
	    	ScreenOnEventCallback();
	    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
	    	ScreenOffEventCallback();
	    } else if (Intent.ACTION_USER_PRESENT.equals(action)) {	      
	    	UserPresentEventCallback();
	    }
	}
	public static ScreenBroadcastReceiver registerListener() {
		// Removing the previous receiver first keeps only one registered at a time, so each
		// broadcast reaches native code once rather than once per call.
		unregisterReceiver();
		ScreenBroadcastReceiver screenReceiver = new ScreenBroadcastReceiver();
        IntentFilter screenfilter = new IntentFilter();
        screenfilter.addAction(Intent.ACTION_SCREEN_ON);
        screenfilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenfilter.addAction(Intent.ACTION_USER_PRESENT);
        Cocos2dxHelper.getActivity().registerReceiver(screenReceiver, screenfilter);
        m_Receiver=screenReceiver;
        return screenReceiver;
    }
	public static void unregisterReceiver(){
		if(m_Receiver!=null){
			Cocos2dxHelper.getActivity().unregisterReceiver(m_Receiver);
			m_Receiver=null;
		}
	}
}
