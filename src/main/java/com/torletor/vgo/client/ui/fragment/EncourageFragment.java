/*
 * Shows the signed-in user's feed of posts in a list with pull-to-refresh and load-more, and lets
 * the user switch encouragement on or off for a post. initData loads the user and builds an HTTP
 * client whose cache lifetime depends on the hour. initWidget wires the arc menu and list
 * listeners, then requests the first page. refresh posts the paging parameters, and showBlogList
 * parses the reply and then creates the adapter, appends to it or replaces its list. refType,
 * indexPage and timeStamp are shared between the listeners and showBlogList, so each trigger sets
 * refType before calling refresh. The adapter calls back into EncourageItemOnClick, which either
 * opens the post detail or sends a save or delete request.
 */
package com.torletor.vgo.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.BlogAdapter;
import com.torletor.vgo.client.domain.Blog;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.VgoLikeBlogContent;
import com.torletor.vgo.client.ui.VgoLocationTrackActivity;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoReleaseTopic;
import com.torletor.vgo.client.ui.VgoSearch;
import com.torletor.vgo.client.ui.myinterface.EncourageInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.XCArcMenuView;
import com.torletor.vgo.client.ui.widget.pla.internal.PLA_AdapterView;
import com.torletor.vgo.client.ui.widget.xlistview.XListView;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.SupportFragment;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;
import org.vgo.kjframe.widget.RoundImageView;

public class EncourageFragment extends SupportFragment implements EncourageInterface{

	/**
	 * Request code used both for the detail screen and for the topic release screen.
	 */
	public final static int REQUSET = 0x1;
	
	public static final String TAG = EncourageFragment.class.getSimpleName();
	
	private VgoMain aty;
	@BindView(id = R.id.blog_swiperefreshlayout)
	private XListView mRefreshLayout;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	private BlogAdapter adapter;
	private String cache;
	private KJHttp kjh;
	private final KJBitmap kjb = new KJBitmap();
	private VgoUserBean vgoUser = null;
	/**
	 * 0 replaces the list with the first page and 1 appends the next page; showBlogList reads it
	 * when the reply arrives.
	 */
	private int refType = 0;
	/**
	 * Next page to request; it starts at 1 and becomes 2 once the first page is shown.
	 */
	private int indexPage = 1;
	/**
	 * Timestamp taken from the last successful reply and sent with load-more requests, while
	 * pull-down sends "".
	 */
	private String timeStamp = "";
	
	@BindView(id = R.id.id_button)
	private RoundImageView mCButton;
	
	@BindView(id = R.id.arcmenu)
	private XCArcMenuView menu;
	
	
	/**
	 * Builds the save or delete encourage request from the user's token and uid plus the post's
	 * id, author and plan; planName is sent only when it is not null. Needs vgoUser, which
	 * initData sets.
	 */
	private HttpParams getHttpEncourageParams(Blog blog) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("myUid", vgoUser.getUid());
		params.put("dynId", blog.getId());
		params.put("uid", blog.getUid());
		params.put("planId", blog.getPlanId());
		if(blog.getPlanName() != null) {
			params.put("planName", blog.getPlanName());
		}
		params.put("contentType", 0);
		return params;
	}
	
	private HttpParams getHttpParams(String time, int currpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("uid", vgoUser.getUid());
		params.put("contentType", 1);
		params.put("currPage", currpage);
		params.put("pageSize", 20);
		params.put("timeStamp", time);
		return params;
	}
	
	private void postHttpEncorage(String url, final Blog currblog) {
		kjh.post(url, getHttpEncourageParams(currblog),false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if(null != t) {
					HttpMessageData httpMessage = jsonUtil.getObject(t, HttpMessageData.class);
					
					if(null != httpMessage) {
						if(httpMessage.getStatus() == 200) {
							if(null != adapter) {
								// Flips the flag of every listed post whose id matches, starting
								// from the clicked post's value; for example 0 becomes 1 after a
								// save.
								List<Blog> blogs = (List<Blog>) adapter.getBlogList();
								if(null != blogs && blogs.size() > 0) {
									int flag = -1;
									for(Blog blog : blogs) {
										if(blog.getId() == currblog.getId()) {
											blog.setIsEncourage(1 - currblog.getIsEncourage());
											flag = 0;
										}
									}
									// Redraws only when a matching post was found.
									if(flag == 0)
										adapter.notifyDataSetChanged();
								}
							}
						}
						// The server message is shown for any parsed reply, whether or not its
						// status is 200.
						ViewInject.toast(httpMessage.getMsg());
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
	
	private void refresh(String time, int currpage) {
		kjh.post("https://interface.app-server.example/UserDyn/GetUserDynList", getHttpParams(time,currpage),false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if(null != t && t.length() > 0) {
					showBlogList(t);
				}
				mEmptyLayout.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Acts only when nothing is on screen: it shows error state 3, then tries the
				// cached reply for the first-page parameters ("" and 1) and, if one exists, shows
				// it and hides the empty layout.
				if (null == adapter || adapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(3);
					cache = kjh.getStringCache("https://interface.app-server.example/UserDyn/GetUserDynList", getHttpParams("",1));
					if (!StringUtils.isEmpty(cache)) {
						showBlogList(cache);
						mEmptyLayout.dismiss();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Both indicators are stopped whichever gesture started the request.
				mRefreshLayout.stopLoadMore();
				mRefreshLayout.stopRefresh();
			}
		});
	}
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		aty = (VgoMain) getActivity();
		return inflater.inflate(R.layout.frag_blog, null);
	}

	@Override
	protected void initData() {
		super.initData();
		vgoUser = UIHelper.getVgoUser(aty);
		
		HttpConfig config = new HttpConfig();
		// Cache lifetime by hour of day: hours 13 to 21 get 10, all others get 300; for example
		// hour 14 gives 10 and hour 22 gives 300.
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if(hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 300;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		
		// The menu loads the user's photo, so vgoUser must already be set by initData.
		initSatelliteMenu();
		
		listViewPreference();
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry from the empty layout shows state 2 and reloads the first page in replace
				// mode.
				mEmptyLayout.setErrorType(2);
				refType = 0;
				refresh("",1);
			}
		});
		
		// The first load sends "" and page 1; because adapter is still null, showBlogList creates
		// it.
		refresh(timeStamp,indexPage);
	}

	private void listViewPreference() {
		mRefreshLayout.setPullLoadEnable(true);
		mRefreshLayout.setBackgroundResource(R.drawable.vgonewmain_bg);

		mRefreshLayout
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {
						
						// Looks up the adapter by the row id cast to int, not by position.
						int commentId = adapter.getItem((int)id).getId();
						int type = adapter.getItem((int)id).getType();
						int key_userid = adapter.getItem((int)id).getUid();
						Intent intent = new Intent();
						// The id and user id are passed as strings and type as an int, the same
						// extras as action 0 in EncourageItemOnClick.
						intent.putExtra("id",""+commentId);
						intent.putExtra("key_userid",""+key_userid);
						intent.putExtra("type",type);
						intent.setClass(aty, VgoLikeBlogContent.class);
						aty.startActivityForResult(intent, REQUSET);
					}
				});
		mRefreshLayout.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refType = 0;
				refresh("",1);
			}

			@Override
			public void onLoadMore() {
				refType = 1;
				refresh(timeStamp,indexPage);
			}
		});
	}

	private void showBlogList(String strJson) {
		HttpMessageData httpMessage = jsonUtil.getObject(strJson, HttpMessageData.class);
		// A non-200 status shows the server message and leaves the list and paging state
		// unchanged.
		if(httpMessage.getStatus() == 200) {
			if(null != httpMessage.getRes()) {
				String json = httpMessage.getRes().toString();
				List<Blog> blogs = jsonUtil.getObjects(json, Blog.class);
				
				// timeStamp is updated on every successful reply, before the adapter branch runs.
				timeStamp = httpMessage.getTimeStamp();
				
				// The first reply creates the adapter and registers this fragment as its callback,
				// moving indexPage from 1 to 2.
				if (null == adapter){
					adapter = new BlogAdapter(aty,blogs,0);
					adapter.setCallback(this);
					mRefreshLayout.setAdapter(adapter);
					indexPage++;
				}else {
					
					if(refType == 1)
					{
						// Append mode adds the new posts to the adapter's own list; the page
						// advances only when posts arrived, so an empty page is requested again on
						// the next load-more.
						List<Blog> historyBogs = (List<Blog>) adapter.getBlogList();
						if(null != blogs && blogs.size() > 0)
						{
							for(Blog blog : blogs) {
								historyBogs.add(blog);
							}
							adapter.refresh(historyBogs);
							indexPage++;
						}
					}else {
						// After a replace, the first page is on screen, so the next load-more asks
						// for page 2.
						indexPage = 2;
						adapter.refresh(blogs);
					}
				}
			}
		} else {
			ViewInject.toast(httpMessage.getMsg());
		}
		
	}

	private void initSatelliteMenu() {
		
		mCButton.setBorderThickness(4);  
		mCButton.setBorderOutsideColor(getResources().getColor(R.color.bt_login_press_bg)); 
		
		kjb.display(mCButton, vgoUser.getPhoto());
		
		
		menu.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {

			@Override
			public void onClick(View view, int pos) {
				// Menu positions 1 to 3 open search, topic release (for result, with enterFlag 0)
				// and location tracking; other positions do nothing.
				switch (pos) {
				case 1:
					aty.showActivity(aty, VgoSearch.class);
					break;
				case 2: 
					
					EnterStartForResult(VgoReleaseTopic.class, 0);
					break;
				case 3: 
					aty.showActivity(aty, VgoLocationTrackActivity.class);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * 带 enterFlag 启动页面并等待返回结果
	 * @param cls  
	 * @param enterFlag
	 */
	private void EnterStartForResult(Class<?> cls, int enterFlag) {
		Intent inten = new Intent(aty, cls);
		inten.putExtra("enterFlag", enterFlag);
		// Started through the fragment, whereas the detail screen is started through the activity.
		startActivityForResult(inten, REQUSET);
	}

	@Override
	public void EncourageItemOnClick(View view, Object object, int position,
			int action) {
		
		Blog blog = (Blog)object;
		if(null != blog) {
			// Action 0 opens the detail screen; any other action toggles encouragement, calling
			// save when the flag is 0 and delete otherwise.
			if(action == 0)//进入评论页面
			{
				int commentId = blog.getId();
				int type = blog.getType();
				int key_userid = blog.getUid();
				Intent intent = new Intent();
				intent.putExtra("id",""+commentId);
				intent.putExtra("key_userid",""+key_userid);
				intent.putExtra("type",type);
				intent.setClass(aty, VgoLikeBlogContent.class);
				aty.startActivityForResult(intent, REQUSET);
			}
			else//点赞
			{
				if(blog.getIsEncourage() == 0)
				{postHttpEncorage("https://interface.app-server.example/UserPlan/SaveEncourage", blog);}
				else
				{postHttpEncorage("https://interface.app-server.example/UserPlan/DeleteEncourage", blog);}
			}
		}
	}
}
