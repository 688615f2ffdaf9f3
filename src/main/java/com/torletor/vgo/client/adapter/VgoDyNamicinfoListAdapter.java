/*
 * Binds VgoUserPreeListBean items to item_dynamicinfo_list rows, each with an icon, a plan name
 * and two buttons whose labels and enabled state follow the item's together and encourage
 * statuses. Clicks on the row and on both buttons go to one EncourageInterface callback set
 * through setCallback, with a state code that tells which was pressed. The adapter itself changes
 * no data.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoUserPreeListBean;
import com.torletor.vgo.client.ui.myinterface.EncourageInterface;

import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;
import org.vgo.kjframe.widget.RoundImageView;

public class VgoDyNamicinfoListAdapter extends KJAdapter<VgoUserPreeListBean> {

	private final KJBitmap kjb = new KJBitmap();
	private Context mContext;
	private boolean showButton = true;
	private SpannableStringBuilder style = new SpannableStringBuilder();
	private int enterFlag;
	private EncourageInterface callback;
	
	public VgoDyNamicinfoListAdapter(Context context, List<VgoUserPreeListBean> mDatas,int enterFlag) {
		super(context, mDatas, R.layout.item_dynamicinfo_list);
		this.mContext = context;
		this.enterFlag = enterFlag;
	}

	public VgoDyNamicinfoListAdapter(AbsListView view,List<VgoUserPreeListBean> mDatas,int enterFlag) {
		super(view, mDatas, R.layout.item_dynamicinfo_list);
		this.enterFlag = enterFlag;
	}
	
	public void setShowButton(boolean showButton) {
		this.showButton = showButton;
	}

	public void setCallback(EncourageInterface callback) {
		this.callback = callback;
	}

	@Override
	public void convert(AdapterHolder helper,final VgoUserPreeListBean item, boolean isScrolling) {
		LinearLayout contactitem_layout = helper.getView(R.id.contactitem_layout);
		RoundImageView iv_icon = helper.getView(R.id.vgo_bt_sportimg);
		Button im_encourage = helper.getView(R.id.im_encourage);
		Button im_pree = helper.getView(R.id.im_pree);
		
		// The encourage button is hidden in both branches; showButton only decides whether the
		// pree button shows.
		if (showButton) {
			im_encourage.setVisibility(View.GONE);
			im_pree.setVisibility(View.VISIBLE);
		} else {
			im_encourage.setVisibility(View.GONE);
			im_pree.setVisibility(View.GONE);
		}

		// A null icon skips loading, so the view keeps its previous image.
		if (item.getIcon() != null)
			kjb.display(iv_icon, item.getIcon());
		helper.setText(R.id.tv_planname, item.getPlanName());
		// Status 1 disables the button and shows the done label. Any other value re-enables the
		// button and restores the plain label, which recycled rows need.
		if(item.getTogetherStatus()==1){
			im_pree.setEnabled(false);
			im_pree.setText("已同行");
		}else{
			im_pree.setEnabled(true);
			im_pree.setText("同行");
		}

		if(item.getEncourageStatus()==1){
			im_encourage.setEnabled(false);
			im_encourage.setText("已鼓励");
		}else{
			im_encourage.setEnabled(true);
			im_encourage.setText("鼓励");
		}
		
		// Each click path resolves the item's position at click time via getObjectPosition. It
		// sends state 2 for the row, 0 for encourage and 1 for pree, and with no callback set the
		// click does nothing.
		contactitem_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null){
				int position = getObjectPosition(item);
				callback.EncourageItemOnClick(v, item, position, 2);
				}
			}
		});
		
		im_encourage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(callback!=null){
				int position = getObjectPosition(item);
				callback.EncourageItemOnClick(v, item, position, 0);
				}
			}
		});

		im_pree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(callback!=null){
				int position = getObjectPosition(item);
				callback.EncourageItemOnClick(v, item, position, 1);
				}
				}
		});
	}
	
	/**
	 * Returns mDatas cast to a typed List without a runtime check.
	 */
	@SuppressWarnings("unchecked")
	public List<VgoUserPreeListBean> getPreeList() {
		return (List<VgoUserPreeListBean>) mDatas;
	}

}
