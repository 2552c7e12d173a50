/*
 * Wraps Google Mobile Ads banner, interstitial and rewarded-video ads for a Cocos2d-x game, with
 * all state held in static fields. Game-side calls record a show request and check a per-format
 * load state (0 initial, 1 loading, 2 loaded, 3 failed). View and SDK work is posted to the UI
 * thread or to AdmobHandler. SDK listeners update those states, then show the ad or retry the load
 * when a request is pending, and report results to native code through the OnEvent methods.
 * GetAdRequest reads the test-device list stored by InitSDk, and banner calls post to the handler
 * that init creates.
 */
package com.admob.lib;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AdmobUtil {
	/**
	 * Builds every ad request from three fixed test devices plus each ';'-separated entry of the
	 * list passed to InitSDk.
	 */
	static AdRequest GetAdRequest() {
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("38CFD046F981EB84E84734D8993A30CF");
		builder.addTestDevice("7E0F3717A251C215FBAA484CBE3E2F4D");
		builder.addTestDevice("743E684A74D35ACBB1F8A34CF4ECFB4F");

		// For example, a stored list "A;B" yields the entries "A" and "B", and each is added as a
		// test device.
		Pattern pattern = Pattern.compile(";");
		String[] strArray = pattern.split(mstrTestDevice);
		for (int i = 0; i < strArray.length; ++i) {
			builder.addTestDevice(strArray[i]);
		}
		
		return builder.build();
	}
	
	private static boolean mbEnableDebug = false;
	private static String mstrTestDevice = null;

    /**
     * Only the first call takes effect, because mInitSdk is set before initializing. Later calls
     * are ignored even if they pass a different debug flag or device list.
     */
    public static void InitSDk(String apiKey, boolean bEnableDebug, String strTestDevice) {
    	System.out.println("admob InitSDk.");
    	if (mInitSdk)
    		return;
    	mbEnableDebug = bEnableDebug;
    	mstrTestDevice = strTestDevice;
    	
    	mInitSdk = true;
    	MobileAds.initialize(Cocos2dxHelper.getActivity().getApplicationContext(), apiKey);
    	if (mbEnableDebug) {
    		// Watch logcat for the SDK's test device hint and show it in a toast
	    	new Thread(new Runnable() {
	    		public void run() {
	    			try {
	    				// The filter spec keeps info-level lines from the Ads tag and silences
	    				// every other tag.
	    				Process logcatProc = Runtime.getRuntime().exec(new String[] {"logcat", "Ads:I *:S"});
	    				String line;
	    				BufferedReader reader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()));
	    				while ( (line = reader.readLine() ) != null) {
	    					if (line.indexOf("Use AdRequest.Builder.addTestDevice") < 0) {
	    						continue;
	    					}
	    					// Toast needs a Looper on the calling thread, so one is prepared here.
	    					// Looper.loop() then keeps processing this thread's messages and does
	    					// not return unless the looper quits, so only the first matching line
	    					// is toasted.
	    					Looper.prepare();
	    					Toast.makeText(Cocos2dxHelper.getActivity(), line, Toast.LENGTH_LONG).show();
	    					Looper.loop();
	    					break;
	    				}
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	    		}
	    	}).start();
    	}
    }
    
    /**
     * Message codes that AdmobHandler switches on to create, show or hide the banner.
     */
    private static final int BannerTaskInit = 1;
    private static final int BannerTaskShow = 2;
    private static final int BannerTaskHide = 3;
    
    private static AdView mBannerAdView = null;
    private static String mBannerAdUnitID = null;
    private static int mBannerSizeType = 0;
    private static boolean mbBannerBottom = false;
    /**
     * Margins passed straight to LayoutParams.setMargins, so they are in pixels.
     */
    private static Rect mBannerMarginRect = new Rect(0,0,0,0);
    /**
     * Stores the banner configuration and posts BannerTaskInit, so the view is built by the
     * handler on its looper thread rather than on the caller's thread.
     */
    public static void InitBanner(String bannerAdId, int nSizeType, boolean bBottom, int MarginLeft, int MarginTop, int MarginRight, int MarginBottom, int xScreen, int yScreen) {
    	if (mBannerAdView == null) {
    		System.out.println("admob InitBanner.");
        	mBannerAdUnitID = bannerAdId;
        	mBannerSizeType = nSizeType;
        	mbBannerBottom = bBottom;
        	mBannerMarginRect.left = MarginLeft;
        	mBannerMarginRect.top = MarginTop;
        	mBannerMarginRect.right = MarginRight;
        	mBannerMarginRect.bottom = MarginBottom;

        	Message message = new Message();
        	message.what = BannerTaskInit;
    	    mAdmobHandler.sendMessage(message);
    	}
    }
    
    /**
     * Remembers that a show was asked for, so that onAdLoaded can show the banner once the load
     * finishes.
     */
    static boolean mRequestShowBanner = false;
    public static void ShowBanner() {
    	if (mBannerAdUnitID != null) {
			System.out.println("admob ShowBanner.");
			mRequestShowBanner = true;
			// Before the ad has loaded this only sets the request flag. The banner listener's
			// onAdLoaded calls ShowBanner again, and the message is posted then.
			if (mLoadBannerState != 2)
				return;
			Message message = new Message();
	    	message.what = BannerTaskShow;
    	    mAdmobHandler.sendMessage(message);
    	}
    }
    
    /**
     * Reloads on the UI thread and marks the banner as loading. It needs the AdView that
     * BannerTaskInit creates.
     */
    public static void LoadBanner() {
    	if (mBannerAdUnitID != null) {
			Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
		    	@Override 
	    		public void run() {
					mLoadBannerState = 1;
					mBannerAdView.loadAd(GetAdRequest());
		    	}
	    	});
    	}
    }
    
    public static void HideBanner() {
    	if (mBannerAdUnitID != null) {
			System.out.println("admob HideBanner.");
			// Clears the request before posting the hide, so a load that finishes later will not
			// show the banner again.
			mRequestShowBanner = false;
			Message message = new Message();
	    	message.what = BannerTaskHide;
    	    mAdmobHandler.sendMessage(message);
    	}
    }

    static class AdmobHandler extends Handler {  
   	    public void handleMessage(Message msg) {   
   	    	// Maps the size code to an AdSize: 2 LARGE_BANNER, 3 MEDIUM_RECTANGLE, 4 FULL_BANNER,
   	    	// 5 LEADERBOARD, 6 and 7 SMART_BANNER, and any other value BANNER. For example,
   	    	// nSizeType 5 gives LEADERBOARD.
   	    	if (msg.what == BannerTaskInit) {
   	    		AdSize adSize = AdSize.BANNER;
   	    		if (mBannerSizeType == 2)
   		    		adSize = AdSize.LARGE_BANNER; 
   	    		else if (mBannerSizeType == 3)
   	    			adSize = AdSize.MEDIUM_RECTANGLE;
   	    		else if (mBannerSizeType == 4)
   	    			adSize = AdSize.FULL_BANNER;
   	    		else if (mBannerSizeType == 5)
   	    			adSize = AdSize.LEADERBOARD;
   	    		else if (mBannerSizeType == 6)
   	    			adSize = AdSize.SMART_BANNER;
   	    		else if (mBannerSizeType == 7)
   	    			adSize = AdSize.SMART_BANNER;
   	    		
	    		mBannerAdView = new AdView(Cocos2dxHelper.getActivity().getApplicationContext());
	    		mBannerAdView.setAdSize(adSize);
	    		mBannerAdView.setAdUnitId(mBannerAdUnitID);
	    		// Starts hidden, so nothing appears until BannerTaskShow runs.
	    		mBannerAdView.setVisibility(View.GONE);
	    		
		
		    	// A full-screen RelativeLayout is added on top of the activity's existing content,
		    	// so the banner floats over the game view.
		    	RelativeLayout layout = new RelativeLayout(Cocos2dxHelper.getActivity().getApplicationContext());
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.MATCH_PARENT);
				Cocos2dxHelper.getActivity().addContentView(layout, lp);
		    	
	    		// Smart banners get MATCH_PARENT width so they can span the screen, while fixed
	    		// sizes wrap their content. Both are pinned to the top or bottom edge, centred
	    		// horizontally and offset by the margins. With bBottom true and a bottom margin of
	    		// 20, the banner sits 20 pixels above the bottom edge.
	    		if (mBannerSizeType == 6 || mBannerSizeType == 7) {
	    			RelativeLayout.LayoutParams nav = new RelativeLayout.LayoutParams(
		    				ViewGroup.LayoutParams.MATCH_PARENT, 
		    				ViewGroup.LayoutParams.WRAP_CONTENT);
	    			nav.setMargins(mBannerMarginRect.left, mBannerMarginRect.top, mBannerMarginRect.right, mBannerMarginRect.bottom);
	    			nav.addRule(mbBannerBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    			nav.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	    			layout.addView(mBannerAdView, nav);
	    		}
	    		else {
	    			RelativeLayout.LayoutParams nav = new RelativeLayout.LayoutParams(
		    				ViewGroup.LayoutParams.WRAP_CONTENT, 
		    				ViewGroup.LayoutParams.WRAP_CONTENT);
	    			nav.setMargins(mBannerMarginRect.left, mBannerMarginRect.top, mBannerMarginRect.right, mBannerMarginRect.bottom);
	    			nav.addRule(mbBannerBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    			nav.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	    			layout.addView(mBannerAdView, nav);
	    		}
    		    
	    		mBannerAdView.setAdListener(new AdListener() {
	    			public void onAdLoaded() {
	    				System.out.println("admob banner onAdLoaded.");
	    				// Marking the state loaded before calling ShowBanner lets that call pass
	    				// its state check and post BannerTaskShow.
	    				mLoadBannerState = 2;
	    				if (mRequestShowBanner) {
	    					AdmobUtil.ShowBanner();
	    				}
	    			}
	    			public void onAdFailedToLoad(int errorCode) {
	    				System.out.println("admob banner onAdFailedToLoad.");
	    			}
	    			public void onAdOpened() {
	    				System.out.println("admob banner onAdOpened.");
	    			}
	    			public void onAdClicked() {
	    				System.out.println("admob banner onAdClicked.");
	    			}
	    			public void onAdLeftApplication() {
	    				System.out.println("admob banner onAdLeftApplication.");
	    			}
	    			public void onAdClosed() {
	    				System.out.println("admob banner onAdClosed.");
	    			}
	    		});
	    		
	    		// Initial load for the newly created view.
	    		mBannerAdView.loadAd(GetAdRequest());
	    	}
   	    	else if (msg.what == BannerTaskShow) {
   	    		System.out.println("admob banner BannerTaskShow");
				// Show enables the view, makes it VISIBLE and gives it an opaque black ARGB
				// background.
				if (!mBannerAdView.isEnabled()) {
					mBannerAdView.setEnabled(true);
				}
				if (mBannerAdView.getVisibility() != View.VISIBLE) {
					mBannerAdView.setVisibility(View.VISIBLE);
				}
				mBannerAdView.setBackgroundColor(0xff000000);
	    	}
   	    	else if (msg.what == BannerTaskHide) {
				System.out.println("admob banner BannerTaskHide");
				// Hide reverses show: it disables the view, sets GONE (so it takes no layout
				// space) and sets an opaque white background.
				if (mBannerAdView.isEnabled()) {
					mBannerAdView.setEnabled(false);
				}
				if (mBannerAdView.getVisibility() == View.VISIBLE) {
					mBannerAdView.setVisibility(View.GONE);
				}
				mBannerAdView.setBackgroundColor(0xffffffff);
			}

    	    super.handleMessage(msg);   
    	}   
    }
    
    /**
     * Null until init runs. Banner methods post to it, so init must come first.
     */
    private static AdmobHandler mAdmobHandler = null;
    
    /**
     * Callbacks into native game code, invoked from the state checks and SDK listeners below.
     */
    public static native void OnEventAdmobInterstitialClose();
    public static native void OnEventAdmobInterstitialDisplayState(int nState);
    public static native void OnEventAdmobVedioPlayFinish(boolean bFinish);
    public static native void OnEventAdmobVedioClose();
    public static native void OnEventAdmobVedioLoadFinish(boolean bLoaded);
    public static native void OnEventAdmobVedioDisplayState(int nState);
    
	static InterstitialAd mInterstitialAd = null;
	static String mInterstitialAdUnitID = null;
	private static boolean mInitSdk = false;
	private static boolean mRequestShowVideo = false;
	static boolean mRequestShowInterstitial = false;
	/**
	 * Only the banner listener sets this, and only to 2. ShowBanner posts the show only at 2.
	 */
	static int mLoadBannerState = 0; // 0 - initial, 1 = loading, 2 = loaded, 3 = load failed
	private static int mLoadVideoState = 0; // 0 - initial, 1 = loading, 2 = loaded, 3 = load failed
	static int mLoadInterstitialState = 0; // 0 - initial, 1 = loading, 2 = loaded, 3 = load failed
	
	/**
	 * Set when a rewarded video completes and reset when one opens. The close handler reports it
	 * to native code.
	 */
	private static boolean mPlayVideoFinish = false;
	
    /**
     * Creates the interstitial on the UI thread, attaches its listener and starts the first load,
     * marked as state 1.
     */
    public static void InitInterstitial(String interstitialAdId) {
    	if (mInterstitialAd == null) {
    		System.out.println("admob InitInterstitial.");
    		mInterstitialAdUnitID = interstitialAdId;
    		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
	    		@Override 
	    		public void run() {
	    			mInterstitialAd = new InterstitialAd(Cocos2dxHelper.getActivity().getApplicationContext());
	    			mInterstitialAd.setAdUnitId(mInterstitialAdUnitID);
	    			mInterstitialAd.setAdListener(new AdListener() {
	    				public void onAdLoaded() {
	    					System.out.println("admob Interstitial onAdLoaded.");
							mLoadInterstitialState = 2;
	    					// A show requested while the ad was loading is carried out as soon as
	    					// it loads.
	    					if (mRequestShowInterstitial) {
								ShowInterstitial();
							}
	    				}
	    				public void onAdFailedToLoad(int errorCode) {
	    					System.out.println("admob Interstitial onAdFailedToLoad.");
							mLoadInterstitialState = 3;
	    					// With a show pending, each failure starts another load, so loading
	    					// retries until one succeeds or CancelInterstitial clears the request.
	    					if (mRequestShowInterstitial) {
								LoadInterstitial();
							}
	    				}
	    				public void onAdOpened() {
	    					System.out.println("admob Interstitial onAdOpened.");
	    					// Opening consumes the loaded ad, so the state returns to 0 and the
	    					// request is cleared.
	    					mRequestShowInterstitial = false;
	    					mLoadInterstitialState = 0;
	    				}
	    				public void onAdClicked() {
	    					System.out.println("admob Interstitial onAdClicked.");
	    				}
	    				public void onAdLeftApplication() {
	    					System.out.println("admob Interstitial onAdLeftApplication.");
	    				}
	    				public void onAdClosed() {
	    					System.out.println("admob Interstitial onAdClosed.");
	    					// Starts loading the next ad before telling native code the ad closed.
	    					LoadInterstitial();
							OnEventAdmobInterstitialClose();
	    				}
	    			});
					mLoadInterstitialState = 1;
	    			mInterstitialAd.loadAd(GetAdRequest());
    			}
    		});
	    }
    }
    
    /**
     * Reports the outcome to native code as 1 (still loading), 3 (last load failed, retry
     * started), -1 (no load yet, or ad already shown) or 2 (show posted). The request flag is set
     * first, so a load in progress ends by showing the ad.
     */
    public static void ShowInterstitial() {
    	if (mInterstitialAdUnitID != null) {
			System.out.println("admob ShowInterstitial.");
			mRequestShowInterstitial = true;
			if (mLoadInterstitialState == 1) {
				OnEventAdmobInterstitialDisplayState(1); // loading
				return;
			}
			else if (mLoadInterstitialState != 2) {
				if (mLoadInterstitialState == 3) {
					LoadInterstitial();
					OnEventAdmobInterstitialDisplayState(3); // load error
				}
				else
					OnEventAdmobInterstitialDisplayState(-1);
				return;
			}
			Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
	    		@Override 
	    		public void run() {
	    			// isLoaded is checked again on the UI thread before showing.
	    			if (mInterstitialAd.isLoaded()) {
	    				mInterstitialAd.show();
	    			}
		    	}
	    	});
			// Reported as soon as the show is posted, before the UI thread runs it.
			OnEventAdmobInterstitialDisplayState(2); // play success
    	}
    }
    
    public static void LoadInterstitial() {
    	if (mInterstitialAdUnitID != null) {
			Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
		    	@Override 
	    		public void run() {
					mLoadInterstitialState = 1;
					mInterstitialAd.loadAd(AdmobUtil.GetAdRequest());
		    	}
	    	});
    	}
    }
    
    /**
     * Only clears the request. A load in progress continues but will not auto-show, and a failed
     * load will not retry.
     */
    public static void CancelInterstitial() {
    	mRequestShowInterstitial = false;
    }
    
    /**
     * True only in state 2, the same state ShowInterstitial needs before it shows.
     */
    public static boolean CanPlayInterstitial() {
    	return mLoadInterstitialState == 2;
    }
    
    
    private static String mRewardedVideoAdUnitID = null;
	private static RewardedVideoAd mRewardedVideoAd = null;
    /**
     * On the UI thread, takes the SDK's rewarded-video instance, attaches the shared listener and
     * starts the first load, marked as state 1.
     */
    public static void InitVideo(String videoAdId) {
    	if (mRewardedVideoAd == null) {
    		System.out.println("admob InitVideo.");
    		mRewardedVideoAdUnitID = videoAdId;
    		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
	    		@Override 
	    		public void run() {
					mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(Cocos2dxHelper.getActivity().getApplicationContext());
					mRewardedVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);
					
					mLoadVideoState = 1;
					mRewardedVideoAd.loadAd(mRewardedVideoAdUnitID, GetAdRequest());
    			}
    		});
	    }
    }
    
    /**
     * Reloads with the stored unit ID on the UI thread, marking the state as loading.
     */
    public static void LoadVideo() {
    	if (mRewardedVideoAdUnitID != null) {
			Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
		    	@Override 
	    		public void run() {
					mLoadVideoState = 1;
					mRewardedVideoAd.loadAd(mRewardedVideoAdUnitID, GetAdRequest());
		    	}
	    	});
    	}
    }
    
    /**
     * Uses the same state checks and display codes as ShowInterstitial, reported through
     * OnEventAdmobVedioDisplayState.
     */
    public static void ShowVideo() {
    	if (mRewardedVideoAdUnitID != null) {
			// Logs success when the state is 2 and fail for any other state.
			System.out.println("admob ShowVideo." + ((mLoadVideoState == 2 ) ? "success" : "fail"));
			mRequestShowVideo = true;
			if (mLoadVideoState == 1) {
				OnEventAdmobVedioDisplayState(1); // loading
				return;
			}
			else if (mLoadVideoState != 2) {
				if (mLoadVideoState == 3) {
					LoadVideo();
					OnEventAdmobVedioDisplayState(3); // load error
				}
				else
					OnEventAdmobVedioDisplayState(-1);
				return;
			}
			Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
	    		@Override 
	    		public void run() {
	    			if (mRewardedVideoAd.isLoaded()) {
	    				mRewardedVideoAd.show();
	    			}
		    	}
	    	});
			OnEventAdmobVedioDisplayState(2); // play success
    	}
    }
    
    /**
     * Only clears the request. A pending load stays running but will not trigger a show or a
     * retry.
     */
    public static void CancelVideo() {
    	mRequestShowVideo = false;
    }
    
    public static boolean CanPlayVideo() {
    	return mLoadVideoState == 2;
    }
    
    /**
     * Forwards the activity lifecycle to the rewarded-video instance. Until InitVideo's UI task
     * has created it, this and the next two methods do nothing.
     */
    public static void onResume() {
    	if (mRewardedVideoAd != null) {
    		mRewardedVideoAd.resume(Cocos2dxHelper.getActivity().getApplicationContext());
    	}
    }
    
    public static void onPause() {
    	if (mRewardedVideoAd != null) {
    		mRewardedVideoAd.pause(Cocos2dxHelper.getActivity().getApplicationContext());
    	}
    }
    
    public static void onDestroy() {
    	if (mRewardedVideoAd != null) {
    		mRewardedVideoAd.destroy(Cocos2dxHelper.getActivity().getApplicationContext());
    	}
    }
    
    
	/**
	 * One listener instance, attached in InitVideo, receives every rewarded-video event.
	 */
	private static RewardedVideoAdListener mRewardedVideoAdListener = new SelfRewardedVideoAdListener();
	private static Cocos2dxActivity mActivity = null;
	private static FrameLayout mLayout = null;
	
	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so banner messages
	 * run on the thread that calls init, which must have a Looper.
	 */
	public static void init(Cocos2dxActivity activity, FrameLayout layout)
	{
		mActivity = activity;
		mLayout = layout;
		
		mAdmobHandler = new AdmobHandler();
	}
 
	private static class SelfRewardedVideoAdListener implements RewardedVideoAdListener {
		public void onRewarded(RewardItem reward) {
			System.out.println("admob onRewarded.");
		}
		public void onRewardedVideoAdLeftApplication() {
			System.out.println("admob onRewardedVideoAdLeftApplication.");
		}
		
		public void onRewardedVideoAdClosed() {
			System.out.println("admob onRewardedVideoAdClosed.");
			
			// Reports whether the video played to completion, starts loading the next video, and
			// only then signals the close.
			AdmobUtil.OnEventAdmobVedioPlayFinish(mPlayVideoFinish); // play finish
			LoadVideo();
			AdmobUtil.OnEventAdmobVedioClose();
		}
		
		public void onRewardedVideoAdFailedToLoad(int errorCode) {
			System.out.println("admob onRewardedVideoAdFailedToLoad.");
			
			// Marks the load failed and reports it. If a show is still pending, it retries at
			// once.
			mLoadVideoState = 3;
			AdmobUtil.OnEventAdmobVedioLoadFinish(false); // load finish
			
			if (mRequestShowVideo) {
				LoadVideo();
			}
		}
		
		public void onRewardedVideoAdLoaded() {
			System.out.println("admob onRewardedVideoAdLoaded.");
			
			// Marks the video loaded and reports it. If a show was requested meanwhile, ShowVideo
			// now passes its state check.
			mLoadVideoState = 2;
			AdmobUtil.OnEventAdmobVedioLoadFinish(true); // load finish
			
			if (mRequestShowVideo) {
				AdmobUtil.ShowVideo();
			}
		}
		
		public void onRewardedVideoAdOpened() {			
			System.out.println("admob onRewardedVideoAdOpened.");
			
			// Resets the finish flag when the video opens, so closing before completion reports
			// false. Clearing the request stops later loads from auto-showing.
			mPlayVideoFinish = false;
			mRequestShowVideo = false;
		}
		
		public void onRewardedVideoStarted() {
			System.out.println("admob onRewardedVideoStarted.");
		}
		
		public void onRewardedVideoCompleted() {
			System.out.println("admob onRewardedVideoCompleted.");
			
			// Completion is only recorded here and is reported when the video closes.
			mPlayVideoFinish = true;
		}
    }
}
