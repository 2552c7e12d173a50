/*
 * Lets native libraries be replaced by downloaded copies. loadLibrary prefers
 * files/lib/lib<name>.so over the library bundled in the APK. UpdateLibraryPath removes that
 * folder when the version recorded in PlazaConfig/GameUpdate.xml does not match the APK, and
 * restartApplication relaunches the app. UpdateLibraryPath has to run before loadLibrary for a
 * mismatch to change which library gets loaded.
 */
package org.cocos2dx.ext;

import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.xmlpull.v1.XmlPullParser;

public class HotUpdateUtil {

	/**
	 * Starts the launch activity, then kills the current process, so the relaunched activity comes
	 * up in a new process that loads its libraries afresh.
	 */
	public static void restartApplication() {
		Context context = Cocos2dxActivity.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
  	
        android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * For "game" it checks <filesDir>/lib/libgame.so and loads it by absolute path with
	 * System.load; otherwise System.loadLibrary resolves the bare name from the APK's native
	 * library directory.
	 */
	public static void loadLibrary(String strLibName) {
		String strFileName = Cocos2dxActivity.getContext().getApplicationContext().getFilesDir().getAbsolutePath();
		if (strFileName.charAt(strFileName.length()-1) != '/') {
			strFileName += "/";
		}
		strFileName += "lib/lib";
		strFileName += strLibName;
		strFileName += ".so";
		File file = new File(strFileName);
		if (file.exists()) {
			System.out.println("load local="+strFileName);
			System.load(strFileName);
		}
		else {
			System.out.println("load lib/armeabi="+strLibName);
			System.loadLibrary(strLibName);
		}
	}
	
	/**
	 * Deletes files/lib when UpdateDllVersion in PlazaConfig/GameUpdate.xml differs from the APK
	 * version name. A missing file, key or value never matches, so lib is removed.
	 */
	public static void UpdateLibraryPath() {
		try {
			String strFile = Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath();
			strFile += "/PlazaConfig/GameUpdate.xml";
			String strApkVersion = ApkUtil.getVersionName();
			String strUpdateVersion = GetAttributeValue("UpdateDllVersion", strFile);
			System.out.println("lib strApkVersion="+strApkVersion);
			System.out.println("lib strUpdateVersion="+strUpdateVersion);
			if (!strApkVersion.equals(strUpdateVersion)) {
				String strFileName = Cocos2dxActivity.getContext().getApplicationContext().getFilesDir().getAbsolutePath();
				FileManager.DeleteDirectory(strFileName+"/lib");
				System.out.println("Delete lib folder");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the value attribute of the first element named strKey, or null if that element lacks
	 * one. Returns "" when an argument is null, the file is absent, no such element exists, or
	 * parsing fails.
	 */
	private static String GetAttributeValue(String strKey, String strFileName)
	{
		if (strKey == null || strFileName == null)
			return "";
		
		String strValue = "";
		File file = new File(strFileName);
		if (!file.exists()) {
			return strValue;
		}
		try (InputStream inSt = new FileInputStream(file)) {
			XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例  
	        parser.setInput(inSt, "UTF-8");                     //设置输入流 并指明编码方式
	  
	        int eventType = parser.getEventType();
                
	        while (eventType != XmlPullParser.END_DOCUMENT) {  
	            switch (eventType) {  
	                case XmlPullParser.START_DOCUMENT:  
	                    break;  
	                case XmlPullParser.START_TAG:  
	                	if (parser.getName().equals(strKey)) {
	                		strValue = parser.getAttributeValue(null, "value"); 
		                	return strValue;
	                	}
	                    break;  
	            }  
	            eventType = parser.next();  
	        }  
		}
		catch (Exception ex ) {
			ex.printStackTrace();
		}
		return strValue;
	}	
}
