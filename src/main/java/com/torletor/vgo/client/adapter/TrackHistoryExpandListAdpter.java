/*
 * Feeds an expandable list of sport history in which each VgoSportHistoryListBean added becomes
 * one group. The group row is a monthly summary taken from the bean's month bean, and the bean's
 * track list supplies the child rows. Beans come in through the constructor or through refresh,
 * which appends a bean and redraws. getGroupView and getChildView fetch their data through
 * getGroup and getChild. They inflate a layout only when no recycled view is passed in, and they
 * keep the found views in a holder stored as the view's tag.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.module.VgoSportHistoryListBean;
import com.torletor.vgo.client.domain.module.VgoSportTrackBean;
import com.torletor.vgo.client.domain.module.vgoSportTrackMonthBean;
import com.torletor.vgo.client.utils.StringsUtils;
import com.torletor.vgo.client.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackHistoryExpandListAdpter extends BaseExpandableListAdapter {

	/**
	 * Holds the groups in display order, so group position n maps to the n-th bean added.
	 */
	private List<VgoSportHistoryListBean> mVgoSportHistoryListBeans = new ArrayList<VgoSportHistoryListBean>();
	private Context context;

	public TrackHistoryExpandListAdpter(Context context,
			VgoSportHistoryListBean historyBean) {
		this.context = context;
		// A null bean is skipped here, so the one-argument constructor starts with zero groups.
		if (historyBean != null) {
			mVgoSportHistoryListBeans.add(historyBean);
		}
	}

	public TrackHistoryExpandListAdpter(Context context) {
		this(context, null);

	}

	/**
	 * Each call appends one more group, even if the same bean was added before, and then tells the
	 * list to redraw.
	 */
	public void refresh(VgoSportHistoryListBean historyBean) {
		
		mVgoSportHistoryListBeans.add(historyBean);
		notifyDataSetChanged();
	}

	public List<VgoSportHistoryListBean> getSportHistoryList() {
		return mVgoSportHistoryListBeans;
	}

	@Override
	public int getGroupCount() {
		return (mVgoSportHistoryListBeans != null  && mVgoSportHistoryListBeans.size() > 0) ? mVgoSportHistoryListBeans.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of that group's track list; the list itself is dereferenced,
		// so each bean needs a non-null track list.
		return (mVgoSportHistoryListBeans != null  && mVgoSportHistoryListBeans
				.get(groupPosition).getVgoSportTrackList().size() > 0) ?
				mVgoSportHistoryListBeans
				.get(groupPosition).getVgoSportTrackList().size()
				: 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's month bean rather than the history bean itself, and getGroupView
		// casts it to vgoSportTrackMonthBean.
		return (mVgoSportHistoryListBeans != null  && mVgoSportHistoryListBeans.size() > 0) ? mVgoSportHistoryListBeans
				.get(groupPosition).getMonthBeans() : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (mVgoSportHistoryListBeans != null  && mVgoSportHistoryListBeans.size() > 0) ? mVgoSportHistoryListBeans
				.get(groupPosition).getVgoSportTrackList().get(childPosition)
				: null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder mGroupViewHolder;

		if (convertView == null) {

			mGroupViewHolder = new GroupViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.sport_trace_group_layout, null);
			mGroupViewHolder.mMonthTotal = (TextView) convertView
					.findViewById(R.id.record_total_month);
			mGroupViewHolder.mBikeTotal = (TextView) convertView
					.findViewById(R.id.record_total_biking);
			mGroupViewHolder.mRunTotal = (TextView) convertView
					.findViewById(R.id.record_total_running);
			mGroupViewHolder.mWalkTotal = (TextView) convertView
					.findViewById(R.id.record_total_walk);
			mGroupViewHolder.arrowView = (ImageView) convertView
					.findViewById(R.id.arrow_view);

			// The holder rides on the view's tag, so a recycled convertView skips findViewById.
			convertView.setTag(mGroupViewHolder);

		} else {

			mGroupViewHolder = (GroupViewHolder) convertView.getTag();

		}

		vgoSportTrackMonthBean item = (vgoSportTrackMonthBean) getGroup(groupPosition);
		mGroupViewHolder.mMonthTotal.setText(item.getYm());
		// Each distance string is parsed as a double and cut toward zero to an int before
		// formatting to two places, so "1234.9" becomes 1234. A non-numeric string throws
		// NumberFormatException.
		mGroupViewHolder.mBikeTotal.setText(StringsUtils.getFormatDistance(
				(int) Double.parseDouble(item.getRidingDistance()), 2) + "Km");
		mGroupViewHolder.mRunTotal.setText(StringsUtils.getFormatDistance(
				(int) Double.parseDouble(item.getRunDistance()), 2) + "Km");
		mGroupViewHolder.mWalkTotal.setText(StringsUtils.getFormatDistance(
				(int) Double.parseDouble(item.getWalkDistance()), 2) + "Km");

		// history_down is shown while the group is expanded and history_up while it is collapsed.
		if (isExpanded) {
			mGroupViewHolder.arrowView
					.setImageResource(R.drawable.history_down);
		} else {
			mGroupViewHolder.arrowView.setImageResource(R.drawable.history_up);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewholder childViewholder;

		if (convertView == null) {
			childViewholder = new ChildViewholder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.sport_track_item_list, null);

			childViewholder.sport_type = (ImageView) convertView
					.findViewById(R.id.list_sport_type);
			childViewholder.record_distance = (TextView) convertView
					.findViewById(R.id.record_distance_tv);
			childViewholder.record_total_time = (TextView) convertView
					.findViewById(R.id.record_total_time);
			childViewholder.record_speed = (TextView) convertView
					.findViewById(R.id.record_speed);
			childViewholder.record_creat_time = (TextView) convertView
					.findViewById(R.id.record_creat_time);

			convertView.setTag(childViewholder);

		} else {

			childViewholder = (ChildViewholder) convertView.getTag();

		}
		VgoSportTrackBean item = (VgoSportTrackBean) getChild(groupPosition,
				childPosition);
		// likeId 25 picks the bike icon, 8 the run icon and 14 the walk icon. Any other id sets no
		// image, so the row keeps whatever the recycled view last showed.
		if (item.getLikeId() == 25) {
			childViewholder.sport_type
					.setImageResource(R.drawable.recording_mileage_bike);
		} else if (item.getLikeId() == 8) {
			childViewholder.sport_type
					.setImageResource(R.drawable.recording_mileage_run);
		} else if (item.getLikeId() == 14) {
			childViewholder.sport_type
					.setImageResource(R.drawable.recording_mileage_walk);
		}

		// The double distance is truncated to an int before formatting.
		childViewholder.record_distance.setText(StringsUtils
				.getFormatDistance((int) item.getDistance(), 2));
		// timeTotal is a numeric string parsed to long for the H:M:S formatter; a non-numeric
		// value throws NumberFormatException.
		childViewholder.record_total_time.setText(TimeUtils
				.getFormatedTimeHMS(Long.parseLong(item.getTimeTotal())));
		// Speed is divided by 60.0 and formatted to two decimals, so 330 gives 5.5 before
		// formatting. The decimal point in the final text is then replaced with an apostrophe.
		childViewholder.record_speed.setText(StringsUtils.setSmallSpeedPointData(
				StringsUtils.getFormatDecimal(
						(item.getSpeed()/60.0), 2)).replace(".", "\'"));
		childViewholder.record_creat_time.setText(item.getStartTime());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds the views of one group row, found once at inflation.
	 */
	public class GroupViewHolder {

		TextView mMonthTotal;
		TextView mBikeTotal;
		TextView mRunTotal;
		TextView mWalkTotal;
		ImageView arrowView;
	}

	/**
	 * Holds the views of one track row, found once at inflation.
	 */
	public class ChildViewholder {

		ImageView sport_type;
		TextView record_distance;
		TextView record_total_time;
		TextView record_speed;
		TextView record_creat_time;
	}
}
