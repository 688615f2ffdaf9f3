package com.torletor.vgo.client.ui.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avoscloud.leanchatlib.utils.DisplayUtil;
import com.torletor.vgo.client.R;

public class NewMessageTip {
	public final static String TipTag = "NewMessageTip";
	public final static String NumTag = "NsgNumTip";
	public static final int MsgRedDot = 0;
	public static final int MsgNumText = 1;
	
	@SuppressWarnings("deprecation")
	public static void addNewMessageTip(final ViewGroup parentView,int type, String messageNum,int tranX,int tranY) {
		View msgView = parentView.findViewWithTag(TipTag);
		if(msgView == null) { 
			if(type == MsgRedDot) {
				ImageView tipIv = new ImageView(parentView.getContext());
				tipIv.setTag(TipTag);
				if(parentView.getClass().equals(RelativeLayout.class)) {
					tipIv.setLayoutParams(getRelativeLayoutParams(tranX,tranY));
				} else if(parentView.getClass().equals(FrameLayout.class)){
					tipIv.setLayoutParams(getFrameLayoutParams(tranX,tranY));
				}
				tipIv.setImageResource(R.drawable.unread_count_bg); 
				parentView.addView(tipIv);
			} else if(type == MsgNumText) {
				LinearLayout pLayout = new LinearLayout(parentView.getContext());
				LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
				pLayout.setTag(TipTag);
				if(tranX>=0&&tranY>=0) {
					pLayout.setPadding(DisplayUtil.dip2px(parentView.getContext(), tranX), DisplayUtil.dip2px(parentView.getContext(), tranY), 0, 0);
					pLayout.setLayoutParams(lpParams);
				} else {
					pLayout.setLayoutParams(getFrameLayoutParams(tranX,tranY));
				}
				
				TextView tv = new TextView(pLayout.getContext());   
				tv.setTag(NumTag);
				tv.setBackgroundResource(R.drawable.unread_count_bg); 
				tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT ));   
				tv.setText(messageNum);
				tv.setTextColor(parentView.getContext().getResources().getColor(R.color.white)); 
				tv.setTextSize(DisplayUtil.px2dip(parentView.getContext(), parentView.getContext().getResources().getDimension(R.dimen.font_size_small)));
				pLayout.addView(tv);
				parentView.addView(pLayout);
			}
		} else {
			TextView tv = (TextView)msgView.findViewWithTag(NumTag);
			if(tv!=null) {
				tv.setText(messageNum);
			}
		}
	}
	
	
	
	public static void addNewMessageTipLeftTop(final ViewGroup parentView,int type,String messageNum) {
		addNewMessageTip(parentView,type,messageNum,0,0);
	}
	
	public static void addNewMessageTipRightTop(final ViewGroup parentView,int type,String messageNum) {
		addNewMessageTip(parentView,type,messageNum,-1,-1);
	}

	public static void removeNewMessageTip(ViewGroup parentView) {
		View msgView = parentView.findViewWithTag(TipTag);
		if(msgView != null) {
			parentView.removeView(msgView);
		}
	} 
	

	private static RelativeLayout.LayoutParams getRelativeLayoutParams(int tranx,int trany) {
		RelativeLayout.LayoutParams wlpParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		if(tranx == 0 || trany == 0) {
			
		}else {
			wlpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		return wlpParams;
	}
	
	private static FrameLayout.LayoutParams getFrameLayoutParams(int tranx,int trany) {
		FrameLayout.LayoutParams wlpParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.MATCH_PARENT);
		if(tranx == 0||trany == 0) {
			if(tranx== 0&& trany != 0) {
				wlpParams.gravity = Gravity.LEFT|Gravity.CENTER;
			}else if(tranx == 0&&trany ==0) {
				wlpParams.gravity = Gravity.CENTER;
			}
		}else {
			wlpParams.gravity = Gravity.RIGHT;
		}
		return wlpParams;
	}
	
}
