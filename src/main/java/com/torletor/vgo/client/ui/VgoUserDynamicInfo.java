/*
 * Shows another user's profile page: a header with profile details, interest tags and that user's
 * plan list, above a pull-to-refresh list of the user's posts. initData reads uid, planId and
 * nickName from the launching intent, creates the HTTP client kjh and requests the profile.
 * initWidget builds the header and issues the plan and first post requests through kjh, so
 * initData must have run first. Post paging is driven by the shared refType, indexPage and
 * timeStamp fields: pull-down reloads page 1 in replace mode, and pull-up appends the next page
 * using the last server timeStamp. The two adapters call back into punchItemOnClick and
 * EncourageItemOnClick for post deletion or opening and for plan encourage, together and history
 * actions.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.avoscloud.chat.ui.chat.ChatRoomActivity;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoDyNamicinfoListAdapter;
import com.torletor.vgo.client.adapter.VgoUserDynamicsListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoDynamicBean;
import com.torletor.vgo.client.domain.VgoLikeBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.VgoUserDynamicBean;
import com.torletor.vgo.client.domain.VgoUserPreeListBean;
import com.torletor.vgo.client.ui.myinterface.EncourageInterface;
import com.torletor.vgo.client.ui.myinterface.InfoMessageBox;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.SelectMessageBox;
import com.torletor.vgo.client.ui.widget.XCFlowLayout;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.ListUtils;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.widget.RoundImageView;

/**
 * Serves as the row-button callback for both adapters: PunchItemInterface for post rows and
 * EncourageInterface for plan rows.
 */
public class VgoUserDynamicInfo extends TitleBarActivity implements PunchItemInterface,
	  EncourageInterface,AdapterView.OnItemClickListener {

	/**
	 * Overlay over the post list; it is set to error type 3 after a failed or empty load, to 2
	 * when tapped for a retry, and dismissed after any parsed reply.
	 */
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;

	/**
	 * Wraps dynListView, and its pull-down completion is signalled in the post request's onFinish.
	 */
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	
	@BindView(id = R.id.send_message_button)
    private Button send_message_button;
	
	@BindView(id = R.id.follow_button)
    private Button follow_button;
	
	@BindView(id = R.id.ll_root)
	private RelativeLayout  ll_root;
	
	/**
	 * Holds the chat and follow buttons, hidden whenever chatting with the viewed user is not
	 * possible.
	 */
	@BindView(id = R.id.follow_and_send_layout)
	private LinearLayout follow_and_send_layout;

	/**
	 * Plan list inside the inflated header, separate from the root post list.
	 */
	private ListView lv_wonerplans;
	private View mViewHeader;
	private ListView dynListView;
	private RoundImageView vgo_bt_headimg;
	private TextView vgo_tv_age;
	private TextView vgo_tv_mynick;
	private TextView vgo_tv_mysex;
	private TextView vgo_tv_mycity;
	
	private TextView tv_spurnum;
	private TextView tv_togethernum;
	
	private String nickName;
	
	/**
	 * Taken from the intent and sent with every post-list request.
	 */
	private int planId;
	private final KJBitmap kjb = new KJBitmap();

	/**
	 * Logged-in user loaded in initData; its token and uid go into the profile, plan and post
	 * requests.
	 */
	private VgoUserBean vgoUserBean = null;
	/**
	 * Profile of the viewed user, null until the home-page request succeeds; chatSendMessage,
	 * followUser and the head-image click all dereference it.
	 */
	private VgoUserDynamicBean vgoUserDynnamicBean=null;
	/**
	 * Plan row last tapped; EncourageItemOnClick sets it before getHttpEncourageOrPreeParams reads
	 * its planId and planName.
	 */
	private VgoUserPreeListBean vgoPree=null;
	private KJHttp kjh = null;
	
	private VgoDyNamicinfoListAdapter dyNamicinfoAdapter=null;
	private VgoUserDynamicsListAdapter dynamicsListAdapter=null;
	private XCFlowLayout vgo_tv_mylike;
	/**
	 * 0 makes the Show methods replace the list, and 1 makes them append to it.
	 */
	private int refType=0;
	/**
	 * Next page for pull-up. Both ShowPreeOrEngList and ShowWonerDynamicList write it, setting it
	 * to 2 after a first or replaced page and adding one after each append.
	 */
	private int indexPage=1;
	/**
	 * Scroll offset and first position are captured once in initWidget and reapplied after every
	 * post-list update.
	 */
	private int fromTop=0;
	private int pos=0;
	/**
	 * Overwritten by every parsed plan-list or post-list reply and sent as the cursor on pull-up.
	 */
	private String timeStamp="";
	/**
	 * Viewed user's id from the intent, 0 when the extra is missing.
	 */
	private int uid;
	private SelectMessageBox messageBox=null;
	/**
	 * Second copy of the logged-in user, loaded in initWidget and used only for follow and delete
	 * requests.
	 */
	private VgoUserBean vgoUser=null;
	/**
	 * Six chip backgrounds; initChildViews picks from them with indices returned by
	 * ListUtils.getRandom for at most six tags.
	 */
	private int[] drawableBagIds = {
			R.drawable.button_tv_like_bg1, R.drawable.button_tv_like_bg2,
			R.drawable.button_tv_like_bg3, R.drawable.button_tv_like_bg4,
			R.drawable.button_tv_like_bg5, R.drawable.button_tv_like_bg6 };

	/**
	 * Plan-list request parameters carry both the viewer's uid and the viewed uid.
	 */
	private HttpParams getHttpEncourageOrPreeList() {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("myUid", vgoUserBean.getUid());
		params.put("uid",uid);
		params.put("type", 3);
		return params;
	}
	/**
	 * Page size is fixed at 20; time is an empty string for a fresh load or the saved cursor for
	 * pull-up.
	 */
	private HttpParams getHttpParamsGetUserDynList(String time,int currpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", uid);
		params.put("planId", planId);
		params.put("contentType", 3);
		params.put("currPage", currpage);
		params.put("pageSize", 20);
		params.put("timeStamp", time);
		return params;
	}
	
	/**
	 * planId and planName are added only after a plan row was tapped, and a null plan name is sent
	 * as an empty string.
	 */
	private HttpParams getHttpEncourageOrPreeParams() {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", uid);
		params.put("myUid", vgoUserBean.getUid());
		if (vgoPree != null) {
			params.put("planId", vgoPree.getPlanId());
			if (vgoPree.getPlanName() == null) {
				params.put("planName", "");
			} else {
				params.put("planName", vgoPree.getPlanName());
			}
		}
		return params;
	}

	/** 获取用户计划和加油相关列表 */
	public void getHttpUserPreeOrEngList(String url) {
		kjh.post(url, getHttpEncourageOrPreeList(), new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String str = new String(t);
					if (str != null && str.length() > 0) {
						HttpMessageData httpMessage = jsonUtil.getObject(str,
								HttpMessageData.class);
						if (httpMessage == null) {
							return;
						}
						// Runs before the status check, so even an error reply replaces the cursor
						// that post paging uses.
						timeStamp=httpMessage.getTimeStamp();
						if (httpMessage.getStatus() == 200) {
							if(httpMessage.getRes()!=null){
								String json = httpMessage.getRes().toString();
								ShowPreeOrEngList(json);
							}else{
								ViewInject.toast(VgoUserDynamicInfo.this.getResources().getString(R.string.str_nopunch));
							}
							
						} else {
							ViewInject.toast(httpMessage.getMsg());
						}
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Loads one page of the viewed user's posts. Unparsable or empty bodies switch the overlay to
	 * error type 3, and any parsed reply dismisses it.
	 */
	public void getHttpGetUserDynList(String url,String currDate,int currpage) {
		kjh.get(url, getHttpParamsGetUserDynList(currDate,currpage), new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String str = new String(t);
					if (str != null && str.length() > 0) {
						HttpMessageData httpMessage = jsonUtil.getObject(str,
								HttpMessageData.class);
						if (httpMessage == null) {
							mEmptyLayout.setErrorType(3);
							return;
						}
						timeStamp=httpMessage.getTimeStamp();
						if (httpMessage.getStatus() == 200) {
							if(httpMessage.getRes()!=null){
								String json = httpMessage.getRes().toString();
								ShowWonerDynamicList(json);
							}else{
								ViewInject.toast(VgoUserDynamicInfo.this.getResources().getString(R.string.str_nopunch));
							}
						} else {
							ViewInject.toast(httpMessage.getMsg());
						}
						// Reached for every parsed reply, including non-200 ones that only toast.
						mEmptyLayout.dismiss();
					}else{
						mEmptyLayout.setErrorType(3);
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Shows the error overlay only when no posts are on screen, so a failed pull-up
				// keeps existing rows visible.
				if(dynamicsListAdapter==null||dynamicsListAdapter.getCount()<=0){
					mEmptyLayout.setErrorType(3);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				  // Runs after success and failure alike, so the pull-down spinner always stops.
				  mRefreshLayout.onPullDownRefreshComplete();
			}
		});
	}
	
	
	//加油和鼓励
	private void getHttpPreeOrEncourage(String httpUrl, final int currposition,final int state) {
		// Parameters are built from vgoPree at call time, so it must already hold the tapped plan.
		kjh.post(httpUrl, getHttpEncourageOrPreeParams(),false,new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpMessageData httpMessage = jsonUtil.getObject(t,
						HttpMessageData.class);
				if (httpMessage != null) {
					ViewInject.toast(httpMessage.getMsg());
					if(dyNamicinfoAdapter!=null){
						if(state==0){
							((VgoUserPreeListBean)dyNamicinfoAdapter.getItem(currposition)).setEncourageStatus(1);
						}else{
							((VgoUserPreeListBean)dyNamicinfoAdapter.getItem(currposition)).setTogetherStatus(1);
						}
						dyNamicinfoAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Fetches the viewed user's profile, sets the follow label, decides whether chat and follow
	 * are offered, then fills the header.
	 */
	public void postHttpUserDynamicInfo() {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", uid);
		params.put("myUid", vgoUserBean.getUid());
		kjh.post("https://interface.app.example/User/GetUserHomePage", params, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String str = new String(t);
					HttpMessageData httpMessage = jsonUtil.getObject(str,
							HttpMessageData.class);
					if (httpMessage != null && httpMessage.getStatus() == 200) {
						String json = httpMessage.getRes().toString();
						vgoUserDynnamicBean = jsonUtil.getObject(json, VgoUserDynamicBean.class);
						// isFollow 1 shows the followed label, and any other value shows the
						// follow label.
						if(vgoUserDynnamicBean.getIsFollow()==1){
							follow_button.setText("已关注");
						}else{
							follow_button.setText("+关注");
						}
						// The layout is hidden when no chat user is signed in (with a toast), when
						// the profile has no chat client id, or when that id equals the signed-in
						// user's own id, which means viewing one's own profile.
						if(AVUser.getCurrentUser()!=null){
							if(vgoUserDynnamicBean.getLeancloudClientId()!=null){
								if(vgoUserDynnamicBean.getLeancloudClientId().equals(AVUser.getCurrentUser().getObjectId())){
									follow_and_send_layout.setVisibility(View.GONE);
								}else{
									follow_and_send_layout.setVisibility(View.VISIBLE);
								}
							}else{
								follow_and_send_layout.setVisibility(View.GONE);
							}
						}else{
							follow_and_send_layout.setVisibility(View.GONE);
							Toast.makeText(VgoUserDynamicInfo.this, "聊天未就绪，请重新打开app", Toast.LENGTH_SHORT).show();
						}
						showUserDynamicInfo(vgoUserDynnamicBean);
					} else if (httpMessage != null) {
						ViewInject.toast(httpMessage.getMsg());
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("error" + strMsg);
			}
		});
	}
	
	/**
	 * The first reply creates the adapter and sets indexPage to 2. Later replies in append mode
	 * add rows only if the adapter already holds some, and otherwise replace its rows and reset
	 * indexPage to 2.
	 */
	private void ShowPreeOrEngList(String json) {
		List<VgoUserPreeListBean> vgoUserPrees = jsonUtil
				.getObjects(json,VgoUserPreeListBean.class);
		if (dyNamicinfoAdapter == null) {
			dyNamicinfoAdapter = new VgoDyNamicinfoListAdapter(aty,vgoUserPrees,0);
			dyNamicinfoAdapter.setCallback(this);
			// Viewing one's own profile hides the encourage and together buttons on every plan
			// row.
			if(uid==vgoUserBean.getUid()){
				dyNamicinfoAdapter.setShowButton(false);
			}
			lv_wonerplans.setAdapter(dyNamicinfoAdapter);
			indexPage=2;
		} else {
			if(refType==1){
				List<VgoUserPreeListBean> historyPrees=dyNamicinfoAdapter.getPreeList();
				// New rows are added into the adapter's own list before refresh; if that list is
				// empty the page is dropped and indexPage stays put.
				if(historyPrees!=null&&historyPrees.size()>0){
					for (VgoUserPreeListBean pree : vgoUserPrees) {
						historyPrees.add(pree);
					}
					dyNamicinfoAdapter.refresh(historyPrees);
				    indexPage++;
				}
			}else{
				indexPage=2;
				dyNamicinfoAdapter.refresh(vgoUserPrees);
			}
		}
	}
	
	/**
	 * Uses the same create, append or replace rules as the plan list, but for posts; an appended
	 * page with no rows also tells the footer there is no more data.
	 */
	private void ShowWonerDynamicList(String json) {
		List<VgoDynamicBean> vgoUserDyns = jsonUtil
				.getObjects(json,VgoDynamicBean.class);
		if (dynamicsListAdapter == null) {
			dynamicsListAdapter = new VgoUserDynamicsListAdapter(aty,vgoUserDyns);
			dynamicsListAdapter.setCallback(this);
			dynListView.setAdapter(dynamicsListAdapter);
		    indexPage=2;
		} else {
			if(refType==1){
				List<VgoDynamicBean> historyDyns=dynamicsListAdapter.getHistoryList();
				if(historyDyns!=null&&historyDyns.size()>0){
					for (VgoDynamicBean dyns : vgoUserDyns) {
						historyDyns.add(dyns);
					}
					dynamicsListAdapter.refresh(historyDyns);
					// A zero-size page turns off further pull-up loading and shows the footer's
					// no-more-data text.
					mRefreshLayout.setHasMoreData(vgoUserDyns.size() > 0);
				    indexPage++;
				}
			}else{
				indexPage=2;
				dynamicsListAdapter.refresh(vgoUserDyns);
			}
		}
		// Reapplies the position and offset captured once in initWidget after each update, one
		// position above pos.
		dynListView.setSelectionFromTop(pos - 1, fromTop);
	}

	//显示标签
	@SuppressLint("NewApi")
	private void initChildViews(List<VgoLikeBean> vgoLikes) {
		if (vgoLikes != null && vgoLikes.size() > 0) {
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 20, 20, 20);

			int count = 0;
			if (vgoLikes.size() > 6) {
				count = 6;
			} else {
				count = vgoLikes.size();
			}

			List<Integer> list = ListUtils.getRandom(drawableBagIds.length,
					count);

			for (int i = 0; i < count; i++) {
				CheckedTextView view = new CheckedTextView(this);
				view.setId(i);
				view.setText(vgoLikes.get(i).getTitle());
				view.setTextColor(Color.WHITE);
				view.setBackground(getResources().getDrawable(
						drawableBagIds[list.get(i)]));
				vgo_tv_mylike.addView(view, lp);
			}
		}
	}
	
	/**
	 * A null bean leaves the header unchanged, and the photo is loaded only when its URL is
	 * non-empty, at 240 by 320 with pic_bg as placeholder.
	 */
	public void showUserDynamicInfo(VgoUserDynamicBean vgoUserDynBean) {

		if (vgoUserDynBean != null) {
			if (vgoUserDynBean.getPhoto() != null
					&& vgoUserDynBean.getPhoto().length() > 0) {
				kjb.display(vgo_bt_headimg, vgoUserDynBean.getPhoto(), 240,
						320, R.drawable.pic_bg);
			}
			vgo_tv_age.setText(vgoUserDynBean.getAge());
			// Gender 0 shows the male label, and any other value shows the female one.
			String s = vgoUserDynBean.getGender() == 0 ? "男" : "女";
			vgo_tv_mysex.setText(s);
			vgo_tv_mycity.setText(vgoUserDynBean.getArea());
			tv_spurnum.setText(vgoUserDynBean.getSpurNum());
			tv_togethernum.setText(vgoUserDynBean.getRcvdEncourageNum());
			initChildViews(vgoUserDynBean.getLike());
		}
		
	}

	/**
	 * Framework click dispatch; the head image opens the gallery on the profile photo URL, so it
	 * needs the profile to have loaded.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.send_message_button:
			chatSendMessage();
			break;
		case R.id.vgo_bt_headimg:
			UIHelper.toGallery(aty, vgoUserDynnamicBean.getPhoto());
			break;
		case R.id.vgo_bt_mybirthday:
			skipActivity(this,VgoEnterPage.class);
			break;
		case R.id.follow_button:
			followUser();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing without a signed-in chat user or when the profile has no client id. It refuses
	 * with a toast when the id is the viewer's own, and otherwise opens ChatRoomActivity with the
	 * viewed user's nickname and client id.
	 */
	public void chatSendMessage(){
		if(AVUser.getCurrentUser()!=null){
			String otherId=vgoUserDynnamicBean.getLeancloudClientId();
    		String myClientId=AVUser.getCurrentUser().getObjectId();
    		if(otherId!=null&&!otherId.equals(myClientId)){
    			Intent intent = new Intent(this, ChatRoomActivity.class);
    			intent.putExtra("conv_user_name",vgoUserDynnamicBean.getNickName());
    			intent.putExtra("conv_nick_name", vgoUserDynnamicBean.getNickName());
    			intent.putExtra("conv_other_user_id", otherId);
    			intent.putExtra("conv_other_user_id", otherId);
    		    startActivity(intent);
    		}else if(otherId!=null&&otherId.equals(myClientId)){
 			   Toast.makeText(this, "不能和自己聊天",  Toast.LENGTH_SHORT).show();  
			}
		}
	}
	
	/**
	 * isFollow 0 sends the save-follow request, and any other value sends the delete-follow
	 * request.
	 */
	public void followUser(){
		if(vgoUserDynnamicBean.getIsFollow()==0){
			postHttpFollow("https://interface.app.example/User/SaveFollow",vgoUserDynnamicBean);
		}else{
            postHttpFollow("https://interface.app.example/User/DeleteFollow",vgoUserDynnamicBean);
		}
	}
	
	
	/**
	 * The parameter shadows the field, but followUser passes the field itself, so the flip below
	 * updates the shared profile.
	 */
	private void postHttpFollow(String url,final VgoUserDynamicBean vgoUserDynnamicBean) {
		kjh.post(url, getHttpFollowParams(vgoUserDynnamicBean),false,new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (t != null&&t.length()>0) {
					HttpMessageData httpMessage = jsonUtil.getObject(t,
                             HttpMessageData.class);
					if(httpMessage!=null){
						if(httpMessage.getStatus()==200){
							// 1 - isFollow toggles the flag: 0 becomes 1 after following, and 1
							// becomes 0 after unfollowing.
							vgoUserDynnamicBean.setIsFollow(1-vgoUserDynnamicBean.getIsFollow());
					    	if(vgoUserDynnamicBean.getIsFollow()==1){
						      follow_button.setText("已关注");
					    	}else{
						      follow_button.setText("+关注");
					    	}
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
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	//关注
	private HttpParams getHttpFollowParams(final VgoUserDynamicBean vgoUserDynnamicBean) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("myUid", vgoUser.getUid());
		params.put("uid", vgoUserDynnamicBean.getUid());
		return params;
	}
	
	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_userdynamicinfo);
	}


	@Override
	public void initWidget() {
		super.initWidget();

		mViewHeader = getLayoutInflater().inflate(R.layout.vgo_userdyinfo, null);
		vgo_bt_headimg = (RoundImageView) mViewHeader
				.findViewById(R.id.vgo_bt_headimg);
		vgo_tv_mynick = (TextView) mViewHeader.findViewById(R.id.vgo_mynick);
		vgo_tv_age = (TextView) mViewHeader.findViewById(R.id.vgo_age);
		vgo_tv_mysex = (TextView) mViewHeader.findViewById(R.id.vgo_mysex);
		vgo_tv_mycity = (TextView) mViewHeader.findViewById(R.id.vgo_mycity);
		vgo_tv_mylike = (XCFlowLayout) mViewHeader.findViewById(R.id.flowlayout);
		tv_spurnum = (TextView) mViewHeader.findViewById(R.id.tv_spurnum);
		tv_togethernum =(TextView) mViewHeader.findViewById(R.id.tv_togethernum);
		lv_wonerplans=(ListView) mViewHeader.findViewById(R.id.lv_wonerplans);
		messageBox=new SelectMessageBox(aty);
		vgoUser=UIHelper.getVgoUser(aty);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			// A retry switches the overlay to loading type 2 and reloads page 1 in replace mode
			// with an empty cursor.
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(2);
				//加载数据
				refType=0;
				getHttpGetUserDynList("https://interface.app.example/UserDyn/GetUserDynList","",1);
			}
		});
		
		dynListView = mRefreshLayout.getRefreshView();
		dynListView.setDivider(new ColorDrawable(getResources().getColor(R.color.black_7)));
		dynListView.setSelector(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		dynListView.setOnItemClickListener(this);
		mRefreshLayout.setPullLoadEnabled(true);
		dynListView.setDividerHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0.5F, getResources()
						.getDisplayMetrics()));
		// The guard keeps the header from being added twice if initWidget runs again.
		if (dynListView.getHeaderViewsCount() < 1) {
			dynListView.addHeaderView(mViewHeader);
		}
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
		.setNoMoreDataText("暂时还没有打卡计划");
		// Pull-down reloads page 1 in replace mode; pull-up appends using the saved cursor and
		// indexPage.
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refType=0;
                getHttpGetUserDynList("https://interface.app.example/UserDyn/GetUserDynList","",1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refType=1;
                getHttpGetUserDynList("https://interface.app.example/UserDyn/GetUserDynList",timeStamp,indexPage);
			}
		});
		
		// Both loads run asynchronously; the post request takes the initial cursor and page
		// values, an empty string and 1.
		getHttpUserPreeOrEngList("https://interface.app.example/UserPlan/GetUserPlanList");
		getHttpGetUserDynList("https://interface.app.example/UserDyn/GetUserDynList",timeStamp,indexPage);
		
		// Captured immediately, before any reply has filled the list, and reused by every later
		// scroll restore.
		pos = dynListView.getFirstVisiblePosition();
		Point point = new Point();
		if (dynListView.getChildCount() > 0) {
			View childView = dynListView.getChildAt(0);
			if (childView != null) {
				dynListView.getChildVisibleRect(childView, new Rect(), point);
			}
		}
		fromTop = point.y;
		
		send_message_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chatSendMessage();
			}
		});
		
		follow_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				followUser();
			}
		});
	}

	/**
	 * Title comes from the intent's nickname on each start, and the menu icon is hidden.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(nickName);
		mImgMenu.setVisibility(View.GONE);
	}

	/**
	 * Creates kjh, which every request method uses, then reads the intent extras and starts the
	 * profile request.
	 */
	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		// Lifts StrictMode thread checks for this thread on API 10 and above.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		vgoUserBean=UIHelper.getVgoUser(this);
		uid=this.getIntent().getIntExtra("uid", 0);
		planId=this.getIntent().getIntExtra("planId", 0);
		nickName=this.getIntent().getStringExtra("nickName");
		postHttpUserDynamicInfo();
	}
	
	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	@Override
	protected void onMenuClick() {
		super.onBackClick();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
	}
	
	/**
	 * Deletes a post. Any parsed reply toasts its message; only a 200 status removes the post with
	 * the same id from the adapter's list and refreshes it.
	 */
	private void getHttpDeletDyContent(final VgoDynamicBean dynamic,final int position){
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("uid", vgoUser.getUid());
		params.put("dynId", dynamic.getId());
		kjh.post("https://interface.app.example/UserDyn/DeleteUserDyn", params,false,new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpMessageData httpMessage = jsonUtil.getObject(t,
                         HttpMessageData.class);
				if (httpMessage != null) {
					ViewInject.toast(httpMessage.getMsg());
				}
				if (httpMessage != null && httpMessage.getStatus() == 200) {
					List<VgoDynamicBean> historyDyns=dynamicsListAdapter.getHistoryList();
					// The loop breaks right after remove, so the for-each iterator is never
					// advanced over the changed list.
					for (VgoDynamicBean dyns : historyDyns) {
						if(dyns.getId()==dynamic.getId()){
							historyDyns.remove(dyns);
							dynamicsListAdapter.refresh(historyDyns);
							break;
						}
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
		
	}
	@Override
	public void punchItemOnClick(View mView, final Object object, final int position,final int state) {
		final VgoDynamicBean dynamic=(VgoDynamicBean)object;
		if(dynamic!=null){
			if (state == 2) {
				UIHelper.backgroundAlpha(aty, 0.5f);
				messageBox.setTv_boxtitle("是否删除动态？");
				messageBox.showAtLocation(ll_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				messageBox.setMessageBoxListener(new InfoMessageBox() {
					@Override public void onClick() {
						getHttpDeletDyContent(dynamic,position);
					}
				});
				messageBox.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						UIHelper.backgroundAlpha(aty, 1f);
					}
				});
			} else if (state == 1) {
				
				
				int commentId = dynamic.getId();
				int  type=dynamic.getType();
				int key_userid=dynamic.getUid();
				
				Intent intent=new Intent();
				intent.putExtra("id", ""+commentId);
				intent.putExtra("key_userid", ""+key_userid);
				intent.putExtra("type", type);
				intent.setClass(aty, VgoLikeBlogContent.class);
				
				aty.startActivityForResult(intent, 1);

			}
		}
	}

	@Override
	public void EncourageItemOnClick(View arg0, Object object,
			final int position,final int state) {
		vgoPree=(VgoUserPreeListBean)object;
		if (state == 0) {
			getHttpPreeOrEncourage("https://interface.app.example/UserPlan/SaveEncourage",position,state);
		} else if (state == 1) {
			getHttpPreeOrEncourage("https://interface.app.example/UserPlan/SaveTogether",position,state);
		} else {
			Intent intent=new Intent();
			intent.putExtra("enterFlag", 0);
		    intent.putExtra("planId", vgoPree.getPlanId());
		    intent.putExtra("planName", vgoPree.getPlanName());
		    intent.setClass(aty, VgoUserHistoryPlanList.class);
			showActivity(aty, intent);
		}
	}

}
