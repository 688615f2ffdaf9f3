/*
 * Robolectric tests of the app's entry screens. The start screen starts CommonService, finishes,
 * and opens login or main depending on saved preferences. The login screen signs users in against
 * the test server, or shows a toast for an empty field or a server error. startsTo runs one start
 * screen and returns the class of the activity it opened. login fills both fields and taps the
 * button. server, context, click, waitForStart and waitUntil are inherited from AppTest.
 */
package com.torletor.vgo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.torletor.vgo.client.service.CommonService;
import com.torletor.vgo.client.ui.VgoAppStart;
import com.torletor.vgo.client.ui.VgoLoginActivity;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.utils.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.vgo.kjframe.utils.PreferenceHelper;

import java.time.Duration;

import vgo.server.UserApi;

public class StartAndLoginTest extends AppTest {

	private Class<?> startsTo() {
		VgoAppStart start = Robolectric.buildActivity(VgoAppStart.class).setup().get();
		// Advances the main looper 1500 ms of virtual time so whatever the start screen posted
		// within that time runs before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(CommonService.class.getName(), shadowOf(start).getNextStartedService().getComponent().getClassName());
		assertTrue(start.isFinishing());
		return toClass(shadowOf(start).getNextStartedActivity());
	}

	private static Class<?> toClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// An unknown class name fails the test as an assertion rather than a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	@Test
	public void startRoutesByLoginState() {
		assertEquals(VgoLoginActivity.class, startsTo());
		PreferenceHelper.write(context(), "VgoLogin", "first_open", true);
		assertEquals(VgoMain.class, startsTo());
		// first_open stays true here, so exit_flag alone sends the start screen back to login.
		PreferenceHelper.write(context(), "VgoExit", "exit_flag", true);
		assertEquals(VgoLoginActivity.class, startsTo());
	}

	private VgoLoginActivity login(String phone, String pwd) {
		VgoLoginActivity aty = Robolectric.buildActivity(VgoLoginActivity.class).setup().get();
		((EditText) aty.findViewById(R.id.et_register_username_mobile)).setText(phone);
		((EditText) aty.findViewById(R.id.et_register_yzm)).setText(pwd);
		click(aty, R.id.user_register_button_mobile);
		return aty;
	}

	@Test
	public void loginWithRightPasswordSavesUserAndOpensMain() throws Exception {
		JSONObject user = UserApi.newUser(server, "13800000001", "secret", 0).fluentPut("isFirst", 0);
		VgoLoginActivity aty = login("13800000001", "secret");
		assertEquals(VgoMain.class, toClass(waitForStart(aty)));
		assertEquals(user.getString("token"), UIHelper.getVgoUser(aty).getToken());
		assertTrue(PreferenceHelper.readBoolean(aty, "VgoLogin", "first_open", false));
		assertTrue(UIHelper.getVgoDeviceInfo(aty) != null);
	}

	@Test
	public void loginWithWrongPasswordShowsServerMessage() throws Exception {
		UserApi.newUser(server, "13800000002", "secret", 0);
		login("13800000002", "wrong");
		// The null check keeps the wait going until the server has answered; then the latest toast
		// must match its message.
		waitUntil(() -> server.lastMsg != null && server.lastMsg.equals(ShadowToast.getTextOfLatestToast()));
		// A rejected login leaves the saved user with an empty token.
		assertEquals("", UIHelper.getVgoUser(context()).getToken());
	}

	@Test
	public void loginWithEmptyFieldShowsToast() {
		login("", "secret");
		assertEquals(context().getString(R.string.account_not_empty), ShadowToast.getTextOfLatestToast());
		login("13800000003", "");
		assertEquals(context().getString(R.string.password_not_empty), ShadowToast.getTextOfLatestToast());
	}
}
