/*
 * Runs the account screens end to end under Robolectric against the test server held by the base
 * class: registration with an SMS code, forgotten and changed passwords, phone and third-party
 * login, profile and avatar editing, likes, feedback and settings. Each test seeds server records
 * or the stored user, clicks through real activities, and then checks the latest toast, the next
 * started intent and the server record. Because server replies arrive after the click returns,
 * tests poll with waitUntil or waitForStart instead of asserting straight away.
 */
package com.torletor.vgo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.torletor.vgo.client.domain.VgoLikeBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.VgoAddUserInfo;
import com.torletor.vgo.client.ui.VgoAppStart;
import com.torletor.vgo.client.ui.VgoClause;
import com.torletor.vgo.client.ui.VgoForgetPassword;
import com.torletor.vgo.client.ui.VgoLoginActivity;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoResetPassword;
import com.torletor.vgo.client.ui.VgoUserLikes;
import com.torletor.vgo.client.ui.VgoUserRegister;
import com.torletor.vgo.client.ui.vgoAboutSystem;
import com.torletor.vgo.client.ui.vgoChagePwd;
import com.torletor.vgo.client.ui.vgoSetUpSystem;
import com.torletor.vgo.client.ui.vgoSuggestion;
import com.torletor.vgo.client.ui.widget.XCFlowLayout;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.vgo.kjframe.utils.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vgo.server.UserApi;
import vgo.server.VgoServer;

public class AccountTest extends AppTest {

	/** A signed-in account that has its profile. */
	private JSONObject signIn(String phone) {
		// isFirst 0 marks the profile as already filled in. Registration only sets it to 0 once
		// the first profile is saved, and without it a phone login leads to the first-profile
		// screen.
		JSONObject user = UserApi.newUser(server, phone, "pw", 0).fluentPut("isFirst", 0);
		// The server record is turned straight into the stored bean, so the device holds the same
		// token the server checks. The refused-likes test shows that calls fail when the two
		// differ.
		UIHelper.saveVgoUser(context(), jsonUtil.getObject(user.toJSONString(), VgoUserBean.class));
		// Registration leaves this flag true. Writing it here puts a seeded sign-in into the same
		// state.
		PreferenceHelper.write(context(), "VgoLogin", "first_open", true);
		return user;
	}

	private <T extends Activity> T start(Intent intent, Class<T> cls) {
		// Checks the target class before building, so a wrong screen fails here instead of being
		// built as the expected type.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen the activity opened through the view with this id. */
	private <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		click(from, id);
		// getNextStartedActivity consumes the recorded intent, so each call returns the next
		// unread start.
		return start(shadowOf(from).getNextStartedActivity(), cls);
	}

	private static void text(Activity aty, int id, String text) {
		((EditText) aty.findViewById(id)).setText(text);
	}

	private static String shown(Activity aty, int id) {
		return ((TextView) aty.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static View popup() {
		// Always the popup opened last, so choose and picker act on the most recent dialog-like
		// popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void choose(int id) {
		popup().findViewById(id).performClick();
	}

	private static NumberPicker picker(int i) {
		// Wheels are children of ll_pickers in display order, so picker(1) is the second wheel of
		// the current popup.
		return (NumberPicker) ((ViewGroup) popup().findViewById(R.id.ll_pickers)).getChildAt(i);
	}

	private VgoLoginActivity loginScreen() {
		return Robolectric.buildActivity(VgoLoginActivity.class).setup().get();
	}

	/** The forgotten-password screen with the phone number typed and its SMS code asked for and typed. */
	private VgoForgetPassword forgetPassword(String phone) throws Exception {
		VgoForgetPassword fp = open(loginScreen(), R.id.tv_forgetpassword, VgoForgetPassword.class);
		text(fp, R.id.et_register_username_mobile, phone);
		click(fp, R.id.user_getmsg_button);
		// Waits for both the stored code and the toast, since the code can only be read once the
		// server has handled the request.
		waitUntil(() -> UserApi.smsCode(server, phone) != null && "验证码已发送".equals(toast()));
		text(fp, R.id.et_register_yzm, UserApi.smsCode(server, phone));
		return fp;
	}

	@Test
	public void registerThenFirstProfileThenMain() throws Exception {
		VgoUserRegister reg = open(loginScreen(), R.id.tv_regist, VgoUserRegister.class);
		// The empty-phone check fires before any request is sent, so its toast can be asserted
		// immediately.
		click(reg, R.id.user_getmsg_button);
		assertEquals("手机号码不能为空", toast());
		text(reg, R.id.et_register_username_mobile, "13900000001");
		click(reg, R.id.user_getmsg_button);
		waitUntil(() -> UserApi.smsCode(server, "13900000001") != null && "验证码已发送".equals(toast()));
		text(reg, R.id.et_register_pwd, "pw1");
		// A deliberately wrong code. The server rejects it and registration stays on this screen.
		text(reg, R.id.et_register_yzm, "0");
		click(reg, R.id.user_register_button_mobile);
		waitUntil(() -> "验证码错误".equals(toast()));
		text(reg, R.id.et_register_yzm, UserApi.smsCode(server, "13900000001"));
		click(reg, R.id.user_register_button_mobile);
		VgoAddUserInfo info = start(waitForStart(reg), VgoAddUserInfo.class);
		// A phone registration passes authorFlag 0, while third-party login passes 1.
		assertEquals(0, info.getIntent().getIntExtra("authorFlag", -1));
		JSONObject user = server.find("users", "loginName", "13900000001");
		assertEquals("pw1", user.getString("pwd"));
		assertTrue(PreferenceHelper.readBoolean(info, "VgoLogin", "first_open", false));
		text(info, R.id.vgo_mynick, "小明");
		click(info, R.id.titlebar_img_menu);
		assertEquals(VgoMain.class.getName(), waitForStart(info).getComponent().getClassName());
		assertEquals("小明", user.getString("nickName"));
		assertEquals(0, user.getIntValue("isFirst"));
	}

	@Test
	public void forgottenPasswordIsResetAndLogsIn() throws Exception {
		UserApi.newUser(server, "13900000002", "old", 0).put("isFirst", 0);
		VgoForgetPassword fp = forgetPassword("13900000002");
		click(fp, R.id.user_register_button_mobile);
		// A correct code leads from the forgotten-password screen to the change-password screen.
		vgoChagePwd chg = start(waitForStart(fp), vgoChagePwd.class);
		text(chg, R.id.et_username_newpwd, "new1");
		text(chg, R.id.et_username_renewpwd, "new1");
		click(chg, R.id.vgo_bt_repassword);
		assertEquals(VgoMain.class.getName(), waitForStart(chg).getComponent().getClassName());
		// Feedback is sent right after the reset and must finish, showing the screens work with
		// the user left by the reset.
		vgoSuggestion fb = Robolectric.buildActivity(vgoSuggestion.class).setup().get();
		text(fb, R.id.et_suggestion, "重置后反馈");
		click(fb, R.id.titlebar_img_menu);
		waitUntil(fb::isFinishing);
		VgoLoginActivity login = loginScreen();
		text(login, R.id.et_register_username_mobile, "13900000002");
		// The login screen reuses the code field id for the password.
		text(login, R.id.et_register_yzm, "new1");
		click(login, R.id.user_register_button_mobile);
		assertEquals(VgoMain.class.getName(), waitForStart(login).getComponent().getClassName());
	}

	@Test
	public void resetPasswordScreenTakesTheSamePasswordTwice() throws Exception {
		JSONObject user = UserApi.newUser(server, "13900000009", "old", 0).fluentPut("isFirst", 0);
		VgoForgetPassword fp = forgetPassword("13900000009");
		click(fp, R.id.user_register_button_mobile);
		waitForStart(fp);
		// Built without an intent. On this screen the phone and code ids hold the new password and
		// its repeat.
		VgoResetPassword reset = Robolectric.buildActivity(VgoResetPassword.class).setup().get();
		text(reset, R.id.et_register_username_mobile, "new1");
		text(reset, R.id.et_register_yzm, "new2");
		click(reset, R.id.user_register_button_mobile);
		assertEquals("两次输入的密码不一致", toast());
		text(reset, R.id.et_register_yzm, "new1");
		click(reset, R.id.user_register_button_mobile);
		assertEquals(VgoMain.class.getName(), waitForStart(reset).getComponent().getClassName());
		// The live record shows the password the server saved.
		assertEquals("new1", user.getString("pwd"));
	}

	@Test
	public void codeCheckAnsweredByAWebPageShowsAnError() throws Exception {
		UserApi.newUser(server, "13900000010", "old", 0);
		VgoForgetPassword fp = forgetPassword("13900000010");
		// a Wi-Fi login page answers in place of the server
		HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		portal.createContext("/", ex -> {
			// A 200 reply with an HTML body, so the screen must reject a successful response that
			// is not the expected JSON.
			byte[] page = "<html>请先登录 Wi-Fi</html>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		portal.start();
		try {
			// Only requests made after this line go to the portal.
			System.setProperty("vgo.server", "http://127.0.0.1:" + portal.getAddress().getPort());
			click(fp, R.id.user_register_button_mobile);
			waitUntil(() -> "数据异常出错！".equals(toast()));
			// The error must leave the user on the screen, with no next screen started.
			assertNull(shadowOf(fp).getNextStartedActivity());
		} finally {
			portal.stop(0);
		}
	}

	@Test
	public void firstPhoneLoginOpensTheFirstProfile() throws Exception {
		UserApi.newUser(server, "13900000003", "pw", 0);
		VgoLoginActivity login = loginScreen();
		text(login, R.id.et_register_username_mobile, "13900000003");
		text(login, R.id.et_register_yzm, "pw");
		click(login, R.id.user_register_button_mobile);
		Intent first = waitForStart(login);
		assertEquals(VgoAddUserInfo.class.getName(), first.getComponent().getClassName());
		// Both extras are packed into one string so a failure shows both values, and -1 tells a
		// missing extra apart from 0.
		assertEquals("0 0", first.getIntExtra("enterFlag", -1) + " " + first.getIntExtra("authorFlag", -1));
	}

	@Test
	public void thirdPartyLoginTakesTheSignedInProfile() throws Exception {
		VgoLoginActivity login = loginScreen();
		// No QQ platform info is set, so the share layer reports a cancelled authorization.
		click(login, R.id.login_img_qq);
		assertEquals("授权取消", toast());
		Map<String, String> wx = new HashMap<String, String>();
		wx.put("openid", "wx-1");
		wx.put("nickname", "微信跑友");
		wx.put("sex", "2");
		wx.put("city", "深圳");
		// Injected profile data for WeChat, which the first-profile screen is expected to copy
		// into its nick, sex and city fields.
		UMShareAPI.get(login).setPlatformInfo(SHARE_MEDIA.WEIXIN, wx);
		try {
			click(login, R.id.login_img_weixin);
			VgoAddUserInfo info = start(waitForStart(login), VgoAddUserInfo.class);
			assertEquals(1, info.getIntent().getIntExtra("authorFlag", 0));
			assertEquals("微信跑友|女|深圳", shown(info, R.id.vgo_mynick) + "|" + shown(info, R.id.vgo_mysex) + "|"
					+ shown(info, R.id.vgo_mycity));
			assertEquals(1, server.find("users", "loginName", "wx-1").getIntValue("loginType"));
		} finally {
			// Clears the injected data even when an assertion fails, so later tests start without
			// it.
			UMShareAPI.get(login).setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
		}
	}

	@Test
	public void editProfileSavesEveryFieldAndTheAvatar() throws Exception {
		JSONObject user = signIn("13900000004");
		// Marks external storage as mounted for the photo and crop steps below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		VgoAddUserInfo info = start(new Intent(context(), VgoAddUserInfo.class).putExtra("enterFlag", 1),
				VgoAddUserInfo.class);
		text(info, R.id.vgo_mynick, "");
		click(info, R.id.titlebar_img_menu);
		assertEquals(info.getString(R.string.nick_not_empty), toast());
		text(info, R.id.vgo_mynick, "跑者");
		click(info, R.id.vgo_bt_mybirthday);
		((DatePicker) ((ViewGroup) popup().findViewById(R.id.ll_pickers)).getChildAt(0)).updateDate(1990, 4, 20);
		choose(R.id.submit);
		click(info, R.id.vgo_bt_mysex);
		choose(R.id.item_second);
		click(info, R.id.vgo_bt_mycity);
		picker(1).setValue(0);
		choose(R.id.submit);
		click(info, R.id.vgo_bt_myheight);
		// Wheel index 55 is expected to save as height 175, and index 25 below as weight 65.
		picker(0).setValue(55);
		choose(R.id.submit);
		click(info, R.id.vgo_bt_myweight);
		picker(0).setValue(25);
		choose(R.id.submit);
		click(info, R.id.vgo_bt_mylike);
		Intent likes = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(VgoUserLikes.class.getName(), likes.getComponent().getClassName());
		// Plays the likes screen by returning its "selectlikes" JSON array directly.
		shadowOf(info).receiveResult(likes, Activity.RESULT_OK,
				new Intent().putExtra("selectlikes", "[{\"id\":1,\"title\":\"跑步\"}]"));
		// avatar: a photo from the album, then its crop, uploaded
		click(info, R.id.vgo_bt_headimg);
		// The first popup item picks from the album, which starts an activity for result.
		choose(R.id.item_first);
		File photo = new File(context().getCacheDir(), "me.jpg");
		// A real JPEG, so the screen can decode the picked file.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
				new FileOutputStream(photo));
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		// Moving the photo to the crop intent's "output" path stands in for the crop app writing
		// its result there.
		assertTrue(photo.renameTo(new File(((Uri) crop.getParcelableExtra("output")).getPath())));
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The upload's "success" toast arrives before the save is clicked.
		waitUntil(() -> "success".equals(toast()));
		click(info, R.id.titlebar_img_menu);
		waitUntil(info::isFinishing);
		assertEquals(7, shadowOf(info).getResultCode());
		assertEquals("跑者|1990-5-20|1|广东-广州|175|65|跑步", user.getString("nickName") + "|" + user.get("birthday") + "|"
				+ user.get("gender") + "|" + user.get("area") + "|" + user.get("height") + "|" + user.get("weight")
				+ "|" + user.getJSONArray("like").getJSONObject(0).get("title"));
		// The server keeps a short path and hands back the full photo URL as baseUrl plus that
		// path. The line below checks the stored user got the full form.
		assertEquals(server.baseUrl() + user.getString("photoShort"), user.getString("photo"));
		assertEquals(user.getString("photo"), UIHelper.getVgoUser(context()).getPhoto());
	}

	@Test
	public void aCropThatWroteNoPictureUploadsNothing() throws Exception {
		signIn("13900000014");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		VgoAddUserInfo info = start(new Intent(context(), VgoAddUserInfo.class).putExtra("enterFlag", 1),
				VgoAddUserInfo.class);
		click(info, R.id.vgo_bt_headimg);
		choose(R.id.item_first);
		File photo = png(context().getCacheDir() + "/me.png", 40, 40);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		// Here nothing is written at the crop output path, so there is no picture to upload.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		text(info, R.id.vgo_mynick, "跑者");
		click(info, R.id.titlebar_img_menu);
		waitUntil(info::isFinishing);
		// Exactly two toasts are expected, one of them the missing-image message.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(info.getString(R.string.image_not_exist)));
	}

	@Test
	public void aFailedProfileSaveKeepsTheScreen() throws Exception {
		signIn("13900000011");
		VgoAddUserInfo info = start(new Intent(context(), VgoAddUserInfo.class).putExtra("enterFlag", 1),
				VgoAddUserInfo.class);
		text(info, R.id.vgo_mynick, "跑者");
		// Nothing listens on port 1, so the save request fails to connect.
		System.setProperty("vgo.server", "http://127.0.0.1:1");
		click(info, R.id.titlebar_img_menu);
		waitUntil(() -> toast() != null && toast().startsWith("error"));
		// A failed save keeps the screen open along with the typed nickname.
		assertFalse(info.isFinishing());
		assertEquals("跑者", shown(info, R.id.vgo_mynick));
	}

	@Test
	public void atMostSixLikesAreChosen() throws Exception {
		JSONObject user = signIn("13900000005");
		VgoUserLikes likes = start(new Intent(context(), VgoUserLikes.class).putExtra("enter_flag", 1),
				VgoUserLikes.class);
		final XCFlowLayout flow = (XCFlowLayout) likes.findViewById(R.id.flowlayout);
		// Waits until every like from the server is laid out before tapping.
		waitUntil(() -> flow.getChildCount() == UserApi.likes().size());
		// Seven taps, but both the result and the server record hold only six.
		for (int i = 0; i < 7; i++) {
			flow.getChildAt(i).performClick();
		}
		click(likes, R.id.titlebar_img_menu);
		waitUntil(likes::isFinishing);
		List<VgoLikeBean> chosen = jsonUtil.getObjects(
				shadowOf(likes).getResultIntent().getStringExtra("selectlikes"), VgoLikeBean.class);
		assertEquals(6, chosen.size());
		assertEquals(6, user.getJSONArray("like").size());
	}

	@Test
	public void aLikesListAnsweredWithAnErrorIsReported() throws Exception {
		signIn("13900000012");
		server.route("/User/GetLike", r -> {
			// This route answers with an API error, which the screen reports with the same
			// data-error toast as bad JSON.
			throw new VgoServer.ApiError(500, "系统繁忙");
		});
		start(new Intent(context(), VgoUserLikes.class).putExtra("enter_flag", 1), VgoUserLikes.class);
		waitUntil(() -> "数据异常出错！".equals(toast()));
		// the first profile still leads on to the main screen
		VgoAddUserInfo info = start(new Intent(context(), VgoAddUserInfo.class), VgoAddUserInfo.class);
		text(info, R.id.vgo_mynick, "小明");
		click(info, R.id.titlebar_img_menu);
		assertEquals(VgoMain.class.getName(), waitForStart(info).getComponent().getClassName());
	}

	@Test
	public void aRefusedLikesSaveKeepsTheScreenAndARetrySaves() throws Exception {
		JSONObject user = signIn("13900000013");
		VgoUserLikes likes = start(new Intent(context(), VgoUserLikes.class), VgoUserLikes.class);
		final XCFlowLayout flow = (XCFlowLayout) likes.findViewById(R.id.flowlayout);
		waitUntil(() -> flow.getChildCount() == UserApi.likes().size());
		flow.getChildAt(0).performClick();
		flow.getChildAt(1).performClick();
		// the server refuses this device's token once, then takes it again
		String token = user.getString("token");
		user.put("token", "");
		click(likes, R.id.titlebar_img_menu);
		waitUntil(() -> "请先登录".equals(toast()));
		assertNull(shadowOf(likes).getNextStartedActivity());
		// The refused save must not store the likes locally.
		assertTrue(UIHelper.getVgoUserLikes(context()) == null || UIHelper.getVgoUserLikes(context()).isEmpty());
		user.put("token", token);
		click(likes, R.id.titlebar_img_menu);
		assertEquals(VgoMain.class.getName(), waitForStart(likes).getComponent().getClassName());
		assertEquals(2, user.getJSONArray("like").size());
		// Likes are stored locally only once the server accepts them.
		assertEquals(2, UIHelper.getVgoUserLikes(context()).size());
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		JSONObject user = signIn("13900000006");
		vgoSetUpSystem set = Robolectric.buildActivity(vgoSetUpSystem.class).setup().get();
		vgoChagePwd chg = open(set, R.id.vgo_bt_chagepwd, vgoChagePwd.class);
		click(chg, R.id.vgo_bt_repassword);
		// Both password fields are empty, so the empty-field message comes first.
		assertEquals(chg.getString(R.string.account_not_empty), toast());
		text(chg, R.id.et_username_newpwd, "pw2");
		text(chg, R.id.et_username_renewpwd, "pw3");
		click(chg, R.id.vgo_bt_repassword);
		assertEquals("两次输入的密码不一致", toast());
		text(chg, R.id.et_username_renewpwd, "pw2");
		click(chg, R.id.vgo_bt_repassword);
		waitUntil(chg::isFinishing);
		assertEquals("pw2", user.getString("pwd"));
	}

	@Test
	public void feedbackIsStored() throws Exception {
		signIn("13900000007");
		vgoSetUpSystem set = Robolectric.buildActivity(vgoSetUpSystem.class).setup().get();
		vgoSuggestion fb = open(set, R.id.vgo_bt_feedback, vgoSuggestion.class);
		click(fb, R.id.titlebar_img_menu);
		assertEquals("无建议提交。。。", toast());
		text(fb, R.id.et_suggestion, "希望增加夜跑模式");
		click(fb, R.id.titlebar_img_menu);
		waitUntil(fb::isFinishing);
		assertEquals("希望增加夜跑模式", server.table("feedback").get(0).getString("content"));
	}

	@Test
	public void settingsClearCacheAndLogoutLeadsToLoginNextStart() throws Exception {
		signIn("13900000008");
		// the profile screen shows the user's photo, which goes to the picture cache
		server.table("files").add(new JSONObject().fluentPut("url", "/files/1.jpg")
				.fluentPut("data", Files.readAllBytes(png(context().getCacheDir() + "/me.png", 40, 40).toPath())));
		VgoUserBean me = UIHelper.getVgoUser(context());
		me.setPhoto(server.baseUrl() + "/files/1.jpg");
		UIHelper.saveVgoUser(context(), me);
		start(new Intent(context(), VgoAddUserInfo.class).putExtra("enterFlag", 1), VgoAddUserInfo.class);
		// Waits until the image loader has written the photo to its disk cache, giving the
		// settings screen something to clear.
		waitUntil(() -> ImageLoader.getInstance().getDiskCache().get(me.getPhoto()) != null);
		File cached = ImageLoader.getInstance().getDiskCache().get(me.getPhoto());
		// each test has its own storage, but the app's paths are fixed when their classes load: settings look where the app began
		ReflectionHelpers.setStaticField(vgoSetUpSystem.class, "dirPath", new File(AppConfig.DEFAULT_SAVE_PATH).getParent() + "/");
		vgoSetUpSystem set = Robolectric.buildActivity(vgoSetUpSystem.class).setup().get();
		// Advances the main looper by 500 ms so work posted to it runs before the size label is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNotEquals("0K", shown(set, R.id.tv_vgo_cachesize));
		click(set, R.id.vgo_bt_clear);
		assertFalse(cached.exists());
		assertEquals("0K", shown(set, R.id.tv_vgo_cachesize));
		vgoAboutSystem about = open(set, R.id.vgo_bt_about, vgoAboutSystem.class);
		assertEquals("版本 1.0", shown(about, R.id.tv_about_version));
		click(set, R.id.bt_vgo_exit);
		assertEquals(VgoLoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		// Exiting leaves an empty token on the stored user.
		assertEquals("", UIHelper.getVgoUser(context()).getToken());
		VgoAppStart start = Robolectric.buildActivity(VgoAppStart.class).setup().get();
		// After 1.5 s of looper time the start screen has chosen its next screen, which must be
		// login now that the token is empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(VgoLoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void privacyStatementShowsItsText() {
		VgoClause clause = open(loginScreen(), R.id.tv_privacy, VgoClause.class);
		// The view under this id is read as a TextView holding the terms text resource.
		assertEquals(clause.getString(R.string.app_termOfServiceContent), shown(clause, R.id.vgowebview));
	}
}
