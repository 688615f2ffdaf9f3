/*
 * Binds each Blog entry into a recycled list row and lets the viewer encourage, or withdraw
 * encouragement from, other users' posts. On construction, initData loads the current user and
 * builds a KJHttp client whose cache time depends on the hour of day. convert then fills each row
 * and wires its listeners. A tap on the button posts to the save or delete endpoint according to
 * the item's isEncourage flag. On a 200 reply, postHttpEncorage relabels the tapped button and
 * flips the flag, so the next tap takes the opposite path.
 */
package com.torletor.vgo.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.Blog;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.myinterface.EncourageInterface;
import com.torletor.vgo.client.utils.StringsUtils;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.Collection;
import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;
import org.vgo.kjframe.widget.AdapterHolder;
import org.vgo.kjframe.widget.KJAdapter;
import org.vgo.kjframe.widget.RoundImageView;

public class BlogAdapter extends KJAdapter<Blog> {

	/**
	 * One bitmap loader serves every row, for both post images and head images.
	 */
	private final KJBitmap kjb = new KJBitmap();

	/**
	 * Only 0 is singled out: convert uses the first pair of button labels for 0 and the second
	 * pair for any other value.
	 */
	private int enterState = 0;// 进入的动态是关注动态还是计划动态
	/**
	 * Filled by initData inside both constructors, so it is set before any row is bound; convert
	 * and the request parameters both read it.
	 */
	private VgoUserBean vgoUser = null;
	private Context context;
	/**
	 * The single HTTP client that carries every encourage request.
	 */
	private KJHttp kjh;
	private EncourageInterface callback;

	/**
	 * initData runs last because it reads this.context.
	 */
	public BlogAdapter(Context context, List<Blog> mDatas, int state) {
		super(context, mDatas, R.layout.item_list_blog);
		this.context = context;
		this.enterState = state;
		initData();
	}

	/**
	 * Takes the context from the list view itself, then initialises just like the other
	 * constructor.
	 */
	public BlogAdapter(AbsListView view, List<Blog> mDatas, int state) {
		super(view, mDatas, R.layout.item_list_blog);
		this.context = view.getContext();
		this.enterState = state;
		initData();
	}

	/**
	 * Must be called before the user taps a row's image area, because convert's listener calls the
	 * callback without a null check.
	 */
	public void setCallback(EncourageInterface callback) {
		this.callback = callback;
	}

	// 初始化用户和网络请求
	protected void initData() {
		vgoUser = UIHelper.getVgoUser(this.context);
		HttpConfig config = new HttpConfig();
		// 12点到22点之间缓存时间较短
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		// Only hours 13 to 21 qualify. For example, "14" gives cacheTime 10, while "12", "22" or
		// an unparsable value (which toInt turns into 0) gives 5*60 = 300.
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 5 * 60;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);
	};

	// 请求参数
	private HttpParams getHttpEncourageParams(Blog blog) {
		// Sends the viewer's token and uid, together with the post's id, owner uid and plan id.
		// planName is added only when it is present.
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken()); // token
		params.put("myUid", vgoUser.getUid()); // 我的ID
		params.put("dynId", blog.getId()); // 动态id
		params.put("uid", blog.getUid()); // 动态人的ID
		params.put("planId", blog.getPlanId()); // 计划ID
		if (blog.getPlanName() != null)
			params.put("planName", blog.getPlanName());
		// 類型
		params.put("contentType", 0);
		return params;
	}

	// 提交或取消鼓励
	private void postHttpEncorage(String url, final Blog currblog,
			final View clickedView) {
		// clickedView must be the Button that was tapped, because the success handler casts it.
		kjh.post(url, getHttpEncourageParams(currblog), false,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// Nothing happens for a null body or a body that jsonUtil cannot parse.
						// For any parsed reply the server message is shown as a toast, even when
						// the status is not 200.
						if (t != null) {
							final HttpMessageData httpMessage = jsonUtil
									.getObject(t, HttpMessageData.class);
							if (httpMessage != null) {
								if (httpMessage.getStatus() == 200) {
									// The label is chosen from the flag's old value: 0 means the
									// user just encouraged the post, and anything else means the
									// encouragement was withdrawn.
									if (currblog.getIsEncourage() == 0) {// 鼓励
										((Button) clickedView).setText("已鼓励");
										((Button) clickedView)
												.setBackgroundResource(R.drawable.select_dark_btn);
									} else {
										((Button) clickedView).setText("鼓励ta");
										((Button) clickedView)
												.setBackgroundResource(R.drawable.selector_btn_yellow);
									}
									// Flips between 0 and 1 (0 becomes 1, 1 becomes 0). This runs
									// only after the button is updated, so convert and the next
									// click both see the new state.
									currblog.setIsEncourage(1 - currblog
											.getIsEncourage());// 取反
								} 
								// 显示返回信息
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

	// 添加鼓励修改界面
	protected void addEncorageUpdateUI(View onclickView, Blog itemData) {
		// Climbs four parents from the button to reach the row root, whose tag holds the
		// AdapterHolder. This depends on the button sitting exactly four levels deep in
		// item_list_blog.
		View convertView = (View) onclickView.getParent().getParent()
				.getParent().getParent();
		AdapterHolder holder = (AdapterHolder) convertView.getTag();
		holder.setText(R.id.item_blog_tv_jhauthor, "asdfadf");
		((Button) onclickView).setText("鼓励Ta");
		((Button) onclickView).setBackgroundResource(R.drawable.selector_btn_yellow);

	}

	/**
	 * Runs for every bound row, including recycled views, so each listener and visibility is set
	 * again here rather than kept from an earlier item.
	 */
	@Override
	public void convert(AdapterHolder helper, final Blog item, boolean isScroller) {

		// 图片和描述的区域（点击监听）
		FrameLayout fl_imganddescription = helper
				.getView(R.id.fl_imganddescription);
		final ImageView image = helper.getView(R.id.item_blog_img);
		final Button bt_encouragestate = helper
				.getView(R.id.bt_item_encouragestate); // 鼓励Ta按钮

		final RoundImageView imageHead = helper
				.getView(R.id.vgo_bt_headimg);
		TextView tv_planName = helper
				.getView(R.id.item_blog_tv_jhauthor);
		TextView tv_content_time = helper
				.getView(R.id.blog_content_time);
		tv_content_time.setText(StringsUtils.friendly_time(item
				.getCreateTime()));
		final LinearLayout mDescriptionLayout = helper
				.getView(R.id.item_blog_description_layout);

		// 自定义布局 显示图片 头像 评论 鼓励
		final String photo = item.getPhoto();

		String url = "";
		// The position is captured now, and the image-area callback reports it later.
		final int position = helper.getPosition();
		if (item.getUrl() != null) {
			url = item.getUrl().getUrl();
		}
		// A missing url object or an empty url both hide the image view.
		if (StringUtils.isEmpty(url)) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			// While scrolling, only a cached copy or the placeholder is shown. Otherwise the image
			// is fetched at 480x800.
			if (isScroller) {// 滑动时加载默认图
				kjb.displayCacheOrDefult(image, url, R.drawable.pic_bg);
			} else {
				kjb.display(image, url, 480, 800, R.drawable.pic_bg);
			}
		}
		
		//图片点击时
		fl_imganddescription.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Action code 0 tells the callback that the image and description area was tapped.
				callback.EncourageItemOnClick(v, item, position, 0);
			}
		});

		// With no head photo, the listener is cleared so that a recycled row does not keep the
		// previous user's click handler.
		if (!StringUtils.isEmpty(photo)) {
			kjb.display(imageHead, photo);
		
			//头像点击时
			imageHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.toUserDynamicInfo(context, item.getUid(),item.getPlanId(), item.getNickName());
				}
			});
		} else {
			imageHead.setImageResource(R.drawable.pic_bg);
			imageHead.setOnClickListener(null);
		}
		
		// 计划名点击时，页面跳转
		tv_planName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the plan page only when the post has a non-zero plan id and a plan name.
				if(item.getPlanId()!= 0 && item.getPlanName()!=null){
					UIHelper.toUserPlanInfo(context, item.getUid(),item.getPlanId(), item.getPlanName());
				}
			}
		});
		
		// The viewer's own posts hide the button. INVISIBLE keeps its layout space, so the row
		// does not shift.
		if(item.getUid() == vgoUser.getUid()){
			bt_encouragestate.setVisibility(View.INVISIBLE);
		}else{
			bt_encouragestate.setVisibility(View.VISIBLE);
		}
		
		bt_encouragestate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A flag of 0 posts to SaveEncourage; any other value posts to DeleteEncourage.
				// The tapped button is passed along so the reply can relabel it.
				if (item.getIsEncourage() == 0) {
					postHttpEncorage(
							"https://interface.host.example/UserPlan/SaveEncourage",
							item, arg0);
				} else {
					postHttpEncorage(
							"https://interface.host.example/UserPlan/DeleteEncourage",
							item, arg0);
				}

			}
		});

		if (item.getPlanName() != null) {
			helper.setText(R.id.item_blog_tv_jhauthor, item.getPlanName());
		}

		// getContent must not be null here. An empty string hides the whole description layout.
		if (!item.getContent().equals("")) {
			helper.setText(R.id.item_blog_tv_description, item.getContent());
			mDescriptionLayout.setVisibility(View.VISIBLE);
		} else {
			mDescriptionLayout.setVisibility(View.GONE);
		}

		helper.setText(R.id.item_blog_tv_author, item.getNickName());

		// 添加鼓励状态
		if (item.getIsEncourage() == 0) {// 鼓励
			// Both branches also swap the background: the yellow selector for flag 0 and the dark
			// one otherwise.
			if (enterState == 0) {
				bt_encouragestate.setText("鼓励Ta");
			} else {
				bt_encouragestate.setText("取消关注");
			}
			bt_encouragestate.setBackgroundResource(R.drawable.selector_btn_yellow);
		} else {
			if (enterState == 0) {
				bt_encouragestate.setText("已鼓励");
			} else {
				bt_encouragestate.setText("关注");
			}
			bt_encouragestate.setBackgroundResource(R.drawable.select_dark_btn);
		}
	}

	// 图片点击打开图片预览器
	private void onPicClick(View view, final String url) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.toGallery(v.getContext(), url);
			}
		});
	}

	/**
	 * Returns the adapter's own backing collection, so changes made through it show in the list
	 * after the adapter is notified.
	 */
	public Collection<Blog> getBlogList() {
		return mDatas;
	}

}
