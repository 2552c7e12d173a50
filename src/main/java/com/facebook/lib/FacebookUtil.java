/*
 * Static entry points that native code calls for Facebook login and sharing. Each call initializes
 * the SDK once and creates the FacebookLogin or FacebookShared object on first use, then keeps it.
 * Each call also records in m_nType which kind of request ran last. OnEventActivityResult hands
 * Facebook activity results only to that object's callback manager, so a share result that arrives
 * after a later Login call is routed to the login manager.
 */
package com.facebook.lib;

import android.content.Intent;

import com.facebook.FacebookSdk;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FacebookUtil
{
    private static final int RC_REQUEST_UNKNOWN = 0;
    private static final int RC_REQUEST_LOGIN = 1;
    private static final int RC_REQUEST_SHARED= 2;
    
    private static FacebookLogin m_FacebookLogin = null;     
    private static FacebookShared m_FacebookShared = null;        
    private static boolean m_bInit = false;
    /**
     * Holds one of the RC_REQUEST_ constants and selects the receiver in OnEventActivityResult.
     */
    private static int m_nType = 0;
        
    private static void init()
    {
    	if(!m_bInit)
    	{
            // The second argument is the base for the SDK's activity request codes, which
            // isFacebookRequestCode checks against below.
            FacebookSdk.sdkInitialize(Cocos2dxHelper.getActivity().getApplicationContext(),10000);
            m_bInit = true; 
    	}
    }
    
    public static void Login()
    {
        init();
        
        if(m_FacebookLogin==null)
        {
            m_FacebookLogin = new FacebookLogin(Cocos2dxHelper.getActivity());
        }
        
        m_FacebookLogin.login();     
        // Set when the flow starts, so the result that later arrives is routed to
        // m_FacebookLogin's callback manager.
        m_nType = RC_REQUEST_LOGIN;
    }
        
    public static void Logout()
    {
        if(m_FacebookLogin != null)
        {
        	m_FacebookLogin.logout();
        }
        // With the type reset, later Facebook results are dropped until a new login or share.
        m_nType = RC_REQUEST_UNKNOWN;        
    }
    
    public static void shareWebPage(String strTitle,String strContent,String strUrl)
    {
        init();
        
        if(m_FacebookShared==null)
        {
        	m_FacebookShared = new FacebookShared(Cocos2dxHelper.getActivity());
        }
        
        m_FacebookShared.shareWebPage(strTitle,strContent, strUrl);
        m_nType = RC_REQUEST_SHARED;
    }
    
    public static void shareImage(String strImage)
    {
    	init();
        
        if(m_FacebookShared==null)
        {        	
        	m_FacebookShared = new FacebookShared(Cocos2dxHelper.getActivity());
        }
        
        m_FacebookShared.shareImage(strImage);
    	m_nType = RC_REQUEST_SHARED;
    }
    
    public static void OnEventActivityResult(int requestCode,int resultCode,Intent data)
    {
        if(FacebookSdk.isFacebookRequestCode(requestCode))
        {        
            if(m_nType==RC_REQUEST_LOGIN)
            {
            	if(m_FacebookLogin != null)
            	{
                    m_FacebookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
            	}
            }
            else if(m_nType==RC_REQUEST_SHARED)
            {
            	if(m_FacebookShared != null)
            	{
                    m_FacebookShared.getCallbackManager().onActivityResult(requestCode, resultCode, data);
            	}
            }                
        }
    }


}
