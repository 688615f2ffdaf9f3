/*
 * Main screen built around a left drawer menu. initWidget registers nine entries, each pairing an
 * icon and a name with a Fragment class, and shows the first. Picking an entry creates a new
 * instance of its class, replaces the content area and sets the title, and the title bar's back
 * button opens the drawer. On start it may also sign in to chat and, when opened with the sport
 * restart flag, resume an unfinished workout.
 */
package com.torletor.vgo.client.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.avos.avoscloud.AVUser;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.SlidingMenuAdapter;
import com.torletor.vgo.client.controller.SportTrackInfo;
import com.torletor.vgo.client.controller.SportTrackListProvide;
import com.torletor.vgo.client.domain.Doc;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.service.SportGuardService;
import com.torletor.vgo.client.ui.fragment.EncourageFragment;
import com.torletor.vgo.client.ui.fragment.FollowFragment;
import com.torletor.vgo.client.ui.fragment.LoveFragment;
import com.torletor.vgo.client.ui.fragment.TopFragment;
import com.torletor.vgo.client.ui.fragment.VgoUserDynamicInfoFragment;
import com.torletor.vgo.client.ui.fragment.VgoUserPlanListfragment;
import com.torletor.vgo.client.ui.fragment.VgoTogertherListFragment;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;

import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：侧边菜单切换各个页面
 */
public class VgoMain extends TitleBarActivity implements AdapterView.OnItemClickListener {

	@BindView(id = R.id.drawer_layout)
	private DrawerLayout mDrawer;
	@BindView(id = R.id.menu_list)
	private ListView mMenuList;

	/**
	 * The order of insertion is the menu order, so a list position equals an entry index.
	 */
	private List<Doc> menus = new ArrayList<Doc>();
	/** 当前显示的菜单项 */
	private int current = -1;
	private SlidingMenuAdapter menuAdapter;

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_main);
	}

	@Override
	public void initData() {
		super.initData();
		// 再次打开应用时（已登录）登录聊天
		VgoUserBean user = UIHelper.getVgoUser(aty);
		// Signs in only when no chat user is active and a stored client id exists, so a sign-in
		// already done by loginSuccess is not repeated.
		if (AVUser.getCurrentUser() == null && !StringUtils.isEmpty(user.getLeancloudClientId())) {
			ChatManager.signIn(user);
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The menu button is hidden, and the back button serves as the drawer toggle instead.
		mImgMenu.setVisibility(View.GONE);
		// Position 0 is the plan list, 3 the hot posts and 8 the notices.
		addMenu(R.drawable.menu_plan, "打卡计划", VgoUserPlanListfragment.class);
		addMenu(R.drawable.menu_love, "最新动态", LoveFragment.class);
		addMenu(R.drawable.menu_encourage, "我鼓励的", EncourageFragment.class);
		addMenu(R.drawable.menu_top, "热门动态", TopFragment.class);
		addMenu(R.drawable.menu_follow, "关注", FollowFragment.class);
		addMenu(R.drawable.menu_me, "我的", VgoUserDynamicInfoFragment.class);
		addMenu(R.drawable.menu_together, "同行", VgoTogertherListFragment.class);
		addMenu(R.drawable.menu_message, "消息", VgoMessageNotice.class);
		addMenu(R.drawable.menu_notice, "通知", VgoNotice.class);
		menuAdapter = new SlidingMenuAdapter(aty, menus, R.layout.item_sliding_menu);
		mMenuList.setAdapter(menuAdapter);
		mMenuList.setOnItemClickListener(this);
		// The guard avoids get(0) on an empty list; with the nine entries above it always passes.
		if (!menus.isEmpty()) {
			changeFragment(0);
		}
		// Runs after the first page is shown, so a resumed workout opens on top of the main
		// screen.
		restartSport();
	}

	/** 菜单的一项：图标、名称与打开的页面 */
	private void addMenu(int img, String name, Class<? extends Fragment> fragment) {
		// Each entry is a Doc keyed img, name, red and fragment, with red starting at 0.
		menus.add(new Doc().set("img", img).set("name", name).set("red", 0).set("fragment", fragment));
	}

	/** 显示菜单第 position 项的页面 */
	public void changeFragment(int position) {
		Doc doc = menus.get(position);
		// Closes the drawer even when the entry already shown is picked again.
		mDrawer.closeDrawer(Gravity.LEFT);
		// current starts at -1, so the first call always loads a page, while picking the entry
		// already shown keeps its fragment.
		if (position == current) {
			return;
		}
		current = position;
		try {
			// A new instance is made each time, so replace discards the previous page's state; the
			// class needs a public no-argument constructor.
			Fragment fragment = (Fragment) ((Class<?>) doc.getObject("fragment")).newInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
		} catch (Exception e) {
			// Reflection failures are rethrown unchecked, so a class that cannot be instantiated
			// crashes at selection.
			throw new RuntimeException(e);
		}
		// The title follows the entry name only after the page has been swapped.
		mTvTitle.setText(doc.get("name"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map straight to menu entries because the list has no header.
		changeFragment(position);
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		// Back opens the drawer rather than leaving the screen.
		mDrawer.openDrawer(Gravity.LEFT);
	}

	/** 运动记录被意外关闭后（SportGuardReceive 带 SportRestartActivity 打开）：继续未上传的运动，没有则停止守护服务 */
	private void restartSport() {
		// Only the value 1000 under this key takes the restart path.
		if (getIntent().getIntExtra(UIntentKeys.SportRestartActivity, 0) != 1000) {
			return;
		}
		// An unuploaded record resumes the workout screen with it; otherwise the guard service is
		// stopped.
		SportTrackInfo info = SportTrackListProvide.getInstance(this).querySportTrackInfoUnupload("0");
		if (info != null) {
			Intent intent = new Intent(this, VgoLocationTrackActivity.class);
			intent.putExtra(UIntentKeys.SportRestartActivity, true);
			intent.putExtra(UIntentKeys.SportRestartInfo, info);
			startActivity(intent);
		} else {
			stopService(new Intent(this, SportGuardService.class));
		}
	}
}
