/*
 * Binds rows of a message-style list whose sentence template depends on the enterFlag given to the
 * constructor: 1 uses str_preeinfo and fills in the plan name, any other value uses
 * str_encourageinfo with an empty plan name. Each row shows the avatar, a sentence with the
 * nickname coloured, and a time line with the friendly time coloured, both drawn through
 * SpannaShowInfo and its shared builder. The "删除" text and the encourage button report clicks to
 * the PunchItemInterface as actions 1 and 0, looking the item's position up at click time.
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
import android.widget.Button;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoUserPreeListBean;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;

import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.utils.StringUtils;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;
import org.vgo.kjframe.widget.RoundImageView;

public class VgoPreeListAdapter extends KJAdapter<VgoUserPreeListBean> {
    private Context mContext;
    private final KJBitmap kjb = new KJBitmap();
    private PunchItemInterface callback;
    private SpannableStringBuilder style = new SpannableStringBuilder();
    private int enterFlag;

    public VgoPreeListAdapter(AbsListView view, List<VgoUserPreeListBean> mDatas, int enterFlag) {
        super(view, mDatas, R.layout.layout_item_msg);
        this.mContext = view.getContext();
        this.enterFlag = enterFlag;
    }

    public VgoPreeListAdapter(Context context, List<VgoUserPreeListBean> mDatas, int enterFlag) {
        super(context, mDatas, R.layout.layout_item_msg);
        this.mContext = context;
        this.enterFlag = enterFlag;
    }

    public void setCallback(PunchItemInterface callback) {
        this.callback = callback;
    }

    @Override
    @SuppressLint("NewApi")
    public void convert(AdapterHolder helper, final VgoUserPreeListBean item, boolean isScrolling) {
        RoundImageView iv_icon = helper.getView(R.id.vgo_bt_sportimg);
        Button im_puchstate = helper.getView(R.id.im_puchstate);
        // The background is reset on every bind so a reused row always starts from the same
        // drawable.
        im_puchstate.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_encourage));
        if (item.getPhoto() != null) {
            kjb.display(iv_icon, item.getPhoto());
        }
        String sreplyStr = mContext.getResources().getString(R.string.str_preeorencourageinfo);
        String replyContent;
        String strPlan;
        String sFormatStr;
        // Flag 1 fills the second placeholder with the plan name; any other flag fills it with an
        // empty string, so one sentence template serves both modes.
        if (enterFlag == 1) {
            sFormatStr = mContext.getResources().getString(R.string.str_preeinfo);
            replyContent = String.format(sreplyStr, item.getNickName(), item.getPlanName());
            im_puchstate.setText("鼓励");
            im_puchstate.setVisibility(View.GONE);
        } else {
            sFormatStr = mContext.getResources().getString(R.string.str_encourageinfo);
            replyContent = String.format(sreplyStr, item.getNickName(), "");
            im_puchstate.setText("鼓励");
            im_puchstate.setVisibility(View.GONE);
        }
        SpannaShowInfo(helper, replyContent, item.getNickName(), R.id.tv_planname);
        helper.setText(R.id.tv_fastpunch, "删除");
        String preeTime = StringUtils.friendlyTime(item.getCreateTime());
        // The time template is filled with the friendly time string, and that same string is then
        // the keyword that gets coloured.
        strPlan = String.format(sFormatStr, preeTime);
        SpannaShowInfo(helper, strPlan, preeTime, R.id.tv_planprogress);
        // Status 1 disables the button and relabels it "已鼓励"; any other status only re-enables it,
        // keeping the "鼓励" label set above.
        if (item.getEncourageStatus() == 1) {
            im_puchstate.setEnabled(false);
            im_puchstate.setText("已鼓励");
        } else {
            im_puchstate.setEnabled(true);
        }
        helper.getView(R.id.tv_fastpunch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clicks made before setCallback has been called are ignored rather than reported.
                if (callback != null) {
                    // The index comes from getObjectPosition at the moment of the click rather
                    // than from the position the row had when it was bound.
                    int position = getObjectPosition(item);
                    callback.punchItemOnClick(arg0, item, position, 1);
                }
            }
        });
        im_puchstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    int position = getObjectPosition(item);
                    callback.punchItemOnClick(v, item, position, 0);
                }
            }
        });
    }

    private void SpannaShowInfo(AdapterHolder helper, String srcContent, String keyword, int viewId) {
        if (srcContent == null || keyword == null) {
            return;
        }
        // As in the other adapters, offsets come from srcContent alone, so the shared builder must
        // be empty here; the clear below keeps it so.
        style.append(srcContent);
        int index = srcContent.indexOf(keyword);
        int indexOffset = keyword.length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#00f6ff")), index, (index + indexOffset), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        helper.setText(viewId, style);
        style.clear();
    }

    /**
     * Returns the base class's mDatas itself, cast to the bean type.
     */
    public List<VgoUserPreeListBean> getPreeList() {
        return (List<VgoUserPreeListBean>) this.mDatas;
    }
}
