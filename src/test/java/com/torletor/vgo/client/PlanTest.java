package com.torletor.vgo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torletor.vgo.client.domain.Doc;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoScheduledPlan;
import com.torletor.vgo.client.ui.VgoSelectCustomTime;
import com.torletor.vgo.client.ui.VgoUserHistoryPlanList;
import com.torletor.vgo.client.ui.VgoUserPlanInfo;
import com.torletor.vgo.client.ui.fragment.FinishPlanFragment;
import com.torletor.vgo.client.ui.fragment.PlanEncourageFragment;
import com.torletor.vgo.client.ui.fragment.PlanHistoryFragment;
import com.torletor.vgo.client.ui.fragment.PlanPeerFragment;
import com.torletor.vgo.client.ui.fragment.RunPlanFragment;
import com.torletor.vgo.client.ui.fragment.VgoUserPlanListfragment;
import com.torletor.vgo.client.ui.widget.calendar.CalendarView;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import vgo.server.PlanApi;
import vgo.server.UserApi;
import vgo.server.VgoServer;

/** Plans: create with reminder times, today's plans and the punch calendar, finished plans, a plan's detail and history. */
public class PlanTest extends AppTest {

	private static final LocalDate TODAY = LocalDate.now();

	private JSONObject user(String phone, String nickName) {
		return UserApi.newUser(server, phone, "pw", 0).fluentPut("nickName", nickName);
	}

	private JSONObject login(JSONObject u) {
		UIHelper.saveVgoUser(context(), jsonUtil.getObject(u.toJSONString(), VgoUserBean.class));
		return u;
	}

	/** A plan of the owner begun a week ago, weekNum weeks long, on the given days of the week (1 Monday). */
	private JSONObject plan(JSONObject owner, String name, int weekNum, LocalDate start, int... days) {
		JSONArray weeks = new JSONArray();
		for (int d : days) {
			weeks.add(new JSONObject().fluentPut("week", d).fluentPut("isSameDay", 1).fluentPut("pushTime", "09:00:00"));
		}
		return PlanApi.newPlan(server, owner, name, 1, weekNum, weeks, start);
	}

	/** A post of the user on the plan (a punch), as /UserDyn/SaveUserDyn stores it. */
	private void post(JSONObject u, JSONObject plan, String content, LocalDate day, String... urls) {
		server.table("posts").add(new JSONObject().fluentPut("id", server.nextId("posts")).fluentPut("uid", u.get("uid"))
				.fluentPut("nickName", u.get("nickName")).fluentPut("content", content).fluentPut("type", 0)
				.fluentPut("planId", plan.get("planId")).fluentPut("planName", plan.get("planName"))
				.fluentPut("urlList", new JSONArray().fluentAddAll(java.util.Arrays.asList(urls)))
				.fluentPut("createTime", day + " 08:00:00"));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static NumberPicker picker(int i) {
		return (NumberPicker) ((ViewGroup) popup().findViewById(R.id.ll_pickers)).getChildAt(i);
	}

	private static void pick(int... values) {
		for (int i = 0; i < values.length; i++) {
			picker(i).setValue(values[i]);
		}
		popup().findViewById(R.id.submit).performClick();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static <F extends Fragment> F fragment(FragmentManager fm, Class<F> type) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName());
	}

	private static PullToRefreshList pull(Fragment f) {
		return (PullToRefreshList) f.getView().findViewById(R.id.listview);
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	private static int count(ListView list) {
		return list.getAdapter() == null ? -1 : rows(list).getCount();
	}

	/** Opens the plans page from the main screen's menu; gives its pages' fragment manager. */
	private FragmentManager plansPage() {
		VgoMain aty = Robolectric.buildActivity(VgoMain.class).setup().get();
		ListView menu = (ListView) aty.findViewById(R.id.menu_list);
		for (int i = 0; i < menu.getCount(); i++) {
			if (((Doc) menu.getItemAtPosition(i)).getObject("fragment") == VgoUserPlanListfragment.class) {
				menu.performItemClick(null, i, 0);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return aty.getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager();
	}

	/** The name, category and duration of a new plan; the likes come from the server first. */
	private void fillPlan(VgoScheduledPlan aty, String name) throws Exception {
		((EditText) aty.findViewById(R.id.vgo_edit_planname)).setText(name);
		waitUntil(() -> {
			click(aty, R.id.vgo_ll_category);
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		pick(2);
		click(aty, R.id.vgo_ll_arrangementdate);
		pick(2);
		assertEquals("骑行", text(aty.getWindow().getDecorView(), R.id.vgo_tv_category));
		assertEquals("4周", text(aty.getWindow().getDecorView(), R.id.vgo_tv_arrangementdate));
	}

	private JSONArray savedWeeks(VgoScheduledPlan aty) throws Exception {
		click(aty, R.id.titlebar_img_menu);
		waitUntil(aty::isFinishing);
		assertEquals("计划创建成功", toast());
		JSONObject saved = server.table("plans").get(0);
		assertEquals("晨跑", saved.get("planName"));
		assertEquals(3, saved.getIntValue("likeId"));
		assertEquals(4, saved.getIntValue("weekNum"));
		return saved.getJSONArray("weeks");
	}

	@Test
	public void createPlanWithWeeklyReminderTime() throws Exception {
		login(user("13800000001", "跑者"));
		VgoScheduledPlan aty = Robolectric.buildActivity(VgoScheduledPlan.class).setup().get();
		click(aty, R.id.titlebar_img_menu);
		assertEquals(aty.getString(R.string.str_noplan), toast());
		fillPlan(aty, "晨跑");
		click(aty, R.id.titlebar_img_menu);
		assertEquals(aty.getString(R.string.str_noweek), toast());
		click(aty, R.id.vgo_week1);
		click(aty, R.id.vgo_week3);
		click(aty, R.id.vgo_bt_remindertime);
		click(aty, R.id.vgo_ll_txtime);
		pick(1, 20, 30);
		assertEquals("前一天  20:30", text(aty.getWindow().getDecorView(), R.id.vgo_tv_txtime));
		JSONArray weeks = savedWeeks(aty);
		assertEquals(2, weeks.size());
		assertEquals(1, weeks.getJSONObject(0).getIntValue("week"));
		assertEquals(3, weeks.getJSONObject(1).getIntValue("week"));
		assertEquals(0, weeks.getJSONObject(1).getIntValue("isSameDay"));
		assertEquals("20:30:00", weeks.getJSONObject(1).getString("pushTime"));
	}

	@Test
	public void customReminderTimePerDay() throws Exception {
		login(user("13800000002", "跑者"));
		VgoScheduledPlan aty = Robolectric.buildActivity(VgoScheduledPlan.class).setup().get();
		fillPlan(aty, "晨跑");
		click(aty, R.id.vgo_week2);
		click(aty, R.id.vgo_week5);
		click(aty, R.id.vgo_bt_customtime);
		click(aty, R.id.vgo_ll_customtxtime);
		Intent days = shadowOf(aty).getNextStartedActivityForResult().intent;
		VgoSelectCustomTime custom = Robolectric.buildActivity(VgoSelectCustomTime.class, days).setup().get();
		assertEquals(View.GONE, custom.findViewById(R.id.vgo_ll_week1).getVisibility());
		assertEquals("当天  09:00", text(custom.getWindow().getDecorView(), R.id.vgo_tv_week2));
		click(custom, R.id.vgo_ll_week5);
		pick(0, 7, 15);
		assertEquals("当天07:15:00", text(custom.getWindow().getDecorView(), R.id.vgo_tv_week5));
		click(custom, R.id.titlebar_img_menu);
		shadowOf(aty).receiveResult(days, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
		JSONArray weeks = savedWeeks(aty);
		assertEquals(2, weeks.getJSONObject(0).getIntValue("week"));
		assertEquals("09:00:00", weeks.getJSONObject(0).getString("pushTime"));
		assertEquals(5, weeks.getJSONObject(1).getIntValue("week"));
		assertEquals("07:15:00", weeks.getJSONObject(1).getString("pushTime"));
	}
}
