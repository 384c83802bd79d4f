/*
 * Robolectric tests of the violation lookup. search() fills the plate and captcha fields, clicks
 * the button and returns the intent that was started. result() checks that the intent targets
 * Violate_result_Activity before building it. The main server's valid captcha is read from
 * ViolateApi.captchas keyed by ViolateApi.lastSession, so a form must be started first. The backup
 * screen's code comes from the YZMCode singleton. ViolateApi.captchaPage is a shared static switch
 * and is reset in finally so later tests get the normal page.
 */
package com.torronex.wxdj.violate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.WxdjTest;
import com.torronex.wxdj.util.MyWebView;
import com.torronex.wxdj.util.YZMCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.server.ViolateApi;

public class ViolateTest extends WxdjTest {

	/**
	 * settle() after setup lets queued loading finish before the caller reads any view.
	 */
	private <T extends Activity> T start(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	/** Types plate and captcha into the violation form, clicks search, returns the screen started. */
	private Intent search(Activity a, String plate, String yzm) {
		((EditText) a.findViewById(R.id.violate_cp_edit)).setText(plate);
		((EditText) a.findViewById(R.id.violate_yzm_data)).setText(yzm);
		a.findViewById(R.id.violate_search_button).performClick();
		settle();
		// Returns null when nothing was started, which the backup test uses to detect a rejected
		// captcha.
		return shadowOf(a).getNextStartedActivity();
	}

	private Violate_result_Activity result(Intent started) {
		// Fails at once if the search started some other screen.
		assertEquals(Violate_result_Activity.class.getName(), started.getComponent().getClassName());
		return start(Violate_result_Activity.class, started);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void mainServerListsViolationsAndRemembersPlate() {
		Violate_main_Activity main = start(Violate_main_Activity.class, null);
		((CheckBox) main.findViewById(R.id.violate_remember)).setChecked(true);
		// Ticking the checkbox before searching stores the plate. A form started later shows 12345
		// without any typing.
		Violate_result_Activity r = result(search(main, "12345", ViolateApi.captchas.get(ViolateApi.lastSession)));
		// Only 12345 was typed, yet the result shows the plate with the 黑C prefix.
		assertEquals("黑C12345", text(r, R.id.violate_result_cp));
		assertEquals("总计：300￥、扣9分", text(r, R.id.violate_result_totlsum));
		assertEquals(View.GONE, r.findViewById(R.id.violate_result_errormsg).getVisibility());
		ListView lv = (ListView) r.findViewById(R.id.violate_lv);
		// The adapter counts footer views as items, so they are subtracted to leave the two
		// violation rows.
		assertEquals(2, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		View row = lv.getAdapter().getView(1, null, lv);
		// Row index 1 is numbered 2, so numbering starts at 1.
		assertEquals("2", ((TextView) row.findViewById(R.id.violate_date_num)).getText().toString());
		assertEquals("西安区西三条路", ((TextView) row.findViewById(R.id.violate_data_adress)).getText().toString());

		Violate_main_Activity again = start(Violate_main_Activity.class, null);
		assertEquals("12345", text(again, R.id.violate_cp_edit));
	}

	@Test
	public void wrongCaptchaShowsServerMessage() {
		Violate_main_Activity main = start(Violate_main_Activity.class, null);
		// ABCDE is not the session's captcha, so the server's error text appears in the result
		// screen's message view.
		Violate_result_Activity r = result(search(main, "12345", "ABCDE"));
		assertEquals("验证码错误", text(r, R.id.violate_result_errormsg));
		assertEquals(View.VISIBLE, r.findViewById(R.id.violate_result_errormsg).getVisibility());
	}

	@Test
	public void cleanPlateIsCongratulated() {
		Violate_main_Activity main = start(Violate_main_Activity.class, null);
		// 54321 has no violations: the empty case shows the congratulation text and zero totals.
		Violate_result_Activity r = result(search(main, "54321", ViolateApi.captchas.get(ViolateApi.lastSession)));
		assertEquals("恭喜您没有违章记录！", text(r, R.id.violate_result_errormsg));
		assertEquals("总计：0￥、扣0分", text(r, R.id.violate_result_totlsum));
	}

	@Test
	public void adOpensItsArticle() {
		Violate_main_Activity main = start(Violate_main_Activity.class, null);
		Violate_result_Activity r = result(search(main, "54321", ViolateApi.captchas.get(ViolateApi.lastSession)));
		ListView lv = (ListView) r.findViewById(R.id.violate_lv);
		assertEquals(1, lv.getFooterViewsCount());
		// The last adapter item is the single footer, an ad. Clicking it opens the news screen,
		// checked by class name, for article id 1.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		Intent article = shadowOf(r).getNextStartedActivity();
		assertEquals("com.torronex.wxdj.news.News_Activity_Horizontal", article.getComponent().getClassName());
		// The default of 0 means the assertion fails if the id extra is missing.
		assertEquals(1L, article.getLongExtra("id", 0));
	}

	@Test
	public void backupServerSearchesWithLocalCaptcha() {
		Intent intent = new Intent().putExtra("ip", RuntimeEnvironment.getApplication().getString(R.string.violateBackup1Path));
		Violate_backup_Activity backup = start(Violate_backup_Activity.class, intent);
		// 11111 is not YZMCode's current code, so no screen starts and a toast reports the error.
		assertNull(search(backup, "12345", "11111"));
		assertEquals("车牌号或验证码错误!", ShadowToast.getTextOfLatestToast());

		// The singleton's current code is the one the backup form compares against, so this search
		// succeeds.
		Violate_result_Activity r = result(search(backup, "12345", YZMCode.getInstance().getCode()));
		assertEquals("总计：300￥、扣9分", text(r, R.id.violate_result_totlsum));
		ListView lv = (ListView) r.findViewById(R.id.violate_lv);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("驾驶机动车违反道路交通信号灯通行", ((TextView) row.findViewById(R.id.violate_data_action)).getText().toString());
	}

	@Test
	public void backupServerTakesCodeTypedInLowercase() {
		Intent intent = new Intent().putExtra("ip", RuntimeEnvironment.getApplication().getString(R.string.violateBackup1Path));
		Violate_backup_Activity backup = start(Violate_backup_Activity.class, intent);
		// The call itself is the assertion: result() fails unless the lowercase code still starts
		// the result screen, so the comparison ignores case.
		result(search(backup, "12345", YZMCode.getInstance().getCode().toLowerCase()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void captchaErrorPageOrLoadBeforeLayoutDoesNotCrash() {
		// Makes the server answer the captcha request with an error page; the form must show
		// 网络连接失败 instead of crashing.
		ViolateApi.captchaPage = true;
		try {
			start(Violate_main_Activity.class, null);
			assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		} finally {
			ViolateApi.captchaPage = false;
		}
		// Only create() is run, so the captcha loads before any layout. NATIVE graphics mode lets
		// a real image be decoded for getDrawable.
		Violate_main_Activity main = Robolectric.buildActivity(Violate_main_Activity.class).create().get();
		settle();
		assertNotNull(((ImageView) main.findViewById(R.id.violate_yzm_img)).getDrawable());
	}

	@Test
	public void webPageOpensTheViolationServer() {
		Violate_Activity_Horizontal page = start(Violate_Activity_Horizontal.class, null);
		WebView web = ((MyWebView) page.findViewById(R.id.violate_main_webview)).getmWebView();
		// The web view loads the violatePath string resource unchanged.
		assertEquals(page.getString(R.string.violatePath), shadowOf(web).getLastLoadedUrl());
	}
}
