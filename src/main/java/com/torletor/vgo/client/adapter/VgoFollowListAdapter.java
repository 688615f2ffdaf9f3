/*
 * Shows follow entries in one of two modes, chosen once at construction by enterFlagType. In
 * follow mode each row has a follow button whose taps go to a PunchItemInterface callback. In
 * selection mode each row instead has a tick box, and tapped beans collect in mAddGroupUser. Tick
 * state lives both on each bean (addFlag) and in that list, and the checkbox handler keeps the two
 * in step. A tap on any avatar opens that user's info screen.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoFollowBean;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.utils.UIHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;
import org.vgo.kjframe.widget.RoundImageView;

public class VgoFollowListAdapter extends KJAdapter<VgoFollowBean> {
    private final KJBitmap kjb = new KJBitmap();

    private Context mContext;

    /**
     * Value 2 replaces the follow button with the selection tick box; any other value shows the
     * follow button.
     */
    private int enterFlag;

    /**
     * Receives follow-button taps. It must be set through setCallback before a follow button is
     * tapped, because the click handler calls it without a null check.
     */
    private PunchItemInterface callback;

    /**
     * Beans currently ticked in selection mode, in the order they were ticked.
     */
    private List<VgoFollowBean> mAddGroupUser = new ArrayList<VgoFollowBean>();

    public VgoFollowListAdapter(Context context, List<VgoFollowBean> mDatas ,int enterFlagType) {
        super(context, mDatas, R.layout.item_followinfo_list);
        mContext = context;
        enterFlag = enterFlagType;
    }

    public VgoFollowListAdapter(AbsListView view, List<VgoFollowBean> mDatas ,int enterFlagType) {
        super(view, mDatas, R.layout.item_followinfo_list);
        mContext = view.getContext();
        enterFlag = enterFlagType;
    }

    public void setCallback(PunchItemInterface callback) {
        this.callback = callback;
    }

    @Override
    public void convert(final AdapterHolder helper, final VgoFollowBean item, boolean isScrolling) {
        RoundImageView iv_icon = helper.getView(R.id.vgo_bt_sportimg);
        ImageView img_sex = helper.getView(R.id.img_sex);
        ImageView img_ownerpunch = helper.getView(R.id.img_ownerpunch);
        Button bt_follow = helper.getView(R.id.bt_follow);

        final ImageView addCheckIn = helper.getView(R.id.add_check_in);
        if (item.getPhoto() != null) {
            kjb.display(iv_icon, item.getPhoto());
        }
        helper.setText(R.id.tv_nickname, item.getNickName());
        if (item.getGender() == 0){
            img_sex.setImageResource(R.drawable.vgo_man_ico);
        }else{
            img_sex.setImageResource(R.drawable.vgo_women_ico);
        }
        if (helper.getPosition() == 0){
            img_ownerpunch.setVisibility(View.VISIBLE);
        }else{
            img_ownerpunch.setVisibility(View.GONE);
        }
        if (enterFlag == 2){
            bt_follow.setVisibility(View.GONE);
            addCheckIn.setVisibility(View.VISIBLE);
        }else{
            bt_follow.setVisibility(View.VISIBLE);
            addCheckIn.setVisibility(View.GONE);
        }
        // The listener captures the bean bound here, so the tap opens that bean's uid and
        // nickname.
        iv_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.toUserDynamicInfo(mContext,item.getUid(),item.getNickName());
            }
        });
        // The icon is redrawn from the bean's flag on every bind, so the tick follows the data
        // rather than the view.
        if (item.isAddFlag()){
            addCheckIn.setImageResource(R.drawable.check_choose);
        }else{
            addCheckIn.setImageResource(R.drawable.check_cancel);
        }
        addCheckIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag sets the direction: a ticked bean is unticked and removed by id, and an
                // unticked one is ticked and appended. Appending happens only while the flag is
                // false, so this path never adds the same bean twice in a row.
                if(item.isAddFlag()){
                    addCheckIn.setImageResource(R.drawable.check_cancel);
                    item.setAddFlag(false);
                    deletedUserFromList(item);
                }else{
                    addCheckIn.setImageResource(R.drawable.check_choose);
                    item.setAddFlag(true);
                    mAddGroupUser.add(item);
                }
            }
        });

        // isFollow 1 shows the followed label; any other value shows the follow prompt.
        if(item.getIsFollow()==1){
            bt_follow.setText("已关注");
        }else {
            bt_follow.setText("+关注");
        }

        bt_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewItem) {
                // The position is read from the holder at tap time, and the last argument is
                // always 0 here.
                callback.punchItemOnClick(viewItem, item, helper.getPosition(),0);
            }
        });
    }

    /**
     * Removes every selected entry whose leancloudClientId equals the given bean's, so all
     * duplicates with that id go. The stored entries' ids must be non-null, since equals is called
     * on them. An empty list returns at once.
     */
    public void deletedUserFromList(VgoFollowBean item){

        if(mAddGroupUser.size()>0){
            Iterator<VgoFollowBean> iterator = mAddGroupUser.iterator();
            while (iterator.hasNext()) {
                VgoFollowBean mUserBean = iterator.next();
                if(mUserBean.leancloudClientId.equals(item.leancloudClientId)){
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns the live selection list, not a copy.
     */
    public List<VgoFollowBean> getAddFollowUserList(){
        return  mAddGroupUser;
    }

    public List<VgoFollowBean> getVgoFollowList(){
        return  (List<VgoFollowBean>) mDatas;
    }
}
