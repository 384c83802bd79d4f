/*
 * One shared instance makes captcha images. Each getBitmap call draws a fresh random code and
 * stores it, so the check against typed input must use the code from after the latest image.
 */
package com.torronex.wxdj.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地验证码：每次getBitmap()生成新的验证码并画成图片，getCode()取最近一次的验证码
 */
public class YZMCode {
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int LENGTH = 5, WIDTH = 150, HEIGHT = 50;
	private static YZMCode instance;
	private final Random random = new Random();
	private String code;

	/**
	 * synchronized so two threads cannot each create an instance.
	 */
	public static synchronized YZMCode getInstance() {
		if (instance == null) {
			instance = new YZMCode();
		}
		return instance;
	}

	public Bitmap getBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		// Replaces the previous code; getCode returns null until the first image is made.
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(235, 235, 235));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(34);
		paint.setFakeBoldText(true);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Letters step 28 pixels apart from x 8, with baselines jittered from 36 to 43, e.g.
			// the fifth letter starts at 120 inside the 150 width.
			canvas.drawText(code.substring(i, i + 1), 8 + i * 28, 36 + random.nextInt(8), paint);
		}
		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < 4; i++) {
			// Line colours go up to 254 per channel, while letter colours stay below 150.
			paint.setColor(Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
