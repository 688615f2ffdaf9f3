/*
 * Shows group members with a tick box for choosing whom to remove. Each bind draws the avatar,
 * nickname and tick icon from the bean's deleted flag. A tap flips that flag and adds the bean to
 * mDeletedGroupUser or removes it by objectId. getSelectUser exposes that selection, and
 * getHistoryList exposes the adapter's own data list.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.module.GroupUserModul;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.utils.ImageLoaderManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;
import org.vgo.kjframe.widget.RoundImageView;

public class VgoGroupDeletedListAdapter extends KJAdapter<GroupUserModul> {

    private Context context;

    private PunchItemInterface mCallBack;

    /**
     * Beans ticked for removal, in tick order, kept in step with each bean's deleted flag by the
     * click handler.
     */
    private List<GroupUserModul> mDeletedGroupUser = new ArrayList<GroupUserModul>();

    public VgoGroupDeletedListAdapter(Context context, List<GroupUserModul> mDatas, PunchItemInterface callBack) {
        super(context, mDatas, R.layout.group_deleted_user);
        this.context = context;
        mCallBack = callBack;
    }

    @Override
    public void convert(final AdapterHolder helper, final GroupUserModul item, boolean isScrolling) {
        RoundImageView mHeadView = helper.getView(R.id.vgo_bt_headImg);
        TextView mUserName = helper.getView(R.id.tv_user_nickname);
        final ImageView mDeletedCheckIn = helper.getView(R.id.delete_check_in);
        ImageLoaderManager.getInstance().displayImage(item.getPhoto(),
                mHeadView,55);
        // The icon comes from the bean's flag on each bind, so a redrawn row shows the bean's
        // current choice.
        if (item.isDeleted()){
            mDeletedCheckIn.setImageResource(R.drawable.check_choose);
        }else{
            mDeletedCheckIn.setImageResource(R.drawable.check_cancel);
        }
        mUserName.setText(item.getNickName());
        mDeletedCheckIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A ticked bean is unticked and removed by id; an unticked one is ticked and
                // appended. The flag check keeps a bean from being appended twice in a row.
                if(item.isDeleted()){
                    mDeletedCheckIn.setImageResource(R.drawable.check_cancel);
                    item.setDeleted(false);
                    deletedUserFromList(item);
                }else{
                    mDeletedCheckIn.setImageResource(R.drawable.check_choose);
                    item.setDeleted(true);
                    mDeletedGroupUser.add(item);
                }
            }
        });

    }

    /**
     * Removes every entry whose objectId equals the given bean's, duplicates included. Stored
     * objectIds must be non-null because equals is called on them. An empty list returns at once.
     */
    public void deletedUserFromList(GroupUserModul item){
        if(mDeletedGroupUser.size()>0){
            Iterator<GroupUserModul> iterator = mDeletedGroupUser.iterator();
            while (iterator.hasNext()) {
                GroupUserModul mUserBean = iterator.next();
                if(mUserBean.objectId.equals(item.objectId)){
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns the live selection list, not a copy.
     */
    public List<GroupUserModul> getSelectUser(){
        return mDeletedGroupUser;
    }

    public List<GroupUserModul> getHistoryList(){
        return  (List<GroupUserModul>) mDatas;
    }
}
