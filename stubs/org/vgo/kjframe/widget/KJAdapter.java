// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A list adapter over mDatas: each row is the layout itemLayoutId, filled by convert. Built on an
 * AbsListView it follows the list's scrolling (isScrolling) and redraws its rows when the list
 * comes to rest.
 */
public abstract class KJAdapter<T> extends BaseAdapter {

	protected Collection<T> mDatas;
	private final int mItemLayoutId;
	private final Context mCxt;
	private boolean isScrolling;

	public KJAdapter(Context context, Collection<T> mDatas, int itemLayoutId) {
		this.mCxt = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
		this(view.getContext(), mDatas, itemLayoutId);
		view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				isScrolling = scrollState != SCROLL_STATE_IDLE;
				if (!isScrolling) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	/** Fills the row for item. */
	public abstract void convert(AdapterHolder helper, T item, boolean isScrolling);

	/** Shows data instead of the current items. */
	public void refresh(Collection<T> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	/** Index of item in mDatas, or -1. */
	public int getObjectPosition(T item) {
		int i = 0;
		for (T t : mDatas) {
			if (t == null ? item == null : t.equals(item)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		if (mDatas instanceof List) {
			return ((List<T>) mDatas).get(position);
		}
		Iterator<T> it = mDatas.iterator();
		for (int i = 0; i < position; i++) {
			it.next();
		}
		return it.next();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterHolder holder = AdapterHolder.get(mCxt, convertView, parent, mItemLayoutId,
				position);
		convert(holder, getItem(position), isScrolling);
		return holder.getConvertView();
	}
}
