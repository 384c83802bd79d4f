/*
 * Exercises the vehicle-management screens: the hub's entries, the plate lookup with its captcha
 * and frame-number fallback, the licence lookup, and the insurance entry with up to three photos.
 * Helpers build activities with setup(), click views by their visible label and type into fields.
 * Plate lookups read the captcha answer from ViolateApi.captchas under ViolateApi.lastSession, so
 * the typed answer belongs to the captcha most recently issued. Stored insurance entries are found
 * by index in the shared ViolateApi.insurances list, counted before the submit.
 */
package com.torronex.wxdj.carmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.WxdjTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.server.ViolateApi;

public class CarManagerTest extends WxdjTest {

	/**
	 * Builds a screen with or without the caller's Intent and settles before returning it.
	 */
	private <T extends Activity> T start(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	/** Clicks the view whose text is the given label. */
	private void click(Activity a, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches views whose text contains the label, ignoring case, so the
		// equality check below keeps only views whose whole text is the label; each exact match is
		// clicked.
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (label.equals(((TextView) v).getText().toString()))
				v.performClick();
		settle();
	}

	private void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent searchCar(CarManagerCarActivity car, String plate) {
		type(car, R.id.carmanager_car_cp_edit, plate);
		// The captcha answer is looked up under lastSession, the session of the most recent
		// captcha ViolateApi issued.
		type(car, R.id.carmanager_car_yzm_data, ViolateApi.captchas.get(ViolateApi.lastSession));
		car.findViewById(R.id.carmanager_car_search_button).performClick();
		settle();
		// Returns null when the search opens no screen, as when a frame number is still needed.
		return shadowOf(car).getNextStartedActivity();
	}

	@Test
	public void hubAndVehicleLookupOpenTheirScreens() {
		CarManagerActivity hub = start(CarManagerActivity.class, null);
		click(hub, "机动车查询");
		Intent started = shadowOf(hub).getNextStartedActivity();
		assertEquals(CarManagerCarActivity.class.getName(), started.getComponent().getClassName());
		click(hub, "代驾服务");
		// The web service entry passes a url extra, checked here by its path ending.
		assertTrue(shadowOf(hub).getNextStartedActivity().getStringExtra("url").endsWith("/pages/carmanager/daijia/Index.html"));
		click(hub, "车辆年检");
		// An entry not yet offered answers with a toast instead of a screen.
		assertEquals("近期推出", ShadowToast.getTextOfLatestToast());
		// The Intent the hub started is reused, so the lookup screen gets the hub's extras.
		CarManagerCarActivity car = start(CarManagerCarActivity.class, started);
		Intent shown = searchCar(car, "12345");
		assertEquals(CarResultActivity.class.getName(), shown.getComponent().getClassName());
		CarResultActivity r = start(CarResultActivity.class, shown);
		assertEquals("黑C12345", text(r, R.id.carmanager_result_hphm));
		assertEquals("2027-05-31", text(r, R.id.carmanager_result_checkdate));
		assertEquals("2027-03-15", text(r, R.id.carmanager_result_baoxiandate));
		assertEquals(View.GONE, r.findViewById(R.id.carmanager_result_errormsg).getVisibility());
	}

	@Test
	public void vehicleNeedingFrameNumberAsksForIt() {
		CarManagerCarActivity car = start(CarManagerCarActivity.class, null);
		// This plate has no frame number on record, so no result screen starts and the
		// frame-number field appears.
		assertNull(searchCar(car, "A8888"));
		assertEquals(View.VISIBLE, car.findViewById(R.id.carmanager_car_cjh_layout).getVisibility());
		assertEquals("系统中尚未添加您的车架号记录、请填写提交.", ShadowToast.getTextOfLatestToast());

		type(car, R.id.carmanager_car_cjh_edit, "654321");
		// The captcha answer is read again from lastSession rather than reusing the first
		// attempt's.
		type(car, R.id.carmanager_car_yzm_data, ViolateApi.captchas.get(ViolateApi.lastSession));
		car.findViewById(R.id.carmanager_car_search_button).performClick();
		settle();
		CarResultActivity r = start(CarResultActivity.class, shadowOf(car).getNextStartedActivity());
		assertEquals("黑CA8888", text(r, R.id.carmanager_result_hphm));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void captchaLoadedBeforeLayoutIsShown() {
		// Only create() runs, so the layout is not yet shown; the captcha image must already be
		// set by then.
		CarManagerCarActivity car = Robolectric.buildActivity(CarManagerCarActivity.class).create().get();
		settle();
		assertNotNull(((ImageView) car.findViewById(R.id.carmanager_car_yzm_img)).getDrawable());
	}

	@Test
	public void licenceLookupShowsPoints() {
		CarManagerLicenseActivity lic = start(CarManagerLicenseActivity.class, null);
		type(lic, R.id.carmanager_license_jszh_edit, "230302199001011234");
		click(lic, "查询");
		assertEquals("张三", text(lic, R.id.carmanager_license_name));
		assertEquals("6分", text(lic, R.id.carmanager_license_jf));
		assertEquals("2030-01-01", text(lic, R.id.carmanager_license_yxqz));

		type(lic, R.id.carmanager_license_jszh_edit, "230302000000000000");
		click(lic, "查询");
		// An unknown licence number fills the error field and hides the result block.
		assertEquals("未查询到该驾驶证信息，请核对驾驶证号码", text(lic, R.id.carmanager_license_errormsg));
		assertEquals(View.GONE, lic.findViewById(R.id.carmanager_license_result).getVisibility());
	}

	@Test
	public void insuranceEntryIsStored() {
		CarManagerInsurance_Activity ins = start(CarManagerInsurance_Activity.class, null);
		type(ins, R.id.carmanager_insurance_hphm, "黑C12345");
		type(ins, R.id.carmanager_insurance_bdh, "PDAA202623010000001");
		type(ins, R.id.carmanager_insurance_bxgs, "人保财险");
		type(ins, R.id.carmanager_insurance_dqrq, "2027-06-30");
		click(ins, "提交");
		assertEquals("请填写信息与照片后再提交！", ShadowToast.getTextOfLatestToast());

		// One tiny PNG is served for every picked Uri through the shadow content resolver.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Four attempts: the first three each pick a photo, and the fourth must be refused without
		// starting a picker.
		for (int i = 0; i < 4; i++) {
			click(ins, "添加保单照片");
			Intent pick = shadowOf(ins).getNextStartedActivity();
			if (i == 3) {
				assertNull(pick);
				assertEquals("最多录入3张照片", ShadowToast.getTextOfLatestToast());
				break;
			}
			Uri uri = Uri.parse("content://media/external/images/media/" + i);
			// registerInputStream makes the resolver return these PNG bytes for this Uri; each Uri
			// gets its own stream.
			shadowOf(ins.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
			shadowOf(ins).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		}
		assertEquals(3, ((LinearLayout) ins.findViewById(R.id.carmanager_insurance_pics)).getChildCount());

		int before = ViolateApi.insurances.size();
		click(ins, "提交");
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(ins.isFinishing());
		Map<String, String> entry = ViolateApi.insurances.get(before);
		assertEquals("黑C12345", entry.get("hphm"));
		assertEquals("人保财险", entry.get("bxgs"));
		assertTrue(entry.containsKey("pic_base64_3"));
	}
}
