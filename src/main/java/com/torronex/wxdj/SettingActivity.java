/*
 * Runs the settings screen: it shows the installed version name, a new-version marker and a push
 * switch, and handles the back, about, update-check and clear-cache actions. onCreate loads the
 * shared "phone" preferences before findView, because findView reads the saved "mipushOpen" flag
 * to set the switch. setListener must run after findView, since the switch field stays null until
 * findView looks it up. The update check reports back through a Handler: a found update opens a
 * dialog that hands off to NotificationUpdateActivity and sets the application's download flag.
 */
package com.torronex.wxdj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.updtApp.CheckUpdt;
import com.torronex.wxdj.updtApp.NotificationUpdateActivity;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;
import com.torronex.wxdj.util.SlipButton;
import com.torronex.wxdj.util.WxdjUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;

public class SettingActivity extends Activity {
	private TextView currentVersion;
	private ImageView setting_upgrade_tip;

	private MyApp app;
	
	/**
	 * Null until findView assigns it; setListener dereferences it, so it must not run earlier.
	 */
	private SlipButton sb = null;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private ProgressDialogWxdj mProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		app = (MyApp) this.getApplication();
		// The "phone" preferences file is shared across the app, so keys stored here share one
		// namespace with the other screens.
		preferences = this.getSharedPreferences("phone",
				MODE_PRIVATE);
		editor = preferences.edit();
		findView();
		setListener();
	}

	public void goBack(View v) {
		finish();
	}

	public void goAbout(View v) {
		Intent it = new Intent();
		it.setClass(this, AboutActivity.class);
		this.startActivity(it);
	}

	public void checkUpdt(View v) {
		// The update check runs only on 4G or Wi-Fi (above NETWORK_3G). Otherwise the tap does
		// nothing and shows no message.
		if (NetUtil.getNetWorkType(this) > NetUtil.NETWORK_3G) {
			// The Handler is created on the main thread, so handleMessage also runs there and can
			// safely show the dialog or the toast.
			new CheckUpdt(this, app, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// TO_DOWNLOAD means a newer version exists; any other value is reported as
					// already up to date.
					if (msg.what == CheckUpdt.TO_DOWNLOAD) {
						showUpdateDialog(SettingActivity.this);
					} else {
						Toast.makeText(SettingActivity.this, "已经是最新版本!",
								Toast.LENGTH_LONG).show();
					}
				}
			}).start();
		}
	}
	
	public void clearCache(View v){
		mProgress = ProgressDialogWxdj.showWithShutdown(this, "正在清理...");
		// Deletion runs on the main thread 500 ms later, so the progress dialog gets shown before
		// the blocking delete begins; the completion toast follows the delete.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				// Removes everything under the directory path that WxdjUtil returns for the
				// external cache, then closes the progress dialog.
				WxdjUtil.RecursionDeleteFile(new File(WxdjUtil.getExternalCacheDir(getApplicationContext())));
				 mProgress.dismiss();
				Toast.makeText(SettingActivity.this, "清理完毕!",
						Toast.LENGTH_LONG).show();
            }
		},500);
		
	}

	private void setListener() {
		// Each toggle pauses or resumes push delivery and writes the new state at once with
		// commit, so findView shows the same state the next time the screen opens.
		sb.SetOnChangedListener(new SlipButton.OnChangedListener() {
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					MiPushClient.resumePush(SettingActivity.this.getApplicationContext(), null);
					editor.putBoolean("mipushOpen", true);
					editor.commit();
				} else {
					MiPushClient.pausePush(SettingActivity.this.getApplicationContext(), null);
					editor.putBoolean("mipushOpen", false);
					editor.commit();
				}
			}
		});
	}

	private void findView() {
		currentVersion = (TextView) this.findViewById(R.id.currentVersion);
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			String currentVersionName = info.versionName;
			currentVersion.setText(currentVersionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		setting_upgrade_tip = (ImageView) this.findViewById(R.id.setting_upgrade_tip);
		// The marker comes from the application-wide flag. INVISIBLE keeps the icon's space in the
		// layout.
		if (app.isHasNewVersion()) {
			setting_upgrade_tip.setVisibility(View.VISIBLE);
		} else {
			setting_upgrade_tip.setVisibility(View.INVISIBLE);
		}
		sb = (SlipButton) this.findViewById(R.id.sb_push_split);
		// Defaults to true, so push shows as on until the user has turned it off once.
		if(preferences.getBoolean("mipushOpen", true)){
			sb.setCheck(true);
		}else{
			sb.setCheck(false);
		}
	}

	private void showUpdateDialog(Context context) {
		// The dialog cannot be cancelled, so the user has to pick a button. The message is the
		// update log from the application followed by the question.
		new AlertDialog(this)
				.builder()
				.setTitle("检测到新版本")
				.setCancelable(false)
				.setMsg(app.getUpdt_log()+"是否下载更新?")
				.setPositiveButton("下载", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(SettingActivity.this,
								NotificationUpdateActivity.class);
						startActivity(it);
						// Marks on the application object that a download has been started from
						// here.
						app.setDownload(true);
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					// The cancel button's handler is empty.
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
}
