/*
 * Tests the Baidu location helper under Robolectric. Shadows replace the native callbacks with
 * recorders into Calls and make the geocoder return a fixed list of places. Each test starts with
 * an empty location history in BaiduHelper's static locationList and an empty Calls. fixAt is the
 * main driver: it sets a last-known location, moves the clock on, starts the service, runs the
 * main looper and returns what was reported. The smoothing test follows a run of fixes to show
 * when a new fix is averaged with the ones before it.
 */
package org.gartelix.lala9;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.lib.BaiduHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BaiduTest.ShadowBaiduHelper.class, BaiduTest.ShadowPlaces.class})
public class BaiduTest {
    @Implements(BaiduHelper.class)
    public static class ShadowBaiduHelper {
        /**
         * The native permission result is recorded as "Permission[success]".
         */
        @Implementation protected static void OnEventBaiduPermissionResult(boolean success) { Calls.add("Permission", success); }
        @Implementation protected static void OnEventBaiduLocationResult(int error) { Calls.add("LocationResult", error); }
        @Implementation protected static void OnEventBaiduLocationSuccess(double longitude, double latitude, String[] addrInfos, int size) {
            // Only the first size entries of the array are recorded, so unused slots don't appear
            // in the expected strings.
            Calls.add("Location", longitude, latitude, asList(addrInfos).subList(0, size));
        }
    }

    /** The places the device's geocoder knows. */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        /**
         * A static field, so each test must reset it; setUp does.
         */
        static List<Address> places = new ArrayList<>();
        /**
         * isPresent returning true lets the helper use the geocoder at all.
         */
        @Implementation protected static boolean isPresent() { return true; }
        @Implementation protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) { return places; }
    }

    private AppActivity activity;
    // The network provider by default; smoothing switches to GPS before its first fix.
    private String provider = LocationManager.NETWORK_PROVIDER;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // locationList keeps earlier fixes for smoothing, so clearing it stops one test's fixes
        // from affecting the next.
        ReflectionHelpers.<List<?>>getStaticField(BaiduHelper.class, "locationList").clear();
        // With no places the address parts come out as nulls, which gives the six nulls in
        // smoothing's expected strings.
        ShadowPlaces.places = new ArrayList<>();
        // Drops whatever the activity's own setup recorded.
        Calls.take();
    }

    /** The device's position; each fix comes ten seconds after the last. */
    private List<String> fixAt(double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(provider, location);
        // Running the looper for 10 s also runs any callbacks still due from earlier fixes before
        // the next one is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The helper picks up the fix set just above, so the location must be set before
        // StartService.
        BaiduHelper.StartService();
        // Runs the callbacks StartService posted to the main looper, so Calls holds the result
        // before take.
        shadowOf(Looper.getMainLooper()).idle();
        return Calls.take();
    }

    private static boolean clientStarted() {
        // mStarted is a private field of the current client and is read by reflection.
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(BaiduHelper.class, "mLocationClient"), "mStarted");
    }

    @Test
    public void initSdk() {
        BaiduHelper.initSDK();
        // Under Robolectric the permission is reported granted.
        assertEquals(asList("Permission[true]"), Calls.take());
    }

    @Test
    public void locationWithAddress() {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName("Near Tiananmen");
        address.setCountryName("China");
        address.setAdminArea("Beijing");
        address.setLocality("Beijing");
        address.setSubLocality("Dongcheng");
        address.setThoroughfare("Changan Avenue");
        ShadowPlaces.places = asList(address);
        // The recorded call gives longitude before latitude. The address parts come in the order
        // feature name, country, admin area, locality, sub-locality and thoroughfare.
        assertEquals(asList("Location[116.397, 39.908, [Near Tiananmen, China, Beijing, Beijing, Dongcheng, Changan Avenue]]"),
                fixAt(39.908, 116.397));
        // After delivering one fix the client has stopped itself.
        assertFalse(clientStarted());
    }

    @Test
    public void noLocation() {
        BaiduHelper.StartService();
        shadowOf(Looper.getMainLooper()).idle();
        // No last-known location was set, so the helper reports error 1 instead of a location.
        assertEquals(asList("LocationResult[1]"), Calls.take());
    }

    @Test
    public void stopService() {
        BaiduHelper.StartService();
        Object first = ReflectionHelpers.getStaticField(BaiduHelper.class, "mLocationClient");
        // A second start makes a new client; the first one is left stopped, as the check below
        // shows.
        BaiduHelper.StartService();
        assertFalse(ReflectionHelpers.<Boolean>getField(first, "mStarted"));
        BaiduHelper.StopService();
        // A second StopService with nothing running must not throw.
        BaiduHelper.StopService();
        assertFalse(clientStarted());
    }

    @Test
    public void smoothing() {
        provider = LocationManager.GPS_PROVIDER;
        // Every fix in this test uses the GPS provider. The first two at the same point, 10 s
        // apart, build the history. The third, at 30.009, is reported as 30.0045, the midpoint of
        // 30 and 30.009.
        fixAt(30, 120);
        fixAt(30, 120);
        // about 1000 m in 10 s after fixes 10 s and 20 s old: a score inside the window, so averaged
        assertEquals("Location[120.0, 30.0045, [null, null, null, null, null, null]]", fixAt(30.009, 120).get(0));
        // 10 km away scores outside the window: taken as is
        assertEquals("Location[120.0, 30.1, [null, null, null, null, null, null]]", fixAt(30.1, 120).get(0));
        // Two more fixes at 30.1 fill the history, so the seventh fix has five fixes before it. It
        // still produces exactly one report.
        fixAt(30.1, 120);
        fixAt(30.1, 120);
        // the seventh fix is scored against the five before it, one weight each
        assertEquals(1, fixAt(30.1, 120).size());
    }
}
