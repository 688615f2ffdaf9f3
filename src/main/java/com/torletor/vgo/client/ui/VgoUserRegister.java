/*
 * Registers a new account from a phone number, an SMS code and a password. The get-code button
 * posts the trimmed number to SendSms and, when the reply parses, starts a 60-second countdown
 * that keeps the button unclickable. The register button runs inputCheck and then posts the
 * number, code and password to Validate. On status 200 with a result, the returned user goes to
 * VgoLoginActivity.loginSuccess, so a successful registration ends the same way as a login.
 * initWidget adapts the layout by showing the password field and hiding the forgot-password and
 * ll_three rows.
 */
package com.torletor.vgo.client.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletor.vgo.client.DeviceInfo;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.Map;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

/**
 * 注册：手机号、短信验证码与密码，验证通过即注册并登录
 */
public class VgoUserRegister extends TitleBarActivity {
	@BindView(id = R.id.et_register_username_mobile)
	private EditText mEtUid;
	@BindView(id = R.id.et_register_yzm)
	private EditText mEtyzm;
	@BindView(id = R.id.et_register_pwd)
	private EditText mEtPwd;
	@BindView(click = true, id = R.id.user_register_button_mobile)
	private Button mBtnRegister;
	@BindView(click = true, id = R.id.user_getmsg_button)
	private Button bt_getmsg_button;
	@BindView(id = R.id.ll_forgetpassword)
	private RelativeLayout ll_forgetpassword;
	@BindView(id = R.id.ll_three)
	private LinearLayout ll_three;
	@BindView(click = true, id = R.id.tv_privacy)
	private TextView tv_privacy;
	@BindView(click = true, id = R.id.tv_casually)
	private TextView tv_casually;

	/**
	 * Built in initData from a config whose cacheTime is set to 0.
	 */
	private KJHttp kjh = null;
	/**
	 * Created in initWidget and started only after a SendSms reply has parsed.
	 */
	private CountDownTimer time = null;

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
		mEtUid.setHint("请输入手机号码");
		mEtyzm.setHint("请输入验证码");
		mEtPwd.setVisibility(View.VISIBLE);
		ll_forgetpassword.setVisibility(View.GONE);
		ll_three.setVisibility(View.GONE);
		// 重发倒计时 60 秒
		time = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Clicks are turned off on every tick so the button stays locked for the whole
				// countdown; onFinish restores the label and the click.
				bt_getmsg_button.setClickable(false);
				bt_getmsg_button.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				bt_getmsg_button.setText("获取手机验证");
				bt_getmsg_button.setClickable(true);
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText("注册");
		mImgMenu.setVisibility(View.GONE);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_privacy:
			showActivity(aty, VgoClause.class);
			break;
		// This link opens VgoMain without registering.
		case R.id.tv_casually:
			showActivity(aty, VgoMain.class);
			break;
		case R.id.user_getmsg_button:
			// Only emptiness is checked here; the trimmed number is what gets sent.
			if (mEtUid.getText().toString().trim().equals("")) {
				ViewInject.toast(this, "手机号码不能为空");
			} else {
				getyzm(mEtUid.getText().toString().trim());
			}
			break;
		case R.id.user_register_button_mobile:
			if (inputCheck()) {
				// Unlike the code request, these three values are sent without trimming.
				register(mEtUid.getText().toString(), mEtyzm.getText().toString(), mEtPwd.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a toast and returns false on the first empty field. An empty code and an empty
	 * password share the same password message.
	 */
	private boolean inputCheck() {
		if (StringUtils.isEmpty(mEtUid.getText().toString())) {
			ViewInject.toast(getString(R.string.account_not_empty));
			return false;
		}
		if (StringUtils.isEmpty(mEtyzm.getText().toString()) || StringUtils.isEmpty(mEtPwd.getText().toString())) {
			ViewInject.toast(getString(R.string.password_not_empty));
			return false;
		}
		return true;
	}

	private void getyzm(String telephone) {
		HttpParams params = new HttpParams();
		params.put("tele", telephone);
		// smsType 0：注册
		params.put("smsType", 0);
		// The countdown starts for any reply that parses, and the server's own message is shown as
		// it is.
		kjh.post("https://api.app.example/User/SendSms", params, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> header, byte[] t) {
				if (t != null) {
					HttpMessageData httpMessage = jsonUtil.getObject(new String(t), HttpMessageData.class);
					if (httpMessage != null) {
						ViewInject.toast(VgoUserRegister.this, httpMessage.getMsg());
						time.start();
					} else {
						ViewInject.toast(VgoUserRegister.this, "数据异常出错！");
					}
				} else {
					// A null body also clears the code field.
					ViewInject.toast(VgoUserRegister.this, "获取验证码失败！");
					mEtyzm.setText("");
				}
			}
		});
	}

	/** 验证码正确即注册该手机号，之后与登录成功相同 */
	private void register(String tele, String code, String pwd) {
		HttpParams params = new HttpParams();
		params.put("tele", tele);
		params.put("code", code);
		params.put("channel", "1000");
		params.put("pwd", pwd);
		kjh.post("https://api.app.example/User/Validate", params, false, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> header, byte[] t) {
				if (t != null) {
					HttpMessageData httpMessage = jsonUtil.getObject(new String(t), HttpMessageData.class);
					// Status 200 with a non-null res counts as success. res is turned back into
					// text with toString and parsed as a VgoUserBean.
					if (httpMessage.getStatus() == 200 && httpMessage.getRes() != null) {
						VgoUserBean vgoUserBean = jsonUtil.getObject(httpMessage.getRes().toString(), VgoUserBean.class);
						// Passes the user and this device's info to the shared login-success path.
						VgoLoginActivity.loginSuccess(VgoUserRegister.this, vgoUserBean,
								new DeviceInfo(aty).getInfo(aty), 0);
					} else {
						ViewInject.toast(httpMessage.getMsg());
					}
				}
			}
		});
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}
}
