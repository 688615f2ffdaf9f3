/*
 * Pager adapter that turns a list of banner items into pages, each showing an image and a title.
 * Pages are built in getView and reused through a ViewHolder kept in the view's tag. The page
 * image is loaded from the item's URL, with a bundled drawable used when there is no URL. Tapping
 * the image opens the activity-detail screen with the item's activity id.
 */
package com.torletor.vgo.client.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.vgo.client.AppContext;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.module.HotBannerModul;
import com.torletor.vgo.client.ui.VgoActivtityDetail;
import com.torletor.vgo.client.ui.myinterface.IconPagerAdapter;
import com.torletor.vgo.client.utils.ImageLoaderManager;
import com.torletor.vgo.client.utils.UIntentKeys;

import java.util.List;

public class BannerAdapter extends RecyclingPagerAdapter  implements IconPagerAdapter {

    private List<HotBannerModul> mBannerList;
    private Context mContext;
    private int size;

    public BannerAdapter(Context context, List<HotBannerModul> bannerList) {
        mContext = context;
        mBannerList = bannerList;
        // Captured only once at construction; getCount reads the list's current size instead, so
        // it reflects later changes to the shared list.
        size = mBannerList.size();
    }

    @Override
    public int getCount() {
        return mBannerList.size();
    }


    private int getPosition(int position) {
        return  position;
    }

    @Override
    public int getIconResId(int index) {
        // Every index returns the same indicator drawable, so all page indicators look alike.
        return R.drawable.indicator_point;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder mPageViewImageHolder;
        final HotBannerModul itemBannerModul= mBannerList.get(position);

        // A fresh view is inflated and its child views are looked up once, then stored in the tag;
        // a recycled view skips the lookups and reuses the stored holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.banner_image_layout, null);
            mPageViewImageHolder = new ViewHolder();
            mPageViewImageHolder.mImageContent = (ImageView) convertView.findViewById(R.id.banner_View);
            mPageViewImageHolder.mContent = (TextView) convertView.findViewById(R.id.banner_title);
            convertView.setTag(mPageViewImageHolder);
        } else {
            mPageViewImageHolder = (ViewHolder) convertView.getTag();
        }
        // A null or empty URL shows the bundled logo. Setting it explicitly keeps a recycled page
        // from still showing the previous item's image.
        String bgUrl = itemBannerModul.getUrl();
        if (bgUrl !=null && bgUrl.length()>0){
            ImageLoaderManager.getInstance().displayImage(bgUrl,
                    mPageViewImageHolder.mImageContent, AppContext.mW_DP_Screen);
        }
        else {
            mPageViewImageHolder.mImageContent.setImageResource(R.drawable.about_logo);
        }
        // When the title is null the text is left untouched, so a recycled page keeps whatever
        // text it showed before.
        if ( itemBannerModul.getTitle() !=null){
            mPageViewImageHolder.mContent .setText(itemBannerModul.getTitle());
        }
        //设置 Banner 的点击监听 事件 -- 转向活动详情界面
        mPageViewImageHolder.mImageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, VgoActivtityDetail.class);
                // The detail screen reads the activity id under this key.
                intent.putExtra(UIntentKeys.CheckInSportActivityId, itemBannerModul.getActivityId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }


    private static class ViewHolder {
        ImageView mImageContent;
        TextView mContent;
    }

}
