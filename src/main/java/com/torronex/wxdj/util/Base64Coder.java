/*
 * Thin wrapper over Android's Base64 with DEFAULT flags, which insert line breaks into the output.
 */
package com.torronex.wxdj.util;

import android.util.Base64;

/**
 * Base64编码
 */
public class Base64Coder {

	/**
	 * 编码为Base64文本，每76个字符换行
	 */
	public static String encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
}
