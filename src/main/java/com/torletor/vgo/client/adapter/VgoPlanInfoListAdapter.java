/*
 * Binds each member of a shared plan to one row: avatar, nickname, gender icon, friendly punch
 * time and a punch count whose number is coloured green. Clicking the avatar opens that user's
 * dynamic page through UIHelper. The encourage, accompany and row clicks are handed to the
 * PunchItemInterface set through setCallback, tagged 0, 1 or 2 with the row position.
 * setShowButton decides whether the two action buttons appear on rows bound after the call.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoTogetherBean;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.utils.UIHelper;

import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.utils.StringUtils;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;
import org.vgo.kjframe.widget.RoundImageView;

/**
 * 用户参与常规计划打卡用户列表接口适配器
 */
public class VgoPlanInfoListAdapter extends KJAdapter<VgoTogetherBean> {
    private Context mContext;
    private final KJBitmap kjb = new KJBitmap();
    /**
     * Defaults to true, so the encourage and accompany buttons show on every row unless
     * setShowButton(false) is called.
     */
    private boolean showButton = true;
    /**
     * Receives every button and row click from convert, so it is set through setCallback before
     * the rows can be clicked.
     */
    private PunchItemInterface callback;
    private SpannableStringBuilder style = new SpannableStringBuilder();
    private int enterFlag;

    /**
     * Both constructors set mContext, and convert reads string resources and starts the avatar
     * click through it.
     */
    public VgoPlanInfoListAdapter(AbsListView view, List<VgoTogetherBean> mDatas, int enterFlag) {
        super(view, mDatas, R.layout.item_planinfo_list);
        this.mContext = view.getContext();
        this.enterFlag = enterFlag;
    }

    public VgoPlanInfoListAdapter(Context context, List<VgoTogetherBean> mDatas, int enterFlag) {
        super(context, mDatas, R.layout.item_planinfo_list);
        this.mContext = context;
        this.enterFlag = enterFlag;
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    public void setCallback(PunchItemInterface callback) {
        this.callback = callback;
    }

    @Override
    public void convert(AdapterHolder helper, final VgoTogetherBean item, boolean isScrolling) {
        LinearLayout view = helper.getView(R.id.contactitem_layout);
        RoundImageView iv_icon = helper.getView(R.id.vgo_bt_sportimg);
        ImageView img_sex = helper.getView(R.id.img_sex);
        ImageView img_ownerpunch = helper.getView(R.id.img_ownerpunch);
        // A row without a photo shows the default picture.
        if (item.getPhoto() != null && item.getPhoto().length() > 0) {
            kjb.display(iv_icon, item.getPhoto());
        } else {
            iv_icon.setImageResource(R.drawable.pic_bg);
        }
        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                UIHelper.toUserDynamicInfo(mContext, item.getUid(), item.getPlanId(), item.getNickName());
            }
        });
        // 鼓励、同行只在别人的计划中显示（0 鼓励，1 同行）；点这一行看计划的历史（2）
        final int position = helper.getPosition();
        View bt_encourage = helper.getView(R.id.bt_encourage);
        View bt_pree = helper.getView(R.id.bt_pree);
        bt_encourage.setVisibility(showButton ? View.VISIBLE : View.GONE);
        bt_pree.setVisibility(showButton ? View.VISIBLE : View.GONE);
        bt_encourage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.punchItemOnClick(v, item, position, 0);
            }
        });
        bt_pree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.punchItemOnClick(v, item, position, 1);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.punchItemOnClick(v, item, position, 2);
            }
        });

        helper.setText(R.id.tv_nickname, item.getNickName());
        helper.setText(R.id.tv_punchtime, StringUtils.friendlyTime(item.getCreateTime()));
        // Gender 0 picks the male icon; any other value, including unexpected ones, picks the
        // female icon.
        if (item.getGender() == 0) {
            img_sex.setImageResource(R.drawable.vgo_man_ico);
        } else {
            img_sex.setImageResource(R.drawable.vgo_women_ico);
        }
        // Only the first row gets the owner-punch marker; it is explicitly hidden on every other
        // row, since a row view may be reused for a different position.
        if (helper.getPosition() == 0) {
            img_ownerpunch.setVisibility(View.VISIBLE);
        } else {
            img_ownerpunch.setVisibility(View.GONE);
        }

        String sreplyStr = mContext.getResources().getString(R.string.str_punch_count);
        // The string resource is a format template filled with the sign count; the same count is
        // then searched for in the result to place the colour.
        String replyContent = String.format(sreplyStr, item.getSignNum());
        SpannableStringBuilder style = new SpannableStringBuilder(replyContent);
        String str_signNum = "" + item.getSignNum();
        // indexOf finds the first match, so with a sign count of 12 the span starts at the first
        // "12" in the text and covers 2 characters; matching digits earlier in the template would
        // take the colour instead.
        int index = replyContent.indexOf(str_signNum);
        int indexOffset = str_signNum.length();
        // EXCLUSIVE_INCLUSIVE means text later inserted right after the number would also take the
        // colour, while text inserted just before it would not.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#4e9535")), index, (index + indexOffset), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        helper.setText(R.id.tv_punchcount, style);
    }

    /**
     * 获取当前单个计划中用户打卡信息集合
     */
    public List<VgoTogetherBean> getTogetherList() {
        // Returns the base class's mDatas itself, cast to the bean type, so callers work on the
        // same list object the rows are drawn from.
        return (List<VgoTogetherBean>) this.mDatas;
    }
}
