/*
 * Shows group members with their sign-in status for the day. Each bind loads the avatar and
 * nickname. Signed-in members get a distance line; the others get a not-signed label in a grey
 * colour. getHistoryList returns the backing data collection.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.module.GroupUserModul;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.utils.StringsUtils;

import java.util.Collection;
import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;
import org.vgo.kjframe.widget.RoundImageView;

public class VgoGroupDetailUserListAdapter extends KJAdapter<GroupUserModul> {
    private final KJBitmap kjb = new KJBitmap();

    private Context mContext;

    private PunchItemInterface callBack;

    public VgoGroupDetailUserListAdapter(Context context, List<GroupUserModul> mDatas, PunchItemInterface callback) {
        super(context, mDatas, R.layout.group_detail_item);
        mContext = context;
        callBack = callback;
    }

    @Override
    public void convert(final AdapterHolder viewHolder, final GroupUserModul item, boolean isScrolling) {

        RoundImageView mHeadView = viewHolder.getView(R.id.vgo_bt_headImg);
        TextView mUserName = viewHolder.getView(R.id.tv_user_nickname);
        TextView mPuncher = viewHolder.getView(R.id.tv_puncher);
        final TextView todayMetre = viewHolder.getView(R.id.today_metre);
        final LinearLayout todayLayout = viewHolder.getView(R.id.today_meter_layout);
        kjb.display(mHeadView, item.getPhoto(), 45, 45,R.drawable.pic_bg);
        mUserName.setText(item.getNickName());

        // isSign 1 shows the distance layout and hides the status text. Any other value does the
        // reverse and sets the not-signed label in the dark77 colour.
        if (item.getIsSign()==1) {

            // distanceTotal is a decimal string. It is parsed, truncated toward zero, then
            // formatted with "Km" appended; for example, "1234.7" becomes 1234 before formatting.
            // A null distance leaves the text as it was.
            if (item.getDistanceTotal() !=null){
                todayMetre.setText(StringsUtils.getFormatDistance((int)Double.parseDouble(item.getDistanceTotal()),2)+"Km");
            }
            todayLayout.setVisibility(View.VISIBLE);
            mPuncher.setVisibility(View.GONE);
        } else {
            todayLayout.setVisibility(View.GONE);
            mPuncher.setVisibility(View.VISIBLE);
            mPuncher.setText("未打卡");
            mPuncher.setTextColor(mContext.getResources().getColor(R.color.dark77));
        }

    }

    /**
     * Returns the adapter's own data collection, not a copy.
     */
    public Collection<GroupUserModul> getHistoryList(){
        return mDatas;
    }

}
