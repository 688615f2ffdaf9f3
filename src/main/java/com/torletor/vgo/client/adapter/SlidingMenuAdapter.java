/*
 * Fills a side-menu list from Doc entries, each read by key for an icon resource, a label and a
 * badge count.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.Doc;

import java.util.List;

public class SlidingMenuAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private int itemViewResource;
	private List<Doc> listItems;

	/**
	 * resource is the row layout, and it must contain iv_icon, tv_text and tv_red.
	 */
	public SlidingMenuAdapter(Context c, List<Doc> data, int resource) {

		mContext = c;
		mInflater = LayoutInflater.from(c);
		itemViewResource = resource;
		listItems = data;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convert, ViewGroup parent) {

		ViewHolder holder;
		if (convert == null) {

			convert = mInflater.inflate(itemViewResource, null);

			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convert.findViewById(R.id.iv_icon);
			holder.tvName = (TextView) convert.findViewById(R.id.tv_text);
			holder.tvRed = (TextView) convert.findViewById(R.id.tv_red);

			convert.setTag(holder);
		} else {
			holder = (ViewHolder) convert.getTag();
		}

		Doc doc = listItems.get(position);
		// The "img" value must be a drawable resource id, because it goes straight to
		// setImageResource.
		holder.ivIcon.setImageResource(doc.getI("img"));
		holder.tvName.setText(doc.get("name"));
		// The badge shows when "red" is above 0. INVISIBLE, unlike GONE, keeps the badge's space,
		// so the row layout stays the same whether or not the badge shows.
		holder.tvRed.setVisibility(doc.getI("red") > 0 ? ImageView.VISIBLE : ImageView.INVISIBLE);

		return convert;
	}

	static class ViewHolder {

		ImageView ivIcon;

		TextView tvName;

		TextView tvRed;
	}

}
