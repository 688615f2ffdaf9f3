/*
 * Shows a grid of images, one per string, each string passed straight to the image loader. A tap
 * on an image reports the view, that string and its position to an optional callback.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;

import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;

public class VgoNoScrollGridAdapter extends KJAdapter<String> {
    private final KJBitmap kjb = new KJBitmap();

    private PunchItemInterface callback = null;

    public VgoNoScrollGridAdapter(Context context, List<String> mDatas, PunchItemInterface callback) {
        super(context, mDatas, R.layout.item_history_gridview);
        this.callback = callback;
    }

    public VgoNoScrollGridAdapter(AbsListView view, List<String> mDatas, PunchItemInterface callback) {
        super(view, mDatas, R.layout.item_history_gridview);
        this.callback = callback;
    }

    @Override
    public void convert(AdapterHolder helper, final String item, boolean isScrolling) {
        ImageView imageView = helper.getView(R.id.iv_image);
        kjb.display(imageView, item);
        // The position is captured at bind time, so the tap reports the position this row had when
        // it was bound.
        final int position = helper.getPosition();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, taps are ignored.
                if (callback != null) {
                    callback.punchItemOnClick(v, item, position,0);
                }
            }
        });

    }

}
