/*
 * Shows a user's plan as three swipeable pages (history, peers, encourage) under a title built
 * from the plan name. initData reads the screen width and the plan id and name from the intent,
 * and then initWidget sizes the tab indicator and builds the pager. Tapping a tab label moves the
 * pager, and each page change slides the indicator from the old slot to the new one. currIndex
 * tracks the shown page so the next slide starts from the right place.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.fragment.adapter.MyFragmentPagerAdapter;
import com.torletor.vgo.client.ui.fragment.PlanEncourageFragment;
import com.torletor.vgo.client.ui.fragment.PlanHistoryFragment;
import com.torletor.vgo.client.ui.fragment.PlanPeerFragment;

import java.util.ArrayList;

import org.vgo.kjframe.ui.BindView;

/**
 * @Description:  用户参与的团计划列表
 */
public class VgoUserHistoryPlanList extends TitleBarActivity {

    /**
     * Display width in pixels. Each of the three tab slots is a third of this.
     */
    private int screenWidth;

    @BindView(id = R.id.v_buttom)
    private View buttomView;//初始化线

    @BindView(id = R.id.vPager)
    private ViewPager mPager;//页卡内容

    @BindView(click = true, id = R.id.tv_menu_punchrecord)
    private TextView tv_menu_punchrecord;//激励记录
    @BindView(click = true, id = R.id.tv_menu_peer)
    private TextView tv_menu_peer;//同组成员
    @BindView(click = true, id = R.id.tv_menu_encourage)
    private TextView tv_menu_encourage;//赞助计划
    /**
     * Index of the page the indicator currently sits under. slideView uses it as the animation
     * start.
     */
    private int currIndex = 0;// 当前页卡编号

    private ArrayList<Fragment> fragmentList;

    @BindView(id = R.id.root)
    private RelativeLayout ll_root;

    /**
     * Plan id read from the intent, or -1 when the extra is missing.
     */
    public int planId;
    private String planName;

    private void initLineView() {
        // The tab indicator is a third of the screen wide and 5 px high, one slot per page. It relies
        // on screenWidth already set by initData.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 3, 5);
        buttomView.setLayoutParams(params);
        buttomView.setBackgroundColor(getResources().getColor(R.color.tv_tab_select));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Tab indexes 0, 1 and 2 match the order in which the fragments are added in
        // InitViewPager.
        switch (v.getId()) {
            case R.id.tv_menu_punchrecord:
                mPager.setCurrentItem(0);
                break;
            case R.id.tv_menu_peer:
                mPager.setCurrentItem(1);
                break;
            case R.id.tv_menu_encourage:
                mPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.vgo_history_plan);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void initData() {
        super.initData();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Read here because initLineView and calcPosition both divide it by 3 once initWidget
        // runs.
        screenWidth = wm.getDefaultDisplay().getWidth();
        planId = getIntent().getIntExtra("planId", -1);
        planName = getIntent().getStringExtra("planName");
    }


    @Override
    public void initWidget() {
        super.initWidget();
        initLineView();
        InitViewPager();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every start, giving the plan name followed by the word for "plan".
        mTvTitle.setText(planName + "计划");
        mImgMenu.setVisibility(View.GONE);
    }

    /**
     * 页卡切换监听
     */
    public void InitViewPager() {
		/* 页卡集 */
        fragmentList = new ArrayList<>();
        // Page order here fixes the tab indexes used in widgetClick and calcPosition.
        fragmentList.add(new PlanHistoryFragment());
        fragmentList.add(new PlanPeerFragment());
        fragmentList.add(new PlanEncourageFragment());
		/* 适配器 */
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		/* 预加载fragment */
        mPager.setCurrentItem(0);
        // A limit of 1 keeps the pages next to the shown one alive.
        mPager.setOffscreenPageLimit(1);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The slide reads the old currIndex, so it must run before currIndex is updated.
                slideView(position);
                currIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void slideView(int positionIndex) {
        // Moves only along x, from the old slot to the new one. For example, going from page 0 to
        // page 2 on a 1080 px screen moves from 0 to 720.
        TranslateAnimation tran = new TranslateAnimation(calcPosition(currIndex), calcPosition(positionIndex), 0, 0);
        tran.setDuration(300);
        // Keeps the indicator at its end position after the 300 ms slide, because the animation
        // does not move the view's layout.
        tran.setFillAfter(true);
        buttomView.startAnimation(tran);
    }

    /**
     * Left offset of a tab slot: index times a third of the width. For example, a width of 1080
     * gives 360 for page 1.
     */
    private int calcPosition(int positionIndex) {
        int position = screenWidth / 3;
        int currentPosition = 0;
        for (int i = 0; i < positionIndex; i++) {
            currentPosition += position;
        }
        return currentPosition;
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
    }

}
