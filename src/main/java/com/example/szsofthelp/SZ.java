/*
 * Holds static banner strings shared across screens and tells tablets apart by screen size.
 */
package com.example.szsofthelp;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 公用数据：轮播图的图片、说明与链接
 */
public class SZ {
	public static String List_src = "";
	public static String List_txt = "";
	public static String List_url = "";

	/** 是否为平板（大屏或以上） */
	public static boolean isTablet(Context context) {
		// Masking keeps only the size bits, so both LARGE and XLARGE count as tablets.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
