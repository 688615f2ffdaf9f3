/*
 * Shows a grid of groups, each cell with an icon loaded by KJBitmap and a name, and opens the
 * group's detail screen when the icon is tapped. A null list from the caller is replaced with an
 * empty one, so the count and item lookups see no rows rather than null.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.module.hotGroupModul;
import com.torletor.vgo.client.ui.VgoGroupDetailActivity;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.utils.UIntentKeys;

import java.util.ArrayList;
import java.util.List;

import org.vgo.kjframe.KJBitmap;

public class ImageShowGridAdapter extends BaseAdapter{
	private final KJBitmap kjb = new KJBitmap();
	private List<hotGroupModul> mHotList;
	private LayoutInflater mInflater;
	private Context mContext;

	public ImageShowGridAdapter(Context context,List<hotGroupModul> infos) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		if (infos != null) {
			mHotList = infos;
		}else {
			mHotList = new ArrayList<hotGroupModul>();
		}
	}

	@Override
	public int getCount() {
		return (mHotList != null && mHotList.size()>0)? mHotList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return ((mHotList != null) && (mHotList.size()>0))? mHotList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final hotGroupModul item = mHotList.get(position);
		ViewHold mViewHold;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.group_activity_list, null);
			mViewHold = new ViewHold();
			mViewHold.groupImage = (ImageView) convertView.findViewById(R.id.group_image);
			mViewHold.groupTextView = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(mViewHold);
		}else{
			mViewHold = (ViewHold) convertView.getTag();
		}
		// Loads the icon at 65 by 65, with pic_bg as the placeholder drawable.
		kjb.display(mViewHold.groupImage, item.getIcon(),65,65,R.drawable.pic_bg);
		mViewHold.groupTextView.setText(item.getName());
		// The listener is set again on each bind, so a recycled icon opens the group of the row it
		// now shows.
		mViewHold.groupImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(UIntentKeys.GroupId, item.getGroupId());
				// mContext is cast to VgoMain, so a click throws ClassCastException unless the
				// adapter was built with that activity.
				intent.setClass((VgoMain)mContext, VgoGroupDetailActivity.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHold{
		ImageView groupImage;
		TextView groupTextView;
	}
	
	
}
