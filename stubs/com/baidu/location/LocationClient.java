/*
 * Stand-in for Baidu's location SDK (it needs a device and Baidu's servers; not served here): only
 * what BaiduHelper calls.
 * A plain location service: requestLocation on a started client answers its listeners on the main
 * thread with the device's last known location (Android's LocationManager, network or GPS) as a
 * network fix (TypeNetWorkLocation) or a GPS fix (TypeGpsLocation), with the address parts from
 * Android's Geocoder where it has them; with no location, a fix of type TypeCriteriaException.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted = false;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public void requestLocation() {
        if (!mStarted)
            return;
        // Baidu's client locates in the background, but this one builds the fix on the calling
        // thread, including any Geocoder lookup, and posts only the delivery.
        final BDLocation fix = locate();
        mMain.post(() -> {
            for (BDLocationListener listener : new ArrayList<>(mListeners))
                listener.onReceiveLocation(fix);
        });
    }

    private BDLocation locate() {
        BDLocation fix = new BDLocation();
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last == null)
                last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (last == null)
            return fix;
        fix.mLocType = LocationManager.GPS_PROVIDER.equals(last.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        fix.mTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(last.getTime()));
        fix.mLatitude = last.getLatitude();
        fix.mLongitude = last.getLongitude();
        // Speed, altitude, direction and satellite count stay zero and the POI list stays empty,
        // even for a GPS fix. Baidu's SDK fills in speed and satellites for GPS fixes.
        fix.mRadius = last.getAccuracy();
        if (mOption.mIsNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(fix.mLatitude, fix.mLongitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    fix.mAddrStr = address.getAddressLine(0);
                    fix.mLocationDescribe = address.getFeatureName();
                    fix.mCountry = address.getCountryName();
                    fix.mProvince = address.getAdminArea();
                    fix.mCity = address.getLocality();
                    fix.mDistrict = address.getSubLocality();
                    fix.mStreet = address.getThoroughfare();
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return fix;
    }
}
