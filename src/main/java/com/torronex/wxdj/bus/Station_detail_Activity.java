/*
 * Lists the bus lines that pass one station, starting from a BusResultPack passed under
 * "init_data". Tapping a line posts to findStationByBus.action for its stations in direction "1"
 * and, on success, opens Bus_detail_Activity with a StationResultPack and finishes. It shares the
 * bus_detail layout and the "init_data" key with Bus_detail_Activity, so the two screens can hand
 * off to each other.
 */
package com.torronex.wxdj.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.bus.adapter.StationDetailResultAdapter;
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

public class Station_detail_Activity extends Activity implements AdapterView.OnItemClickListener{
    private ListView line_lv;
    private StationDetailResultAdapter bra;
    private List<BusResult> lines;
    private TextView bus_detail_title;
    private TextView busAndstation_title;
    /**
     * Set in onItemClick when a query starts and dismissed by that query's onPostExecute.
     */
    private ProgressDialogWxdj mProgress;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_detail);
		busAndstation_title=(TextView)findViewById(R.id.busAndstation_title);
		busAndstation_title.setText("站点详情");
		
		bus_detail_title=(TextView)findViewById(R.id.bus_detail_title);
		line_lv=(ListView)findViewById(R.id.bus_detail_list_layout);
		// The starting intent must carry a BusResultPack under "init_data", or the next line
		// fails.
		BusResultPack brp=(BusResultPack)getIntent().getSerializableExtra("init_data");
		lines=brp.getList();
		String stationName=brp.getStationName();
		bus_detail_title.setText("经过"+stationName+"有以下车次");
		bra=new StationDetailResultAdapter(this,lines);
		line_lv.setAdapter(bra);
		line_lv.setOnItemClickListener(this);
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
	 * Parses the response the same way as the task of the same name in Bus_detail_Activity: null
	 * on no response or any exception, otherwise one StationResult per row of "rows".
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
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,
						Station_detail_Activity.this);
				if (jb != null) {
					rts=new ArrayList<StationResult>();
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
			return rts;
		}

		@Override
		protected void onPostExecute(List<StationResult> result) {
			// Unlike in Bus_detail_Activity, an empty list still opens the line screen, which then
			// shows no stations.
			if (result !=null) {
				StationResultPack brp=new StationResultPack();
				brp.setList(result);
				brp.setBusName(keyword);
				// Both values come from the execute arguments, so the line screen opens on
				// direction "1" and shows the down label.
				brp.setDirection(direction);
				
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("init_data", brp);
				Intent intent = new Intent();
				intent.setClass(Station_detail_Activity.this, Bus_detail_Activity.class);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 1);
				// Finishing here makes the line screen replace this one in the back stack.
				finish();
			} else {
				Toast.makeText(Station_detail_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			mProgress.dismiss();
			super.onPostExecute(result);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row item is cast to BusResult, and its name is sent as the line keyword with
		// direction "1"; no station name is filtered out here as it is in Bus_detail_Activity.
		Object obj=parent.getAdapter().getItem(position);
		if(obj!=null){
			BusResult info=(BusResult)obj;
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					new Search_Task_StationByLine().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, info.getName(),"1");
				} else {
					new Search_Task_StationByLine().execute(info.getName(),"1");
				}
				mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
			}	
		}
}
