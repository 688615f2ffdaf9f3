/*
 * Feeds a grid of square, center-cropped images from a list of URL strings. The constructor picks
 * one cell size from the number of URLs, and getView applies that size to every recycled cell
 * before ImageLoaderManager loads the URL into it. The URL list is public and can be replaced
 * through setImageList, which keeps the cell size computed at construction.
 */
package com.torletor.vgo.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.ui.widget.roundImageAngleView.RoundedImageView;
import com.torletor.vgo.client.utils.ImageLoaderManager;
import com.torletor.vgo.client.utils.ListUtils;

import java.util.List;

import org.vgo.kjframe.KJBitmap;

public class ImageListAdapter extends BaseAdapter {

	public List<String> urls;
	private LayoutInflater inflater;
	private int margin;
	private int itemSize;
	private Context mContext;
	private final KJBitmap kjb = new KJBitmap();

	public ImageListAdapter(Context context, List<String> urls) {
		this.inflater = LayoutInflater.from(context);
		this.urls = urls;
		mContext = context;

		// urls must be non-null here because size() is called directly. One, two or four images
		// use a 10dp margin and two columns; any other count uses a 40dp margin and three columns.
		// Example on a 1080px-wide screen at density 3: 10dp is 30px, so (1080 - 30) / 2 = 525px;
		// 40dp is 120px, so (1080 - 120) / 3 = 320px.
		if (urls.size() == 1) {
			margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					10, mContext.getResources().getDisplayMetrics());
			itemSize = (mContext.getResources().getDisplayMetrics().widthPixels - margin) / 2;
		} else if (urls.size() == 2 || urls.size() == 4) {

			margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					10, mContext.getResources().getDisplayMetrics());
			itemSize = (mContext.getResources().getDisplayMetrics().widthPixels - margin) / 2;
		} else {
			margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					40, mContext.getResources().getDisplayMetrics());
			itemSize = (mContext.getResources().getDisplayMetrics().widthPixels - margin) / 3;
		}
	}

	@Override
	public int getCount() {
		return ListUtils.getSize(urls);
	}

	@Override
	public String getItem(int position) {
		return isEmpty(urls) ? null : urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The new view is inflated with a null parent, which the InflateParams suppression covers.
		// The holder is kept as the tag so recycled views skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gridview, null);

			holder = new ViewHolder();
			
			holder.imageView = (RoundedImageView) convertView.findViewById(R.id.iv_image);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Width and height are set on every bind, not only on inflate, so each cell is itemSize
		// square whichever view is recycled.
		holder.imageView.getLayoutParams().height = itemSize;
		holder.imageView.getLayoutParams().width = itemSize;
		
		final String urlStr = urls.get(position);
		ImageLoaderManager.getInstance().displayImage(urlStr, holder.imageView);
		
		return convertView;
	}

	static class ViewHolder {

		RoundedImageView imageView;
	}

	public List<String> getUrls() {
		return this.urls;
	}

	public void setImageList(List<String> urls) {
		this.urls = urls;
	}

	private boolean isEmpty(List<String> imageList) {
		return ListUtils.isEmpty(imageList);
	}
}
