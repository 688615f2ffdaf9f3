/*
 * Screen for creating a new event or editing an existing one: it gathers a title, content,
 * address, count, sport category, three times (start, stop, end) and one cover picture, then sends
 * them to the server. Edit mode is on when the launching intent carries extras; the fields are
 * then prefilled once the user's liked categories arrive. A cover is picked from the gallery or
 * taken with the camera, passed through the system cropper and queued in mFileData. Publishing
 * validates the input, uploads the queued file, and then saves the event with the first URL
 * returned. In edit mode with no new picture, it saves with the existing URL.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletor.vgo.client.AppConfig;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.UrlListBean;
import com.torletor.vgo.client.domain.VgoLikeBean;
import com.torletor.vgo.client.domain.VgoUploadUrl;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.ActivityDetailModul;
import com.torletor.vgo.client.ui.widget.SelectFeatureMenu;
import com.torletor.vgo.client.ui.widget.SelectTimeLenth;
import com.torletor.vgo.client.ui.widget.SelectTxDataTimeLenth;
import com.torletor.vgo.client.utils.ImageLoaderManager;
import com.torletor.vgo.client.utils.ImageUtils;
import com.torletor.vgo.client.utils.StringsUtils;
import com.torletor.vgo.client.utils.TimeUtils;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJActivity;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

/**
 * Implements OnDismissListener so that every popup it opens (the image menu, the category picker
 * and the time picker) brings back full background brightness when closed.
 */
public class VgoCreatActivity extends KJActivity implements PopupWindow.OnDismissListener {
	// 请求码
	private static final int PHOTO_REQUEST_CUT = 0;
	/**
	 * TAKE_PHOTO and SELECT_IMG are request codes, like PHOTO_REQUEST_CUT. onActivityResult
	 * switches on them, so the three values must stay distinct.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int SELECT_IMG = 2;
	// 拍照
	private Uri mImgFileUri;// 通过Intent传递图像Uri
	/**
	 * Set by startTakePhoto and read when TAKE_PHOTO returns, where it becomes the source image
	 * for the crop.
	 */
	private Uri origUri; // 拍完照输出的uri
	/**
	 * Set as a side effect of getUploadTempFile; it is the crop output target.
	 */
	private Uri cropUri; /* 切过后的uri */
	private ArrayList<String> picPathList;
	/**
	 * Files waiting to be uploaded. New files go in at index 0, and showImageView rejects a File
	 * equal to one already queued. publish uploads every entry.
	 */
	private List<File> mFileData; // 需要上传的文件
	private static final String FILE_SAVEPATH = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
	/**
	 * 480 by 270 keeps the 16:9 ratio that startActionCrop requests.
	 */
	private static final int CROPX = 480;
	private static final int CROPY = 270;
	private File protraitFile;
	/**
	 * Absolute path of the crop output, built by getUploadTempFile and displayed when
	 * PHOTO_REQUEST_CUT returns.
	 */
	private String protraitPath;
	private String theLarge;

	@BindView(id = R.id.ll_root)
	private RelativeLayout ll_root;

	@BindView(id = R.id.back_btn, click = true)
	private LinearLayout back_btn;

	@BindView(id = R.id.activty_location)
	private EditText mActiviytlocationTx;

	@BindView(id = R.id.activity_location_layout, click = true)
	private LinearLayout mActiviytlocation;

	@BindView(id = R.id.activity_time_start, click = true)
	private TextView mActiviytStartTime;

	@BindView(id = R.id.activity_time_stop, click = true)
	private TextView mActiviytStopTime;

	@BindView(id = R.id.activity_time_end, click = true)
	private TextView mActiviytEndTime;

	@BindView(id = R.id.activity_title)
	private TextView mActiviytTitle;

	@BindView(id = R.id.activty_type_iv)
	private TextView activty_type_iv;

	@BindView(id = R.id.activity_count)
	private EditText mActiviytCount;

	@BindView(id = R.id.activity_detail)
	private EditText mActiviytDetail;

	@BindView(id = R.id.creat_activity_button, click = true)
	private RelativeLayout mCreatButton;

	@BindView(id = R.id.activty_cover_iv, click = true)
	private ImageView mCoverImageView;

	@BindView(id = R.id.activity_covert_layout, click = true)
	private RelativeLayout mCoverLayout;

	@BindView(id = R.id.activity_type_layout, click = true)
	private RelativeLayout activity_type_layout;

	@BindView(id = R.id.iv_loading, click = true)
	private ImageView mIvLoading;

	@BindView(id = R.id.creatButton)
	private TextView creatButton;

	@BindView(id = R.id.message_title)
	private TextView mMessageTitle; // 消息标题

	/**
	 * Non-null only in edit mode, when it is read from the intent extras under the key
	 * "ActivityDetailModul".
	 */
	private ActivityDetailModul mActivityDetailModul; // 活动详情
	/**
	 * The three *String fields hold times the user picked in this session, in the "yyyy-MM-dd
	 * HH:mm" shape that isRightTime parses. An empty string means nothing has been picked.
	 */
	private String mActivityStartTimeString = "";
	private String mActivityStopTimeString = "";
	private String mActivityEndTimeString = "";

	/**
	 * The original times of the edited event. Wherever a picked time is empty, the current year
	 * plus "-" is put before the matching value here, both for validation and for saving.
	 */
	private String mActivityStartTimeModify = "";
	private String mActivityStopTimeModify = "";
	private String mActivityEndTimeModify = "";

	private AnimationDrawable animationLoad = null;

	/**
	 * Id of the chosen category. 0 means none chosen, and inputCheck rejects it.
	 */
	private int sportType;
	private ArrayList<String> arrSports;
	private KJHttp kjh = null;
	private VgoUserBean vgoUserBean = null;
	private SelectTxDataTimeLenth dateTimeSelect = null;
	private SelectTimeLenth sportSelect = null;
	private List<VgoLikeBean> vgoLikes = null;
	private SelectFeatureMenu selectMenu = null;
	/**
	 * Holds one slot, at index 0, wrapping the cover view. That slot's showFlag records that a
	 * cover image has been chosen.
	 */
	private List<ImageButtonInfo> tmpImageButtons = null;

	/**
	 * True when the screen was opened with extras, which selects edit behaviour in validation,
	 * saving and prefill.
	 */
	private boolean enterFlag = false;

	/**
	 * Existing cover URL in edit mode. It lets publish save without uploading a new image.
	 */
	private String photoUrl = "";

	@Override
	public void setRootView() {
		setContentView(R.layout.creat_activity_layout);
	}

	@Override
	public void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mActivityDetailModul = (ActivityDetailModul) bundle
					.get("ActivityDetailModul"); // 活动详情
			enterFlag = true;
		}

		// The cache time is 10 when the hour is 13 to 21 and 300 otherwise. For example, hour 12
		// gives 300 and hour 13 gives 10.
		HttpConfig config = new HttpConfig();
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 300;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);

		// On API levels above 9, allows everything on the current thread's StrictMode policy, so
		// disk and network work on the main thread is not flagged.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// The user bean supplies the token for every request, so it and kjh must be set before
		// getHttpLike runs.
		vgoUserBean = UIHelper.getVgoUser(VgoCreatActivity.this);

		getHttpLike();
	}

	/**
	 * Needs tmpImageButtons to exist already. It puts the cover view at index 0, the only index
	 * that addShowImageView and widgetClick use.
	 */
	private void initImageButtonInfo() {
		ImageButtonInfo tmpImageButton = new ImageButtonInfo(mCoverImageView,
				false);
		tmpImageButtons.add(0, tmpImageButton);
	}

	/**
	 * Pairs an image view with a flag saying a picture is shown in it and that picture's path. The
	 * path starts empty.
	 */
	class ImageButtonInfo {
		public boolean showFlag;
		public ImageView imageButton;
		public String picPath;

		@SuppressLint("NewApi")
		public ImageButtonInfo(ImageView imageButton, boolean showFlag) {
			this.showFlag = showFlag;
			this.imageButton = imageButton;
			this.picPath = "";
		}

		public void ShowImageView() {
			imageButton.setVisibility(View.VISIBLE);
		}

		public void HideImageView() {
			imageButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the paths of the slots whose showFlag is set, in slot order. The list is empty when
	 * nothing has been chosen.
	 */
	private ArrayList<String> getSelectShowPic() {
		ArrayList<String> temps = new ArrayList<String>();
		for (ImageButtonInfo imageInfo : tmpImageButtons) {
			if (imageInfo.showFlag)
				temps.add(imageInfo.picPath);
		}
		return temps;
	}

	/**
	 * Remembers v as the cover view so that the later crop result is drawn into it. It hides the
	 * keyboard, dims the window to 0.5 alpha (onDismiss restores it) and shows the menu from the
	 * bottom of the root layout.
	 */
	public void addImg(View v, int imageId) {
		// 泡出一个pop供选择添加图片的方式
		mCoverImageView = (ImageView) v;
		// 隐藏键盘
		UIHelper.hideSoftInput(aty, v);
		// 设置背景的亮暗
		UIHelper.backgroundAlpha(aty, (float) 0.5);
		// 自定义菜单
		selectMenu.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
		// The menu reports 0 for the gallery and 1 for the camera; any other id does nothing.
		selectMenu
				.setFeatureMenuListener(new SelectFeatureMenu.OnFeatureMenuListener() {
					@Override
					@SuppressLint("SimpleDateFormat")
					public void onPhotoClick(int id) {
						switch (id) {
						case 0:
							startImagePick(); // 手机图库的调用
							break;
						case 1:
							startTakePhoto(); // 手机拍照
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 选择图片裁剪
	 */
	private void startImagePick() {
		// Below API 19 it uses an ACTION_GET_CONTENT chooser. From API 19 it uses ACTION_PICK on
		// external media images. Both return under SELECT_IMG, and the returned data URI is then
		// cropped.
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(
					Intent.createChooser(intent,
							getString(R.string.select_image)),
					SELECT_IMG);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(
					Intent.createChooser(intent,
							getString(R.string.select_image)),
					SELECT_IMG);
		}

	}

	/**
	 * 拍照
	 * 
	 */
	private void startTakePhoto() {
		// fileRoot stays empty when external storage is not mounted, which leads to the SD-card
		// toast instead of launching the camera.
		String fileRoot = ""; // 存放相册图片的文件夹
		// 判断是否有SD卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			fileRoot = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
			File pathFile = new File(fileRoot);
			if (!pathFile.exists()) {
				// 创建文件夹
				pathFile.mkdirs();
			}
		}
		// The camera writes to "tong_" plus a 14-digit yyyyMMddHHmmss timestamp plus ".jpg" in the
		// image folder. The URI is kept in origUri for the crop step.
		if (ImageUtils.isEmpty(fileRoot)) {
			ViewInject.toast(getString(R.string.check_sd_card));
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String dataPhoto = format.format(new Date());
			String rawFile = "tong_" + dataPhoto + ".jpg";
			File out = new File(fileRoot, rawFile);
			Uri uri = Uri.fromFile(out);
			origUri = uri; // 输出

			theLarge = fileRoot + rawFile;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, TAKE_PHOTO);
		}
	}

	/**
	 * Returns null after a toast when storage is not mounted. Otherwise it creates the save folder
	 * if needed and builds a timestamped "tong_crop_" file path there. It fills protraitPath,
	 * protraitFile and cropUri, which later steps read.
	 */
	private Uri getUploadTempFile(Uri uri) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String savePath = FILE_SAVEPATH;
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			ViewInject.toast(getString(R.string.check_sd_card));
			return null;
		}

		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// 如果是标准Uri
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
		// 如果是可用Uri
		if (ImageUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(VgoCreatActivity.this,
					uri);
		}
		// The crop file keeps the source's extension: a source path ending in ".png" gives "png",
		// and no detectable format falls back to "jpg".
		String ext = ImageUtils.getFileFormat(thePath);
		ext = ImageUtils.isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		String cropFileName = "tong_crop_" + timeStamp + "." + ext;
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		// Overwritten on every crop, so only the most recent crop's path is kept for the
		// PHOTO_REQUEST_CUT result.
		protraitFile = new File(protraitPath);
		cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}

	/**
	 * 图片裁剪
	 * 
	 * @param data
	 *            原始图片
	 */
	private void startActionCrop(Uri data) {
		// Hands the image to the system crop action. It asks for a 16:9 selection, a 480 by 270
		// output (scaled up if smaller) written to the temp URI, and returns under
		// PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", this.getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 16); // 输出是X方向的比例
		intent.putExtra("aspectY", 9);
		intent.putExtra("outputX", CROPX);
		intent.putExtra("outputY", CROPY);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 图库的显示
	 * 
	 * @param v
	 * @param newfile
	 */
	private void showImageView(ImageView v, File newfile) {
		// 显示到缩略图，并加载到内存中
		if (newfile.exists()) {
			// A zero-length file is refused with a toast and nothing is queued. A missing file
			// gets a separate toast.
			if (newfile.length() == 0) {
				ViewInject.toast(VgoCreatActivity.this, "选择的是空文件");
			} else {
				// File equality compares paths, so choosing the same path twice shows a toast and
				// returns before the view changes.
				if (!mFileData.contains(newfile)) {
					mFileData.add(0, newfile);
				} else {
					ViewInject.toast(VgoCreatActivity.this, "已经添加了该图片");
					return;
				}
				changeAddImgViewStatus(v, newfile);
			}
		} else {
			ViewInject.toast(VgoCreatActivity.this, "选择文件不存在");
		}
	}

	/**
	 * 改变图片显示的状态
	 * 
	 * @param newfile
	 */
	@SuppressLint("NewApi")
	private void changeAddImgViewStatus(ImageView v, File newfile) {
		// 获得原数据
		int clickIndex = 0;
		// Scales the thumbnail to the cover view's current width and height, each passed through
		// dip2px. It shows the thumbnail, then marks slot 0 as shown with this file's path.
		String filePath = newfile.getAbsolutePath();
		// 下面开始利用宽和高进行调节
		Bitmap imgThumbNail = ImageUtils.loadImgThumbnail(filePath,
				dip2px(aty, mCoverImageView.getWidth()),
				dip2px(aty, mCoverImageView.getHeight()));
		Drawable imgDrawable = ImageUtils.bitmapToDrawable(imgThumbNail);
		v.setImageDrawable(imgDrawable);
		addShowImageView(null, clickIndex, filePath);
	}

	/**
	 * Rounds dp times density to the nearest whole pixel. For example, 33 dp at density 1.5 gives
	 * 49.5 + 0.5 = 50.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * id must be an existing index; with the single slot only 0 works, and anything else throws
	 * IndexOutOfBoundsException.
	 */
	public void addShowImageView(LinearLayout mLlImgContent, int id,
			String picPath) {
		// 找到要显示的图并进行显示
		tmpImageButtons.get(id).showFlag = true;
		tmpImageButtons.get(id).picPath = picPath;
	}

	/**
	 * If getSmallBitmap can decode the path, the result of bitmapToFile on that bitmap is shown
	 * and queued. Otherwise the file at the path itself is used.
	 */
	private void photoGraphShow(ImageView v, String selectedFileUrl) {
		// 获得图片的路径就行了
		Bitmap bm = ImageUtils.getSmallBitmap(selectedFileUrl);
		if (bm != null) {
			File newfile = ImageUtils.bitmapToFile(bm, selectedFileUrl);
			showImageView(v, newfile);
		} else {
			File newfile = new File(selectedFileUrl);
			showImageView(v, newfile);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled picker, camera or crop changes nothing. The chain
		// runs SELECT_IMG or TAKE_PHOTO, then the crop, then PHOTO_REQUEST_CUT, which displays
		// protraitPath.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			/* 选取图片剪切 */
			case SELECT_IMG:
				startActionCrop(data.getData());
				break;

			/* 拍照剪切 */
			case TAKE_PHOTO:
				startActionCrop(origUri);
				break;
			case PHOTO_REQUEST_CUT:
				photoGraphShow(mCoverImageView, protraitPath);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 对删除的文件进行筛选
	 * 
	 * @param picPathList
	 */
	private void mFileDataFilter(ArrayList<String> picPathList) {
		// A null list leaves mFileData untouched; an empty list clears it.
		if (picPathList != null) {
			if (picPathList.size() > 0) {
				for (String picPath : picPathList) {
					for (int i = 0; i < mFileData.size(); i++) {
						if (mFileData.get(i).getAbsoluteFile().equals(picPath)) {
							continue;
						} else {
							mFileData.remove(i);
						}
					}
				}
			} else {
				mFileData.clear();
			}
		}
	}

	/**
	 * 发布照片
	 * 
	 * @param urlLists
	 */
	public void postHttpUploadImage(final List<UrlListBean> urlLists,
			List<File> mFileData) {
		// Every queued file is sent under the same "file" key, together with the token, as one
		// batch request.
		HttpParams params = new HttpParams();
		for (int i = 0; i < mFileData.size(); i++) {
			params.put("file", mFileData.get(i));
		}
		params.put("token", vgoUserBean.getToken());
		kjh.post("https://file.app.example/Home/BatchUpload", params, false,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						String str = new String(t);
						HttpMessageData httpMessage = jsonUtil.getObject(str,
								HttpMessageData.class);
						// On status 200, res is read as a VgoUploadUrl, and the first URL goes on
						// to the save request. Any other status shows the server message and swaps
						// the spinner back for the button.
						if (httpMessage.getStatus() == 200) {
							String json = httpMessage.getRes().toString();
							VgoUploadUrl vgoUploadUrl = jsonUtil
									.getObject(json, VgoUploadUrl.class);
							if (vgoUploadUrl != null
									&& vgoUploadUrl.getUrl().size() > 0)
								httpSaveActivityHttp(vgoUploadUrl.getUrl()
										.get(0), enterFlag);
						} else {
							ViewInject.toast(httpMessage.getMsg());
							mIvLoading.setVisibility(View.GONE);
							creatButton.setVisibility(View.VISIBLE);
							animationLoad.stop();
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络异常，请检查网络后，在重试下");
						mIvLoading.setVisibility(View.GONE);
						creatButton.setVisibility(View.VISIBLE);
						animationLoad.stop();
					}
				});
	}

	/**
	 * 保存活动信息到服务器
	 */
	private void httpSaveActivityHttp(String photoUrl, boolean enterFlag) {
		// In edit mode it sends the existing activityId, and each time is the picked value or the
		// current year plus "-" plus the original. In create mode it sends activityId 0 and the
		// picked times unchanged. cost is always 0.
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("title", mActiviytTitle.getText().toString()); // 活动标题
		params.put("content", mActiviytDetail.getText().toString()); // 活动内容
		params.put("address", mActiviytlocationTx.getText().toString()); // 活动地址
		params.put("count", mActiviytCount.getText().toString());
		params.put("likeId", sportType); // 项目选择
		// This branch must mirror the merge in inputCheck, so that the times validated are the
		// same times saved.
		if (enterFlag) {
			params.put("activityId", mActivityDetailModul.getActivityId());
			int year = Calendar.getInstance().get(Calendar.YEAR);
			// 如果没有修改时间,则使用创建时的时间
			if (mActivityStartTimeString.equals(""))
				params.put("startTime", year + "-" + mActivityStartTimeModify);
			else
				params.put("startTime", mActivityStartTimeString);
			if (mActivityStopTimeString.equals(""))
				params.put("stopTime", year + "-" + mActivityStopTimeModify);
			else
				params.put("stopTime", mActivityStopTimeString);
			if (mActivityEndTimeString.equals(""))
				params.put("endTime", year + "-" + mActivityEndTimeModify);
			else
				params.put("endTime", mActivityEndTimeString);
		} else {
			params.put("activityId", 0);
			params.put("startTime", mActivityStartTimeString);
			params.put("stopTime", mActivityStopTimeString);
			params.put("endTime", mActivityEndTimeString);
		}
		// The URL goes into params only when StringsUtils.isRemoteMediaPath returns false for it;
		// otherwise an empty url is sent.
		if (!StringsUtils.isRemoteMediaPath(photoUrl)) {
			params.put("url", photoUrl);
		} else {
			params.put("url", "");
		}
		params.put("cost", 0);
		// 发起网络请求,保存活动
		kjh.post("https://interface.app.example/Activity/Save", params, false,
				new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						// A null body does nothing. Status 200 restores the button, sets the group
						// number to 1 and closes the screen. Any other status only restores the
						// button. Both paths stop the animation and show the server message.
						if (t != null) {
							String str = new String(t);
							HttpMessageData httpMessage = jsonUtil.getObject(
									str, HttpMessageData.class);
							if (httpMessage.getStatus() == 200) {
								mIvLoading.setVisibility(View.GONE);
								creatButton.setVisibility(View.VISIBLE);
								vgoUserBean.setGroupNum(1);
								finish();
							} else {
								mIvLoading.setVisibility(View.GONE);
								creatButton.setVisibility(View.VISIBLE);
							}
							animationLoad.stop();
							ViewInject.toast(httpMessage.getMsg());
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络异常,请检测网络后，再重试一次");
						mIvLoading.setVisibility(View.GONE);
						creatButton.setVisibility(View.VISIBLE);
						animationLoad.stop();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * 发布新消息
	 */
	public void publish() {
		// 检查输入是否完整
		boolean result = inputCheck();
		// When validation passes and files are queued, it records each file's path and decoded
		// size, starts the upload, and swaps the button for the spinner. Without queued files,
		// only edit mode with an existing cover URL saves directly; every other case shows the
		// photo-required toast.
		if (result) {
			int dataSize = mFileData.size();
			if (dataSize > 0) {
				List<UrlListBean> url = new ArrayList<UrlListBean>();
				// 遍历mFileData
				for (File file : mFileData) {
					UrlListBean urlListBean = new UrlListBean();
					urlListBean.setUrl(file.getAbsolutePath());
					Bitmap bm = ImageUtils.getSmallBitmap(file
							.getAbsolutePath());
					if (bm != null) {
						urlListBean.setHeight(bm.getHeight());
						urlListBean.setWidth(bm.getWidth());
					} else {
						Bitmap bitmap = ImageUtils.getBitmapByPath(file
								.getAbsolutePath());
						urlListBean.setHeight(bitmap.getHeight());
						urlListBean.setWidth(bitmap.getWidth());
					}
					url.add(urlListBean);
				}
				postHttpUploadImage(url, mFileData);
				creatButton.setVisibility(View.GONE);
				mIvLoading.setVisibility(View.VISIBLE);
				animationLoad.start();
			} else {
				// For example, in create mode with nothing queued, this toast appears whatever
				// photoUrl holds, because !enterFlag is true.
				if (photoUrl.equals("") || !enterFlag) {
					ViewInject.toast(getString(R.string.activity_photo_not_empty));
				} else {
					httpSaveActivityHttp(photoUrl, enterFlag);
				}
			}
		}
	}

	@Override
	public void initWidget() {
		// All three popups register this activity as their dismiss listener, so closing any of
		// them resets the dimmed background.
		super.initWidget();
		// 设置 popuWindow
		selectMenu = new SelectFeatureMenu(aty);
		selectMenu.setOnDismissListener(this);
		// 图片路径
		mFileData = new ArrayList<File>();
		// The list must exist before initImageButtonInfo adds slot 0 to it.
		tmpImageButtons = new ArrayList<ImageButtonInfo>();
		initImageButtonInfo();
		// 设置加载动画
		mIvLoading.setImageResource(R.drawable.animation_load);
		// Setting the animation resource first makes getDrawable return the AnimationDrawable that
		// publish and the callbacks start and stop.
		animationLoad = (AnimationDrawable) mIvLoading.getDrawable();

		dateTimeSelect = new SelectTxDataTimeLenth(this);
		dateTimeSelect.CreateSelectItem(3);
		dateTimeSelect.setOnDismissListener(this);
		dateTimeSelect.updateSelectTime();

		sportSelect = new SelectTimeLenth(this);
		sportSelect.setOnDismissListener(this);

	}

	/**
	 * 获取喜欢的项目
	 */
	public void getHttpLike() {
		// Fetches the user's liked categories with dataType 0. The category list must be loaded
		// before edit-mode prefill, because prefill maps the event's category name to its id.
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("dataType", 0);
		kjh.post("https://interface.app.example/User/GetLike", params, false,
				new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						if (t != null) {
							String str = new String(t);
							HttpMessageData httpMessage = jsonUtil.getObject(
									str, HttpMessageData.class);
							if (httpMessage != null) {
								String json = httpMessage.getRes().toString();
								vgoLikes = jsonUtil
										.getObjects(json, VgoLikeBean.class);
								// arrSports holds the titles in the same order as vgoLikes, which
								// selectCategory relies on when matching a title back to its id.
								arrSports = new ArrayList<String>();
								for (int i = 0; i < vgoLikes.size(); i++) {
									arrSports.add((vgoLikes.get(i).getTitle()));
								}
								// In create mode the three labels show the current time, but the
								// *String fields stay empty until the user picks a time, and
								// creation validation reads only those fields.
								if (enterFlag)
									modifyRefreshActivity();
								else {
									// 编辑时间的默认值为当前时间
									String timeStr;
									SimpleDateFormat sdf = new SimpleDateFormat(
											"MM月-dd日 HH时:mm分");
									timeStr = sdf.format(new Date());
									mActiviytEndTime.setText(timeStr);
									mActiviytStartTime.setText(timeStr);
									mActiviytStopTime.setText(timeStr);
								}
							} else
								ViewInject.toast(aty, "数据异常出错！");
						} else {
							ViewInject.toast(aty, "获取喜好失败！");
						}
					}
				});
	}

	private void selectCategory(View view) {
		// Does nothing but toast until the category list has loaded with at least one entry. The
		// picker opens with the first title as its current value.
		if (arrSports != null && arrSports.size() > 0) {
			UIHelper.hideSoftInput(aty, view); // 隐藏键盘
			UIHelper.backgroundAlpha(aty, (float) 0.5); // 设置背景的亮暗

			sportSelect.CreateSelectItem(arrSports, 3);
			sportSelect.setStrTitle("选择项目类别");
			sportSelect.setStrCurrTime(arrSports.get(0));
			sportSelect.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
			sportSelect
					.setTimeListener(new SelectTimeLenth.OnTimeCListener() {
						@Override
						public void onClick(String typestr, View view) {
							activty_type_iv.setText(typestr);
							// The first category whose title equals the picked text sets
							// sportType; no match leaves the previous value.
							for (VgoLikeBean vgoLike : vgoLikes) {
								if (typestr.equals(vgoLike.getTitle())) {
									sportType = vgoLike.getId();
									break;
								}
							}
						}
					});
			sportSelect.update();
		} else {
			ViewInject.toast("无项目类别选择！");
		}
	}

	/**
	 * type 1 sets the start time, 2 the end time and 3 the stop time; any other value updates
	 * nothing.
	 */
	private void selectTxtime(final int type, View view) {
		UIHelper.backgroundAlpha(aty, (float) 0.5); // 设置背景的亮暗
		UIHelper.hideSoftInput(aty, view); // 隐藏键盘

		dateTimeSelect.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
		dateTimeSelect
				.setTxTimeListener(new SelectTxDataTimeLenth.OnTxTimeCListener() {
					@Override
					public void onClick(String year, String month, String day,
							String hours, String fenStr) {
						// Each picker value carries a unit suffix (年, 月, 日, 时, 分). timeStr keeps
						// the suffixes for display. sendTimeString turns 年 and 月 into "-" and
						// drops 日, 时 and 分, giving the "yyyy-MM-dd HH:mm" shape.
						String timeStr = month + "-" + day + " " + hours + ":"
								+ fenStr;
						String sendTimeString = year.replace("年", "-")
								+ month.replace("月", "-")
								+ day.replace("日", "") + " "
								+ hours.replace("时", "") + ":"
								+ fenStr.replace("分", "");
						Log.e("CreatActivity", "sendTimeString =" + sendTimeString);
						if (type == 1) {
							mActiviytStartTime.setText(timeStr);
							mActivityStartTimeString = sendTimeString;
						} else if (type == 2) {
							mActiviytEndTime.setText(timeStr);
							mActivityEndTimeString = sendTimeString;
						} else if (type == 3) {
							mActiviytStopTime.setText(timeStr);
							mActivityStopTimeString = sendTimeString;
						}

					}
				});
		dateTimeSelect.update();

	}

	/**
	 * 验证时间信息
	 */
	private boolean isRightTime(String startTimeStr, String endTimeStr,
			String stopTimeStr) {
		// A string that fails to parse leaves its time at 0, which is earlier than now, so it
		// fails the past-time checks below.
		long mStartTime = 0;
		long mStopTime = 0;
		long mEndTime = 0;
		long now = System.currentTimeMillis();
		try {
			mStartTime = TimeUtils.stringToLong(startTimeStr,
					"yyyy-MM-dd HH:mm");
			mStopTime = TimeUtils.stringToLong(stopTimeStr, "yyyy-MM-dd HH:mm");
			mEndTime = TimeUtils.stringToLong(endTimeStr, "yyyy-MM-dd HH:mm");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Checks run in order and the first failure toasts and returns false. Start, end and stop
		// must each be at or after now; stop must not be after start; end must not be before
		// start. For example, start now + 1h with stop now + 2h is rejected.
		if ((now - mStartTime) > 0) {
			ViewInject.toast("请注意,开始时间不能小于当前时间");
			return false;
		} else if ((now - mEndTime) > 0) {
			ViewInject.toast("请注意,结束时间不能小于当前时间");
			return false;
		} else if ((now - mStopTime) > 0) {
			ViewInject.toast("请注意,截止时间不能小于当前时间");
			return false;
		} else if ((mStopTime - mStartTime) > 0) {
			ViewInject.toast("请注意,截止时间不能大于开始");
			return false;
		} else if ((mStartTime - mEndTime) > 0) {
			ViewInject.toast("请注意,结束时间不能小于开始时间");
			return false;
		} else if ((mStopTime - mStartTime) > 0) {
			ViewInject.toast("请注意,截止时间不能大于开始时间");
			return false;
		}
		return true;
	}

	/**
	 * 检验输入内容的完整性 如果内容不完整，直接toast提示
	 * 
	 * @return
	 */
	private boolean inputCheck() {
		// 时间判断
		if (StringUtils.isEmpty(mActiviytEndTime.getText().toString())) {
			ViewInject.toast(getString(R.string.activity_end_time_not_empty));
		} else if (StringUtils.isEmpty(mActiviytStartTime.getText().toString())) {
			ViewInject
					.toast(getString(R.string.activity_time_start_not_empty));
		} else if (StringUtils.isEmpty(mActiviytStopTime.getText().toString())) {
			ViewInject.toast(getString(R.string.activity_time_stop_not_empty));
		} else {
			// Reached only when all three time labels are non-empty. After the times pass, title,
			// content, address, count and a chosen category are checked in that order, and the
			// first missing one gets its own toast.
			boolean isTrueTime = true;
			if (!enterFlag) {
				isTrueTime = isRightTime(mActivityStartTimeString,
						mActivityEndTimeString, mActivityStopTimeString);
			} else {
				// Edit mode validates the same merged times that httpSaveActivityHttp sends, using
				// the current year for any original that was not re-picked.
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				String mStartTime = "";
				String mStopTime = "";
				String mEndTime = "";
				if (mActivityStartTimeString.equals(""))
					mStartTime = year + "-" + mActivityStartTimeModify;
				else
					mStartTime = mActivityStartTimeString;
				if (mActivityStopTimeString.equals(""))
					mStopTime = year + "-" + mActivityStopTimeModify;
				else
					mStopTime = mActivityStopTimeString;
				if (mActivityEndTimeString.equals(""))
					mEndTime = year + "-" + mActivityEndTimeModify;
				else
					mEndTime = mActivityEndTimeString;

				isTrueTime = isRightTime(mStartTime, mEndTime, mStopTime);
			}
			if (isTrueTime) {
				if (StringUtils.isEmpty(mActiviytTitle.getText().toString())) {
					ViewInject.toast(getString(R.string.activity_title_not_empty));
				} else if (StringUtils.isEmpty(mActiviytDetail.getText()
						.toString())) {
					ViewInject.toast(getString(R.string.activity_content_not_empty));
				} else if (StringUtils.isEmpty(mActiviytlocationTx.getText()
						.toString())) {
					ViewInject
							.toast(getString(R.string.activity_location_not_empty));
				} else if (StringUtils
						.isEmpty(mActiviytCount.getText().toString())) {
					ViewInject.toast(getString(R.string.activity_count_not_empty));
				} else if (sportType == 0) {
					ViewInject.toast(getString(R.string.activity_Type_not_empty));
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 编辑活动时，填入之前的值
	 */

	public void modifyRefreshActivity() {
		// 初始化发布活动的时间
		mActivityStartTimeModify = mActivityDetailModul.getStartTime();
		// Called only from the category callback in edit mode, so mActivityDetailModul and
		// vgoLikes are both set. The raw original times are kept for merging, and the labels get
		// the formatDateToMMHH form.
		mActivityStopTimeModify = mActivityDetailModul.getStopTime();
		mActivityEndTimeModify = mActivityDetailModul.getEndTime();

		mActiviytEndTime.setText(StringsUtils
				.formatDateToMMHH(mActivityDetailModul.getEndTime()));
		mActiviytStartTime.setText(StringsUtils.formatDateToMMHH(mActivityDetailModul
				.getStartTime()));
		mActiviytStopTime.setText(StringsUtils.formatDateToMMHH(mActivityDetailModul
				.getStopTime()));
		activty_type_iv.setText(mActivityDetailModul.getLikeName());
		mActiviytTitle.setText(mActivityDetailModul.getTitle());
		mActiviytDetail.setText(mActivityDetailModul.getContent());
		mActiviytCount.setText(mActivityDetailModul.getCount() + "");
		mActiviytlocationTx.setText(mActivityDetailModul.getAddress());

		photoUrl = mActivityDetailModul.getUrl();
		mMessageTitle.setText("编辑活动");
		creatButton.setText("保存活动");
		// The existing cover is loaded from photoUrl into the cover view. It is not queued in
		// mFileData, so saving without a new picture reuses the URL.
		ImageLoaderManager.getInstance().displayImageForHeadIcon(photoUrl,
				mCoverImageView, 30);
		// 循环查找项目Id
		for (VgoLikeBean vgoLike : vgoLikes) {
			// The event's category name is matched against the loaded titles. If none matches,
			// sportType stays 0 and inputCheck rejects the save.
			if (mActivityDetailModul.getLikeName().equals(vgoLike.getTitle())) {
				sportType = vgoLike.getId();
				break;
			}
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Dispatches clicks for views bound with click enabled. The cover image opens the gallery
		// viewer only after a picture has been chosen, and shows the first chosen path.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.creat_activity_button:
			publish();
			break;
		case R.id.activity_covert_layout:
			addImg(mCoverImageView, 0);
			break;
		case R.id.activty_cover_iv:
			// 单图点击
			if (tmpImageButtons.get(0).showFlag) {
				picPathList = getSelectShowPic();
				if (picPathList != null && picPathList.size() > 0)
					UIHelper.toGallery(aty, picPathList.get(0));
			}
			break;
		case R.id.activity_type_layout:
			selectCategory(v);
			break;
		case R.id.activity_time_start:
			// 开始时间选择
			selectTxtime(1, v);
			break;
		case R.id.activity_time_end:
			// 结束时间选择
			selectTxtime(2, v);
			break;
		case R.id.activity_time_stop:
			// 截止时间选择
			selectTxtime(3, v);
			break;
		}
	}

	/**
	 * Brings the window alpha back to 1 after any of the three popups closes.
	 */
	@Override
	public void onDismiss() {
		// 设置背景为不那么亮
		UIHelper.backgroundAlpha(aty, 1);
	}
}
