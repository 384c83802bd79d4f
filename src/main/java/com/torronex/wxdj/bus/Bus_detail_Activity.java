/*
 * Shows the stations of one bus line in one direction, starting from a StationResultPack passed
 * under "init_data". Tapping the title flips the direction and reloads stations by POST to
 * findStationByBus.action, refilling the list the adapter already holds. Tapping a station posts
 * to findBusByStation.action and, on success, opens Station_detail_Activity with a BusResultPack
 * and finishes. Each request shows mProgress when started, and the task's onPostExecute dismisses
 * it on every branch.
 */
package com.torronex.wxdj.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.bus.adapter.BusDetailResultAdapter;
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

public class Bus_detail_Activity extends Activity implements AdapterView.OnItemClickListener{
    private ListView line_lv;
    private BusDetailResultAdapter bra;
    /**
     * This one list object is given to the adapter, so reloads must clear and refill it in place;
     * assigning a new list here would leave the adapter showing the old rows.
     */
    private List<StationResult> stations;
    private String lineName;
    /**
     * "1" is shown with the down label and any other value with the up label; changeDirection
     * switches between "1" and "2".
     */
    private String lineDirection;
    private TextView bus_detail_title;
    private TextView busAndstation_title;
    private ImageView bus_detail_title_img;
    private ProgressDialogWxdj mProgress;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_detail);
		bus_detail_title_img=(ImageView)findViewById(R.id.bus_detail_title_img);
		bus_detail_title_img.setVisibility(View.VISIBLE);
		busAndstation_title=(TextView)findViewById(R.id.busAndstation_title);
		busAndstation_title.setText("线路详情");
		
		bus_detail_title=(TextView)findViewById(R.id.bus_detail_title);
		line_lv=(ListView)findViewById(R.id.bus_detail_list_layout);
		// The starting intent must carry a StationResultPack under "init_data" whose direction is
		// non-null, since it is trimmed at once.
		StationResultPack brp=(StationResultPack)getIntent().getSerializableExtra("init_data");
		stations=brp.getList();
		lineName=brp.getBusName();
		lineDirection=brp.getDirection();
		if("1".equals(lineDirection.trim())){
			bus_detail_title.setText(lineName+"路  行车方向  下行");
		}else{
			bus_detail_title.setText(lineName+"路  行车方向  上行");
		}
		bra=new BusDetailResultAdapter(this,stations);
		line_lv.setAdapter(bra);
		line_lv.setOnItemClickListener(this);
		bus_detail_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeDirection(v);		
			}
		});
	}

    /**
     * Flips the direction, relabels the title and queries the stations for the new direction.
     * Example: "1" becomes "2" with the up label; null or any other value becomes "1" with the
     * down label.
     */
    public void changeDirection(View view){
		if(lineDirection!=null&&"1".equals(lineDirection)){
			lineDirection="2";
			bus_detail_title.setText(lineName+"路  行车方向  上行");
			// Above Honeycomb, execute() would queue the task behind other AsyncTasks on one
			// serial thread, so the shared thread pool is used instead; older versions run tasks
			// in parallel with plain execute().
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				new Search_Task_StationByLine().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, lineName,lineDirection);
			} else {
				new Search_Task_StationByLine().execute(lineName,lineDirection);
			}
		}else{
			lineDirection="1";
			bus_detail_title.setText(lineName+"路  行车方向  下行");
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				new Search_Task_StationByLine().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, lineName,lineDirection);
			} else {
				new Search_Task_StationByLine().execute(lineName,lineDirection);
			}
		}
		mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
	}
	/**
	 * Result code 1 is set on this back path only.
	 */
	public void goBack(View view){
		setResult(1);
		finish();
	}
    public void goCorrect(View view){
		Intent intent = new Intent();
		intent.setClass(this, Bus_correct_Activity.class);
		startActivity(intent);
	}
	/**
	 * Fetches the station names of one line and direction; they keep the order of the server's
	 * "rows" array.
	 */
	private class Search_Task_StationByLine extends AsyncTask<String, Void, List<StationResult>> {
		private String keyword;
		private String direction;

		@Override
		protected List<StationResult> doInBackground(String... arg0) {
			keyword = arg0[0];
			direction=arg0[1];
			List<StationResult> rts = null;
			try {
				String url = getString(R.string.serverPath)+"/findStationByBus.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("keyword",keyword));
				nameValuePairs.add(new BasicNameValuePair("direction",direction));
				// A null response leaves rts null, which onPostExecute reports as a network
				// failure.
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,
						Bus_detail_Activity.this);
				if (jb != null) {
					rts=new ArrayList<StationResult>();
					// A missing "rows" array, or a row without a "name" string, throws, and the
					// catch turns the whole result into null.
					int length = jb.getJSONArray("rows").length();
					StationResult sr=null;
					for (int i = 0; i < length; i++) {
						sr=new StationResult();
						sr.setName(jb.getJSONArray("rows").getJSONObject(i).getString("name"));
						rts.add(sr);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				rts = null;
			}
			// The result is null on no response or any exception, an empty list when "rows" is
			// empty, and otherwise one StationResult per row.
			return rts;
		}

		@Override
		protected void onPostExecute(List<StationResult> result) {
			// A non-empty result replaces the shown stations; an empty one shows the loop-line
			// toast and keeps the old stations, although the title already shows the new
			// direction.
			if (result !=null) {
				if(result.size()>0){
					stations.clear();
					stations.addAll(result);
					bra.notifyDataSetChanged();
				}else if(result.size()<1){
					Toast.makeText(Bus_detail_Activity.this, "该线路为环线", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Bus_detail_Activity.this, "网络连接失败", Toast.LENGTH_SHORT)
						.show();
			}
			mProgress.dismiss();
			super.onPostExecute(result);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row item is cast to StationResult, so the adapter's getItem must return those
		// objects.
		Object obj=parent.getAdapter().getItem(position);
		if(obj!=null){
			StationResult info=(StationResult)obj;
			// A station with this exact name is not queried; only the toast is shown and no
			// progress dialog opens.
			if("便民站".equals(info.getName())){
				Toast.makeText(Bus_detail_Activity.this, "暂未收录便民站线路，请查询其他站点", Toast.LENGTH_SHORT).show();
				}else{
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					new Search_Task_LineByStation().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, info.getName());
				} else {
					new Search_Task_LineByStation().execute(info.getName());
				}
				mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
			}	
		}
	}
	/**
	 * Fetches the lines that pass one station, keeping each row's "name" and "first_last" strings.
	 */
	private class Search_Task_LineByStation extends AsyncTask<String, Void, List<BusResult>> {
		private String keyword;

		@Override
		protected List<BusResult> doInBackground(String... arg0) {
			// keyword is kept in a field because onPostExecute reuses it as the station name for
			// the next screen's title.
			keyword = arg0[0];//当前站点
			List<BusResult> rts = null;
			try {
				String url = getString(R.string.serverPath)+"/findBusByStation.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("keyword",keyword));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,
						Bus_detail_Activity.this);
				if (jb != null) {
					rts=new ArrayList<BusResult>();
					int length = jb.getJSONArray("rows").length();
					BusResult sr=null;
					for (int i = 0; i < length; i++) {
						sr=new BusResult();
						JSONObject jo=jb.getJSONArray("rows").getJSONObject(i);
						sr.setName(jo.getString("name"));
						sr.setFirst_last(jo.getString("first_last"));
						rts.add(sr);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				rts = null;
			}
			return rts;
		}

		@Override
		protected void onPostExecute(List<BusResult> result) {
			// Any non-null result, including an empty list, opens the station screen.
			if (result !=null) {
				BusResultPack brp=new BusResultPack();
				brp.setList(result);
				brp.setStationName(keyword);
				
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("init_data", brp);
				Intent intent = new Intent();
				intent.setClass(Bus_detail_Activity.this, Station_detail_Activity.class);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 1);
				// Finishing here makes the station screen replace this one in the back stack
				// instead of sitting above it.
				finish();
			} else {
				Toast.makeText(Bus_detail_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			mProgress.dismiss();
			super.onPostExecute(result);
		}
	}
}
