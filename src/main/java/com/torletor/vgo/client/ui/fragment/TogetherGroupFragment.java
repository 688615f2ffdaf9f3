/*
 * Shows a pull-to-refresh list of together groups under a header that holds a hot-group grid, a
 * create-group link and a more-groups link, plus an arc menu and a dialog for joining a group by
 * number. inflaterView stores the host VgoMain in aty; initData then loads the user, builds the
 * KJHttp client and requests the first list page and the hot groups, while initWidget binds the
 * views and listeners. initWidget and every request read vgoUserBean, so they depend on initData
 * having set it first. The refresh listeners and the list callback share refType, indexPage and
 * timeStamp to decide whether a response replaces the list or appends a page.
 */
package com.torletor.vgo.client.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.GroupActivityGridListAdapter;
import com.torletor.vgo.client.adapter.TogetherGroupListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.ActivityGroupModul;
import com.torletor.vgo.client.domain.module.hotGroupModul;
import com.torletor.vgo.client.ui.VgoCreatGroupActivity;
import com.torletor.vgo.client.ui.VgoGroupDetailActivity;
import com.torletor.vgo.client.ui.VgoLocationTrackActivity;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoMoreGroupList;
import com.torletor.vgo.client.ui.VgoReleaseTopic;
import com.torletor.vgo.client.ui.VgoSearch;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.VgoNumberSearchDialog;
import com.torletor.vgo.client.ui.widget.XCArcMenuView;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.ui.widget.twowaygrid.TwoWayGridView;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.KJFragment;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;
import org.vgo.kjframe.widget.RoundImageView;

public class TogetherGroupFragment extends KJFragment implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {

	private VgoMain aty;

	@BindView(id = R.id.ll_root)
	private RelativeLayout ll_root;
	
	private VgoUserBean vgoUserBean = null;
	/**
	 * 0 means the next list response replaces the adapter contents, 1 means it is appended as a
	 * further page.
	 */
	private int refType = 0;
	@BindView(id = R.id.join_Group_btn)
	private LinearLayout joinGroupBtn;
	/**
	 * 列表视图
	 */
	private ListView togetherGroupListView;
	/**
	 * 下拉刷新列表控件
	 **/
	private PullToRefreshList mRefreshLayout;
	/**
	 * Number of the page the next pull-up requests; it becomes 2 after any first-page load.
	 */
	private int indexPage = 1;
	/**
	 * Server timestamp from the last list response, sent back with pull-up requests.
	 */
	private String timeStamp = "";

	private TogetherGroupListAdapter mTogetherGroupAdapter;
	// 热门小组.
	private TwoWayGridView gridview;
	private TextView groupMore;
	private ImageView creatGroupImage;
	private TextView creatGroup;

	@BindView(id = R.id.id_button)
	private RoundImageView mCButton;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Kept for the whole fragment; every navigation, toast host and layout inflation goes
		// through this activity.
		aty = (VgoMain) getActivity();
		return View.inflate(aty, R.layout.together_group_layout,
				null);
	}

	@Override
	protected void initData() {
		super.initData();

		vgoUserBean = UIHelper.getVgoUser(aty);

		HttpConfig config = new HttpConfig();
		// Reads the current hour, falling back to 0 if it cannot be parsed, and picks the cache
		// lifetime from it.
		int hour = StringUtils
				.toInt(StringUtils.getDataTime("HH"), 0);
		// Only hours 13 to 21 get the short cache; for example hour 12 or 22 falls to the else
		// branch and caches for 300 seconds.
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10; // 缓存10秒
		} else {
			config.cacheTime = 300; // 缓存5分钟
		}
		config.useDelayCache = true;

		kjh = new KJHttp(config);
		if (Build.VERSION.SDK_INT > 9) {
			// Replaces the calling thread's StrictMode policy with one that permits all
			// operations, only on API levels above 9.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode
					.setThreadPolicy(policy);
		}

		// Requests page 1 with an empty timestamp; refType is still 0, so a response after the
		// adapter exists would replace the list.
		getHttpTogetherGroupList(
				"", 1);

		getHotGroup(1);
	}

	private void initSatelliteMenu() {
		mCButton.setBorderThickness(4);
		mCButton.setBorderOutsideColor(getResources().getColor(
				R.color.bt_login_press_bg));
		// Loads the user's photo into the round button at the centre of the arc menu.
		kjb.display(mCButton, vgoUserBean.getPhoto());
		menu.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				// Menu position 1 opens search, 2 opens topic release for a result, 3 opens
				// location tracking; any other position does nothing.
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
	 * Starts the given activity with request code 1 and passes enterFlag as an extra so the target
	 * knows how it was entered.
	 */
	private void EnterStartForResult(Class<?> cls, int enterFlag) {
		Intent inten = new Intent(aty,cls);
		inten.putExtra("enterFlag", enterFlag);
		startActivityForResult(inten, 1);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

		initSatelliteMenu();
		
		mEmptyLayout = (EmptyLayout) bindView(R.id.empty_layout);
		mRefreshLayout = (PullToRefreshList) bindView(R.id.listview);

		mViewHeader = aty.getLayoutInflater().inflate(
				R.layout.together_group_heard, null);
		gridview = (TwoWayGridView) mViewHeader.findViewById(R.id.gridview);
		groupMore = (TextView) mViewHeader.findViewById(R.id.group_more);
		creatGroupImage = (ImageView) mViewHeader
				.findViewById(R.id.creat_group_image);
		creatGroup = (TextView) mViewHeader.findViewById(R.id.creat_group_text);
		// A group count of exactly 1 shows the grey icon and text; every other count shows the
		// blue variant.
		if (vgoUserBean.getGroupNum() == 1) {
			creatGroupImage.setImageResource(R.drawable.new_group);
			creatGroup.setTextColor(getResources().getColor(R.color.dark77));
		} else {
			creatGroupImage.setImageResource(R.drawable.new_group_blue);
			creatGroup.setTextColor(getResources().getColor(R.color.main_bg));
		}
		creatGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A count of 1 or more blocks creation with a toast; only a count below 1 opens
				// the create screen.
				if (vgoUserBean.getGroupNum() >= 1) {
					ViewInject.toast("你已建了同行小组，不能再新建了");
				} else {
					Intent intent = new Intent();
					intent.setClass(aty, VgoCreatGroupActivity.class);
					aty.startActivity(intent);
				}
			}
		});

		groupMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(aty, VgoMoreGroupList.class);
				aty.startActivity(intent);
			}
		});

		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the empty layout to state 2, then reloads page 1 from scratch as a
				// pull-down would.
				mEmptyLayout.setErrorType(2);
				refType = 0;
				getHttpTogetherGroupList(
						"", 1);
			}
		});
		

		// The inner ListView is what receives the adapter, the header and the item clicks; the
		// refresh wrapper only handles gestures.
		togetherGroupListView = mRefreshLayout.getRefreshView();
		togetherGroupListView.setDivider(new ColorDrawable(getResources()
				.getColor(R.color.trawhite)));
		togetherGroupListView.setSelector(new ColorDrawable(getResources()
				.getColor(android.R.color.transparent)));
		togetherGroupListView.setOnItemClickListener(this);
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
				.setNoMoreDataText("暂时还没更多");
		
		// Converts 0.5 dp to pixels for the current screen density; the cast truncates, so on a
		// density of 1 the divider height becomes 0.
		togetherGroupListView
				.setDividerHeight((int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources()
								.getDisplayMetrics()));
		
		// Guards against adding the header a second time if initWidget runs again on the same
		// list.
		if(togetherGroupListView.getHeaderViewsCount() < 1) {
			togetherGroupListView.addHeaderView(mViewHeader);
		}
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1 with no timestamp and marks the response as
				// a replacement.
				refType = 0;
				getHttpTogetherGroupList("", 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up sends the stored timestamp and next page number and marks the response
				// to be appended.
				refType = 1;
				getHttpTogetherGroupList( timeStamp,
						indexPage);
			}
		});
		
		// The dialog is created once and reused; its dismiss listener restores the window alpha in
		// onDismiss.
		mJoinSearchDialog = new VgoNumberSearchDialog(aty);
		mJoinSearchDialog.setOnDismissListener(this);
		
		joinGroupBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showJoinGroupDialog();
			}
		});
	}

	private VgoNumberSearchDialog mJoinSearchDialog = null;
	private View mViewHeader;
	private EmptyLayout mEmptyLayout;
	
	private KJHttp kjh;
	private List<ActivityGroupModul> vgoGroupActivitys = null;
	private List<hotGroupModul> mHotGroupList;
	private final KJBitmap kjb = new KJBitmap();
	
	private void showJoinGroupDialog() {
		// dim the background while the dialog is shown
		UIHelper.backgroundAlpha(this.aty, 0.5f);
		// Shows the dialog anchored to the bottom of the root layout; the search listener is set
		// after showing, each time the dialog opens.
		mJoinSearchDialog.showAtLocation(ll_root,Gravity.BOTTOM, 0, 0);
		mJoinSearchDialog.setOnSearchBtnListener(new VgoNumberSearchDialog.OnSearchBtnListener() {
			@Override
			public void onSearchBtn(String groupId) {
				joinTogetherGroup(groupId);
			}
		});
		
		mJoinSearchDialog.update();
	}

	@Override
	public void onDismiss() {
		// get alpha back
		UIHelper.backgroundAlpha(this.aty, 1f);
	}

	@BindView(id = R.id.arcmenu)
	private XCArcMenuView menu;

	/**
	 * Adds the user to the group with the given id, then opens that group's detail screen when the
	 * server answers status 200 with a result.
	 */
	public void joinTogetherGroup(String groupId) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		// The id is trimmed here and again before parsing, so surrounding spaces from the dialog
		// are ignored.
		params.put("groupId", groupId.trim());
		params.put("leancloudClientId", vgoUserBean.getLeancloudClientId());

		kjh.get("https://interface.groupapp.example/Group/AddUser", params, false,
				new HttpCallBack() {

					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						if (t != null) {
							String str = new String(t);
							if (str != null && str.length() > 0) {
								HttpMessageData httpMessage = jsonUtil
										.getObject(str, HttpMessageData.class);
								if (httpMessage.getStatus() == 200) {
									if (httpMessage.getRes() != null) {
										Intent intent = new Intent();
										intent.putExtra(UIntentKeys.GroupId,
												Integer.parseInt(groupId.trim()));
										intent.setClass(aty,
												VgoGroupDetailActivity.class);
										aty.startActivity(intent);
										ViewInject.toast(httpMessage.getMsg());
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
						ViewInject.toast(strMsg);
					}
				});
	}

	/**
	 * Fetches up to 20 hot groups for the given page and shows them in the header grid.
	 */
	public void getHotGroup(int indexpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("currPage", indexpage);
		params.put("pageSize", 20);

		kjh.get("https://interface.groupapp.example/Group/HotList", params, false,
				new HttpCallBack() {

					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						if (t != null) {
							String str = new String(t);
							if (str != null && str.length() > 0) {
								HttpMessageData httpMessage = jsonUtil
										.getObject(str, HttpMessageData.class);
								if (httpMessage.getStatus() == 200) {
									if (httpMessage.getRes() != null) {
										String json = httpMessage.getRes()
												.toString();
										mHotGroupList = jsonUtil.getObjects(
												json, hotGroupModul.class);
										if (mHotGroupList != null) {
											int count = mHotGroupList.size();
											// An empty result hides the grid; otherwise it is laid
											// out in 4 columns, and in both cases a new adapter
											// replaces the old one.
											if (count == 0) {
												gridview.setVisibility(View.GONE);
											} else {
												gridview.setNumColumns(4);
											}
											GroupActivityGridListAdapter adapter = new GroupActivityGridListAdapter(
													aty, mHotGroupList);
											gridview.setAdapter(adapter);
										}
									}
								}
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// A hot-group failure only shows the error state when the main list has
						// nothing in it, so loaded groups stay visible.
						if (mTogetherGroupAdapter == null || mTogetherGroupAdapter.getCount() <= 0) {
							mEmptyLayout.setErrorType(3);
						}
					}
				});
	}

	/**
	 * Requests a page of 20 groups of type 0 and, on success, either creates the adapter, appends
	 * to it or replaces its contents depending on refType.
	 */
	public void getHttpTogetherGroupList( String timeStr,
			int indexpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("type", 0);
		params.put("currPage", indexpage);
		params.put("pageSize", 20);
		params.put("timeStamp", timeStr);

		kjh.get("https://interface.groupapp.example/Group/GetList", params, false,
				new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						if (t != null) {
							String str = new String(t);
							if (str != null && str.length() > 0) {
				
								HttpMessageData httpMessage = jsonUtil
										.getObject(str, HttpMessageData.class);

								if (httpMessage.getStatus() == 200) {
									if (httpMessage.getRes() != null) {
										String json = httpMessage.getRes()
												.toString();
										vgoGroupActivitys = jsonUtil.getObjects(json, ActivityGroupModul.class);

										timeStamp = httpMessage.getTimeStamp();

										// The first successful response creates the adapter
										// whatever refType is, and indexPage moves from 1 to 2.
										if (mTogetherGroupAdapter == null) {
											mTogetherGroupAdapter = new TogetherGroupListAdapter(
													aty,
													vgoGroupActivitys);
											togetherGroupListView
													.setAdapter(mTogetherGroupAdapter);

											indexPage++;
										} else {
											if (refType == 1) {
												// append the next page to the loaded list
												List<ActivityGroupModul> historyActivitys = (List<ActivityGroupModul>) mTogetherGroupAdapter.getActivityListModuls();

												// New items are appended only when the adapter
												// already holds items; the merged list is then
												// pushed back with refresh.
												if (historyActivitys != null
														&& historyActivitys
																.size() > 0) {
													for (ActivityGroupModul activity : vgoGroupActivitys) {
														historyActivitys
																.add(activity);
													}
												}
												mTogetherGroupAdapter
														.refresh(historyActivitys);
												// A page that returns no items tells the footer
												// there is no more data to load.
												mRefreshLayout.setHasMoreData(vgoGroupActivitys.size() > 0);
												timeStamp = httpMessage.getTimeStamp();

												// For example, after the first load indexPage is 2;
												// a pull-up requests page 2 and leaves it at 3, and
												// a later pull-down resets it to 2.
												indexPage++;
											} else {
												// A replacement load has just fetched page 1, so the
												// next pull-up must ask for page 2.
												indexPage = 2;
												mTogetherGroupAdapter
														.refresh(vgoGroupActivitys);
											}

										}
									} else {
										ViewInject.toast(getResources()
												.getString(R.string.str_nopunch));
									}
								} else {
									ViewInject.toast(httpMessage
											.getMsg());
								}
							}else {
								ViewInject.toast("无列表");
							}
							// Hides the empty layout after any non-null response body, whether it
							// carried data, an error message or nothing.
							mEmptyLayout.dismiss();
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// The error state appears only when the list is still empty; a failed
						// refresh keeps the groups already shown.
						if (mTogetherGroupAdapter == null || mTogetherGroupAdapter.getCount() <= 0) {
							mEmptyLayout.setErrorType(3);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after every list request, success or failure, so the refresh
						// indicator never stays spinning.
						mRefreshLayout.onPullDownRefreshComplete();
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<ActivityGroupModul> historyActivitys = (List<ActivityGroupModul>) mTogetherGroupAdapter.getActivityListModuls();
		// position 0 is the header view; positions past the list are footers
		if (historyActivitys == null || position < 1 || position > historyActivitys.size()) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra(UIntentKeys.GroupId,
				historyActivitys.get(position - 1).getGroupId());
		intent.setClass(aty, VgoGroupDetailActivity.class);
		aty.startActivity(intent);
		
	}

}
