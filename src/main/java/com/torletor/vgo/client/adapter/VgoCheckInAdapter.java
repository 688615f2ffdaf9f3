/*
 * Binds ActivityCheckInModul items to item_user_check_in rows and always shows the nickname. When
 * a photo URL is present, it loads the round head image with a KJBitmap held by the adapter. The
 * isShowNumber flag chosen at construction decides whether the phone and real-name lines appear.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.module.ActivityCheckInModul;

import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;
import org.vgo.kjframe.widget.RoundImageView;

public class VgoCheckInAdapter extends KJAdapter<ActivityCheckInModul> {

	private final KJBitmap kjb = new KJBitmap();
	private Context context = null;
	private boolean isShowNumber;

	public VgoCheckInAdapter(Context context, List<ActivityCheckInModul> mDatas,
			boolean isShowNumber) {
		super(context, mDatas, R.layout.item_user_check_in);
		this.context = context;
		this.isShowNumber = isShowNumber;
	}

	/**
	 * This constructor leaves isShowNumber at its default of false, so rows built through it hide
	 * the phone and name.
	 */
	public VgoCheckInAdapter(AbsListView view, List<ActivityCheckInModul> mDatas) {
		super(view, mDatas, R.layout.item_user_check_in);

	}

	@Override
	public void convert(AdapterHolder helper, ActivityCheckInModul item,
			boolean isScrolling) {
		TextView userNickName = helper.getView(R.id.tv_user_nickname);
		TextView userUserName = helper.getView(R.id.tv_username);
		TextView userNumber = helper.getView(R.id.tv_usernumber);

		// Visibility is set in both branches because rows are recycled and would otherwise keep
		// the previous row's state.
		if (isShowNumber) {
			userNumber.setVisibility(View.VISIBLE);
			userNumber.setText("电话:" + item.getTele());
			userUserName.setVisibility(View.VISIBLE);
			userUserName.setText("姓名:"+item.getName());
		} else {
			userNumber.setVisibility(View.GONE);
			userUserName.setVisibility(View.GONE);
		}

		RoundImageView vgo_bt_headimg = helper
				.getView(R.id.vgo_bt_headImg);
		// A null or empty photo skips loading and leaves the image view as it was.
		if (item.getPhoto() != null && item.getPhoto().length() > 0) {
			kjb.display(vgo_bt_headimg, item.getPhoto());
		}

		userNickName.setText(item.getNickName());

	}

	@SuppressWarnings("unchecked")
	public List<ActivityCheckInModul> getHistoryList() {
		return (List<ActivityCheckInModul>) mDatas;
	}
}
