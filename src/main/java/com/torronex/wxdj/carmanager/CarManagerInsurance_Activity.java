/*
 * Collects an insurance policy record from four typed fields and up to the configured number of
 * gallery photos. Each photo is JPEG-compressed and kept as Base64 in pics, while a thumbnail is
 * added to pics_layout. submitData requires every field and at least one photo, then submit_Task
 * posts everything on a pool thread. The screen closes when the server replies with a msg field.
 * pics and mProgress are shared between the UI callbacks and the task.
 */
package com.torronex.wxdj.carmanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.util.ConstLMS;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 保单录入：车牌、保单号、保险公司、到期日期和最多ConstLMS.insurance_pic_max张保单照片，提交到服务器
 */
public class CarManagerInsurance_Activity extends Activity {
	private EditText hphm, bdh, bxgs, dqrq;
	private LinearLayout pics_layout;
	/**
	 * Holds the Base64 JPEG strings in the order they were picked. Its size caps further picks and
	 * numbers the posted fields.
	 */
	private List<String> pics = new ArrayList<String>();
	private ProgressDialogWxdj mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carmanager_insurance);
		hphm = (EditText) findViewById(R.id.carmanager_insurance_hphm);
		bdh = (EditText) findViewById(R.id.carmanager_insurance_bdh);
		bxgs = (EditText) findViewById(R.id.carmanager_insurance_bxgs);
		dqrq = (EditText) findViewById(R.id.carmanager_insurance_dqrq);
		pics_layout = (LinearLayout) findViewById(R.id.carmanager_insurance_pics);
	}

	public void goBack(View v) {
		finish();
	}

	public void takePic(View v) {
		// Checked before the picker opens, so once the list holds the maximum, no further pick
		// starts.
		if (pics.size() >= ConstLMS.insurance_pic_max) {
			Toast.makeText(this, "最多录入" + ConstLMS.insurance_pic_max + "张照片", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent_pic = new Intent(Intent.ACTION_PICK, null);
		intent_pic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent_pic, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 with a returned Uri is handled. A cancelled pick has no data and is
		// skipped, and resultCode itself is not checked.
		if (requestCode == 1 && data != null && data.getData() != null) {
			try {
				Bitmap photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				if (photo != null) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The decoded bitmap is re-encoded as JPEG at quality 60 whatever its source
					// format, then turned into Base64 so it can travel in a form field.
					photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
					pics.add(Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
					ImageView iv = new ImageView(this);
					// The thumbnail is an 80dp square; at a density of 2.0 that is 160 pixels.
					int size = (int) (80 * getResources().getDisplayMetrics().density);
					iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setImageBitmap(photo);
					pics_layout.addView(iv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void submitData(View v) {
		String[] values = { hphm.getText().toString().trim(), bdh.getText().toString().trim(),
				bxgs.getText().toString().trim(), dqrq.getText().toString().trim() };
		for (String value : values) {
			// Any blank field, or an empty photo list, stops the submit with a single toast.
			if ("".equals(value) || pics.isEmpty()) {
				Toast.makeText(this, "请填写信息与照片后再提交！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The dialog is created after the task starts, but onPostExecute runs later on this same
		// main thread, so mProgress is assigned before it is dismissed.
		new submit_Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, values);
		mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
	}

	private class submit_Task extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				String url = getString(R.string.serverPath) + "/submitInsurance.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("hphm", params[0].toUpperCase()));
				nameValuePairs.add(new BasicNameValuePair("bdh", params[1]));
				nameValuePairs.add(new BasicNameValuePair("bxgs", params[2]));
				nameValuePairs.add(new BasicNameValuePair("dqrq", params[3]));
				for (int i = 0; i < pics.size(); i++) {
					// Photos are sent as pic_base64_1, pic_base64_2 and so on, numbered from 1 in
					// the order they were picked.
					nameValuePairs.add(new BasicNameValuePair("pic_base64_" + (i + 1), pics.get(i)));
				}
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs, CarManagerInsurance_Activity.this);
				if (jb != null) {
					// Any reply carrying msg counts as success, whatever its text. A null reply, a
					// missing msg or an exception yields null, which shows the network failure
					// toast.
					return jb.getString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mProgress.dismiss();
			if (result != null) {
				Toast.makeText(CarManagerInsurance_Activity.this, "提交成功！", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(CarManagerInsurance_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
