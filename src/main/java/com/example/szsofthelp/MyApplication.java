/*
 * Sets a permissive thread policy at start-up so that network reads on the main thread are not
 * rejected, and reads the device identifier that requests send.
 */
package com.example.szsofthelp;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.telephony.TelephonyManager;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 各页面在主线程中读取网络数据
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	/**
	 * 获取手机IMEI，没有或无权限时返回空串
	 */
	public String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			// The empty string covers both a missing id and a failed lookup.
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}
}
