/*
 * Screen for creating a new group or editing an existing one, where the user enters a name, picks
 * a type from a list fetched from the server, and sets one cover picture taken from the gallery or
 * the camera. Each picture goes through a square 480x480 crop, is checked, and is then stored in
 * mFileData and in cover slot 0 of tmpImageButtons. On publish, the inputs are validated and any
 * new picture is batch-uploaded first. The first returned URL is then passed to the group save
 * call. When editing with no new picture, the existing icon URL is saved instead. enterFlag,
 * sportType and photoUrl carry the create-or-edit state between the server callbacks and publish.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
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
import com.torletor.vgo.client.domain.module.ActivityGroupModul;
import com.torletor.vgo.client.ui.widget.SelectFeatureMenu;
import com.torletor.vgo.client.ui.widget.SelectTimeLenth;
import com.torletor.vgo.client.utils.ImageLoaderManager;
import com.torletor.vgo.client.utils.ImageUtils;
import com.torletor.vgo.client.utils.StringsUtils;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class VgoCreatGroupActivity extends KJActivity implements
		PopupWindow.OnDismissListener {
	public static final int REQUSET = 4;
	/**
	 * Request code for the gallery pick; the camera uses 1 and the crop result uses 0 in
	 * onActivityResult.
	 */
	public static final int RESPOST = 2;
	private static final String FILE_SAVEPATH = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
	/**
	 * Loading animation shown in mIvLoading while publishing; publish starts it and the upload and
	 * save callbacks stop it.
	 */
	private AnimationDrawable animationLoad = null;
	private KJHttp kjh = null;
	private VgoUserBean vgoUserBean = null;

	@BindView(id = R.id.message_title)
	private TextView mMessageTitle;//编辑小组和创建小组标题
	@BindView(click = true, id = R.id.activity_covert_layout)
	private RelativeLayout mCoverLayout;// 小组图片选择layout
	@BindView(click = true, id = R.id.activty_cover_iv)
	private ImageView mCoverImageView;// //小组图片
	@BindView(click = true, id = R.id.activity_type_layout)
	private RelativeLayout activity_type_layout;// 小组类型选择layout
	@BindView(id = R.id.activty_type_iv)
	private TextView activty_type_iv;// 小组类型
	@BindView(id = R.id.activity_title)
	private EditText mGroupName;// 小组名称
	@BindView(id = R.id.creatButton)
	private TextView creatButton;// 创建和编辑 按钮
	@BindView(id = R.id.ll_root)
	private RelativeLayout ll_root;
	@BindView(click = true, id = R.id.back_btn)
	private LinearLayout back_btn;// 返回
	@BindView(click = true, id = R.id.creat_group_button)
	private RelativeLayout mCreatButton;// 创建和编辑 按钮
	@BindView(click = true, id = R.id.iv_loading)
	private ImageView mIvLoading;// 菊花显示

	private SelectTimeLenth sportSelect = null;// 小组类型选择菜单
	private List<VgoLikeBean> vgoLikes = null;// 小组类型列表数据
	private SelectFeatureMenu selectMenu = null;// 选择图片的菜单

	/**
	 * Stays 0 until a type is chosen or resolved from the edited group, and inputCheck treats 0 as
	 * no type selected.
	 */
	private int sportType;// 小组类型ID

	/**
	 * Holds a single slot at index 0 for the cover image, created in initImageButtonInfo.
	 */
	private List<ImageButtonInfo> tmpImageButtons = null;// 在活动中选择的图片等的操作
	/**
	 * New pictures are inserted at index 0, and showImageView rejects a file already in the list.
	 */
	private List<File> mFileData;// 发布活动的图片的FileData
	private ArrayList<String> arrSports;// 小组类型文本数据

	private ArrayList<String> picPathList = null;// 显示图片列表的图片的绝对路径

	private ActivityGroupModul mGroupModul;// 接收小组数据信息

	/**
	 * Set to true whenever the starting intent carries any extras bundle.
	 */
	private boolean enterFlag = false;// 判断是进入编辑还是创建（true 编辑）
	/**
	 * Icon URL of the group being edited, filled in by modifyRefreshActivity so the group can be
	 * saved without a new upload.
	 */
	private String photoUrl = "";// 编辑活动的图片

	/**
	 * Width and height in pixels requested from the crop activity.
	 */
	private static final int CROPX = 480;
	private static final int CROPY = 480;
	private Uri mImgFileUri;
	private Uri origUri;
	private Uri cropUri;
	private File protraitFile;
	private String protraitPath;
	private String theLarge;

	@Override
	public void setRootView() {
		setContentView(R.layout.creat_group_activity);
	}

	/**
	 * Reads edit data from the intent, builds the HTTP client with a time-of-day cache setting,
	 * loads the user and starts fetching the group types.
	 */
	@Override
	public void initData() {
		super.initData();
		// 编辑
		Bundle extras = getIntent().getExtras();
		// A non-null bundle switches the screen to edit mode even before the group types are
		// loaded.
		if (extras != null) {
			mGroupModul = (ActivityGroupModul) extras
					.get(UIntentKeys.GroupActivityDetailModul);
			enterFlag = true;
		}
		HttpConfig config = new HttpConfig();
		// Cache time is 300 by default and 10 for hours 13 through 21; for example, hour 15 gives
		// 10, while hour 12 or 22 keeps 300.
		int cacheTime = 300;
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);

		if (hour > 12 && hour < 22) {
			cacheTime = 10;
		}
		config.cacheTime = cacheTime;
		config.useDelayCache = true;
		kjh = new KJHttp(config);
		// For SDK levels above 9, the thread policy is replaced with one that permits all
		// operations, so StrictMode reports no violations on this thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// 获取登陆用户
		vgoUserBean = UIHelper.getVgoUser(this);

		// Must come after kjh and vgoUserBean are set, because the request uses both.
		getHttpLike();

	}

	/**
	 * 初始化图片按钮信息
	 */
	private void initImageButtonInfo() {
		// Creates the single cover slot, not yet showing, bound to the cover ImageView.
		ImageButtonInfo tmpImageButton = new ImageButtonInfo(mCoverImageView,
				false);
		tmpImageButtons.add(0, tmpImageButton);
	}

	/**
	 * 获取当前的所有需要显示的图片的绝对路径
	 * 
	 * @return ArrayList
	 */
	private ArrayList<String> getSelectShowPic() {
		// Collects the paths of slots whose showFlag is set, in slot order; the result is empty
		// when no picture has been chosen yet.
		ArrayList<String> temps = new ArrayList<String>();
		for (ImageButtonInfo imageInfo : tmpImageButtons) {
			if (imageInfo.showFlag) {
				temps.add(imageInfo.picPath);
			}
		}
		return temps;
	}

	/**
	 * 点击addImg时执行本方法
	 * 
	 * @param view
	 * @param viewId
	 */
	public void addImg(View view, int viewId) {
		// Rebinds the cover view to the given view, dims the window to 0.5 alpha (onDismiss
		// restores it) and shows the menu, where item 0 opens the gallery and item 1 opens the
		// camera.
		mCoverImageView = (ImageView) view;
		UIHelper.hideSoftInput(aty, view);
		// 设置背景颜色变暗
		UIHelper.backgroundAlpha(aty, 0.5f);
		// 显示窗口
		selectMenu.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
		// 菜单监听
		selectMenu
				.setFeatureMenuListener(new SelectFeatureMenu.OnFeatureMenuListener() {
					@SuppressLint("SimpleDateFormat")
					@Override
					public void onPhotoClick(int id) {
						switch (id) {
						case 0:
							startImagePick();
							break;
						case 1:
							startTakePhoto();
							break;

						default:
							break;
						}
					}
				});
	}

	/**
	 * 选择图片
	 */
	private void startImagePick() {
		// Below API 19 uses ACTION_GET_CONTENT, otherwise ACTION_PICK on external media images;
		// both go through a chooser and return with RESPOST.
		if (android.os.Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(
					Intent.createChooser(intent, getString(R.string.select_image)),
					RESPOST);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(
					Intent.createChooser(intent, getString(R.string.select_image)),
					RESPOST);
		}
	}

	/**
	 * 拍摄图片
	 */
	private void startTakePhoto() {
		// savePath stays empty when external storage is not mounted, which leads to the SD card
		// toast instead of launching the camera.
		String savePath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			savePath = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}
		if (ImageUtils.isEmpty(savePath)) {
			ViewInject.toast(getString(R.string.check_sd_card));
		} else {
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String timestamp = timeStampFormat.format(new Date());
			String fileName = "vgo_" + timestamp + ".jpg";
			File out = new File(savePath, fileName);
			Uri uri = Uri.fromFile(out);
			// Kept so that request code 1 in onActivityResult can crop the photo the camera wrote
			// to this URI.
			origUri = uri;
			theLarge = savePath + fileName;// 该照片的绝对路径
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 裁剪保存文件
	 * @param uri
	 * @return
	 */
	private Uri getUploadTempFile(Uri uri) {
		// Builds the crop output file in the save directory, returning null after a toast when
		// storage is not mounted; it also stores protraitPath, which the crop result later reads.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			ViewInject.toast(getString(R.string.check_sd_card));
			return null;
		}

		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// 从文件中创建uri
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
		// 如果是标准Uri
		if (ImageUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}
		String ext = ImageUtils.getFileFormat(thePath);
		// The source file's extension is kept when ImageUtils reports one, so a PNG source gives
		// tong_crop_<timestamp>.png, and an empty result falls back to jpg.
		ext = ImageUtils.isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		String cropFileName = "tong_crop_" + timeStamp + "." + ext;
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}

	private void startActionCrop(Uri data) {
		// Asks the system crop activity for a square (16:16) crop scaled to CROPX by CROPY.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// Also sets protraitPath as a side effect; when storage is unmounted the output extra is
		// null.
		intent.putExtra("output", getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 16);
		intent.putExtra("outputX", CROPX);
		intent.putExtra("outputY", CROPY);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// Request code 0 routes the result to photoGraphShow with protraitPath.
		startActivityForResult(intent, 0);
	}

	/**
	 * 展示这个图片文件
	 * 
	 * @param imageButton 图片按钮
	 * @param newfile 图片文件
	 */
	private void showImageView(ImageView imageButton, File newfile) {
		// Rejects a missing file, a zero-length file, or one already in mFileData, each with a
		// toast; only a new non-empty file is shown.
		if (newfile.exists()) {
			if (newfile.length() == 0) {
				ViewInject.toast(this, "选择的是空文件");
				return;
			}
			// File.equals compares pathnames, so re-selecting a file at the same path counts as a
			// duplicate.
			if (!mFileData.contains(newfile)) {
				mFileData.add(0, newfile);
				changeAddImgViewStatus(imageButton, newfile);
			} else {
				ViewInject.toast(this, "已经添加了该图片");
			}
		} else {
			ViewInject.toast(this, "选择文件不存在");
		}
	}

	/**
	 * 设置展示图片
	 * 
	 * @param view 视图
	 * @param file 文件
	 */
	@SuppressLint("NewApi")
	private void changeAddImgViewStatus(ImageView view, File file) {
		// Loads a thumbnail sized from the cover view dimensions through dip2px, shows it, and
		// records the path in slot 0.
		String filePath = file.getAbsolutePath();
		Drawable drawable = ImageUtils.bitmapToDrawable(ImageUtils
				.loadImgThumbnail(filePath,
						dip2px(aty, mCoverImageView.getWidth()),
						dip2px(aty, mCoverImageView.getHeight())));
		view.setImageDrawable(drawable);
		addShowImageView(null, 0, filePath);
	}

	/**
	 * Rounds to the nearest pixel; for example, 100 at density 2.0 gives 200.5, which truncates to
	 * 200.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 数据之间的传递
	 * 
	 * @param mLlImgContent 动态增加的LinearLayout，可能不需要啊
	 * @param id id
	 * @param filePath 文件路径
	 */
	public void addShowImageView(LinearLayout mLlImgContent, int id,
			String filePath) {
		// id must be a valid index into tmpImageButtons, and only index 0 is created.
		tmpImageButtons.get(id).showFlag = true;
		tmpImageButtons.get(id).picPath = filePath;
	}

	/**
	 * @param mImgFilePath 选择相册图片/拍摄图片的路径
	 */
	private void photoGraphShow(ImageView view, String mImgFilePath) {
		// Passes a downscaled bitmap to ImageUtils.bitmapToFile with the same path and shows the
		// returned file; if decoding yields null, the original file is shown as is.
		Bitmap bm = ImageUtils.getSmallBitmap(mImgFilePath);
		if (bm != null) {
			File newfile = ImageUtils.bitmapToFile(bm, mImgFilePath);
			showImageView(view, newfile);
		} else {
			File newfile = new File(mImgFilePath);
			showImageView(view, newfile);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		// Only successful results are handled, and super is called only in that case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 如果是直接从相册获取
			case RESPOST:
				// Both the gallery and camera results go to the crop step, and only the crop
				// result (code 0) reaches the cover view.
				startActionCrop(imageReturnIntent.getData());
				break;
			case 1:
				startActionCrop(origUri);// 拍照后裁剪
				break;
			case 0:
				photoGraphShow(mCoverImageView, protraitPath);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		}
	}

	/**
	 * 过滤“完成”的后的数据，mFileData中只保存图片显示的数据集
	 * 
	 * @param picPathList 需要显示的图片集合
	 */
	private void mFileDataFilter(ArrayList<String> picPathList) {
		// A null list leaves mFileData unchanged, and an empty list clears it.
		if (picPathList == null) {
			return;
		} else if (picPathList.size() > 0) {
			for (String picPath : picPathList) {
				for (int i = 0; i < mFileData.size(); i++) {
					if (!mFileData.get(i).getAbsoluteFile().equals(picPath)) {
						mFileData.remove(i);
					}
				}
			}
		} else {
			mFileData.clear();
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param url 地址列表
	 * @param files 文件列表
	 */
	public void postHttpUploadImage(final List<UrlListBean> url,
			List<File> files) {

		// Every file is sent under the same key "file", together with the user token.
		HttpParams params = new HttpParams();

		for (int i = 0; i < files.size(); i++) {
			params.put("file", files.get(i));
		}
		params.put("token", vgoUserBean.getToken());

		// 上传图片
		kjh.post("https://file.appserver.example/Home/BatchUpload", params, false, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				String str = new String(t);
				HttpMessageData httpMessage = jsonUtil
						.getObject(str, HttpMessageData.class);

				// On status 200, the res payload is parsed as an upload result and only its first
				// URL is used as the group icon.
				if (httpMessage.getStatus() == 200) {
					String json = httpMessage.getRes().toString();

					VgoUploadUrl vgoUploadUrl = jsonUtil
							.getObject(json, VgoUploadUrl.class);

					// When the URL list is empty, no save request is made.
					if (vgoUploadUrl != null
							&& vgoUploadUrl.getUrl().size() > 0) {
						String path = vgoUploadUrl.getUrl().get(0);

						httpSaveGroup(path, enterFlag);
					}
				} else {
					// A non-200 status shows the server message, hides the spinner and restores
					// the button so the user can retry.
					ViewInject.toast(httpMessage.getMsg());
					mIvLoading.setVisibility(View.GONE);
					creatButton.setVisibility(View.VISIBLE);
					animationLoad.stop();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络异常，请检查网络后，在重试一次");
				mIvLoading.setVisibility(View.GONE);
				creatButton.setVisibility(View.VISIBLE);
				animationLoad.stop();
			}
		});
	}

	/**
	 * 上传小组
	 * 
	 * @param url
	 * @param isEdit
	 */
	private void httpSaveGroup(String url, Boolean isEdit) {
		// Editing sends the group and conversation ids with "url", while creating sends the
		// picture as "icon".
		HttpParams params = new HttpParams();
		if (isEdit) {
			params.put("groupId", mGroupModul.getGroupId());
			params.put("conversationId", mGroupModul.getConversationId());
			// A path that StringsUtils reports as remote media is sent as an empty url.
			if(!StringsUtils.isRemoteMediaPath(url)){// 远程地址传空
				params.put("url", url);
			}else{
				params.put("url", "");
			}
		} else {
			params.put("icon", url);
		}
		// The group name from the input is sent as name, content and shareContent alike.
		params.put("likeId", sportType);
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("name", mGroupName.getText().toString());
		params.put("leancloudClientId", vgoUserBean.getLeancloudClientId());
		params.put("content", mGroupName.getText().toString());
		params.put("shareContent", mGroupName.getText().toString());

		kjh.post("https://interface.appserver.example/Group/Save", params, false, new HttpCallBack() {

			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				// A null body leaves the spinner and button as they are.
				if (t != null) {
					String str = new String(t);
					HttpMessageData httpMessage = jsonUtil
							.getObject(str, HttpMessageData.class);
					if (httpMessage.getStatus() == 200) {
						// A successful save increments the user's local group count and closes the
						// screen, and the server message is toasted in both outcomes.
						vgoUserBean.setGroupNum(vgoUserBean.getGroupNum() + 1);
						mIvLoading.setVisibility(View.GONE);
						creatButton.setVisibility(View.VISIBLE);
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
	 * 发布数据
	 */
	public void publish() {

		// 输入检查
		if (!inputCheck()) {
			return;
		}

		// Validation must pass first; then any picture in mFileData goes through upload before the
		// save.
		int dataSize = mFileData.size();//传照片

		if (dataSize > 0) {
			List<UrlListBean> url = new ArrayList<UrlListBean>();

			for (File file : mFileData) {
				UrlListBean urlListBean = new UrlListBean();
				urlListBean.setUrl(file.getAbsolutePath());
				Bitmap bm = ImageUtils.getSmallBitmap(file.getAbsolutePath());
				// Dimensions come from the downscaled bitmap, falling back to a full decode when
				// that returns null.
				if (bm != null) {
					urlListBean.setHeight(bm.getHeight());
					urlListBean.setWidth(bm.getWidth());
				} else {
					Bitmap bitmap = ImageUtils.getBitmapByPath(file.getAbsolutePath());
					urlListBean.setHeight(bitmap.getHeight());
					urlListBean.setWidth(bitmap.getWidth());
				}

				url.add(urlListBean);
			}

			// 上传图片
			postHttpUploadImage(url, mFileData);

			// The button is swapped for the spinner until an upload or save callback restores it.
			creatButton.setVisibility(View.GONE);
			mIvLoading.setVisibility(View.VISIBLE);
			animationLoad.start();
		} else {
			// With no new picture, only edit mode with a non-empty existing icon can save;
			// otherwise the photo-required toast is shown.
			if (!photoUrl.equals("") && enterFlag) {// 编辑
				httpSaveGroup(photoUrl, true);
			} else {
				ViewInject.toast(getString(R.string.activity_photo_not_empty));
			}
		}

	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Both popups share this activity as dismiss listener, so closing either one restores
		// window alpha.
		selectMenu = new SelectFeatureMenu(aty);
		selectMenu.setOnDismissListener(this);

		// 添加的图片的文件对象的集合
		mFileData = new ArrayList<File>();
		// 每行显示的图片button的对象的集合
		tmpImageButtons = new ArrayList<ImageButtonInfo>();
		initImageButtonInfo();
		// The spinner drawable must be set before getDrawable is cast to AnimationDrawable.
		mIvLoading.setImageResource(R.drawable.animation_load); // 载入到控件中
		animationLoad = (AnimationDrawable) mIvLoading.getDrawable();// 获得动画Drawable对象
		sportSelect = new SelectTimeLenth(this);
		sportSelect.setOnDismissListener(this);

	}

	/**
	 * 获取喜好
	 */
	public void getHttpLike() {

		// Requests the type list with dataType 0 and, in edit mode, fills the form once the list
		// arrives.
		HttpParams params = new HttpParams();

		params.put("token", vgoUserBean.getToken());
		params.put("dataType", 0);

		kjh.post("https://interface.appserver.example/User/GetLike", params, false, new HttpCallBack() {

			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {

				if (t != null) {
					String str = new String(t);
					HttpMessageData<Object> httpMessage = jsonUtil
							.getObject(str, HttpMessageData.class);
					if (httpMessage != null && httpMessage.getStatus() == 200) {
						String json = httpMessage.getRes().toString();

						vgoLikes = jsonUtil
								.getObjects(json, VgoLikeBean.class);

						// Titles are kept in the same order as vgoLikes, so a chosen title can be
						// mapped back to its id.
						arrSports = new ArrayList<String>();

						for (int i = 0; i < vgoLikes.size(); i++) {

							arrSports.add(vgoLikes.get(i).getTitle());

						}
						// Edit fields are filled only after the types load, because resolving
						// sportType needs vgoLikes.
						if(enterFlag){
							modifyRefreshActivity();
						}
					} else {

						ViewInject.toast(aty, "数据异常出错！");
					}
				} else {

					ViewInject.toast(aty, "获取喜好失败！");
				}
			}

		});

	}

	/**
	 * 选择项目类别
	 * 
	 * @param v
	 */
	private void selectCategory(View v) {
		// Does nothing but toast until the types have loaded with at least one entry.
		if (arrSports != null && arrSports.size() > 0) {

			// 隐藏软件盘
			UIHelper.hideSoftInput(aty, v);
			UIHelper.backgroundAlpha(aty, 0.5f);
			sportSelect.CreateSelectItem(arrSports, 3);
			sportSelect.setStrTitle("选择项目类别");
			// The first title is shown as the current choice each time the menu opens.
			sportSelect.setStrCurrTime(arrSports.get(0));
			// 显示窗口
			sportSelect.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);

			sportSelect.setTimeListener(new SelectTimeLenth.OnTimeCListener() {

				@Override
				public void onClick(String typeStr, View v) {

					activty_type_iv.setText(typeStr);

					// The first bean whose title matches wins; with no match, sportType keeps its
					// previous value.
					for (VgoLikeBean vgoLikeBean : vgoLikes) {
						if (typeStr.equals(vgoLikeBean.getTitle())) {
							sportType = vgoLikeBean.getId();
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
	 * 输入检查
	 * 
	 * @return
	 */
	private boolean inputCheck() {
		// Name is checked before type, so only one toast is shown, and the method returns true
		// only when both are present.
		if (StringUtils.isEmpty(mGroupName.getText().toString())) {
			ViewInject.toast(getString(R.string.activity_title_not_empty));
		} else if (sportType == 0) {
			ViewInject.toast(getString(R.string.activity_Type_not_empty));
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * 编辑界面刷新
	 */
	public void modifyRefreshActivity(){
		// Fills the form from the edited group, shows its existing icon, and resolves sportType by
		// matching the group's like name to a type title.
		activty_type_iv.setText(mGroupModul.getLikeName());
		mGroupName.setText(mGroupModul.getName());
		photoUrl = mGroupModul.getIcon();
		creatButton.setText("编辑");
		mMessageTitle.setText("编辑小组");
		ImageLoaderManager.getInstance().displayImageForHeadIcon(photoUrl, mCoverImageView, 30);
		// If no title matches, sportType stays 0 and inputCheck will require a type to be picked.
		for (VgoLikeBean vgoLikeBean : vgoLikes) {
			if (mGroupModul.getLikeName().equals(vgoLikeBean.getTitle())) {
				sportType = vgoLikeBean.getId();
				break;
			}
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			// 返回键
			finish();
			break;
		case R.id.activity_covert_layout:// 封面图片
			addImg(mCoverImageView, 0);
			break;
		// Opens the gallery view of the first chosen path, but only when slot 0 already shows a
		// picture.
		case R.id.activty_cover_iv:// 封面图片
			// 如果图片有才显示图片
			if (tmpImageButtons.get(0).showFlag) {

				picPathList = getSelectShowPic();
				if (picPathList != null && picPathList.size() > 0) {
					UIHelper.toGallery(aty, picPathList.get(0));
				}
			}
			break;
		case R.id.activity_type_layout:
			// 选择小组类型
			selectCategory(v);
			break;

		case R.id.creat_group_button:
			// 发布
			publish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onDismiss() {
		// Undoes the 0.5 dimming applied when either popup was shown.
		UIHelper.backgroundAlpha(aty, 1.0f);// 透明度

	}

	/**
	 * 每行显示的图片button类
	 */
	class ImageButtonInfo {
		/**
		 * State of one image slot: whether it shows a picture, its view and the picture's absolute
		 * path, which stays empty until set.
		 */
		public boolean showFlag; // 是否显示图片
		public ImageView imageButton; // 图片按钮
		public String picPath; // 显示的图片的绝对路径

		@SuppressLint("NewApi")
		public ImageButtonInfo(ImageView imageButton, boolean showFlag) {
			this.showFlag = showFlag;
			this.imageButton = imageButton;
			this.picPath = "";
		}

		/**
		 * INVISIBLE hides the view but keeps its layout space, unlike GONE.
		 */
		public void ShowImageView() {
			imageButton.setVisibility(View.VISIBLE);
		}

		public void HideImageView() {
			imageButton.setVisibility(View.INVISIBLE);
		}
	}

}
