package com.torletor.vgo.client.ui;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.avoscloud.leanchatlib.controller.ChatManager;
import com.torletor.vgo.client.DeviceInfo;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoDeviceInfo;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.Map;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.PreferenceHelper;
import org.vgo.kjframe.utils.StringUtils;

/**
 * 登录：手机号与密码，使用注册界面的布局
 */
public class VgoLoginActivity extends TitleBarActivity {
	@BindView(id = R.id.et_register_username_mobile)
	private EditText mEtUid;
	@BindView(id = R.id.et_register_yzm)
	private EditText mEtPwd;
	@BindView(id = R.id.tx_qh_yzm)
	private TextView tv_qh_yzm;
	@BindView(click = true, id = R.id.user_register_button_mobile)
	private Button mBtnLogin;
	@BindView(id = R.id.user_getmsg_button)
	private Button bt_getmsg_button;
	@BindView(click = true, id = R.id.tv_casually)
	private TextView tv_casually;

	private KJHttp kjh = null;

	@Override
	public void setRootView() {
		setContentView(R.layout.user_register);
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mBtnLogin.setText("登录");
		mEtUid.setHint("请输入手机号码");
		tv_qh_yzm.setText("密码");
		mEtPwd.setHint("请输入密码");
		mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		bt_getmsg_button.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText("登录");
		mImgBack.setVisibility(View.GONE);
		mImgMenu.setVisibility(View.GONE);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_casually:
			showActivity(aty, VgoMain.class);
			break;
		case R.id.user_register_button_mobile:
			if (inputCheck()) {
				doLogin(mEtUid.getText().toString(), mEtPwd.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检验用户输入信息是否合法
	 */
	private boolean inputCheck() {
		if (StringUtils.isEmpty(mEtUid.getText().toString())) {
			ViewInject.toast(getString(R.string.account_not_empty));
			return false;
		}
		if (StringUtils.isEmpty(mEtPwd.getText().toString())) {
			ViewInject.toast(getString(R.string.password_not_empty));
			return false;
		}
		return true;
	}

	private void doLogin(String username, String password) {
		final VgoDeviceInfo deviceInfo = new DeviceInfo(aty).getInfo(aty);
		VgoUserBean vgoUser = new VgoUserBean();
		vgoUser.setLoginName(username);
		vgoUser.setPwd(password);
		vgoUser.setLoginType(0);
		vgoUser.setDeviceType("android");

		HttpParams params = new HttpParams();
		params.put("ctx", jsonUtil.getObject(deviceInfo));
		params.put("request", jsonUtil.getObject(vgoUser));

		kjh.post("https://api.app.example/User/Login", params, false, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> header, byte[] t) {
				if (t == null) {
					return;
				}
				HttpMessageData httpMessage = jsonUtil.getObject(new String(t));
				if (httpMessage != null && httpMessage.getStatus() == 200) {
					VgoUserBean vgoUserBean = jsonUtil.getObject(httpMessage.getRes().toString(), VgoUserBean.class);
					UIHelper.saveVgoUser(aty, vgoUserBean);
					ChatManager.signIn(vgoUserBean);
					UIHelper.saveVgoDeviceInfo(aty, deviceInfo);
					PreferenceHelper.write(aty, "VgoLogin", "first_open", true);
					PreferenceHelper.write(aty, "VgoExit", "exit_flag", false);
					UIHelper.saveVgoUserLikes(aty, vgoUserBean.getLike());
					skipActivity(aty, VgoMain.class);
				} else if (httpMessage != null) {
					ViewInject.toast(httpMessage.getMsg());
				}
			}
		});
	}
}
