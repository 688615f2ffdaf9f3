/*
 * Binds a user's plans into rows showing icon, name, progress and a check-in button, and forwards
 * taps to a PunchItemInterface callback. Each tap reports the view, the plan, its row position and
 * an action code: 1 for the fast-punch view and 0 for the state button. An enterFlag of 1, given
 * to the four-argument constructor, hides the state button.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoUserPlan;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;

import java.util.Collection;
import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;
import org.vgo.kjframe.widget.RoundImageView;

public class PunchListAdapter extends KJAdapter<VgoUserPlan>{
	
	private Context context;
	private final KJBitmap kjb = new KJBitmap();
	private PunchItemInterface callback;

	/**
	 * Only the value 1 changes behaviour, by hiding the state button. The constructors that take
	 * no flag leave it at 0.
	 */
	private int enterFlag = 0;
	public PunchListAdapter(Context context,List<VgoUserPlan> mDatas,PunchItemInterface callback){
		super(context,mDatas,R.layout.layout_item_msg);
		this.context = context;
		this.callback = callback;
	}
	
	public PunchListAdapter(Context context,List<VgoUserPlan> mDatas,PunchItemInterface callback,int enterFlag){
		super(context,mDatas,R.layout.layout_item_msg);
		this.context = context;
		this.callback = callback;
		this.enterFlag = enterFlag;
	}
	/**
	 * Takes the context from the list view the adapter is attached to.
	 */
	public PunchListAdapter(AbsListView view,List<VgoUserPlan> mDatas,PunchItemInterface callback){
		super(view,mDatas,R.layout.layout_item_msg);
		this.context = view.getContext();
		this.callback = callback;
	}



	@Override
	public void convert(AdapterHolder helper, final VgoUserPlan item,
			boolean isScrolling) {

		if(item == null) return;
		// The position is captured once so both click listeners report the row of this bind.
		final int position = helper.getPosition();
		
		RoundImageView sportico  = helper.getView(R.id.vgo_bt_sportimg);
		// The icon is loaded only when it is non-empty.
		if(item.getIcon() != null && item.getIcon().length() > 0){
			kjb.display(sportico, item.getIcon());
		}
		
		helper.setText(R.id.tv_planname, item.getPlanName());
		
		String sFormatStr = context.getResources().getString(R.string.str_planinfo);
		// The str_planinfo format takes lastSignNum first and signNum second.
		String strPlan = String.format(sFormatStr, item.getLastSignNum(),item.getSignNum());
		
		helper.setText(R.id.tv_planprogress, strPlan);
		
		if(enterFlag == 1){
			helper.getView(R.id.im_puchstate).setVisibility(View.GONE); 		
		}else{
			helper.getView(R.id.im_puchstate).setVisibility(View.VISIBLE); 	
		}
		
		// Status 0 enables the button with its check-in label. Any other value disables it and
		// shows the done label.
		if(item.getStatus() == 0){
			helper.getView(R.id.im_puchstate).setEnabled(true); 
			helper.setText(R.id.im_puchstate, "打卡"); 
		}else{
			helper.getView(R.id.im_puchstate).setEnabled(false); 
			helper.setText(R.id.im_puchstate, "已打"); 
		}
		

		
		helper.getView(R.id.tv_fastpunch).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.punchItemOnClick(v, item,position, 1);
			}
		});
		helper.getView(R.id.im_puchstate).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			callback.punchItemOnClick(v, item,position, 0);
			}
		});
		
	}

	/**
	 * Returns the adapter's own data collection, not a copy, so changes to it affect the list.
	 */
	public Collection<VgoUserPlan> getPlanList() {
		return mDatas;
	}
}
