/*
 * Shows a violation query result that arrives as a ViolateResultPack in the "init_data" extra,
 * then fetches one ad in the background. Only after that fetch ends does the list get its adapter.
 * onCreate fills the cp, totals and message views, builds the adapter and configures FinalBitmap
 * before it starts GetAds_Task, because the task's onPostExecute uses both. If the ad has a
 * nonzero id, it becomes a clickable ListView footer that opens News_Activity_Horizontal;
 * otherwise the list is shown without it. Rows therefore appear only once the ad request finishes,
 * whether it succeeds or fails.
 */
package com.torronex.wxdj.violate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.news.model.Information;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.violate.adapter.ViolateResultAdapter;
import com.torronex.wxdj.violate.model.ViolateResultPack;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

@SuppressLint("NewApi") public class Violate_result_Activity extends Activity {
	private ListView violate_lv;
	private ViolateResultAdapter madapter;
	private TextView violate_result_cp;
	private TextView violate_result_sum;
	private TextView violate_result_errormsg;
	private Context mContext;
	private FinalBitmap finalBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violate_result);
		mContext = this;
		violate_lv = (ListView) findViewById(R.id.violate_lv);
		violate_result_cp = (TextView) findViewById(R.id.violate_result_cp);
		violate_result_sum = (TextView) findViewById(R.id.violate_result_totlsum);
		violate_result_errormsg = (TextView) findViewById(R.id.violate_result_errormsg);
		Intent intent = getIntent();
		ViolateResultPack vrp = (ViolateResultPack) intent
				.getSerializableExtra("init_data");
		// A cp that is null, or exactly "{}" after trimming, is treated as absent, and the view
		// keeps its layout text.
		if (vrp.getCp() != null && !"{}".equals(vrp.getCp().trim())) {
			violate_result_cp.setText(vrp.getCp());
		}
		// Example: totl_m "200" and totl_s "3" give "总计：200￥、扣3分".
		violate_result_sum.setText("总计：" + vrp.getTotl_m() + "￥、扣"
				+ vrp.getTotl_s() + "分");
		madapter = new ViolateResultAdapter(this, vrp.getList());
		// An error message takes priority; only without one does a null or empty list show the
		// no-record message, so the two never appear together.
		if (vrp.getErrormsg() != null && !"{}".equals(vrp.getErrormsg().trim())) {
			violate_result_errormsg.setText(vrp.getErrormsg());
			violate_result_errormsg.setVisibility(View.VISIBLE);
		} else{
			if(vrp.getList() == null || vrp.getList().size() <1){
				violate_result_errormsg.setText("恭喜您没有违章记录！");
				violate_result_errormsg.setVisibility(View.VISIBLE);
			}
		}
		
		
		 // Three loader threads, a disk cache in the app's files directory and a cache size of 10
		 // * 1024 * 1024 = 10485760 bytes are set before the task starts, so display() in
		 // onPostExecute uses this setup.
		 finalBitmap = FinalBitmap.create(mContext.getApplicationContext());
         finalBitmap.configBitmapLoadThreadSize(3);
         // 设置缓存路径
         finalBitmap.configDiskCachePath(mContext.getApplicationContext().getFilesDir()
                 .toString());
         finalBitmap.configDiskCacheSize(10 * 1024 * 1024);
         // Above Honeycomb, execute() runs tasks one at a time on a shared serial executor, so the
         // thread pool is used to avoid waiting behind other tasks; 1 is the adsvalue sent to the
         // server.
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
        	 new GetAds_Task().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, 1);
		} else {
			new GetAds_Task().execute(1); 
		}
	}

	/**
	 * Reports result code 1 to the caller before closing.
	 */
	public void goBack(View view) {
		setResult(1);
		finish();
	}
	
	private class GetAds_Task extends AsyncTask<Integer, Void, Information> {
		private int adv;
		Information ret = null;

		@Override
		protected Information doInBackground(Integer... params) {
			// With adv 1, the request is serverPath + "/findAdsAppInit.action?adsvalue=1".
			adv = params[0];
			try {
				String url = new StringBuilder(
						mContext.getString(R.string.serverPath))
						.append("/findAdsAppInit.action?adsvalue=")
						.append(adv).toString();
				JSONObject jb = NetUtil.getResponseForGet(url, mContext);
				// ret is set only after every field of "ad" parses, so a failed request or a
				// missing field (caught below) yields null, never a half-filled Information.
				if (jb != null) {
					Information info = new Information();
					JSONObject jo = jb.getJSONObject("ad");
					info.setTitle(jo.getString("title"));
					info.setDesc(jo.getString("subtitle"));
					info.setImageUrl(jo.getString("imageUrl"));
					info.setTime(jo.getString("time"));
					info.setAuthor(jo.getString("author"));
					info.setId(jo.getLong("id"));
					info.setRenum(jo.getInt("reNum"));
					info.setExtra(jo.getInt("extra"));
					ret = info;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(final Information result) {
			final View ad_footer = LayoutInflater.from(mContext).inflate(
					R.layout.ad_footer, null);
			// An id of 0 counts as no ad.
			if(result != null && result.getId()!=0l){
				// The footer is added before setAdapter because ListView on older Android releases
				// rejects footers added after an adapter is set.
				violate_lv.addFooterView(ad_footer);
				violate_lv.setAdapter(madapter);
				ad_footer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("id", result.getId());
						intent.putExtra("renum", result.getRenum());
						intent.putExtra("extra", result.getExtra());
						intent.setClassName(mContext, "com.torronex.wxdj.news.News_Activity_Horizontal");
						mContext.startActivity(intent);
						
					}
				});
				View adpic = ad_footer.findViewById(R.id.adpic);
				  
				finalBitmap.display(adpic, result.getImageUrl());
				
			} else {
				violate_lv.setAdapter(madapter);
			}
			super.onPostExecute(result);
		}
	}

}
