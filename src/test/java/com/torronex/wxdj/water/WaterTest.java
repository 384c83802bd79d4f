/*
 * Robolectric tests of WaterActivity's map. A location is injected through the wxdj.location
 * system property, and the first fix shows a toast with its coordinates and its distance to a
 * fixed point, then a second toast with the reverse-geocoded address. The property is cleared in
 * finally so other tests get the default location. The second test destroys the activity and
 * checks that its GeoCoder takes no more searches.
 */
package com.torronex.wxdj.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torronex.wxdj.WxdjTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WaterTest extends WxdjTest {

	@Test
	public void mapReportsDistanceAndAddress() {
		System.setProperty("wxdj.location", "44.5930,129.6256");
		try {
			Robolectric.buildActivity(WaterActivity.class).setup();
			settle();
		} finally {
			System.clearProperty("wxdj.location");
		}
		// first fix: its coordinates and the distance to the fixed point, about 886 m south of it
		double distance = DistanceUtil.getDistance(new LatLng(44.593, 129.6256), new LatLng(44.585035, 129.6256));
		assertEquals(886, distance, 5);
		assertTrue(ShadowToast.showedToast("起点坐标:44.593-129.6256,测距为:" + distance));
		// then the reverse-geocoded address of that point
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("44.5930"));
	}

	@Test
	public void closingTheMapReleasesItsGeocoder() {
		ActivityController<WaterActivity> water = Robolectric.buildActivity(WaterActivity.class).setup();
		settle();
		GeoCoder search = water.get().mSearch;
		// Runs the normal teardown order before checking the geocoder.
		water.pause().stop().destroy();
		// a destroyed geocoder takes no further search
		assertFalse(search.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(44.583, 129.61))));
	}
}
