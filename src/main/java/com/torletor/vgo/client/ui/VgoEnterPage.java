/*
 * Entry screen offering login and registration. initData clears this screen's preference store
 * under TAG when the stored cache_time_key value differs from the current date string. initWidget
 * then reads deviceinfo_key from the same store, and when it is false or missing, device
 * information is collected and saved through UIHelper. Each button opens the matching activity
 * through skipActivity.
 */
package com.torletor.vgo.client.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.torletor.vgo.client.DeviceInfo;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoDeviceInfo;
import com.torletor.vgo.client.utils.UIHelper;

import org.vgo.kjframe.KJActivity;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.utils.PreferenceHelper;
import org.vgo.kjframe.utils.StringUtils;

/**
 * APP 入口
 */
public class VgoEnterPage extends KJActivity {

	@BindView(id = R.id.enter_btn_login, click = true)
	private Button mBtnGoLogin;

	@BindView(id = R.id.enter_btn_regist, click = true)
	private Button mBtnGoRegist;
	
	public static final String TAG = "EnterPage"; 

	@Override
	public void setRootView() {
		setContentView(R.layout.enterpage);
	}
	
	@Override
	public void initData() {
		super.initData();
		String cacheTime = PreferenceHelper.readString(aty, TAG, "cache_time_key", "");
		// The comparison ignores case, and clearing removes every key under TAG, including
		// deviceinfo_key.
		if (!StringUtils.getDataTime("yyyymmdd").equalsIgnoreCase(cacheTime)) {
			PreferenceHelper.clean(aty, TAG);
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		setUserInterface();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.enter_btn_login: // 启动登录操作
			skipActivity(aty, new Intent(aty, VgoLoginActivity.class));
			break;
		case R.id.enter_btn_regist: // 启动注册操作
			skipActivity(aty, new Intent(aty, VgoUserRegister.class));
			break;
		default:
			break;
		}
	}

	private void setUserInterface() {
		//先从缓存中获取设备信息，没有再获取
		boolean deviceFlag = PreferenceHelper.readBoolean(aty, TAG, "deviceinfo_key", false);
		if (!deviceFlag) {
			DeviceInfo info = new DeviceInfo(aty);
			VgoDeviceInfo vgoDeviceInfo = info.getInfo(aty);
			// Device info that comes back null is not saved.
			if (vgoDeviceInfo != null) {
				UIHelper.saveVgoDeviceInfo(this, vgoDeviceInfo);	
			}
		}		
	}
}
