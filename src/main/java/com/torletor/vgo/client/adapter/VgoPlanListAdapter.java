/*
 * Binds plan rows in one of three modes picked by the enterFlag given to the constructor. Mode 0
 * shows plans by icon and name, an optional line built from the str_plantopree template and
 * getToNickName, and an arrow; mode 1 shows users with nickname, an encouragement count and time;
 * any other value shows users with nickname, signed/total progress and time. Every coloured line
 * goes through SpannaShowInfo, which reuses one shared builder and leaves it empty after each
 * call. Avatar clicks open the user's plan in mode 0 and the user's dynamic page otherwise.
 */
package com.torletor.vgo.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoUserPreeListBean;
import com.torletor.vgo.client.utils.UIHelper;

import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.utils.StringUtils;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;
import org.vgo.kjframe.widget.RoundImageView;

/**
 * 当前我的任务计划列表接口适配器
 */
public class VgoPlanListAdapter extends KJAdapter<VgoUserPreeListBean> {
    private Context mContext;
    private final KJBitmap kjb = new KJBitmap();
    /**
     * Shared by every SpannaShowInfo call; it holds text only for the length of one call.
     */
    private SpannableStringBuilder style = new SpannableStringBuilder();
    /**
     * 0, 1 or any other value; chooses the binding branch in convert.
     */
    private int enterFlag;

    /**
     * Both constructors set mContext, which convert uses for resources and click navigation.
     */
    public VgoPlanListAdapter(AbsListView view, List<VgoUserPreeListBean> mDatas, int enterFlag) {
        super(view, mDatas, R.layout.item_list_plan);
        this.mContext = view.getContext();
        this.enterFlag = enterFlag;
    }

    public VgoPlanListAdapter(Context context, List<VgoUserPreeListBean> mDatas, int enterFlag) {
        super(context, mDatas, R.layout.item_list_plan);
        this.mContext = context;
        this.enterFlag = enterFlag;
    }

    @Override
    @SuppressLint("NewApi")
    public void convert(AdapterHolder helper, final VgoUserPreeListBean item, boolean isScrolling) {
        if (item != null) {
            RoundImageView iv_icon = helper.getView(R.id.vgo_bt_sportimg);
            // The arrow is hidden first so that only the mode-0 branch, which shows it again,
            // displays it on a reused row.
            helper.getView(R.id.iv_right).setVisibility(View.GONE);
            if (enterFlag == 0) {
                // The plan click is attached only when an icon exists; otherwise the row gets the
                // default picture and no click.
                if (item.getIcon() != null) {
                    kjb.display(iv_icon, item.getIcon());
                    iv_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            UIHelper.toUserPlanInfo(mContext, item.getUid(), item.getPlanId(), item.getPlanName());
                        }
                    });
                } else {
                    iv_icon.setImageResource(R.drawable.pic_bg);
                    iv_icon.setOnClickListener(null);
                }
                helper.setText(R.id.tv_planname, item.getPlanName());
                // A null, empty or whitespace-only name hides the line instead of formatting a
                // blank name, e.g. "  " trims to length 0.
                if (item.getToNickName() != null && item.getToNickName().trim().length() != 0) {
                    String sFormatStr = mContext.getResources().getString(R.string.str_plantopree);
                    String replyContent = String.format(sFormatStr, item.getToNickName());
                    SpannaShowInfo(helper, replyContent, item.getToNickName(), R.id.tv_planprogress);
                    helper.getView(R.id.tv_planprogress).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_planprogress).setVisibility(View.GONE);
                }
                helper.getView(R.id.iv_right).setVisibility(View.VISIBLE);
            } else if (enterFlag == 1) {
                if (item.getPhoto() != null && item.getPhoto().length() > 0) {
                    kjb.display(iv_icon, item.getPhoto());
                    iv_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            UIHelper.toUserDynamicInfo(mContext, item.getUid(), item.getPlanId(), item.getNickName());
                        }
                    });
                } else {
                    iv_icon.setImageResource(R.drawable.pic_bg);
                    iv_icon.setOnClickListener(null);
                }
                // A missing count is written back into the item as "0", so the bean itself changes
                // and later binds of it see "0"; this also keeps the keyword passed to
                // SpannaShowInfo non-null.
                if (item.getSpurNum() == null) {
                    item.setSpurNum("0");
                }

                // A null nickname hides the name view; any non-null value, even an empty string,
                // is shown.
                if (item.getNickName() == null) {
                    helper.getView(R.id.tv_planname).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_planname).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_planname, item.getNickName());
                }

                String sFormatStr = mContext.getResources().getString(R.string.str_eorencouragecount);
                String replyContent = String.format(sFormatStr, item.getSpurNum());
                SpannaShowInfo(helper, replyContent, item.getSpurNum(), R.id.tv_planprogress);
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_time, StringUtils.friendlyTime(item.getCreateTime()));
            } else {
                if (item.getPhoto() != null && item.getPhoto().length() > 0) {
                    kjb.display(iv_icon, item.getPhoto());
                    iv_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            UIHelper.toUserDynamicInfo(mContext, item.getUid(), item.getPlanId(), item.getNickName());
                        }
                    });
                } else {
                    iv_icon.setImageResource(R.drawable.pic_bg);
                    iv_icon.setOnClickListener(null);
                }
                // Both counts default to "0" in the bean itself; only the signed count feeds the
                // text below.
                if (item.getSignNum() == null) {
                    item.setSignNum("0");
                }

                if (item.getLastSignNum() == null) {
                    item.setLastSignNum("0");
                }

                if (item.getNickName() == null) {
                    helper.getView(R.id.tv_planname).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_planname).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_planname, item.getNickName());
                }

                String sFormatStr = mContext.getResources().getString(R.string.str_eorencouragecount1);
                String replyContent = String.format(sFormatStr, item.getSignNum(), item.getSignNumCount());
                // The coloured keyword is the signed count and the total joined by a slash, e.g.
                // "3" and 10 give "3/10", so it matches only where the template prints the two
                // values exactly that way.
                SpannaShowInfo(helper, replyContent, item.getSignNum() + "/" + item.getSignNumCount(), R.id.tv_planprogress);
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_time, StringUtils.friendlyTime(item.getCreateTime()));
            }
        }
    }

    /**
     * Colours the first occurrence of keyword inside srcContent and shows the result in
     * viewId. If either string is null, it returns without touching the view.
     */
    private void SpannaShowInfo(AdapterHolder helper, String srcContent, String keyword, int viewId) {
        if (srcContent == null || keyword == null) {
            return;
        }
        // Span offsets are computed from srcContent alone, so they line up only because the
        // builder is empty here; the clear at the end of each call keeps that true.
        style.append(srcContent);
        // Only the first occurrence counts: with srcContent "Tom and Tom" and keyword "Tom", index
        // is 0 and the span covers characters 0 to 3.
        int index = srcContent.indexOf(keyword);
        int indexOffset = keyword.length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#00f6ff")), index, (index + indexOffset), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        helper.setText(viewId, style);
        style.clear();
    }

    /**
     * Returns the base class's mDatas itself, cast to the bean type; no copy is made here.
     */
    public List<VgoUserPreeListBean> getPreeList() {
        return (List<VgoUserPreeListBean>) this.mDatas;
    }
}
