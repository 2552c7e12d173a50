/*
 * Runs a Facebook login for the native side. The constructor registers a callback on a fresh
 * CallbackManager, login() asks for the public_profile read permission, and every outcome is
 * passed to the native OnEventFacebookLogin. The activity's onActivityResult must be fed to
 * getCallbackManager()'s manager for the Facebook SDK to deliver the outcome to the callback.
 * logout() only clears the SDK's login and reports nothing to the native side.
 */
package com.facebook.lib;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookLogin
{
    CallbackManager callbackManager;
    Activity mActivity;
    
    /**
     * One callback turns the three Facebook outcomes into the single native event.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>()
           {
               @Override
               public void onSuccess(LoginResult result)
               {
                   AccessToken token = result.getAccessToken();
                   // On success the native side gets the user id and the access token string.
                   OnEventFacebookLogin(true, token.getUserId(), token.getToken());
               }

               @Override
               public void onCancel()
               {
                   // Cancel and error both report false with empty strings, so the native side
                   // can't tell them apart.
                   OnEventFacebookLogin(false, "", "");
               }

               @Override
               public void onError(FacebookException error)
               {
                   OnEventFacebookLogin(false, "", "");
               }
           };
    
    public FacebookLogin(Activity activity)
    {
        mActivity = activity;
        // Each instance owns its own CallbackManager. The callback is registered on the shared
        // LoginManager singleton under this manager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    }
    
    public void login()
    {
        // The result comes back asynchronously through the activity's onActivityResult and then
        // facebookCallback.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
    }
    
    public void logout()
    {
        LoginManager.getInstance().logOut();
    }
    
    public CallbackManager getCallbackManager()
    {
        return callbackManager;
    }
    
	/**
	 * Implemented in native code; the library that provides it must be loaded before any login
	 * outcome arrives.
	 */
	public static native void OnEventFacebookLogin(boolean bSuccess, String strUserID, String strToken);

}
