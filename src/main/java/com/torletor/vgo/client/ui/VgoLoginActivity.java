/*
 * Login screen that reuses the registration layout, relabelled for phone number and password.
 * Phone login and the three third-party logins all end in doLogin: authorisation results arrive as
 * Handler messages, are mapped into a VgoUserBean, and are posted together with device info. A 200
 * reply goes to loginSuccess, which is public and static so other screens can finish a login the
 * same way. Other taps open registration, password reset, the terms, or the main screen without
 * signing in.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.avoscloud.leanchatlib.controller.ChatManager;
import com.torletor.vgo.client.DeviceInfo;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.VgoAuthorizeLogin;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoDeviceInfo;
import com.torletor.vgo.client.domain.VgoQQUserBean;
import com.torletor.vgo.client.domain.VgoSinaUserBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.VgoWeiXinUserBean;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.vgo.kjframe.KJActivity;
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
	@BindView(click = true, id = R.id.tv_regist)
	private TextView tv_regist;
	@BindView(click = true, id = R.id.tv_forgetpassword)
	private TextView tv_forgetpassword;
	@BindView(click = true, id = R.id.tv_privacy)
	private TextView tv_privacy;
	@BindView(click = true, id = R.id.login_img_sina)
	private TextView login_img_sina;
	@BindView(click = true, id = R.id.login_img_qq)
	private TextView login_img_qq;
	@BindView(click = true, id = R.id.login_img_weixin)
	private TextView login_img_weixin;

	private KJHttp kjh = null;
	private VgoAuthorizeLogin vgoAuthorize = null;

	// 第三方授权的结果：3 微信，4 QQ，5 新浪，登录类型为 1、2、3
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each branch copies profile fields from its provider into a fresh user; any what
			// value other than 3 or 4 is cast as a Sina user.
			VgoUserBean vgoUser = new VgoUserBean();
			String loginName;
			if (msg.what == 3) {
				VgoWeiXinUserBean wx = (VgoWeiXinUserBean) msg.obj;
				loginName = wx.getOpenid();
				vgoUser.setArea(wx.getCity());
				// WeChat sex 1 maps to gender 0, and any other value maps to 1.
				vgoUser.setGender(wx.getSex() == 1 ? 0 : 1);
				vgoUser.setNickName(wx.getNickname());
				vgoUser.setPhoto(wx.getHeadimgurl());
			} else if (msg.what == 4) {
				VgoQQUserBean qq = (VgoQQUserBean) msg.obj;
				loginName = qq.getOpenid();
				// Province and city are joined with no separator, so "A" and "B" become "AB".
				vgoUser.setArea(qq.getProvince() + qq.getCity());
				// QQ gender "男" maps to 0, and anything else, including null, maps to 1, since
				// equals is called on the literal.
				vgoUser.setGender("男".equals(qq.getGender()) ? 0 : 1);
				vgoUser.setNickName(qq.getScreen_name());
				vgoUser.setPhoto(qq.getProfile_image_url());
			} else {
				// Sina gender is copied unchanged, unlike the two mappings above.
				VgoSinaUserBean sina = (VgoSinaUserBean) msg.obj;
				loginName = sina.getUid();
				vgoUser.setArea(sina.getLocation());
				vgoUser.setGender(sina.getGender());
				vgoUser.setNickName(sina.getScreen_name());
				vgoUser.setPhoto(sina.getProfile_image_url());
			}
			// Third-party logins send an empty password, and the provider id becomes the login
			// name.
			doLogin(vgoUser, loginName, "", msg.what - 2);
		}
	};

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
		vgoAuthorize = new VgoAuthorizeLogin(aty);
		// The handler must be set before any authorisation starts, since results reach this screen
		// only through it.
		vgoAuthorize.setHandler(handler);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Relabels the shared registration layout: login button text, hints, a password field, and
		// no SMS code button.
		mBtnLogin.setText("登录");
		mEtUid.setHint("请输入手机号码");
		tv_qh_yzm.setText("密码");
		mEtPwd.setHint("请输入密码");
		// Combining the text class with the password variation masks the typed characters.
		mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		bt_getmsg_button.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText("登录");
		// Set in onStart, after the title bar views exist, and repeated each time the screen
		// returns; back and menu are both hidden here.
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
				// Phone login starts from an empty user with type 0, and the field texts are sent
				// untrimmed.
				doLogin(new VgoUserBean(), mEtUid.getText().toString(), mEtPwd.getText().toString(), 0);
			}
			break;
		case R.id.tv_regist:
			showActivity(aty, VgoUserRegister.class);
			break;
		case R.id.tv_forgetpassword:
			showActivity(aty, VgoForgetPassword.class);
			break;
		case R.id.tv_privacy:
			showActivity(aty, VgoClause.class);
			break;
		case R.id.login_img_qq:
			vgoAuthorize.AuthorizeLogin(SHARE_MEDIA.QQ);
			break;
		case R.id.login_img_weixin:
			vgoAuthorize.AuthorizeLogin(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.login_img_sina:
			vgoAuthorize.AuthorizeLogin(SHARE_MEDIA.SINA);
			break;
		default:
			break;
		}
	}

	/**
	 * 检验用户输入信息是否合法
	 */
	private boolean inputCheck() {
		// Only emptiness is checked, not the number format; the first empty field shows its
		// message and stops the login.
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

	/** loginType：0 手机，1 微信，2 QQ，3 新浪 */
	private void doLogin(VgoUserBean vgoUser, String username, String password, final int loginType) {
		// Device info is captured once and reused by the success callback, so the object that is
		// saved is the one that was sent.
		final VgoDeviceInfo deviceInfo = new DeviceInfo(aty).getInfo(aty);
		vgoUser.setLoginName(username);
		vgoUser.setPwd(password);
		vgoUser.setLoginType(loginType);
		// The fields are set on the passed user, so third-party profile fields built in the
		// handler travel with the request.
		vgoUser.setDeviceType("android");

		HttpParams params = new HttpParams();
		// Both parts go as JSON under "ctx" and "request".
		params.put("ctx", jsonUtil.getObject(deviceInfo));
		params.put("request", jsonUtil.getObject(vgoUser));

		kjh.post("https://api.app.example/User/Login", params, false, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> header, byte[] t) {
				// Only the raw-bytes success callback is overridden, and a null body is ignored.
				if (t == null) {
					return;
				}
				HttpMessageData httpMessage = jsonUtil.getObject(new String(t));
				// A 200 status parses res into the user and completes the login; other statuses
				// show the server message; a reply that does not parse does nothing.
				if (httpMessage != null && httpMessage.getStatus() == 200) {
					VgoUserBean vgoUserBean = jsonUtil.getObject(httpMessage.getRes().toString(), VgoUserBean.class);
					loginSuccess(VgoLoginActivity.this, vgoUserBean, deviceInfo, loginType);
				} else if (httpMessage != null) {
					ViewInject.toast(httpMessage.getMsg());
				}
			}
		});
	}

	/**
	 * 登录或注册成功：保存用户、设备信息与启动标志；新用户先完善资料（enterFlag 0，authorFlag 为登录类型），
	 * 否则保存喜好并进入主界面
	 */
	public static void loginSuccess(KJActivity aty, VgoUserBean vgoUserBean, VgoDeviceInfo deviceInfo, int authorFlag) {
		// The user is saved before chat sign-in and navigation, so the next screens can read it
		// from storage.
		UIHelper.saveVgoUser(aty, vgoUserBean);
		ChatManager.signIn(vgoUserBean);
		UIHelper.saveVgoDeviceInfo(aty, deviceInfo);
		// These two preference flags are written on every successful login, before the branch
		// below.
		PreferenceHelper.write(aty, "VgoLogin", "first_open", true);
		PreferenceHelper.write(aty, "VgoExit", "exit_flag", false);
		// An isFirst value of 1 sends the user to complete the profile and passes authorFlag
		// through, so a QQ login passes 2; the likes are not saved on this path.
		if (vgoUserBean.getIsFirst() == 1) {
			Intent intent = new Intent(aty, VgoAddUserInfo.class);
			intent.putExtra("enterFlag", 0);
			intent.putExtra("authorFlag", authorFlag);
			aty.skipActivity(aty, intent);
		} else {
			// Existing users have their likes stored before the main screen opens.
			UIHelper.saveVgoUserLikes(aty, vgoUserBean.getLike());
			aty.skipActivity(aty, VgoMain.class);
		}
	}
}
