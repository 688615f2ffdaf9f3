/*
 * Feedback screen that posts the trimmed text from one field to the server, together with the
 * stored user's token and uid and the app version from the saved device info. initData must run
 * before any send, because it creates the HTTP client and loads the user and device info that the
 * request parameters read. The title-bar menu button triggers the send, and the screen closes only
 * when the server returns status 200.
 */
package com.torletor.vgo.client.ui;

import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoDeviceInfo;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;

public class vgoSuggestion extends TitleBarActivity {

	@BindView(id=R.id.et_suggestion)
	private EditText et_suggestion;
 
 
	private VgoUserBean vgoUser = null;
	private VgoDeviceInfo deviceInfo = null; 
	private KJHttp kjh = null;

	/**
	 * Reads vgoUser and deviceInfo directly, so it relies on initData having loaded both.
	 */
	private HttpParams getHttpSuggestionParams(String content) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken()); 
		params.put("uid", vgoUser.getUid());
		params.put("verName", deviceInfo.getVer());
		params.put("verCode", deviceInfo.getVerCode());
		params.put("content",content);
		return params;
	}
 	
	private void postSuggestion(String httpUrl,String content) {
		kjh.post(httpUrl, getHttpSuggestionParams(content), false,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// A 200 status thanks the user and closes the screen; any other status
						// shows a failure toast and leaves the text in place for another try.
						if (t != null) {
							HttpMessageData  httpMessage = jsonUtil.getObject(t, HttpMessageData.class);
							if(httpMessage.getStatus()==200){
								ViewInject.toast("谢谢您的宝贵建议，  我们会及时改进！");
								finish();
							}else 
								ViewInject.toast("提交失败！");
							}
							 
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
					@Override
 					public void onFinish() {
						super.onFinish();
					}
				});
 	}

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_feedback);
	}

	@Override
	public void initData() {
		super.initData();
 
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0; // 0是不缓存
		kjh = new KJHttp(config);
 
		// 允许在主线程访问网络
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		vgoUser = UIHelper.getVgoUser(aty); 
		deviceInfo = UIHelper.getVgoDeviceInfo(aty);
		
	}

	@Override
	public void initWidget() {
		super.initWidget();

	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText("意见反馈");
		// Unlike the other screens the menu stays visible here, because it is the send button.
		mImgMenu.setText("发送");

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
	@Override
	protected void onMenuClick() {
		super.onMenuClick();
		String content=et_suggestion.getText().toString().trim();
		// Trimming first means whitespace-only input, such as "   ", counts as empty and shows a
		// toast instead of sending.
		if(content.length()>0)
			postSuggestion("https://interface.app.example/FeedBack/SaveFeedBack",content);
		else
			ViewInject.toast("无建议提交。。。");
		
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

}
