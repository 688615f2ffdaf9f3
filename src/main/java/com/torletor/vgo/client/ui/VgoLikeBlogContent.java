/*
 * Detail screen for one post, keyed by the id, author and type from the Intent. initWidget builds
 * a list header holding the post, a grid of encourager heads and the pictures. It then fires three
 * independent posts (details, encourage list, comment list), each updating only its own views when
 * it returns, in any order. All requests share the token, current uid and post id from
 * getDynParams. Sending a comment reloads the comment list on success.
 */
package com.torletor.vgo.client.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.EnforceHeadListAdapter;
import com.torletor.vgo.client.adapter.VgoCommentAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoCommentBean;
import com.torletor.vgo.client.domain.VgoEncourageBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.VgoUserDynDetails;
import com.torletor.vgo.client.ui.widget.NoScrollGridView;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.ArrayList;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;
import org.vgo.kjframe.widget.KJAdapter;

/**
 * 动态详情：作者、内容、计划、时间、图片，鼓励过的人的头像，评论列表和发表评论
 */
public class VgoLikeBlogContent extends TitleBarActivity {

	@BindView(id = R.id.lv_comment)
	private ListView mLvComment;
	@BindView(id = R.id.et_comment)
	private EditText mEtComment;
	@BindView(click = true, id = R.id.bt_send)
	private Button mBtSend;

	private ImageView mHeadImg;
	private TextView mTvAuthor;
	private TextView mTvPlanName;
	private TextView mTvTime;
	private TextView mTvContent;
	private LinearLayout mLlPictures;

	/**
	 * One loader is reused for the author photo and every post picture.
	 */
	private final KJBitmap kjb = new KJBitmap();
	/**
	 * Built in initData with its own config whose cacheTime is 0, so the requests fired in
	 * initWidget must come after it.
	 */
	private KJHttp kjh = null;
	private VgoUserBean vgoUserBean = null;

	private VgoCommentAdapter commentAdapter = null;
	private EnforceHeadListAdapter headAdapter = null;

	/**
	 * Read from the extras "id", "key_userid" and "type"; a missing type becomes 0.
	 */
	private String dynId;
	private String key_userid;
	private int type;

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_blog_content);
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		vgoUserBean = UIHelper.getVgoUser(this);
		dynId = getIntent().getStringExtra("id");
		key_userid = getIntent().getStringExtra("key_userid");
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Inflated with no parent because the ListView adds it as a header and sizes it itself.
		View head = getLayoutInflater().inflate(R.layout.vgo_blog_content_head, null);
		mHeadImg = (ImageView) head.findViewById(R.id.vgo_bt_headimg);
		mTvAuthor = (TextView) head.findViewById(R.id.tv_author);
		mTvPlanName = (TextView) head.findViewById(R.id.tv_planname);
		mTvTime = (TextView) head.findViewById(R.id.tv_time);
		mTvContent = (TextView) head.findViewById(R.id.tv_content);
		mLlPictures = (LinearLayout) head.findViewById(R.id.ll_pictures);
		NoScrollGridView gvHeads = (NoScrollGridView) head.findViewById(R.id.gv_heads);
		// Both adapters start on empty lists and are filled by refresh when their lists arrive.
		headAdapter = new EnforceHeadListAdapter(aty, new ArrayList<VgoEncourageBean>());
		gvHeads.setAdapter(headAdapter);
		// Added before setAdapter, which older Android versions require; passing false makes the
		// header unselectable, so taps on it fire no item click.
		mLvComment.addHeaderView(head, null, false);
		commentAdapter = new VgoCommentAdapter(aty, new ArrayList<VgoCommentBean>());
		mLvComment.setAdapter(commentAdapter);

		// The three requests run in parallel, and none depends on another's result.
		getHttpDynDetails();
		getHttpList("GetEncourageList", headAdapter, VgoEncourageBean.class);
		getHttpCommentList();
	}

	/**
	 * A new params object is built on each call, so fields added for one request never leak into
	 * another.
	 */
	private HttpParams getDynParams() {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("myUid", vgoUserBean.getUid());
		params.put("dynId", dynId);
		return params;
	}

	/** 动态的内容 */
	private void getHttpDynDetails() {
		HttpParams params = getDynParams();
		// Here uid is the author from the Intent, while postHttpComment puts the current user's
		// uid under the same key.
		params.put("uid", key_userid);
		params.put("type", type);
		kjh.post("https://interface.service.example/UserDyn/GetUserDynDetails", params, false,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpMessageData httpMessage = jsonUtil.getObject(t, HttpMessageData.class);
						// Details are shown only when status is 200 and res is present; anything
						// else shows the server message.
						if (httpMessage.getStatus() == 200 && httpMessage.getRes() != null) {
							showDynDetails(jsonUtil.getObject(httpMessage.getRes().toString(),
									VgoUserDynDetails.class));
						} else {
							ViewInject.toast(httpMessage.getMsg());
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络异常,请检查网络后，再重试一次");
					}
				});
	}

	private void showDynDetails(VgoUserDynDetails details) {
		// A null or empty photo leaves the head image as it is instead of starting a load.
		if (details.getPhoto() != null && details.getPhoto().length() > 0) {
			kjb.display(mHeadImg, details.getPhoto());
		}
		mTvAuthor.setText(details.getNickName());
		mTvPlanName.setText(details.getPlanName());
		mTvTime.setText(StringUtils.friendlyTime(details.getCreateTime()));
		mTvContent.setText(details.getContent());
		// Cleared before adding, so showing the details again does not stack duplicate pictures.
		mLlPictures.removeAllViews();
		// No picture list means an empty picture area and an early return.
		if (details.getUrl() == null) {
			return;
		}
		// A copy is taken so that every click handler passes one fixed list to the image browser.
		final ArrayList<String> urls = new ArrayList<String>(details.getUrl());
		for (int i = 0; i < urls.size(); i++) {
			ImageView picture = new ImageView(aty);
			picture.setAdjustViewBounds(true);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Layout margins are in pixels, so this 10 pixel gap looks smaller on dense screens.
			lp.topMargin = 10;
			kjb.display(picture, urls.get(i), 0, 0, R.drawable.pic_bg);
			// Each loop pass captures its own index, so tapping the third picture opens the
			// browser at index 2.
			final int index = i;
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.imageBrower(aty, index, urls, 1);
				}
			});
			mLlPictures.addView(picture, lp);
		}
	}

	/** 动态下的一个列表：鼓励过的人（GetEncourageList）或评论（GetCommentList） */
	private <T> void getHttpList(String path, final KJAdapter<T> adapter, final Class<T> clazz) {
		// Both lists use the same base params, and each keeps its current content when the status
		// is not 200 or res is absent.
		kjh.post("https://interface.service.example/UserDyn/" + path, getDynParams(), false,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpMessageData httpMessage = jsonUtil.getObject(t, HttpMessageData.class);
						if (httpMessage.getStatus() == 200 && httpMessage.getRes() != null) {
							adapter.refresh(jsonUtil.getObjects(httpMessage.getRes().toString(), clazz));
						}
					}
				});
	}

	/**
	 * Also called after a comment is posted, to reload the list.
	 */
	private void getHttpCommentList() {
		getHttpList("GetCommentList", commentAdapter, VgoCommentBean.class);
	}

	/** 发表评论，成功后重新取评论列表 */
	private void postHttpComment() {
		// Trimmed, so input of only spaces counts as empty and nothing is sent.
		String content = mEtComment.getText().toString().trim();
		if (content.length() == 0) {
			ViewInject.toast(aty, "请输入评论内容");
			return;
		}
		HttpParams params = getDynParams();
		// Unlike the details request, uid here is the commenter, that is, the current user.
		params.put("uid", vgoUserBean.getUid());
		params.put("content", content);
		// Disabled while the request is pending and re-enabled in onFinish, so repeated taps
		// cannot post the same comment twice.
		mBtSend.setEnabled(false);
		kjh.post("https://interface.service.example/UserDyn/SaveComment", params, false,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpMessageData httpMessage = jsonUtil.getObject(t, HttpMessageData.class);
						// On status 200 the box is cleared and the keyboard hidden before the
						// reload; the server message is shown whatever the status.
						if (httpMessage.getStatus() == 200) {
							mEtComment.setText("");
							UIHelper.hideSoftInput(aty, mEtComment);
							getHttpCommentList();
						}
						ViewInject.toast(httpMessage.getMsg());
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络异常,请检查网络后，再重试一次");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mBtSend.setEnabled(true);
					}
				});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// The call to super above keeps the title bar's back handling working before the send
		// button is handled here.
		switch (v.getId()) {
		case R.id.bt_send:
			postHttpComment();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set on every start, after the title bar views exist.
		mTvTitle.setText("动态详情");
		mImgMenu.setVisibility(View.GONE);
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		// finish here is what closes the screen, since the base hook does nothing.
		finish();
	}
}
