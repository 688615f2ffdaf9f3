/*
 * Shows group members (AVUser records) as head-and-name cells, with one or two trailing cells
 * drawn as action tiles according to enterFlag. With enterFlag true, the last position is a delete
 * tile that opens VgoDeletedGroupUserActivity and the second to last is an invite tile that opens
 * FansListActivity. With enterFlag false, only the last position is an invite tile. Both tiles
 * pass the conversation id and group id. add and addAll append to the backing list and refresh the
 * view.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.ui.FansListActivity;
import com.torletor.vgo.client.ui.VgoDeletedGroupUserActivity;
import com.torletor.vgo.client.ui.VgoGroupMessageActivity;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;

import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;

public class GroupLeanCloudUserAdapter extends KJAdapter<AVUser>{
	private Context mContext;
	KJBitmap kjBitmap = new KJBitmap();
	private String mConversationId;
	private int mGroupId;
	/**
	 * A boxed Boolean that is unboxed in convert, so it must not be null.
	 */
	private Boolean enterFlag;

	
	/**
	 * The context must be a VgoGroupMessageActivity, because the tile handlers cast it to one when
	 * building intents.
	 */
	public GroupLeanCloudUserAdapter(Context context,  List<AVUser> mDatas,int groupId,String conversationId,Boolean enterFlag) {
		super(context, mDatas, R.layout.group_leancloud_user_item);
		this.mContext = context;
		this.mConversationId = conversationId;
		this.mGroupId = groupId;
		this.enterFlag  = enterFlag;
	}

	@Override
	public void convert(AdapterHolder helper, final AVUser item,
			boolean isScrolling) {
		int  position = helper.getPosition();
		ImageView mUserImage = helper.getView(R.id.user_image);
		TextView  mUserText = helper.getView(R.id.user_name);
		
		// Tiles are chosen by position only, whatever the item holds. For example, with enterFlag
		// true and 5 items, positions 0 to 2 are members, 3 is the invite tile and 4 is the delete
		// tile.
		if(enterFlag){
			if(position==(mDatas.size()-1)){
				mUserImage.setImageResource(R.drawable.delete);
				mUserImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent =new Intent();
						intent.putExtra(UIntentKeys.ConversationId, mConversationId);
						intent.putExtra(UIntentKeys.GroupId, mGroupId);
						intent.setClass((VgoGroupMessageActivity)mContext, VgoDeletedGroupUserActivity.class);
						mContext.startActivity(intent);
					}
				});
			}else if(position == (mDatas.size()-2)){
				mUserImage.setImageResource(R.drawable.invitation);
				mUserImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.putExtra(UIntentKeys.ConversationId, mConversationId);
						intent.putExtra(UIntentKeys.GroupId, mGroupId);
						// enterFlag 2 is passed to FansListActivity from both invite tiles.
						intent.putExtra("enterFlag", 2);
						intent.setClass((VgoGroupMessageActivity)mContext,FansListActivity.class);
						mContext.startActivity(intent);
						
					}
				});
			}else{
				// Member cells read the nickName and headImage fields from the AVUser, and the
				// head is shown at 45x45.
				mUserText.setText((String) item.get("nickName"));
				kjBitmap.display(mUserImage, (String) item.get("headImage"), 45,45);
				mUserImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a member's head opens the gallery on that same head image url.
						UIHelper.toGallery(mContext, (String) item.get("headImage"));
					}
				});
			}
		}else{
			// Without enterFlag there is no delete tile, so the last position is the invite tile.
			if(position==(mDatas.size()-1)){
				mUserImage.setImageResource(R.drawable.invitation);
				mUserImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.putExtra(UIntentKeys.ConversationId, mConversationId);
						intent.putExtra(UIntentKeys.GroupId, mGroupId);
						intent.putExtra("enterFlag", 2);
						intent.setClass((VgoGroupMessageActivity)mContext,FansListActivity.class);
						mContext.startActivity(intent);
						
					}
				});
			}else{
				mUserText.setText((String) item.get("nickName"));
				kjBitmap.display(mUserImage, (String) item.get("headImage"), 45,45);
				mUserImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UIHelper.toGallery(mContext, (String) item.get("headImage"));
					}
				});
			}
		}
	}

	public List<AVUser> getUserList() {
		return (List<AVUser>) mDatas;
	}
	
	/**
	 * Appends to the end of the backing list. Since tiles are picked by position, whatever ends up
	 * last after this call is the item drawn as a tile.
	 */
	public void addAll(List<AVUser> subDatas){
		mDatas.addAll(subDatas);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends one user and notifies the list, just as addAll does.
	 */
	public void add(AVUser object){
		mDatas.add(object);
		notifyDataSetChanged();
	}
	
}
