/*
 * Renders group dynamic posts: head image, picture grid, text, punch count, plan name, time and
 * comment count. It sends taps on the row's controls to a PunchItemInterface together with the row
 * position and an action code. Because rows are recycled, every listener and visibility is set
 * again in convert. setCallback must be called before any of these controls is tapped.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoDynamicBean;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.NoScrollGridView;
import com.torletor.vgo.client.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.utils.StringUtils;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;
import org.vgo.kjframe.widget.RoundImageView;

public class GroupDynamicListAdapter extends KJAdapter<VgoDynamicBean> {

	private final KJBitmap kjb = new KJBitmap();
	/**
	 * Receives action codes: 1 for the comment icon or the whole row, 2 for delete and 3 for
	 * share.
	 */
	private PunchItemInterface callback;
	private Context context = null;

	public GroupDynamicListAdapter(Context context, List<VgoDynamicBean> mDatas) {
		super(context, mDatas, R.layout.group_dynamic_item_info);
		this.context = context;
	}

	public GroupDynamicListAdapter(AbsListView view, List<VgoDynamicBean> mDatas) {
		super(view, mDatas, R.layout.group_dynamic_item_info);
		this.context = view.getContext();
	}

	public void setCallback(PunchItemInterface callback) {
		this.callback = callback;
	}

	@Override
	public void convert(AdapterHolder helper, final VgoDynamicBean item,
			boolean isScrolling) {

		// This grid is a NoScrollGridView, so all of the post's pictures are laid out inside the
		// row.
		NoScrollGridView gridview = helper.getView(R.id.gridview);
		TextView likeblog_content = helper.getView(R.id.likeblog_content);
		TextView tv_planname = helper.getView(R.id.tv_planname);
		TextView tv_punchtime = helper.getView(R.id.tv_punchtime);
		ImageView mDeleteView = helper.getView(R.id.tv_deletedy);
		
		TextView mEnforceCount = helper.getView(R.id.enforce_count);
		ImageView mGroupShare = helper.getView(R.id.group_dynamic_share);
		final LinearLayout mDynmicLayout = helper.getView(R.id.dynmic_layout);
		mEnforceCount.setText("" + item.getEncourageNum());
		final ImageView mUsedynamicComment = helper.getView(R.id.use_dynamic_comment_iv);
		// The row position, captured for the callback listeners below.
		final int position = helper.getPosition();
		
		RoundImageView vgo_bt_headimg = helper
				.getView(R.id.vgo_bt_headimg);
		int count;
		ArrayList<String> picurls = null;
		// A null or empty photo shows the placeholder and clears the head listener so the recycled
		// view stops opening the old user.
		if (item.getPhoto() != null && item.getPhoto().length() > 0) {
			kjb.display(vgo_bt_headimg, item.getPhoto());
			vgo_bt_headimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.toUserDynamicInfo(context,
							item.getUid(),  item.getNickName());
				}
			});
		} else {
			vgo_bt_headimg.setImageResource(R.drawable.pic_bg);
			vgo_bt_headimg.setOnClickListener(null);
		}
		if (item.getUrlList() != null) {
			count = item.getUrlList().size();
			// An empty url list hides the grid. picurls is still built below, as an empty list.
			if (count == 0) {
				gridview.setVisibility(View.GONE);
			} else {
				gridview.setVisibility(View.VISIBLE);
				// Chooses the column count from the number of pictures: 1 gives one column, 2 or 4
				// give two (a 1x2 or 2x2 block), and 3 or 5 and up give three.
				if (count == 1) {
					gridview.setNumColumns(1);
				} else if (count == 4 || count == 2) {
					gridview.setNumColumns(2);
				} else {
					gridview.setNumColumns(3);
				}
				// A new ImageListAdapter is created on every bind and attached to this row's grid.
				ImageListAdapter adapter = new ImageListAdapter(context,
						item.getUrlList());
				gridview.setAdapter(adapter);
			}
			// Copies the urls into a separate list for the image browser opened on grid clicks.
			picurls = new ArrayList<String>();
			for (String url : item.getUrlList()) {
				picurls.add(url);
			}
		} else {
			gridview.setVisibility(View.GONE);
		}
		if (item.getContent() != null) {
			likeblog_content.setText(item.getContent());
		} else {
			likeblog_content.setText("");
		}
		String sreplyStr = context.getResources().getString(
				R.string.str_punch_count1);
		// The punch count is formatted into the string resource, and the first occurrence of its
		// digits is coloured blue. For example, signNum 12 gives "12", whose length is 2, so the
		// span covers index to index+2.
		String replyContent = String.format(sreplyStr, item.getSignNum());
		SpannableStringBuilder style = new SpannableStringBuilder(replyContent);
		String strSignNum = String.valueOf(item.getSignNum());
		int index = replyContent.indexOf(strSignNum);
		int indexOffset = strSignNum.length();
		style.setSpan(
				new ForegroundColorSpan(Color.parseColor("#0078ff")),
				index, index + indexOffset,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		helper.setText(R.id.tv_punchinfo, style);
		// Falls back to the poster's nickname when the plan name is null or empty.
		if (item.getPlanName() != null && item.getPlanName().length() > 0) {
			tv_planname.setText(item.getPlanName());
		} else {
			tv_planname.setText(item.getNickName());
		}
		// A null create time shows empty text instead of a relative time.
		if (item.getCreateTime() != null) {
			tv_punchtime.setText(StringUtils.friendlyTime(item.getCreateTime()));
		} else {
			tv_punchtime.setText("");
		}
		helper.setText(R.id.tv_comment_count, "" + item.getCommentCount());// 评论数
		
		mUsedynamicComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the comment icon and tapping the whole row both send code 1.
				callback.punchItemOnClick(v, item, position, 1);
			}
		});
		
		mDeleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 2 is sent for the delete icon.
				callback.punchItemOnClick(v, item, position, 2);
				
			}
		});
		
		mGroupShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 3 is sent for the share icon.
				callback.punchItemOnClick(v, item, position, 3);
			}
		});
		
		
		mDynmicLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.punchItemOnClick(v, item, position, 1);
			}
		});
		
		// A final copy is needed so the anonymous listener can capture it.
		final ArrayList<String> picList = picurls;
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Here position is the index of the tapped picture within the grid, which shadows the
			// row position, so the browser opens at that picture.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Does nothing when the post had no url list or an empty one. Otherwise the soft
				// keyboard is hidden before the browser opens.
				if (picList != null && picList.size() > 0) {
					UIHelper.hideSoftInput(context, view);
					UIHelper.imageBrower(context, position, picList, 1);
				}
			}
		});
	}

	/**
	 * Hands out the backing data list, cast to List, without copying it.
	 */
	public List<VgoDynamicBean> getHistoryList() {
		return (List<VgoDynamicBean>) mDatas;
	}
}
