/*
 * Robolectric tests of SettingActivity rows. The first test fakes an active Wi-Fi link and runs
 * the update check against MiscApi. It then goes through the download dialog to
 * NotificationUpdateActivity and checks the written apk, the install intent and the notification.
 * The other tests clear the external cache and check the about screen's version text. findText
 * searches a view tree depth-first for the view whose text equals a string, and is used to reach
 * dialog texts and buttons built at runtime.
 */
package com.torronex.wxdj.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torronex.wxdj.AboutActivity;
import com.torronex.wxdj.R;
import com.torronex.wxdj.SettingActivity;
import com.torronex.wxdj.WxdjTest;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.updtApp.NotificationUpdateActivity;
import com.torronex.wxdj.util.WxdjUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.server.MiscApi;

public class SettingTest extends WxdjTest {

	/**
	 * Pre-order, depth-first: the first match in child order wins, and null means no match. Unlike
	 * the base class's find, it also matches hidden views.
	 */
	private static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void updateCheckFindsNewerVersionAndDownloadWritesFile() throws Exception {
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		// the check runs on Wi-Fi only
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The version row starts as 1.0 and the upgrade tip is hidden before any check.
		assertEquals("1.0", ((TextView) setting.findViewById(R.id.currentVersion)).getText().toString());
		assertEquals(View.INVISIBLE, setting.findViewById(R.id.setting_upgrade_tip).getVisibility());

		setting.findViewById(R.id.setting_row_updt).performClick();
		// CheckUpdt is a thread of its own: wait for its message
		for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++) {
			// At most 250 rounds of 20 ms, about 5 s in all. Each round idles the main looper so
			// the thread's posted message can be handled and show the dialog.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// The new-version flag is set by the check itself, so it confirms MiscApi reported an
		// update.
		assertTrue(app.isHasNewVersion());
		assertNotNull(findText(dialog.getWindow().getDecorView(), "1.新增天气城市；2.修复已知问题。是否下载更新?"));

		// Clicking 下载 sets the download flag and starts NotificationUpdateActivity. Robolectric
		// only records that start, so the test builds the activity from the intent itself.
		findText(dialog.getWindow().getDecorView(), "下载").performClick();
		assertTrue(app.isDownload());
		Intent started = shadowOf(setting).getNextStartedActivity();
		assertEquals(NotificationUpdateActivity.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(NotificationUpdateActivity.class, started).setup();
		// settle() lets the download finish: the file must hold exactly MiscApi.APK, and the
		// download flag drops back to false.
		settle();
		File apk = new File(WxdjUtil.getExternalCacheDir(app), "wxdj.apk");
		assertArrayEquals(MiscApi.APK, Files.readAllBytes(apk.toPath()));
		assertFalse(app.isDownload());
		// The install intent is started from the application context, so it is read from the app's
		// shadow rather than the setting screen's.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification remains posted after the download.
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void clearCacheEmptiesCache() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		File dir = new File(WxdjUtil.getExternalCacheDir(setting), "images");
		dir.mkdirs();
		File cached = new File(dir, "a.png");
		// An empty file is enough, because only existence is checked.
		new FileOutputStream(cached).close();

		setting.findViewById(R.id.setting_row_cache).performClick();
		// idleFor moves the main looper's clock forward 500 ms, so work posted with a delay also
		// runs before the toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals("清理完毕!", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		// The images directory itself must be gone, not only the file in it.
		assertFalse(dir.exists());
	}

	@Test
	public void aboutShowsVersion() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_row_about).performClick();
		Intent started = shadowOf(setting).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		// The same 1.0 shown in the settings row, with the 版本 prefix added.
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.setting_about_version)).getText().toString());
	}
}
