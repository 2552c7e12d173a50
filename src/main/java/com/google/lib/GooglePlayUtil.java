/*
 * Bridges native code to Google Play in-app billing through IabHelper, keeping all state in static
 * fields. The expected order is setUserPayload, optionally setChargeCheckUrl and setInventory,
 * then start, which sets up the helper and replays owned purchases. QueryShop and BuyInventory act
 * only after setup has succeeded. Each purchase result passes through OnEventPurchaseFinish, which
 * checks it with the server on a worker thread, reports to native OnEventBuyInventoryResult and
 * consumes managed items. The host must feed its activity results to OnEventActivityResult for a
 * purchase flow to complete.
 */
package com.google.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GooglePlayUtil
{
	/**
	 * Type values stored by setInventory and returned by GetInventoryType; only
	 * PROP_MANAGER_PURCHASES leads to consumption after a reported purchase.
	 */
	private static int PROP_NOMANAGER_PURCHASES = 0;//没有管理购买商品
	private static int PROP_MANAGER_PURCHASES = 1;//管理购买商品
	private static int PROP_SUBSCRIBE = 2;//服务购买商品
	private static String m_strUserID = "";
	private static String m_strUserPayload = "";
	/**
	 * When empty, OnEventPurchaseFinish skips the server check and treats every purchase as
	 * successful.
	 */
	private static String m_strChargeCheckUrl = "";//自动管理充值发货
    private static Map<String,Integer> m_Inventorys = new HashMap<String,Integer>();
	private static boolean m_bInitFinish = false;
	private static IabHelper  m_IabHelper = null;
	/**
	 * Blocks a second BuyInventory while a purchase flow is open; mPurchaseFinishedListener and
	 * start clear it.
	 */
	private static boolean m_bBuying = false;
	private static boolean m_bTest = false;
	
	public static void startStore()
	{
	    Context ctx = Cocos2dxActivity.getContext();
	    String strPackageName = ctx.getPackageName();
	    try
	    {        
	        // Targets the Play Store app by package; if no activity handles that intent, the catch
	        // opens the listing's web page instead.
	        final Uri uri = Uri.parse("market://details?id=" + strPackageName);
	        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        intent.setPackage("com.android.vending");
	        ctx.startActivity(intent);
	    }
	    catch (final ActivityNotFoundException anfe)
	    {
	        ctx.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + strPackageName)));    
	    }
	}
	
	public static void setChargeCheckUrl(String strUrl)
	{
		m_strChargeCheckUrl = strUrl;
	}
	
	public static void setUserPayload(String strUserID,String strUserPayload,boolean bTest)
	{
		m_strUserID = strUserID;
		m_strUserPayload = strUserPayload;
		m_bTest = bTest;				
	}
		
	public static void setInventory(String strItem,int nType)
	{
		m_Inventorys.put(strItem, nType);
	}
	
	public static int GetInventoryType(String strItem)
	{
	    // Unknown items default to PROP_MANAGER_PURCHASES. For example, after setInventory("gem",
	    // 0), "gem" returns 0 while an unregistered "coin" returns 1.
	    int nType = PROP_MANAGER_PURCHASES;
	    if(m_Inventorys.size()==0)
	    {
	        nType = PROP_MANAGER_PURCHASES;
	    }
	    else
	    {
	        Integer integer = m_Inventorys.get(strItem);
	        if(integer == null)
	        {
	            nType = PROP_MANAGER_PURCHASES;
	        }
	        else
	        {
	            nType = (int) integer;
                 }
	      }
	    return nType;
	}
	
	public static void start(String strAppKey)
	{	    
	    if(!isHaveGooglePlay())
	    {
	        System.out.println("Don`t support GooglePlay.Please check Google service.");
	        return;
	    }
	    
	    // Setup requires a non-empty payload from setUserPayload; otherwise start returns silently
	    // and no helper is created.
	    if(m_strUserPayload==null)
	    {
	        return;
	    }
	    
	    if(m_strUserPayload.equals(""))
	    {
	        return;
	    }
	    
		System.out.println("GooglePlay start ready."+"UserID="+m_strUserID+" Payload="+m_strUserPayload);
	    m_bBuying = false;	    		
	    m_IabHelper = new IabHelper(Cocos2dxActivity.getContext(),strAppKey);
	    m_IabHelper.enableDebugLogging(false);
	    m_IabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
	    {
	        public void onIabSetupFinished(IabResult result)
	        {
	            // stop() may have cleared the helper before setup finished, and the callback then
	            // does nothing.
	            if(m_IabHelper==null)
	            {
	                return;
                    }
	            
	            if (!result.isSuccess())
	            {
	                System.out.println("GooglePlay start Fail");
	            }
	            else
	            {
	                System.out.println("GooglePlay start success.");
			        m_bInitFinish = true;
			        try
				   {
			            // Queries owned purchases right after setup so that any not yet consumed
			            // are reported again through mGotInventoryListener; if another async
			            // operation is running, the query is skipped.
			            m_IabHelper.queryInventoryAsync(mGotInventoryListener);
				   }
			        catch (IabHelper.IabAsyncInProgressException e)
				   {
		              }
	            }
	        }
	    });
	}
	
	public static void stop()
	{
	    if(m_IabHelper != null)
	    {
	        try
		   {
	            // dispose is called only after a successful setup. The helper reference and the
	            // ready flag are cleared either way, and the listeners' null checks then end any
	            // late callbacks.
	            if(m_bInitFinish)
	            {
	                m_IabHelper.dispose();
	            }
	        }
	        catch (IabHelper.IabAsyncInProgressException e)
		    {
	        }
	        
	        m_IabHelper=null;
	        m_bInitFinish = false;
	    }
	}
	
	public static void QueryShop(final String[] productIDs)
	{
	    if(m_IabHelper == null || !m_bInitFinish)
	    {
	        return;
	    }
	    
	    try
	    {
	        // Failures are dropped silently and IDs without details are skipped, so native code
	        // gets one OnEventGooglePlayShopInfo per product found, carrying its raw JSON.
	        m_IabHelper.queryInventoryAsync(true, Arrays.asList(productIDs), null, new IabHelper.QueryInventoryFinishedListener()
	        {
	            public void onQueryInventoryFinished(IabResult result, Inventory inventory)
	            {
	                if (m_IabHelper == null || result.isFailure())
	                {
	                    return;
	                }
	                
	                for (String strShopId : productIDs)
	                {
	                    SkuDetails details = inventory.getSkuDetails(strShopId);
	                    if (details != null)
	                    {
	                        OnEventGooglePlayShopInfo(strShopId, details.getOriginalJson());
	                    }
	                }
	            }
	        });
	    }
	    catch (IabHelper.IabAsyncInProgressException e)
	    {
	    }
	}
	
	public static void BuyInventory(String strItem,String strKeyCode,int nType)
	{
	    if(m_IabHelper == null)
	    {
	        return;
	    }
	    	   
	    if(!m_bInitFinish)
	    {
	        return;
	    }
	    
	    // Only one purchase flow runs at a time; a call while m_bBuying is set is ignored and gets
	    // no callback.
	    if(m_bBuying)
	    {
	        return;
	    }
	    
	    m_bBuying = true;
	    System.out.println("GooglePlay Buy。ShopItem="+strItem+" Type="+nType);	    	    	    
	    // The payload is the user ID, an underscore, the stored user payload and strKeyCode, with
	    // no separator after the underscore. For example, user "42", payload "abc" and key "K1"
	    // give "42_abcK1". OnEventPurchaseFinish splits at the first underscore, so a user ID that
	    // contains one splits early.
	    String payload = m_strUserID;
	    payload = payload + "_";
	    payload = payload + m_strUserPayload;
	    payload = payload + strKeyCode;
	    
	    // The reserved Google test product IDs override nType with 1 to 4, so the matching branch
	    // below launches that test item.
	    if(strItem.equals("android.test.purchased"))
	    {
	        nType = 1;
	    }
	    else if(strItem.equals("android.test.canceled"))
	    {
	        nType = 2;
	    }
	    else if(strItem.equals("android.test.refunded"))
	    {
	        nType = 3;
	    }
	    else if(strItem.equals("android.test.item_unavailable"))
	    {
	        nType = 4;
	    }
	    
	    try
	    {
	        // nType 0 buys strItem itself, 1 to 4 launch the fixed test IDs, and any other value
	        // launches no flow.
	        if(nType==0)
	        {
	            m_IabHelper.launchPurchaseFlow(Cocos2dxHelper.getActivity(),strItem, 10001,mPurchaseFinishedListener,payload);
                }
	        else if(nType==1)
	        {
	            m_IabHelper.launchPurchaseFlow(Cocos2dxHelper.getActivity(),"android.test.purchased", 10001,mPurchaseFinishedListener,payload);
                }       
	        else if(nType==2)
	        {
	            m_IabHelper.launchPurchaseFlow(Cocos2dxHelper.getActivity(),"android.test.canceled", 10001,mPurchaseFinishedListener,payload);
                } 
	        else if(nType==3)
	        {
	            m_IabHelper.launchPurchaseFlow(Cocos2dxHelper.getActivity(),"android.test.refunded", 10001,mPurchaseFinishedListener,payload);
                } 
	        else if(nType==4)
	        {
	            m_IabHelper.launchPurchaseFlow(Cocos2dxHelper.getActivity(),"android.test.item_unavailable", 10001,mPurchaseFinishedListener,payload);
                } 
	    }
	    catch (IabHelper.IabAsyncInProgressException e)
	    {
	    }
	}
	
	public static void OnEventActivityResult(int requestCode,int resultCode,Intent data)
	{
	    if(m_IabHelper != null)
	    {
	        // 10001 is the request code that every launchPurchaseFlow call in BuyInventory uses.
	        if(requestCode == 10001)
	        {
	            m_IabHelper.handleActivityResult(requestCode, resultCode, data);
	        }
	    }
	}
	
	private static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			System.out.println("GooglePlay Query inventory finished.");
			if (m_IabHelper == null)
			{
				return;
			}

			if (result.isFailure())
			{
				return;
			}
			
			// Each owned purchase found at startup is replayed through OnEventPurchaseFinish, so
			// the server check and the native report run again for it.
			List<String> list = inventory.getAllOwnedSkus();
			if (list != null)
			{
				for (String strItemID : list)
				{
					if (strItemID != null)
					{
						Purchase gasPurchase = inventory.getPurchase(strItemID);
						if (gasPurchase != null)
						{
							boolean bSub = false;

							if (bSub)
							{
							}
							else
							{
								int type = 1;
								if (type == PROP_NOMANAGER_PURCHASES)//没有管理购买商品
								{
									try
									{
										m_IabHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
									}
									catch (IabHelper.IabAsyncInProgressException e)
									{
									}
								}
								else
								{
									OnEventPurchaseFinish(gasPurchase);
								}
							}
						}
					}
				}
			}		
		}
	};
	
	private static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			System.out.println("GooglePlay Purchase finished: " + result + ", purchase: " + purchase);
			// Cleared before any other check, so the next BuyInventory is allowed whatever the
			// outcome.
			m_bBuying = false;
			if (m_IabHelper == null)
			{
				return;
			}

			if (result.isFailure())
			{
				// A -1003 failure on the test purchased ID is still reported as a finished
				// purchase; other failures, including already-owned, produce no native event.
				if(result.getResponse() == -1003 && purchase.getSku().equals("android.test.purchased"))
				{
					OnEventPurchaseFinish(purchase);
				}
				else if(result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
				{
				}
			}
			else
			{
				OnEventPurchaseFinish(purchase);            
			}
		}
	};

	private static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			System.out.println("GooglePlay Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (m_IabHelper == null)
			{
				return;
			}

			if (result.isSuccess())
			{
			}
			else
			{
			}
		}
	};
    
	private static boolean verifyDeveloperPayload(Purchase purchase)
	{
		return true;
	}
	
	private static void OnEventPurchaseFinish(Purchase purchase)
	{
		System.out.println("GooglePlay Purchase Finish.");
		if (purchase == null)
		{
			return;
		}
		
		if(!verifyDeveloperPayload(purchase))
		{
		    return;
		}
		
		// For the test purchased ID, the token is rewritten to
		// inapp:<package>:android.test.purchased before it goes into the check URL.
		if(purchase.getSku().equals("android.test.purchased"))
		{
			purchase.mToken = "inapp:" + purchase.getPackageName() + ":android.test.purchased";
		}
        
		String strItem = purchase.getSku();
		int nType = GetInventoryType(strItem);
		
		String strUserID = "";
		String strPayload = "";
		String strPayData = purchase.getDeveloperPayload();
		// Splits the payload built by BuyInventory at the first underscore. Without an underscore,
		// the stored user ID is used and the whole payload is reported. With one, the first 32
		// characters after it are dropped for the native report. For example, "42_" plus a
		// 32-character user payload plus "K1" gives strUserID "42" and mStrDeveloperPayload "K1",
		// while the full remainder still goes into the URL.
		int pos = strPayData.indexOf("_");
		if(pos == -1)
		{
			strUserID = m_strUserID;
			strPayload = strPayData;
			mStrDeveloperPayload = strPayload;			
		}
		else
		{
			strUserID = strPayData.substring(0, pos);
			strPayload = strPayData.substring(pos+1);
			mStrDeveloperPayload = strPayload.substring(32);	
		}		
		
		String strUrl = m_strChargeCheckUrl;
		strUrl = strUrl + "?PackageName=";
		strUrl = strUrl + purchase.getPackageName();
		strUrl = strUrl + "&userid=";
		strUrl = strUrl + strUserID;
		strUrl = strUrl + "&test=";
		strUrl = strUrl + (m_bTest?"1":"0");
		strUrl = strUrl + "&PurchaseToken=";
		strUrl = strUrl + purchase.getToken();
		strUrl = strUrl + "&productId=";
		strUrl = strUrl + purchase.getSku();
		strUrl = strUrl + "&OrderID=";
		strUrl = strUrl + purchase.getOrderId();
		strUrl = strUrl + "&purchaseTime=";
		strUrl = strUrl + purchase.getPurchaseTime();	
		strUrl = strUrl + "&PurchaseState=";
		strUrl = strUrl + purchase.getPurchaseState();	
		strUrl = strUrl + "&developerPayload=";
		strUrl = strUrl + strPayload;
		
		// These statics hand the purchase to the worker thread; they hold whatever the latest call
		// wrote, so overlapping calls share them.
		mStrUrl = strUrl;
		mstrItem = strItem;
		mType = nType;
		mPurchase = purchase;
		new Thread(new Runnable()
		{
			public void run()
			{
				// Looper.prepare gives this thread a message queue. Looper.loop at the end does
				// not return unless the looper is quit, and nothing here quits it, so each
				// finished purchase keeps one thread alive.
				Looper.prepare();
				
				boolean bSuccess = true;
				System.out.println("GooglePlay Url="+mStrUrl);
				// With no check URL, bSuccess stays true. Otherwise the response must contain
				// "success" somewhere, so the empty string returned after a failed request counts
				// as failure.
				if (m_strChargeCheckUrl != null && m_strChargeCheckUrl.length() != 0)
				{
					String strResult = getCheckReturnData(mStrUrl);					
					if(strResult.indexOf("success")==-1)
					{
						bSuccess = false;
					}
				}

				System.out.println("GooglePlay Purchase Finish.bSuccess="+bSuccess);
				OnEventBuyInventoryResult(bSuccess, mstrItem,mType, mStrDeveloperPayload,mstrItem);
				// Consumes when the check succeeded or the stored payload is exactly 32 characters
				// long, and only for PROP_MANAGER_PURCHASES items; a consumed item can be bought
				// again.
				if(bSuccess || mPurchase.getDeveloperPayload().length()==32)
				{
					if (mType == PROP_MANAGER_PURCHASES)// 管理购买商品
					{
						try
						{
							m_IabHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
						}
						catch (IabHelper.IabAsyncInProgressException e)
						{
						}
					}
				}
				
				Looper.loop();
			}
		}).start();
	}
	
	private static String mStrUrl = null;
	private static String mstrItem = null;
	private static String mStrDeveloperPayload = null;
	private static int mType = 0;
	private static Purchase mPurchase = null;
	private static HashMap<String,String> mParamsMap = null;
	
	/**
	 * Sends a POST with no body and returns the response lines, each ending in a newline. Any
	 * exception is logged, and whatever was read before it, often an empty string, is returned.
	 */
	private static String getCheckReturnData(String strUrl)
	{
		String res = "";
		try
		{
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;

			while ((line = in.readLine()) != null)
			{
				res += line+"\n";
			}
			in.close();
			System.out.println("GooglePlay Url Result."+res);
		}
		catch (Exception e)
		{
			System.out.println("GooglePlay Url Result.error."+e.toString());
		}

		return res;
	}
	
	private static void PostUrl(String strUrl)
	{
	}
	
	private static boolean isHaveGooglePlay()
	{
	    PackageManager packageManager = Cocos2dxActivity.getContext().getPackageManager();

	    // Lists every installed package and requires both the Play Store and the Google Play
	    // services package names.
	    List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
	    List<String> pName = new ArrayList<String>();

	    if (pInfo != null)
	    {
	        for (int i = 0; i < pInfo.size(); i++)
	        {
	            String pn = pInfo.get(i).packageName;
	            pName.add(pn);
	        }
	    }

	    return pName.contains("com.android.vending") && pName.contains("com.google.android.gms");
	}
	
	/**
	 * Implemented in native code and called from the worker thread in OnEventPurchaseFinish, not
	 * from the UI thread.
	 */
	public static native void OnEventBuyInventoryResult(boolean bSuccess,String strItem,int nType,String strDeveloperPayload,String strItemName);
    public static native void OnEventGooglePlayShopInfo(String strShopId,String strShopInfo);
}
