/*
 * Shows the signed-in user's sport tracks as an expandable list grouped by month, pages them in
 * from the server, and lets the user open or delete a track. initData prepares the HTTP client,
 * the user and the current "yyyy-MM" month. initWidget configures the pull-to-refresh list, and
 * initDataFromThread then issues the first request. Each successful response becomes one month
 * group, which ShowTrackList either uses to replace the adapter or appends to it. timeStamp,
 * lastTimeStamp and indexPage carry the paging state from one request to the next. Pull-down
 * restarts at page 1 of the current month, and pull-up continues with the stored month and page.
 */
package com.torletor.vgo.client.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.avoscloud.chat.service.event.RefreshUserInfoEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.TrackHistoryExpandListAdpter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.HttpSportTrackData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.VgoSportHistoryListBean;
import com.torletor.vgo.client.domain.module.VgoSportTrackBean;
import com.torletor.vgo.client.domain.module.vgoSportTrackMonthBean;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoSportDetailTrackActivity;
import com.torletor.vgo.client.ui.myinterface.InfoMessageBox;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.SelectMessageBox;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.SupportFragment;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

public class SportTrackListFragment extends SupportFragment implements AdapterView.OnItemClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	private Context mContext = null;
	private VgoMain aty;
	private KJHttp kjh;
	private SelectMessageBox mSelectMessageBox;
	@BindView(id = R.id.punk_List_Layout)
	private RelativeLayout punk_List_Layout;

	private EmptyLayout mEmptyLayout;
	private PullToRefreshExpandableListView mListView;
	private VgoUserBean vgoUser = null;
	/**
	 * Set to 0 by pull-down and 1 by pull-up; ShowTrackList reads it only when it keeps the
	 * existing adapter.
	 */
	private int refType = 0;
	/**
	 * Next page to request: it starts at 1, ShowTrackList raises it after each page it handles,
	 * and pull-down resets it to 1.
	 */
	private int indexPage = 1;
	/**
	 * Month sent as "ym" on the first load, on retry and on pull-up; it is overwritten by the ym
	 * of each successful response.
	 */
	private String timeStamp = "";
	/**
	 * Label given to the month group built from the next response; it starts at the current month
	 * and then follows the response ym.
	 */
	private String lastTimeStamp = "";
	private String strcurrDate;
	private TrackHistoryExpandListAdpter sportTrackAdapter;

	@Override
	protected void initDataFromThread() {

		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry asks for page 1 with update=true, so a fresh adapter replaces whatever
				// list was shown.
				mEmptyLayout.setErrorType(2);
				getHttpUserSportTrackList(timeStamp, 1, true);
			}
		});

		// First load: update is false, but ShowTrackList still creates the adapter because none
		// exists yet.
		getHttpUserSportTrackList(timeStamp, indexPage, false);
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// The host activity must be a VgoMain, or this cast throws ClassCastException.
		aty = (VgoMain) getActivity();
		return View.inflate(aty, R.layout.vgo_sport_track_layout, null);
	}

	@Override
	protected void initData() {
		super.initData();
		mContext = getActivity();
		vgoUser = UIHelper.getVgoUser(aty);
		HttpConfig config = new HttpConfig();
		// If the hour cannot be parsed it becomes 0. Only hours 13 to 21 get cacheTime 10: hour 14
		// gives 10, while hours 12, 22 and 0 give 300.
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 60 * 5;
		}
		config.useDelayCache = true; // 延迟缓存策略
		kjh = new KJHttp(config);

		mSelectMessageBox = new SelectMessageBox(aty);

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
		// Both month fields start at the current month, in the same "yyyy-MM" form that is sent as
		// "ym".
		strcurrDate = sDateFormat.format(new Date());
		lastTimeStamp = strcurrDate;
		timeStamp = strcurrDate;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

		mEmptyLayout = (EmptyLayout) this.bindView(R.id.empty_layout);
		mListView = ((PullToRefreshExpandableListView) this.bindView(R.id.pull_refresh_list));

		listViewPreference();

	}

	/**
	 * 删除系统菜单窗口
	 * */
	public void selectMenuOnclic(final int groupPosition, final int childPosition) {

		// Dims the activity to half opacity while the box is shown; the dismiss listener below
		// restores full opacity.
		UIHelper.backgroundAlpha(aty, 0.5f);// 0.0-1.0
		mSelectMessageBox.setTv_boxtitle("是否删除该轨迹？");
		mSelectMessageBox.showAtLocation(punk_List_Layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mSelectMessageBox.setMessageBoxListener(new InfoMessageBox() {

			@Override
			public void onClick() {

				// The id is read only when the user confirms, using the group and child positions
				// captured when the menu opened.
				List<VgoSportHistoryListBean> sportBeans = sportTrackAdapter.getSportHistoryList();
				int sportId = sportBeans.get(groupPosition).getVgoSportTrackList().get(childPosition).getId();

				DeletedHttpDetailSportTrack(sportId);
			}
		});

		// 窗口退出时恢复原状
		mSelectMessageBox.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				UIHelper.backgroundAlpha(aty, 1f);
			}
		});

	}

	private void listViewPreference() {

		// Hides the default group arrow, the dividers and the selector highlight.
		mListView.getRefreshableView().setGroupIndicator(null);
		mListView.getRefreshableView().setDivider(null);
		mListView.getRefreshableView().setSelector(android.R.color.transparent);
		mListView.getRefreshableView().setOnGroupClickListener(this);

		mListView.setOnItemClickListener(this);
		mListView.getRefreshableView().setOnChildClickListener(this);

		mListView.setPullToRefreshOverScrollEnabled(true);
		// BOTH enables pull-down (restart) and pull-up (next page) on the same list.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				refType = 0;
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
				// Pull-down recomputes the current month and sends it directly, not timeStamp;
				// timeStamp is then replaced by the response ym.
				strcurrDate = sDateFormat.format(new Date());
				lastTimeStamp = strcurrDate;
				indexPage = 1;
				// update=true makes ShowTrackList build a new adapter, and on success indexPage
				// goes from 1 to 2.
				getHttpUserSportTrackList(strcurrDate, 1, true);
				// Tells other EventBus subscribers to reload the user info alongside the list.
				EventBus.getDefault().post(new RefreshUserInfoEvent());

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				refType = 1;
				// Continues from the stored month and page with update=false, so the new month
				// group is appended rather than replacing the list.
				getHttpUserSportTrackList(timeStamp, indexPage, false);
				EventBus.getDefault().post(new RefreshUserInfoEvent());
			}
		});

	}

	private HttpParams getHttpParams(String time, int currpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("uid", vgoUser.getUid());
		params.put("currPage", currpage);
		// Page size is fixed at 20.
		params.put("pageSize", 20);
		params.put("ym", time);

		return params;
	}

	public void getHttpUserSportTrackList(final String currDate, final int currpage, final boolean update) {

		kjh.post("https://interface.trackapp.example/Sport/GetList", getHttpParams(currDate, currpage),
				false, new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {

						// A null body is ignored silently; an empty body shows error type 3 in the
						// empty layout.
						if (t != null) {
							String str = new String(t);

							if (str != null && str.length() > 0) {

								HttpSportTrackData httpMessage = jsonUtil.getObject(str, HttpSportTrackData.class);

								// Only status 200 builds a month group; any other status just
								// shows the server message.
								if (httpMessage.getStatus() == 200) {

									VgoSportHistoryListBean mSportHistoryBean = new VgoSportHistoryListBean();

									// The month summary holds the riding, running and walking
									// distances and is labelled with lastTimeStamp as it stands
									// before this response updates it.
									vgoSportTrackMonthBean mMonthBean = new vgoSportTrackMonthBean();
									mMonthBean.setRidingDistance(httpMessage.getRidingDistance());
									mMonthBean.setRunDistance(httpMessage.getRunDistance());
									mMonthBean.setWalkDistance(httpMessage.getWalkDistance());
									mMonthBean.setYm(lastTimeStamp);
									mSportHistoryBean.setMonthBeans(mMonthBean);

									// With no res, a "no data" toast is shown, yet the month
									// stamps below still advance.
									if (httpMessage.getRes() != null) {

										String json = httpMessage.getRes().toString();
										List<VgoSportTrackBean> sportTrackBeans = jsonUtil.getObjects(json,
												VgoSportTrackBean.class);

										mSportHistoryBean.setVgoSportTrackList(sportTrackBeans);

										ShowTrackList(mSportHistoryBean, update);

									} else {
										ViewInject.toast(aty.getString(R.string.str_nopunch));
									}

									// The response ym becomes the label for the group built from
									// the next response.
									if (!lastTimeStamp.equals(httpMessage.getYm())) {
										lastTimeStamp = httpMessage.getYm();

									}

									// The next pull-up sends this ym as its month.
									timeStamp = httpMessage.getYm();

								} else {
									ViewInject.toast(httpMessage.getMsg());
								}

								// Dismissed for any parsed response, whatever its status.
								mEmptyLayout.dismiss();

							} else {
								mEmptyLayout.setErrorType(3);
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// The error view appears only when nothing is displayed, so groups that
						// were already loaded stay visible after a failed page.
						if (sportTrackAdapter == null || sportTrackAdapter.getGroupCount() <= 0) {
							mEmptyLayout.setErrorType(3);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure and stops the pull spinner in both cases.
						mListView.onRefreshComplete();
					}
				});

	}

	/**
	 * 更新Adapter显示列表信息
	 * 
	 * @param historyBean
	 * @param update
	 */
	private void ShowTrackList(VgoSportHistoryListBean historyBean, boolean update) {

		// A null bean or an empty track list is skipped entirely, so indexPage does not advance.
		if (historyBean != null && historyBean.getVgoSportTrackList().size() > 0) {

			// The adapter is replaced on the first load, and on pull-down or retry (update=true).
			if (sportTrackAdapter == null || update) {
				sportTrackAdapter = new TrackHistoryExpandListAdpter(mContext, historyBean);
				mListView.getRefreshableView().setAdapter(sportTrackAdapter);
				indexPage++;

			} else {

				// Both branches behave the same. If a group with the same ym is already shown, the
				// new group is dropped, but indexPage still advances so the next request moves on.
				if (refType == 1) {

					List<VgoSportHistoryListBean> sportBeans = sportTrackAdapter.getSportHistoryList();
					boolean hasAdd = false;
					// When the adapter's list is empty, nothing is appended and the page index
					// stays where it is.
					if (sportBeans != null && sportBeans.size() > 0) {
						for (VgoSportHistoryListBean sportTrack : sportBeans) {
							if (historyBean.getMonthBeans().getYm().equals(sportTrack.getMonthBeans().getYm())) {
								hasAdd = true;
							}
						}

						if (!hasAdd)
							sportTrackAdapter.refresh(historyBean);

						indexPage++;

					}

				} else {

					List<VgoSportHistoryListBean> sportBeans = sportTrackAdapter.getSportHistoryList();
					boolean hasAdd = false;
					if (sportBeans != null && sportBeans.size() > 0) {
						for (VgoSportHistoryListBean sportTrack : sportBeans) {
							if (historyBean.getMonthBeans().getYm().equals(sportTrack.getMonthBeans().getYm())) {
								hasAdd = true;
							}
						}

						if (!hasAdd)
							sportTrackAdapter.refresh(historyBean);

						indexPage++;
					}
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		List<VgoSportHistoryListBean> sportBeans = sportTrackAdapter.getSportHistoryList();
		// Opens the detail screen with the chosen track's id and returns true to consume the
		// click.
		int sportId = sportBeans.get(groupPosition).getVgoSportTrackList().get(childPosition).getId();

		Intent intent = new Intent();
		intent.putExtra(UIntentKeys.SportTrackDetailSportId, sportId);
		intent.setClass(aty, VgoSportDetailTrackActivity.class);
		startActivity(intent);

		return true;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

		// Returning false keeps the default expand and collapse behaviour for group headers.
		return false;
	}

	/**
	 * 删除轨迹流程请求
	 * 
	 * @param id
	 */
	public void DeletedHttpDetailSportTrack(int id) {

		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("uid", vgoUser.getUid());
		// Delete request params are token, uid and the id of the track to remove.
		params.put("sportId", id);

		kjh.post("https://interface.trackapp.example/Sport/Delete", params, false,
				new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {

						if (t != null) {
							String str = new String(t);

							if (str != null && str.length() > 0) {
								HttpMessageData httpMessage = jsonUtil.getObject(str, HttpMessageData.class);
								// Shows the server's message for any non-empty response, whatever
								// its status.
								ViewInject.toast(httpMessage.getMsg());
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);

						// On a failed request, the framework's error text is shown.
						ViewInject.toast(strMsg);
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

				});
	}

}
