/*
 * Shows a news list screen with a custom action bar, pull-to-refresh, a load-more list and a
 * header pager of featured items. onCreate wires the listeners, starts GetData_INIT and shows a
 * progress dialog. That task fetches the first list page and the featured rows off the main
 * thread, then builds the header, adapter and listeners and dismisses the dialog. Pull-to-refresh
 * runs GetData_DOWN, which asks for rows after maxId and prepends them; reaching the list end runs
 * GetData_UP, which advances start and appends the next page. Both later tasks change
 * mInformationList, the list the adapter shows, and expect the init task to have created it.
 */
package com.torronex.wxdj.news;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.costum.android.widget.LoadMoreListView;
import com.torronex.wxdj.R;
import com.torronex.wxdj.news.adapter.ListViewAdapter;
import com.torronex.wxdj.news.adapter.TopViewPagerAdapter;
import com.torronex.wxdj.news.model.Information;
import com.torronex.wxdj.news.model.InformationPack;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Item clicks open a news detail screen; the page-change callbacks are implemented but do nothing.
 */
@SuppressLint("NewApi")
public class NewsMainActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
	// 初始化标识
	public static int INIT_DATA_OVER = 0;
	public static int DOWN_DATA_OVER = 1;
	public static int UP_DATA_OVER = 2;

	// 下拉刷新
	private PullToRefreshLayout mPullToRefreshLayout;
	// listView和适配器
	private LoadMoreListView mListView;
	/**
	 * Wraps mInformationList directly, so each task changes that list and then calls
	 * notifyDataSetChanged on the main thread.
	 */
	private ListViewAdapter mAdapter;
	private View mHeaderView;

	// ViewPager和适配器
	private ViewPager mTopViewPager;
	private TopViewPagerAdapter mTopViewPagerAdapter;
	// 数据列表
	private List<Information> mInformationList;
	/**
	 * Featured rows for the header pager; when this is empty after init, the header is removed
	 * from the list.
	 */
	private List<Information> mImageList;
	private LayoutInflater mInflater;
	private Context mContext = this;
	// 进度框
	private ProgressDialogWxdj mProgress;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	// 加载更多控制初始数据
	private int start = 1;
	/**
	 * Page size shared by the initial fetch and every load-more request.
	 */
	private int rows = 10;
	private int top_rows = 5;
	/**
	 * Set from the init result, updated by getDataDown, and sent as the refresh query parameter.
	 */
	private Long maxId = null;

	/**
	 * The dialog is assigned after the init task starts, but onPostExecute runs on the main thread
	 * only after onCreate returns, so mProgress is set when dismiss is called.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity_list);
		// 设置actionbar
		final View actionbarLayout = LayoutInflater.from(this).inflate(
				R.layout.news_activity_list_top, null);
		// 3.0以上系统
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// The test is strictly greater than HONEYCOMB (API 11), so API 11 itself takes the
			// support action bar branch below.
			final ActionBar ab = getActionBar();
			ab.setDisplayShowHomeEnabled(false);
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayUseLogoEnabled(false);
			ab.setDisplayShowCustomEnabled(true);
			// 这里将一个普通布局看作一个view填充
			ab.setCustomView(actionbarLayout, new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// API 11及以下
		else {
			final android.support.v7.app.ActionBar ab = getSupportActionBar();
			ab.setDisplayShowHomeEnabled(false);
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayUseLogoEnabled(false);
			ab.setDisplayShowCustomEnabled(true);
			// 这里将一个普通布局看作一个view填充
			ab.setCustomView(actionbarLayout,
					new android.support.v7.app.ActionBar.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// 获取到PullToRefreshLayout实例，用下面实现了OnRefreshListener接口的内部类调用setup方法
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		// allChildrenArePullable lets a pull on any child of the layout start a refresh.
		ActionBarPullToRefresh.from(this).allChildrenArePullable()
				.listener(new OnRefreshListener() {
					@Override
					public void onRefreshStarted(View view) {
						// 启动异步任务
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
							// On the thread pool the task can run alongside other tasks instead of
							// waiting on the serial default executor of newer APIs.
							new GetData_DOWN()
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							new GetData_DOWN().execute();
						}
					}
				}).setup(mPullToRefreshLayout);

		// 获得ListView实例，设置加载更多监听
		mListView = (LoadMoreListView) findViewById(R.id.lv);
		mListView
				.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// 启动异步任务，加载数据
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
							new GetData_UP()
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							new GetData_UP().execute();
						}
					}
				});

		// 启动异步任务，加载数据
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			new GetData_INIT()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetData_INIT().execute();
		}
		mProgress = ProgressDialogWxdj.showWithShutdown(this, null);

	}

	/**
	 * Closes this screen.
	 */
	public void goBack(View view) {
		finish();
	}

	// 设置监听器
	private void setListener() {
		// Called only after init finishes, because mTopViewPager does not exist before the header
		// is inflated.
		mListView.setOnItemClickListener(this);
		mTopViewPager.setOnPageChangeListener(this);
	}

	// 获取并处理初始数据
	public InformationPack getDataInit() {
		// Two GET requests run in sequence; any exception (network failure or a missing JSON key)
		// stops parsing, and the pack still returns whatever rows were parsed, so the featured
		// list may be empty.
		InformationPack ret = new InformationPack();
		List<Information> informationList = new ArrayList<Information>();
		List<Information> imageList = new ArrayList<Information>();
		try {
			String url = getString(R.string.serverPath)
					+ "/newsListInit.action?rows=" + rows + "&page=1";
			JSONObject jb = NetUtil.getResponseForGet(url, this);
			int length = (jb.getJSONArray("rows")).length();

			for (int i = 0; i < length; i++) {
				Information info = new Information();
				JSONObject jo = jb.getJSONArray("rows").getJSONObject(i);
				info.setTitle(jo.getString("title"));
				info.setDesc(jo.getString("subtitle"));
				info.setImageUrl(jo.getString("imageUrl"));
				info.setTime(jo.getString("time"));
				info.setAuthor(jo.getString("author"));
				info.setId(jo.getLong("id"));
				info.setRenum(jo.getInt("reNum"));
				info.setExtra(jo.getInt("extra"));
				informationList.add(info);
				// The first row's id becomes the pack's maxid and is also stored in preferences.
				if (i == 0) {
					ret.setMaxid(info.getId());
					saveReadId(ret.getMaxid());
				}
			}

			// 获取头部数据
			String url_top = getString(R.string.serverPath)
					+ "/newsListInit.action?type=1&rows=" + top_rows
					+ "&page=1";
			// type=1 requests the featured rows, top_rows of them, from page 1.
			JSONObject jb_top = NetUtil.getResponseForGet(url_top, this);
			int length_top = (jb_top.getJSONArray("rows")).length();

			for (int i = 0; i < length_top; i++) {
				Information info = new Information();
				JSONObject jo = jb_top.getJSONArray("rows").getJSONObject(i);
				info.setTitle(jo.getString("title"));
				info.setDesc(jo.getString("subtitle"));
				info.setImageUrl(jo.getString("imageUrl"));
				info.setTime(jo.getString("time"));
				info.setAuthor(jo.getString("author"));
				info.setId(jo.getLong("id"));
				info.setExtra(jo.getInt("extra"));
				imageList.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after an exception too, so the lists are never null.
		ret.setLists(informationList);
		ret.setImages(imageList);
		return ret;
	}

	// 获取并处理下拉刷新数据
	public List<Information> getDataDown() {
		// Asks for rows relative to maxId; if the request yields nothing before failing, the
		// caller receives null.
		List<Information> news = new ArrayList<Information>();
		try {
			String url = getString(R.string.serverPath)
					+ "/newsListDown.action?maxId=" + maxId;
			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>" + url);
			JSONObject jb = NetUtil.getResponseForGet(url, this);
			int length = (jb.getJSONArray("rows")).length();

			for (int i = 0; i < length; i++) {
				Information info = new Information();
				JSONObject jo = jb.getJSONArray("rows").getJSONObject(i);
				info.setTitle(jo.getString("title"));
				info.setDesc(jo.getString("subtitle"));
				info.setImageUrl(jo.getString("imageUrl"));
				info.setTime(jo.getString("time"));
				info.setAuthor(jo.getString("author"));
				info.setId(jo.getLong("id"));
				info.setRenum(jo.getInt("reNum"));
				info.setExtra(jo.getInt("extra"));
				// Each row is inserted at the front and maxId takes each row's id, so it ends as
				// the last row's id; for a response with ids 11 then 12, news becomes [12, 11] and
				// maxId is 12.
				news.add(0, info);
				maxId = info.getId();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rows read before the error are kept; a failure with none read returns null.
			return news.isEmpty() ? null : news;
		}
		return news;
	}

	// 获取并处理上拉加载数据
	public List<Information> getDataUp() {
		// Requests page start with rows items; on an exception the rows parsed so far are
		// returned, possibly none, but never null.
		List<Information> news = new ArrayList<Information>();
		try {
			String url = getString(R.string.serverPath)
					+ "/newsListUp.action?rows=" + rows + "&page=" + start;
			System.out.println("<<<<<<<<<<<<<<<<<<<<<<:" + url);
			JSONObject jb = NetUtil.getResponseForGet(url, this);
			int length = (jb.getJSONArray("rows")).length();

			for (int i = 0; i < length; i++) {
				Information info = new Information();
				JSONObject jo = jb.getJSONArray("rows").getJSONObject(i);
				info.setTitle(jo.getString("title"));
				info.setDesc(jo.getString("subtitle"));
				info.setImageUrl(jo.getString("imageUrl"));
				info.setTime(jo.getString("time"));
				info.setAuthor(jo.getString("author"));
				info.setId(jo.getLong("id"));
				info.setRenum(jo.getInt("reNum"));
				info.setExtra(jo.getInt("extra"));

				// Rows are appended in response order, after those already shown.
				news.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return news;
	}

	// 监听器：-------------------------------------------------------------------
	// 监听ListView条目
	@Override
	public void onItemClick(AdapterView<?> parent, final View v,
			int position, long id) {
		// The parent's adapter is used because after addHeaderView the ListView wraps mAdapter,
		// and position counts the header; for the header row getItem yields null, which openNews
		// ignores.
		Adapter adapter = parent.getAdapter();
		openNews(adapter.getItem(position));
	}

	// 监听ViewPager
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Page movement in the header pager does not affect the list, so these callbacks are empty.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	// -------------------------------------------------------------------
	private class GetData_INIT extends AsyncTask<Void, Void, InformationPack> {

		@Override
		protected InformationPack doInBackground(Void... params) {
			// Runs both network fetches off the main thread; the result is applied in
			// onPostExecute.
			return getDataInit();
		}

		@Override
		protected void onPostExecute(InformationPack result) {
			ListView actualListView = mListView;
			// 初始化数据
			mInformationList = result.getLists();
			mImageList = result.getImages();
			maxId = result.getMaxid();

			// 加载头部
			if (mInflater == null) {
				mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			// A new header is inflated for the pager and filled with the featured rows.
			mHeaderView = mInflater.inflate(
					R.layout.news_viewpager_main, null);
			mTopViewPagerAdapter = new TopViewPagerAdapter(
					mContext, mImageList);
			mTopViewPager = (ViewPager) mHeaderView
					.findViewById(R.id.viewpager);
			mTopViewPager.setAdapter(mTopViewPagerAdapter);
			// 为ListView设置HeaderView
			actualListView.addHeaderView(mHeaderView);
			// 设置适配器
			mAdapter = new ListViewAdapter(NewsMainActivity.this, mInformationList);
			// The header is added before setAdapter, which older ListView versions require, and is
			// removed afterwards if there are no featured rows.
			actualListView.setAdapter(mAdapter);
			if (mImageList.size() == 0) {
				actualListView.removeHeaderView(mHeaderView);
			}
			// 设置监听
			setListener();
			// Closes the dialog shown in onCreate.
			mProgress.dismiss();
			super.onPostExecute(result);
		}
	}

	// 下拉刷新
	private class GetData_DOWN extends AsyncTask<Void, Void, List<Information>> {

		@Override
		protected List<Information> doInBackground(Void... params) {
			// The task returns the new rows, or null when the fetch failed; onPostExecute puts them
			// into the adapter's list on the main thread.
			try {
				// Waits one second before fetching; an interrupt only cuts the wait short.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return getDataDown();
		}

		@Override
		protected void onPostExecute(List<Information> result) {
			// Null signals a failed fetch; the list is left as it was, but the notify and
			// setRefreshComplete calls still run so the refresh indicator stops.
			if (result != null)
				mInformationList.addAll(0, result);
			mAdapter.notifyDataSetChanged();
			// 该方法会把所有Loading View给隐藏掉
			mPullToRefreshLayout.setRefreshComplete();
			// The message and its style depend on whether the fetch returned rows.
			Crouton.makeText(NewsMainActivity.this, result != null ? "更新完毕!" : "网络连接错误!",
					result != null ? Style.INFO : Style.ALERT).show();
			super.onPostExecute(result);
		}
	}

	// 加载更多
	private class GetData_UP extends AsyncTask<Void, Void, List<Information>> {

		@Override
		protected List<Information> doInBackground(Void... params) {
			try {
				// Waits one second before the request; an interrupt only ends the wait early.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// 获取更多数据
			start++;
			// start is increased before the fetch, so the first load-more asks for page 2, since
			// init already loaded page 1 while start was 1.
			return getDataUp();
		}

		@Override
		protected void onPostExecute(List<Information> result) {
			// getDataUp never returns null, so addAll is always given a list, possibly empty.
			mInformationList.addAll(result);
			mAdapter.notifyDataSetChanged();
			// 隐藏加载View，否则一直显示
			mListView.onLoadMoreComplete();
			super.onPostExecute(result);
		}

		
	}

	@Override
	protected void onDestroy() {
		// Removes any pending Crouton messages before the activity goes away.
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}

	// 跳转公共类
	private void openNews(Object item) {
		// Skips null items such as the header row.
		if(item!=null){
			Information info = (Information) item;
			Intent intent = new Intent();
			intent.putExtra("id", info.getId());
			intent.putExtra("renum", info.getRenum());
			intent.putExtra("extra", info.getExtra());
			System.out.println("newsid:"+info.getId());
			// The detail screen is named by a class-name string and gets the item's id, renum and
			// extra as extras.
			intent.setClassName(this, "com.torronex.wxdj.news."
					+ "News_Activity_Horizontal");
			startActivity(intent);
		}
	}

	/**
	 * Stores the id as a string under "newsUNRead" in the private "phone" preferences; a null id
	 * is stored as the text "null". Called from getDataInit on the background thread, where the
	 * synchronous commit does not block the UI.
	 */
	private void saveReadId(Long id) {
		preferences = getSharedPreferences("phone", MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("newsUNRead", id + "");// unRead
		editor.commit();
	}
}
