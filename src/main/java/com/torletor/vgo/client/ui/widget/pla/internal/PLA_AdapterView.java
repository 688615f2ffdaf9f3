/*
 * Lays an adapter's rows into two equal-width vertical columns inside a scroll view, putting each
 * row into whichever column is shorter by measured height at that moment. setAdapter registers a
 * data-set observer, so any change or invalidation re-runs layoutRows. onSizeChanged re-runs it
 * after a width change, so heights are measured against the real column width. Row views are kept
 * in mRows by position and handed back to the adapter as convertView on the next pass. Taps on a
 * row go through performItemClick to the registered OnItemClickListener.
 */
package com.torletor.vgo.client.ui.widget.pla.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 瀑布流：适配器的行排成两列，每一行放进当时较矮的一列；点击一行回调 OnItemClickListener
 */
public abstract class PLA_AdapterView<T extends ListAdapter> extends ScrollView {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * Column count: layoutRows divides the view width by it and sizes its heights array with it.
	 */
	private static final int COLUMNS = 2;

	/** 竖排的内容：子类可在列的上下加视图 */
	protected final LinearLayout mContent;
	/**
	 * In the constructor each column gets weight 1 with a zero base width, so each column takes an
	 * equal share of the row's width.
	 */
	private final LinearLayout[] mColumns = new LinearLayout[COLUMNS];
	// 已建的行视图，按位置交给适配器复用
	private final List<View> mRows = new ArrayList<View>();
	private T mAdapter;
	private OnItemClickListener mOnItemClickListener;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutRows();
		}

		@Override
		public void onInvalidated() {
			layoutRows();
		}
	};

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the content to at least the viewport height, even when there are few rows.
		setFillViewport(true);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		LinearLayout columns = new LinearLayout(context);
		for (int i = 0; i < COLUMNS; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			columns.addView(mColumns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		mContent.addView(columns, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(T adapter) {
		// The old adapter is unregistered first, so its changes stop re-running layoutRows once it
		// is replaced.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		layoutRows();
	}

	public T getAdapter() {
		return mAdapter;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Returns false when no listener is set, and true after the listener has been called.
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only width changes matter, because column width depends on width alone. The pass is
		// posted so it runs on a later message-loop turn rather than inside the size change.
		if (w != oldw) {
			// 列宽定了，按真实高度重排
			post(new Runnable() {
				@Override
				public void run() {
					layoutRows();
				}
			});
		}
	}

	/** 重新排所有行 */
	private void layoutRows() {
		// Every pass starts from empty columns and re-adds all rows from position 0.
		for (LinearLayout column : mColumns) {
			column.removeAllViews();
		}
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Before the first layout getWidth() is 0, so width is 0 and rows are measured
		// UNSPECIFIED; onSizeChanged later lays them out again. For example, a 720 px wide view
		// gives 360 px columns.
		int width = getWidth() / COLUMNS;
		int[] heights = new int[COLUMNS];
		for (int i = 0; i < count; i++) {
			// The previous view at the same position, if there is one, is offered as convertView;
			// mColumns[0] is passed as the parent argument.
			View row = mAdapter.getView(i, i < mRows.size() ? mRows.get(i) : null, mColumns[0]);
			if (i < mRows.size()) {
				mRows.set(i, row);
			} else {
				mRows.add(row);
			}
			// The row is measured here, before it is attached, to get the height used to choose
			// its column.
			row.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Ties go to the lower index. With heights {300, 300} the row goes to column 0; with
			// {300, 200} it goes to column 1, which then becomes 200 plus the row's height.
			int shortest = 0;
			for (int c = 1; c < COLUMNS; c++) {
				if (heights[c] < heights[shortest]) {
					shortest = c;
				}
			}
			heights[shortest] += row.getMeasuredHeight();
			mColumns[shortest].addView(row);
			// A final copy of i, so each listener reports its own row's position.
			final int position = i;
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
		}
	}
}
