/*
 * Shows a paged, pull-to-refresh feed of hot user posts and lets the user open a post, toggle its
 * "encourage" mark, or start search, publish and location screens from an arc menu. initData
 * builds the HTTP client and loads the user, and initWidget wires the list and menu and fires the
 * first page request. Every response goes through showBlogList, which reads the shared refType,
 * indexPage and timeStamp fields to choose between creating the adapter, appending a page or
 * replacing the list. Encourage toggles arrive through the adapter callback EncourageItemOnClick
 * and are applied to the matching list entry once the server accepts them.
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

public class TopFragment extends SupportFragment implements EncourageInterface {
	public static final String TAG = EncourageFragment.class.getSimpleName();

	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.id.blog_swiperefreshlayout)
	private XListView mRefreshLayout;
	/**
	 * Created lazily by the first successful showBlogList; stays null until then, so callbacks
	 * check it before use.
	 */
	private BlogAdapter adapter;
	@BindView(id = R.id.arcmenu)
	private XCArcMenuView menu;
	// 缓存用户头像
	private final KJBitmap kjb = new KJBitmap();
	/**
	 * Loaded in initData; every request builder and the menu avatar dereference it, so it must be
	 * set before any of them run.
	 */
	private VgoUserBean vgoUser = null;

	private KJHttp kjh;
	private String cache;
	// 启动详情页和发布页时使用的请求码
	public static final int REQUSET = 1;

	/**
	 * 下拉刷新标识
	 */
	private int refType = 0;

	/**
	 * 用来保存分页时需要用到的
	 */
	private int indexPage = 1;
	/**
	 * Server-provided timestamp from the last parsed response, sent back with load-more requests;
	 * pull-to-refresh sends an empty string instead.
	 */
	private String timeStamp = "";
	
	@BindView(id = R.id.id_button)
	private RoundImageView mCButton;

	private VgoMain aty;

	/**
	 * 点赞时的统一HTTPPRM
	 * 
	 * @param blog
	 * @return
	 */
	private HttpParams getHttpEncourageParams(Blog blog) {
		// Identifies both the acting user (myUid) and the post's author (uid) alongside the post
		// and plan ids; planName is sent only when present.
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("myUid", vgoUser.getUid());
		params.put("dynId", blog.getId());
		params.put("uid", blog.getUid());
		params.put("planId", blog.getPlanId());
		if (blog.getPlanName() != null) {
			params.put("planName", blog.getPlanName());
		}
		params.put("contentType", 0);
		return params;
	}

	private HttpParams getHttpParams(String time, int currpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("uid", vgoUser.getUid());
		params.put("currPage", currpage);
		// Page size is fixed at 20, so indexPage counts pages of 20 posts.
		params.put("pageSize", 20);
		params.put("timeStamp", time);
		return params;
	}

	/**
	 * 回主线程更新数据
	 */
	private void postHttpEncorage(String url, final Blog currblog) {
		// The same callback serves both save and delete URLs, because the success path simply
		// flips the local flag.
		kjh.post(url, getHttpEncourageParams(currblog), false,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (t != null) {
							HttpMessageData httpMessage = jsonUtil.getObject(
									t, HttpMessageData.class);
							if (httpMessage != null) {
								if (httpMessage.getStatus() == 200) {
									if (adapter != null) {
										// flag becomes 0 once any entry with the same id was
										// updated, so the adapter is redrawn only when something
										// changed.
										int flag = -1;
										List<Blog> blogs = (List<Blog>) adapter.getBlogList();
										if (blogs != null && blogs.size() > 0) {
											for (Blog blog : blogs) {
												if (blog.getId() == (currblog
														.getId())) {
													// Assumes the flag is 0 or 1: 0 becomes 1 and 1
													// becomes 0, based on the value the click saw rather
													// than the entry's current value.
													blog.setIsEncourage(1 - currblog
															.getIsEncourage());
													flag = 0;
												}
											}
											if (flag == 0) {
												adapter.notifyDataSetChanged();
											}
										}
									}
								}
								// The server message is toasted whenever the reply parses,
								// including non-200 statuses.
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

	/**
	 * 回主线程更新数据
	 */
	private void refresh(String time, int currpage) {
		kjh.post("https://interface.vsocial.example/UserDyn/GetUserDynHotList",
				getHttpParams(time, currpage), new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (t != null && t.length() > 0) {
							showBlogList(t);
						}
						// The empty layout is dismissed on any success, even if the body was empty
						// or rejected by showBlogList.
						mEmptyLayout.dismiss();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// The cached fallback is used only when nothing is on screen yet; with
						// existing rows, a failed refresh keeps them unchanged.
						if (adapter == null || adapter.getCount() <= 0) {
							mEmptyLayout.setErrorType(3);
						
							// Reads the cached response for the page-one, empty-timestamp request
							// to the list URL, so fallback always shows that first page.
							cache = kjh.getStringCache(
									"https://interface.vsocial.example/UserDyn/GetUserDynList",
									getHttpParams("",1));

							if (!StringUtils.isEmpty(cache)) {
								showBlogList(cache);
								mEmptyLayout.dismiss();
							}
						}
					}

					@Override
					public void onFinish() {
						// Both indicators are stopped after every request, whichever gesture
						// started it.
						super.onFinish();
						mRefreshLayout.stopLoadMore();
						mRefreshLayout.stopRefresh();
					}
				});
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		aty = (VgoMain) getActivity();
		return View.inflate(aty, R.layout.frag_blog, null);
	}

	@Override
	protected void initData() {
		super.initData();
		vgoUser = UIHelper.getVgoUser(aty);
		HttpConfig config = new HttpConfig();
		// Cache time depends on the local hour: "14" gives 10, "12" or "22" gives 300, and an
		// unparsable hour becomes 0 and also gives 300.
		int hour = StringUtils.toInt(StringUtils
				.getDataTime("HH"),0);
		if(hour>12&&hour<22)
			config.cacheTime = 10;
		else
			config.cacheTime = 300;
		
		// Shared by refresh and postHttpEncorage; created here, so both need initData to have run
		// first.
		config.useDelayCache = true;
		kjh = new KJHttp(config);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

		initSatelliteMenu();
		listViewPreference();
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty layout retries as a fresh first-page load, resetting refType
				// so the result replaces the list.
				mEmptyLayout.setErrorType(2);
				refType = 0;
				refresh("", 1);
			}
		});
		// The first request uses the field defaults, page 1 and an empty timestamp.
		refresh(timeStamp, indexPage);
	}

	private void listViewPreference() {
		mRefreshLayout.setPullLoadEnable(true);
		mRefreshLayout
				.setBackgroundResource(R.drawable.vgonewmain_bg);
		
		mRefreshLayout
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							PLA_AdapterView<?> parent, View view,
							int position, long id) {

						// The row id, cast to int, is used as the adapter index for all three
						// lookups.
						int commentId = adapter.getItem((int) id).getId();
						int type = adapter.getItem((int) id).getType();
						int key_userid = adapter.getItem((int) id).getUid();

						// 跳转到Activity详情页面
						Intent intent = new Intent();
						intent.putExtra("id", commentId + "");
						intent.putExtra("key_userid", key_userid + "");
						intent.putExtra("type", type);
						intent.setClass(aty,
								VgoLikeBlogContent.class);
						// Started from the activity, so the result is delivered to VgoMain rather
						// than this fragment.
						aty.startActivityForResult(intent, REQUSET);
					}
				});
		mRefreshLayout
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// refType must be set before refresh because showBlogList reads it when
						// the response arrives.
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

	/**
	 * Parses the envelope, then the res payload into posts, and stores the new timeStamp before
	 * deciding how to merge.
	 */
	private void showBlogList(String strJson) {
		HttpMessageData httpMessage = jsonUtil.getObject(strJson,
				HttpMessageData.class);
		if (httpMessage != null && httpMessage.getStatus() == 200) {
			if (httpMessage.getRes() != null) {
				String json = httpMessage.getRes().toString();
				List<Blog> blogs = jsonUtil.getObjects(json, Blog.class);
				timeStamp = httpMessage.getTimeStamp();
				// The first successful response always builds the adapter and advances to page 2,
				// whatever refType is.
				if (adapter == null) {
					adapter = new BlogAdapter(aty, blogs,
							0);
					adapter.setCallback(this);
					mRefreshLayout.setAdapter(adapter);
					indexPage++;
				} else {
					// Load more appends to the adapter's current list and advances the page only
					// when the page was non-empty, so an empty page leaves indexPage for a retry.
					if (refType == 1) { // 等于1说明是加载更多
						List<Blog> historyBogs = (List<Blog>) adapter.getBlogList();
						if (blogs != null && blogs.size() > 0) {
							for (Blog blog : blogs) {
								historyBogs.add(blog);
							}
							adapter.refresh(historyBogs);
							indexPage++;
						}
					} else { // 刷新需要还原为第一页
						// A refresh has just loaded page 1, so the next load-more must ask for
						// page 2.
						indexPage = 2;
						adapter.refresh(blogs);
					}
				}
			}
		} else if (httpMessage != null) {
			ViewInject.toast(httpMessage.getMsg());
		}
	}

	private void initSatelliteMenu() {

		mCButton.setBorderThickness(4);
		mCButton.setBorderOutsideColor(getResources().getColor(
				R.color.bt_login_press_bg));
		// Uses the user's photo, so vgoUser must already be loaded.
		kjb.display(mCButton, vgoUser.getPhoto());

		menu.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				// Only positions 1 to 3 act; any other position is ignored.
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

	private void EnterStartForResult(Class<?> cls, int enterFlag) {
		Intent inten = new Intent(aty, cls);
		inten.putExtra("enterFlag", enterFlag);
		// Unlike the detail screen, this is started from the fragment, so the result comes back to
		// the fragment; enterFlag 0 is passed to the publish screen.
		startActivityForResult(inten, REQUSET);
	}

	/**
	 * 返回值，根据点谁返回谁的信息，改变点赞状态
	 */
	@Override
	public void EncourageItemOnClick(View view, Object object, int position,
			int flag) {
		Blog blog = (Blog) object;
		if (blog != null) {
			// flag 0 opens the detail page with the same extras as a row tap; any other flag
			// toggles the encourage mark.
			if (flag == 0) {
				int commentId = blog.getId();
				int type = blog.getType();
				int key_userid = blog.getUid();
				// 跳转到Activity详情页面
				Intent intent = new Intent();
				intent.putExtra("id", commentId + "");
				intent.putExtra("key_userid", key_userid + "");
				intent.putExtra("type", type);
				intent.setClass(aty, VgoLikeBlogContent.class);
				aty.startActivityForResult(intent, REQUSET);
			} else {

				// An unencouraged post (0) calls the save URL; any other value calls the delete
				// URL.
				if (blog.getIsEncourage() == 0) {
					postHttpEncorage("https://interface.vsocial.example/UserPlan/SaveEncourage", blog);
				} else {
					postHttpEncorage("https://interface.vsocial.example/UserPlan/DeleteEncourage",
							blog);
				}
			}
		}
	}
}
