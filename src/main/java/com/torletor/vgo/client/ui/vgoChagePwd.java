/*
 * Screen that sends a new password to the server in one of two modes picked by the "enterFlag"
 * intent extra: 0 resets the password and then signs the user in, 1 changes the password of a
 * signed-in user. initData must run first, because it creates the HTTP client, loads the stored
 * user and reads the flag. The submit button runs inputCheck, builds the request from that stored
 * user, and the response callback either saves the returned user and opens the main screen or
 * simply closes.
 */
package com.torletor.vgo.client.ui;

import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.PushService;
import com.torletor.vgo.client.Constant;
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

/**
 * The title, the request fields and what happens after success all depend on enterFlag, so it must
 * be set before onStart and before any click.
 */
public class vgoChagePwd extends TitleBarActivity {

	@BindView(id = R.id.et_username_newpwd)
	private EditText et_username_newpwd;
	@BindView(id = R.id.et_username_renewpwd)
	private EditText et_username_renewpwd;
	@BindView(id = R.id.vgo_bt_repassword,click=true)
	private EditText vgo_bt_repassword;

    private KJHttp kjh = null;
    private VgoUserBean vgoUser = null;
    /**
     * Defaults to 0 (reset mode) when the launching intent carries no extra; the settings screen
     * passes 1.
     */
    private int  enterFlag=0;
 
	
	/**
	 * Returns true only when both fields are non-empty and hold identical text; each failing case
	 * shows one toast and stops at the first failure.
	 */
	private boolean inputCheck() {
		boolean checkFlag = false;
		if (StringUtils.isEmpty(et_username_newpwd.getText().toString()))
			ViewInject.toast(getString(R.string.account_not_empty));
		else if (StringUtils.isEmpty(et_username_renewpwd.getText().toString()))
			ViewInject.toast(getString(R.string.password_not_empty));
		else if (!et_username_newpwd.getText().toString().equals(et_username_renewpwd.getText().toString()))
			ViewInject.toast("两次输入的密码不一致");
		else
			checkFlag = true;
		return checkFlag;
	}

	
	/**
	 * Does nothing unless inputCheck passes, so "pwd" and "againPwd" can both take newPwd, which
	 * is already known to match the confirmation field.
	 */
	private void doResetPasswordLogin(final String newPwd){
 		if(inputCheck()){
 			HttpParams params = new HttpParams();
 			params.put("uid", vgoUser.getUid());
 			params.put("pwd",newPwd);
 			params.put("againPwd",newPwd);
 			params.put("smsType",1);
  			// Reset mode sends an empty token plus the push id and device type that initData wrote
  			// onto vgoUser; change mode sends only the stored token.
  			if(enterFlag==0){
 			  params.put("token","");
 			  params.put("pushId",vgoUser.getPushId());
 			  params.put("deviceType", vgoUser.getDeviceType());	
 			}else {// 修改密码
 				 params.put("token", vgoUser.getToken()); 
			}
 			
 			kjh.post("https://interface.app.example/User/ChangePwd",params,new HttpCallBack() {	
 				@Override
 				public void onSuccess(Map<String, String> headers, byte[] t) {
 					if (t != null) {
 						// Decodes the body with the platform default charset; a null body is
 						// ignored with no toast.
 						String  resultMsg = new String(t); 
  						HttpMessageData httpMessage = jsonUtil.getObject(resultMsg, HttpMessageData.class);
						if (httpMessage.getStatus()==200) {
							ViewInject.toast(httpMessage.getMsg());
							// Only reset mode expects a user object in "res": it replaces the
							// saved user and likes and switches to the main screen, while change
							// mode just closes.
							if(enterFlag==0){
								String httpData = httpMessage.getRes().toString();
								VgoUserBean vgoUserBean = jsonUtil.getObject(httpData, VgoUserBean.class);
							   // 更新登陆用户信息
								UIHelper.saveVgoUser(aty, vgoUserBean);
								UIHelper.saveVgoUserLikes(aty,vgoUserBean.getLike());
								skipActivity(aty, VgoMain.class);
							}else { 
							    finish();	  
							}
						} else 
							ViewInject.toast(httpMessage.getMsg());
					}
				}
			});
 		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_chagepwd);
	}

	@Override
	public void initData() {
		super.initData();

		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;  // 0是不缓存
		kjh = new KJHttp(config); 
		// 允许在主线程访问网络
	    if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}  
	    vgoUser = UIHelper.getVgoUser(aty);
        // Read after getVgoUser so that both are ready before the onStart title logic and any
        // request.
        enterFlag=getIntent().getIntExtra("enterFlag", 0);
        
		PushService.setDefaultPushCallback(this, VgoLoginActivity.class);
		// These values change only the in-memory user, and only a reset-mode request reads them.
		vgoUser.setDeviceType("android");
		vgoUser.setPushId(Constant.installationId);
        
	}

	@Override
	public void initWidget() {
		super.initWidget();
		
 	}

	@Override
	protected void onStart() {
		super.onStart();
		if(enterFlag==0)
			mTvTitle.setText("重置密码");
		else 
		   mTvTitle.setText("修改密码");
		mImgMenu.setText("完成");
		// The menu text is set but the button is hidden; submission goes through the
		// vgo_bt_repassword click instead.
		mImgMenu.setVisibility(View.GONE);
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.vgo_bt_repassword:
			doResetPasswordLogin(et_username_newpwd.getText().toString());
		break;
		}
	}
}
