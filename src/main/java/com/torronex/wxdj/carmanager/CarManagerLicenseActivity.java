/*
 * Looks up a driving licence by its number. submitSearch trims and uppercases the input,
 * Search_Task posts it to the violation server on a pool thread and parses the reply into a
 * LicenseResult. onPostExecute then shows either the server's error text or the name, points and
 * validity date. mProgress is shared between the two steps.
 */
package com.torronex.wxdj.carmanager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.carmanager.model.LicenseResult;
import com.torronex.wxdj.util.AllCapTransformationMethod;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 驾驶证查询：按驾驶证号向违章服务器查询姓名、记分和有效期
 */
public class CarManagerLicenseActivity extends Activity {
	private EditText jszh_edit;
	private ProgressDialogWxdj mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carmanager_license);
		jszh_edit = (EditText) findViewById(R.id.carmanager_license_jszh_edit);
		// A transformation method changes only what is displayed, so submitSearch still uppercases
		// the text itself before sending.
		jszh_edit.setTransformationMethod(new AllCapTransformationMethod());
	}

	public void goBack(View v) {
		finish();
	}

	public void submitSearch(View v) {
		String jszh = jszh_edit.getText().toString().trim().toUpperCase();
		if ("".equals(jszh)) {
			Toast.makeText(this, "请输入驾驶证号码!", Toast.LENGTH_SHORT).show();
			return;
		}
		new Search_Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jszh);
		// Set after the task starts; onPostExecute runs later on the main thread, so mProgress is
		// assigned before it is dismissed.
		mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
	}

	private class Search_Task extends AsyncTask<String, Void, LicenseResult> {

		@Override
		protected LicenseResult doInBackground(String... params) {
			try {
				String url = getString(R.string.violatePath) + "/licenseView_android.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("jszh", params[0]));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs, CarManagerLicenseActivity.this);
				if (jb != null) {
					LicenseResult lr = new LicenseResult();
					// A missing errormsg or license_result key throws. That ends in null and the
					// network failure toast rather than an error message.
					lr.setErrormsg(jb.getString("errormsg"));
					// 没有错误时errormsg为空对象"{}"
					if ("{}".equals(lr.getErrormsg())) {
						JSONObject jo = jb.getJSONObject("license_result");
						lr.setJszh(jo.getString("jszh"));
						lr.setName(jo.getString("name"));
						lr.setJf(jo.getString("jf"));
						lr.setYxqz(jo.getString("yxqz"));
					}
					// When errormsg is not "{}", only errormsg is set and the other fields stay
					// null, which is why onPostExecute shows just the error in that case.
					return lr;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Switches between the error text and the result block, so only one is visible after a
		 * reply. The points get a 分 suffix: a jf of "6" shows as "6分".
		 */
		@Override
		protected void onPostExecute(LicenseResult result) {
			mProgress.dismiss();
			TextView errormsg = (TextView) findViewById(R.id.carmanager_license_errormsg);
			View resultLayout = findViewById(R.id.carmanager_license_result);
			// Null means no reply or a parse failure. In that case the error and result areas keep
			// their previous visibility.
			if (result == null) {
				Toast.makeText(CarManagerLicenseActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			} else if (!"{}".equals(result.getErrormsg())) {
				errormsg.setText(result.getErrormsg());
				errormsg.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.carmanager_license_name)).setText(result.getName());
				((TextView) findViewById(R.id.carmanager_license_jf)).setText(result.getJf() + "分");
				((TextView) findViewById(R.id.carmanager_license_yxqz)).setText(result.getYxqz());
				errormsg.setVisibility(View.GONE);
				resultLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
