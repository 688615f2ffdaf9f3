/*
 * Binds joint activities into rows with a picture, title, time, address and status button. Button
 * taps go to a PunchItemInterface callback, and picture taps open the gallery. The button state
 * follows a fixed priority: finished first, then closed, then the check-in flag. Only activities
 * that are neither finished nor closed keep the button enabled. Its click passes action 0 when the
 * user is not checked in and 1 when checked in.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.module.ActivityListModul;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.utils.ImageLoaderManager;
import com.torletor.vgo.client.utils.UIHelper;

import java.util.Collection;
import java.util.List;

import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;

public class TogetherActivityListAdapter extends KJAdapter<ActivityListModul> {

	private Context context;
	private PunchItemInterface callback;

	private int enterFlag = 0;
	public TogetherActivityListAdapter(Context context, List<ActivityListModul> mDatas, PunchItemInterface callback) {
		super(context, mDatas, R.layout.together_msg_item);
		this.context = context;
		this.callback = callback;
	}

	public TogetherActivityListAdapter(Context context, List<ActivityListModul> mDatas, PunchItemInterface callback,
			int enterFlag) {
		super(context, mDatas, R.layout.together_msg_item);
		this.context = context;
		this.callback = callback;
		this.enterFlag = enterFlag;
	}

	public TogetherActivityListAdapter(AbsListView view, List<ActivityListModul> mDatas, PunchItemInterface callback) {
		super(view, mDatas, R.layout.together_msg_item);
		this.context = view.getContext();
		this.callback = callback;
	}

	@Override
	public void convert(AdapterHolder helper, final ActivityListModul item, boolean isScrolling) {

		if (item == null)
			return;
		// The position is captured here so the click listener reports the row of this bind.
		final int position = helper.getPosition();

		ImageView sportico = helper.getView(R.id.vgo_bt_sportimg);
		if (item.getUrl() != null && item.getUrl().length() > 0) {
			// The picture is loaded only when the URL is non-empty.
			ImageLoaderManager.getInstance().displayImage(item.getUrl(),sportico,75);
		}

		helper.setText(R.id.tv_activityname, item.getTitle());

		helper.setText(R.id.tv_time, item.getAddTime());

		helper.setText(R.id.tv_address, item.getAddress());

		// Order matters: a finished activity shows as ended even if it is also closed or checked
		// in. Example: isFinished 0, isClose 1 and isCheckIn 1 give the grey, disabled closed
		// state, not the checked-in one.
		if (item.getIsFinished() == 1) {
			helper.getView(R.id.im_puchstate).setBackgroundColor(context.getResources().getColor(R.color.black_9));
			helper.getView(R.id.im_puchstate).setEnabled(false);
			helper.setText(R.id.im_puchstate, "已结束");
		} else if (item.getIsClose() == 1) {
			helper.getView(R.id.im_puchstate).setBackgroundColor(context.getResources().getColor(R.color.black_9));
			helper.getView(R.id.im_puchstate).setEnabled(false);
			helper.setText(R.id.im_puchstate, "已截止");
		} else if (item.getIsCheckIn() == 0) {
			helper.getView(R.id.im_puchstate).setBackgroundColor(context.getResources().getColor(R.color.border_yellow));
			helper.getView(R.id.im_puchstate).setEnabled(true);
			helper.setText(R.id.im_puchstate, "进行中");
		} else if (item.getIsCheckIn() == 1) {
			helper.getView(R.id.im_puchstate).setBackgroundColor(context.getResources().getColor(R.color.bt_login_press_bg));
			helper.getView(R.id.im_puchstate).setEnabled(true);
			helper.setText(R.id.im_puchstate, "已报名");
		}

		helper.getView(R.id.im_puchstate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The flag is read again at click time, so the code sent matches the item's state
				// at that moment. Other values send nothing.
				if(item.getIsCheckIn() == 0){
					callback.punchItemOnClick(v, item, position, 0);
				}else if(item.getIsCheckIn() == 1){
					callback.punchItemOnClick(v, item, position, 1);
				}
			}
		});
		
		sportico.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picture opens in the gallery by its URL, whether or not the image was loaded
				// above.
				UIHelper.toGallery(context,item.getUrl());
			}
		});

	}

	public Collection<ActivityListModul> getActivityListModuls() {
		return mDatas;
	}
}
