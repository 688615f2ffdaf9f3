/*
 * Shows the signed-in user's home page: avatar, nickname and five counters from a server request,
 * a three-page pager with a sliding underline, and an arc menu that opens other screens. initData
 * reads the screen width, builds the HTTP client, loads the stored user through UIHelper, posts
 * the home-page request and registers on the default EventBus. The success callback parses the
 * reply and fills the header through showUserDynamicInfo. initWidget sizes the underline to a
 * third of the screen width, then sets up the pager and arc menu. Refresh and push events re-run
 * the request, and a result code 7 from the profile editor reloads the stored user and avatar.
 */
package com.torletor.vgo.client.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avoscloud.chat.service.event.RefreshUserInfoEvent;
import com.avoscloud.chat.service.event.pushMessageEvent;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoMyHomePageBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.fragment.adapter.MyFragmentPagerAdapter;
import com.torletor.vgo.client.ui.FansListActivity;
import com.torletor.vgo.client.ui.VgoAddUserInfo;
import com.torletor.vgo.client.ui.VgoLocationTrackActivity;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoReleaseTopic;
import com.torletor.vgo.client.ui.VgoSearch;
import com.torletor.vgo.client.ui.vgoSetUpSystem;
import com.torletor.vgo.client.ui.widget.XCArcMenuView;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.SupportFragment;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.widget.RoundImageView;

/**
 * @Description 用户个人首页的fragment
 */
public class VgoUserDynamicInfoFragment extends SupportFragment {

	/**
	 * Host activity, cast in inflaterView; the click handlers and intents use it as their context.
	 */
	private VgoMain aty;

	@BindView(id = R.id.id_button)
	private RoundImageView mCButton;

	@BindView(id = R.id.vgo_tv_mynick)
	private TextView vgo_tv_mynick;

	@BindView(id = R.id.tv_spurnum)
	private TextView tv_spurnum;

	@BindView(id = R.id.tv_sportTrack_num)
	private TextView tv_sportTrack_num;

	@BindView(id = R.id.tv_fansnum)
	private TextView tv_fansnum;

	@BindView(id = R.id.tv_followednum)
	private TextView tv_followednum;

	@BindView(id = R.id.tv_togethernum)
	private TextView tv_togethernum;

	@BindView(id = R.id.tv_sport_track_info)
	private TextView tv_sport_track_info;

	@BindView(id = R.id.arcmenu)
	private XCArcMenuView menu;

	@BindView(click = true, id = R.id.setting_layout)
	private LinearLayout setting_layout;

	@BindView(click = true, id = R.id.rl_fans)
	private RelativeLayout fansLayout;

	@BindView(click = true, id = R.id.rl_followed)
	private RelativeLayout followedLayout;

	@BindView(click = true, id = R.id.vgo_bt_headimg)
	private RoundImageView vgo_bt_headimg;
	@BindView(click = true, id = R.id.rl_super)
	private RelativeLayout rl_super;
	@BindView(click = true, id = R.id.rl_together)
	private RelativeLayout rl_together;
	@BindView(click = true, id = R.id.rl_sport_track)
	private RelativeLayout rl_sport_track;

	@BindView(id = R.id.vPager)
	private ViewPager mPager;

	/**
	 * Index of the page the underline currently sits under; slideView reads it as the start of its
	 * animation.
	 */
	private int currIndex = 0;
	@BindView(id = R.id.v_buttom)
	private View buttomView;

	private EventBus eventBus;
	private final KJBitmap kjb = new KJBitmap();
	/**
	 * Stored user read in initData and again after profile editing; supplies the token, uid, photo
	 * and nickname.
	 */
	private VgoUserBean vgoUserBean = null;
	/**
	 * Last parsed home-page reply, kept so the counters can be redrawn from it.
	 */
	private VgoMyHomePageBean vgoMyHomePageBean = null;

	private KJHttp kjh = null;

	private int screenWidth;
	private ArrayList<Fragment> fragmentList;

	/**
	 * Requires vgoUserBean and kjh to be set, as initData does before calling it; the same uid
	 * goes in as both uid and myUid.
	 */
	public void postHttpUserDynamicInfo() {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("myUid", vgoUserBean.getUid());
		kjh.post("https://interface.app.example/User/GetMyHomePage", params, false,
				new HttpCallBack() {

					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						// A null body is dropped silently, leaving the header as it was.
						if (t != null) {
							String str = new String(t);
							HttpMessageData httpMessage = jsonUtil.getObject(
									str, HttpMessageData.class);
							// Only status 200 parses res into the bean; any other status shows the
							// server's msg as a toast.
							if (httpMessage.getStatus() == 200) {
								String json = httpMessage.getRes().toString();
								vgoMyHomePageBean = jsonUtil.getObject(json,
										VgoMyHomePageBean.class);
								showUserDynamicInfo(vgoMyHomePageBean);
							} else
								ViewInject.toast(httpMessage.getMsg());
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("error" + strMsg);
					}
				});
	}

	/**
	 * @param vgoMyHomePageBean
	 * @Description 显示用户的个人信息动态列表
	 */
	public void showUserDynamicInfo(VgoMyHomePageBean vgoMyHomePageBean) {
		// The parameter shadows the field; the photo and nickname come from the stored user, while
		// only the counters come from the reply.
		if (vgoMyHomePageBean != null) {
			// The avatar is loaded only for a non-empty photo URL, with its border cleared first;
			// otherwise the layout's image stays.
			if (vgoUserBean.getPhoto() != null
					&& vgoUserBean.getPhoto().length() > 0) {
				vgo_bt_headimg.setBorderThickness(0);
				vgo_bt_headimg.setBorderInsideColor(0);
				kjb.display(vgo_bt_headimg, vgoUserBean.getPhoto(), 240, 320,
						R.drawable.pic_bg);
			}
			vgo_tv_mynick.setText(vgoUserBean.getNickName());
			// Prefixing "" turns each numeric count into text, so setText is not given an int that
			// Android would read as a resource id.
			tv_spurnum.setText("" + vgoMyHomePageBean.getEncourageNum());
			tv_sportTrack_num.setText("" + vgoMyHomePageBean.getSportNum());
			tv_fansnum.setText("" + vgoMyHomePageBean.getFollowNum());
			tv_togethernum.setText("" + vgoMyHomePageBean.getSignNum());
			tv_followednum.setText("" + vgoMyHomePageBean.getAttentionNum());

		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// The fans and followed rows open the same list screen, told apart by enterFlag 0 or 1;
		// the three tab rows select pager pages 0, 1 and 2.
		switch (v.getId()) {
		case R.id.vgo_bt_headimg:
			EnterStartForResult(VgoAddUserInfo.class, 1);
			break;
		case R.id.rl_fans:
			showActivity(aty, FansListActivity.class, 0);
			break;
		case R.id.rl_followed:
			showActivity(aty, FansListActivity.class, 1);
			break;
		case R.id.setting_layout:
			showActivity(aty, vgoSetUpSystem.class);
			break;
		case R.id.rl_super:
			mPager.setCurrentItem(0);
			break;
		case R.id.rl_sport_track:
			mPager.setCurrentItem(1);
			break;
		case R.id.rl_together:
			mPager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 完成用户信息的编辑
		if (requestCode == 1
				&& resultCode == 7) {
			vgoUserBean = UIHelper.getVgoUser(aty);
			kjb.display(vgo_bt_headimg, vgoUserBean.getPhoto());
		}
	}

	private void initSatelliteMenu() {
		mCButton.setBorderThickness(4);
		mCButton.setBorderOutsideColor(getResources().getColor(
				R.color.bt_login_press_bg));
		kjb.display(mCButton, vgoUserBean.getPhoto());
		// Menu positions 1 to 3 open search, topic release (for a result) and location tracking;
		// any other position does nothing.
		menu.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				switch (pos) {
				case 1:
					aty.showActivity(aty, VgoSearch.class);
					break;

				case 2:
					EnterStartForResult(VgoReleaseTopic.class, 0);
					break;
				case 3:
					aty.showActivity(aty, VgoLocationTrackActivity.class);
					break;

				default:
					break;
				}

			}
		});

	}

	/**
	 * @param cls
	 * @param enterFlag
	 * @Description 通过该方法进入活动
	 */
	private void EnterStartForResult(Class<?> cls, int enterFlag) {
		// enterFlag travels as an extra; the request code is always 1 whatever the flag, which is
		// why onActivityResult checks the result code.
		Intent inten = new Intent(aty, cls);
		inten.putExtra("enterFlag", enterFlag);
		startActivityForResult(inten, 1);
	}

	public void showActivity(Activity aty, Class<?> cls, int enterFlag) {
		Intent intent = new Intent();
		intent.putExtra("enterFlag", enterFlag);
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}

	public void showActivity(Activity aty, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}

	/**
	 * @Description 加载布局
	 */
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		aty = (VgoMain) getActivity();
		return inflater.inflate(R.layout.vgo_mainuserdyinfo, null);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		initLineView();
		InitViewPager();
		initSatelliteMenu();

	}

	@Override
	public void initData() {
		super.initData();

		// 得到屏幕的宽度
		WindowManager wm = (WindowManager) aty
				.getSystemService(Context.WINDOW_SERVICE);
		// Width in pixels, the basis for the underline's width and for each page offset.
		screenWidth = wm.getDefaultDisplay().getWidth();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		// On API levels above 9 the current thread's StrictMode policy is set to permit all
		// operations.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		vgoUserBean = UIHelper.getVgoUser(aty);
		postHttpUserDynamicInfo();
		// 事件处理
		eventBus = EventBus.getDefault();
		// Paired with unregister in onDestroyView; greenrobot EventBus delivers each event to the
		// public onEvent method that takes its type.
		eventBus.register(this);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		eventBus.unregister(this);
	}

    /**
     * Both event types simply refetch the home page so the counters update.
     */
    public void onEvent(RefreshUserInfoEvent event) {
        postHttpUserDynamicInfo();
    }
    public void onEvent(pushMessageEvent event) {
    	postHttpUserDynamicInfo();
    }

	private void initLineView() {
		// Assumes screenWidth is already set; with width 1080 the underline is 360 pixels wide and
		// 5 high.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				screenWidth / 3, 5);
		buttomView.setLayoutParams(params);
		buttomView.setBackgroundColor(getResources().getColor(
				R.color.line_tab_bg));
	}

	private void slideView(int positionIndex) {
		TranslateAnimation tran = new TranslateAnimation(
				calcPosition(currIndex), calcPosition(positionIndex), 0, 0);
		tran.setDuration(300);
		tran.setFillAfter(true);
		buttomView.startAnimation(tran);
	}

	/**
	 * Returns positionIndex times a third of the width; with width 1080 and index 2 that is 360 +
	 * 360 = 720.
	 */
	private int calcPosition(int positionIndex) {
		int position = screenWidth / 3;
		int currentPosition = 0;
		for (int i = 0; i < positionIndex; i++) {
			currentPosition += position;
		}
		return currentPosition;
	}

	public void InitViewPager() {
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new SuperFragment());
		fragmentList.add(new SportTrackListFragment());
		fragmentList.add(new PunchHistoryFragment());
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragmentList));
		mPager.setCurrentItem(0);
		// A limit of 2 keeps both neighbours of any page alive, so all three child fragments stay
		// created.
		mPager.setOffscreenPageLimit(2);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {

			slideView(position);
			// Updated only after slideView so the animation starts from the page being left.
			currIndex = position;

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

}
