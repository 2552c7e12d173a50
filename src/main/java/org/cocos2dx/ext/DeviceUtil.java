/*
 * Static helpers called from the engine side for device facts, app launching, clipboard access and
 * a per-install identifier, all reaching Android services through the current Cocos2dx activity or
 * context. Most methods stand alone. GetInstallID caches its result in sID after the first
 * successful file read. Both clipboard methods first pass through initMainLooper, which prepares a
 * Looper once per process on whichever thread calls first. The APP_ constants are the only nType
 * values that openApp and isAppInstall act on; other values do nothing or yield false.
 */
package org.cocos2dx.ext;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class DeviceUtil {
	
    /**
     * Type codes accepted by openApp and isAppInstall; both switches pair each code with the same
     * package name.
     */
    private final static int APP_WEIXIN = 1;
    private final static int APP_QQ = 2;
    private final static int APP_SINAWEIBO = 3;
	
    /**
     * Cached install identifier; it stays null until GetInstallID reads the INSTALLATION file
     * successfully, so a failed read is retried on the next call.
     */
    static private String sID = null;
    /**
     * Set after the first Looper.prepare so it is never called again, since a second prepare on
     * the same thread throws.
     */
    private static boolean m_bInitMainLooper = false;
	public static int getSdkApiLevel() {
		return  Build.VERSION.SDK_INT;
	}
	
	public static String getSdkVersion(){ 
	    return android.os.Build.VERSION.RELEASE;
	} 

	/**
	 * Avoids repeating the brand when the model already contains it: brand "abc" with model "abc
	 * 7" gives "abc 7", while model "Z7" gives "abc Z7". The contains check is case-sensitive.
	 */
	public static String getPhoneName(){ 
		String strModel, strBrand;
		strModel = android.os.Build.MODEL;
		strBrand = android.os.Build.BRAND;
		if(strModel.contains(strBrand))
			return strModel;
		else {
			return strBrand + " " + strModel;
		}
	} 
	
	/**
	 * Reports whether an "su" process can be started and exits with status 0; exit 1, any other
	 * status, or any exception (for example when no su binary exists) all give false.
	 */
	public static boolean hasRootPerssion()
	{
	    PrintWriter writer = null;
	    Process process = null;
	    try {
	        process = Runtime.getRuntime().exec("su");
	        writer = new PrintWriter(process.getOutputStream());
	        // Closing the process's standard input without sending a command ends su's input, so
	        // the process can exit and waitFor can return.
	        writer.flush();
	        writer.close();
	        int value = process.waitFor();
	        // 代表成功
	        if (value == 0) {
	            return true;
	        } else if (value == 1) { // 失败
	        	return false;
	        } else { // 未知情况
	        	return false;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    } finally {
	      // Runs on every path, including the early returns, so the child process is destroyed
	      // whatever the outcome.
	      if (process != null) {
	        process.destroy();
	     }
	    }
	}
	
	/**
	 * Gives a new random value on every call; GetInstallID is the one that persists.
	 */
	public static String GetUUID() {
        return UUID.randomUUID().toString();
	}
	
    public static String GetCountryCode() {
        return Locale.getDefault().getCountry();
    }
    
    /**
     * The identifier is a random UUID written once to INSTALLATION in the app's files directory
     * and read back on later calls and later runs, so it lasts as long as the app's files do. Any
     * I/O failure is swallowed and leaves the result null.
     */
    public static String GetInstallID() {
        if (sID == null) {
          File installation = new File(Cocos2dxHelper.getActivity().getFilesDir(), "INSTALLATION");
          try {
            if (!installation.exists())
              writeInstallationFile(installation);
            sID = readInstallationFile(installation);
          }
          catch (Exception e) {}
        }
        return sID;
      }

      /**
       * Reads the whole file into a byte array sized to its length and decodes it with the default
       * charset, matching how writeInstallationFile encoded it.
       */
      private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int)f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
      }

      /**
       * Writes only the 36-character UUID text with no newline, so the value read back equals the
       * generated one exactly.
       */
      private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
      }
      
      public static void changedOrientation(boolean bLandScape) {
    	  if (bLandScape) {
    		  org.cocos2dx.lib.Cocos2dxHelper.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
    	  }
    	  else {
    		  org.cocos2dx.lib.Cocos2dxHelper.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
    	  }
      }
      
      /**
       * Opens this app's details page through a market URI, restricted by setPackage to the store
       * app's package; if that app is absent the ActivityNotFoundException is ignored and nothing
       * happens.
       */
      public static void startStore() {
    	  Context ctx = Cocos2dxActivity.getContext();
          String strPackageName = ctx.getPackageName();             
          try
          {
              Uri uri = Uri.parse("market://details?id=" + strPackageName);
              Intent intent = new Intent("android.intent.action.VIEW", uri);
              intent.setPackage("com.android.vending");
              ctx.startActivity(intent);
          }
          catch (ActivityNotFoundException anfe)
          {
          }
      }         

      /**
       * Launches the app for nType by its launch intent; for APP_QQ with a non-empty strParam it
       * instead opens a chat URL carrying strParam as the uin value. Unknown nType values fall
       * through the switch with no effect.
       */
      public static void openApp(int nType, String strParam) {
          switch (nType)
          {
              case APP_WEIXIN:
              {
                  Intent intent = Cocos2dxActivity.getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                  Cocos2dxHelper.getActivity().startActivity(intent);
                  break;
              }
              case APP_QQ:
              {
            	  if (strParam.length() > 0) {
            		  String url="mqqwpa://im/chat?chat_type=wpa&uin=";
            		  url+=strParam;   
            		  url+="&version=1&src_type=web&web_src=oicqzone.com";
            		  Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));  
            	  }
            	  else {
            		  Intent intent = Cocos2dxActivity.getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                      Cocos2dxHelper.getActivity().startActivity(intent);
            	  }
            	  
                  break;
              }
              case APP_SINAWEIBO:
              {
                  Intent intent = Cocos2dxActivity.getContext().getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
                  Cocos2dxHelper.getActivity().startActivity(intent);
                  break;
              }
          }
      }

      /**
       * Checks the fixed package for each type through ApkUtil; any unknown nType gives false.
       */
      public static boolean isAppInstall(int nType)
      {
          boolean bInstall;
          switch (nType)
          {
              case APP_WEIXIN:
              {
                  bInstall = ApkUtil.isApkInstalled("com.tencent.mm");
                  break;
              }
              case APP_QQ:
              {
                  bInstall = ApkUtil.isApkInstalled("com.tencent.mobileqq");
                  break;
              }
              case APP_SINAWEIBO:
              {
                  bInstall = ApkUtil.isApkInstalled("com.sina.weibo");
                  break;
              }
              default:
              	bInstall = false;
          }
          return bInstall;
      }
      
      /**
       * Prepares a Looper on the calling thread the first time only; because the flag is static,
       * later calls from other threads skip preparing.
       */
      protected static void initMainLooper() {
          if (!m_bInitMainLooper) {
        	  Looper.prepare();
        	  m_bInitMainLooper = true;
          }        	  
      }
      
      /**
       * Replaces the clipboard contents with str as a single plain-text clip labelled "text" on
       * newer APIs, or through the older text clipboard otherwise.
       */
      public static void setClipboardString(String str) {
    	  initMainLooper();
          // Because the test is > HONEYCOMB (11), API level 11 itself still takes the older
          // android.text clipboard path.
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
              ClipboardManager clipboard = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE); 
              ClipData textCd = ClipData.newPlainText("text", str);
              clipboard.setPrimaryClip(textCd);
          }
          else {
        	  android.text.ClipboardManager clipboard = (android.text.ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        	  clipboard.setText(str);
          }
      }
      
      /**
       * Returns "" when the clipboard holds nothing; otherwise every item is coerced to text and
       * joined with no separator, so items "ab" and "cd" give "abcd".
       */
      public static String getClipboardString() {
    	  initMainLooper();
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
              ClipboardManager clipboard = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
              if (!clipboard.hasPrimaryClip()) {
                  return "";
              }
              else {
                  ClipData clip = clipboard.getPrimaryClip();
                  int count = clip.getItemCount();
                  String strResult = "";
                  for (int i=0; i<count; i++) {
                	  ClipData.Item item  = clip.getItemAt(i);
                	  CharSequence str = item.coerceToText(Cocos2dxActivity.getContext());
                	  strResult += str;
                  }
                  return strResult;
              }
          }
          else {
        	  android.text.ClipboardManager clipboard = (android.text.ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        	  if (!clipboard.hasText())
        		  return "";
        	  else {
        		  return (String) clipboard.getText();
        	  }
          }
      }
      
      /**
       * Returns the device ID from TelephonyManager, or "" when the service is missing, the ID is
       * null, or the call throws, such as a SecurityException when phone-state permission is not
       * granted.
       */
      public static String getIMEI() {
  		try {
  			TelephonyManager telephonyMgr=(TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
  			String imei="";
  			if(telephonyMgr!=null){
  				imei=telephonyMgr.getDeviceId();
  				if(imei==null)
  					imei="";
  			}

  			return imei;
  		} catch (Exception e) {
  			return "";
  		}    	  
      }
      
      /**
       * True only when GoogleApiAvailability reports SUCCESS; every other result code, including
       * those for disabled or outdated services, and any exception give false.
       */
      public static boolean isGooglePlayServiceAvailable() {
    	  boolean googleserviceFlag=false;
  		try {
  			GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
  			int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(Cocos2dxActivity.getContext());
  			if (resultCode == ConnectionResult.SUCCESS){
  				googleserviceFlag=true;
  			}
  		} catch (Exception e) {
  		}
  		return googleserviceFlag;
      }
      

}
