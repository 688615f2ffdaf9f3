/*
 * Shows and edits one chat group's details, filled from a GroupDtailModul passed in the launching
 * Intent, and lets the user replace the cover picture from the gallery or the camera. Chosen files
 * collect in mFileData. On back, checkIsUpload decides whether to save: publish either uploads the
 * files and saves with the first returned URL, or saves with the existing icon URL. A background
 * task loads the conversation's members into a grid. The owner (own uid equals the group's uid)
 * gets a dissolve action and others a quit action, which leaves the conversation before telling
 * the server. initWidget reads the fields that initData sets.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avoscloud.chat.service.CacheService;
import com.avoscloud.chat.util.SimpleNetTask;
import com.torletor.vgo.client.AppConfig;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.GroupLeanCloudUserAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.UrlListBean;
import com.torletor.vgo.client.domain.VgoUploadUrl;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.GroupDtailModul;
import com.torletor.vgo.client.ui.fragment.CommonDialog;
import com.torletor.vgo.client.ui.fragment.DialogHelper;
import com.torletor.vgo.client.ui.widget.NoScrollGridView;
import com.torletor.vgo.client.ui.widget.SelectFeatureMenu;
import com.torletor.vgo.client.utils.ImageLoaderManager;
import com.torletor.vgo.client.utils.ImageUtils;
import com.torletor.vgo.client.utils.SharedPreferencesUtil;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.vgo.kjframe.KJActivity;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

/**
 * Implements the popup dismiss listener so that closing the picture menu undoes the background
 * dimming that addImg applies.
 */
public class VgoGroupMessageActivity extends KJActivity implements
		PopupWindow.OnDismissListener {
	@BindView(click = true, id = R.id.back_btn)
	private LinearLayout backBtn;

	@BindView(id = R.id.activty_cover_iv)
	private ImageView coverImage;

	@BindView(click = true, id = R.id.activity_covert_layout)
	private RelativeLayout coverLayout;

	@BindView(click = true, id = R.id.group_button)
	private LinearLayout groupButton;

	@BindView(id = R.id.group_name)
	private EditText groupName;

	@BindView(id = R.id.group_introduce_detail)
	private EditText introduceDetail;

	@BindView(id = R.id.user_count)
	private TextView userCount;

	@BindView(id = R.id.group_id)
	private TextView groupIdText;

	@BindView(id = R.id.group_text)
	private TextView groupText;

	@BindView(id = R.id.ll_root)
	private RelativeLayout ll_root;

	/**
	 * Built in initData with a cache time that depends on the hour; every request in this screen
	 * goes through it.
	 */
	private KJHttp kjh = null;
	private VgoUserBean vgoUserBean = null;

	/** 小组详情 */
	private GroupDtailModul mGroupDetailModul;

	/** 记录拍照图片的Uri */
	private Uri mImgFileUri;
	/** 拍照按钮集合 */
	private List<ImageButtonInfo> tmpImageButtons = null;
	/** 图片路径集合 */
	private ArrayList<String> picPathList = null;
	/** 自定义弹出菜单 */
	private SelectFeatureMenu selectMenu = null;
	/** 本地图片数据源，用以提交服务器 */
	private List<File> mFileData;
	/** 相册选择请求码 */
	public static final int REQUSET = 4;

	/**
	 * Public constant; nothing else in this class reads it.
	 */
	public static final int RESPOST = 2;
	/** 保存原有图片路径 */
	private String photoUrl = "";
	private NoScrollGridView gridview;
    /**
     * Assigned only in deletedMembersToGroup, for the current user's object id.
     */
    private volatile AVIMClient imClient;
	@Override
	public void setRootView() {
		setContentView(R.layout.group_message_detail);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initData() {
		super.initData();

		HttpConfig config = new HttpConfig();
		// toInt falls back to 0 when the hour text does not parse, which selects the longer cache
		// time.
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		// Both bounds are strict, so only hours 13 to 21 use the short cache: at 14 the cache time
		// is 10, at 12 or 22 it is 5 * 60 = 300, in the units HttpConfig uses.
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 5 * 60;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);

		// Lifts StrictMode thread checks for this thread so disk or network work on the UI thread
		// is not flagged; StrictMode exists only from API 9 onward.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);
		}

		vgoUserBean = UIHelper.getVgoUser(this);
		Bundle bundle = this.getIntent().getExtras();
		// Without extras mGroupDetailModul stays null; initWidget and the group button check for
		// it before using it.
		if (bundle != null) {
			mGroupDetailModul = (GroupDtailModul) bundle
					.get(UIntentKeys.GroupMessageDetail);
		}

	}

	/** 初始化图片按钮信息 */
	private void initImageButtonInfo() {
		// The screen has a single picture slot, the cover image, kept at index 0 and starting as
		// not shown.
		ImageButtonInfo tmpImageButton = new ImageButtonInfo(coverImage, false);
		tmpImageButtons.add(0, tmpImageButton);
	}

	/**
	 * 获取显示图片信息
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private ArrayList<String> getSelectShowPic() {
		// Collects the paths of slots that already hold a chosen picture; with the one cover slot
		// the list has at most one entry.
		ArrayList<String> temps = new ArrayList<String>();
		for (ImageButtonInfo imageInfo : tmpImageButtons) {
			if (imageInfo.showFlag) {
				temps.add(imageInfo.picPath);
			}
		}
		return temps;
	}

	public void addImg(View view, int viewId) {

		// Re-points coverImage at the tapped view, so later results and thumbnail sizing use that
		// view.
		this.coverImage = (ImageView) view;
		UIHelper.hideSoftInput(aty, view);
		// Dims the window to half alpha; onDismiss restores it to full when the menu closes.
		UIHelper.backgroundAlpha(aty, 0.5f);
		selectMenu.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
		selectMenu.setFeatureMenuListener(new SelectFeatureMenu.OnFeatureMenuListener() {
			@SuppressLint("SimpleDateFormat")
			public void onPhotoClick(int id) {
				switch (id) {
				case 0:// 从相册中选择

					Intent intent = new Intent(aty, VgoMultiplePhoto.class);
					// Asks the picker for one picture; the result comes back under REQUSET.
					intent.putExtra("picnum", 1);
					startActivityForResult(intent, REQUSET);

					break;
				case 1:
					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 判断存储卡是否可以用，可用进行存储
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// The name is the 14-digit second-resolution timestamp plus ".jpg", so two
						// shots within the same second get the same file name.
						SimpleDateFormat timeStampFormat = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						String filename = timeStampFormat.format(new Date())
								+ ".jpg";
						File path = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH);
						if (!path.exists()) {
							path.mkdirs();
						}
						// Remembered because a capture with EXTRA_OUTPUT writes to this file, and
						// onActivityResult reads it back from here for request code 1.
						mImgFileUri = Uri.fromFile(new File(
								AppConfig.DEFAULT_SAVE_IMAGE_PATH, filename));
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
								mImgFileUri);
						// If external storage is not mounted, no camera intent is started and
						// nothing happens.
						startActivityForResult(intentFromCapture, 1);
					}

					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * 将文件显示到自定义照片控件上
	 * 
	 * @param imageView
	 * @param file
	 */
	private void showImageView(ImageView imageView, File file) {

		// Rejects a missing file, a zero-length file and a file already in mFileData (File
		// equality compares paths), each with a toast. Accepted files go to the front of the list.
		if (file.exists()) {
			if (file.length() == 0) {
				ViewInject.toast(this, "选择的是空文件");
			} else {
				if (!this.mFileData.contains(file)) {
					mFileData.add(0, file);
					changeAddImgViewStatus(imageView, file);

				} else {
					ViewInject.toast(this, "已经添加了该图片");
				}

			}
		} else {
			ViewInject.toast(this, "选择文件不存在");
		}

	}

	/**
	 * 改变要显示图片的控件的状态，并保存选中我的图片的路径
	 * 
	 * @param imgView
	 *            要显示图片的容器控件
	 * @param file
	 *            要显示的图片文件
	 */
	@SuppressLint("NewApi")
	private void changeAddImgViewStatus(ImageView imgView, File file) {

		// Decodes a thumbnail sized to the cover view's width and height (passed through dip2px)
		// and puts it in the given view. It then marks slot 0 as shown with this path, whatever
		// view was passed.
		String filePath = file.getAbsolutePath();
		// 压缩图片
		Bitmap bitmap = ImageUtils.loadImgThumbnail(filePath,
				dip2px(aty, coverImage.getWidth()),
				dip2px(aty, coverImage.getHeight()));
		Drawable drawable = ImageUtils.bitmapToDrawable(bitmap);
		// 给容器控件设置图片
		imgView.setImageDrawable(drawable);
		/** 改变图片容器控件的状态 **/
		addShowImageView(null, 0, filePath);
	}

	/**
	 * Scales by screen density and adds 0.5 so the cast rounds to nearest: density 2.0 and 100
	 * give 200.5, which becomes 200.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 显示图片容器状态
	 * 
	 * @param mLlImgContent
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void addShowImageView(LinearLayout mLlImgContent, int id, String mImgFilePath) {

		// The id must be a valid slot index; only index 0 is ever created.
		tmpImageButtons.get(id).showFlag = true;
		tmpImageButtons.get(id).picPath = mImgFilePath;

	}

	/**
	 * 将相机返回的图片显示到控件上
	 * 
	 * @param mImgFilePath
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void photoGraphShow(ImageView view, String mImgFilePath) {
		// Prefers the compressed bitmap, written back to the same path before display; when it
		// cannot be decoded the original file is shown instead.
		Bitmap bm = ImageUtils.getSmallBitmap(mImgFilePath);
		if (bm != null) {
			File newfile = ImageUtils.bitmapToFile(bm, mImgFilePath);
			showImageView(view, newfile);
		} else {
			File newfile = new File(mImgFilePath);
			showImageView(view, newfile);
		}

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, but the super call below still runs.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Camera result: the picture is in the file chosen in addImg, since the intent's
				// data is not read here.
				this.photoGraphShow(this.coverImage, mImgFileUri.getPath());
				break;
			case REQUSET:

				if (data != null) {
					// Hands returned paths in order to slots not yet shown; i moves only when a
					// path is used. With one free slot and three paths only the first path is
					// shown, and with no free slot nothing is replaced.
					int i = 0;
					this.picPathList = data
							.getStringArrayListExtra("picpathlists");
					for (ImageButtonInfo image : this.tmpImageButtons) {
						if (!image.showFlag) {
							if (i < picPathList.size()) {
								this.photoGraphShow(image.imageButton,
										picPathList.get(i));
								i++;
							}
						}
					}
				}

				break;
			// Same filling as REQUSET, but first rebuilds the slot list as one fresh empty cover
			// slot and trims mFileData against the returned paths.
			case 101:
				if (data != null) {
					int i = 0;
					tmpImageButtons.clear();// 清空原有图片按钮集合
					this.initImageButtonInfo();// 重新初始化
					picPathList = data
							.getStringArrayListExtra("picpathlists");
					mFileDataFilter(picPathList);
					for (ImageButtonInfo image : this.tmpImageButtons) {
						if (!image.showFlag) {
							if (i < picPathList.size()) {
								this.photoGraphShow(image.imageButton,
										picPathList.get(i));
								i++;
							}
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

	/**
	 * A null list leaves mFileData unchanged and an empty list clears it. Otherwise, for each path
	 * it removes entries whose absolute file is not equal to that path.
	 */
	private void mFileDataFilter(ArrayList<String> picPathList) {
		if (picPathList != null) {
			if (picPathList.size() > 0) {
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

	}

	/**
	 * 发文上传文件到服务器
	 * 
	 * @param urlLists
	 */

	public void postHttpUploadImage(List<UrlListBean> urlLists,
			List<File> mFileData) {
		// Each file is put under the same "file" key, followed by the user's token.
		HttpParams params = new HttpParams();
		for (int i = 0; i < mFileData.size(); i++) {

			params.put("file", mFileData.get(i));
		}
		params.put("token", vgoUserBean.getToken());
		kjh.post("https://file.appservice.example/Home/BatchUpload", params, false,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						String str = new String(t);

						HttpMessageData httpMessage = jsonUtil.getObject(str,
								HttpMessageData.class);

						// The status is read from the JSON body. Only the first returned URL is
						// saved as the icon; a non-200 status or an empty list saves nothing.
						if (httpMessage.getStatus() == 200) {
							String json = httpMessage.getRes().toString();
							VgoUploadUrl vgoUploadUrl = jsonUtil.getObject(
									json, VgoUploadUrl.class);
							if (vgoUploadUrl != null
									&& vgoUploadUrl.getUrl().size() > 0) {

								httpSaveGroup(vgoUploadUrl.getUrl().get(
										0));

							}

						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("error:" + strMsg);
					}

				});

	}

	/**
	 * 保存小组信息
	 */
	private void httpSaveGroup(String url) {
		// The name comes from the edit field, while content and shareContent come from the model
		// as loaded, not from the intro field.
		HttpParams params = new HttpParams();
		params.put("groupId", mGroupDetailModul.getGroupId() + "");
		params.put("conversationId", mGroupDetailModul.getConversationId());
		params.put("icon", url);
		params.put("likeId", mGroupDetailModul.getLikeId());
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("name", groupName.getText().toString());
		params.put("leancloudClientId", vgoUserBean.getLeancloudClientId());
		params.put("content", mGroupDetailModul.getContent());
		params.put("shareContent", mGroupDetailModul.getShareContent());

		kjh.post("https://interface.appservice.example/Group/Save", params, false,
				new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						if (t != null) {
							String str = new String(t);

							HttpMessageData httpMessage = jsonUtil.getObject(
									str, HttpMessageData.class);
							ViewInject.toast(httpMessage.getMsg());
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}

					// Finishes the activity once the save request ends, after either callback.
					public void onFinish() {
						super.onFinish();
						finish();
					};
				});
	}

	/**
	 * Saves only when the name differs from the loaded one or a new picture was chosen. Example:
	 * unchanged name and no files sends nothing; a new name with no files saves with photoUrl.
	 */
	public void checkIsUpload() {
		int dataSize = this.mFileData.size();
		if (!groupName.getText().toString().equals(mGroupDetailModul.getName())
				|| dataSize > 0) {
			publish(dataSize);
		}
	}

	public void publish(int dataSize) {
		// Records each file's path and pixel size, using the compressed bitmap when it decodes and
		// the full bitmap otherwise.
		if (dataSize > 0) {
			List<UrlListBean> url = new ArrayList<UrlListBean>();
			for (File file : mFileData) {
				UrlListBean urlListBean = new UrlListBean();
				urlListBean.setUrl(file.getAbsolutePath());
				Bitmap bm = ImageUtils.getSmallBitmap(file.getAbsolutePath());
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
			postHttpUploadImage(url, mFileData);
		} else {
			// No new picture, so the save keeps the existing icon URL.
			httpSaveGroup(photoUrl);
		}

	}

	/**
	 * Blocks the calling thread on a latch until the conversation cache callback fires, so it must
	 * run off the UI thread; it is called from doInBack. The error is passed out through a
	 * one-element array because the callback can only write into a final reference, and it is
	 * rethrown after the wait.
	 */
	private AVIMConversation getConvInfo() throws AVException,
			InterruptedException {
		String convIdString = mGroupDetailModul.getConversationId();
		List<String> convids = new ArrayList<String>();
		convids.add(convIdString);
		final AVException[] es = new AVException[1];

		final CountDownLatch latch = new CountDownLatch(1);
		CacheService.cacheConvs(convids, new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
				es[0] = e;
				latch.countDown();
			}
		});
		latch.await();
		if (es[0] != null) {
			throw es[0];
		}
		AVIMConversation conversation = CacheService
				.lookupConv(convIdString);
		return conversation;
	}

	/**
	 * Runs the lookup in SimpleNetTask's background step, and fills the grid in onSucceed from the
	 * list that step produced.
	 */
	private void getLeancloudUserList() {

		new SimpleNetTask(this) {
			List<AVUser> subMembers = new ArrayList<AVUser>();

			Boolean enterFlag = false;

			@Override
			protected void doInBack() throws Exception {
				List<AVUser> users = CacheService
						.findUsers(getConvInfo().getMembers());
				CacheService.registerUsers(users);
				// Removes the member whose object id matches the stored leanCloudGroupId. The
				// break stops the for-each right after the removal, which would otherwise fail on
				// the next iteration.
				String leanCloudGroupId = SharedPreferencesUtil.getInstance()
						.getString(UIntentKeys.leanCloudGroupId);
				for (AVUser user : users) {
					if (user.getObjectId().equals(leanCloudGroupId)) {
						users.remove(user);
						break;
					}
				}

				subMembers = users;
			}

			@Override
			protected void onSucceed() {
				if (subMembers != null) {

					// With no members the grid is hidden, yet the placeholders below are still
					// added and an adapter is set.
					int count = subMembers.size();
					if (count == 0) {
						gridview.setVisibility(View.GONE);
					} else {
						gridview.setNumColumns(6);
					}

					// Appends empty AVUser placeholders for the adapter: two for the owner, one
					// for others, with enterFlag telling which case applies. Example: four members
					// shown to the owner give six items.
					if (mGroupDetailModul.getUid() == vgoUserBean.getUid()) {
						AVUser mAvUser = new AVUser();
						subMembers.add(mAvUser);
						
						AVUser mAvUser2 = new AVUser();
						subMembers.add(mAvUser2);
						
						enterFlag = true;
					} else {
						AVUser mAvUser = new AVUser();
						subMembers.add(mAvUser);
						enterFlag = false;
					}
					GroupLeanCloudUserAdapter adapter = new GroupLeanCloudUserAdapter(
							aty, subMembers, mGroupDetailModul.getGroupId(),
							mGroupDetailModul.getConversationId(), enterFlag);
					gridview.setAdapter(adapter);
				}
			}
		}.execute();
	}

	public void initWidget() {
		super.initWidget();

		// Views are filled only when a group model arrived; the menu, file list and slot list
		// below are always created.
		if (mGroupDetailModul != null) {
			userCount.setText(mGroupDetailModul.getNum() + "");
			groupName.setText(mGroupDetailModul.getName());
			introduceDetail.setText(mGroupDetailModul.getContent());
			groupIdText.setText("群ID:" + mGroupDetailModul.getGroupId());
			ImageLoaderManager.getInstance().displayImage(
					mGroupDetailModul.getIcon(), coverImage, 30);

			if (mGroupDetailModul.getUid() == vgoUserBean.getUid()) {
				groupText.setText("解散小组");
			} else {
				groupText.setText("退出该小组");
			}

			photoUrl = mGroupDetailModul.getIcon();
		}

		// These must exist before any click handler or onActivityResult runs, since those use them
		// without null checks.
		this.selectMenu = new SelectFeatureMenu(aty);
		this.selectMenu.setOnDismissListener(this);
		this.mFileData = new ArrayList<File>();
		this.tmpImageButtons = new ArrayList<VgoGroupMessageActivity.ImageButtonInfo>();
		this.initImageButtonInfo();

		gridview = (NoScrollGridView) findViewById(R.id.user_grid_view);
		getLeancloudUserList();
	}

	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			// checkIsUpload only starts requests, and finish runs straight away; the save callback
			// calls finish again when it ends.
			checkIsUpload();
			finish();
			break;
		case R.id.activity_covert_layout:
			this.addImg(this.coverImage, 0);
			break;

		case R.id.activty_cover_iv:
			// Opens the image browser only after a new picture has been put in slot 0.
			if (tmpImageButtons.get(0).showFlag) {
				picPathList = this.getSelectShowPic();
				if (picPathList != null && picPathList.size() > 0) {
					UIHelper.imageBrower(aty, 0, picPathList, 0);
				}
			}
			break;
		case R.id.group_button:
			if (mGroupDetailModul != null) {
				// Type 1 means dissolve the group, type 0 means quit it.
				if (mGroupDetailModul.getUid() == vgoUserBean.getUid()) {
					showNoticeDialog(getResources().getString(
							R.string.dispersed_group), 1);
				} else {
					showNoticeDialog(
							getResources().getString(R.string.quit_group), 0);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 提示窗口
	 * 
	 * @param descripeString
	 */
	public void showNoticeDialog(String descripeString, final int type) {
		// On confirm it starts the chosen request and then, without waiting for its reply, opens
		// VgoMain and closes this screen. Cancel just closes the dialog.
		final CommonDialog dialog = DialogHelper
				.getPinterestDialogCancelable(this);
		dialog.setMessage(descripeString);
		dialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (type == 1) {
							deletedTogetherGroup();
						} else {
							deletedMembersToGroup();
						}
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(VgoGroupMessageActivity.this,
								VgoMain.class);
						startActivity(intent);
						VgoGroupMessageActivity.this.finish();

					}
				});
		dialog.setNegativeButton(R.string.cancle,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		dialog.show();

	}

	/**
	 * 解散小队
	 */
	public void deletedTogetherGroup() {
		// Sends a GET with the token, uid, groupId and conversationId. The server's message is
		// shown whether or not the status is 200.
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("groupId", mGroupDetailModul.getGroupId());
		params.put("conversationId", mGroupDetailModul.getConversationId());

		kjh.get("https://interface.appservice.example/Group/Delete", params, false,
				new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						if (t != null) {
							String str = new String(t);
							if (str != null && str.length() > 0) {
								HttpMessageData httpMessage = jsonUtil
										.getObject(str, HttpMessageData.class);
								if (httpMessage.getStatus() == 200) {
									ViewInject.toast(httpMessage.getMsg());
									
								}else{
									ViewInject.toast(httpMessage.getMsg());
								}
							}

						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast(strMsg);
					}
				});
	}

	/**
	 * 将当前用户移出小组会话
	 */
	@SuppressWarnings("deprecation")
	public void deletedMembersToGroup() {
		// Joins the conversation first and then kicks the user's own client id. The server is
		// notified after the kick callback, whatever its error; if the join fails it shows a toast
		// and the server is not told.
		String selfId = AVUser.getCurrentUser().getObjectId();
	    imClient = AVIMClient.getInstance(selfId);
	    final AVIMConversation conv = imClient.getConversation(mGroupDetailModul.getConversationId());
	    conv.join(new AVIMConversationCallback() {
	      @Override
	      public void done(AVIMException e) {
	        if (e == null) {
	          // 加入成功
	        	conv.kickMembers(Arrays.asList(vgoUserBean.getLeancloudClientId()), new AVIMConversationCallback() {
	      	      @Override
	      	      public void done(AVIMException e) {
	      	        // 踢出完成后通知服务器
	      	    	  exitTogetherGroupUser();
	      	      }
	      	    });
	          
	        } else {
	          ViewInject.toast("会话未就绪,请检测网络后，重试");
	        }}});
	}
	
	/**
	 * 退出群组
	 */
	public void exitTogetherGroupUser() {
		// Sends the same fields as the dissolve request plus the user's leancloudClientId, and
		// shows the server's message on any status.
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("groupId", mGroupDetailModul.getGroupId());
		params.put("conversationId", mGroupDetailModul.getConversationId());
		params.put("leancloudClientId", vgoUserBean.getLeancloudClientId());

		kjh.get("https://interface.appservice.example/Group/DeleteUser", params,
				false, new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						if (t != null) {
							String str = new String(t);
							if (str != null && str.length() > 0) {
								HttpMessageData httpMessage = jsonUtil
										.getObject(str, HttpMessageData.class);

								if (httpMessage.getStatus() == 200) {
									ViewInject.toast(httpMessage.getMsg());
									
								}else{
									ViewInject.toast(httpMessage.getMsg());
								}
							}

						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast(strMsg);
					}
				});
	
	}
	
	@Override
	public void onDismiss() {
		UIHelper.backgroundAlpha(aty, 1f);

	}

	 /**
	  * One picture slot: the view that shows it, whether a chosen picture is shown there, and that
	  * picture's path.
	  */
	 class ImageButtonInfo {
		public boolean showFlag;
		public ImageView imageButton;
		public String picPath;

		@SuppressLint("NewApi")
		public ImageButtonInfo(ImageView mImageButton, boolean flag) {
			this.showFlag = flag;
			this.imageButton = mImageButton;
			this.picPath = "";
		}

		/**
		 * 显示ImageButton
		 */
		@SuppressLint("NewApi")
		public void ShowImageView() {
			imageButton.setVisibility(View.VISIBLE);
		}

		/**
		 * 隐藏ImageButton
		 */
		@SuppressLint("NewApi")
		public void HideImageView() {
			// INVISIBLE hides the view but keeps its space in the layout.
			imageButton.setVisibility(View.INVISIBLE);
		}
	}
}
