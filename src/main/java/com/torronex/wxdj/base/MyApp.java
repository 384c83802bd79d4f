/*
 * Keeps app-wide state for the process and sets up shared services when the process starts.
 * onCreate reads a saved mobile number and password from the "phone" preferences. When both are
 * present and the network is connected, it starts LoginTask, which posts them to the server and
 * stores the returned profile through setLogin. It then reads telephony identifiers and the Wi-Fi
 * IP, initializes the map SDK, registers push in the main process only, creates the shared
 * DemoHandler once, and configures the global ImageLoader. Other code reads and writes the
 * remaining fields through this single instance.
 */
package com.torronex.wxdj.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap.Config;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torronex.wxdj.R;
import com.torronex.wxdj.db.domain.Notice;
import com.torronex.wxdj.person.model.Person;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.mipush.DemoMessageReceiver.DemoHandler;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApp extends Application {
	/**
	 * Static, so the instance setter setDownloadApkUrl changes a value shared by every reference
	 * to MyApp.
	 */
	public static String downloadApkUrl;
	public static final String TAG = "com.torronex.wxdj";
	private String address;
	public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
	private List<Notice> mNoticesList;
	private SharedPreferences preferences;
	/**
	 * Static and null until the first onCreate creates it; getHandler exposes it without needing
	 * an instance.
	 */
	private static DemoHandler handler = null;
	private boolean hasNewVersion; // 是否有新版本
	private Person login;
	private boolean isDownload;
	LatLng location;

	/**
	 * Filled in onCreate; IMSI, MIEI and realPhoneNumber stay null if the telephony lookup throws.
	 */
	public String IMSI,MIEI,realPhoneNumber,ip; 
	public Integer millis=70000;
	public boolean millis_flag=false;
	private String updt_log ; 
	@Override
	@SuppressLint("NewApi")
	public void onCreate() {
		super.onCreate();
		isDownload = false;
		String loginMobile = null, loginPwd = null;
		// Must be assigned before registMiPush runs, because registMiPush reads the "mipushOpen"
		// flag from it.
		preferences=getSharedPreferences("phone", MODE_PRIVATE);
		loginMobile=preferences.getString("person.mobile", null);
		loginPwd=preferences.getString("person.pwd", null);
		// Login is attempted only when both credentials are stored; otherwise login stays null
		// until setLogin is called elsewhere.
		if( loginMobile != null && loginPwd != null ){
			Person ps = new Person();
			ps.setMobile(loginMobile);
			ps.setPwd(loginPwd);
			if (NetUtil.isConnnected(this)) {
				LoginTask ltsk = new LoginTask();
				// On versions after Honeycomb, execute() runs AsyncTasks one at a time, so the
				// thread-pool executor lets this login run alongside other tasks.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					ltsk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ps);
				} else {
					ltsk.execute(ps);
				}
			}
		}

		// Any exception here, such as a SecurityException when phone-state permission is missing,
		// is printed and skipped so startup continues.
		try {
			TelephonyManager telephonemanage = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			MIEI = telephonemanage.getDeviceId();
			IMSI = telephonemanage.getSubscriberId();
			realPhoneNumber = telephonemanage.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}

		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		// getIpAddress returns the address packed into an int with the first octet in the lowest
		// byte; intToIp turns it into dotted text.
		ip = intToIp(wifiInfo.getIpAddress());

		int currentNet = NetUtil.getNetWorkType(this);
		System.out.println("CURRUNT_NET_TYPE:" + currentNet);
        
		SDKInitializer.initialize(MyApp.this); 
		registMiPush("新闻资讯");
		if(handler == null)
			handler = new DemoHandler(getApplicationContext());
		
		// Images are cached on disk but not in memory, decoded as RGB_565 (two bytes per pixel),
		// and empty or failed URIs show the same placeholder drawable.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.m_errorpages_icon_data)
		.showImageOnFail(R.drawable.m_errorpages_icon_data)
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.bitmapConfig(Config.RGB_565)
		.build();		
		// The disk cache is limited to 20 MB and 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.defaultDisplayImageOptions(defaultOptions)				
		.discCacheSize(20 * 1024 * 1024)
		.discCacheFileCount(100)
		.writeDebugLogs()
		.build();
		ImageLoader.getInstance().init(config);
		
	}
    /**
     * Registers with the push service, subscribes to the given topic, and resumes push unless the
     * stored "mipushOpen" flag is false (it defaults to true). shouldInit limits this to the main
     * process, because Application.onCreate runs in every process of the app.
     */
    public void registMiPush(String topic){
        // 注册push服务
        if (shouldInit()) {
			MiPushClient.registerPush(this, APP_ID, APP_KEY);
			MiPushClient.subscribe(this, topic, null);
			if(preferences.getBoolean("mipushOpen", true)){
				MiPushClient.resumePush(getApplicationContext(), null);
			}
        }
    }
	public LatLng getLocation() {
		return location;
	}
	public void setLocation(LatLng location) {
		this.location = location;
	}	
	public boolean isDownload() {
		return isDownload;
	}
	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
	public String getDownloadApkUrl() {
		return downloadApkUrl;
	}
	public void setDownloadApkUrl(String downloadApkUrl) {
		MyApp.downloadApkUrl = downloadApkUrl;
	}	
	public String getMIEI() {
		return MIEI;
	}
	public void setMIEI(String mIEI) {
		MIEI = mIEI;
	}
	public String getIMSI() {
		return IMSI;
	}
	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}
	public String getRealPhoneNumber() {
		return realPhoneNumber;
	}
	public void setRealPhoneNumber(String realPhoneNumber) {
		this.realPhoneNumber = realPhoneNumber;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public Integer getMillis() {
		return millis;
	}
	public void setMillis(Integer millis) {
		this.millis = millis;
	}	
	public List<Notice> getmNoticesList() {
		return mNoticesList;
	}
	public void setmNoticesList(List<Notice> mNoticesList) {
		this.mNoticesList = mNoticesList;
	}
	public String getUpdt_log() {
		return updt_log;
	}
	public void setUpdt_log(String updt_log) {
		this.updt_log = updt_log;
	}
	public boolean isMillis_flag() {
		return millis_flag;
	}
	public void setMillis_flag(boolean millis_flag) {
		this.millis_flag = millis_flag;
	}
	private String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
	public Person getLogin() {
		return login;
	}
	public void setLogin(Person login) {
		this.login = login;
	}
	
	/**
	 * Returns true only when a running process has this process's pid and a name equal to the
	 * package name, which is the case only in the main process.
	 */
	private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
			    return true;
			}
        }
        return false;
	}
	public static DemoHandler getHandler() {
		return handler;
	}
	public boolean isHasNewVersion() {
		return hasNewVersion;
	}
	public void setHasNewVersion(boolean hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
	}	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	private class LoginTask extends AsyncTask<Person, Void, String> {
		// 执行在后台的异步任务耗时操作
		@Override
		protected String doInBackground(Person... params) {
			// Only the first Person passed to execute is used; the same object is filled in and
			// stored on success.
			Person ps = params[0]; 
			String ret = null;
			try {
				String url = getString(R.string.serverPath) + "/login.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("person.mobile",ps.getMobile()));
				nameValuePairs.add(new BasicNameValuePair("person.pwd",ps.getPwd()));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs, MyApp.this);
				// The profile is copied and stored only when error.code is 0. A missing key makes
				// getInt or getString throw JSONException, which is caught below, and login is
				// then left unchanged.
				if (jb!=null && jb.getInt("error.code") == 0) {
					ps.setName(jb.getString("person.name"));
					ps.setSex(jb.getInt("person.sex"));
					ps.setBirthday(jb.getString("person.birthday"));
					ps.setCareer(jb.getString("person.career"));
					ps.setArea(jb.getString("person.area"));
					MyApp.this.setLogin(ps);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ret;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

}
