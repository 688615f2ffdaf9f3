/*
 * Loads a list's first page through a DataFactory and shows it, and forwards row taps to an
 * ItemListener. init must run before updateDataRefresh, since it sets the factory and adapter the
 * load uses, and it binds the adapter and both tap handlers to the inner list view.
 * updateDataRefresh runs one SimpleNetTask: the factory runs on a worker thread, and on success
 * the adapter's rows are replaced and the pull-down refresh is ended.
 */
package com.avoscloud.chat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.avoscloud.chat.util.SimpleNetTask;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;

import java.util.List;

/**
 * A pull-to-refresh list whose rows come from a DataFactory, loaded off the main thread, and
 * whose row taps and long presses go to an ItemListener.
 */
public class BasePullListView<T> extends PullToRefreshList {
    /**
     * Only the limit of the first page; updateDataRefresh always passes skip 0.
     */
    public static final int PAGE_SIZE = 20;
    private DataFactory<T> dataFactory;
    private BaseListAdapter<T> adapter;
    private ItemListener<T> itemListener;

    public interface DataFactory<T> {
        List<T> getDatasInBackground(int skip, int limit, List<T> currentDatas) throws Exception;
    }

    public interface ItemListener<T> {
        void onItemSelected(T item, int position);

        void onItemLongPressed(T item, int position, View view);
    }

    public BasePullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(DataFactory<T> dataFactory, BaseListAdapter<T> adapter) {
        this.dataFactory = dataFactory;
        this.adapter = adapter;
        getRefreshView().setAdapter(adapter);
        getRefreshView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps with no listener set do nothing.
                if (itemListener != null) {
                    itemListener.onItemSelected(BasePullListView.this.adapter.getItem(position), position);
                }
            }
        });
        getRefreshView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemListener != null) {
                    itemListener.onItemLongPressed(BasePullListView.this.adapter.getItem(position), position, view);
                }
                // Returns true even with no listener, so the long press is always taken as
                // handled.
                return true;
            }
        });
    }

    public void setItemListener(ItemListener<T> itemListener) {
        this.itemListener = itemListener;
    }

    /** Loads the first page again and shows it. */
    public void updateDataRefresh() {
        new SimpleNetTask(getContext()) {
            List<T> datas;

            @Override
            protected void doInBack() throws Exception {
                // Reads the adapter's current rows from the worker thread and hands them to the
                // factory.
                datas = dataFactory.getDatasInBackground(0, PAGE_SIZE, adapter.getDatas());
            }

            @Override
            protected void onSucceed() {
                adapter.setDatas(datas);
                // Runs only on success; when the factory throws, SimpleNetTask shows a toast and
                // the refresh is not ended here.
                onPullDownRefreshComplete();
            }
        }.execute();
    }
}
