/*
 * Keeps the signed-in user, the user's likes and the device info in shared preferences as JSON
 * strings, using PreferenceHelper for storage and jsonUtil for conversion. It also opens the app's
 * screens with the extras those screens read. The user and the likes share the "VgoUser" file, so
 * deletedVgoUser removes both, while device info sits in a separate "VgoDevice" file that
 * deletedVgoUser leaves alone. getVgoUser and getVgoUserLikes never return null: missing or
 * unparsable data gives an empty bean or an empty list. Most screen launches go through the
 * private startActivity, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.torletor.vgo.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.torletor.vgo.client.DeviceInfo;
import com.torletor.vgo.client.domain.VgoDeviceInfo;
import com.torletor.vgo.client.domain.VgoLikeBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.ImagePagerActivity;
import com.torletor.vgo.client.ui.VgoUserDynamicInfo;
import com.torletor.vgo.client.ui.VgoUserPlanInfo;

import org.vgo.kjframe.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面与本地存储的公共操作
 */
public class UIHelper {

	/**
	 * Preference file that holds both the "user" and "likes" keys, so cleaning it drops both
	 * together.
	 */
	private static final String USER_FILE = "VgoUser";

	/** 保存登录用户；设备信息先从缓存中获取，没有再获取并保存 */
	public static void saveVgoUser(Context context, VgoUserBean user) {
		// Saving a user also fills in device info the first time. Because getVgoDeviceInfo returns
		// null only when nothing parsable is stored, the device is queried once and the stored
		// result is reused on every later save.
		PreferenceHelper.write(context, USER_FILE, "user", jsonUtil.getObject(user));
		if (getVgoDeviceInfo(context) == null) {
			saveVgoDeviceInfo(context, new DeviceInfo(context).getInfo(context));
		}
	}

	public static void updateVgoUser(Context context, VgoUserBean user) {
		// Identical to saving, so an update also stores device info if it is missing.
		saveVgoUser(context, user);
	}

	/** 取登录用户，未登录时返回一个空用户 */
	public static VgoUserBean getVgoUser(Context context) {
		// A missing key reads as "". jsonUtil turns any parse failure into null, and the line
		// below turns null into a fresh empty bean, so callers never have to check for null.
		VgoUserBean user = jsonUtil.getObject(PreferenceHelper.readString(context, USER_FILE, "user", ""),
				VgoUserBean.class);
		return user == null ? new VgoUserBean() : user;
	}

	public static void deletedVgoUser(Context context) {
		PreferenceHelper.clean(context, USER_FILE);
	}

	public static void saveVgoUserLikes(Context context, List<VgoLikeBean> likes) {
		PreferenceHelper.write(context, USER_FILE, "likes", jsonUtil.getObject(likes));
	}

	public static List<VgoLikeBean> getVgoUserLikes(Context context) {
		List<VgoLikeBean> likes = jsonUtil.getObjects(PreferenceHelper.readString(context, USER_FILE, "likes", ""),
				VgoLikeBean.class);
		// Same fallback as for the user: a failed or empty read gives a new empty list, never
		// null.
		return likes == null ? new ArrayList<VgoLikeBean>() : likes;
	}

	public static void saveVgoDeviceInfo(Context context, VgoDeviceInfo info) {
		// Kept in its own file, so deletedVgoUser does not erase it.
		PreferenceHelper.write(context, "VgoDevice", "info", jsonUtil.getObject(info));
	}

	public static VgoDeviceInfo getVgoDeviceInfo(Context context) {
		// May return null. saveVgoUser depends on that to decide whether to collect device info.
		return jsonUtil.getObject(PreferenceHelper.readString(context, "VgoDevice", "info", ""), VgoDeviceInfo.class);
	}

	/** 弹窗时调暗背后的窗口 */
	public static void backgroundAlpha(Activity activity, float alpha) {
		// Changes the alpha of this activity's own window. The attributes must be set back on the
		// window for the new value to take effect.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}

	/** 一个用户的计划详情（VgoUserPlanInfo） */
	public static void toUserPlanInfo(Context context, int uid, int planId, String planName) {
		Intent intent = new Intent(context, VgoUserPlanInfo.class);
		intent.putExtra("uid", uid);
		intent.putExtra("planId", planId);
		// The plan name goes under the "nickName" key, the same key toUserDynamicInfo uses for a
		// user's nickname.
		intent.putExtra("nickName", planName);
		// Started directly, not through the private helper, so no NEW_TASK flag is added for a
		// non-Activity context.
		context.startActivity(intent);
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 输入框获得焦点时弹出软键盘 */
	public static void onFocusChange(View view, boolean hasFocus) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hasFocus) {
			// Focus gained shows the keyboard and focus lost hides it, so a single focus listener
			// covers both cases.
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 全屏浏览图片，从第 index 张开始。enterflag 0：可删除，在 Activity 中以请求码 101 打开，
	 * 返回余下的图片（picpathlists）；1：只能查看
	 */
	public static void imageBrower(Context context, int index, ArrayList<String> urls, int enterflag) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, index);
		intent.putExtra("enterflag", enterflag);
		// Only an Activity can receive a result. With any other context, enterflag 0 falls back to
		// a plain start, and the remaining-picture list comes back to nobody.
		if (enterflag == 0 && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 101);
		} else {
			startActivity(context, intent);
		}
	}

	/** 全屏查看一张图片 */
	public static void toGallery(Context context, String url) {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(url);
		// enterflag 1 opens the single picture for viewing only, starting at index 0.
		imageBrower(context, 0, urls, 1);
	}

	/** 用户的主页 */
	public static void toUserDynamicInfo(Context context, int uid, String nickName) {
		// planId 0 means no single plan is selected.
		toUserDynamicInfo(context, uid, 0, nickName);
	}

	/** 用户的主页 VgoUserDynamicInfo（planId 不为 0 时只看该计划的动态） */
	public static void toUserDynamicInfo(Context context, int uid, int planId, String nickName) {
		Intent intent = new Intent(context, VgoUserDynamicInfo.class);
		intent.putExtra("uid", uid);
		intent.putExtra("planId", planId);
		intent.putExtra("nickName", nickName);
		startActivity(context, intent);
	}

	/** 不是 Activity 的 Context（如适配器拿到的）要新开任务 */
	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			// The flag is added to the caller's Intent object itself, so the same intent keeps it
			// if it is reused.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
