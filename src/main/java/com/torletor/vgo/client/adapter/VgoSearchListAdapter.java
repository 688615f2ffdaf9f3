/*
 * Binds search results to rows showing each user's avatar and nickname from the item_list_search
 * layout, with the whole result list available through getSearchList.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.AbsListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;

import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;
import org.vgo.kjframe.widget.RoundImageView;

/**
 * 搜索用户结果列表适配器
 */
public class VgoSearchListAdapter extends KJAdapter<VgoUserBean> {
    private Context mContext;
    private final KJBitmap kjb = new KJBitmap();
    private PunchItemInterface callback;
    private SpannableStringBuilder style = new SpannableStringBuilder();
    private int enterFlag;

    public VgoSearchListAdapter(AbsListView view, List<VgoUserBean> mDatas, int enterFlag) {
        super(view, mDatas, R.layout.item_list_search);
        this.enterFlag = enterFlag;
    }

    public VgoSearchListAdapter(Context context, List<VgoUserBean> mDatas, int enterFlag) {
        super(context, mDatas, R.layout.item_list_search);
        this.mContext = context;
        this.enterFlag = enterFlag;
    }

    @Override
    public void convert(AdapterHolder helper, VgoUserBean item, boolean isScrolling) {
        RoundImageView iv_icon = helper.getView(R.id.vgo_bt_headimg);
        // The avatar is loaded only when a photo value is present; a null photo sets no image at
        // all.
        if (item.getPhoto() != null) {
            kjb.display(iv_icon, item.getPhoto());
        }
        helper.setText(R.id.tv_name, item.getNickName());
    }

    /**
     * 获取当前搜索结果中用户信息列表集合
     */
    public List<VgoUserBean> getSearchList() {
        // Returns the base class's mDatas itself, cast to the user bean type, so the caller sees
        // the same list the rows are drawn from.
        return (List<VgoUserBean>) this.mDatas;
    }

}
