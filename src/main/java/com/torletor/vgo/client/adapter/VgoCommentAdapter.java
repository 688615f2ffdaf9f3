/*
 * Fills item_list_comment rows from VgoCommentBean items with the author's round head image, the
 * reply text, the author name and a relative add time. A head image with a photo URL opens the
 * commenter's dynamic-info page on tap. When the comment targets another user, the text is built
 * from the str_replay format with that user's name colored.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoCommentBean;
import com.torletor.vgo.client.utils.UIHelper;

import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.utils.StringUtils;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;
import org.vgo.kjframe.widget.RoundImageView;

/**
 * 
 * <评论列表适配器>
 */
public class VgoCommentAdapter extends KJAdapter<VgoCommentBean> {

	private final KJBitmap kjb = new KJBitmap();
	private Context mContext;

	public VgoCommentAdapter(Context context, List<VgoCommentBean> mDatas) {
		super(context, mDatas, R.layout.item_list_comment);
		mContext = context;
	}

	public VgoCommentAdapter(AbsListView view, List<VgoCommentBean> mDatas) {
		super(view, mDatas, R.layout.item_list_comment);
		mContext = view.getContext();
	}

	@Override
	public void convert(AdapterHolder helper, final VgoCommentBean item,
			boolean isScrolling) {
		// A null item leaves the row's views untouched.
		if (item != null) {
			RoundImageView imageHead = helper.getView(R.id.vgo_bt_headimg);
			if (item.getPhoto() != null && item.getPhoto().length() > 0) {
				kjb.display(imageHead, item.getPhoto());
				imageHead.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UIHelper.toUserDynamicInfo(mContext, item.getUid(), 0, item.getNickName());
					}
				});
			} else {
				// Without a photo, the placeholder pic_bg is shown and the listener is cleared, so
				// a recycled row does not open the previous commenter's page.
				imageHead.setImageResource(R.drawable.pic_bg);
				imageHead.setOnClickListener(null);
			}
			// Reply text is written only when a context is present.
			if (mContext != null) {
				if (item.getToNickName() != null
						&& item.getToNickName().length() != 0) {
					
					String sreplyStr = mContext.getResources().getString(
							R.string.str_replay);
					if (item.getToNickName() == null)
						item.setToNickName("");
					// str_replay is filled with the target nickname first and the content second.
					String replyContent = String.format(sreplyStr,item.getToNickName(), item.getContent());
					if (item.getToNickName() == null) {
						helper.setText(R.id.tv_reply, replyContent);
					} else {
						// The first occurrence of the nickname in the formatted text gets colored.
						// For example, the nickname "Amy" found at index 2 gives a span from 2 to
						// 5, with the end exclusive.
						int index = replyContent.indexOf(item.getToNickName());
						int indexOffset = item.getToNickName().length();
						SpannableStringBuilder style = new SpannableStringBuilder(
								replyContent);
						// SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after the name take
						// the #4e9535 color as well.
						style.setSpan(new ForegroundColorSpan(Color
								.parseColor("#4e9535")), index, index
								+ indexOffset,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						helper.setText(R.id.tv_reply, style);
					}
				} else {
					// With no target nickname, the plain content is shown.
					helper.setText(R.id.tv_reply, item.getContent());
				}
			}
			// The author and time are written only when non-null; otherwise a recycled row keeps
			// its old text.
			if (item.getNickName() != null) {
				helper.setText(R.id.tv_author, item.getNickName());

			}
			if (item.getAddTime() != null) {
				helper.setText(R.id.tv_replytime,
						StringUtils.friendlyTime(item.getAddTime()));
			}
		}

	}

	private void onPicClick(View view, final String url) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

}
