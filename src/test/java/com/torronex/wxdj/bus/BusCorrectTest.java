/*
 * Covers the bus correction form: picking a gallery picture through the chooser activity,
 * submitting text with the picture, a failed second pick, and a submit without a picture. Stored
 * submissions are checked by counting BusApi.CORRECTIONS before and after, because the list is
 * static and other tests may already have added to it. Activity results are fed back with
 * ShadowActivity.receiveResult, which delivers a result for a recorded Intent to the activity that
 * started it.
 */
package com.torronex.wxdj.bus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.WxdjTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.server.BusApi;

public class BusCorrectTest extends WxdjTest {

	/** The correction form, opened from the bus screen's 纠错 button. */
	private Bus_correct_Activity openForm() {
		BusActivity bus = Robolectric.buildActivity(BusActivity.class, new Intent()).setup().get();
		bus.findViewById(R.id.bus_correct_button).performClick();
		Intent form = shadowOf(bus).getNextStartedActivity();
		assertEquals(Bus_correct_Activity.class.getName(), form.getComponent().getClassName());
		return Robolectric.buildActivity(Bus_correct_Activity.class, form).setup().get();
	}

	@Test
	public void correctionWithTextAndGalleryPictureIsStored() throws Exception {
		Bus_correct_Activity form = openForm();
		ShadowActivity shadow = shadowOf(form);

		// the chooser: "从相册选择" answers 2
		form.findViewById(R.id.bus_correct_takepic).performClick();
		// The chooser is started for a result with request code 0; its answer comes back through
		// receiveResult with that same Intent.
		ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
		assertEquals(0, chooser.requestCode);
		// The chooser activity is built from the very Intent the form started, so it sees the same
		// extras.
		Activity alert = Robolectric.buildActivity(Bus_correct_alert_Activity.class, chooser.intent).setup().get();
		alert.findViewById(R.id.persinal_data_pop_gallery).performClick();
		assertTrue(alert.isFinishing());
		// The chooser's own result code and data are passed back unchanged, as the framework would
		// when it finishes.
		shadow.receiveResult(chooser.intent, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());

		// the gallery answers with a picture file
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// An 800x600 picture saved as JPEG in the cache directory gives the form a real file Uri
		// to decode.
		Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		File file = new File(form.getCacheDir(), "gallery.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertEquals(View.VISIBLE, form.findViewById(R.id.road_upload_pic).getVisibility());

		// The new entry is looked up at the old size, since it is appended after whatever earlier
		// tests stored.
		int before = BusApi.CORRECTIONS.size();
		((EditText) form.findViewById(R.id.road_upload_layout_et)).setText("2路人民广场站已迁至百货大楼对面");
		form.findViewById(R.id.bus_correct_submit).performClick();
		settle();
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		assertEquals(before + 1, BusApi.CORRECTIONS.size());
		BusApi.Correction stored = BusApi.CORRECTIONS.get(before);
		assertEquals("2路人民广场站已迁至百货大楼对面", stored.content);
		// the whole picture, as a JPEG
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, Arrays.copyOf(stored.pic, 2));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unreadableSecondPickKeepsTheFirstPicture() throws Exception {
		Bus_correct_Activity form = openForm();
		File file = new File(form.getCacheDir(), "small.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// onActivityResult is called directly with request code 1; the second call points at a
		// file that was never written.
		form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(form.getCacheDir(), "gone.jpg"))));
		ImageView pic = (ImageView) form.findViewById(R.id.road_upload_pic);
		// The first picture's bitmap must not be recycled by the failed second pick, or the form
		// would be showing a recycled bitmap.
		assertFalse(((BitmapDrawable) pic.getDrawable()).getBitmap().isRecycled());

		int before = BusApi.CORRECTIONS.size();
		((EditText) form.findViewById(R.id.road_upload_layout_et)).setText("站牌信息有误");
		form.findViewById(R.id.bus_correct_submit).performClick();
		settle();
		// Submitting still stores one entry, using the first picture.
		assertEquals(before + 1, BusApi.CORRECTIONS.size());
	}

	@Test
	public void correctionWithoutPictureIsRefused() {
		Bus_correct_Activity form = openForm();
		int before = BusApi.CORRECTIONS.size();
		((EditText) form.findViewById(R.id.road_upload_layout_et)).setText("站牌信息有误");
		form.findViewById(R.id.bus_correct_submit).performClick();
		settle();
		// Text alone is refused: the form stays open and nothing is stored.
		assertEquals("请填写信息与照片后再提交！", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(before, BusApi.CORRECTIONS.size());
	}
}
