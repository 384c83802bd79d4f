/*
 * Looks up a vehicle's record on a remote service using a plate and a captcha. onCreate and
 * changeYZM fetch a captcha image on a background task. That fetch also stores the session cookie
 * and the timestamp used to request it. submitSearch reads the form, saves the plate and runs a
 * second task. That task posts the plate, type, region code, captcha, timestamp and session to the
 * server and parses the JSON into a CarResult. Depending on the server's message, the screen
 * either asks for a frame number and refreshes the captcha, or opens CarResultActivity. Any search
 * must follow a captcha fetch, because it reuses that fetch's time and sessionid.
 */
package com.torronex.wxdj.carmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.carmanager.model.CarResult;
import com.torronex.wxdj.util.AllCapTransformationMethod;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CarManagerCarActivity extends Activity {
	private LinearLayout violate_cjh_layout;

	private Spinner violate_hp;
	private Spinner violate_dy_select;
	private EditText violate_cp;
	private EditText violate_cjh_edit, violate_yzm_data;
	private Button violate_search_button;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	/**
	 * Holds the millisecond timestamp of the latest captcha request. It is sent again as the
	 * search's ts field, so it must match the image the user typed.
	 */
	private Long time;
	/**
	 * Holds the raw "name=value" cookie from the last captcha response, or null if the server sent
	 * none.
	 */
	private String sessionid;

	private ProgressDialogWxdj mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.carmanager_car_activity);

		violate_dy_select = (Spinner) findViewById(R.id.carmanager_car_dy_select);
		violate_cjh_layout = (LinearLayout) findViewById(R.id.carmanager_car_cjh_layout);
		violate_search_button = (Button) findViewById(R.id.carmanager_car_search_button);
		violate_hp = (Spinner) findViewById(R.id.carmanager_car_hp_select);
		violate_cp = (EditText) findViewById(R.id.carmanager_car_cp_edit);
		violate_yzm_data = (EditText) findViewById(R.id.carmanager_car_yzm_data);
		violate_cjh_edit = (EditText) findViewById(R.id.carmanager_car_cjh_edit);

		// Position 2 preselects the entry that submitSearch maps to region code "C".
		violate_dy_select.setSelection(2);

		violate_dy_select
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// Changing the region, plate type or plate text clears and hides the
						// frame-number field. That field is shown again only when the server
						// rejects the current plate.
						violate_cjh_edit.setText("");
						violate_cjh_layout.setVisibility(View.GONE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		preferences = getSharedPreferences("carmanager_car",
				Activity.MODE_PRIVATE);
		String violate_remmber = preferences.getString("hphm", "");

		violate_hp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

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

		// A plate saved by an earlier search is prefilled, and focus moves to the captcha field,
		// which still needs fresh input.
		if (violate_remmber != null && !"".equals(violate_remmber)) {
			violate_cp.setText(violate_remmber);
			violate_yzm_data.requestFocus();			
		}

		violate_cp.setTransformationMethod(new AllCapTransformationMethod());

		violate_cp.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				violate_cjh_edit.setText("");
				violate_cjh_layout.setVisibility(View.GONE);

			}

		});

		violate_cjh_edit.setTransformationMethod(new AllCapTransformationMethod());

		// The captcha is keyed by this timestamp. On API levels above Honeycomb the task runs on
		// the thread pool, so it is not queued behind other AsyncTasks.
		Date date = new Date();

		time = date.getTime();

	    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
	    	new GenYZM_Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,time);
	    } else {
	    	new GenYZM_Task().execute(time);
	    }
	}

	/**
	 * Runs when CarResultActivity returns (request code 1). It loads a new captcha and clears the
	 * typed code so that the next search starts over.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Date date = new Date();

		time = date.getTime();

	    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
	    	new GenYZM_Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,time);
	    } else {
	    	new GenYZM_Task().execute(time);
	    }
		violate_yzm_data.setText("");
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void goBack(View v) {
		finish();
	}

	/**
	 * Manual refresh: a new timestamp gives a new image URL, and the sessionid is replaced by that
	 * response's cookie.
	 */
	public void changeYZM(View v) {

		Date date = new Date();

		time = date.getTime();

	    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
	    	new GenYZM_Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,time);
	    } else {
	    	new GenYZM_Task().execute(time);
	    }
	}

	public void submitSearch(View v) {

		// Both the plate and the captcha need at least 5 characters. Shorter input only shows an
		// error toast, and nothing is sent.
		if (violate_cp.getText().toString().length() < 5
				|| violate_yzm_data.getText().toString().length() < 5) {

			Toast toast = Toast.makeText(this, "车牌号或验证码错误!",
					Toast.LENGTH_SHORT);
			toast.show();
		} else {

			int int_hpzl = violate_hp.getSelectedItemPosition();

			String hpzl;

			// Maps the plate-type spinner to a code: position 0 gives "02", 1 gives "01", and any
			// other position gives "06".
			if (int_hpzl == 0) {
				hpzl = "02";
			} else if (int_hpzl == 1) {
				hpzl = "01";
			} else {
				hpzl = "06";
			}

			ViolateSearcher vs = new ViolateSearcher();

			vs.setHphm(violate_cp.getText().toString().toUpperCase());
			vs.setHpzl(hpzl);
			vs.setTs(time + "");
			vs.setYzm(violate_yzm_data.getText().toString().toUpperCase());
			vs.setSessionid(sessionid);

			String dy = "C";

			int int_dy = violate_dy_select.getSelectedItemPosition();

			// Maps positions 0–14 to letters A–R, skipping I, O and Q. For example, position 8
			// gives "J". A position outside this range keeps the default "C".
			switch (int_dy) {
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

			// The upper-cased plate is saved before the request is sent, so it is prefilled next
			// time even if the search fails.
			editor = preferences.edit();

			editor.putString("hphm", vs.getHphm());

			editor.commit();

		    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
		    	new Search_Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,vs);
		    } else {
		    	new Search_Task().execute(vs);
		    }
		    
			// The dialog is dismissed in Search_Task.onPostExecute, which runs on the UI thread
			// after this method returns, so the field is set by then.
			mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
		}

	}

	/**
	 * Reads the whole response body one byte at a time through a buffered stream and keeps the
	 * Set-Cookie header as a side effect. Any exception, such as a network error or an HTTP error
	 * status, is printed and yields null. The connection and stream are closed in every case.
	 */
	private byte[] getFromHttp(String urlString) {

		HttpURLConnection urlConnection = null;
		FlushedInputStream in = null;

		try {
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			in = new FlushedInputStream(new BufferedInputStream(
					urlConnection.getInputStream(), IO_BUFFER_SIZE));

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int b;

			while ((b = in.read()) != -1) {
				baos.write(b);
			}

			String cookieval = urlConnection.getHeaderField("set-cookie");

			System.out.println("cooke:" + cookieval);

			// keep the session cookie so the search is sent in the same session as the captcha
			if (cookieval != null) {

				// Keeps the cookie up to the first ';', dropping attributes such as path. A header
				// with no ';' is the cookie alone and is kept whole.
				int end = cookieval.indexOf(";");
				sessionid = end < 0 ? cookieval : cookieval.substring(0, end);
			}
			
			return baos.toByteArray();

			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {
			}

		}
		return null;
	}

	/**
	 * Keeps skipping until n bytes are passed or the stream ends. When the wrapped stream skips 0,
	 * it reads a single byte to move forward, so a skip that stalls still makes progress. The
	 * result is less than n only at end of stream.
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
					int byteRead = read();

					if (byteRead < 0) {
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

	private static final int IO_BUFFER_SIZE = 8 * 1024;

	/**
	 * Downloads and decodes the captcha for the given timestamp. It returns null if the download
	 * or the decode fails.
	 */
	private class GenYZM_Task extends AsyncTask<Long, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Long... params) {

			byte[] yzmBytes = getFromHttp(getString(R.string.violatePath)
					+ "/image.action?time=" + params[0]);

			if (yzmBytes != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(yzmBytes, 0,
						yzmBytes.length, null);

				if (bitmap == null) {
					return null;
				}

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				// Scales the captcha to the code field's height and three times that width, for
				// example a 40 px field gives 120x40. Before layout the height is 0, a size
				// createBitmap rejects, so the image is shown as decoded.
				int newWidth = violate_yzm_data.getHeight() * 3;
				int newHeight = violate_yzm_data.getHeight();
				if (newHeight == 0) {
					return bitmap;
				}

				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);

				return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
						true);

			}

			return null;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result means no image could be fetched or decoded, and the user sees a
			// network-failure toast.
			if (result != null) {
				ImageView yzm_img = (ImageView) findViewById(R.id.carmanager_car_yzm_img);
				yzm_img.setImageBitmap(result);
			} else {
				Toast.makeText(CarManagerCarActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	private class Search_Task extends
			AsyncTask<ViolateSearcher, Void, CarResult> {

		@Override
		protected CarResult doInBackground(ViolateSearcher... params) {

			// The ViolateSearcher passed in holds all the form values captured on the UI thread.
			// The frame number, however, is read from the view here on the worker thread.
			ViolateSearcher vs = params[0];

			try {
				String url = getString(R.string.violatePath)
						+ "/carView_android.action";

				// Keeps only the cookie value after the first '='. For example, "sid=abc" gives
				// "abc". A cookie with no '=' gives indexOf −1, so the whole string is sent.
				String sid = vs.getSessionid().substring(
						vs.getSessionid().indexOf("=") + 1);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs.add(new BasicNameValuePair("hphm", vs.getHphm()));
				nameValuePairs.add(new BasicNameValuePair("hpzl", vs.getHpzl()));
				nameValuePairs.add(new BasicNameValuePair("yzm", vs.getYzm()));
				nameValuePairs.add(new BasicNameValuePair("ts", vs.getTs()));
				nameValuePairs.add(new BasicNameValuePair("xzqh",
						vs.getDy()));
				nameValuePairs
						.add(new BasicNameValuePair("sessionid", sid));
				// The frame number is sent only when the field holds non-blank text, which happens
				// after the server has asked for it.
				if (!"".equals(violate_cjh_edit.getText().toString().trim())) {
					
					nameValuePairs
							.add(new BasicNameValuePair("clsbdh_temp",
									violate_cjh_edit.getText().toString().trim()));
				}
				// A null response means the request failed and is shown as a network error.
				JSONObject jb = NetUtil.getResponseForPost(url,
						nameValuePairs, CarManagerCarActivity.this);

				if (jb != null) {

					CarResult cr = new CarResult();
					
					// getJSONObject throws if "car_result" is missing. The catch below then
					// returns null, so the user sees the network-failure toast rather than a
					// partial result.
					JSONObject jo = jb.getJSONObject("car_result");
					
					if(jo!=null) {
						
						cr.setBaoxiandate(jo.getString("baoxiandate"));
						cr.setCheckdate(jo.getString("checkdate"));
						cr.setHphm(jo.getString("hphm"));
						cr.setHpzl(jo.getString("hpzl"));
						cr.setState(jo.getString("state"));
						cr.setErrormsg(jb.getString("errormsg"));
					}
					
					return cr;
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		@Override
		protected void onPostExecute(CarResult result) {

			if (result != null) {

				// This exact server message means the plate alone did not match. The frame-number
				// field is shown, and a new captcha and timestamp are fetched so that the user can
				// resubmit.
				if ("号牌号码或车辆识别代号填写错误".equals(result.getErrormsg())) {

					violate_cjh_layout.setVisibility(View.VISIBLE);

					violate_cjh_edit.requestFocus();

					Date date = new Date();

					time = date.getTime();

				    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				    	new GenYZM_Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,time);
				    } else {
				    	new GenYZM_Task().execute(time);
				    }
					violate_yzm_data.setText("");

					Toast.makeText(CarManagerCarActivity.this,
							"系统中尚未添加您的车架号记录、请填写提交.", Toast.LENGTH_SHORT).show();
				} else {

					// Any other response, including other error messages, goes to the result
					// screen. CarResult is passed as a Serializable extra.
					violate_cjh_layout.setVisibility(View.GONE);

					Bundle mBundle = new Bundle();

					mBundle.putSerializable("init_data", result);

					Intent intent = new Intent();

					intent.setClass(CarManagerCarActivity.this,
							CarResultActivity.class);

					intent.putExtras(mBundle);

					// Request code 1 brings control back to onActivityResult, which refreshes the
					// captcha.
					startActivityForResult(intent, 1);
				}

			} else {

				Toast.makeText(CarManagerCarActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}
			
			// Runs after every outcome, so a frame number is never carried into an unrelated later
			// search.
			violate_cjh_edit.setText("");
			
			mProgress.dismiss();

			super.onPostExecute(result);
		}

	}
}
