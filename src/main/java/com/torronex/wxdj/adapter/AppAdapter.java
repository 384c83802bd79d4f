/*
 * Drives the home-screen grid of thirteen feature tiles: the constructor builds one single-entry
 * map per tile (key is a tile code, value is the label), getView picks the icon by that key, and
 * onItemClick dispatches by list position. Because of this split, the tile order in the
 * constructor and the position cases in onItemClick must change together. A click either starts an
 * activity directly or runs one of three AsyncTasks that fetch JSON from the serverPath string
 * resource while a progress dialog held in mProgress is shown; each task's onPostExecute opens the
 * next screen or shows a toast, then dismisses that dialog. The constructor also starts a thread
 * that prepares the static share-image path that showShare reads.
 */
package com.torronex.wxdj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.torronex.wxdj.MainActivity;
import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.inspection.InspectionActivity;
import com.torronex.wxdj.inspection.model.InspectionPack;
import com.torronex.wxdj.person.LoginActivity;
import com.torronex.wxdj.person.PersonalHomeActivity;
import com.torronex.wxdj.util.BadgeView;
import com.torronex.wxdj.util.BaiduLocationUtil;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;
import com.torronex.wxdj.util.WxdjUtil;
import com.torronex.wxdj.violate.Violate_backup_Activity;
import com.torronex.wxdj.violate.Violate_main_Activity;
import com.torronex.wxdj.waimai.WaimaiShanghuActivity;
import com.torronex.wxdj.waimai.model.Dispatch;
import com.torronex.wxdj.waimai.model.ShanghuResult;
import com.torronex.wxdj.waimai.model.ShanghuResultPack;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户主页APP适配器和事件
 */
@SuppressLint("NewApi")
public class AppAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Each element is a one-entry map from tile code to label. List order is display order and is
	 * also the position that onItemClick switches on.
	 */
	private List<Map<Integer, String>> items;
	private Context mContext;
	private ProgressDialogWxdj mProgress;
	/**
	 * Unread counts as text: getView reads index 0 for news and index 1 for activities, so the
	 * array needs at least two elements.
	 */
	private String qipao[];

	/**
	 * Built in getView only when a nonzero count is shown, and hidden on click; stays null when no
	 * badge was shown.
	 */
	private BadgeView badge_zixun;
	private BadgeView badge_huodong;
	
	/**
	 * These flags let each badge be built at most once per adapter, so rebinding the same tile
	 * does not stack a second BadgeView on it.
	 */
	private boolean first = true;
	private boolean first_act = true;
	private boolean flag_shanghuOver = true;

	/**
	 * Keys 0 to 12 are fixed per tile, but the insertion order below differs from key order; for
	 * example "预约检车" has key 12 yet sits at position 3.
	 */
	public AppAdapter(Context context, String qp[]) {
		this.mContext = context;
		this.qipao = qp;

		items = new ArrayList<Map<Integer, String>>();
		Map<Integer, String> zixun = new HashMap<Integer, String>();
		zixun.put(0, "资讯");
		Map<Integer, String> huodong = new HashMap<Integer, String>();
		huodong.put(1, "活动");
		Map<Integer, String> violate = new HashMap<Integer, String>();
		violate.put(2, "违章查询");
		Map<Integer, String> bus = new HashMap<Integer, String>();
		bus.put(3, "公交客运");
		Map<Integer, String> carManager = new HashMap<Integer, String>();
		carManager.put(4, "掌上车管");
		Map<Integer, String> weather = new HashMap<Integer, String>();
		weather.put(5, "天气");
		Map<Integer, String> coupon = new HashMap<Integer, String>();
		coupon.put(6, "优惠券");
		Map<Integer, String> movie = new HashMap<Integer, String>();
		movie.put(7, "看电影");
		Map<Integer, String> waimai = new HashMap<Integer, String>();
		waimai.put(8, "叫个外卖");
		Map<Integer, String> mine = new HashMap<Integer, String>();
		mine.put(9, "我的");
		Map<Integer, String> share = new HashMap<Integer, String>();
		share.put(10, "分享好友");
		Map<Integer, String> fankui = new HashMap<Integer, String>();
		fankui.put(11, "意见反馈");
		Map<Integer, String> jianche = new HashMap<Integer, String>();
		jianche.put(12, "预约检车");

		items.add(zixun);
		items.add(huodong);
		items.add(violate);
		items.add(jianche);
		items.add(waimai);
		items.add(weather);
		items.add(coupon);
		items.add(movie);
		items.add(carManager);
		items.add(bus);
		items.add(mine);
		items.add(share);
		items.add(fankui);

		// Runs off the UI thread because it may decode and write a PNG; until it finishes, or if
		// it fails, PATH_IMAGE stays null.
		new Thread() {
			public void run() {
				initImagePath();
			}
		}.start();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the list holds no other stable identifier.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.app_item, parent, false);
		}
		// Each map has exactly one entry, so the first entry from the iterator gives the tile's
		// key and label.
		Map<Integer, String> item = items.get(position);
		Iterator<Entry<Integer, String>> it = item.entrySet().iterator();
		Entry<Integer, String> entry = it.next();
		int key = entry.getKey();
		ImageView appicon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
		TextView appname = (TextView) convertView.findViewById(R.id.tvAppName);
		// a recycled view may still carry the coupon tile's strike-through
		appname.setPaintFlags(appname.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		switch (key) {
		case 9:
			appicon.setImageResource(R.drawable.main_page_water);
			// Only the key-9 tile's view is given the R.id.my id.
			convertView.setId(R.id.my);
			break;
		case 2:
			appicon.setImageResource(R.drawable.main_page_breakrule);
			break;
		case 3:
			appicon.setImageResource(R.drawable.main_page_bus);
			break;
		case 5:
			appicon.setImageResource(R.drawable.main_page_weather);
			break;
		case 4:			
			appicon.setImageResource(R.drawable.main_page_taxi);
			break;
		case 6:	
			// The strike-through flag is set on the TextView paint and cleared above when the
			// view is recycled for another item.
			appname.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			appicon.setImageResource(R.drawable.main_page_busticket);
			break;
		case 7:
			appicon.setImageResource(R.drawable.main_page_movie);
			break;
		case 8:
			appicon.setImageResource(R.drawable.main_page_dianli);
			break;
		case 10:
			appicon.setImageResource(R.drawable.main_page_baoliao);
			break;
		case 11:
			appicon.setImageResource(R.drawable.main_page_weibo);
			break;
		case 12:
			appicon.setImageResource(R.drawable.main_page_hanshan);
			break;
		case 0:
			// This tile and the activities tile set the drawable as the background rather than as
			// the image.
			appicon.setBackgroundResource(R.drawable.main_page_zixun);

			String newsUnRead = qipao[0];
			// The badge is skipped for null, empty or "0" counts; a count of "3" shows a badge
			// reading 3 on the icon layout's top right.
			if (null != newsUnRead && !"".equals(newsUnRead) && !"0".equals(newsUnRead) && first) {
				LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.iLayoutAppIcon);
				badge_zixun = new BadgeView(mContext, ll);
				badge_zixun.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				badge_zixun.setBackgroundResource(R.drawable.badge_ifaux);
				badge_zixun.setText(newsUnRead);
				badge_zixun.show();
				first = false;
			}
			break;
		case 1:
			appicon.setBackgroundResource(R.drawable.main_page_zhibo);
			String actsUnRead = qipao[1];
			if (null != actsUnRead && !"".equals(actsUnRead) && !"0".equals(actsUnRead) && first_act) {
				LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.iLayoutAppIcon);
				badge_huodong = new BadgeView(mContext, ll);
				badge_huodong.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				badge_huodong.setBackgroundResource(R.drawable.badge_ifaux);
				badge_huodong.setText(actsUnRead);
				badge_huodong.show();
				first_act = false;
			}
			break;
		default:
			break;
		}
		// The label is looked up by the same key that chose the icon.
		appname.setText(item.get(key));
		return convertView;
	}

	@Override
	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view.setBackgroundColor(android.R.color.white);
		Intent intent = new Intent();
		// Cases are list positions, not tile keys: position 4 is "叫个外卖" (key 8) and starts
		// location, while position 8 is "掌上车管" (key 4).
		switch (position) {
		case 0:
			if (null != badge_zixun) {
				badge_zixun.hide();
			}
			intent.setClassName(mContext, "com.torronex.wxdj.news.NewsMainActivity");
			mContext.startActivity(intent);
			break;
		case 1:
			if (null != badge_huodong) {
				badge_huodong.hide();
			}
			intent.setClassName(mContext, "com.torronex.wxdj.act.ActsListActivity");
			mContext.startActivity(intent);
			break;
		case 2:
			// From API 11 the default AsyncTask executor is serial, so above that level the thread
			// pool is requested explicitly to avoid queueing behind other tasks.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				new Violate_CheckServer_Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new Violate_CheckServer_Task().execute();
			}
			// Set after the task starts, but onPostExecute runs on the main thread only after this
			// handler returns, so mProgress is assigned before the task dismisses it.
			this.mProgress = ProgressDialogWxdj.showWithShutdown(mContext, null);
			break;

		case 4:
			final MyApp myApp = (MyApp) mContext.getApplicationContext();
			// The merchant list is fetched only from inside the location callback, so nothing is
			// requested until a fix arrives.
			BaiduLocationUtil.startLocation(mContext, new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					if (null != location) {
						// With no stored location, the first fix is only saved and sent to the
						// geocoder; a later fix, once a location is stored, stops location updates
						// and runs the merchant query.
						if (null == myApp.getLocation()) {
							LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
							myApp.setLocation(ll);
							BaiduLocationUtil.setGeoCoderService(ll);
						} else {
							BaiduLocationUtil.stopLocation();
							goShanghus();
						}
					}
				}

				public void onReceivePoi(BDLocation poiLocation) {
				}
			});

			mProgress = ProgressDialogWxdj.showWithShutdown(mContext, null);
			break;
		case 5:
			intent.setClassName(mContext, "com.torronex.wxdj.weather.WeatherCityActivity");
			mContext.startActivity(intent);
			break;
		case 6:
			// The coupon tile only shows a toast and opens no screen.
			Toast.makeText(mContext, "近期推出!", Toast.LENGTH_LONG).show();
			break;
		case 9:
			intent.setClassName(mContext, "com.torronex.wxdj.bus.BusActivity");
			mContext.startActivity(intent);
			break;
		case 10:
			// These casts require the adapter's context to be MainActivity. Logged-in and
			// logged-out users both return with request code 9, to the personal home page or the
			// login page.
			MainActivity ma = (MainActivity) mContext;
			MyApp app = (MyApp) ma.getApplication();
			if (null != app.getLogin()) {// 登陆用户
				Intent it = new Intent(mContext, PersonalHomeActivity.class);
				ma.startActivityForResult(it, 9);
			} else {// 未登陆用户
				Intent it = new Intent(mContext, LoginActivity.class);
				ma.startActivityForResult(it, 9);
			}
			break;
		case 11:
			showShare();
			break;
		case 3:
			MainActivity mai = (MainActivity) mContext;
			MyApp appi = (MyApp) mai.getApplication();
			// Users who are not logged in send an empty mobile string rather than skipping the
			// request.
			String mobile = "";
			if (null != appi.getLogin()) {
				mobile = appi.getLogin().getMobile();
			}
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				new ViewTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mobile);
			} else {
				new ViewTask().execute(mobile);
			}
			this.mProgress = ProgressDialogWxdj.showWithShutdown(mContext, null);
			break;
		case 12:
			intent.setClassName(mContext, "com.torronex.wxdj.feedback.FeedBackActivity_Main");
			mContext.startActivity(intent);
			break;
		case 7:
			intent.setClassName(mContext, "com.torronex.wxdj.movie.web.CinimerWebActivity");
			mContext.startActivity(intent);
			break;
		case 8:
			intent.setClassName(mContext, "com.torronex.wxdj.carmanager.CarManagerActivity");
			mContext.startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 开始查询商户列表
	 */
	private void goShanghus() {
		// Always queries with an empty keyword, so the server receives no filter text.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			new Waimai_Shanghu_Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} else {
			new Waimai_Shanghu_Task().execute("");
		}
	}

	/**
	 * 查询商户列表任务
	 */
	private class Waimai_Shanghu_Task extends AsyncTask<String, Void, List<ShanghuResult>> {

		/**
		 * Holds params[0] so the POST body can send it as "keyword".
		 */
		private String keyword;

		@Override
		protected List<ShanghuResult> doInBackground(String... params) {
			keyword = params[0];
			List<ShanghuResult> rts = null;
			try {
				// Expects a JSON object with a "rows" array; each row carries merchant fields plus
				// a nested "dispatchs" array.
				String url = mContext.getString(R.string.serverPath) + "/shanghus.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs, mContext);

				if (null != jb) {
					// Once the list is created, any malformed row throws and the catch returns
					// null, so a partial list never reaches the merchant screen.
					rts = new ArrayList<ShanghuResult>();
					// A missing "rows" key throws here, and the catch turns that into a null
					// result.
					int length = jb.getJSONArray("rows").length();
					for (int i = 0; i < length; i++) {
						ShanghuResult sr = new ShanghuResult();
						JSONObject jo = jb.getJSONArray("rows").getJSONObject(i);
						sr.setName(jo.getString("name"));
						sr.setAddress(jo.getString("address"));
						sr.setCustomer(jo.getInt("customer"));
						sr.setId(jo.getLong("id"));
						sr.setNotice(jo.getString("notice"));
						sr.setPhone(jo.getString("phone"));
						sr.setPic_url(jo.getString("pic_url"));
						sr.setScore(jo.getString("score"));
						sr.setState(jo.getInt("state"));
						sr.setPoint_x(jo.getDouble("point_x"));
						sr.setPoint_y(jo.getDouble("point_y"));

						// Each dispatch row's money_start, money_dispatch and range are copied
						// onto one Dispatch in response order.
						List<Dispatch> diss = new ArrayList<Dispatch>();
						int length_j = jo.getJSONArray("dispatchs").length();
						for (int j = 0; j < length_j; j++) {
							Dispatch di = new Dispatch();
							JSONObject jd = jo.getJSONArray("dispatchs").getJSONObject(j);
							di.setId(jd.getLong("id"));
							di.setMoney_start(jd.getDouble("money_start"));
							di.setMoney_dispatch(jd.getDouble("money_dispatch"));
							di.setRange(jd.getInt("range"));
							diss.add(di);
						}
						sr.setDispatchs(diss);
						rts.add(sr);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Discards any rows parsed before the failure.
				rts = null;
			}
			return rts;
		}

		@Override
		protected void onPostExecute(List<ShanghuResult> result) {
			// Request code 8 identifies the merchant list result in MainActivity. A null result
			// means the request or parsing failed; a partly parsed list comes back null too.
			MainActivity m = (MainActivity) mContext;
			if (null != result) {
				ShanghuResultPack srp = new ShanghuResultPack();
				srp.setShanghus(result);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("init_data", srp);
				Intent intent = new Intent();
				intent.setClass(mContext, WaimaiShanghuActivity.class);
				intent.putExtras(mBundle);
				m.startActivityForResult(intent, 8);
			} else {// 网络连接失败
				Toast.makeText(m, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			// Dismissed on both branches so the dialog never outlives the task.
			mProgress.dismiss();
			super.onPostExecute(result);
		}
	}

	private void showShare() {
		// Builds the share sheet with fixed title, text, links and coordinates; the local image
		// comes from PATH_IMAGE, which may still be null.
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, mContext.getString(R.string.app_name));
		oks.setTitle("无线丹江");
		oks.setTitleUrl("http://www.portal.example");
		oks.setText("查违章、买车险、叫外卖、看电影、找活动、看资讯、查天气、查公交.");
		oks.setImagePath(PATH_IMAGE);
		oks.setImageUrl(mContext.getString(R.string.serverPath) + "/logo.png");
		oks.setUrl("http://www.portal.example");
		oks.setComment("我的评论");
		oks.setSite("无线丹江");
		oks.setSiteUrl("http://www.portal.example");
		oks.setLatitude(44.584892f);
		oks.setLongitude(129.62527f);
		oks.setSilent(false);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Only the WeChat Moments share gets the feature list as its title instead of the
				// app name.
				if ("WechatMoments".equals(platform.getName())) {// 微信朋友圈单独设置标题
					paramsToShare.setTitle("查违章、买车险、叫外卖、看电影、找活动、看资讯、查天气、查公交");
				}
			}
		});
		oks.show(mContext);
	}

	/**
	 * 分享图片的本地路径，优先使用SD卡
	 */
	public static String PATH_IMAGE;
	private static final String FILE_NAME = "/share_pic.png";

	/**
	 * Prefers the external cache directory when storage is mounted and falls back to the app files
	 * directory. The launcher icon is written as a PNG only when the file does not exist yet, so
	 * later runs reuse it. Any Throwable leaves the path null.
	 */
	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				PATH_IMAGE = WxdjUtil.getExternalCacheDir(mContext) + FILE_NAME;
			} else {
				PATH_IMAGE = mContext.getFilesDir().getAbsolutePath() + "/wxdj/" + FILE_NAME;
			}
			File file = new File(PATH_IMAGE);
			if (!file.exists()) {
				File dir = file.getParentFile();
				if (dir != null) {
					// Parent directories are created first so createNewFile does not fail on a
					// missing folder.
					dir.mkdirs();
				}
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			PATH_IMAGE = null;
		}
	}

	public List<Map<Integer, String>> getItems() {
		return items;
	}

	/**
	 * onItemClick's position cases are fixed, so a replacement list must keep the same tile order
	 * for clicks to reach the right screens.
	 */
	public void setItems(List<Map<Integer, String>> items) {
		this.items = items;
	}

	/**
	 * 违章检查服务器状态任务
	 */
	private class Violate_CheckServer_Task extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			String ret = null;
			try {
				String url = mContext.getString(R.string.serverPath) + "/checkViolateServer.action";
				// GET request with no parameters; the response is expected to hold an integer
				// "server" field.
				JSONObject jb = NetUtil.getResponseForGet(url, mContext);
				if (null != jb) {
					int server = jb.getInt("server");
					// Converted to text so onPostExecute can compare it with "1" and "2".
					ret = server + "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			MainActivity m = (MainActivity) mContext;
			Intent intent = new Intent();
			if (null != result) {
				// Server value 1 opens the backup screen with the first backup address, 2 with the
				// second, and any other value opens the main violation screen.
				if (result.equals("1")) {
					intent.setClass(mContext, Violate_backup_Activity.class);
					intent.putExtra("ip", mContext.getString(R.string.violateBackup1Path));
				} else if (result.equals("2")) {
					intent.setClass(mContext, Violate_backup_Activity.class);
					intent.putExtra("ip", mContext.getString(R.string.violateBackup2Path));
				} else {
					intent.setClass(mContext, Violate_main_Activity.class);
				}
			} else {
				// A failed check still opens the main violation screen after the toast.
				Toast.makeText(m, "网络连接失败", Toast.LENGTH_SHORT).show();
				intent.setClass(mContext, Violate_main_Activity.class);
			}
			mContext.startActivity(intent);
			mProgress.dismiss();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 预约检车任务
	 */
	private class ViewTask extends AsyncTask<String, Void, InspectionPack> {

		@Override
		protected InspectionPack doInBackground(String... params) {
			// Either the logged-in user's mobile number or an empty string, passed from
			// onItemClick.
			String mobile = params[0];
			InspectionPack ret = null;
			try {
				String url = mContext.getString(R.string.serverPath) + "/inspectionView.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs, mContext);
				if (null != jb) {
					// Each row's "date" must match yyyy-MM-dd; a value such as "2-31" fails to
					// parse and the whole result becomes null.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					InspectionPack ip = new InspectionPack();
					Map<Date, Integer> infos = new HashMap<Date, Integer>();
					ip.setSelected(jb.getString("selected"));
					JSONArray js = jb.getJSONArray("rows");
					for (int i = 0; i < js.length(); i++) {
						JSONObject jo = js.getJSONObject(i);
						// Rows with the same date overwrite earlier ones, so the last count for a
						// date wins.
						Date key = sdf.parse(jo.getString("date"));
						Integer value = jo.getInt("count");
						infos.put(key, value);
					}
					ip.setRows(infos);
					// Assigned only after every row parses, so a failure part-way returns null
					// rather than a partial pack.
					ret = ip;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(InspectionPack result) {
			// A null pack covers both a missing response and any parse error.
			if (null == result) {// 网络连接失败
				Toast.makeText(mContext, "网络连接失败！", Toast.LENGTH_SHORT).show();
			} else {// 数据加载成功
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("init_data", result);
				Intent intent = new Intent();
	            intent.setClass(mContext, InspectionActivity.class);
	            intent.putExtras(mBundle);
	            mContext.startActivity(intent);
			}
			mProgress.dismiss();
			super.onPostExecute(result);
		}
	}
}
