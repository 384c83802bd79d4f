/*
 * Holds a static constant for other classes; it has no behaviour or state.
 */
package com.torronex.wxdj.util;

public class ConstLMS {
	public static final Integer insurance_pic_max=3;//保单录入最大录入图片数
}
