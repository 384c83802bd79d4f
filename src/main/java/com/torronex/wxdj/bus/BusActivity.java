/*
 * Bus lookup screen with three tabs: station search, line search and a transfer panel. The tab
 * handlers set cursor and swap which list and panels are visible. dosearch reads the search box
 * and, depending on cursor, starts a background POST whose JSON "rows" replace the station or line
 * list. Tapping a list row starts a second lookup (lines through a station, or stations along a
 * line in one direction). Its result is packed into a Serializable and passed to a detail activity
 * under "init_data". Each request shows the shared mProgress dialog, and the task's onPostExecute
 * dismisses it on success and on failure.
 */
package com.torronex.wxdj.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.bus.adapter.BusResultAdapter;
import com.torronex.wxdj.bus.adapter.StationResultAdapter;
import com.torronex.wxdj.bus.model.BusResult;
import com.torronex.wxdj.bus.model.BusResultPack;
import com.torronex.wxdj.bus.model.StationResult;
import com.torronex.wxdj.bus.model.StationResultPack;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BusActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Holds the dialog of the most recent request; each task's onPostExecute dismisses whatever
	 * this field holds when the task finishes.
	 */
	private ProgressDialogWxdj mProgress;


	private MyApp myApp;
	private EditText bus_search_edit;

	private TextView bus_station;
	private ImageView bus_stationt_cursor;
	private TextView bus_help_text;
	private TextView bus_line;
	private ImageView bus_line_cursor;
	private TextView bus_switch;
	private ImageView bus_switch_cursor;
	private LinearLayout bus_switch_layout;
	private RelativeLayout bus_search_layout;
	private TextView bus_switch_count_text;

	private ListView station_lv;
	/**
	 * Backing list shared with sra; it is only changed in place (clear or addAll, then
	 * notifyDataSetChanged), so the adapter keeps seeing the same list instance.
	 */
	private List<StationResult> stations;
	private StationResultAdapter sra;

	private ListView line_lv;
	/**
	 * Backing list shared with bra, kept up in the same in-place way as stations.
	 */
	private List<BusResult> lines;
	private BusResultAdapter bra;

	// 1 = station search tab, 2 = line search tab
	private Integer cursor = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus);
		myApp = (MyApp) this.getApplication();

		station_lv = (ListView) this.findViewById(R.id.bus_store_list_zd);
		stations = new ArrayList<StationResult>();
		sra = new StationResultAdapter(this, stations);
		station_lv.setAdapter(sra);

		line_lv = (ListView) this.findViewById(R.id.bus_store_list_xl);
		lines = new ArrayList<BusResult>();
		bra = new BusResultAdapter(this, lines);
		line_lv.setAdapter(bra);

		bus_station = (TextView) this.findViewById(R.id.bus_station);
		// The station tab starts selected, matching the initial cursor value of 1.
		bus_station.setSelected(true);
		bus_stationt_cursor = (ImageView) this
				.findViewById(R.id.bus_stationt_cursor);
		bus_search_edit = (EditText) this.findViewById(R.id.bus_search_edit);
		bus_help_text = (TextView) this.findViewById(R.id.bus_help_text);
		bus_help_text.setVisibility(View.VISIBLE);
		bus_help_text.setText(R.string.bus_text_station);
		bus_line = (TextView) this.findViewById(R.id.bus_line);
		bus_line_cursor = (ImageView) this.findViewById(R.id.bus_line_cursor);
		bus_switch = (TextView) this.findViewById(R.id.bus_switch);
		bus_switch_cursor = (ImageView) this
				.findViewById(R.id.bus_switch_cursor);
		bus_switch_layout = (LinearLayout) this
				.findViewById(R.id.bus_switch_layout);
		bus_search_layout = (RelativeLayout) this
				.findViewById(R.id.bus_search_layout);
		bus_switch_count_text = (TextView) this
				.findViewById(R.id.bus_switch_count_text);



		// Registers this activity as the click listener for both lists.
		setListener();
	}

	private void setListener() {
		station_lv.setOnItemClickListener(this);
		line_lv.setOnItemClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the item from the clicked list's own adapter, so one handler serves both
		// ListViews; the casts below rely on cursor matching the visible list, which the tab
		// handlers keep in step by hiding the other list.
		Adapter mAdapter = parent.getAdapter();
		Object res = mAdapter.getItem(position);
		if (res != null) {
			if (cursor == 1) {
				StationResult sr = (StationResult) res;
				// Above API 11 the task goes to the thread pool instead of the serial default
				// executor, so it does not wait behind other tasks; older versions use plain
				// execute().
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					new Search_Task_LineByStation().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, sr.getName());
				} else {
					new Search_Task_LineByStation().execute(sr.getName());
				}
			} else if (cursor == 2) {
				BusResult br = (BusResult) res;
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					// Direction is sent as its decimal text, for example 1 becomes "1", because
					// task parameters are all Strings.
					new Search_Task_StationByLine().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, br.getName(),
							br.getDirection() + "");
				} else {
					new Search_Task_StationByLine().execute(br.getName(),
							br.getDirection() + "");
				}
			}
			// Showing the dialog after the task starts still works, because onPostExecute is
			// posted to the main thread and cannot run before this handler returns, so mProgress
			// is set by then.
			mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
		}
	}

	/**
	 * Opens a page under serverPath in the horizontal news activity, naming that class by string
	 * and passing "extra" as 1.
	 */
	public void changtu(View v) {
		Intent i = new Intent();
		i.putExtra("url", getString(R.string.serverPath)
				+ "/pages/changtu/changtu.html");
		i.putExtra("extra", 1);
		i.setClassName(BusActivity.this,
				"com.torronex.wxdj.news.News_Activity_Horizontal");
		this.startActivity(i);
	}

	public void dosearch(View v) {
		String key = bus_search_edit.getText().toString();
		// Any non-empty text, even spaces only, starts a search; an empty box only shows a toast.
		if (key != null && key.length() >= 1) {

			if (cursor == 1) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					new Search_Task_Station().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, key);
				} else {
					new Search_Task_Station().execute(key);
				}
			} else if (cursor == 2) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					new Search_Task_Line().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, key);
				} else {
					new Search_Task_Line().execute(key);
				}
			}
			mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
			// The keyboard is hidden once the search is under way, so the result list is not
			// covered.
			hideKeyBord();
		} else {
			Toast.makeText(this, "请输入关键字进行模糊查询!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void goBack(View v) {
		finish();
	}

	public void goCorrect(View v) {
		Intent intent = new Intent();
		intent.setClass(this, Bus_correct_Activity.class);
		this.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Switches to station mode: the two unselect helpers clear both lists and the box and hide the
	 * help text, and only then is the help text shown again, so this order must stay.
	 */
	public void select_bus_station(View v) {
		cursor = 1;
		unselect_bus_line();
		unselect_bus_switch();
		bus_station.setSelected(true);
		bus_stationt_cursor.setBackgroundResource(R.color.cursor);
		bus_search_edit.setVisibility(View.VISIBLE);
		bus_search_edit.setHint(R.string.bus_search_station_hint);
		bus_help_text.setVisibility(View.VISIBLE);
		bus_help_text.setText(R.string.bus_text_station);
		stations.clear();
		sra.notifyDataSetChanged();
		bus_search_edit.setText("");
		station_lv.setVisibility(View.VISIBLE);
	}

	/**
	 * Line-mode counterpart of select_bus_station, setting cursor to 2 and showing line_lv.
	 */
	public void select_bus_line(View v) {
		cursor = 2;
		unselect_bus_station();
		unselect_bus_switch();
		bus_line.setSelected(true);
		bus_line_cursor.setBackgroundResource(R.color.cursor);
		bus_search_edit.setVisibility(View.VISIBLE);
		bus_search_edit.setHint(R.string.bus_search_line_lint);
		bus_help_text.setVisibility(View.VISIBLE);
		bus_help_text.setText(R.string.bus_text_line);
		lines.clear();
		bra.notifyDataSetChanged();
		bus_search_edit.setText("");
		line_lv.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the transfer panel in place of the search layout; cursor keeps whichever value the
	 * previous tab set.
	 */
	public void select_bus_switch(View v) {
		unselect_bus_station();
		unselect_bus_line();
		bus_switch.setSelected(true);
		bus_switch_cursor.setBackgroundResource(R.color.cursor);
		bus_search_layout.setVisibility(View.GONE);
		bus_switch_layout.setVisibility(View.VISIBLE);
		bus_help_text.setVisibility(View.VISIBLE);
		bus_help_text.setText(R.string.bus_text_switch);
	}

	/**
	 * Deselects the station tab and empties its list and the search box, so old results never show
	 * under another tab.
	 */
	private void unselect_bus_station() {
		bus_station.setSelected(false);
		bus_stationt_cursor.setBackgroundResource(R.drawable.live_top_bg);
		bus_help_text.setVisibility(View.GONE);
		station_lv.setVisibility(View.GONE);
		stations.clear();
		sra.notifyDataSetChanged();
		bus_search_edit.setText("");
	}

	private void unselect_bus_line() {
		bus_line.setSelected(false);
		bus_line_cursor.setBackgroundResource(R.drawable.live_top_bg);
		bus_help_text.setVisibility(View.GONE);
		line_lv.setVisibility(View.GONE);
		lines.clear();
		bra.notifyDataSetChanged();
		bus_search_edit.setText("");
	}

	/**
	 * Restores the search layout that select_bus_switch hid, which both search tabs need.
	 */
	private void unselect_bus_switch() {
		bus_switch.setSelected(false);
		bus_switch_cursor.setBackgroundResource(R.drawable.live_top_bg);
		bus_switch_layout.setVisibility(View.GONE);
		bus_help_text.setVisibility(View.GONE);
		bus_search_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears focus first, then asks the input method service to close the keyboard for the search
	 * box's window.
	 */
	private void hideKeyBord() {
		bus_search_edit.clearFocus();
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(bus_search_edit.getWindowToken(), 0);
	}

	/**
	 * Fuzzy station search: posts the keyword and maps each row's "name" into a StationResult.
	 */
	private class Search_Task_Station extends
			AsyncTask<String, Void, List<StationResult>> {

		@Override
		protected List<StationResult> doInBackground(String... params) {
			String keyword = params[0];
			List<StationResult> rts = null;
			try {
				String url = getString(R.string.serverPath)
						+ "/findStationByCondision.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,
						BusActivity.this);
				// A null response skips to the final return null, so onPostExecute treats it like
				// an exception: a failure toast, with the current list left as it was.
				if (jb != null) {
					rts = new ArrayList<StationResult>();
					StationResult sr;
					JSONObject jo;
					// A missing "rows" array throws here and is caught below; zero rows gives an
					// empty, non-null list, which clears the shown list.
					int length = jb.getJSONArray("rows").length();
					for (int i = 0; i < length; i++) {
						sr = new StationResult();
						jo = jb.getJSONArray("rows").getJSONObject(i);
						sr.setName(jo.getString("name"));
						rts.add(sr);
					}
					return rts;
				}
			} catch (Exception e) {
				e.printStackTrace();
				rts = null;
			}
			return rts;
		}

		@Override
		protected void onPostExecute(List<StationResult> result) {
			// Only a non-null result replaces the list and hides the help text; the dialog is
			// dismissed in both branches.
			if (result != null) {
				stations.clear();
				stations.addAll(result);
				sra.notifyDataSetChanged();
				bus_help_text.setVisibility(View.GONE);
			} else {
				Toast.makeText(BusActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}
			mProgress.dismiss();
			super.onPostExecute(result);
		}

	}

	/**
	 * Fuzzy line search; each row also carries first_last and an int direction used later for the
	 * station lookup.
	 */
	private class Search_Task_Line extends
			AsyncTask<String, Void, List<BusResult>> {
		@Override
		protected List<BusResult> doInBackground(String... params) {
			String keyword = params[0];
			List<BusResult> rts = null;
			try {
				String url = getString(R.string.serverPath)
						+ "/findBusByCondision.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,
						BusActivity.this);
				if (jb != null) {
					rts = new ArrayList<BusResult>();
					BusResult sr;
					JSONObject jo;
					int length = jb.getJSONArray("rows").length();
					for (int i = 0; i < length; i++) {
						sr = new BusResult();
						jo = jb.getJSONArray("rows").getJSONObject(i);
						sr.setName(jo.getString("name"));
						sr.setFirst_last(jo.getString("first_last"));
						sr.setDirection(jo.getInt("direction"));
						rts.add(sr);
					}
					return rts;
				}
			} catch (Exception e) {
				e.printStackTrace();
				rts = null;
			}
			return rts;
		}

		@Override
		protected void onPostExecute(List<BusResult> result) {
			if (result != null) {
				lines.clear();
				lines.addAll(result);
				bra.notifyDataSetChanged();
				bus_help_text.setVisibility(View.GONE);
			} else {
				Toast.makeText(BusActivity.this, "网络连接失败", Toast.LENGTH_SHORT)
						.show();
			}
			mProgress.dismiss();
			super.onPostExecute(result);
		}
	}

	private class Search_Task_LineByStation extends
			AsyncTask<String, Void, List<BusResult>> {
		/**
		 * Written in doInBackground and read in onPostExecute to label the detail page with the
		 * tapped station.
		 */
		private String keyword;

		@Override
		protected List<BusResult> doInBackground(String... params) {
			keyword = params[0];
			List<BusResult> rts = null;
			try {
				String url = getString(R.string.serverPath)
						+ "/findBusByStation.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,
						BusActivity.this);
				if (jb != null) {
					rts = new ArrayList<BusResult>();
					BusResult sr;
					JSONObject jo;
					int length = jb.getJSONArray("rows").length();
					for (int i = 0; i < length; i++) {
						sr = new BusResult();
						jo = jb.getJSONArray("rows").getJSONObject(i);
						sr.setName(jo.getString("name"));
						// Direction is not read for lines found through a station.
						sr.setFirst_last(jo.getString("first_last"));
						rts.add(sr);
					}
					return rts;
				}
			} catch (Exception e) {
				e.printStackTrace();
				rts = null;
			}
			return rts;
		}

		@Override
		protected void onPostExecute(List<BusResult> result) {
			if (result != null) {
				// Wraps the lines and station name into one Serializable pack, which
				// Station_detail_Activity receives under "init_data".
				BusResultPack brp = new BusResultPack();
				brp.setList(result);
				brp.setStationName(keyword);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("init_data", brp);
				Intent intent = new Intent();
				intent.setClass(BusActivity.this, Station_detail_Activity.class);
				intent.putExtras(mBundle);
				BusActivity.this.startActivityForResult(intent, 1);
			} else {
				Toast.makeText(BusActivity.this, "网络连接失败", Toast.LENGTH_SHORT)
						.show();
			}
			mProgress.dismiss();
			super.onPostExecute(result);
		}
	}

	private class Search_Task_StationByLine extends
			AsyncTask<String, Void, List<StationResult>> {
		/**
		 * Both fields are set in doInBackground and read in onPostExecute to fill the pack for
		 * Bus_detail_Activity.
		 */
		private String keyword;
		private String direction;

		@Override
		protected List<StationResult> doInBackground(String... params) {
			keyword = params[0];
			direction = params[1];
			List<StationResult> rts = null;
			try {
				String url = getString(R.string.serverPath)
						+ "/findStationByBus.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
				// Direction goes back to the server as the string made from the tapped line's int
				// direction.
				nameValuePairs.add(new BasicNameValuePair("direction",
						direction));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,
						BusActivity.this);
				if (jb != null) {
					rts = new ArrayList<StationResult>();
					StationResult sr;
					JSONObject jo;
					int length = jb.getJSONArray("rows").length();
					for (int i = 0; i < length; i++) {
						sr = new StationResult();
						jo = jb.getJSONArray("rows").getJSONObject(i);
						sr.setName(jo.getString("name"));
						rts.add(sr);
					}
					return rts;
				}
			} catch (Exception e) {
				e.printStackTrace();
				rts = null;
			}
			return rts;
		}

		@Override
		protected void onPostExecute(List<StationResult> result) {
			if (result != null) {
				// Packs the line name, its direction and the stations into the bundle for
				// Bus_detail_Activity.
				StationResultPack brp = new StationResultPack();
				brp.setList(result);
				brp.setBusName(keyword);
				brp.setDirection(direction);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("init_data", brp);
				Intent intent = new Intent();
				intent.setClass(BusActivity.this, Bus_detail_Activity.class);
				intent.putExtras(mBundle);
				BusActivity.this.startActivityForResult(intent, 1);
			} else {
				Toast.makeText(BusActivity.this, "网络连接失败", Toast.LENGTH_SHORT)
						.show();
			}
			mProgress.dismiss();
			super.onPostExecute(result);
		}
	}

}
