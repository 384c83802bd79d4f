/*
 * Screen for sending a bus-information correction: free text plus one photo. takePic opens a
 * chooser activity whose result code selects camera capture into a cache file or a gallery pick.
 * onActivityResult then decodes the photo and keeps one Bitmap in bmp. It also sets pic_base64 to
 * JPEG bytes encoded with Base64Coder and shows a scaled preview. submitData needs both text and
 * pic_base64 before posting them, and the activity finishes once the server's reply carries a
 * "msg".
 */
package com.torronex.wxdj.bus;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.util.Base64Coder;
import com.torronex.wxdj.util.ImageThumbnail;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;
import com.torronex.wxdj.util.WxdjUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Bus_correct_Activity extends Activity {

	private ProgressDialogWxdj mProgress;
	private EditText road_upload_layout_et;
	private ImageView road_upload_pic;
	/**
	 * The single decoded photo kept alive; replacePhoto recycles the old one when a new one
	 * arrives.
	 */
	private Bitmap bmp;
	/**
	 * Stays null until a photo has been processed; submitData refuses to post while it is null or
	 * blank.
	 */
	private String pic_base64;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_correct_activity);
		road_upload_layout_et = (EditText) this
				.findViewById(R.id.road_upload_layout_et);
		road_upload_pic = (ImageView) this.findViewById(R.id.road_upload_pic);
	}

	public void takePic(View v) {
		Intent intent = new Intent();
		intent.setClass(this, Bus_correct_alert_Activity.class);
		// Request code 0 is only for the chooser; its choice comes back as the result code, not as
		// data.
		this.startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// result codes from the chooser dialog: 1 = camera, 2 = gallery
		if (resultCode == 1) {
			Intent intent_camera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent_camera.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(WxdjUtil
							.getExternalCacheDir(getApplicationContext()),
							"bus_temp.jpg")));
			this.startActivityForResult(intent_camera, 2);
		} else if (resultCode == 2) {
			Intent intent_pic = new Intent(Intent.ACTION_PICK, null);
			intent_pic.setDataAndType(
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			this.startActivityForResult(intent_pic, 1);
		}
		// The result-code check above and this switch both run on every callback: the chooser's
		// reply (request 0) only launches camera or gallery and lands in default, and the replies
		// to those launches arrive as requests 2 and 1.
		switch (requestCode) {
		case 1:
			// A cancelled gallery pick returns no data, so nothing is decoded.
			if (data == null) {
				break;
			}
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			try {
				InputStream in = cr.openInputStream(uri);
				// If the stream cannot be decoded, replacePhoto gets null and the previous bmp is
				// kept.
				replacePhoto(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			setPicToView2(bmp);
			break;
		// The camera wrote its image to the file given in EXTRA_OUTPUT, so the photo is read from
		// the cache directory, not from data.
		case 2:
			replacePhoto(BitmapFactory.decodeFile(WxdjUtil
					.getExternalCacheDir(getApplicationContext())
					+ "bus_temp.jpg"));
			setPicToView2(bmp);
			break;
		// Reply from startPhotoZoom, whose "return-data" flag puts the cropped bitmap in the
		// "data" extra.
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The previous bitmap is freed once a new photo has replaced it, so that only one decoded photo
	 * is kept; a pick or capture that cannot be read (null) keeps the previous one.
	 */
	private void replacePhoto(Bitmap photo) {
		if (photo != null) {
			if (bmp != null) {
				bmp.recycle();
			}
			bmp = photo;
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Requests a 2:1 crop scaled to 300×150; the result arrives as request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@SuppressWarnings("deprecation")
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Unlike setPicToView2, this path encodes the cropped bitmap itself at JPEG quality
			// 60.
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			byte[] b = stream.toByteArray();
			pic_base64 = Base64Coder.encodeLines(b);
			road_upload_pic.setVisibility(View.VISIBLE);
			road_upload_pic.setImageDrawable(drawable);
		}
	}

	@SuppressWarnings("deprecation")
	private void setPicToView2(Bitmap photo) {
		if (photo == null) {
			return;
		}
		// The preview is the photo divided by the factor from reckonThumbnail for a 500×600
		// target; a factor of 4, for example, makes 2000×1600 into 500×400.
		int scale = ImageThumbnail.reckonThumbnail(photo.getWidth(),
				photo.getHeight(), 500, 600);
		Bitmap bitmap = ImageThumbnail.PicZoom(photo,
				(photo.getWidth() / scale), (photo.getHeight() / scale));
		Drawable drawable = new BitmapDrawable(bitmap);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The uploaded bytes come from the full photo at quality 60; only the preview uses the
		// scaled bitmap.
		photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
		byte[] b = stream.toByteArray();
		pic_base64 = Base64Coder.encodeLines(b);
		road_upload_pic.setVisibility(View.VISIBLE);
		road_upload_pic.setImageDrawable(drawable);
	}

	public void goBack(View v) {
		finish();
	}

	public void submitData(View v) {
		String content = road_upload_layout_et.getText().toString();
		String pic = pic_base64;
		// Both the trimmed text and the encoded photo must be non-empty before anything is sent.
		if (content == null || "".equals(content.trim()) || pic == null
				|| "".equals(pic.trim())) {
			Toast.makeText(this, "请填写信息与照片后再提交！", Toast.LENGTH_SHORT).show();
		} else {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				new submit_Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						content, pic);
			} else {
				new submit_Task().execute(content, pic);
			}
			mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
		}
	}

	private class submit_Task extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String content = params[0];
			String pic_base64 = params[1];
			try {
				String url = getString(R.string.serverPath)
						+ "/submitBusCorrect.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("content", content));
				nameValuePairs
						.add(new BasicNameValuePair("pic_base64", pic_base64));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,
						Bus_correct_Activity.this);
				// Any reply with a "msg" counts as success; a missing "msg" throws, is caught, and
				// gives null, which shows the failure toast.
				if (jb != null) {
					return jb.getString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				mProgress.dismiss();
				Toast.makeText(Bus_correct_Activity.this, "提交成功！",
						Toast.LENGTH_SHORT).show();
				// The screen closes only after a successful submit; on failure it stays so the
				// user can retry.
				finish();
			} else {
				mProgress.dismiss();
				Toast.makeText(Bus_correct_Activity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
