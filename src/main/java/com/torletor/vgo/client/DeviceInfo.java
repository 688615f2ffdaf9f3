/*
 * Collects the device id, model, OS release and the app's version name and code into one
 * VgoDeviceInfo.
 */
package com.torletor.vgo.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.torletor.vgo.client.domain.VgoDeviceInfo;

/**
 * 读取设备信息，登录时作为 ctx 发给服务器
 */
public class DeviceInfo {

	private Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	public VgoDeviceInfo getInfo(Context ctx) {
		VgoDeviceInfo info = new VgoDeviceInfo();
		// The device id comes from ctx, while the version lookup below uses the context given to
		// the constructor.
		info.setDeviceId(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
		info.setDeviceType("android");
		info.setModel(Build.MODEL);
		info.setOsVersion(Build.VERSION.RELEASE);
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.setVer(pi.versionName);
			info.setVerCode(String.valueOf(pi.versionCode));
		} catch (Exception e) {
			// A failed package lookup discards the whole result, so callers get null rather than
			// partial info.
			return null;
		}
		return info;
	}
}
