/*
 * Shows encouragement records as list rows. For each bean, convert loads the avatar, sets the
 * nickname and a relative creation time, and picks a gender icon. It shows an extra marker on the
 * first row only, and builds a count line whose number is drawn in green. getEncourageList returns
 * the adapter's own data list, so callers read and change the same rows it shows.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoEncourageBean;

import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.utils.StringUtils;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;
import org.vgo.kjframe.widget.RoundImageView;

public class VgoEncourageListAdapter extends KJAdapter<VgoEncourageBean> {
    private final KJBitmap kjb = new KJBitmap();
    private boolean showButton = true;
    private SpannableStringBuilder style = new SpannableStringBuilder();
    private Context mContext;
    public VgoEncourageListAdapter(Context context, List<VgoEncourageBean> mDatas) {
        super(context, mDatas, R.layout.item_encourage_list);
        mContext = context;
    }

    public VgoEncourageListAdapter(AbsListView view, List<VgoEncourageBean> mDatas) {
        super(view, mDatas, R.layout.item_encourage_list);
        mContext = view.getContext();
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    @Override
    public void convert(AdapterHolder helper, VgoEncourageBean item, boolean isScrolling) {

        RoundImageView iv_icon = helper.getView(R.id.vgo_bt_sportimg);
        ImageView img_sex = helper.getView(R.id.img_sex);
        ImageView img_ownerpunch = helper.getView(R.id.img_ownerpunch);
        // A null photo skips the image load, so the image view keeps whatever it held before.
        if (item.getPhoto() != null) {
            kjb.display(iv_icon, item.getPhoto());
        }
        helper.setText(R.id.tv_nickname, item.getNickName());
        helper.setText(R.id.tv_punchtime, StringUtils.friendlyTime(item.getCreateTime()));
        // Gender 0 selects the man icon; every other value, unknown codes included, selects the
        // women icon.
        if (item.getGender() == 0){
            img_sex.setImageResource(R.drawable.vgo_man_ico);
        }else{
            img_sex.setImageResource(R.drawable.vgo_women_ico);
        }
        // Both branches set visibility, so the marker's state depends only on the position:
        // visible at 0, gone everywhere else.
        if (helper.getPosition() == 0){
            img_ownerpunch.setVisibility(View.VISIBLE);
        }else{
            img_ownerpunch.setVisibility(View.GONE);
        }
        // The count is put into the string resource as text, and its first occurrence is found to
        // place the colour span. For example, spurNum 12 becomes "12"; if the formatted text
        // begins with it, the span covers characters 0 to 2.
        String sreplyStr = mContext.getResources().getString(R.string.str_eorencouragecount);
        String replyContent = String.format(sreplyStr, item.getSpurNum()+"");
        SpannableStringBuilder style = new SpannableStringBuilder(replyContent);
        String str_signNum = item.getSpurNum() + "";
        int index = replyContent.indexOf(str_signNum);
        int indexOffset = str_signNum.length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#4e9535")), index, index + indexOffset,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        helper.setText(R.id.tv_encouragecount, style);
    }

    /**
     * Returns the backing list itself rather than a copy, so changes through it are changes to the
     * adapter's data.
     */
    public List<VgoEncourageBean> getEncourageList(){
        return  (List<VgoEncourageBean>) mDatas;
    }

}
