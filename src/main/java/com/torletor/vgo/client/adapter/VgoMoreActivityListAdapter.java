/*
 * Fills one row per activity from an ActivityListModul: a background image loaded from its URL,
 * the title, start and end times, address, type name, a sign-up count and a cost line.
 * getActivityListModuls returns the backing data collection.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.module.ActivityListModul;

import java.util.Collection;
import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;

public class VgoMoreActivityListAdapter extends KJAdapter<ActivityListModul> {
    private final KJBitmap kjb = new KJBitmap();
    private Context mContext;
    public VgoMoreActivityListAdapter(Context context, List<ActivityListModul> mDatas) {
        super(context, mDatas, R.layout.vgo_more_activity_list);
        mContext = context;
    }

    @Override
    public void convert(final AdapterHolder helper, final ActivityListModul item, boolean isScrolling) {

        ImageView mBgView = helper.getView(R.id.activity_detail_img);
        TextView mTitleTx = helper.getView(R.id.activity_detail_title);
        TextView mActivityStartTime = helper.getView(R.id.activity_detail_startTime);
        TextView activity_detail_time_end = helper.getView(R.id.activity_detail_time_end);
        TextView mActivityAddress = helper.getView(R.id.activity_detail_address);
        TextView mActivityType = helper.getView(R.id.activity_detail_type);
        TextView mActivitycount = helper.getView(R.id.check_in_nuber);
        TextView mActivityCostMoney = helper.getView(R.id.cost_money);

        kjb.display(mBgView,item.getUrl());
        mTitleTx.setText(item.getTitle());

        mActivityStartTime.setText(item.getStartTime());
        activity_detail_time_end.setText(item.getEndTime());
        mActivityAddress.setText(item.getAddress());
        mActivityType.setText(item.getLikeName());
        // The count is shown with a fixed suffix, e.g. num 8 gives "8报名".
        mActivitycount.setText(item.getNum()+"报名");
        // The cost gets a currency prefix, e.g. cost 30 gives "￥:30".
        mActivityCostMoney.setText("￥:"+item.getCost());
    }

    /**
     * Returns the adapter's own data collection, not a copy.
     */
    public Collection<ActivityListModul> getActivityListModuls(){
        return mDatas;
    }

}
