/*
 * Runs a forgot-password screen built on the register layout. The user enters a phone number, asks
 * for an SMS code, then sends number and code for validation; on success the returned user is
 * saved and the password-change screen opens. A 60-second TimeCount locks the SMS button after a
 * code request. The screen also offers QQ, WeChat and Sina sign-in: VgoAuthorizeLogin posts the
 * provider profile to the handler, which fills the shared vgoUser and calls doLogin. initData must
 * run before any click, since it creates kjh, deviceInfo and vgoUser and attaches the handler.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.PreferenceHelper;
import org.vgo.kjframe.utils.StringUtils;

public class VgoForgetPassword extends TitleBarActivity {
    public static String TAG = "VgoLogin";
    @BindView(id = R.id.et_register_username_mobile)
    private EditText mEtUid;
    @BindView(id=R.id.et_register_yzm)
    private EditText mEtyzm;

    @BindView(id = R.id.ll_forgetpassword)
    private RelativeLayout ll_forgetpassword;
    @BindView(click = true, id = R.id.user_register_button_mobile)
    private Button mBtnLogin;
    @BindView(click = true, id = R.id.user_getmsg_button)
    private Button bt_getmsg_button;

    @BindView(click = true, id = R.id.tv_privacy)
    private TextView tv_privacy;
    @BindView(click = true, id = R.id.tv_casually)
    private TextView tv_casually;
    @BindView(id=R.id.tv_regist, click=true)
    private TextView tv_regist;
    @BindView(id=R.id.tx_qh_phone)
    private TextView tv_qh_phone;
    @BindView(id=R.id.tv_forgetpassword, click=true)
    private TextView tv_forgetpassword;
    @BindView(id=R.id.v_hline)
    private View v_hline;

    @BindView(id = R.id.login_img_sina, click = true)
    private TextView login_img_sina;
    @BindView(id = R.id.login_img_qq, click = true)
    private TextView login_img_qq;
    @BindView(id = R.id.login_img_weixin, click = true)
    private TextView login_img_weixin;

    /**
     * One HTTP client shared by the SMS, validation and social login requests; it is null until
     * initData runs.
     */
    private KJHttp kjh = null;
    private VgoDeviceInfo deviceInfo;
    /**
     * Cached user loaded in initData; the handler overwrites its profile fields and doLogin sends
     * it as JSON in the request parameter.
     */
    private VgoUserBean vgoUser;

    /**
     * Created in initWidget and started after each SMS response that parses.
     */
    private TimeCount time=null;

    private VgoAuthorizeLogin vgoAuthorize = null;

    // Third-party authorization results: 3 = WeChat, 4 = QQ, 5 = Sina
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // WeChat result; loginType 1 here matches the authorFlag of 1 passed to doLogin, so
            // the server and the profile screen see the same provider.
            if (msg.what == 3) {
                VgoWeiXinUserBean weiXinUser = (VgoWeiXinUserBean) msg.obj;
                vgoUser.setArea(weiXinUser.getCity());
                // WeChat sex 1 becomes gender 0 and any other value becomes 1, e.g. sex 2 gives 1.
                vgoUser.setGender(weiXinUser.getSex() == 1 ? 0 : 1);
                vgoUser.setLoginName(weiXinUser.getOpenid());
                vgoUser.setNickName(weiXinUser.getNickname());
                vgoUser.setUid(0);
                vgoUser.setLoginType(1);
                vgoUser.setPhoto(weiXinUser.getHeadimgurl());
                vgoUser.setPwd("");
                vgoUser.setDeviceType("android");

                // doLogin writes loginName and pwd again, with the same openid and empty password
                // set just above.
                doLogin(weiXinUser.getOpenid(), "", 1);

            } else if (msg.what == 4) {
                VgoQQUserBean qqUser = (VgoQQUserBean) msg.obj;
                // Province and city are joined with no separator, so "P" and "C" give "PC".
                vgoUser.setArea(qqUser.getProvince() + qqUser.getCity());
                // Only an exact match of this literal gives gender 0; any other value gives 1, and
                // a null gender would throw here.
                if (qqUser.getGender().equals("男")) {
                    vgoUser.setGender(0);
                } else {
                    vgoUser.setGender(1);
                }
                vgoUser.setLoginName(qqUser.getOpenid());
                vgoUser.setNickName(qqUser.getScreen_name());
                vgoUser.setUid(0);
                vgoUser.setLoginType(2);
                vgoUser.setPhoto(qqUser.getProfile_image_url());
                vgoUser.setPwd("");
                vgoUser.setDeviceType("android");

                doLogin(qqUser.getOpenid(), "", 2);
            } else if (msg.what == 5) {
                VgoSinaUserBean vgoSinaBean = (VgoSinaUserBean) msg.obj;
                vgoUser.setArea(vgoSinaBean.getLocation());
                // Sina gender is copied as given, with no mapping like the other two providers.
                vgoUser.setGender(vgoSinaBean.getGender());
                vgoUser.setLoginName(vgoSinaBean.getUid());
                vgoUser.setNickName(vgoSinaBean.getScreen_name());
                vgoUser.setUid(0);
                vgoUser.setLoginType(3);
                vgoUser.setPhoto(vgoSinaBean.getProfile_image_url());
                vgoUser.setPwd("");
                vgoUser.setDeviceType("android");

                doLogin(vgoSinaBean.getUid(), "", 3);
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.user_register);
    }

    /**
     * Serializes deviceInfo as ctx and the updated vgoUser as request, then posts them. On status
     * 200 the returned user is saved and two preference flags are set; isFirst == 1 opens
     * VgoAddUserInfo with authorFlag so the new account can be completed, otherwise the user's
     * likes are saved and VgoMain opens. Other statuses show the server message, and a null body
     * does nothing.
     */
    private void doLogin(String username, String password, final int authorFlag) {
        HttpParams params = new HttpParams();

        vgoUser.setLoginName(username);
        vgoUser.setPwd(password);

        String ctxJson = jsonUtil.getObject(deviceInfo);
        String reqJson = jsonUtil.getObject(vgoUser);

        params.put("ctx", ctxJson);
        params.put("request", reqJson);

        kjh.post("https://api.app.example/User/Login", params, false,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> header, byte[] t) {
                        if (t != null) {
                            String content = new String(t);
                            HttpMessageData httpMessage = jsonUtil.getObject(content);
                            if (httpMessage.getStatus() == 200) {
                                String json = httpMessage.getRes().toString();
                                VgoUserBean vgoUserBean = jsonUtil.getObject(json, VgoUserBean.class);
                                UIHelper.saveVgoUser(aty, vgoUserBean);
                                PreferenceHelper.write(aty, "VgoLogin", "first_open", true);
                                PreferenceHelper.write(aty, "VgoExit", "exit_flag", false);

                                // isFirst == 1 means the profile needs setup, so the likes are
                                // saved only on the other branch.
                                if (vgoUserBean.getIsFirst() == 1) {
                                    Intent intent = new Intent(aty, VgoAddUserInfo.class);
                                    intent.putExtra("enterFlag", 0);
                                    intent.putExtra("authorFlag", authorFlag);
                                    skipActivity(aty, intent);
                                } else {
                                    UIHelper.saveVgoUserLikes(aty, vgoUserBean.getLike());
                                    skipActivity(aty, VgoMain.class);
                                }
                            } else {
                                ViewInject.toast(httpMessage.getMsg());
                            }
                        }
                    }
                });
    }

    @Override
    public void initWidget() {
        super.initWidget();

        initEtUser();
        mBtnLogin.setText("下一步");
        mEtUid.setHint("请输入手机号码");
        mEtyzm.setHint("请输入验证码");
        ll_forgetpassword.setVisibility(View.GONE);
        time=new TimeCount(60000, 1000);
    }

    @Override
    public void initData() {
        super.initData();
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        kjh = new KJHttp(config);
        deviceInfo = UIHelper.getVgoDeviceInfo(aty);
        vgoUser = UIHelper.getVgoUser(aty);

        vgoAuthorize = new VgoAuthorizeLogin(aty);
        vgoAuthorize.setHandler(handler);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mTvTitle.setText("忘记密码");

        mImgMenu.setVisibility(View.GONE);
    }

    private void initEtUser() {
        mEtUid.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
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
            case R.id.login_img_qq:
                vgoAuthorize.AuthorizeLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.login_img_weixin:
                vgoAuthorize.AuthorizeLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.login_img_sina:
                vgoAuthorize.AuthorizeLogin(SHARE_MEDIA.SINA);
                break;
            case R.id.tv_privacy:
                showActivity(aty, VgoClause.class);
                break;
            case R.id.tv_casually:
                showActivity(aty, VgoMain.class);
                break;

            case R.id.user_getmsg_button:
                // The phone number is trimmed before the empty check and before sending, so spaces
                // alone count as empty.
                if(mEtUid.getText().toString().trim().equals("")){
                    ViewInject.toast(this,"手机号码不能为空");
                }else {
                    getyzm(mEtUid.getText().toString().trim());
                }
                break;
            case R.id.user_register_button_mobile:
                // inputCheck only rejects empty fields; here the texts go to validateCode
                // untrimmed, unlike the SMS request.
                if (inputCheck()) {
                    validateCode(mEtUid.getText().toString(), mEtyzm.getText().toString());
                }

                break;
            default:
                break;
        }
    }

    /**
     * @Title: inputCheck
     * @Description: 检验用户输入信息是否合法
     */
    private boolean inputCheck() {
        if (StringUtils.isEmpty(mEtUid.getText().toString())) {
            ViewInject.toast(getString(R.string.account_not_empty));
            return false;
        }

        if (StringUtils.isEmpty(mEtyzm.getText().toString())) {
            ViewInject.toast(getString(R.string.password_not_empty));
            return false;
        }
        return true;
    }

    /**
     * Posts the number with smsType 1. Any response that parses shows its message and starts the
     * countdown, whatever its status; a parse failure shows an error, and a null body shows a
     * failure and clears the code field.
     */
    public void getyzm(String telephone){
        HttpParams params = new HttpParams();
        params.put("tele", telephone);
        params.put("smsType", 1);

        String url = "https://api.app.example/User/SendSms";
        kjh.post(url, params, new HttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> header, byte[] t) {
                if (t != null) {
                    String content = new String(t);
                    HttpMessageData<Object> httpMessage = jsonUtil.getObject(content, HttpMessageData.class);
                    if (httpMessage != null) {
                        ViewInject.toast(VgoForgetPassword.this,httpMessage.getMsg());
                        time.start();
                    } else {
                        ViewInject.toast(VgoForgetPassword.this, "数据异常出错！");
                    }
                } else {
                    ViewInject.toast(VgoForgetPassword.this, "获取验证码失败！");
                    mEtyzm.setText("");
                }
            }
        });
    }

    /**
     * Posts phone, code and channel "1000"; reached only from the submit button after inputCheck
     * passes.
     */
    public void validateCode(String tele, String yzm) {
        HttpParams params = new HttpParams();
        params.put("tele", tele);
        params.put("code", yzm);
        params.put("channel", "1000");

        String url = "https://api.app.example/User/Validate";
        kjh.post(url, params, new HttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> header, byte[] t) {
                if (t != null) {
                    String content = new String(t);
                    HttpMessageData httpMessage = jsonUtil.getObject(content, HttpMessageData.class);
                    // The user is saved and the password change screen opens only when the status
                    // is 200 and res is non-null. Otherwise the server message is shown; a body that
                    // does not parse shows the same error as the SMS request.
                    if (httpMessage == null) {
                        ViewInject.toast(VgoForgetPassword.this, "数据异常出错！");
                    } else if (httpMessage.getStatus() == 200 && httpMessage.getRes() != null) {
                        String json = httpMessage.getRes().toString();
                        VgoUserBean vgoUserBean = jsonUtil.getObject(json, VgoUserBean.class);
                        UIHelper.saveVgoUser(aty, vgoUserBean);

                        Intent intent = new Intent();
                        intent.putExtra("enterFlag", 0);
                        intent.setClass(aty, vgoChagePwd.class);
                        // showActivity opens the password-change screen with enterFlag 0, the same
                        // flag doLogin sends to VgoAddUserInfo.
                        showActivity(aty, intent);

                        ViewInject.toast(httpMessage.getMsg());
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

    /**
     * Drives the SMS button countdown on the main thread; each onTick disables the button, and
     * onFinish enables it and restores its label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            bt_getmsg_button.setText("获取手机验证");
            bt_getmsg_button.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            bt_getmsg_button.setClickable(false);
            // Whole seconds left, e.g. 45300 ms gives 45300 / 1000 = 45 and the label "45秒".
            bt_getmsg_button.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
