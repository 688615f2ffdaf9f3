/*
 * Binds image-picker cells and tracks the chosen images by path in one list shared by all cells.
 * Each bind resets the cell to its placeholder and unselected look, then loads a thumbnail or the
 * full file. It reapplies the selected look if the path is in the list. Taps toggle selection up
 * to the limit from setChoicePicNum and report a reached limit through the handler from
 * setmHandler. With the default limit of 0, no image can be added.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.controller.ImageItem;
import com.torletor.vgo.client.utils.ImageLoaderManager;

import java.util.LinkedList;
import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;

public class ImageSelectAdapter extends KJAdapter<ImageItem> {
	private final KJBitmap kjb = new KJBitmap();
	/**
	 * Paths are kept in the order they were chosen. getmSelectedImage returns this same list, so
	 * callers read and change the live selection.
	 */
	private List<String> mSelectedImage = new LinkedList<String>();
	/**
	 * 文件夹路径
	 */
	private String mDirPath;
	/**
	 * This is the maximum number of selected paths. At 0, the first tap already counts as over the
	 * limit.
	 */
	private int choicePicNum = 0;
	private Handler mHandler;

	public ImageSelectAdapter(Context context, List<ImageItem> mDatas,
			int itemLayoutId, String mDirPath) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = mDirPath;
	}

	@Override
	public void convert(AdapterHolder helper, final ImageItem item,
			boolean isScrolling) {
		
		// A recycled cell may still show another image and its selection state, so both views are
		// reset before binding.
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);

		final String picPath = item.getImagePath();

		if(item.getThumbnailPath() != null && item.getThumbnailPath().length() > 0){
			mImageView.setImageURI(Uri.parse(item.getThumbnailPath()));
		}else{
			ImageLoaderManager.getInstance().displayImage("file://"+picPath,
					mImageView, 0);
		}
		// Clears any dark tint left over from a recycled cell that was selected. The tint is put
		// back at the end of convert if this path is selected.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v) {

				// 已经选择过该图片
				if (mSelectedImage.contains(item.getImagePath())) {
					mSelectedImage.remove(item.getImagePath());
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} else {
					// Example: with choicePicNum 3 and two paths chosen, a tap adds a third. The
					// next tap on an unselected image finds 3 < 3 false and sends the limit
					// message instead.
					if(mSelectedImage.size()<choicePicNum){
						mSelectedImage.add(item.getImagePath());
						mSelect.setImageResource(R.drawable.pictures_selected);
						// #77000000 is a partly transparent black, which darkens the selected
						// image.
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}else{
						// selection limit reached
						mHandler.sendEmptyMessage(273);
					}
				}
				
			}
		});
		if (mSelectedImage.contains(item.getImagePath())) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}

	public void setDatas(List<ImageItem> mDatas) {
		this.mDatas = mDatas;
	}

	public void setDirPath(String mDirPath) {
		this.mDirPath = mDirPath;
	}
	
	public List<String> getmSelectedImage() {
		return mSelectedImage;
	}

	public void setChoicePicNum(int choicePicNum) {
		this.choicePicNum = choicePicNum;
	}
	
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
