/*
 * Lays out hot groups as icon-and-name cells. Tapping a cell's icon starts VgoGroupDetailActivity
 * with the group id as an intent extra.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.module.hotGroupModul;
import com.torletor.vgo.client.ui.VgoGroupDetailActivity;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.utils.ImageLoaderManager;
import com.torletor.vgo.client.utils.UIntentKeys;

import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;

public class GroupActivityGridListAdapter extends KJAdapter<hotGroupModul> {

	private final KJBitmap kjb = new KJBitmap();
	private Context mContext;
	
	/**
	 * The context must be a VgoMain instance, because the click handler casts it to one when
	 * building the intent.
	 */
	public GroupActivityGridListAdapter(Context context, List<hotGroupModul> mDatas) {
		super(context, mDatas, R.layout.group_activity_list);
		this.mContext = context;
	}

	/**
	 * Icons go through ImageLoaderManager with an argument of 70, not through the KJBitmap field.
	 * The click listener is bound again on each call so recycled cells open the right group.
	 */
	@Override
	public void convert(AdapterHolder helper, final hotGroupModul item, boolean isScrolling) {

		ImageView mGroupView = helper.getView(R.id.group_image);
		TextView mGroupName = helper.getView(R.id.group_name);
		ImageLoaderManager.getInstance().displayImage(item.getIcon() ,mGroupView, 70);
		mGroupName.setText(item.getName());
		
		mGroupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The group id travels under the UIntentKeys.GroupId key, where the detail
				// activity reads it.
				intent.putExtra(UIntentKeys.GroupId, item.getGroupId());
				intent.setClass((VgoMain)mContext,VgoGroupDetailActivity.class);
				mContext.startActivity(intent);
			}
		});
	
	}

}
