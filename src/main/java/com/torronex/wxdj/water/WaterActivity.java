/*
 * Shows a Baidu map centred on the device's location and tells the user where they are. onCreate
 * zooms the map and starts a LocationClient that reports a fix about once a second to
 * MyLocationListenner. Every fix moves the my-location marker; only the first one also shows the
 * distance to a fixed point, pans the map there and starts a reverse geocode through
 * setGeoCoderService, whose callback places a marker and shows the address. The lifecycle
 * overrides forward pause, resume and destroy to the MapView, and onDestroy also stops the
 * location client and frees the geocoder.
 */
package com.torronex.wxdj.water;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torronex.wxdj.R;

public class WaterActivity extends Activity {

	// 定位相关
	private LocationClient mLocClient;
	/**
	 * Registered with mLocClient in setLocationService; it receives every fix and reads and clears
	 * the activity's isFirstLoc flag.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	/**
	 * Cleared by the first fix, so the distance toast, the pan and the reverse geocode happen once
	 * per activity instance while the location marker keeps updating.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Stays null until the first fix creates it, which is why onDestroy checks for null before
	 * destroying it.
	 */
	GeoCoder mSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_activity);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Zoom is set before location starts, so the first fix pans an already zoomed map.
		setZoomLevel(); // 设置缩放级别
		setLocationService(); // 设置定位服务相关设置
	}

	/***
	 * 百度地图反向地理编码
	 * 
	 * @param ptCenter
	 */
	public void setGeoCoderService(LatLng ptCenter) {
		// 初始化地理编码模块，注册事件监听者
		mSearch = GeoCoder.newInstance();
		// Only the reverse callback is reached from this class, since the sole request sent is the
		// reverseGeoCode call below; both callbacks toast an apology on a null or failed result
		// and leave the map unchanged.
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			// 地理编码查询结果回调函数
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(WaterActivity.this, "抱歉，未能找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}
				mBaiduMap.clear();
				mBaiduMap.addOverlay(new MarkerOptions().position(result
						.getLocation()).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.icon_gcoding)));
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(result.getLocation()));
				String strInfo = String.format("纬度：%f 经度：%f",
						result.getLocation().latitude,
						result.getLocation().longitude);
				Toast.makeText(WaterActivity.this, strInfo, Toast.LENGTH_LONG)
						.show();
			}

			// 反向地理编码查询结果回调函数
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(WaterActivity.this, "抱歉，未能找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}
				// Clearing first leaves only the newest result marker among the map's overlays.
				mBaiduMap.clear();
				mBaiduMap.addOverlay(new MarkerOptions().position(result
						.getLocation()).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.icon_gcoding)));
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(result.getLocation()));
				Toast.makeText(WaterActivity.this, result.getAddress(),
						Toast.LENGTH_LONG).show();
			}

		});
		// The request is asynchronous; its answer arrives later in onGetReverseGeoCodeResult.
		mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(ptCenter));
	}

	/***
	 * 百度地图定位服务
	 */
	public void setLocationService() {
		// 打开定位按钮，渲染模式，定位精度
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		// Uses the same icon_gcoding drawable as the geocode result markers.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll is Baidu's latitude/longitude system, so the fixes match the map's coordinates
		// and the DistanceUtil measurement.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, so onReceiveLocation keeps running until mLocClient.stop()
		// in onDestroy.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 设置缩放级别
	 */
	public void setZoomLevel() {
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(20f);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 不存在时不处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Direction is fixed at 0; accuracy comes from the fix radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(0)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				// 测量两点间距
				LatLng target = new LatLng(44.585035, 129.6256);
				// Straight-line distance in metres from the fix to the hard-coded point, used only
				// in the toast.
				double distance = DistanceUtil.getDistance(ll, target);
				Toast.makeText(WaterActivity.this,
						"起点坐标:" + ll.latitude + "-" + ll.longitude + ",测距为:"
								+ distance, Toast.LENGTH_LONG).show();

				// 定位到用户所在地点
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				// Pans to the fix without changing the zoom set in onCreate; the reverse geocode
				// then marks the same spot.
				mBaiduMap.animateMapStatus(u);

				// 反向地理编码
				setGeoCoderService(ll);
			}
		}

		/**
		 * Empty: POI fixes are not used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MapView is told of each pause and resume so it follows the activity lifecycle.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		super.onDestroy();
		// Stops the one-second updates before the map view is destroyed below.
		mLocClient.stop();
		if (mSearch != null)
			mSearch.destroy();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
	}
	
	/**
	 * 关闭
	 * @param view
	 */
	public void goBack(View view){
		this.finish();
	}

}
