/*
 * Month grid view drawn as 7 columns by 6 rows with Sunday first. showDate is always the 1st of
 * the shown month; firstOffset and daysOfMonth derive the grid from it, onDraw marks signed,
 * clicked and current days, and onTouchEvent maps a tap back to a day. The callback hears of month
 * changes, taps, and the cell height worked out in onSizeChanged.
 */
package com.torletor.vgo.client.ui.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.torletor.vgo.client.domain.CustomDate;
import com.torletor.vgo.client.domain.VgoSignTimeBean;
import com.torletor.vgo.client.utils.DateUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一个月的日历格子（周日在前，6 行 7 列）：打卡的日子画圆点，点选的日子画圈，今天用主题色
 */
public class CalendarView extends View {
	private static final int COLUMNS = 7;
	private static final int ROWS = 6;

	private CustomDate showDate; // 显示的月份
	private CustomDate clickDate; // 点选的日子
	private Set<String> signDays = new HashSet<String>(); // 打卡的日子 yyyy-MM-dd
	private CallBack callBack;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float cellWidth, cellHeight;

	public CalendarView(Context context, CallBack callBack) {
		super(context);
		this.callBack = callBack;
		CustomDate today = CustomDate.today();
		showDate = new CustomDate(today.year, today.month, 1);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 显示 date 所在的月 */
	public void showMonth(CustomDate date) {
		showDate = new CustomDate(date.year, date.month, 1);
		invalidate();
		// The callback is told on every call, even when the month is unchanged.
		callBack.changeDate(showDate);
	}

	public CustomDate getShowDate() {
		return showDate;
	}

	/** 标出打卡的日子 */
	public void setSignTimes(List<VgoSignTimeBean> signTimes) {
		signDays.clear();
		if (signTimes != null) {
			for (VgoSignTimeBean sign : signTimes) {
				if (sign.getSignTime() != null && sign.getSignTime().length() >= 10) {
					// Only the first ten characters are kept; they must equal the key
					// DateUtil.getDateFromStringEx builds in isSigned. Entries with a null or
					// shorter time are skipped.
					signDays.add(sign.getSignTime().substring(0, 10));
				}
			}
		}
		invalidate();
	}

	/** 是否标为打卡 */
	public boolean isSigned(int day) {
		return signDays.contains(DateUtil.getDateFromStringEx(showDate.year, showDate.month, day));
	}

	/** 本月 1 号前空出的格数 */
	private int firstOffset() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// CustomDate months are 1-based and Calendar's are 0-based, hence the minus one.
		c.set(showDate.year, showDate.month - 1, 1);
		// DAY_OF_WEEK is 1 for Sunday, so a month starting on a Wednesday (4) leaves three blank
		// cells.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private int daysOfMonth() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(showDate.year, showDate.month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cellWidth = w / (float) COLUMNS;
		cellHeight = h / (float) ROWS;
		// Reported as soon as the size is known; cellWidth and cellHeight stay 0 until then.
		callBack.onMesureCellHeight((int) cellHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CustomDate today = CustomDate.today();
		textPaint.setTextSize(cellHeight / 2.5f);
		float radius = Math.min(cellWidth, cellHeight) / 2.5f;
		int offset = firstOffset();
		for (int day = 1; day <= daysOfMonth(); day++) {
			// Day d sits in cell offset + d - 1, counted row by row; with offset 3, day 1 is row 0
			// column 3 and day 5 is row 1 column 0.
			int index = offset + day - 1;
			float cx = (index % COLUMNS + 0.5f) * cellWidth;
			float cy = (index / COLUMNS + 0.5f) * cellHeight;
			if (isSigned(day)) {
				markPaint.setStyle(Paint.Style.FILL);
				markPaint.setColor(Color.parseColor("#4E9535"));
				canvas.drawCircle(cx, cy, radius, markPaint);
			}
			if (clickDate != null && clickDate.year == showDate.year && clickDate.month == showDate.month
					&& clickDate.day == day) {
				markPaint.setStyle(Paint.Style.STROKE);
				markPaint.setColor(Color.parseColor("#FF8A00"));
				canvas.drawCircle(cx, cy, radius, markPaint);
			}
			boolean isToday = today.year == showDate.year && today.month == showDate.month && today.day == day;
			textPaint.setColor(isToday ? Color.parseColor("#FF8A00") : isSigned(day) ? Color.WHITE : Color.DKGRAY);
			// Shifting by half of ascent plus descent centres the text vertically on cy.
			canvas.drawText(String.valueOf(day), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Claiming ACTION_DOWN is what lets this view receive the matching ACTION_UP.
			return true;
		}
		// Taps before the first size change are ignored because the cells have no size yet.
		if (event.getAction() == MotionEvent.ACTION_UP && cellWidth > 0 && cellHeight > 0) {
			int col = (int) (event.getX() / cellWidth);
			int row = (int) (event.getY() / cellHeight);
			// Inverse of the cell index in onDraw: with offset 3, a tap at row 0 column 3 gives
			// day 1; taps on blank cells give days outside 1..daysOfMonth and are dropped.
			int day = row * COLUMNS + col - firstOffset() + 1;
			if (col < COLUMNS && day >= 1 && day <= daysOfMonth()) {
				clickDate = new CustomDate(showDate.year, showDate.month, day);
				invalidate();
				callBack.clickDate(clickDate);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface CallBack {
		/** 点了一天 */
		void clickDate(CustomDate date);

		/** 显示的月份变了 */
		void changeDate(CustomDate date);

		/** 量出了格子的高 */
		void onMesureCellHeight(int cellSpace);
	}
}
