package org.gartelix.lala9;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.admob.lib.AdmobUtil;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdmobTest.ShadowAdmobUtil.class)
public class AdmobTest {
    @Implements(AdmobUtil.class)
    public static class ShadowAdmobUtil {
        @Implementation protected static void OnEventAdmobInterstitialClose() { Calls.add("InterstitialClose"); }
        @Implementation protected static void OnEventAdmobInterstitialDisplayState(int state) { Calls.add("InterstitialDisplay", state); }
        @Implementation protected static void OnEventAdmobVedioPlayFinish(boolean finish) { Calls.add("VideoPlayFinish", finish); }
        @Implementation protected static void OnEventAdmobVedioClose() { Calls.add("VideoClose"); }
        @Implementation protected static void OnEventAdmobVedioLoadFinish(boolean loaded) { Calls.add("VideoLoad", loaded); }
        @Implementation protected static void OnEventAdmobVedioDisplayState(int state) { Calls.add("VideoDisplay", state); }
    }

    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        AdmobUtil.InitSDk("app", false, "A;B");
        Calls.take();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void runNextOnMain() {
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The engine calls from its GL thread, so its UI work waits on the main looper. */
    private static void onEngineThread(Runnable calls) throws Exception {
        Thread gl = new Thread(calls);
        gl.start();
        gl.join();
    }

    @Test
    public void initSdkOnce() {
        AdmobUtil.InitSDk("other", false, "C");
        Object request = ReflectionHelpers.callStaticMethod(AdmobUtil.class, "GetAdRequest");
        Collection<String> devices = getField(request, "testDevices");
        assertEquals(5, devices.size());
        assertEquals(asList("A", "B"), new ArrayList<>(devices).subList(3, 5));
    }

    @Test
    public void banner() {
        AdmobUtil.InitBanner("banner-unit", 2, true, 1, 2, 3, 4, 0, 0);
        runNextOnMain();
        AdView banner = getStaticField(AdmobUtil.class, "mBannerAdView");
        assertEquals(View.GONE, banner.getVisibility());
        assertSame(AdSize.LARGE_BANNER, getField(banner, "adSize"));
        assertEquals("banner-unit", getField(banner, "adUnitId"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(asList(1, 2, 3, 4), asList(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
        assertSame(controller.get().findViewById(android.R.id.content), banner.getParent().getParent());

        AdmobUtil.ShowBanner();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        AdmobUtil.HideBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        AdmobUtil.LoadBanner();
        assertEquals(1, (int) getStaticField(AdmobUtil.class, "mLoadBannerState"));
        idle();
        assertEquals(2, (int) getStaticField(AdmobUtil.class, "mLoadBannerState"));
        assertEquals(View.GONE, banner.getVisibility());
        AdmobUtil.ShowBanner();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitial() throws Exception {
        onEngineThread(() -> {
            AdmobUtil.InitInterstitial("interstitial-unit");
            AdmobUtil.ShowInterstitial();
            AdmobUtil.CancelInterstitial();
        });
        runNextOnMain();
        AdmobUtil.ShowInterstitial();
        AdmobUtil.CancelInterstitial();
        assertFalse(AdmobUtil.CanPlayInterstitial());
        idle();
        assertTrue(AdmobUtil.CanPlayInterstitial());
        AdmobUtil.ShowInterstitial();
        idle();
        assertEquals(asList("InterstitialDisplay[-1]", "InterstitialDisplay[1]", "InterstitialDisplay[2]",
                "InterstitialClose[]"), Calls.take());
        assertTrue(AdmobUtil.CanPlayInterstitial());

        InterstitialAd ad = getStaticField(AdmobUtil.class, "mInterstitialAd");
        ad.setAdUnitId("");
        AdmobUtil.LoadInterstitial();
        idle();
        assertFalse(AdmobUtil.CanPlayInterstitial());
        ad.setAdUnitId("interstitial-unit");
        AdmobUtil.ShowInterstitial();
        idle();
        assertEquals(asList("InterstitialDisplay[3]", "InterstitialDisplay[2]", "InterstitialClose[]"), Calls.take());
    }

    @Test
    public void rewardedVideo() throws Exception {
        onEngineThread(() -> {
            AdmobUtil.InitVideo("video-unit");
            AdmobUtil.ShowVideo();
            AdmobUtil.CancelVideo();
        });
        runNextOnMain();
        AdmobUtil.ShowVideo();
        AdmobUtil.CancelVideo();
        idle();
        assertTrue(AdmobUtil.CanPlayVideo());
        AdmobUtil.ShowVideo();
        idle();
        assertEquals(asList("VideoDisplay[-1]", "VideoDisplay[1]", "VideoLoad[true]", "VideoDisplay[2]",
                "VideoPlayFinish[true]", "VideoClose[]", "VideoLoad[true]"), Calls.take());

        ReflectionHelpers.setStaticField(AdmobUtil.class, "mRewardedVideoAdUinitID", "");
        AdmobUtil.LoadVideo();
        idle();
        assertFalse(AdmobUtil.CanPlayVideo());
        ReflectionHelpers.setStaticField(AdmobUtil.class, "mRewardedVideoAdUinitID", "video-unit");
        AdmobUtil.ShowVideo();
        idle();
        assertEquals(asList("VideoLoad[false]", "VideoDisplay[3]", "VideoLoad[true]", "VideoDisplay[2]",
                "VideoPlayFinish[true]", "VideoClose[]", "VideoLoad[true]"), Calls.take());

        controller.pause();
        AdmobUtil.LoadVideo();
        idle();
        assertEquals(0, Calls.take().size());
        controller.resume();
        idle();
        assertEquals(asList("VideoLoad[true]"), Calls.take());
        controller.pause().stop().destroy();
        AdmobUtil.ShowVideo();
        idle();
        assertEquals(asList("VideoDisplay[2]"), Calls.take());
    }
}
