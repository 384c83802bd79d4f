/*
 * Collects a plate number, a plate type, a region letter and a typed image code, and looks up
 * violation records for that plate on the server passed in as the "ip" extra. submitSearch checks
 * the typed code against the field code, which is refreshed each time a new image is drawn. It
 * maps both spinner positions to request codes and saves or forgets the plate in the "violate"
 * preferences. It then starts Search_Task, which fetches JSON on a worker thread, builds a
 * ViolateResultPack and opens Violate_result_Activity. Returning from that screen through
 * onActivityResult draws a new image and clears the typed code.
 */
package com.torronex.wxdj.violate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.util.AllCapTransformationMethod;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;
import com.torronex.wxdj.util.YZMCode;
import com.torronex.wxdj.violate.model.ViolateResult;
import com.torronex.wxdj.violate.model.ViolateResultPack;
import com.torronex.wxdj.violate.model.ViolateSearcher;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Violate_backup_Activity extends Activity{
	public ImageView yzmImage;
	/**
	 * Text of the image code now on screen; submitSearch compares the upper-cased entry against
	 * it.
	 */
	private String code;
	private EditText violate_cp,violate_cjh_edit,violate_yzm_data;
	private Spinner violate_hp,violate_dy_select;
	private CheckBox mCheckBox;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private LinearLayout violate_cjh_layout;
	private ProgressDialogWxdj mProgress;
	/**
	 * Milliseconds taken once in onCreate; every search from this screen sends the same value as
	 * ts.
	 */
	private Long time ;
	/**
	 * server_ip comes from the launching intent and prefixes the request URL in Search_Task.
	 */
	private String sessionid,server_ip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violate);
		yzmImage = (ImageView) findViewById(R.id.violate_yzm_img);
		violate_cjh_layout =(LinearLayout)findViewById(R.id.violate_cjh_layout);
		violate_dy_select = (Spinner) findViewById(R.id.violate_dy_select);
		mCheckBox = (CheckBox) findViewById(R.id.violate_remember);
		violate_hp =  (Spinner) findViewById(R.id.violate_hp_select);
	    violate_cp = (EditText)findViewById(R.id.violate_cp_edit);
	    violate_yzm_data=(EditText)findViewById(R.id.violate_yzm_data);
	    violate_cjh_edit=(EditText)findViewById(R.id.violate_cjh_edit);
	    server_ip = getIntent().getStringExtra("ip");
	    // Default region position 2, which submitSearch turns into "C".
	    violate_dy_select.setSelection(2);
	    violate_dy_select.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Any change of region, plate type or plate text empties the violate_cjh_edit
				// field and hides violate_cjh_layout.
				violate_cjh_edit.setText("");
				violate_cjh_layout.setVisibility(View.GONE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	    preferences = getSharedPreferences("violate",MODE_PRIVATE);    
	    String violate_remmber=preferences.getString("violate_hphm","");
	   
	    violate_hp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				violate_cjh_edit.setText("");
				violate_cjh_layout.setVisibility(View.GONE);
				((TextView)view).setTextSize(20);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	    violate_yzm_data.setTransformationMethod(new AllCapTransformationMethod());
	    // A remembered plate is filled in and focus moves to the code field, so only the code is
	    // left to type.
	    if(violate_remmber!=null&&!("").equals(violate_remmber)){
	    	violate_cp.setText(violate_remmber);
	    	violate_yzm_data.requestFocus();
	    }
	    violate_cp.setTransformationMethod(new AllCapTransformationMethod());
	    violate_cp.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				violate_cjh_edit.setText("");
				violate_cjh_layout.setVisibility(View.GONE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    violate_cjh_edit.setTransformationMethod(new AllCapTransformationMethod());
	    Date date = new Date();  
	    time = date.getTime();  
	    // The bitmap and its code are fetched together here, in changeYZM and in onActivityResult,
	    // so code always belongs to the image that was last shown.
	    yzmImage.setImageBitmap(YZMCode.getInstance().getBitmap());
	    code = YZMCode.getInstance().getCode();
	}
	public void goBack(View v){
		finish();
	}
	public void changeYZM(View v){
		yzmImage.setImageBitmap(YZMCode.getInstance().getBitmap());
		code = YZMCode.getInstance().getCode();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every return from the result screen brings a fresh image and an empty entry, so the next
		// search needs the new code typed.
		yzmImage.setImageBitmap(YZMCode.getInstance().getBitmap());
		code = YZMCode.getInstance().getCode();
		violate_yzm_data.setText("");
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void submitSearch(View v){
		// Three checks must all pass before anything is sent: a plate of at least 5 characters, an
		// entry of at least 5 characters, and a match with the code read when the image was last
		// drawn, compared in capitals as the field shows the entry.
		if(violate_cp.getText().toString().length()<5||violate_yzm_data.getText().toString().length()<5||!code.equals(violate_yzm_data.getText().toString().toUpperCase())){
			Toast.makeText(this, "车牌号或验证码错误!", Toast.LENGTH_SHORT).show();
			return;
		}
		String hpzl;
		// Plate-type position 0 sends "2", position 1 sends "1", and any other position sends "6".
		int int_hpzl = violate_hp.getSelectedItemPosition();
		if(int_hpzl==0){
			hpzl = "2";
		}else if(int_hpzl==1){
			hpzl="1";
		}else{
			hpzl="6";
		}
		ViolateSearcher vs = new ViolateSearcher();
		vs.setHphm(violate_cp.getText().toString().toUpperCase());
		vs.setHpzl(hpzl);
		vs.setTs(time+"");
		vs.setYzm(violate_yzm_data.getText().toString().toUpperCase());
		vs.setSessionid(sessionid);
		// Region positions 0 to 14 give letters A to R with I, O and Q left out. For example,
		// position 8 gives "J" and position 13 gives "P"; a position past 14 keeps the starting
		// "C".
		String dy="C";
		int int_dy = violate_dy_select.getSelectedItemPosition();
		switch(int_dy){
		case 0:
			dy = "A";
			break;
		case 1:
			dy = "B";
			break;
		case 2:
			dy = "C";
			break;
		case 3:
			dy = "D";
			break;
		case 4:
			dy = "E";
			break;
		case 5:
			dy = "F";
			break;
		case 6:
			dy = "G";
			break;
		case 7:
			dy = "H";
			break;
		case 8:
			dy = "J";
			break;
		case 9:
			dy = "K";
			break;
		case 10:
			dy = "L";
			break;
		case 11:
			dy = "M";
			break;
		case 12:
			dy = "N";
			break;
		case 13:
			dy = "P";
			break;
		case 14:
			dy = "R";
			break;
			}
		vs.setDy(dy);
		// The checkbox decides whether the upper-cased plate is stored or its key removed; commit
		// writes the change before the request starts.
		if(mCheckBox.isChecked()){
			editor = preferences.edit();
			editor.putString("violate_hphm", vs.getHphm());
			editor.commit();
		}else{
			editor = preferences.edit();
			editor.remove("violate_hphm");
			editor.commit();
		}
		// Above Honeycomb the task runs on the thread pool executor, so it does not wait behind
		// other AsyncTasks on the default serial executor.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			new Search_Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, vs);
		}else{
			new Search_Task().execute(vs);
		}
		// The dialog is created after the task is started; onPostExecute runs on the UI thread
		// only after this method returns, so mProgress is set by the time it is dismissed.
		mProgress =ProgressDialogWxdj.showWithShutdown(this, null);
		
	}
	private class Search_Task extends AsyncTask<ViolateSearcher,Void,ViolateResultPack>{

		@Override
		protected ViolateResultPack doInBackground(ViolateSearcher... params) {
			// Only the first searcher passed in is used.
			ViolateSearcher ps = params[0]; 
			ViolateResultPack vrp = null;
			try {
				String hphm = URLEncoder.encode(ps.getDy()+ps.getHphm(),"GBK");
				String hpzl = URLEncoder.encode(ps.getHpzl(), "GBK");
				// The query sends the region letter and the plate without the prefix, both encoded
				// in GBK.
				String url = server_ip +"/Search?hphm="+hphm+"&hpzl="+hpzl;
				JSONObject jb = NetUtil.getResponseForGet(url, Violate_backup_Activity.this , "GBK");
				// Status "1" means records follow: "Count" gives how many, "Price" and "Sum" give
				// the totals.
				if(jb!=null&&"1".equals(jb.getString("Status").trim()))
				{
					vrp = new ViolateResultPack();
					int length = jb.getInt("Count");
					List<ViolateResult> vrs = new ArrayList<ViolateResult>();
					// Records are keyed by the strings "1" to "Count"; Count 2 reads arrays "1"
					// and "2". Array slots 0 to 5 fill time, money, score, address, action and
					// catcher; extra slots are ignored and missing slots leave their fields unset.
					for(int i=1;i<length+1;i++){
						ViolateResult vr = new ViolateResult();
						JSONArray jo = jb.getJSONArray(i+"");
						for(int j=0;j<jo.length();j++){
							switch(j){
							case 0:
								vr.setTime(jo.getString(0));
								break;
							case 1:
								vr.setMony(jo.getString(1));
								break;
							case 2:
								vr.setScore(jo.getString(2));
								break;
							case 3:
								vr.setAddress(jo.getString(3));
								break;
							case 4:
								vr.setViolate_action(jo.getString(4));
								break;
							case 5:
								vr.setViolate_catcher(jo.getString(5));
								break;
							}
						}
						vrs.add(vr);
					}
					vrp.setList(vrs);
					// The plate shown on the result screen is a fixed leading character, then the
					// region letter, then the typed plate.
					vrp.setCp("黑"+ps.getDy()+ps.getHphm());
					vrp.setTotl_m(jb.getString("Price"));
					vrp.setTotl_s(jb.getString("Sum"));
				}else if("0".equals(jb.getString("Status").trim())){
					vrp = new ViolateResultPack();
					vrp.setCp("黑"+ps.getDy()+ps.getHphm());
					vrp.setTotl_m("0");
					vrp.setTotl_s("0");
					vrp.setErrormsg("恭喜您没有违章记录！");
				}
				} catch (Exception e) {
					e.printStackTrace();
					}
			return vrp;
		}
		
		protected void onPostExecute(ViolateResultPack result) {
			// A null result shows a connection-failure toast. Otherwise the result screen opens
			// with request code 1, and its return reaches onActivityResult.
			if(result!=null){
				violate_cjh_layout.setVisibility(View.GONE);
				Bundle mBundle = new Bundle(); 
				mBundle.putSerializable("init_data", result);
				Intent intent = new Intent();
				intent.setClass(Violate_backup_Activity.this, Violate_result_Activity.class);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 1);
			}else{
				Toast.makeText(Violate_backup_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			// On either outcome the violate_cjh_edit field is emptied and the progress dialog
			// closed.
			violate_cjh_edit.setText("");
			mProgress.dismiss();
			super.onPostExecute(result);
		}
		
	}
}
