/*
 * Lets the user write a post with text and up to six photos, optionally tie it to one of their
 * plans chosen from a pull-to-refresh list, and publish it. The first photo slot is pre-filled
 * from an image path passed in the Intent. Photo slots are tracked twice, in step: tmpImageButtons
 * holds per-slot state and mFileData holds the files to upload. Photos arrive from the camera, the
 * multi-picker or the image browser through onActivityResult. publish builds a VgoUserDynBean; if
 * there are files, postHttpUploadImage uploads them, swaps the local paths for the returned URLs
 * and then calls postPunchData, otherwise publish calls postPunchData directly.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torletor.vgo.client.AppConfig;
import com.torletor.vgo.client.AppContext;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.PunchListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.UrlListBean;
import com.torletor.vgo.client.domain.VgoUploadUrl;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.VgoUserDynBean;
import com.torletor.vgo.client.domain.VgoUserPlan;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.SelectFeatureMenu;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.ImageUtils;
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

public class VgoLocateSendActivity extends KJActivity implements
		PopupWindow.OnDismissListener, AdapterView.OnItemClickListener , PunchItemInterface
{
	/**
	 * Request code for the multi-photo picker, matched in onActivityResult.
	 */
	public static final int REQUSET = 0x4;
	/**
	 * Result code returned when a post saved after a plan was picked (enter_flag 1); otherwise the
	 * result is 8.
	 */
	public static final int RESPOST = 0x2;
	/**
	 * Per-slot state: showFlag true means the slot holds a picture at picPath, false means it is
	 * still an "add photo" slot that getChoicePicNumber counts as free.
	 */
	class ImageButtonInfo {
		public boolean showFlag;
		public String picPath;
		public ImageView imageButton;
		@SuppressLint("NewApi")
		public ImageButtonInfo(ImageView imageButton, boolean flag) {
			super();
			this.showFlag = flag;
			this.imageButton = imageButton;
			this.picPath = "";
            imageButton.setBackground(getResources().getDrawable(R.drawable.add_photo));	
		}
		public void ShowImageView() {
			imageButton.setVisibility(View.VISIBLE);
		}
		
		/**
		 * INVISIBLE keeps the slot's layout space, unlike hideImageView, which uses GONE.
		 */
		public void HideImageView() {
			imageButton.setVisibility(View.INVISIBLE);
			
		}
	};
	@BindView(id = R.id.ib_img1, click = true)
	private ImageView mIbImg1;
	@BindView(id = R.id.ib_img2, click = true)
	private ImageView mIbImg2;
	@BindView(id = R.id.ib_img3, click = true)
	private ImageView mIbImg3;
	@BindView(id = R.id.ib_img4, click = true)
	private ImageView mIbImg4;
	@BindView(id = R.id.ib_img5, click = true)
	private ImageView mIbImg5;
	@BindView(id = R.id.ib_img6, click = true)
	private ImageView mIbImg6;
	@BindView(id = R.id.ib_img7, click = true)
	private ImageView mIbImg7;
	@BindView(id = R.id.ib_img8, click = true)
	private ImageView mIbImg8;
	@BindView(id = R.id.ib_img9, click = true)
	private ImageView mIbImg9;
	/**
	 * Filled by initImageButtonInfo with the first six image views; the index is the 0-based slot
	 * number that widgetClick and tmpImageButtons also use.
	 */
	private ImageView[] mIbImgs = { null, null, null, null, null, null};
	
	@BindView(id = R.id.ll_root)
	private LinearLayout ll_root;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.id.locate_plan_tx)
	private TextView locate_plan_tx;
    @BindView(id=R.id.map_plan_list, click=true)
	private LinearLayout map_plan_list;
    @BindView(id=R.id.map_address_list, click=true)
	private RelativeLayout map_address_list;
    
	/**
	 * Most recent page of plans parsed by getHttpUserPlanList.
	 */
	private List<VgoUserPlan> vgoUserPlans = null;
	
    /**
     * 0 when the list is reloaded by a pull-down, 1 when a pull-up appends; the list callback
     * reads it to choose between replace and append.
     */
    private int refType = 0;
	/**
	 * Next page to request on pull-up; set to 2 after a reload, because page 1 is then on screen.
	 */
	private int indexPage = 1;
	/**
	 * Cursor returned by the last successful list response and sent back with the next load-more
	 * request.
	 */
	private String timeStamp = "";
	private PunchListAdapter punchAdapter = null;
	
	private KJHttp kjh = null;
	private VgoUserBean vgoUserBean = null;
	private VgoUserPlan vgoUserPlan = null;
	@BindView(id = R.id.et_content)
	private EditText mEtContent;
	@BindView(id = R.id.iv_loading, click = true)
	private ImageView mIvLoading;
	private AnimationDrawable animationLoad = null;
	@BindView(id = R.id.btn_back, click = true)
	private ImageButton mBtnBack;
	@BindView(id = R.id.btn_publish, click = true)
	private Button mBtnPublish;
	@BindView(id = R.id.btn_refresh, click = true)
	private Button mBtnRefresh;
	/**
	 * Photo source menu; its dismissal calls onDismiss, which undoes the dimming applied in
	 * addImg.
	 */
	private SelectFeatureMenu selectMenu = null;
	/**
	 * Slot tapped last, so the camera result (request 1) lands in that slot.
	 */
	private ImageView mClickImgView;
	/**
	 * File the camera writes to; its path is read back when request 1 returns.
	 */
	private Uri mImgFileUri;
	@BindView(id = R.id.ll_img_content1)
	private LinearLayout mLlImgContent1;
	@BindView(id = R.id.ll_img_content2)
	private LinearLayout mLlImgContent2;
	@BindView(id = R.id.ll_img_content3)
	private LinearLayout mLlImgContent3;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;

	private ListView mListView;

	/**
	 * Image path passed in the Intent for slot 0; captrueFlag says whether slot 0 starts filled,
	 * and both are cleared on result 101.
	 */
	private String captruePath;
	private boolean captrueFlag;
	private int sportType;
	private ArrayList<String> picPathList = null;
	/**
	 * 0 until a plan row is tapped, then 1; it selects dyn type 3 or 0 in publish and the result
	 * code in postPunchData.
	 */
	private int enter_flag = 0;
	private List<CheckedTextView> selectLikes = new ArrayList<CheckedTextView>();
	
	/**
	 * Kept in step with mIbImgs: slot i here describes mIbImgs[i].
	 */
	private List<ImageButtonInfo> tmpImageButtons = null;
	private String strcurrDate = null;
	private Context mContext = null;
	/**
	 * All files go under the same "file" key together with the token. On status 200 the response's
	 * URL list overwrites each UrlListBean url by position, so with two files urlList[0] gets
	 * getUrl().get(0) and urlList[1] gets get(1). postPunchData is then called. On any other
	 * outcome the publish button comes back and the loading animation stops.
	 */
	public void postHttpUploadImage(final VgoUserDynBean dynBean, List<File> mFileData) {
		HttpParams params = new HttpParams();
		for (int i = 0; i < mFileData.size(); i++) {
			params.put("file", mFileData.get(i));
		}
		params.put("token", vgoUserBean.getToken());
		// 開始上传
		kjh.post("https://file.server.example/Home/BatchUpload", params, false, new HttpCallBack() {

			@Override
			public void onSuccess(String body) {
				super.onSuccess(body);
				String strJson = new String(body);
				HttpMessageData httpMessage = jsonUtil.getObject(strJson, HttpMessageData.class);
				if(httpMessage != null && httpMessage.getStatus() == 200) {
					String strJsons = httpMessage.getRes().toString();
					VgoUploadUrl vgoUploadUrl = jsonUtil.getObject(strJsons, VgoUploadUrl.class);
					// Relies on the server returning the URLs in the same order as the files and
					// at least as many URLs as entries.
					if(dynBean.getUrlList() != null) {
						List<UrlListBean> urlLists = dynBean.getUrlList();
						if(urlLists.size() > 0) {
							int i = 0;
							for(UrlListBean urlListBean : urlLists) {
								urlListBean.setUrl(vgoUploadUrl.getUrl().get(i));
								i++;
							}
						}
					}
					
					postPunchData(dynBean);
				}
				else {
					ViewInject.toast(httpMessage != null ? httpMessage.getMsg() : "网络异常，请检查网络后，在重试下");
					mIvLoading.setVisibility(View.GONE);
					mBtnPublish.setVisibility(View.VISIBLE);
					animationLoad.stop();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络异常，请检查网络后，在重试下");
				mIvLoading.setVisibility(View.GONE);
				mBtnPublish.setVisibility(View.VISIBLE);
				animationLoad.stop();
			}
		});
	}
	
	/**
	 * The whole bean goes as JSON under "request", and the text under "content" from mContent,
	 * which publish sets first. On status 200 the activity sets a result and finishes. Otherwise
	 * the retry button replaces the publish button. A null body leaves the loading view as it is.
	 */
	private void postPunchData(VgoUserDynBean dynUsetBean) {
		HttpParams params = new HttpParams();
		String reqJson = JSON.toJSONString(dynUsetBean);
		params.put("token", vgoUserBean.getToken());
		params.put("content", mContent);
		params.put("request", reqJson);
		kjh.post("https://interface.server.example/UserDyn/SaveUserDyn", params, false, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] body) {
				if (body != null) {
					String strJson = new String(body);
					HttpMessageData httpMessage = jsonUtil.getObject(strJson, HttpMessageData.class);
					if(httpMessage != null && httpMessage.getStatus() == 200) {
					   String strJsons = httpMessage.getRes().toString();
	                   VgoUserBean vgo_name = jsonUtil.getObject(strJsons,VgoUserBean.class);
				       mIvLoading.setVisibility(View.GONE);
					   mBtnPublish.setVisibility(View.VISIBLE);
					   if(enter_flag==0){
						   setResult(8);
					   }else{
						   setResult(RESPOST);
					   }
					   finish();
					}
					else {
					   mIvLoading.setVisibility(View.GONE);
					   mBtnRefresh.setVisibility(View.VISIBLE);
					}
					animationLoad.stop();
					// The server message is shown on both success and failure.
					ViewInject.toast(httpMessage != null ? httpMessage.getMsg() : "网络异常，请检查网络后，在重试下");
				}
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络异常，请检查网络后，在重试下");
				mIvLoading.setVisibility(View.GONE);
				mBtnPublish.setVisibility(View.VISIBLE);
				animationLoad.stop();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Keeps everything from the last slash, e.g. "/sdcard/a/b.jpg" gives "/Home/Upload/b.jpg"; a
	 * path with no slash gives "".
	 */
	public String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		if (start != -1) {
		   return "/Home/Upload" + pathandname.substring(start);
		} else {
		   return "";
		}
	}
    private String mContent = "";
    private String planName = "";
    private int planId = 0;
	/**
	 * Fills the bean with the user's area and uid. With a picked plan (enter_flag 1) it uses type
	 * 0 and that plan's likeId, name and id; otherwise it uses type 3 with an empty plan name, id
	 * 0 and the likeId seeded from sportType in initData. It returns with a toast when there is
	 * neither text nor a file. Afterwards it hides both buttons and starts the loading animation,
	 * which the HTTP callbacks undo.
	 */
	public void publish(View view) {
		mContent = mEtContent.getText().toString();
		int dataSize = mFileData.size();
		VgoUserDynBean dynBean = new VgoUserDynBean();

		dynBean.setArea(vgoUserBean.getArea());
		dynBean.setUid(vgoUserBean.getUid());
		if(enter_flag==1){
			dynBean.setType(0);
			dynBean.setLikeId(vgoUserPlan.getLikeId());		
			dynBean.setPlanName(vgoUserPlan.getPlanName());
			dynBean.setPlanId(vgoUserPlan.getPlanId());

		}else{
			dynBean.setType(3);
			dynBean.setLikeId(vgoUserPlan.getLikeId());
			dynBean.setPlanName("");
			dynBean.setPlanId(0);


		}

		// 没有分享内容和图片直接返回提示
		if (mContent.length() > 0 || dataSize > 0) {

		} else {
			ViewInject.toast(this, "请输入内容或添加图片");
			return;
		}

		// Always true here, since the empty case has already returned.
		if (dataSize > 0 || mContent.length() > 0) {
			if (dataSize > 0) {
            	List<UrlListBean> url =  new ArrayList<UrlListBean>();
            	for (File file : mFileData) {
            		UrlListBean urlListBean = new UrlListBean();
            		// A temporary local path, replaced by the uploaded URL in postHttpUploadImage;
            		// only the width and height are final here.
            		urlListBean.setUrl(file.getAbsolutePath());
            		Bitmap bm = ImageUtils.getSmallBitmap(file.getAbsolutePath());
            		if(bm!= null) {
            		    urlListBean.setHeight(bm.getHeight());
            		    urlListBean.setWidth(bm.getWidth());
            		}
            		else {
            			// Fallback when the scaled decode returns null: decode the full bitmap for
            			// its size.
            			Bitmap bitmap = ImageUtils.getBitmapByPath(file.getAbsolutePath());
            		    urlListBean.setHeight(bitmap.getHeight());
            		    urlListBean.setWidth(bitmap.getWidth());
            		}
            	    url.add(urlListBean);
				}
            	dynBean.setUrlList(url);
            	postHttpUploadImage(dynBean,mFileData);
			} else {
				postPunchData(dynBean);
			}
		}
		mBtnPublish.setVisibility(View.GONE);
		mBtnRefresh.setVisibility(View.GONE);
		mIvLoading.setVisibility(View.VISIBLE);
		animationLoad.start();
	}
	
	@Override
	public void setRootView() {
		setContentView(R.layout.locate_send_layout);
	}
	
	/**
	 * Puts the Intent image into slot 0 through photoGraphShow, which adds it to mFileData; it
	 * depends on mFileData and tmpImageButtons created in initData.
	 */
	@Override
	protected void threadDataInited() {
		photoGraphShow(mIbImg1, captruePath);
	};
	
	/**
	 * Rows 2 and 3 start hidden. Slot 0 takes the capture flag and path, slot 1 is shown as the
	 * next add slot, and slots 2–5 are hidden until earlier slots fill. New entries are appended,
	 * so callers must clear tmpImageButtons first, as result 101 does.
	 */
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
			ImageButtonInfo tmpImageButton = new ImageButtonInfo(mIbImgs[i], false);
			if(i == 0) {
				tmpImageButton.ShowImageView();
				tmpImageButton.showFlag = captrueFlag;
				tmpImageButton.picPath = captruePath;
			}
			else if(i == 1) {
				tmpImageButton.ShowImageView();
			}
			else {
				tmpImageButton.HideImageView();
			}
			
			tmpImageButtons.add(tmpImageButton);
		}
	}
	@Override
	public void initData() {
		super.initData();
		
		HttpConfig config = new HttpConfig();
		mContext = getApplicationContext();
		// HTTP cache time of 5 * 60 = 300 seconds.
		config.cacheTime = 5 * 60;
		kjh = new KJHttp(config);
		if (Build.VERSION.SDK_INT > 9) {
			// permitAll lets disk and network work, such as the bitmap decoding in publish, run on
			// the main thread without StrictMode complaints.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		captruePath =  getIntent().getStringExtra(UIntentKeys.LocationSportCaptruePath);
		// Defaults to 8 when the extra is missing; it is stored as the likeId of a placeholder
		// plan, so publish has a likeId even if no plan is tapped.
		sportType =  getIntent().getIntExtra(UIntentKeys.LocationSportSelectType, 8);
		captrueFlag = true;
		vgoUserPlan = new VgoUserPlan();
		vgoUserPlan.setLikeId(sportType);
		vgoUserBean = UIHelper.getVgoUser(this);
		selectMenu = new SelectFeatureMenu(aty);
		selectMenu.setOnDismissListener(this);
		mFileData = new ArrayList<File>();	
		tmpImageButtons = new ArrayList<ImageButtonInfo>();	
		
		initImageButtonInfo();
		
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The yyyy-MM-dd date sent as "time" in every plan list request.
		strcurrDate = sDateFormat.format(new java.util.Date());

	}

	@Override
	public void initWidget() {
		super.initWidget();
		mIvLoading.setImageResource(R.drawable.animation_load);
		// The drawable is read only after setImageResource, so it is the animation that publish
		// starts and the callbacks stop.
		animationLoad = (AnimationDrawable) mIvLoading.getDrawable();
		
		listViewPreference();
		
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_back: // 退出
			finish();
			break;
		// Retry and publish share one path, so a retry after a failed save uploads the images
		// again.
		case R.id.btn_refresh: // 重试
		case R.id.btn_publish: // 上传
			publish(v);
			break;
		// Views ib_img1 to ib_img6 map to slot indexes 0 to 5.
		case R.id.ib_img1: // 添加图像
			addImg(v, 0);
			break;
		case R.id.ib_img2: // 添加图像
			addImg(v, 1);
			break;
		case R.id.ib_img3: // 添加图像
			addImg(v, 2);
			break;
		case R.id.ib_img4: // 添加图像
			addImg(v, 3);
			break;
		case R.id.ib_img5: // 添加图像
			addImg(v, 4);
			break;
		case R.id.ib_img6: // 添加图像
			addImg(v, 5);
			break;			
		default:
			break;
		}
	}
	
	/**
	 * Pull-down reloads page 1 with an empty cursor; pull-up asks for indexPage with the stored
	 * timeStamp.
	 */
	private void listViewPreference() {
		mListView = mRefreshLayout.getRefreshView();
		mListView.setDivider(new ColorDrawable(R.color.trawhite));    
		mListView.setSelector(new ColorDrawable(android.R.color.transparent));
		mListView.setDividerHeight(1); 
		mListView.setOnItemClickListener(VgoLocateSendActivity.this);
		
		mRefreshLayout.setPullLoadEnabled(true);
		FooterLoadingLayout footer = (FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout();
		footer.setNoMoreDataText("暂时还没有更多活动");
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refType = 0;
				
				getHttpUserPlanList("", strcurrDate, 1);
				
			}

			//上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refType = 1;
				getHttpUserPlanList(timeStamp, strcurrDate, indexPage);
			}
		});
	}
	
	// 0 表等于新数据，1 表等于历史数据
	
	public void getHttpUserPlanList(String time, String currDate, int currpage) {
      	HttpParams params = new HttpParams();
      	params.put("token",vgoUserBean.getToken());
      	params.put("uid",vgoUserBean.getUid());

      	params.put("time",currDate);
      	params.put("currPage",currpage);
      	params.put("pageSize",20);
      	params.put("timeStamp",time);
      	kjh.get("https://interface.server.example/UserPlan/GetUserPlanList", params, false, new HttpCallBack() {

      	@Override
      	public void onSuccess(Map<String, String> headers, byte[] body) {
      		if (body != null) {
      			String strJson = new String(body);
      			if (strJson != null && strJson.length() > 0) {
			       HttpMessageData httpMessage = jsonUtil.getObject(strJson, HttpMessageData.class);
			       if(httpMessage != null && httpMessage.getStatus() == 200) {
			    	   if(httpMessage.getRes() != null) {
			    		   String strJsons = httpMessage.getRes().toString();
			    		   vgoUserPlans = jsonUtil.getObjects(strJsons, VgoUserPlan.class);
			    		   timeStamp = httpMessage.getTimeStamp();
			    		   
			    		   if (punchAdapter == null) {
			    			  punchAdapter = new PunchListAdapter(mContext, vgoUserPlans, VgoLocateSendActivity.this, 1);
			    			  mListView.setAdapter(punchAdapter);
			    			  indexPage++;	
			    			  if(vgoUserPlans.size()==0){
			    				    map_address_list.setVisibility(View.GONE);
							        map_plan_list.setVisibility(View.GONE);
			    			  }
			    		   }
			    		   else {
			    		      if(refType == 1) {
			    			     List<VgoUserPlan> historyPlans = (List<VgoUserPlan>) punchAdapter.getPlanList();
			    			     // New plans are appended only when the adapter already holds
			    			     // plans; an empty list stays empty.
			    			     if(historyPlans != null && historyPlans.size() > 0 && vgoUserPlans != null) {
			    			    	 for(VgoUserPlan plans:vgoUserPlans){
			    			    	   historyPlans.add(plans);
			    			    	 }
			    			     }
			
			    			     punchAdapter.refresh(historyPlans);
			    			     // An empty page turns off further pull-up loading.
			    			     mRefreshLayout.setHasMoreData(vgoUserPlans != null && vgoUserPlans.size() > 0);
			    			     timeStamp = httpMessage.getTimeStamp();
			    			     indexPage++;
			    			     if(historyPlans.size()==0){
			    			    	map_address_list.setVisibility(View.GONE);
							        map_plan_list.setVisibility(View.GONE);
			    			     }
			    		       }
			    		       else {
			    			      indexPage = 2;
			    			      punchAdapter.refresh(vgoUserPlans);
			    		        }  
			    		   }
			    	   }
			    	   else {
			    		   ViewInject.toast(getResources().getString(R.string.str_nopunch));
			    	   }
			       }
			       else if(httpMessage != null) {
			    	   ViewInject.toast(httpMessage.getMsg());
			       }
      			}else{
      				ViewInject.toast("无当天的打卡计划！");
      			}
				mEmptyLayout.dismiss();
      		}
      	}

      	@Override
      	public void onFailure(int errorNo, String strMsg) {
      		super.onFailure(errorNo, strMsg);
      		
      		    // The error layout appears only when nothing is on screen yet.
      		    if(punchAdapter == null || punchAdapter.getCount() <= 0) {
			       mEmptyLayout.setErrorType(3);
      		    }
      		}
      		
      	 @Override
         public void onFinish() {
       		super.onFinish();
       		// Ends the pull-down indicator whatever the outcome.
       		mRefreshLayout.onPullDownRefreshComplete();
         }
        });
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Stores the tapped plan, which publish uses for likeId, name and id, and shows its name.
		vgoUserPlan = ((VgoUserPlan) mListView.getAdapter().getItem(position));
		enter_flag = 1;
		planId = (((VgoUserPlan) mListView.getAdapter().getItem(position)).getPlanId());
		planName = (((VgoUserPlan) mListView.getAdapter().getItem(position)).getPlanName());
		locate_plan_tx.setText(planName);
	}

	@Override
	public void punchItemOnClick(View itemView, Object object, int position,
			int state) {

	}


	/**
	 * Keeps only the files whose absolute path is in the returned list. It walks backwards so that
	 * a removal does not shift indexes still to be visited; for example, files [a,b,c] with list
	 * [a,c] leave [a,c]. A null list changes nothing and an empty list clears all files.
	 */
	private void mFileDataFilter(ArrayList<String> picPathList){
		if(picPathList != null) {
				if (picPathList.size() > 0) {
					for (int i = mFileData.size() - 1; i >= 0; i--) {
						if (!picPathList.contains(mFileData.get(i).getAbsolutePath())) {
							mFileData.remove(i);
						}
					}

				} else {// 返回的结果集为空
					mFileData.clear();
				}
		}
	}


	// 得到还可添加图片的个数
	private int getChoicePicNumber() {
		int picnum = 0;
		for (ImageButtonInfo image : tmpImageButtons) {
			if (!image.showFlag) {
				picnum++;
			}
		}
		return picnum;
	}
	
	private List<File> mFileData;
	/**
	 * A filled slot opens the image browser with the paths of all filled slots. An empty slot dims
	 * the window and shows the source menu, where option 0 opens the multi-picker and option 1
	 * starts the camera.
	 */
	public void addImg(View view, int viewId) {
		mClickImgView = (ImageView) view;
		UIHelper.hideSoftInput(aty, view);
		if(tmpImageButtons.get(viewId).showFlag) {
			picPathList = getSelectShowPic();
			if(picPathList != null && picPathList.size() > 0) {
			   UIHelper.imageBrower(aty, viewId, picPathList, 0);
			}
		}
		else {
			UIHelper.backgroundAlpha(aty, 0.5f);
			selectMenu.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
			selectMenu.setFeatureMenuListener(new SelectFeatureMenu.OnFeatureMenuListener() {
				@SuppressLint("SimpleDateFormat")
				@Override
				public void onPhotoClick(int id) {
					switch (id) {
					case 0:
						int picnum = getChoicePicNumber();
						Intent intent = new Intent(aty, VgoMultiplePhoto.class);
						intent.putExtra("picnum", picnum);
			   		   	startActivityForResult(intent,REQUSET);
						break;
					case 1:
						Intent intentFromCapture = new Intent("android.media.action.IMAGE_CAPTURE");
						// The camera starts only when external storage is mounted; it writes a
						// yyyyMMddHHmmss.jpg file under the save directory, which is created if
						// missing.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
							String filename = timeStampFormat.format(new Date()) + ".jpg";
							File savePath = new File( AppConfig.DEFAULT_SAVE_IMAGE_PATH);
							if (!savePath.exists()) {
								savePath.mkdirs();
							}
							mImgFileUri = Uri.fromFile(new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH, filename));
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mImgFileUri);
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
	 * Rejects missing files, empty files and files already in mFileData (File equality compares
	 * paths); otherwise it appends the file and shows its thumbnail in the slot.
	 */
	private void showImageView(ImageView view, File newfile) {
		if (newfile.exists()) {// 如果该文件存在
			if (newfile.length() == 0) {// 选择的是空文件
				ViewInject.toast(this, "选择的是空文件");
			} else {
				if (!mFileData.contains(newfile)) {// 如果生存的文件在已择的文件列表中不包含
					mFileData.add(newfile);
					    changeAddImgViewStatus(view, newfile);
				} else {
					ViewInject.toast(this, "已经添加了该图片");
				}
			}
		} else {
			ViewInject.toast(this, "选择文件不存在");
		}
	}
	
	private void photoGraphShow(ImageView view, String mImgFilePath) {
		Bitmap bm = ImageUtils.getSmallBitmap(mImgFilePath);
		if (bm != null) {
			// When the image decodes, the scaled bitmap is written back to a file for the same
			// path and that file is used; otherwise the raw file is used.
			File newfile = ImageUtils.bitmapToFile(bm, mImgFilePath);
			showImageView(view, newfile);
		} else {// 文件不是图片，直接插入文件
			File newfile = new File(mImgFilePath);
			showImageView(view, newfile);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; a cancelled picker or camera changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1: // 拍照
				photoGraphShow(mClickImgView, mImgFileUri.getPath());
				break;
			case REQUSET: // 多图片选择请求
				if(data != null) {
				   picPathList = data.getStringArrayListExtra("picpathlists");
				   // Spreads the picked paths over the free slots in order; for example, with slot
				   // 0 filled and three picks, slots 1, 2 and 3 fill.
				   int i = 0;
				   for (ImageButtonInfo image : tmpImageButtons) {
						if (!image.showFlag && i < picPathList.size()) {
							photoGraphShow(image.imageButton, picPathList.get(i));
							i++;	
						}
				   }
				}
				break;
			case 101:
				if(data != null) {
					// Rebuilds all slots from the returned list: it drops the Intent image state,
					// trims mFileData to the list, then refills the slots in order. The files are
					// not added again, because mFileDataFilter already kept them.
					tmpImageButtons.clear();
					captrueFlag = false;
					captruePath = "";
					initImageButtonInfo();
					picPathList = data.getStringArrayListExtra("picpathlists");
					mFileDataFilter(picPathList);
					int i = 0;
				    for (ImageButtonInfo image : tmpImageButtons) {
						if (!image.showFlag && i < picPathList.size()) {
							changeAddImgViewStatus(image.imageButton, new File(picPathList.get(i)));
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
	
	/**
	 * Adds 0.5 before truncating to round, e.g. 33dp at density 1.5 gives 49.5 + 0.5 = 50px.
	 */
	public  int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
   }
	
	/**
	 * id is the 1-based slot number. mIbImgs[id] is therefore the next slot, which becomes
	 * visible, while tmpImageButtons[id-1] is marked filled. Example: id 2 reveals the third view
	 * and fills slot 1. Filling slot 3 also shows row 2, and slot 6 has no next slot.
	 */
	public void addShowImageView(LinearLayout mLlImgContent, int id, String filePath) {
		if(mLlImgContent != null && id == 3) {
		      mLlImgContent.setVisibility(View.VISIBLE);
		}
		
		if(id != 6) {
		   mIbImgs[id].setVisibility(View.VISIBLE);
		}
		
		tmpImageButtons.get(id-1).showFlag = true;
		tmpImageButtons.get(id-1).picPath = filePath;
	}
	
	/**
	 * Takes a 0-based index, removes the view with GONE and marks the slot empty; index 2 also
	 * hides row 2.
	 */
	public void hideImageView(int id) {
		
		if(id == 2) {
			mLlImgContent2.setVisibility(View.GONE);
		}
		mIbImgs[id].setVisibility(View.GONE);
		tmpImageButtons.get(id).showFlag = false;
		tmpImageButtons.get(id).picPath = "";
		
	}
	
	/**
	 * Paths of the filled slots in slot order, which is the list the image browser receives.
	 */
	private ArrayList getSelectShowPic() {
		ArrayList<String> temps = new ArrayList<String>();
		for (ImageButtonInfo imageInfo : tmpImageButtons) {
			if(imageInfo.showFlag) {
				temps.add(imageInfo.picPath);
			}
		}
		return temps;
			
	}
	
	@SuppressLint("NewApi")
	private  void changeAddImgViewStatus(ImageView view, File file) {
		String filePath = file.getAbsolutePath();
		// The thumbnail is a screen-width quarter on each side, converted with dip2px, and is set
		// as the view's background.
		Drawable drawable = ImageUtils.bitmapToDrawable(ImageUtils.loadImgThumbnail(filePath, dip2px(aty, AppContext.screenW/4), dip2px(aty, AppContext.screenW/4)));
		view.setBackground(drawable);
		
		// Maps the view to its 1-based slot number and passes the row container that holds the
		// next slot.
		switch(view.getId()) {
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
		// Restores full opacity after addImg dimmed the window to 0.5 for the menu.
		UIHelper.backgroundAlpha(aty, 1);
	}
	
}
