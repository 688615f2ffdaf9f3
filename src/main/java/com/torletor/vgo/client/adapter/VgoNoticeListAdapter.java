/*
 * Turns notices into rows whose text depends on the notice type. convert switches on the type,
 * fills a title line and an info line, and for most types formats a string resource and highlights
 * names or numbers in cyan. Both SpannaShowInfo overloads share one SpannableStringBuilder field
 * and clear it after each use. Every row also gets a relative time.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.AbsListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoNoticeBean;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;

import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.utils.StringUtils;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;

public class VgoNoticeListAdapter extends KJAdapter<VgoNoticeBean> {

    private final KJBitmap kjb = new KJBitmap();
    private Context mContext;
    private int enterFlag;
    private PunchItemInterface callback;
    public VgoNoticeListAdapter(Context context, List<VgoNoticeBean> mDatas, int enterFlagType) {
        super(context, mDatas, R.layout.layout_item_notice);
        mContext = context;
        enterFlag = enterFlagType;
    }

    public VgoNoticeListAdapter(AbsListView view, List<VgoNoticeBean> mDatas, int enterFlagType) {
        super(view, mDatas, R.layout.layout_item_notice);
        mContext = view.getContext();
        enterFlag = enterFlagType;
    }

    /**
     * Shared by both SpannaShowInfo overloads. It must be empty on entry, because span indices are
     * computed on srcContent and match only when the builder holds nothing else.
     */
    private SpannableStringBuilder style = new SpannableStringBuilder();

    @Override
    public void convert(final AdapterHolder helper, final VgoNoticeBean item, boolean isScrolling) {

        String sreplyStr;
        String replyContent;
        // Types outside 0 to 7 change neither text line; only the time below is set.
        switch (item.getType()){
            case 0:  //鼓励
                helper.setText(R.id.tv_planname, item.getNickName());
                helper.setText(R.id.tv_notice_info, "鼓励了你");
                break;
            case 1:
                helper.setText(R.id.tv_planname, item.getPlanName());
                sreplyStr = mContext.getResources().getString(R.string.str_notice_pree);
                replyContent = String.format(sreplyStr, item.getNickName());
                SpannaShowInfo(helper, replyContent, item.getNickName(), R.id.tv_notice_info);
                break;
            // Type 2 highlights both text lines. The title highlights the plan name and the sign
            // number, e.g. signNum 5 marks the first "5" in the formatted title.
            case 2:
                sreplyStr = mContext.getResources().getString(R.string.str_notice_planname);
                replyContent = String.format(sreplyStr, item.getPlanName(),item.getSignNum());
                SpannaShowInfo(helper, replyContent, item.getPlanName(),""+item.getSignNum(), R.id.tv_planname);

                sreplyStr = mContext.getResources().getString(R.string.str_notice_comment);
                replyContent = String.format(sreplyStr, item.getNickName());
                SpannaShowInfo(helper, replyContent, item.getNickName(), R.id.tv_notice_info);
                break;
            case 3: //回复
                helper.setText(R.id.tv_planname, item.getPlanName());
                sreplyStr = mContext.getResources().getString(R.string.str_notice_reply);
                replyContent = String.format(sreplyStr, item.getNickName());
                SpannaShowInfo(helper, replyContent, item.getNickName(), R.id.tv_notice_info);
                break;
            // The dynamic's time is highlighted along with the nickname.
            case 4: //动态评论
                helper.setText(R.id.tv_planname, item.getPlanName());
                sreplyStr = mContext.getResources().getString(R.string.str_notice_ordinary_comment);
                replyContent = String.format(sreplyStr, item.getNickName(), item.getDynTime());
                SpannaShowInfo(helper, replyContent, item.getNickName(),item.getDynTime(), R.id.tv_notice_info);
                break;
            // Same as type 3: the same template and the same highlight.
            case 5:
                helper.setText(R.id.tv_planname, item.getPlanName());
                sreplyStr = mContext.getResources().getString(R.string.str_notice_reply);
                replyContent = String.format(sreplyStr, item.getNickName());
                SpannaShowInfo(helper, replyContent, item.getNickName(), R.id.tv_notice_info);
                break;
            // Types 6 and 7 highlight the group or activity name from getName, not the nickname.
            case 6:  //抱团
                helper.setText(R.id.tv_planname, item.getNickName());
                sreplyStr = mContext.getResources().getString(R.string.str_group_join);
                replyContent = String.format(sreplyStr, item.getName());
                SpannaShowInfo(helper, replyContent, item.getName(), R.id.tv_notice_info);
                break;
            case 7:  //参加活动
                helper.setText(R.id.tv_planname, item.getNickName());
                sreplyStr = mContext.getResources().getString(R.string.str_activity_join);
                replyContent = String.format(sreplyStr, item.getName());
                SpannaShowInfo(helper, replyContent, item.getName(), R.id.tv_notice_info);
                break;
        }
        // Runs for every type, including unknown ones.
        helper.setText(R.id.tv_notice_time, StringUtils.friendlyTime(item.getAddTime()));
    }

    // 高亮显示内容中的关键字
    private void SpannaShowInfo(AdapterHolder helper, String srcContent, String keyword,int viewId) {

        // If either string is null, the view is not touched at all. Otherwise the first occurrence
        // of the keyword is coloured; for example, content "abc Tom xyz" with keyword "Tom" gives
        // index 4 and a span from 4 to 7.
        if (srcContent != null && keyword != null) {
            style.append(srcContent);
            int index = srcContent.indexOf(keyword);
            int indexOffset = keyword.length();
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#00f6ff")), index, index + indexOffset,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            helper.setText(viewId, style);
            // Clearing after each use keeps the next call from appending onto this row's text;
            // otherwise the content would pile up and the indices would no longer match.
            style.clear();
        }
    }

    /**
     * Same as the single-keyword version, except that a second keyword is located on its own in
     * the full content.
     */
    private void SpannaShowInfo(AdapterHolder helper, String srcContent, String keyword, String keyword2,int viewId) {

        // srcContent and the first keyword must be set; a null second keyword is left unmarked.
        if (srcContent != null && keyword != null) {
            style.append(srcContent);
            int index = srcContent.indexOf(keyword);
            int indexOffset = keyword.length();
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#00f6ff")), index, index + indexOffset,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // keyword2 is searched from the start of the content, so its span may come before the
            // first one.
            if (keyword2 != null) {
                index = srcContent.indexOf(keyword2);
                indexOffset = keyword2.length();
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#00f6ff")), index, index + indexOffset,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            helper.setText(viewId, style);
            style.clear();
        }
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<VgoNoticeBean> getNoticeList(){
        return  (List<VgoNoticeBean>) mDatas;
    }
}
