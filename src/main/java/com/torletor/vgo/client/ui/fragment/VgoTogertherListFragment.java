/*
 * Hosts two child fragments in a ViewPager that two tab labels switch between, with a line half
 * the screen wide under the tabs that slides to the selected tab. initData stores the screen
 * width, which sets both the line's size and how far it slides. Each page change, whether from a
 * swipe or a tab click, animates the line from the previous tab's offset to the new one and then
 * records the new index.
 */
package com.torletor.vgo.client.ui.fragment;

import android.content.Context;
import android.os.Bundle;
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

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.fragment.adapter.MyFragmentPagerAdapter;
import com.torletor.vgo.client.ui.VgoMain;

import java.util.ArrayList;

import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.SupportFragment;

public class VgoTogertherListFragment extends SupportFragment {
	@BindView(id = R.id.tv_menu_togerther_group, click = true)
	private TextView tv_menu_togerther_group;
	@BindView(id = R.id.tv_menu_togerther_activity, click = true)
	private TextView tv_menu_togerther_activity;
	@BindView(id = R.id.vPager)
	private ViewPager mPager;// 页卡内容
	@BindView(id = R.id.v_buttom)
	private View buttomView;
	@BindView(id = R.id.root)
	private RelativeLayout ll_root;
	private int screenWidth;
	private VgoMain aty;
	/**
	 * Index of the page the line sits under; slideView reads it as the start of the animation
	 * before onPageSelected updates it.
	 */
	private int currIndex = 0;
	private ArrayList<Fragment> fragmentList;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		aty = (VgoMain) getActivity();
		return inflater.inflate(R.layout.vgo_sidebar_togerther, null);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// The line's width comes from screenWidth, which initData sets. If it is still 0 here,
		// the line has zero width.
		initLineView(); // 初始化线条
		InitViewPager();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_menu_togerther_group:
			// setCurrentItem triggers onPageSelected when the page changes, so the line also
			// slides when a tab is clicked.
			mPager.setCurrentItem(0);
			break;
		case R.id.tv_menu_togerther_activity:
			mPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		WindowManager wm = (WindowManager) aty
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	public void InitViewPager() {
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new TogetherGroupFragment());
		fragmentList.add(new TogetherActivityFragment());
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragmentList));
		// Runs before the listener is attached, so no slide happens for the first page.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				slideView(position);
				// Has to come after slideView, which animates from the old index.
				currIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 移动线条
	 */
	private void slideView(int positionIndex) {
		TranslateAnimation tran = new TranslateAnimation(
				calcPosition(currIndex), calcPosition(positionIndex), 0, 0);
		tran.setDuration(300);
		// Keeps the line at the end offset after the animation instead of letting it snap back to
		// its layout position.
		tran.setFillAfter(true);
		buttomView.startAnimation(tran);
	}

	/**
	 * 获取移动的位置
	 */
	private int calcPosition(int positionIndex) {
		// The offset is positionIndex times half the screen width; on a 1080-pixel screen, page 1
		// sits at 540 and page 0 at 0.
		int position = screenWidth / 2;
		int currentPosition = 0;
		for (int i = 0; i < positionIndex; i++) {
			currentPosition += position;
		}
		return currentPosition;
	}

	/**
	 * 选择线条的长度
	 */
	@SuppressWarnings("deprecation")
	private void initLineView() {
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth / 2, 5);
		buttomView.setLayoutParams(params);
		buttomView.setBackgroundColor(getResources().getColor(
				R.color.tv_tab_select));
	}

	/**
	 * Both bindView overrides only pass the call on to the superclass.
	 */
	@Override
	protected <T extends View> T bindView(int id) {
		return super.bindView(id);
	}

	@Override
	protected <T extends View> T bindView(int id, boolean click) {
		return super.bindView(id, click);
	}

}
