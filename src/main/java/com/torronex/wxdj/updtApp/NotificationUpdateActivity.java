/*
 * Downloads the new app package in the background while a notification shows the percent done,
 * then offers the file for installing. The activity only starts an AsyncTask with the URL held by
 * MyApp and finishes at once. The task holds the application, not the activity, so it keeps
 * running after the activity closes. onPreExecute posts 0%, doInBackground streams the file into
 * the cache directory and publishes whole-percent steps, and onPostExecute clears the app's
 * download flag and either reports failure or attaches an install intent and starts it.
 */
package com.torronex.wxdj.updtApp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.util.WxdjUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本：通知栏显示下载进度，下载完成后打开安装
 */
public class NotificationUpdateActivity extends Activity {
	/**
	 * One fixed id, so every progress update and the final message replace the same notification.
	 */
	private static final int NOTIFY_ID = 0x101;
	private static final String CHANNEL = "wxdj_update";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp app = (MyApp) getApplication();
		new DownloadTask(app).execute(app.getDownloadApkUrl());
		// 下载在后台进行，界面回到设置
		finish();
	}

	/**
	 * Static so it keeps no reference to the activity that finishes right away.
	 */
	private static class DownloadTask extends AsyncTask<String, Integer, File> {
		private final MyApp app;
		private final NotificationManager nm;
		private final Notification.Builder builder;

		DownloadTask(MyApp app) {
			this.app = app;
			nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// From Android O a channel must exist before notifying; creating a channel again with
			// the same id leaves the existing one in place.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				nm.createNotificationChannel(new NotificationChannel(CHANNEL, "版本更新", NotificationManager.IMPORTANCE_LOW));
				builder = new Notification.Builder(app, CHANNEL);
			} else {
				builder = new Notification.Builder(app);
			}
			builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(app.getString(R.string.app_name));
		}

		@Override
		protected void onPreExecute() {
			onProgressUpdate(0);
		}

		@Override
		protected File doInBackground(String... params) {
			// Always the same file name, so a new download overwrites the previous package.
			File apk = new File(WxdjUtil.getExternalCacheDir(app), "wxdj.apk");
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
				int total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(apk);
				byte[] buf = new byte[4096];
				int done = 0, percent = 0;
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					done += n;
					// Progress is published only when the whole percent rises, e.g. total 1000000
					// and done 12345 gives 1, so there are at most about 100 updates; the long
					// arithmetic keeps done*100 from overflowing int on large files. An unknown
					// length (-1) skips progress updates entirely.
					if (total > 0 && done * 100L / total > percent) {
						percent = (int) (done * 100L / total);
						publishProgress(percent);
					}
				}
				out.close();
				in.close();
				conn.disconnect();
				return apk;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Marked ongoing during the download so the user cannot swipe it away.
			builder.setContentText("正在下载新版本 " + values[0] + "%").setProgress(100, values[0], false).setOngoing(true);
			nm.notify(NOTIFY_ID, builder.build());
		}

		@Override
		protected void onPostExecute(File apk) {
			// Reset before the branch so the flag is cleared on both success and failure.
			app.setDownload(false);
			builder.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
			if (apk == null) {
				nm.notify(NOTIFY_ID, builder.setContentText("下载失败").build());
				return;
			}
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// Needed because the install screen is started from the application context, not from
			// an activity.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentText("下载完成，点击安装").setContentIntent(PendingIntent.getActivity(app, 0, install,
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
			nm.notify(NOTIFY_ID, builder.build());
			app.startActivity(install);
		}
	}
}
