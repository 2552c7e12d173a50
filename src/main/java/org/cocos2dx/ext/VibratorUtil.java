/*
 * Wraps the system vibrator for one-shot, patterned and cancelled vibration and for a capability
 * check. Each call looks the service up again and does nothing, or returns false, when it is null.
 */
package org.cocos2dx.ext;

import android.app.Service;
import android.os.Vibrator;

import org.cocos2dx.lib.Cocos2dxActivity;

public class VibratorUtil  {
	public static void Vibrate(long milliseconds){
		Vibrator vib = (Vibrator)Cocos2dxActivity.getContext().getSystemService(Service.VIBRATOR_SERVICE);
		if(vib!=null){
			vib.vibrate(milliseconds);
		}
	}
	public static void Vibrate(long[] pattern, boolean isRepeat)
	{
		Vibrator vib = (Vibrator)Cocos2dxActivity.getContext().getSystemService(Service.VIBRATOR_SERVICE);
		if(vib!=null){
			// Repeat index 1 loops from the pattern's second element, while -1 plays the pattern
			// once.
			vib.vibrate(pattern,isRepeat?1:-1);
		}
	}
	public static void CancelVibrate(){
		Vibrator vib = (Vibrator)Cocos2dxActivity.getContext().getSystemService(Service.VIBRATOR_SERVICE);
		if(vib!=null){
			vib.cancel();
		}
	}
	public static boolean HasVibrator(){
		Vibrator vib = (Vibrator)Cocos2dxActivity.getContext().getSystemService(Service.VIBRATOR_SERVICE);
		if(vib!=null){
			return vib.hasVibrator();
		}else return false;
	}
}
