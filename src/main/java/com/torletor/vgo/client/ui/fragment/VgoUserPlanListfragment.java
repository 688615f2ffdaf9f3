/*
 * Hosts a two-page pager of running and finished plans, with two text tabs and an underline that
 * slides between them. initData reads the screen width, and initWidget sizes the underline to half
 * of it and builds the pager. Tapping a tab selects page 0 or 1; selecting a page animates the
 * underline from the previous page's offset, kept in currIndex, to the new one.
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

public class VgoUserPlanListfragment extends SupportFragment {
	
	private VgoMain aty;
	@BindView(click = true, id = R.id.tv_menu_runpunch)
	private TextView tv_menu_runpunch;
	@BindView(click = true, id = R.id.tv_menu_finishpunch)
	private TextView tv_menu_finishpunch;

	@BindView(id = R.id.vPager)
	private ViewPager mPager;

	/**
	 * Page the underline sits under, read as the animation's start before being updated.
	 */
	private int currIndex = 0;
	@BindView(id = R.id.v_buttom)
	private View buttomView;

	@BindView(id = R.id.root)
	private RelativeLayout ll_root;

	private int screenWidth;
	private ArrayList<Fragment> fragmentList;


	/**
	 * @Description 加载布局
	 */
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		aty = (VgoMain) getActivity();
		return inflater.inflate(R.layout.vgo_sidebar_plan, null);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		initLineView();
		InitViewPager();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// The first tab selects page 0 and the second page 1; other ids are ignored.
		switch (v.getId()) {
		case R.id.tv_menu_runpunch:
			mPager.setCurrentItem(0);
			break;
		case R.id.tv_menu_finishpunch:
			mPager.setCurrentItem(1);
			break;

		}
	}


	@Override
	protected void initData() {
		super.initData();

		// 得到屏幕的宽度
		WindowManager wm = (WindowManager) aty.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();

	}


	public void  InitViewPager(){
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new RunPlanFragment());
		fragmentList.add(new FinishPlanFragment());
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {

				// slideView runs before currIndex changes, so it still sees the page being left.
				slideView(position);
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

	private void slideView(int positionIndex) {
        TranslateAnimation tran = new TranslateAnimation(
                calcPosition(currIndex), calcPosition(positionIndex), 0, 0);
        tran.setDuration(300);
        tran.setFillAfter(true);
        buttomView.startAnimation(tran);
	}
	/**
	 * Offset is positionIndex times half the width; with width 1080, page 1 sits at 540 and page 0
	 * at 0.
	 */
	private int calcPosition(int positionIndex) {
        int position = screenWidth / 2;
        int currentPosition = 0;
        for (int i = 0; i < positionIndex; i++) {
            currentPosition += position;
        }
        return currentPosition;
	}
	
	private void initLineView() {
        // Assumes screenWidth is set; with width 1080 the underline is 540 pixels wide and 5 high.
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                screenWidth / 2, 5);
        buttomView.setLayoutParams(params);
        buttomView.setBackgroundColor(getResources().getColor(R.color.tv_tab_select));
		
	}
	
	/**
	 * Both bindView overrides only delegate to the base class.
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
