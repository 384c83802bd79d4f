/*
 * Runs a lookup screen: it shows a server-issued captcha image, collects a plate number, plate
 * type, region and optional vehicle code, and posts them to the server. It then turns the JSON
 * reply into a ViolateResultPack and opens Violate_result_Activity. GenYZM_Task downloads each
 * captcha through getFromHttp, which also stores the response cookie in sessionid. Search_Task
 * later sends that session value together with the same timestamp held in time. A search therefore
 * relies on a captcha download having completed first. Returning from the result screen or hitting
 * the vehicle-code error fetches a fresh captcha.
 */
package com.torronex.wxdj.violate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.torronex.wxdj.violate.model.ViolateResult;
import com.torronex.wxdj.violate.model.ViolateResultPack;
import com.torronex.wxdj.violate.model.ViolateSearcher;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Violate_main_Activity extends Activity {
	/**
	 * Buffer size for the BufferedInputStream that wraps each captcha response in getFromHttp.
	 */
	private final static int IO_BUFFER_SIZE = 8 * 1024;
	/**
	 * First cookie pair of the latest captcha response, for example "JSESSIONID=abc" taken from
	 * "JSESSIONID=abc; Path=/". Search_Task sends only the part after '=', here "abc".
	 */
	private String sessionid;
	private Spinner violate_dy_select, violate_hp;
	public ImageView yzmImage;
	private EditText violate_yzm_data, violate_cp, violate_cjh_edit;
	private Button violate_search_button;
	private LinearLayout violate_cjh_layout;
	private CheckBox mCheckBox;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private ProgressDialogWxdj mProgress;
	/**
	 * Timestamp of the most recent captcha request. submitSearch sends the same value as the ts
	 * field, so every captcha refresh changes what the next search sends.
	 */
	private Long time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violate);
		yzmImage = (ImageView) findViewById(R.id.violate_yzm_img);
		violate_cjh_layout = (LinearLayout) findViewById(R.id.violate_cjh_layout);
		violate_dy_select = (Spinner) findViewById(R.id.violate_dy_select);
		violate_search_button = (Button) findViewById(R.id.violate_search_button);
		mCheckBox = (CheckBox) findViewById(R.id.violate_remember);
		
		violate_hp = (Spinner) findViewById(R.id.violate_hp_select);
		violate_cp = (EditText) findViewById(R.id.violate_cp_edit);
		violate_yzm_data = (EditText) findViewById(R.id.violate_yzm_data);
		violate_cjh_edit = (EditText) findViewById(R.id.violate_cjh_edit);
		// Default region is position 2, which submitSearch maps to "C".
		violate_dy_select.setSelection(2);
        violate_dy_select
        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	@Override
	public void onItemSelected(AdapterView<?> parent,
			View view, int position, long id) {
		// Changing the region clears and hides the vehicle code field. It becomes visible again
		// only after the server reports the plate/vehicle-code error.
		violate_cjh_edit.setText("");
		
		
		
		violate_cjh_layout
		.setVisibility(View.GONE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
})
;
        // This preferences file holds just one entry, the remembered plate under violate_hphm,
        // which submitSearch writes or removes.
        preferences = this.getSharedPreferences("violate", MODE_PRIVATE);
        String violate_remmber = preferences.getString("violate_hphm","");
        violate_hp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				violate_cjh_edit.setText("");
		
		
		
				violate_cjh_layout
		.setVisibility(View.GONE);
				((TextView) view).setTextSize(20.0f);  
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        violate_yzm_data.setTransformationMethod(new AllCapTransformationMethod());
        // With a remembered plate, the plate is prefilled and focus goes straight to the captcha
        // field.
        if(violate_remmber!=null&&! "".equals(violate_remmber)){
        	violate_cp.setText(violate_remmber);
        	violate_yzm_data.requestFocus();
        }
        
        violate_cp.setTransformationMethod(new AllCapTransformationMethod());
        
        // Any edit to the plate hides the vehicle code field and clears it, the same as changing
        // either spinner.
        violate_cp.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				violate_cjh_edit.setText("");
				violate_cjh_layout
				.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
    
//      自动把字母给转化为大写。
        violate_cjh_edit.setTransformationMethod(new AllCapTransformationMethod());
    
        
		// First captcha load, stamped with the current time, with the loading animation shown
		// while it downloads.
		Date date  = new Date();
		time = date.getTime();
		playLoading();
		// Above Honeycomb, a plain execute runs tasks one after another. The thread pool lets
		// captcha and search tasks run side by side.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			GenYZM_Task mGenYZM_Task = new GenYZM_Task();
			mGenYZM_Task.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, time);
		} else {
			new GenYZM_Task().execute(time);
		}
	}

	/**
	 * Starts the loading animation as the ImageView background. The captcha bitmap set later goes
	 * in as the image, drawn on top of it.
	 */
	public void playLoading() {
		yzmImage.setBackgroundResource(R.drawable.loading);
		AnimationDrawable ad;
		ad = (AnimationDrawable) yzmImage.getBackground();
		ad.start();
	}

	public void goBack(View view) {
		finish();
	}

	/**
	 * Takes the captcha timestamp, downloads and scales the image in the background, and returns
	 * null on any network or decode failure so onPostExecute can show the failure toast.
	 */
	private class GenYZM_Task extends AsyncTask<Long, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Long... params) {
			byte[] yzmBytes = getFromHttp(getString(R.string.violatePath)
					+ "/image.action?time=" + params[0]);
			Bitmap yzmBitmap = null;
			if (yzmBytes != null) {
				// decodeByteArray returns null for bytes that are not an image, such as an error
				// page; that counts as a failed download.
				Bitmap bitmap = BitmapFactory.decodeByteArray(yzmBytes, 0,
						yzmBytes.length, null);
				if (bitmap == null) {
					return null;
				}
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// Scales the captcha to a 3:1 box as tall as the input field. If the field has not
				// been laid out yet its height is 0, a size createBitmap rejects, so the image is
				// shown as decoded.
				int newWidth = violate_yzm_data.getHeight() * 3;
				int newHeight = violate_yzm_data.getHeight();
				if (newHeight == 0) {
					return bitmap;
				}
				// Example: field 40 px high, image 120x30. The target is 120x40, giving scaleWidth
				// 1.0 and scaleHeight about 1.33.
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				yzmBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
						height, matrix, true);
			}
			return yzmBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				yzmImage = (ImageView) findViewById(R.id.violate_yzm_img);
				yzmImage.setImageBitmap(result);
			} else {
				 Toast.makeText(Violate_main_Activity.this, "网络连接失败",
							Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}





	/**
	 * Any return from the result screen, whatever the codes, fetches a new captcha with a new
	 * timestamp and clears the typed captcha, so the one already submitted is not reused.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent returnData){
		 Date date  = new Date();
		 time = date.getTime();
		 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				GenYZM_Task mGenYZM_Task = new GenYZM_Task();
				mGenYZM_Task.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, time);
			} else {
				new GenYZM_Task().execute(time);
			}
		 violate_yzm_data.setText("");
		super.onActivityResult(requestCode, resultCode, returnData);
		
	}
	/**
	 * Click handler that reloads the captcha with a new timestamp. Unlike onActivityResult, it
	 * leaves the typed captcha text in place.
	 */
	public void changeYZM(View view) {
		 Date date  = new Date();
		 time = date.getTime();
		 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				GenYZM_Task mGenYZM_Task = new GenYZM_Task();
				mGenYZM_Task.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, time);
			} else {
				new GenYZM_Task().execute(time);
			}
		 
	}
	public void submitSearch(View view) {
		// Plate and captcha must each be at least 5 characters. Anything shorter only shows a
		// toast and sends nothing.
		if (violate_cp.getText().toString().length() >= 5
				&& violate_yzm_data.getText().toString().length() >= 5) {
			
			 // Plate type by spinner position: 0 sends "02", 1 sends "01", and every other
			 // position sends "06".
			 int int_hpzl = violate_hp.getSelectedItemPosition(); 
			 String hpzl;
		     if(int_hpzl==0){
		    	 hpzl = "02";
		     }else if(int_hpzl==1){
		    	 hpzl = "01";	 
		     }else{
		    	 hpzl = "06";
		     }
			ViolateSearcher vs = new ViolateSearcher();
			vs.setHphm(violate_cp.getText().toString().toUpperCase());
			vs.setHpzl(hpzl);
			vs.setTs(time+"");
			vs.setYzm(violate_yzm_data.getText().toString().toUpperCase());
			vs.setSessionid(sessionid);
			String dy;
			int int_dy = violate_dy_select.getSelectedItemPosition();
			// Region letter by position. The sequence skips I, so position 7 is "H" and 8 is "J",
			// and later skips O and Q, so 13 is "P" and 14 is "R". Any other position falls back
			// to "C", the same as the default selection.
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
			default:
				dy = "C";
				break;
			}
			vs.setDy(dy);
			// The checkbox decides whether the uppercased plate is saved for the next visit or any
			// saved plate is removed. This happens before the request starts, whatever the result
			// turns out to be.
			if(mCheckBox.isChecked()){
				editor = preferences.edit();
				editor.putString("violate_hphm", vs.getHphm());
				editor.commit();
			}else{
				editor = preferences.edit();
				editor.remove("violate_hphm");
				editor.commit();
			}
			
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				Search_Task mSearch_Task = new Search_Task();
				mSearch_Task.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, vs);
			} else {
				new Search_Task().execute(vs);
			}
			// The dialog opens after the task is started. Search_Task.onPostExecute dismisses it
			// on both the success and failure paths.
			mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
		} else {
			Toast.makeText(Violate_main_Activity.this, "车牌号或验证码错误!",
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Posts the search form and parses the reply into a ViolateResultPack. Returns null on a null
	 * reply or any exception, which onPostExecute reports as a network failure.
	 */
	private class Search_Task extends AsyncTask<ViolateSearcher, Void, ViolateResultPack> {

		@Override
		protected ViolateResultPack doInBackground(ViolateSearcher... params) {
			ViolateSearcher ps = params[0];
			ViolateResultPack vrp = null;
			try {
	
				String url = getString(R.string.violatePath)+"/violateView_android.action";
				// Sends only the text after the first '=' of the stored cookie pair. Without an
				// '=', indexOf gives -1 and the whole string is sent.
				String sid = ps.getSessionid().substring(ps.getSessionid().indexOf("=")+1);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
				
				nameValuePairs.add(new BasicNameValuePair("hphm",ps.getHphm())); 
				nameValuePairs.add(new BasicNameValuePair("hpzl",ps.getHpzl())); 
				nameValuePairs.add(new BasicNameValuePair("yzm",ps.getYzm())); 
				nameValuePairs.add(new BasicNameValuePair("ts",ps.getTs())); 
				nameValuePairs.add(new BasicNameValuePair("xzqh",ps.getDy())); 
				nameValuePairs.add(new BasicNameValuePair("sessionid",sid)); 
				// The vehicle code is added only when it is non-blank after trimming, so normal
				// searches send just the six base fields.
				if(!"".equals(violate_cjh_edit.getText().toString().trim()))
					nameValuePairs.add(new BasicNameValuePair("clsbdh_temp",violate_cjh_edit.getText().toString().trim())); 
				//Http post的请求 
				JSONObject jb=NetUtil.getResponseForPost(url,nameValuePairs,Violate_main_Activity.this);
				
				if(jb!=null){
					vrp = new ViolateResultPack();
					// Any missing key throws, and the catch returns null, so partial results are never shown.
					int length = jb.getJSONArray("rows").length();
					List<ViolateResult> vrs = new ArrayList<ViolateResult>();
					for(int i=0;i<length;i++){
						ViolateResult vr = new ViolateResult();
						JSONObject jo = jb.getJSONArray("rows").getJSONObject(i);
						vr.setAddress(jo.getString("address"));
						vr.setMony(jo.getString("mony"));
						vr.setScore(jo.getString("score"));
						vr.setTime(jo.getString("time"));
						vr.setViolate_action(jo.getString("violate_action"));
						vr.setViolate_catcher(jo.getString("violate_catcher"));
						vrs.add(vr);
					}
					vrp.setList(vrs);
					// Display label built from a fixed prefix, the region letter and the plate,
					// for example region "C" and plate "A1234" give prefix + "CA1234".
					vrp.setCp("黑"+ps.getDy()+ps.getHphm());
					vrp.setErrormsg(jb.getString("errormsg"));
					vrp.setTotl_m(jb.getString("totl_m"));
					vrp.setTotl_s(jb.getString("totl_s"));
				}
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			return vrp;
		}

		@Override
		protected void onPostExecute(ViolateResultPack result) {
			if (result != null) {
				// Only this exact server message makes the vehicle code field visible. It also
				// reloads the captcha, because the one just used was spent. Any other errormsg,
				// even a non-empty one, still opens the result screen with the pack.
				if("号牌号码或车辆识别代号填写错误".equals(result.getErrormsg())){
					 violate_cjh_layout
				.setVisibility(View.VISIBLE);
					violate_cjh_edit.requestFocus();
					
				 	Date date  = new Date();
				 	time = date.getTime();
				 	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
						GenYZM_Task mGenYZM_Task = new GenYZM_Task();
						mGenYZM_Task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, time);
					} else {
						new GenYZM_Task().execute(time);
					}
				 	violate_yzm_data.setText("");
				 	Toast.makeText(Violate_main_Activity.this, "系统中尚未添加您的车架号记录、请填写提交.", 
					 		Toast.LENGTH_SHORT).show();
				 	
				}else{
					 violate_cjh_layout
					.setVisibility(View.GONE);
					 Bundle mBundle = new Bundle();
						mBundle.putSerializable("init_data", result);
						Intent intent = new Intent();
						intent.setClass(Violate_main_Activity.this, Violate_result_Activity.class);
						intent.putExtras(mBundle);
						Violate_main_Activity.this.startActivityForResult(intent,1);
				}
			} else {
				 Toast.makeText(Violate_main_Activity.this, "网络连接失败",
							Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome, so after the error above the field is visible but empty,
			// ready for the user to type the code.
			violate_cjh_edit.setText("");
			mProgress.dismiss();
			super.onPostExecute(result);
		}
	}
	/**
	 * Skips the full requested count where it can. When the wrapped stream's skip returns 0, it
	 * reads one byte: a byte counts as skipped, and -1 ends the loop early, returning the smaller
	 * total.
	 */
	public class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int by_te = read();
					if (by_te < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	/**
	 * Performs a GET and reads the whole body, unzipping it when gzip-encoded. It stores the first
	 * cookie pair in sessionid and returns the bytes, or null on any exception. It is called from
	 * the background task, so sessionid is written off the UI thread.
	 */
	private byte[] getFromHttp(String urlString) {
		HttpURLConnection urlConnection = null;
		FlushedInputStream input = null;
		try {
			final URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			InputStream is = new BufferedInputStream(
					urlConnection.getInputStream(), IO_BUFFER_SIZE);
			String encoding = urlConnection.getContentEncoding();
			// Decides gzip from the Content-Encoding header alone. A header naming any value
			// containing "gzip" switches the stream to decompression.
			if (encoding != null && encoding.contains("gzip"))
				is = new GZIPInputStream(is);
			input = new FlushedInputStream(is);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads one byte per call. BufferedInputStream keeps this from hitting the network for
			// each byte.
			for (int b; (b = input.read()) != -1;) {
				baos.write(b);
			}
			// keep the session cookie for the later search request
			String cookieval = urlConnection.getHeaderField("set-cookie");
			System.out.println("cooke:" + cookieval);
			if (cookieval != null) {

				// Keeps only the first cookie pair, dropping attributes such as path. A Set-Cookie
				// header without ';' is the pair alone and is kept whole.
				int end = cookieval.indexOf(";");
				this.sessionid = end < 0 ? cookieval : cookieval.substring(0, end);
			}

			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure. The connection is released and the stream closed,
			// and a close error is ignored because the bytes are already returned or the call has
			// already failed.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (input != null) {
					input.close();
				}
			} catch (final IOException e) {
			}
		}
		return null;
	}

}
