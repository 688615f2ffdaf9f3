/*
 * Checks for a GPS location provider through the application context's LocationManager, and builds
 * the intent that opens the system location settings screen.
 */
package com.torletor.vgo.client.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.torletor.vgo.client.AppContext;

import java.util.List;

/**
 * GPS 设备检查与设置入口
 */
public class GpsUtils {

	/** 设备是否有 GPS 定位 */
	public static boolean checkGPSDevice() {
		LocationManager lm = (LocationManager) AppContext.getInstance().getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		List<String> providers = lm.getAllProviders();
		// getAllProviders lists providers whether or not they are enabled, so this reports that
		// GPS is present, not that it is switched on.
		return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
	}

	/** 打开系统定位设置的 Intent */
	public static Intent getLocationSetingIntent() {
		return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	}
}
