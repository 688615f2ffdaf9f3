/*
 * Loads a paged list of notices by POST and shows it in a pull-to-refresh list. initData builds
 * the HTTP client, reads the user and sets the URL, all of which the request needs, so it must run
 * before any request. initWidget wires the listeners and sends the first request. Pull-down
 * reloads page 1 and replaces the list, while pull-up asks for indexPage with the server's last
 * timeStamp and appends. The callback passes parsed results to ShowNoticeList, which advances the
 * page counter, and tapping a notice opens a plan or post view.
 */
package com.torletor.vgo.client.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoNoticeListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoNoticeBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.SupportFragment;
import org.vgo.kjframe.ui.ViewInject;

/**
 * vgo的通知类
 */
public class VgoNotice extends SupportFragment implements PunchItemInterface,
		AdapterView.OnItemClickListener {
	/**
	 * Set in inflaterView by casting the host activity, so this fragment must be hosted by
	 * VgoMain.
	 */
	private VgoMain aty;		//所在的主页

	private KJHttp kjh = null;				//获取http控件
	private VgoUserBean vgoUserBean = null;

	private VgoNoticeListAdapter vgoNoticeListAdapter = null;
    private VgoNoticeBean vgoNotice = null;

	/**
	 * Passed to the adapter and used to pick the URL; nothing in this class assigns it, so it
	 * stays 0.
	 */
	private int enterFlag = 0;

	private String httpUrl = null;

	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	private ListView  noticeListView;
	// 正在加载
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	/**
	 * Set by each listener before a request: 0 replaces the list with the reply, 1 appends the
	 * reply to it.
	 */
	private int refType = 0;

	/**
	 * Next page to fetch on pull-up: it starts at 1, becomes 2 after the first page, and grows by
	 * one for each appended page.
	 */
	private int indexPage = 1;
	/**
	 * Copied from every reply and sent back on pull-up; reloads send an empty string instead.
	 */
	private String timeStamp = "";
	/**
	 * 获取http的请求参数信息
	 * @param currDate 时间戳
	 * @param currpage 当前页
	 * @return 请求参数
	 */
	private HttpParams getHttpNoticeList(String currDate,int currpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("currPage", currpage);
		// Every request asks for 20 notices per page.
		params.put("pageSize", 20);
		params.put("timeStamp", currDate);

		return params;
	}

	/**
	 * 获取通知列表信息
	 * @param path
	 */
	public void getHttpNoticeList(String path, final String currDate,final int currpage) {
		kjh.post(path,getHttpNoticeList(currDate,currpage), new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> head,
								  byte[] result) {
				if (result != null) {
					String s = new String(result);
					if (s != null && s.length() > 0) {
						HttpMessageData httpData = jsonUtil.getObject(s, HttpMessageData.class);
						// Stored before the status check, so a reply with a non-200 status still
						// updates the stamp used by the next pull-up.
						timeStamp = httpData.getTimeStamp();
						if (httpData.getStatus() == 200) {
							if(httpData.getRes() != null){
                                String json = httpData.getRes().toString();
								ShowNoticeList(json);

							}else {
								ViewInject.toast(getResources().getString(R.string.str_nopunch));
							}
						} else {
							ViewInject.toast(httpData.getMsg());
						}
					} else {
						mEmptyLayout.setErrorType(3);		// 无数据
					}
				}
				// The loading layout is hidden after every successful callback, whatever branch
				// ran above.
				mEmptyLayout.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// On failure, the no-data state is shown only when no list is on screen yet; a
				// list already loaded stays visible.
				if (vgoNoticeListAdapter == null || vgoNoticeListAdapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(3);		// 无数据
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The pull-down indicator is closed on every outcome, success or failure.
				mRefreshLayout.onPullDownRefreshComplete();
			}
		});
	}
    //显示通知列表信息
	private void ShowNoticeList(String json){
        // An empty reply on a reload leaves the current list unchanged; only an empty pull-up
        // reply changes the footer.
        List<VgoNoticeBean> mdata = jsonUtil.getObjects(json, VgoNoticeBean.class);
        if(mdata.size() > 0){
            // The first non-empty page creates the adapter and moves indexPage from 1 to 2.
            if(vgoNoticeListAdapter == null){
                vgoNoticeListAdapter = new VgoNoticeListAdapter(aty, mdata, enterFlag);
                noticeListView.setAdapter(vgoNoticeListAdapter);
                indexPage ++;
            }else{
                if(refType == 1){
                    List<VgoNoticeBean> noticeData = vgoNoticeListAdapter.getNoticeList();
                    if(noticeData != null) {
                        // Appends in place: 20 shown plus 20 new gives 40, and indexPage goes from
                        // 2 to 3. If the adapter's list is empty, nothing is added and the page
                        // stays the same.
                        if(noticeData.size()> 0){
                            for(VgoNoticeBean bean : mdata){
                                noticeData.add(bean);
                            }
                            vgoNoticeListAdapter.refresh(noticeData);
                            indexPage ++;
                        }
                    }

                }else{
                    // A reload has just fetched page 1, so the next pull-up must ask for page 2.
                    indexPage = 2;
                    vgoNoticeListAdapter.refresh(mdata);
                }
            }

        }else if(refType == 1){
            mRefreshLayout.setHasMoreData(false);		//上拉取到空页：显示没有更多通知
        }
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
								Bundle bundle) {
		aty = (VgoMain) getActivity();
		return inflater.inflate(R.layout.vgo_frame_punchlist_layout, null);
	}

	@Override
	public void initData() {
		super.initData();

		HttpConfig httpConfig = new HttpConfig();
		// 设置缓存时间毫秒单位， <=0则不设置缓存
		httpConfig.cacheTime = 0;
		// 定义KJHttp实例
		kjh = new KJHttp(httpConfig);

		// On API levels above 9, the thread policy for this thread is set to allow all operations.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		vgoUserBean = UIHelper.getVgoUser(aty);

		if (enterFlag == 0) {
			httpUrl = "https://api.example/User/GetMessage";
		} else {
			httpUrl = "https://api.example/User/GetMessage";
		}
	}

	/**
	 * 获取相关的UI控件
	 *
	 * @param root
	 */
	@Override
	protected void initWidget(View root) {
		super.initWidget(root);
		// 正在加载的进度条，设置刷新的监听处理
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty layout shows the loading state (type 2) and reloads from page
				// 1.
				mEmptyLayout.setErrorType(2);		// 正在加载
				refType = 0;
				getHttpNoticeList(httpUrl, "", 1);
			}
		});

		// 通知列表的设置
		noticeListView = mRefreshLayout.getRefreshView();
		noticeListView.setDivider(new ColorDrawable(
				android.R.color.transparent));// 去掉分割线
		noticeListView.setSelector(new ColorDrawable(
				android.R.color.transparent));// 去掉点击时的黄色背景
		noticeListView.setOnItemClickListener(this);

		// 开启底部上拉加载
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
				.setNoMoreDataText("暂时还没有通知消息");

		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refType = 0;
				getHttpNoticeList(httpUrl, "", 1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refType = 1;
                getHttpNoticeList(httpUrl, timeStamp, indexPage);
			}
		});

		// 获取通知列表信息
		getHttpNoticeList(httpUrl, timeStamp, indexPage);

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}

	@Override
	public void punchItemOnClick(View view, Object object, int position,
			int state) {

	}
    /**
     *
     * @param parent
     * @param view	自定义适配器中的视图对象
     * @param position 选择适配器的位置
     * @param id
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
        // The click position is used directly as an index into the adapter's list.
        VgoNoticeBean item = vgoNoticeListAdapter.getNoticeList().get(position);
        int classId = item.getClassId();
        int type = item.getType();
        int key_userid = vgoUserBean.getUid();
        // A classId of 0 does nothing. A non-empty plan name opens the user's plan; otherwise the
        // post view gets id and user id as strings and type as an int.
        if(classId != 0){
            //表示预览用户的计划内容
            if(!item.getPlanName().equals("")){
                UIHelper.toUserPlanInfo(aty, key_userid,item.getClassId(), item.getPlanName());
            }else{
                //表示预览用户的发帖内容
                Intent item2Intent = new Intent();
                item2Intent.putExtra("id",""+classId);
                item2Intent.putExtra("key_userid",""+key_userid);
                item2Intent.putExtra("type",type);
                item2Intent.setClass(aty,VgoLikeBlogContent.class);
                aty.showActivity(aty, item2Intent);
            }
        }
	}
}
