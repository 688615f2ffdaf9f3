package com.torletor.vgo.client.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.CalendarViewBuilder;
import com.torletor.vgo.client.domain.CustomDate;
import com.torletor.vgo.client.domain.VgoSignTimeBean;
import com.torletor.vgo.client.ui.widget.calendar.CalendarView;
import com.torletor.vgo.client.ui.widget.calendar.CalendarView.CallBack;
import com.torletor.vgo.client.ui.widget.calendar.CalendarViewPagerLisenter;
import com.torletor.vgo.client.ui.widget.calendar.CustomViewPagerAdapter;
import com.torletor.vgo.client.utils.DateUtil;
import com.torletor.vgo.client.utils.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SelectCalendarDay extends PopupWindow implements OnClickListener, CallBack {
	private Button   btnSure, btnCancel;
	private TextView tv_title;
	private View     mMenuView;
	private ViewPager viewPager;
	private CalendarView[] views;
	private CustomDate currdate;
	private String  currweek;
	private OnCalendarListener onCalendarListener;
	private ViewFlipper  viewfipper;
	private CalendarViewBuilder builder= null;
	private Activity mContext;

	@SuppressLint({ "InflateParams", "SimpleDateFormat" }) public SelectCalendarDay(Activity context, String title) {
		super(context);
		mContext  = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.vgochooicecalendar, null);

		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		viewPager =  (ViewPager)mMenuView.findViewById(R.id.viewpager);
		btnSure =   (Button)mMenuView.findViewById(R.id.submit);
		btnCancel = (Button)mMenuView.findViewById(R.id.cancel);
		tv_title=(TextView)mMenuView.findViewById(R.id.title_pupw);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);


		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月");
		String strcurrDate = sDateFormat.format(new Date());
		tv_title.setText(strcurrDate);

		builder = new CalendarViewBuilder();
		views = builder.createMassCalendarViews(mContext, 5,this);

		setViewPager();

        viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(100 * 60 * 1000);

		// 设置View
		this.setContentView(viewfipper);
		// 设置宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置可点击
		this.setFocusable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);

		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x0000);
		this.setBackgroundDrawable(dw);

		// 刷新状态
		this.update();
	}

	private void setViewPager() {
		CustomViewPagerAdapter<CalendarView> viewPagerAdapter =  new CustomViewPagerAdapter<>(views);
		viewPager.setAdapter(viewPagerAdapter);
		int currPage = 498;
		viewPager.setCurrentItem(currPage);//默认选择一个位置
		viewPager.setOnPageChangeListener(new CalendarViewPagerLisenter(viewPagerAdapter));
	}

	public void setSelectSignTime(List<VgoSignTimeBean> signTims) {
		builder.selectCalendarViews(signTims);
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewfipper.startFlipping();
	}
	/**
	 * 设置点击事件
	 * @param onCalendarListener
	 */
	public void setCalendarListener(OnCalendarListener onCalendarListener) {
		this.onCalendarListener = onCalendarListener;
	}
	
	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			UIHelper.backgroundAlpha(mContext, 1.0f);
			if(onCalendarListener != null && currdate != null) {
				onCalendarListener.onClick(currdate,currweek);
			}
			dismiss();
		} else if (v == btnCancel) {
			UIHelper.backgroundAlpha(mContext, 1.0f);
			dismiss();
		}
	}
	
	@Override
	public void clickDate(CustomDate date) {
		currdate = date;
		currweek =DateUtil.weekName[new GregorianCalendar(date.year, date.month - 1, date.day).get(Calendar.DAY_OF_WEEK)-1];
	}
	@Override
	public void changeDate(CustomDate date) {
		String edateString = date.year + "-" +  (date.month > 9?date.month:("0"+date.month));
		String zdateString = date.getYear() + "年" + date.getMonth() + "月";
		currdate = date;
		currweek =DateUtil.weekName[new GregorianCalendar(date.year, date.month - 1, date.day).get(Calendar.DAY_OF_WEEK)-1];
		onCalendarListener.changeDate(edateString,zdateString);
		tv_title.setText(zdateString);
	}
	
	@Override
	public void onMesureCellHeight(int cellSpace) {		
	}
	
	public interface OnCalendarListener {

		/**
		 * 确认后的监听事件
		 * @param currdate
		 * @param currweek
		 */
		public void onClick(CustomDate currdate, String currweek);
		
		/**
		 * 改变日期事件
		 * @param edateString
		 * @param zdateString
		 */
		public void changeDate(String edateString, String zdateString);
		
	}
}
