/*
 * Stand-in for Baidu's location SDK (it needs a device and Baidu's servers; not served here): only
 * what BaiduHelper calls.
 * A fix: its type (TypeNetWorkLocation and the others), place and address parts.
 */
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BDLocation implements Parcelable {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int mLocType = TypeCriteriaException;
    String mTime = "";
    double mLatitude;
    double mLongitude;
    float mRadius;
    float mSpeed;
    int mSatelliteNumber;
    double mAltitude;
    float mDirection;
    String mAddrStr;
    int mOperators;
    String mLocationDescribe;
    String mCountry;
    String mProvince;
    String mCity;
    String mDistrict;
    String mStreet;
    List<Poi> mPoiList = new ArrayList<>();

    /**
     * This constructor is package-private here, so only this package's client can make fixes;
     * Baidu's BDLocation has a public constructor.
     */
    BDLocation() {
    }

    public int getLocType() {
        return mLocType;
    }

    public String getTime() {
        return mTime;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public int getSatelliteNumber() {
        return mSatelliteNumber;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public float getDirection() {
        return mDirection;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public int getOperators() {
        return mOperators;
    }

    public String getLocationDescribe() {
        return mLocationDescribe;
    }

    public List<Poi> getPoiList() {
        return mPoiList;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mLocType);
        out.writeString(mTime);
        out.writeDouble(mLatitude);
        out.writeDouble(mLongitude);
        out.writeFloat(mRadius);
        out.writeFloat(mSpeed);
        out.writeInt(mSatelliteNumber);
        out.writeDouble(mAltitude);
        out.writeFloat(mDirection);
        out.writeInt(mOperators);
        out.writeStringArray(new String[] {mAddrStr, mLocationDescribe, mCountry, mProvince, mCity, mDistrict, mStreet});
        out.writeInt(mPoiList.size());
        for (Poi poi : mPoiList) {
            out.writeString(poi.getId());
            out.writeString(poi.getName());
            out.writeDouble(poi.getRank());
        }
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            BDLocation loc = new BDLocation();
            loc.mLocType = in.readInt();
            loc.mTime = in.readString();
            loc.mLatitude = in.readDouble();
            loc.mLongitude = in.readDouble();
            loc.mRadius = in.readFloat();
            loc.mSpeed = in.readFloat();
            loc.mSatelliteNumber = in.readInt();
            loc.mAltitude = in.readDouble();
            loc.mDirection = in.readFloat();
            loc.mOperators = in.readInt();
            String[] texts = in.createStringArray();
            loc.mAddrStr = texts[0];
            loc.mLocationDescribe = texts[1];
            loc.mCountry = texts[2];
            loc.mProvince = texts[3];
            loc.mCity = texts[4];
            loc.mDistrict = texts[5];
            loc.mStreet = texts[6];
            for (int i = in.readInt(); i > 0; i--)
                loc.mPoiList.add(new Poi(in.readString(), in.readString(), in.readDouble()));
            return loc;
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };
}
