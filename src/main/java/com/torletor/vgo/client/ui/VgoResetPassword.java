/*
 * Turns the registration layout into a password-reset screen for the cached signed-in user.
 * initWidget relabels the two inputs as new password and confirmation, masks them, and hides the
 * phone, code and forgot-password widgets. initData has to run before any click is handled,
 * because it builds the uncached KJHttp client and loads the user whose uid goes into the request.
 * Pressing the confirm button validates both inputs and posts the new password; on a 200 status
 * the returned user is stored and the screen moves to VgoMain.
 */
package com.torletor.vgo.client.ui;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.HttpMessageData;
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
import org.vgo.kjframe.utils.StringUtils;

public class VgoResetPassword extends TitleBarActivity {
	public static String TAG = "VgoLogin";
	@BindView(id = R.id.et_register_username_mobile)
	private EditText mEtPwd;
	@BindView(id = R.id.et_register_yzm)
	private EditText mEtRePwd;
	@BindView(id = R.id.user_register_button_mobile, click = true)
	private Button mBtnLogin;
	@BindView(id = R.id.ll_forgetpassword)
	private RelativeLayout ll_forgetpassword;
	@BindView(id = R.id.tv_forgetpassword, click = true)
	private TextView tv_forgetpassword;

	
	@BindView(id = R.id.tx_qh_phone)
	private TextView tv_qh_phone;
	
	@BindView(id = R.id.tx_qh_yzm)
	private TextView tx_qh_yzm;
	
	@BindView(id=R.id.user_getmsg_button)
	private View  bt_getmsg_button;
	
	@BindView(id=R.id.ll_three)
	private LinearLayout ll_three;
	
	@BindView(id=R.id.tv_regist,click=true)
	private TextView  tv_regist;
	
	@BindView(id = R.id.v_hline)
	private View v_hline;

	private VgoUserBean vgoUserBean = null;// 当前登录用户缓存实体
	/**
	 * Built in initData with cacheTime 0, so each reset post goes to the server instead of
	 * returning a cached reply.
	 */
	private KJHttp kjh = null;

	@Override
	public void setRootView() {
		setContentView(R.layout.user_register);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		initEtUser();
		mBtnLogin.setText("确认");
		mEtPwd.setHint("输入新密码");
		mEtRePwd.setHint("再次输入新密码");
		// The text class combined with the password variation masks typed characters; both inputs
		// get the same type so they behave alike.
		mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEtRePwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		tv_qh_phone.setVisibility(View.GONE);
		v_hline.setVisibility(View.GONE);
		bt_getmsg_button.setVisibility(View.GONE);
		ll_three.setVisibility(View.GONE);
		ll_forgetpassword.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText("密码重置");
		mImgMenu.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0; // 不缓存
		kjh = new KJHttp(config);
		vgoUserBean = UIHelper.getVgoUser(aty);
	}

	private void initEtUser() {
		// All three watcher callbacks are empty, so typing in the new-password box triggers
		// nothing.
		mEtPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	
	

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.user_register_button_mobile:
			if (inputCheck()) {
				doResetPasswordLogin(mEtPwd.getText().toString());
			}
			break;
		}
	}

	/**
	 * Checks in order and stops at the first failure, showing one toast: empty new password, then
	 * empty confirmation, then mismatch. It returns true only when both are non-empty and equal;
	 * for example "abc" and "abd" pass both empty checks and fail on equals.
	 */
	private boolean inputCheck() {
		boolean result = false;
		// 校验新密码
		if (StringUtils.isEmpty(mEtPwd.getText().toString())) {
			result = false;
			ViewInject.toast(getString(R.string.account_not_empty));
		}

		// 校验再次输入的密码
		else if (StringUtils.isEmpty(mEtRePwd.getText().toString())) {
			result = false;
			ViewInject.toast(getString(R.string.password_not_empty));
		} else if (!mEtPwd.getText().toString().equals(mEtRePwd.getText().toString())) {
			result = false;
			ViewInject.toast("两次输入的密码不一致");
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Validates again, then posts the uid, the password as both pwd and againPwd, and smsType 1.
	 * The reply body is read as HttpMessageData. On status 200 its res field is parsed as a
	 * VgoUserBean, saved as the current user, and this activity is replaced by VgoMain. Any other
	 * status toasts the server message, and a null body does nothing.
	 */
	private void doResetPasswordLogin(String pwd) {
		if (inputCheck()) {
			HttpParams params = new HttpParams();
			params.put("uid", vgoUserBean.getUid());
			  params.put("pwd", pwd);
			  params.put("againPwd",pwd);
			  params.put("smsType", 1);
			kjh.post("https://interface.app.example/User/ChangePwd",
					params, new HttpCallBack() {
						@Override
						public void onSuccess(Map<String, String> headers,
								byte[] t) {
							if (t != null) {
								String jsonStr = new String(t);
								HttpMessageData httpMessage = jsonUtil.getObject(jsonStr,
										HttpMessageData.class);

								if (httpMessage.getStatus() == 200) {
									String jsonvgo = httpMessage.getRes().toString();									
									VgoUserBean vgouser = jsonUtil.getObject(jsonvgo,
											VgoUserBean.class);
									UIHelper.saveVgoUser(VgoResetPassword.this, vgouser);
									skipActivity(aty, VgoMain.class);
								} else {
									ViewInject.toast(httpMessage.getMsg());
								}
							}
						}
					});
		}
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}
}
