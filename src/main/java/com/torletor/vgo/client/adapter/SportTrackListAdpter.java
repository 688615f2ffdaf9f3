/*
 * Lists recorded sport tracks, choosing an icon by sport type and showing distance, total time and
 * speed.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.module.VgoSportTrackBean;

import java.util.List;

import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;

public class SportTrackListAdpter extends KJAdapter<VgoSportTrackBean>{

	private Context mContext;
	
	
	public SportTrackListAdpter(Context context,List<VgoSportTrackBean> mDatas){
		super(context,mDatas,R.layout.sport_track_item_list);
		this.mContext = context;
	}
	
	@Override
	public void convert(AdapterHolder helper, VgoSportTrackBean item,
			boolean isScrolling) {
		ImageView sport_type = helper.getView(R.id.list_sport_type);
		TextView record_distance = helper.getView(R.id.record_distance_tv);
		TextView record_total_time = helper.getView(R.id.record_total_time);
		TextView record_speed = helper.getView(R.id.record_speed);
		// likeId 25 picks the bike icon, 8 the run icon and 14 the walk icon. Any other id leaves
		// the image as the layout or the recycled row had it.
		if(item.getLikeId() == 25){
			sport_type.setImageResource(R.drawable.recording_bike);
		}else if(item.getLikeId() == 8){
			sport_type.setImageResource(R.drawable.recording_run);
		}else if(item.getLikeId() == 14){
			sport_type.setImageResource(R.drawable.recording_walk);
		}
		
		// Concatenating with "" hands setText a String; an int would be taken for a resource id.
		record_distance.setText(""+item.getDistance());
		record_total_time.setText(item.getTimeTotal());
		record_speed.setText(""+item.getSpeed());
	}
	
	/**
	 * The cast depends on mDatas being a List, which is what the constructor passes to KJAdapter.
	 */
	public List<VgoSportTrackBean> getVgoSportTrackList(){
		return (List<VgoSportTrackBean>) mDatas;
	}

}
