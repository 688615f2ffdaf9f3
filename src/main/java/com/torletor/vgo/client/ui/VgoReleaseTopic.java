/*
 * Runs a compose screen for posting a user dynamic with text, up to six photos and, when opened
 * without a plan, one chosen like. Photos come from the camera or a multi-photo picker, are
 * shrunk, appended to mFileData and shown in six slots tracked by parallel ImageButtonInfo entries
 * whose showFlag marks a filled slot. Publishing builds a VgoUserDynBean. With photos it first
 * batch-uploads them, writes the returned URLs into the bean's url list in the same order, then
 * saves the dynamic; otherwise it saves directly. The enterFlag extra read in initData decides
 * both the bean type and which result code is set before finishing.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.avoscloud.chat.service.event.PunchPlanEvent;
import com.torletor.vgo.client.AppConfig;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.UrlListBean;
import com.torletor.vgo.client.domain.VgoLikeBean;
import com.torletor.vgo.client.domain.VgoUploadUrl;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.VgoUserDynBean;
import com.torletor.vgo.client.domain.VgoUserPlan;
import com.torletor.vgo.client.ui.widget.SelectFeatureMenu;
import com.torletor.vgo.client.ui.widget.XCFlowLayout;
import com.torletor.vgo.client.utils.ImageUtils;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import de.greenrobot.event.EventBus;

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

/**
 * Implements OnDismissListener so that closing the photo menu restores the window alpha that
 * addImg dimmed.
 */
public class VgoReleaseTopic extends KJActivity implements PopupWindow.OnDismissListener {

	@BindView(id = R.id.et_content)
	private EditText mEtContent;

	@BindView(id = R.id.flowlayout)
	private XCFlowLayout vgo_tv_mylike;

	@BindView(click = true, id = R.id.btn_back)
	private ImageButton mBtnBack;
	
	@BindView(click = true, id = R.id.btn_refresh)
	private Button mBtnRefresh;

	@BindView(click = true, id = R.id.btn_publish)
	private Button mBtnPublish;

	@BindView(click = true, id = R.id.iv_loading)
	private ImageView mIvLoading;

	@BindView(id = R.id.ll_img_content1)
	private LinearLayout mLlImgContent1;

	@BindView(id = R.id.ll_img_content2)
	private LinearLayout mLlImgContent2;

	@BindView(id = R.id.ll_img_content3)
	private LinearLayout mLlImgContent3;

	@BindView(click = true, id = R.id.ib_img1)
	private ImageView mIbImg1;

	@BindView(click = true, id = R.id.ib_img2)
	private ImageView mIbImg2;

	@BindView(click = true, id = R.id.ib_img3)
	private ImageView mIbImg3;

	@BindView(click = true, id = R.id.ib_img4)
	private ImageView mIbImg4;

	@BindView(click = true, id = R.id.ib_img5)
	private ImageView mIbImg5;

	@BindView(click = true, id = R.id.ib_img6)
	private ImageView mIbImg6;

	@BindView(click = true, id = R.id.ib_img7)
	private ImageView mIbImg7;

	@BindView(click = true, id = R.id.ib_img8)
	private ImageView mIbImg8;

	@BindView(click = true, id = R.id.ib_img9)
	private ImageView mIbImg9;

	@BindView(id = R.id.ll_root)
	private LinearLayout ll_root;

	private Uri mImgFileUri; // 拍照图片的路径
	private ImageView mClickImgView; // 记录点击的图片视图
	/**
	 * Insertion order here is the upload order and also the order of the url entries built in
	 * publish.
	 */
	private List<File> mFileData; // 存放待上传的图片列表

	/**
	 * Slot views indexed 0 to 5; addShowImageView indexes it with the 1-based number of the slot
	 * just filled, which reveals the following slot.
	 */
	private ImageView mIbImgs[] = { null, null, null, null, null, null };

	private KJHttp kjh = null;

	private VgoUserBean vgoUserBean = null;

	private VgoUserPlan vgoUserPlan = null;

	// 上传照片动画模拟
	private AnimationDrawable animationLoad = null;

	// 拍摄照片或从相册选择照片菜单
	private SelectFeatureMenu selectMenu = null;

	/**
	 * Parallel to mIbImgs: entry i describes slot i, and showFlag true means the slot holds a
	 * picture whose path is picPath.
	 */
	private List<ImageButtonInfo> tmpImageButtons = null;

	/**
	 * Last path list handed to the image browser or returned by the picker or browser.
	 */
	private ArrayList<String> picPathList = null;

	/**
	 * 1 when opened with a plan passed as JSON in the userplan extra, 0 otherwise; read in
	 * initData before initWidget uses it.
	 */
	private int enter_flag = 0;

	/**
	 * Result code set after a successful save when enter_flag is 1; with 0 the code is 8.
	 */
	public static final int RESPOST = 2;

	/**
	 * Request code for the multi-photo picker; the camera uses 1 and the image browser's result is
	 * handled as 101.
	 */
	public static final int REQUSET = 4;

	/**
	 * Like chips in creation order, so each chip's view id equals its index here.
	 */
	private List<CheckedTextView> selectLikes = new ArrayList<CheckedTextView>();

	/**
	 * Text captured in publish and sent by postPunchData, which may run later from the upload
	 * callback.
	 */
	private	String mContent = "";

	// 网络上传图片
	public void postHttpUploadImage(final VgoUserDynBean dynBean,
			List<File> mFileData) {
		HttpParams params = new HttpParams();
		// Every file is added under the same key "file", one entry per file, in mFileData order.
		for (int i = 0; i < mFileData.size(); i++)
			params.put("file", mFileData.get(i));

		params.put("token", vgoUserBean.getToken());
		kjh.post("https://file.service.example/Home/BatchUpload", params,
				false, new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						String respon = new String(t);
						HttpMessageData httpMessage = jsonUtil.getObject(
								respon, HttpMessageData.class);
						if (httpMessage != null && httpMessage.getStatus() == 200) {
							String js = httpMessage.getRes().toString();
							VgoUploadUrl vgoUploadUrl = jsonUtil.getObject(js,
									VgoUploadUrl.class);

							// Returned URLs are assigned by position, so the i-th url entry, built
							// from the i-th file in publish, gets the i-th uploaded URL.
							if(dynBean.getUrlList()!=null){
								List<UrlListBean> urlLists = dynBean.getUrlList();
								if (urlLists.size() > 0) {
									int i = 0;
									for (UrlListBean urlListBean : urlLists) {
										urlListBean.setUrl(vgoUploadUrl.getUrl().get(i));
										i++;
									}
								}	
							}

							// The dynamic is saved only after the URLs are in place, so the
							// request JSON carries server URLs instead of local paths.
							postPunchData(dynBean);

						} else {
							// On a non-200 or unparsable reply the publish button comes back so
							// the user can retry the whole upload.
							mIvLoading.setVisibility(View.GONE);
							mBtnPublish.setVisibility(View.VISIBLE);
							animationLoad.stop();
							ViewInject.toast(httpMessage != null ? httpMessage.getMsg() : "网络异常,请检查网络后，再重试一次");

						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络异常,请检查网络后，再重试一次");
						mIvLoading.setVisibility(View.GONE);
						mBtnPublish.setVisibility(View.VISIBLE);
						animationLoad.stop();
					}
				});
	}

	/**
	 * Saves the dynamic by sending the token, the text captured in mContent and the whole bean as
	 * JSON. On status 200 it hides the spinner, sets the result code chosen by enter_flag and
	 * finishes; on any other status or a transport failure it shows the refresh button instead,
	 * which calls publish again.
	 */
	private void postPunchData(final VgoUserDynBean dynBean)
	{
		HttpParams params = new HttpParams();
		String reqJson = JSON.toJSONString(dynBean);
		params.put("token", vgoUserBean.getToken());
		params.put("content", mContent);
		params.put("request", reqJson);
		kjh.post("https://interface.service.example/UserDyn/SaveUserDyn", params, false,
				new HttpCallBack() {

			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				// Overrides the raw-bytes callback; with a null body nothing in this branch runs.
				if (t != null) {

					String respon = new String(t);
					HttpMessageData httpMessage = jsonUtil.getObject(
							respon, HttpMessageData.class);
					if (httpMessage != null && httpMessage.getStatus() == 200) {
						String js = httpMessage.getRes().toString();
						VgoUserBean vgoUserBean = jsonUtil.getObject(js,
								VgoUserBean.class);
						mIvLoading.setVisibility(View.GONE);
						mBtnPublish.setVisibility(View.VISIBLE);
						if(enter_flag == 0)
						{
							setResult(8);
						}
						else
						{
							// Notifies EventBus subscribers of a PunchPlanEvent before the result
							// is set and the screen finishes.
							EventBus.getDefault().post(new PunchPlanEvent());
							setResult(RESPOST);
						}
						finish();
					} else {
						mIvLoading.setVisibility(View.GONE);
						mBtnRefresh.setVisibility(View.VISIBLE);
					}
					// Runs for both outcomes: the server message is toasted even on success,
					// falling back to the network text when parsing failed.
					animationLoad.stop();
					ViewInject.toast(httpMessage != null ? httpMessage.getMsg() : "网络异常,请检查网络后，再重试一次");
				}

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络异常,请检查网络后，再重试一次");
				mIvLoading.setVisibility(View.GONE);
				mBtnRefresh.setVisibility(View.VISIBLE);
				animationLoad.stop();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	// 获取URL文件名
	public String getFileName(String pathandname) {

		// Keeps the part from the last slash, slash included: "/sd/pic/a.jpg" becomes
		// "/Home/Upload/a.jpg", while a path with no slash gives an empty string.
		int start = pathandname.lastIndexOf("/");

		if (start != -1) {
			return "/Home/Upload" + pathandname.substring(start);
		} else {
			return "";
		}
	}

	/**
	 * Validates the form, fills the bean and starts the request chain; the spinner is started once
	 * the request is queued, and both buttons stay hidden while it is in flight.
	 */
	public void publish(View view) {
		mContent = mEtContent.getText().toString();
		int dataSize = mFileData.size();
		VgoUserDynBean dynBean = new VgoUserDynBean();
		dynBean.setArea(vgoUserBean.getArea());
		dynBean.setUid(vgoUserBean.getUid());
		// With a plan the post is type 0 and carries the plan's like, name and id; no like chip
		// needs to be chosen.
		if(enter_flag == 1)
		{
			dynBean.setType(0);
			dynBean.setLikeId(vgoUserPlan.getLikeId());
			dynBean.setPlanName(vgoUserPlan.getPlanName());
			dynBean.setPlanId(vgoUserPlan.getPlanId());
		}
		else
		{
			// Without a plan one chip must be checked; its like id was copied into the placeholder
			// vgoUserPlan by selectLikeState.
			if(selectItemFlag()){
				dynBean.setType(3);
				dynBean.setLikeId(vgoUserPlan.getLikeId());
				dynBean.setPlanName("");
				dynBean.setPlanId(0);
			}else{
				ViewInject.toast(this,"请选择一个喜好发布");
				return;
			}
		}

		// Needs text or at least one image; when both are empty it stops here before any request.
		if (mContent.length() <= 0 && dataSize <= 0) {
			ViewInject.toast(this, "请输入内容或添加图片");
			return;
		}

		if (dataSize <= 0 && mContent.length() > 0) {
			postPunchData(dynBean);
			
		} else if (dataSize > 0) {
			if (dataSize > 0) {
				List<UrlListBean> url=new ArrayList<UrlListBean>();
				for (File file : mFileData) {
					UrlListBean urlListBean=new UrlListBean();
					urlListBean.setUrl(file.getAbsolutePath());
					// Each image is decoded only to record its height and width; the url field
					// holds the local path until the upload reply replaces it.
					Bitmap bitmap = ImageUtils.getBitmapByPath(file.getAbsolutePath());
					urlListBean.setHeight(bitmap.getHeight());
					urlListBean.setWidth(bitmap.getWidth());
					url.add(urlListBean);
				}
				dynBean.setUrlList(url);
			}
			postHttpUploadImage(dynBean, mFileData);
		}
			
		mBtnPublish.setVisibility(View.GONE);
		mBtnRefresh.setVisibility(View.GONE);
		mIvLoading.setVisibility(View.VISIBLE);
		animationLoad.start();
	}

	
	@Override
	public void setRootView() {
		setContentView(R.layout.add_topic_activity);
	}

	// 初始化控件信息
	private void initImageButtonInfo() {
		mIbImgs[0] = mIbImg1;
		mIbImgs[1] = mIbImg2;
		mIbImgs[2] = mIbImg3;
		mIbImgs[3] = mIbImg4;
		mIbImgs[4] = mIbImg5;
		mIbImgs[5] = mIbImg6;
		mLlImgContent2.setVisibility(View.GONE);
		mLlImgContent3.setVisibility(View.GONE);
		for (int i = 0; i < mIbImgs.length; i++) {
			ImageButtonInfo tmpImageButton = new ImageButtonInfo(mIbImgs[i],
					false);
			if (i == 0)
				tmpImageButton.ShowImageView();
			else
				tmpImageButton.HideImageView();

			tmpImageButtons.add(tmpImageButton);
		}
	}
	
	/**
	 * Makes the chip at index id the only checked one and swaps backgrounds to match. The checked
	 * chip's text is matched against the like titles and the first match's id is stored in
	 * vgoUserPlan for publish; if no title matches, the like id stays as it was.
	 */
	@SuppressLint("NewApi")
	private void selectLikeState(List<VgoLikeBean> vgoLikes,int id)
	{
		for(int i=0;i<selectLikes.size();i++)
		{
			if(i == id) {
				String likeName = selectLikes.get(i).getText().toString();
				for(VgoLikeBean vgoLike : vgoLikes){
					if(vgoLike.getTitle().equals(likeName)){
						vgoUserPlan.setLikeId(vgoLike.getId());
						break;
					}
				}
				
				selectLikes.get(i).setChecked(true);
				selectLikes.get(i).setBackground(getResources().getDrawable(R.drawable.button_tv_like_press_bg));
			}else{
				selectLikes.get(i).setChecked(false);
				selectLikes.get(i).setBackground(getResources().getDrawable(R.drawable.button_tv_like_bg));
			}
		}
	}
	
	
	/**
	 * True when any chip is checked; with no chips, as when enter_flag is 1, it is false.
	 */
	private boolean selectItemFlag()
	{
		boolean flag = false;
		
		for(CheckedTextView likeView : selectLikes){
			if(likeView.isChecked()){
				flag = true;
				break;
			}
		}
		
		return flag;
	}
	
	/**
	 * Builds one CheckedTextView per like, using the list index as view id so selectLikeState can
	 * find it by position; one margin object of 20 pixels per side is shared by all chips. A null
	 * or empty list adds nothing.
	 */
	@SuppressLint("NewApi")
	private void initChildViews(final List<VgoLikeBean> vgoLikes) {

		if (vgoLikes != null) {
			if (vgoLikes.size() > 0) {
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(20, 20, 20, 20);

				for (int i = 0; i < vgoLikes.size(); i++) {
					CheckedTextView view = new CheckedTextView(this);
					view.setId(i);
					view.setText(vgoLikes.get(i).getTitle());
					view.setTextColor(Color.WHITE);
					view.setBackground(getResources().getDrawable(R.drawable.button_tv_like_bg));
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							selectLikeState(vgoLikes,v.getId());
						}
					});
					selectLikes.add(view);
					vgo_tv_mylike.addView(view, lp);
				}
			}
		}
	}

	@Override
	public void initData() {

		super.initData();
		HttpConfig config = new HttpConfig();

		config.cacheTime = 5 * 60;

		kjh = new KJHttp(config);

		// Lifts StrictMode's thread checks on API levels above 9, so disk and network work on the
		// main thread is not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent; only 1 loads the plan from the userplan JSON,
		// and every other value gets an empty VgoUserPlan that selectLikeState fills.
		enter_flag =intent.getIntExtra("enterFlag", 0);
		if(enter_flag == 1)
		{
			String jsonData = intent.getStringExtra("userplan");
			vgoUserPlan = jsonUtil.getObject(jsonData,VgoUserPlan.class);
		}else{
			vgoUserPlan = new  VgoUserPlan ();
		}
		// 记录登录后返回的用户信息
		vgoUserBean = UIHelper.getVgoUser(this);
		// 显示选择图片对话框
		selectMenu = new SelectFeatureMenu(aty);
		selectMenu.setOnDismissListener(this);
		mFileData = new ArrayList<File>();
		// Created before initImageButtonInfo, which appends to it.
		tmpImageButtons = new ArrayList<ImageButtonInfo>();
		initImageButtonInfo();
	}

	@Override
	public void initWidget() {

		super.initWidget();
		mIvLoading.setImageResource(R.drawable.animation_load);
		// The image resource must be set first; publish and the callbacks start and stop this
		// animation.
		animationLoad = (AnimationDrawable) mIvLoading.getDrawable();	
		// Like chips are shown only when no plan was passed in.
		if(enter_flag == 0){
			List<VgoLikeBean> likes = UIHelper.getVgoUserLikes(aty);
			initChildViews(likes);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		// Refresh, shown after a failed save, re-runs the whole publish, including any image
		// upload.
		case R.id.btn_refresh:
		case R.id.btn_publish:
			publish(v);
			break;
		// Slot buttons map to 0-based slot indexes; the seventh to ninth views are bound for
		// clicks but fall through to default.
		case R.id.ib_img1:
			addImg(v, 0);
			break;
		case R.id.ib_img2:
			addImg(v, 1);
			break;
		case R.id.ib_img3:
			addImg(v, 2);
			break;

		case R.id.ib_img4:
			addImg(v, 3);
			break;
		case R.id.ib_img5:
			addImg(v, 4);
			break;
		case R.id.ib_img6:
			addImg(v, 5);
			break;

		default:

			break;
		}
	}

	/**
	 * Drops from mFileData every file whose absolute path is not in the returned list, walking
	 * backwards so removals do not shift indexes still to be visited. An empty list clears it;
	 * null leaves it unchanged.
	 */
	private void mFileDataFilter(ArrayList<String> picPathList) {
		if (picPathList != null) {
			if (picPathList.size() > 0) {
				for (int i = mFileData.size() - 1; i >= 0; i--) {
					if (!picPathList.contains(mFileData.get(i).getAbsolutePath()))
						mFileData.remove(i);
				}

			} else {
				mFileData.clear();
			}
		}
	}

	/**
	 * Counts empty slots, hidden ones included, which is how many more photos fit: with two filled
	 * slots this returns 4, passed to the picker as picnum.
	 */
	private int getChoicePicNumber() {
		int picnum = 0;
		for (ImageButtonInfo image : tmpImageButtons) {
			if (image.showFlag == false)
				picnum++;
		}

		return picnum;

	}

	// 添加图片到发贴界面
	public void addImg(View view, int viewId) {
		// A filled slot opens the image browser over the paths of all filled slots, starting at
		// that slot index; an empty one dims the window and shows the photo menu. The clicked view
		// is kept for the camera result.
		mClickImgView = (ImageView) view;
		UIHelper.hideSoftInput(aty, view);
		if (tmpImageButtons.get(viewId).showFlag) {
			picPathList = getSelectShowPic();
			if (picPathList != null && picPathList.size() > 0) {
				UIHelper.imageBrower(aty, viewId, picPathList, 0);
			}
		}

		// 点击添加图片图标
		else {
			UIHelper.backgroundAlpha(aty, 0.5f); // 背景设置颜色
			selectMenu.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
			// The listener is set again each time the menu is shown, replacing the previous one.
			selectMenu
					.setFeatureMenuListener(new SelectFeatureMenu.OnFeatureMenuListener() {

						@SuppressLint("SimpleDateFormat")
						@Override
						public void onPhotoClick(int id) {
							switch (id) {
							// 从相册中选择图片
							case 0:

								int picnum = getChoicePicNumber();

								Intent intent = new Intent(aty,
										VgoMultiplePhoto.class);
								// 向Activity传送需要的数据
								intent.putExtra("picnum", picnum);
								startActivityForResult(intent, REQUSET);

								break;
							// 拍照选择照片
							case 1:
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// 判断存储卡是否可以用，可用进行存储
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {
									SimpleDateFormat timeStampFormat = new SimpleDateFormat(
											"yyyyMMddHHmmss");
									// Names the shot by the current time to the second, fourteen
									// digits followed by .jpg.
									String filename = timeStampFormat
											.format(new Date()) + ".jpg";
									File savePath = new File(
											AppConfig.DEFAULT_SAVE_IMAGE_PATH);
									if (!savePath.exists()) {
										savePath.mkdirs();
									}
									mImgFileUri = Uri
											.fromFile(new File(
													AppConfig.DEFAULT_SAVE_IMAGE_PATH,
													filename));
									// The camera writes to this URI, which onActivityResult reads
									// back for request code 1.
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											mImgFileUri);
									startActivityForResult(intentFromCapture, 1);
								}
								break;
							default:
								break;
							}
						}
					});
		}
	}

	/**
	 * Accepts a picture only if the file exists, is not empty and is not already in mFileData,
	 * where File.equals compares paths; it is then appended and shown in the slot, otherwise a
	 * toast explains why.
	 */
	private void showImageView(ImageView view, File newfile) {
		if (newfile.exists()) {
			if (newfile.length() == 0L) {
				ViewInject.toast(this, "选择的是空文件");
			} else {
				if (!mFileData.contains(newfile)) {
					mFileData.add(newfile);
					changeAddImgViewStatus(view, newfile);
				} else
					ViewInject.toast(this, "已经添加了该图片");
			}
		} else {
			ViewInject.toast(this, "选择文件不存在");
		}
	}

	/**
	 * Prefers the downscaled bitmap from getSmallBitmap, written back through bitmapToFile; when
	 * that returns null the original file is used as is.
	 */
	private void photoGraphShow(ImageView view, String mImgFilePath) {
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK, such as a cancelled camera, are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				photoGraphShow(mClickImgView, mImgFileUri.getPath());
				break;
			case REQUSET:

				if (data != null) {
					int i = 0;
					picPathList = data
							.getStringArrayListExtra("picpathlists");
					// Fills empty slots in order with the picked paths until either runs out;
					// filling a slot reveals the next, so the loop carries on into slots that were
					// hidden when it started.
					for (ImageButtonInfo image : tmpImageButtons) {
						if (!image.showFlag && i < picPathList.size()) {
							photoGraphShow(image.imageButton,
									picPathList.get(i));
							i++;
						}
					}
				}

				break;
			// 在图片浏览界面中返回处理
			case 101:

				// The browser returns the paths still kept: slots are rebuilt empty, mFileData is
				// trimmed to those paths, and slots are refilled in order. changeAddImgViewStatus
				// is called directly because these files are already in mFileData.
				if (data != null) {
					int i = 0;
					tmpImageButtons.clear();
					initImageButtonInfo();
					picPathList = data
							.getStringArrayListExtra("picpathlists");
					mFileDataFilter(picPathList);
					for (ImageButtonInfo image : tmpImageButtons) {
						if (!image.showFlag && i < picPathList.size()) {
							changeAddImgViewStatus(image.imageButton,
									new File(picPathList.get(i)));
							i++;
						}
					}
				}

				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest: with density 2.0, 50 gives 100.5, which becomes 100.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * id is the 1-based number of the slot just filled: its entry is marked filled and
	 * mIbImgs[id], the next slot, is revealed. Filling slot 3 also shows the second row; slot 6
	 * has no next slot.
	 */
	public void addShowImageView(LinearLayout mLlImgContent, int id,
			String filePath) {
		if (mLlImgContent != null) {
			if (id == 3)
				mLlImgContent.setVisibility(View.VISIBLE);
		}

		if (id != 6) {
			mIbImgs[id].setVisibility(View.VISIBLE);
		}

		tmpImageButtons.get(id - 1).showFlag = true;
		tmpImageButtons.get(id - 1).picPath = filePath;
	}

	/**
	 * Empties slot id, counted from 0, and hides its view; emptying index 2 also hides the second
	 * row.
	 */
	public void hideImageView(int id) {
		if (id == 2) {
			mLlImgContent2.setVisibility(View.GONE);
		}

		mIbImgs[id].setVisibility(View.GONE);

		tmpImageButtons.get(id).showFlag = false;
		tmpImageButtons.get(id).picPath = "";
	}

	/**
	 * Paths of filled slots in slot order, so the browser shows them in the same order as the
	 * slots.
	 */
	private ArrayList getSelectShowPic() {
		ArrayList<String> temps = new ArrayList<String>();

		for (ImageButtonInfo imageInfo : tmpImageButtons) {
			if (imageInfo.showFlag)
				temps.add(imageInfo.picPath);
		}

		return temps;
	}

	@SuppressLint("NewApi")
	private void changeAddImgViewStatus(ImageView view, File file) {
		String filePath = file.getAbsolutePath();
		Drawable drawable = ImageUtils.bitmapToDrawable(ImageUtils
				.loadImgThumbnail(filePath, dip2px(aty, mIbImgs[0].getWidth()),
						dip2px(aty, mIbImgs[0].getHeight())));

		view.setBackground(drawable);

		switch (view.getId()) {
		case R.id.ib_img1:
			addShowImageView(null, 1, filePath);
			break;
		case R.id.ib_img2:
			addShowImageView(null, 2, filePath);
			break;
		case R.id.ib_img3:
			addShowImageView(mLlImgContent2, 3, filePath);
			break;
		case R.id.ib_img4:
			addShowImageView(null, 4, filePath);
			break;
		case R.id.ib_img5:
			addShowImageView(null, 5, filePath);
			break;
		case R.id.ib_img6:
			addShowImageView(mLlImgContent3, 6, filePath);
			break;
		default:

			break;
		}
	}

	@Override
	public void onDismiss() {
		UIHelper.backgroundAlpha(aty, 1f); // 背景设置颜色
	}

	/**
	 * State of one slot; the constructor puts the add-photo icon back as background, which is how
	 * rebuilding the slots clears old thumbnails.
	 */
	class ImageButtonInfo {
		public boolean showFlag; // 是否显示
		public ImageView imageButton; // 图片按钮
		public String picPath;

		@SuppressLint("NewApi")
		public ImageButtonInfo(ImageView imageButton, boolean showFlag) {
			this.showFlag = showFlag;
			this.imageButton = imageButton;
			this.picPath = "";
			imageButton.setBackground(getResources().getDrawable(
					R.drawable.add_photo));
		}

		public void ShowImageView() {
			imageButton.setVisibility(View.VISIBLE);
		}

		/**
		 * INVISIBLE keeps the slot's space in its row, unlike GONE.
		 */
		public void HideImageView() {
			imageButton.setVisibility(View.INVISIBLE);
		}
	}
}
