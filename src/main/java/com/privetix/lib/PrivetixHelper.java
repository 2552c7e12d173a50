/*
 * Wraps the Privetix SDK for native game code, covering availability, login, sharing and the
 * user-info lookup, with results reported through the native OnEvent methods. isSupport registers
 * one SelfResultListener and records APP_ID on its first successful call, so it must run (directly
 * or through Login or QuerySupport) before sharing, which sends APP_ID. mState works as a busy
 * flag: Login and the share methods set it to 1 and ignore calls while it is non-zero. It returns
 * to 0 only through Logout, a failed Login, or the listener's login and sendFriendsMessage
 * callbacks. A successful login callback starts getUserInfo, which fetches the profile over HTTP
 * on a background thread.
 */
package com.privetix.lib;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.a00123.aiyuesdk.Constant;
import com.a00123.aiyuesdk.PrivetixSDK;
import com.a00123.aiyuesdk.receiver.ShareResultImpl;

import java.io.File;

import org.cocos2dx.ext.HttpUtil;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivetixHelper {
	// The user-info server's host[:port]; the system property "privetix.server" points it elsewhere.
	public static final String REDIRECT_URL = "http://" + System.getProperty("privetix.server", "203.0.113.10") + "/wl/index.php/app/api/getKeyUserInfo?";
	
	/**
	 * Set only on the first successful isSupport call and sent with every share.
	 */
	public static String	APP_ID		= "";
	public static String	APP_SECRET 	= "";
	
	public static int		ERROR_NOINSTALLED	= 100;
	public static int 		ERROR_NOSUPPORTAPI	= 101;
	public static int		ERROR_GETUSERINFO_FAIL = 102;
	
	//用户取消事件
	public static int 		LOGIN_CANCEL  	= -1;
	//用户拒绝事件
	public static int 		LOGIN_DENIED 	= -2;
	//未知错误
	public static int 		LOGIN_FAILURE 	= -100;
	
	public static int mState = 0;
	/**
	 * Remembered so the asynchronous share callback can echo the caller's share type back to
	 * native code.
	 */
	public static int mSharedType = 0;

    private static SelfResultListener mResultHandler = null;

    //是否安装优越
	public static boolean isPrivetixInstalled() {
		return PrivetixSDK.isHavePrivetixInstall(Cocos2dxActivity.getContext());
	}
	
	public static void setState(int nState) {
		mState = nState;
	}
	
	/**
	 * Returns 0 when installed, otherwise ERROR_NOINSTALLED. Later calls with a different ID do
	 * not change APP_ID, because the listener already exists.
	 */
	public static int isSupport(String strAppID) {
	    if(!isPrivetixInstalled()) {
	    		return ERROR_NOINSTALLED;
	    }

        if(mResultHandler == null) {
            mResultHandler = new SelfResultListener();
            PrivetixSDK.addPriveTixListener(mResultHandler);
            APP_ID = strAppID;

        }
		
		return 0;
	}
	
    public static boolean QuerySupport(String strAppID) {
		return isSupport(strAppID) == 0;
	}
	
	//优越登录
	public static void Login(String strAppID, String strAppSecret) {
		if(mState != 0) {
			return;
		}
		
		// The flag is set before isSupport so a repeated call is rejected, and it is cleared again
		// if support fails.
		mState = 1;
		
		int err = isSupport(strAppID);
		if(err != 0) {
			mState = 0;
			OnEventPrivetixLoginFail(err);
			return;
		}
		
		PrivetixSDK.getLogin(Cocos2dxHelper.getActivity(), strAppID);
        // Native code is told the app was opened right after the request is sent, before any login
        // result arrives.
        OnEventPrivetixOpenApp(true);
	}
	
	public static void Logout() {
		mState = 0;
	}
	
	public static void shareWebPage(int shareType, String strTitle, String strContent, String strUrl, String strImage) {
		if(mState != 0) {
			return;
		}

		mState = 1;
		mSharedType = shareType;
		
		File file = new File(strImage);
        // An existing local file is decoded to a bitmap. Any other string, such as a remote image
        // address, goes to the string overload unchanged.
        if(file.isFile()) {
    			PrivetixSDK.sendFriendsMessage(Cocos2dxHelper.getActivity(), strContent, strTitle, BitmapFactory.decodeFile(strImage), strUrl,APP_ID);
        } else {
			PrivetixSDK.sendFriendsMessage(Cocos2dxHelper.getActivity(), strContent, strTitle, strImage, strUrl,APP_ID);
        }
		OnEventPrivetixOpenApp(true);
	}
	
	public static void shareImage(int shareType, String strImage) {
		if(mState != 0) {
			return;
		}

		mState = 1;
		mSharedType = shareType;

		PrivetixSDK.sendImageMessage(Cocos2dxHelper.getActivity(), BitmapFactory.decodeFile(strImage), APP_ID);
		OnEventPrivetixOpenApp(true);
	}

	//获取用户信息接口
	private static void getUserInfo(final String appid, final String openid){
		new Thread(new Runnable() {
			public void run() {
				String strUrl = REDIRECT_URL+"key="+appid+"&uid="+openid;
				
				// An empty response skips parsing and falls through to the failure callback below.
				String str = HttpUtil.GetData(strUrl);
				if(str.length() > 0) {
					try {
						System.out.println("Privetix UseData=" + str);
						JSONObject json = new JSONObject(str);
						// A JSON null becomes "" further down. A missing key makes get throw
						// JSONException, which also ends in ERROR_GETUSERINFO_FAIL.
						String name = JSONObject.NULL.equals(json.get("nickname")) ? null : json.getString("nickname");
						String headurl  = JSONObject.NULL.equals(json.get("headsmall")) ? null : json.getString("headsmall");
						String sex  = JSONObject.NULL.equals(json.get("gender")) ? null : json.getString("gender");
						
						// Four of the ten slots are filled (openid, nickname, head image, gender),
						// so nIndex reaches 4.
						String[] UserInfos = new String[10];
						int nIndex = 0;
						UserInfos[nIndex++] = openid;
                        UserInfos[nIndex++] = (name == null) ? "" : name;
                        UserInfos[nIndex++] = (headurl == null) ? "" : headurl;
                        UserInfos[nIndex++] = (sex == null) ? "" : sex;
                        OnEventPrivetixLoginSuccess(UserInfos, nIndex);
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				OnEventPrivetixLoginFail(ERROR_GETUSERINFO_FAIL);
			}
		}).start();
 	 }

    public static native void OnEventPrivetixLoginFail(int errorCode);

    public static native void OnEventPrivetixLoginSuccess(String[] userInfos, int nSize);

    public static native void OnEventPrivetixShareResult(boolean success, int sharedType);

    public static native void OnEventPrivetixOpenApp(boolean open);

    public static native void OnEventPrivetixAuthGetUserInfo();

    private static class SelfResultListener implements ShareResultImpl  {

        @Override
        public void sendFriendsMessage(int errCode) {
            //200 为发送成功，其他为失败
            mState = 0;
            // Success is judged only by errCode matching Constant.SUCCESS_CODE. The busy flag is
            // cleared either way.
            OnEventPrivetixShareResult(errCode == Constant.SUCCESS_CODE, mSharedType);
        }

        @Override
        public void sendShareCircle(int errCode) {

        }

        @Override
        public void login(int errCode, String openId) {
            // The busy flag is cleared before the user-info fetch, so a new Login can begin while
            // that request is still running.
            mState = 0;
            if(openId==null || openId.isEmpty()){
                OnEventPrivetixLoginFail(ERROR_GETUSERINFO_FAIL);
            }else{
                OnEventPrivetixAuthGetUserInfo();
                // The lookup uses APP_ID recorded by isSupport, and its outcome arrives later
                // through OnEventPrivetixLoginSuccess or OnEventPrivetixLoginFail.
                getUserInfo(APP_ID, openId);
            }
        }

    }

    public static void OnResult(int requestCode, int resultCode, Intent data) {

    }
}
