/*
 * Binds each ActivityGroupModul to a together_group_item row through KJAdapter's convert callback,
 * filling in the owner name, icon, group id, participant count, sport type and group name. Tapping
 * the icon opens the gallery for that icon URL, using the context kept from the constructor.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.module.ActivityGroupModul;
import com.torletor.vgo.client.utils.ImageLoaderManager;
import com.torletor.vgo.client.utils.UIHelper;

import java.util.Collection;
import java.util.List;

import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;

public class TogetherGroupListAdapter extends KJAdapter<ActivityGroupModul> {

	private Context context;

	public TogetherGroupListAdapter(Context context, List<ActivityGroupModul> mDatas) {
		
		super(context, mDatas, R.layout.together_group_item);
		
		this.context = context;
		
	}

	@Override
	public void convert(AdapterHolder helper, final ActivityGroupModul item,boolean isScrolling) {
		
		final ImageView mHead = helper.getView(R.id.vgo_bt_sportimg);
		
		final TextView mGroupId = helper.getView(R.id.tv_id_number);
		
		final TextView mSportType = helper.getView(R.id.sport_Type);
		
		final TextView mSportNumber= helper.getView(R.id.Sport_Count);
		
		final TextView mGroupName= helper.getView(R.id.tv_group_name);
		
		final TextView mGroupUserName = helper.getView(R.id.group_user_name);
		
		mGroupUserName.setText(item.getNickName());
		ImageLoaderManager.getInstance().displayImage(item.getIcon(), mHead, 100);
		// Appending "" turns the numeric id into text, because TextView.setText(int) would treat
		// the number as a string resource id.
		mGroupId.setText(item.getGroupId()+"");
		// The count gets the fixed suffix 参加, so a count of 12 shows as 12参加.
		mSportNumber.setText(item.getNum()+"参加");
		mSportType.setText(item.getLikeName());
		mGroupName.setText(item.getName());
		mHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.toGallery(context, item.getIcon());
				
			}
		});
	}

	/**
	 * Returns the mDatas collection held by KJAdapter, which is the same list the rows are drawn
	 * from.
	 */
	public Collection<ActivityGroupModul> getActivityListModuls() {
		return mDatas;
	}

}
