/*
 * Bridges the Baidu location SDK to native game code. StartService builds a fresh LocationClient
 * with fixed options and starts it. Each fix reaches MyLocationListener, which reports failed fix
 * types through OnEventBaiduLocationResult, smooths accepted fixes with algorithm against a short
 * history in locationList, and posts them to locHandler. The handler logs the fix and passes
 * longitude, latitude and six address strings to OnEventBaiduLocationSuccess. All state is static
 * and shared, and init must run before any client is built.
 */
package com.baidu.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.LinkedList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class BaiduHelper {
	/**
	 * Error code passed to OnEventBaiduLocationResult for every failure path in this class.
	 */
	public static int 		RESULT_FAIL	= 1;

	/**
	 * Stays null until StartService first runs, so StopService expects StartService to have been
	 * called before it.
	 */
	private static LocationClient mLocationClient;
	private static boolean mOpenLocation = false;
	///////////////////////////////////////////////////////////////////////////////////////////////
	//百度定位
	///////////////////////////////////////////////////////////////////////////////////////////////
    public static void init(Context ctx) {
    		// The SDK has to be initialized with a context before any LocationClient is created in
    		// setLocationClientOption.
    		SDKInitializer.initialize(ctx);
    }

    public static void initSDK() {
  		// Reports a granted permission to native code straight away, with no check of its own.
  		OnEventBaiduPermissionResult(true);
    }
    
	public static void setLocationClientOption() {
 		LocationClientOption option = new LocationClientOption();
	 	option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll"); //可选，默认gcj02，设置返回的定位结果坐标系
		// With a 1000 ms span the client keeps locating, but the listener stops it after the first
		// accepted fix.
		option.setScanSpan(1000); //可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true); //可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true); //可选，默认false,设置是否使用gps
		option.setLocationNotify(true); //可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true); //可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true); //可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false); //可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false); //可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false); //可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		
		// Every call creates a new client with a new listener, which is why StartService stops the
		// previous client first.
		mLocationClient = new LocationClient(Cocos2dxHelper.getActivity().getApplicationContext());
	    	mLocationClient.registerLocationListener(new MyLocationListener());
	    	mLocationClient.setLocOption(option);
	}

	public static void StartService() {
        // Stopping the old client first keeps two clients from delivering fixes to the same
        // history and handler.
        if (mLocationClient != null)
            mLocationClient.stop();
    		setLocationClientOption();
    		mLocationClient.start();
        mLocationClient.requestLocation();
	}

	public static void StopService() {
        mLocationClient.stop();
	}

	private static class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation loc) {
			// Only network, offline and GPS fixes count as success. A null or any other type is
			// reported as RESULT_FAIL, and the client keeps running, so a later fix can still
			// succeed.
			if (loc == null || (loc.getLocType() != BDLocation.TypeNetWorkLocation && loc.getLocType() != BDLocation.TypeOffLineLocation && loc.getLocType() != BDLocation.TypeGpsLocation)) {
				System.out.println("定位失败，请检查手机网络或后台设置！");
				BaiduHelper.OnEventBaiduLocationResult(BaiduHelper.RESULT_FAIL);
				return;
			}

			// algorithm may overwrite the fix's coordinates in place before it is parcelled. It
			// never returns null, so the send-and-stop branch always runs.
			Bundle locData = BaiduHelper.algorithm(loc);
			Message locMsg = locHandler.obtainMessage();
			if (locData != null) {
				locData.putParcelable("loc", loc);
				locMsg.setData(locData);
				locHandler.sendMessage(locMsg);
				//只取一次定位结果，收到后即停止定位
				mLocationClient.stop();
			}
		}
    }

 	
 	private static final float EARTH_WEIGHT[] = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};	//推算计算权重，可以改变
 	private static LinkedList<LocationEntity> locationList = new LinkedList<LocationEntity>(); //存放历史定位结果的链表
	/**
	 * A no-argument Handler binds to the looper of the thread that initializes this class. Fixes
	 * are handed off through it rather than handled on the listener's callback thread.
	 */
	private static Handler locHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				BDLocation location = msg.getData().getParcelable("loc");
				if(location == null) {
					// A message without a "loc" parcelable is treated as a failed location.
					OnEventBaiduLocationResult(RESULT_FAIL);
					return;
				}

				System.out.println("time=" + location.getTime());
				System.out.println("locType=" + location.getLocType());
				System.out.println("纬度 =" + location.getLatitude());
				System.out.println("经度=" + location.getLongitude());
				System.out.println("radius=" + location.getRadius());
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					System.out.println("gps定位成功");
					System.out.println("speed=" + location.getSpeed() + " 单位：公里每小时");
					System.out.println("satellite=" + location.getSatelliteNumber());
					System.out.println("height=" + location.getAltitude() + " 单位：米");
					System.out.println("direction=" + location.getDirection() + " 单位度");
					System.out.println("addr=" + location.getAddrStr());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					System.out.println("网络定位成功");
					System.out.println("addr=" + location.getAddrStr());
					System.out.println("运营商信息：" + location.getOperators());
				} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
					System.out.println("离线定位成功，离线定位结果也是有效的");
				} else if (location.getLocType() == BDLocation.TypeServerError) {
					System.out.println("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
				} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
					System.out.println("网络不同导致定位失败，请检查网络是否通畅");
				} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
					System.out.println("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
				}

				System.out.println("locationdescribe=" + location.getLocationDescribe());
				List<Poi> list = location.getPoiList();
				StringBuffer sb = new StringBuffer("POI数据：");
				if (list != null && list.size() > 0) {
					sb.append("\npoilist size = : ");
					sb.append(list.size());
					for (Poi p : list) {
						sb.append("\npoi= : ");
						sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
					}
				}
				System.out.println(sb.toString());

				// Ten slots are allocated but six are filled, in the order describe, country,
				// province, city, district, street. nIndex ends at 6 and tells native code how
				// many entries are valid.
				String[] AddrInfos = new String[10];
				int nIndex = 0;
				AddrInfos[nIndex++] = location.getLocationDescribe();
				AddrInfos[nIndex++] = location.getCountry();
				AddrInfos[nIndex++] = location.getProvince();
				AddrInfos[nIndex++] = location.getCity();
				AddrInfos[nIndex++] = location.getDistrict();
				AddrInfos[nIndex++] = location.getStreet();
				OnEventBaiduLocationSuccess(location.getLongitude(), location.getLatitude(), AddrInfos, nIndex);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Keeps up to five recent fixes with their arrival times and may pull the new fix halfway
	 * toward the newest stored one. The returned bundle only records, in "iscalculate", whether
	 * that happened.
	 */
	private static Bundle algorithm(BDLocation location) {
		Bundle locData = new Bundle();
		// The first two fixes are stored unchanged with iscalculate 0, because there is too little
		// history to score against.
		if (locationList.isEmpty() || locationList.size() < 2) {		//如果容器中少于两个历史值，不需要进行推算
			LocationEntity temp = new LocationEntity();
			temp.location = location;
			temp.time = System.currentTimeMillis();
			locData.putInt("iscalculate", 0);
			locationList.add(temp);

		} else {
			// One entry is added per call, so this trim keeps the list at five or fewer during the
			// loop, one entry per EARTH_WEIGHT slot. Later, newer entries get heavier weights.
			if (locationList.size() > 5)							//如果容器中有5组以上历史结果，将首位删除
				locationList.removeFirst();
			double score = 0;
			for (int i = 0; i < locationList.size(); ++i) {			//遍历容器中所有的历史记录，将每个值分别代入公式进行计算，将得到的score相加
				LatLng lastPoint = new LatLng(locationList.get(i).location.getLatitude(), locationList.get(i).location.getLongitude());
				LatLng curPoint = new LatLng(location.getLatitude(), location.getLongitude());
				double distance = DistanceUtil.getDistance(lastPoint, curPoint);
				// Distance in metres is divided by the elapsed milliseconds and then by 1000, and
				// each term is weighted by its history position.
				double curSpeed = distance / (System.currentTimeMillis() - locationList.get(i).time) / 1000;
				score += curSpeed * EARTH_WEIGHT[i];
			}
			// Inside the band the fix is averaged with the newest entry. For example, a stored
			// longitude of 116.0 and a new 116.2 give 116.1, and latitude is treated the same way.
			if (score > 0.00000999 && score < 0.00005)	{			//判断得分符不符合阈值
				location.setLongitude((locationList.get(locationList.size() - 1).location.getLongitude() + location.getLongitude()) / 2);
				location.setLatitude((locationList.get(locationList.size() - 1).location.getLatitude() + location.getLatitude()) / 2);
				locData.putInt("iscalculate", 1);
			} else {
				locData.putInt("iscalculate", 0);
			}
			LocationEntity newLocation = new LocationEntity();
			newLocation.location = location;
			newLocation.time = System.currentTimeMillis();
			locationList.add(newLocation);
		}
		return locData;
	}

	/**
	 * History record pairing a fix with the wall-clock time it was stored, which the speed term in
	 * algorithm uses.
	 */
	private static class LocationEntity{
		BDLocation location;
		long time;
	}

	public static native void OnEventBaiduPermissionResult(boolean success);

	public static native void OnEventBaiduLocationResult(int error);

	public static native void OnEventBaiduLocationSuccess(double longitude, double latitude, String[] addrInfos, int nSize);
}
