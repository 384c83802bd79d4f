/*
 * Runs as a background thread that asks the server for the latest app release and reports back
 * through the supplied Handler. The JSON reply's download URL and update log are stored on MyApp;
 * the server's version code is compared with the installed one. The result is recorded with
 * MyApp.setHasNewVersion and signalled as TO_DOWNLOAD or NO_DOWNLOAD. The caller must start the
 * thread and handle both message codes.
 */
package com.torronex.wxdj.updtApp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.util.NetUtil;

import org.json.JSONObject;

public class CheckUpdt extends Thread {
	
	public static final int NO_DOWNLOAD = 0x2;
	public static final int TO_DOWNLOAD = 0x1;
	
	private Handler handler;
	private MyApp app;
	private Context context;

	public CheckUpdt(Context context, MyApp app,Handler handler){
		this.context=context;
		this.app=app;
		this.handler=handler;
	}
	
	@Override
	public void run() {
		try {
			String url = new StringBuilder().append(context.getString(R.string.serverPath))
					.append("/checkAppUpdt.action?type=0").toString();
			JSONObject jb = NetUtil.getResponseForGet(url, context);
			// A nonzero error.code stores nothing and sends no message, so the handler hears
			// nothing.
			if(jb.getInt("error.code")==0){
				Integer vcode=jb.getInt("app.versionCode");
				String apkurl=jb.getString("app.appURL");
				app.setDownloadApkUrl(apkurl);
				app.setUpdt_log(jb.getString("app.bak"));
				
				PackageManager manager=context.getPackageManager();
				PackageInfo info=manager.getPackageInfo(context.getPackageName(), 0);
				Integer currentVersionCode=info.versionCode;
				// Example: server 12 against installed 11 sends TO_DOWNLOAD, while an equal 12
				// sends NO_DOWNLOAD.
				if(vcode!=null && vcode>currentVersionCode) {
					app.setHasNewVersion(true);
					Message message = new Message();
					message.what = TO_DOWNLOAD;
					handler.sendMessage(message);
				} else {
					app.setHasNewVersion(false);
					Message message = new Message();
					message.what = NO_DOWNLOAD;
					handler.sendMessage(message);
				}
			}
		}catch(Exception e){
			// Any failure, whether network, JSON key or package lookup, ends here without a
			// message to the handler.
			e.printStackTrace();
		}
	}
}
