/*
 * Binds share options to rows, each showing the icon from getIco_pic as an image resource and the
 * title from getIco_title; it keeps no state of its own beyond the base class.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoShareInfoBean;

import java.util.List;

import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;

/**
 * 分享ListView适配器
 */
public class VgoShareAdapter extends KJAdapter<VgoShareInfoBean> {

    public VgoShareAdapter(AbsListView view, List<VgoShareInfoBean> mDatas) {
        super(view, mDatas, R.layout.item_share);
    }

    public VgoShareAdapter(Context context, List<VgoShareInfoBean> mDatas) {
        super(context, mDatas, R.layout.item_share);
    }

    @Override
    public void convert(AdapterHolder helper, VgoShareInfoBean item, boolean isScrolling) {
        helper.setImageResource(R.id.share_icon, item.getIco_pic());
        helper.setText(R.id.share_title, item.getIco_title());
    }

}
