/*
 * Shows a row of small head images for the users in a VgoEncourageBean list. Tapping a head opens
 * that user's dynamic info page.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoEncourageBean;
import com.torletor.vgo.client.utils.UIHelper;

import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;

public class EnforceHeadListAdapter extends KJAdapter<VgoEncourageBean> {

	/**
	 * Image loader shared by all head views of this adapter.
	 */
	private final KJBitmap kjb = new KJBitmap();
	private Context mContext;
	
	public EnforceHeadListAdapter(Context context, List<VgoEncourageBean> mDatas) {
		super(context, mDatas, R.layout.enforce_head_image);
		this.mContext = context;
	}

	/**
	 * Each head is loaded at 42x42, with pic_bg as the placeholder. The listener is set again on
	 * every bind so that a recycled view points at the current item.
	 */
	@Override
	public void convert(AdapterHolder helper, final VgoEncourageBean item,
			boolean isScrolling) {
		ImageView mEnforceHeadView = helper.getView(R.id.vgo_enforce_headImg);
		kjb.display(mEnforceHeadView, item.getPhoto() , 42, 42, R.drawable.pic_bg);
		//点击头像时
		mEnforceHeadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.toUserDynamicInfo(mContext, item.getUid() , item.getNickName());
			}
		});
	}

	/**
	 * Casts the inherited data collection back to a List and returns it without copying.
	 */
	public List<VgoEncourageBean> getEnforceHeadModuls() {
		return (List<VgoEncourageBean>) mDatas;
	}
}
