/*
 * Builds time-axis rows from Blog items with a relative creation time, the content text, and a
 * grid of image URLs when the blog has any. Grid item taps and taps on the row body both go to the
 * PunchItemInterface set by setCallback. The callback must be set before any click, because it is
 * called without a null check.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.Blog;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.NoScrollGridView;

import java.util.List;

import org.vgo.kjframe.utils.StringUtils;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;

public class VgoDynDetailsListAdapter extends KJAdapter<Blog> {

	private Context context = null;
	private PunchItemInterface callback = null;

	public VgoDynDetailsListAdapter(Context context, List<Blog> mDatas) {
		super(context, mDatas, R.layout.item_timeaxis);
		this.context = context;
	}

	public VgoDynDetailsListAdapter(AbsListView view, List<Blog> mDatas) {
		super(view, mDatas, R.layout.item_timeaxis);
	}

	public void setCallback(PunchItemInterface callback) {
		this.callback = callback;
	}

	@Override
	public void convert(AdapterHolder helper, final Blog item,
			boolean isScrolling) {

		helper.setText(R.id.show_time,
				StringUtils.friendlyTime(item.getCreateTime()));
		helper.setText(R.id.tv_content, item.getContent());
		RelativeLayout layoutItem = helper.getView(R.id.layout_item);

		NoScrollGridView gridview = helper.getView(R.id.gridview);
		// Each bind gives the grid a new VgoNoScrollGridAdapter; a null or empty URL list hides
		// the grid instead.
		if (item.getUrlList() != null && item.getUrlList().size() > 0) {
			gridview.setVisibility(View.VISIBLE);
			gridview.setAdapter(new VgoNoScrollGridAdapter(context, item
					.getUrlList(), new PunchItemInterface() {

				@Override
				public void punchItemOnClick(View arg0, Object object,
						int position, int state) {
					// Forwards the Blog rather than the grid's own object, along with the tapped
					// image position and state 0.
					callback.punchItemOnClick(arg0, item,
							position, 0);
				}
			}));
		}

		else
			gridview.setVisibility(View.GONE);

		layoutItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the row body sends state 1 with position 0.
				callback.punchItemOnClick(v, item, 0, 1);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public List<Blog> getHistoryList() {
		return (List<Blog>) mDatas;
	}
}
