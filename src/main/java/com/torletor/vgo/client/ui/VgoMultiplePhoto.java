/*
 * Lets the user pick several photos from the device's image store and returns their file paths to
 * the caller. initData reads the allowed count from the "picnum" extra and loads every image row
 * into mImgs, newest first. initWidget hands that list, the count and mHandler to
 * ImageSelectAdapter, which keeps track of the selection. The "完成" menu button puts the adapter's
 * selected paths into the "picpathlists" extra and finishes with RESULT_OK, while back finishes
 * without setting a result.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.GridView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.ImageSelectAdapter;
import com.torletor.vgo.client.controller.ImageItem;

import java.util.ArrayList;
import java.util.List;

import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;

/**
 * 从手机相册中选择多张图片：最多 picnum 张，完成时返回所选图片的路径（picpathlists）
 */
public class VgoMultiplePhoto extends TitleBarActivity {

	@BindView(id = R.id.id_gridView)
	private GridView mGridView;

	private ImageSelectAdapter mAdapter;

	/**
	 * The adapter built in initWidget receives this same list object, so rows added in initData
	 * are what the grid shows.
	 */
	private List<ImageItem> mImgs = new ArrayList<ImageItem>();

	/** 还能选择的张数 */
	private int picNum = 0;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The adapter is given this handler, and message code 273 makes it show the limit
			// toast, which quotes picNum.
			if (msg.what == 273) {
				ViewInject.toast(aty, "最多只能选择" + picNum + "张图片");
			}
		}
	};

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_multiple_photo);
	}

	@Override
	public void initData() {
		super.initData();
		// A missing extra gives 0, which is then passed to the adapter as the choice limit.
		picNum = getIntent().getIntExtra("picnum", 0);
		// 相册中的图片，新的在前
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// If the query returns null, mImgs stays empty and the grid shows nothing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				// Column 0 is _ID and column 1 is DATA, in the order of the projection above.
				item.setImageId(cursor.getString(0));
				item.setImagePath(cursor.getString(1));
				mImgs.add(item);
			}
			cursor.close();
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mAdapter = new ImageSelectAdapter(aty, mImgs, R.layout.item_select_image, null);
		mAdapter.setChoicePicNum(picNum);
		mAdapter.setmHandler(mHandler);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText("选择图片");
		mImgMenu.setText("完成");
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	@Override
	protected void onMenuClick() {
		super.onMenuClick();
		Intent intent = new Intent();
		// The selection is copied into an ArrayList because putStringArrayListExtra takes an
		// ArrayList.
		intent.putStringArrayListExtra("picpathlists",
				new ArrayList<String>(mAdapter.getmSelectedImage()));
		setResult(RESULT_OK, intent);
		finish();
	}
}
