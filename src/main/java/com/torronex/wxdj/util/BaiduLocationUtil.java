/*
 * Starts a Baidu location client that uses GPS, bd09ll coordinates and a repeating 10-second scan.
 * In the first overload, only the first fix after each start is saved to MyApp and
 * reverse-geocoded, and the resulting address is printed. The second overload hands every fix to a
 * caller-supplied listener instead. All state is static, so one client, one geocoder and one
 * first-fix flag are shared by every caller. stopLocation halts the current client.
 */
package com.torronex.wxdj.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torronex.wxdj.base.MyApp;

/**
 * Holds one shared client and geocoder in static fields; each startLocation call stops the
 * previous client before replacing it.
 */
public class BaiduLocationUtil {

	private static LocationClient mLocClient;
	/**
	 * Set back to true by each start so that the built-in listener acts once per start.
	 */
	private static boolean isFirstLoc = true;// 是否首次定位
	private static Context mContext;
    private static GeoCoder mSearch = null;
    
    public static void startLocation(Context context) {
    	// The application context must be a MyApp, or this cast throws ClassCastException.
    	final MyApp myApp=(MyApp) context.getApplicationContext();
    	mContext=context;
    	//定位初始化
		isFirstLoc = true;
		// Stopping the old client first keeps two clients from running and reporting at once.
		stopLocation();
        mLocClient = new LocationClient(mContext);
        mLocClient.registerLocationListener(new BDLocationListener() {  
            public void onReceivePoi(BDLocation location) { }
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null)
                    return;
                // Fixes keep arriving every scan span, but later ones are ignored until the next
                // start resets the flag.
                if (isFirstLoc) {
                	isFirstLoc = false;
                	LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    myApp.setLocation(ll);
                    // The reverse geocode result arrives asynchronously in the listener installed
                    // below.
                    setGeoCoderService(ll);
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Repeated fixes continue about every 10 s until stopLocation is called.
        option.setScanSpan(10000);//扫描间隔时间（毫秒）10s
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
    
    /**
     * 需要传入接口
     * @param context
     * @param locatListener
     */
    public static void startLocation(Context context,BDLocationListener locatListener) {
    	// The supplied listener receives every fix itself; nothing is stored in MyApp or geocoded
    	// here.
    	mContext=context;
    	//定位初始化
		isFirstLoc = true;
		stopLocation();
        mLocClient = new LocationClient(mContext);
        mLocClient.registerLocationListener(locatListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(10000);//扫描间隔时间（毫秒）10s
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
	
	/**
	 * 正反地理编码服务
	 */
	public static void setGeoCoderService(LatLng ptCenter) {
		// A new GeoCoder is created per call; the previous one is destroyed first.
		if (mSearch != null)
			mSearch.destroy();
		// The geocoder is kept in a static field so the next call can destroy it.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

					@SuppressLint("DefaultLocale")
					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {
						if (result == null
								|| result.error != SearchResult.ERRORNO.NO_ERROR) {
							return;
						}
						@SuppressWarnings("unused")
						String address = String.format("纬度：%f 经度：%f", result.getLocation().latitude, result.getLocation().longitude);
					}

					@Override
					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult result) {
						if (result == null
								|| result.error != SearchResult.ERRORNO.NO_ERROR) {
							return;
						}
						// The address is only written to standard output.
						System.out.println(result.getAddress());
					}
				});
		// Starts the asynchronous reverse lookup; the result is delivered to
		// onGetReverseGeoCodeResult.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}
    
	/**
	 * Does nothing before the first start. The stopped client stays in the field until the next
	 * start replaces it, and the geocoder is not touched.
	 */
	public static void stopLocation() {
		if(mLocClient != null) {
			mLocClient.stop();
		}
	}
}
