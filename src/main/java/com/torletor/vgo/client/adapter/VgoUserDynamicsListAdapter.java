/*
 * Binds a user's punch history rows: avatar, text content, a picture grid, a coloured sign count,
 * plan name, friendly time, and encourage and comment counts. Each row builds a fresh
 * ImageListAdapter for its picture URLs and sizes the grid by how many there are. Tapping a
 * picture opens the image browser over a copy of those URLs. The avatar opens the user's dynamic
 * page, while the delete and comment icons report to the PunchItemInterface as actions 2 and 1
 * with the row's bind-time position.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class VgoUserDynamicsListAdapter extends KJAdapter<VgoDynamicBean> {
    private final KJBitmap kjb = new KJBitmap();
    private PunchItemInterface callback;
    /**
     * Used by convert for resources, navigation and the image adapter.
     */
    private Context context = null;

    public VgoUserDynamicsListAdapter(AbsListView view, List<VgoDynamicBean> mDatas) {
        super(view, mDatas, R.layout.item_dynamicinfo);
        this.context = view.getContext();
    }

    public VgoUserDynamicsListAdapter(Context context, List<VgoDynamicBean> mDatas) {
        super(context, mDatas, R.layout.item_dynamicinfo);
        this.context = context;
    }

    public void setCallback(PunchItemInterface callback) {
        this.callback = callback;
    }

    @Override
    public void convert(AdapterHolder helper, final VgoDynamicBean item, boolean isScrolling) {
        NoScrollGridView gridview = helper.getView(R.id.gridview);
        TextView likeblog_content = helper.getView(R.id.likeblog_content);
        TextView tv_planname = helper.getView(R.id.tv_planname);
        TextView tv_punchtime = helper.getView(R.id.tv_punchtime);
        final ImageView mDeleteView = helper.getView(R.id.tv_deletedy);
        TextView mEnforceCount = helper.getView(R.id.tv_enforce_count);
        // Appending "" makes the count a string, so the CharSequence overload of setText is used
        // instead of the int overload that treats the value as a resource id.
        mEnforceCount.setText(item.getEncourageNum() + "");
        final ImageView mUsedynamicComment = helper.getView(R.id.use_dynamic_comment_iv);
        // Captured for the delete and comment listeners; the grid listener's own position
        // parameter is the tapped picture instead.
        final int position = helper.getPosition();
        final ArrayList<String> picList;
        // Stays null when the item has no URL list, which the grid click handler checks for.
        ArrayList<String> picurls = null;
        RoundImageView vgo_bt_headimg = helper.getView(R.id.vgo_bt_headimg);
        if (item.getIcon() != null && item.getIcon().length() > 0) {
            kjb.display(vgo_bt_headimg, item.getIcon());
            vgo_bt_headimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.toUserDynamicInfo(context, item.getUid(), item.getPlanId(), item.getNickName());
                }
            });
        } else {
            vgo_bt_headimg.setImageResource(R.drawable.pic_bg);
            vgo_bt_headimg.setOnClickListener(null);
        }
        if (item.getUrlList() != null) {
            int count = item.getUrlList().size();
            if (count == 0) {
                gridview.setVisibility(View.GONE);
            } else {
                gridview.setVisibility(View.VISIBLE);
                // Column count by picture count: 1 gives one column, 2 or 4 give two columns for a
                // 2x1 or 2x2 block, any other count gives three, e.g. 5 pictures fill a row of
                // three and a row of two.
                if (count == 1) {
                    gridview.setNumColumns(1);
                } else if (count == 4 || count == 2) {
                    gridview.setNumColumns(2);
                } else {
                    gridview.setNumColumns(3);
                }

                ImageListAdapter adapter = new ImageListAdapter(context, item.getUrlList());
                gridview.setAdapter(adapter);
            }
            // A separate copy of the URLs is built for the image browser, apart from the list
            // handed to ImageListAdapter.
            picurls = new ArrayList<String>();
            for (String url : item.getUrlList()) {
                picurls.add(url);
            }
        }

        if (item.getContent() != null) {
            likeblog_content.setText(item.getContent());
        } else {
            likeblog_content.setText("");
        }

        String sreplyStr = context.getResources().getString(R.string.str_punch_count1);
        String replyContent = String.format(sreplyStr, item.getSignNum());
        SpannableStringBuilder style = new SpannableStringBuilder(replyContent);
        // The count's plain text form, e.g. 7 becomes "7", is what indexOf looks for in the
        // formatted sentence; the first match gets the colour.
        String strSignNum = String.valueOf(item.getSignNum());
        int index = replyContent.indexOf(strSignNum);
        int indexOffset = strSignNum.length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#0078ff")), index, (index + indexOffset), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        helper.setText(R.id.tv_punchinfo, style);

        if (item.getPlanName() != null && item.getPlanName().length() > 0) {
            tv_planname.setText(item.getPlanName());
        } else {
            // A null or empty plan name falls back to the fixed label "普通打卡".
            tv_planname.setText("普通打卡");
        }

        if (item.getCreateTime() != null) {
            tv_punchtime.setText(StringUtils.friendlyTime(item.getCreateTime()));
        } else {
            tv_punchtime.setText("");
        }

        // As with the encourage count, the number is turned into text before display.
        helper.setText(R.id.tv_comment_count, item.getCommentCount() + "");
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 删除当前打卡项
                callback.punchItemOnClick(v, item, position, 2);
            }
        });

        mUsedynamicComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 评论&回复
                callback.punchItemOnClick(v, item, position, 1);
            }
        });

        // picurls is assigned twice, so the anonymous listener cannot capture it; the final
        // picList holds its last value for that purpose.
        picList = picurls;
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no picture URLs the tap does nothing.
                if (picList == null || picList.size() <= 0) {
                    return;
                }
                // The keyboard is hidden before the browser opens at the tapped picture's index.
                UIHelper.hideSoftInput(context, view);
                UIHelper.imageBrower(context, position, picList, 1);
            }
        });
    }

    /**
     * 个人历史打卡列表集合方法
     */
    public List<VgoDynamicBean> getHistoryList() {
        // Returns the base class's mDatas itself, cast to the bean type.
        return (List<VgoDynamicBean>) this.mDatas;
    }
}
