/*
 * Holds a list's rows in datas and answers count, item and id from it; ctx and inflater are kept
 * for the subclasses' getView.
 */
package com.avoscloud.chat.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over datas; subclasses give getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context ctx;
    protected LayoutInflater inflater;
    protected List<T> datas = new ArrayList<T>();

    public BaseListAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public List<T> getDatas() {
        return datas;
    }

    /** Shows these rows instead. */
    public void setDatas(List<T> datas) {
        // The list given is kept itself, so later changes to it by the caller show in the adapter
        // too.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when rows move.
        return position;
    }
}
