/*
 * Presents a full-screen, non-cancelable dialog where the user enters a name and phone number to
 * sign up for the activity whose id is passed in the arguments. Input is validated locally before
 * one GET request submits token, uid, activity id, phone and name. Whatever status the server
 * returns, the dialog closes and shows the server message, and on status 200 it also posts a
 * CheckInEvent on the default EventBus for other screens to react to. The back key is handled by
 * an explicit key listener because setCancelable(false) would otherwise block it.
 */
package com.torletor.vgo.client.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.avoscloud.chat.service.event.CheckInEvent;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.utils.StringsUtils;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

/**
 * 部落打卡
 */
public class VgoActivityCheckInDialogFragment extends DialogFragment implements
		View.OnClickListener {
	private Context mCtx;
	private View mCloseIv;
	private TextView mIntroductText;
	private EditText mActiVityNameET, mActiVityPhoneET;
	private View mCheckInButton;
	private int activityId;
	private VgoUserBean vgoUserBean = null;
	private VgoMain aty;
	
	@SuppressLint("ValidFragment")
	public VgoActivityCheckInDialogFragment(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Needed so Android can re-create the fragment from saved state.
	 */
	public VgoActivityCheckInDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
		// getArguments() must hold the activity id under UIntentKeys.CheckInActivityId; with no
		// arguments set this line throws.
		activityId = getArguments().getInt(UIntentKeys.CheckInActivityId);
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mView = inflater
				.inflate(R.layout.check_in_dialog_fragment, null);

		mCloseIv = mView.findViewById(R.id.close_iv);
		mCloseIv.setOnClickListener(this);

		mActiVityNameET = (EditText) mView.findViewById(R.id.activity_name);
		mActiVityPhoneET = (EditText) mView.findViewById(R.id.activity_phone);
		mActiVityNameET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Any "go", "search", "done" or "send" action, or an Enter or Search key, is
				// consumed after calling UIHelper.onFocusChange; other actions return false and
				// keep default handling.
				if ((actionId == EditorInfo.IME_ACTION_GO)
						|| (actionId == EditorInfo.IME_ACTION_SEARCH)
						|| (actionId == EditorInfo.IME_ACTION_DONE)
						|| (actionId == EditorInfo.IME_ACTION_SEND)
						|| ((event != null)
								&& ((KeyEvent.KEYCODE_ENTER == event.getKeyCode()) || (KeyEvent.KEYCODE_SEARCH == event.getKeyCode())))) {
					UIHelper.onFocusChange(mActiVityNameET, true);
					return true;
				}
				return false;
			}
		});

		mActiVityPhoneET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if ((actionId == EditorInfo.IME_ACTION_GO)
						|| (actionId == EditorInfo.IME_ACTION_SEARCH)
						|| (actionId == EditorInfo.IME_ACTION_DONE)
						|| (actionId == EditorInfo.IME_ACTION_SEND)
						|| ((event != null)
								&& ((KeyEvent.KEYCODE_ENTER == event.getKeyCode()) || (KeyEvent.KEYCODE_SEARCH == event.getKeyCode())))) {
					UIHelper.onFocusChange(mActiVityPhoneET, true);
					return true;
				}
				return false;
			}
		});

		mIntroductText = (TextView) mView.findViewById(R.id.introduct_text);
		mIntroductText.setOnClickListener(this);

		mCheckInButton = mView.findViewById(R.id.creatButton);
		mCheckInButton.setOnClickListener(this);

		initDat();

		// setCancelable(false) stops Back from closing the dialog, so this listener dismisses on
		// Back explicitly and consumes the key.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					return true;
				}
				return false;
			}

		});
		return mView;
	}

	private KJHttp kjh;
	private String cache;

	private void initDat() {
		vgoUserBean = UIHelper.getVgoUser(getActivity());
		HttpConfig config = new HttpConfig();
		// Same hour rule as elsewhere: from 13 to 21 inclusive the cache time is 10, otherwise
		// 300, and an unparsable hour counts as 0.
		int hour = StringUtils.toInt(StringUtils
						.getDataTime("HH"),0);
		if(hour>12&&hour<22)
			config.cacheTime = 10;
		else
			config.cacheTime = 300;
		config.useDelayCache = true;
		kjh = new KJHttp(config);

		// On API levels above 9, replaces the calling thread's StrictMode policy with one that
		// permits everything, so no StrictMode checks are reported on it afterwards.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseIv) {
			dismiss();
		}
		else if (v == mCheckInButton) {
			// The request is sent only when inputCheck passes.
			if (inputCheck())
				httpCheckIn();
		}
	}

	/**
	 * 添加输入验证
	 * 
	 * @return
	 */
	private boolean inputCheck() {
		// Checks run in order phone empty, phone format, name empty; the first failure shows its
		// toast and stops, so at most one message is shown per tap.
		if (StringUtils.isEmpty(mActiVityPhoneET.getText().toString())) {
			ViewInject
					.toast(getString(R.string.activity_phone_number_not_empty));
			return false;
		} else if (!StringsUtils.isPhone(mActiVityPhoneET.getText().toString())) {
			ViewInject
					.toast(getString(R.string.activity_phone_number_format_error));
			return false;

		} else if (StringUtils.isEmpty(mActiVityNameET.getText().toString())) {
			ViewInject.toast(getString(R.string.activity_username_not_empty));
			return false;
		} else {

			return true;
		}
	}

	/**
	 * 提交活动报名
	 */
	public void httpCheckIn() {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("activityId", activityId);
		params.put("tele", mActiVityPhoneET.getText().toString());
		params.put("name", mActiVityNameET.getText().toString());

		// Sent as a GET, so the phone number and name travel as request parameters.
		kjh.get("https://interface.vsocial.example/Activity/CheckIn", params, false,
				new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						if (t != null) {
							// Decodes the raw bytes with the platform default charset before JSON
							// parsing.
							String strMsg = new String(t);
							if (strMsg != null && strMsg.length() > 0) {
								HttpMessageData httpMessage = jsonUtil
										.getObject(strMsg,
												HttpMessageData.class);
								if (httpMessage.getStatus() == 200) {

									// dismissAllowingStateLoss lets the dialog close even if the
									// callback arrives after the host has saved its state.
									dismissAllowingStateLoss();
									// 报名成功后发送打卡事件
									EventBus.getDefault().post(new CheckInEvent());
									ViewInject.toast(httpMessage.getMsg());
								} else {
									// A non-200 status also closes the dialog; the user sees only
									// the server's message and would have to reopen it to try
									// again.
									dismissAllowingStateLoss();
									ViewInject.toast(httpMessage.getMsg());
								}
							}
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
}
