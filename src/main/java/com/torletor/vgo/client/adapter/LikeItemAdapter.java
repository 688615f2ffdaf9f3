/*
 * Lists VgoLikeBean entries in recycled row views and shows each entry's title.
 */
package com.torletor.vgo.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoLikeBean;

import java.util.List;

public class LikeItemAdapter  extends BaseAdapter {
	 private LayoutInflater mInflater = null;
	 private List<VgoLikeBean> vgoLikes = null;

	 
	 /**
	  * items must be non-null, because getCount and getItem read it without a check.
	  */
	 public LikeItemAdapter(Context context,List<VgoLikeBean>  items){
		 this.mInflater = LayoutInflater.from(context);
		 this.vgoLikes = items;
	 }

	@Override
	public int getCount() {		
		return vgoLikes.size();
	}

	@Override
	public VgoLikeBean getItem(int position) {
		return vgoLikes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Holder pattern: the looked-up views are kept in the tag so recycled rows skip
		// findViewById.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sport_select_item_v, null);
			
			holder.img = (ImageView) convertView.findViewById(R.id.like_img);
			holder.title = (TextView) convertView.findViewById(R.id.like_name);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		VgoLikeBean vgoLike = vgoLikes.get(position);
		// A null entry leaves the row's text as it was, whether that text comes from the fresh
		// layout or from a recycled row.
		if(vgoLike !=null){
			holder.title.setText(vgoLike.getTitle());
		}
		return convertView;
	}
	 public final class ViewHolder{
			public ImageView img;
			public TextView title;
	 }

}
