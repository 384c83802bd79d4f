package com.torronex.wxdj.util;

import android.graphics.Bitmap;

/**
 * 缩略图
 */
public class ImageThumbnail {

	/**
	 * 缩小的倍数（至少为1），使 w x h 缩小后不超过 maxW x maxH
	 */
	public static int reckonThumbnail(int w, int h, int maxW, int maxH) {
		// Ceiling division. Example: 1000×600 into 400×400 gives max(3, 2) = 3. maxW and maxH must
		// be above 0.
		int scale = Math.max((w + maxW - 1) / maxW, (h + maxH - 1) / maxH);
		return scale < 1 ? 1 : scale;
	}

	/**
	 * 把图片缩放为 w x h
	 */
	public static Bitmap PicZoom(Bitmap bmp, int w, int h) {
		return Bitmap.createScaledBitmap(bmp, w, h, true);
	}
}
