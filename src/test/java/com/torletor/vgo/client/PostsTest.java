/*
 * Drives the posting, post-detail and search screens against a fake server whose tables the tests
 * seed and read directly. user() and login() make accounts on the server, and login() also saves
 * one as the app's signed-in user. picture() and png() write real PNG files whose width tells
 * which file it was. release() opens the post screen with a like chosen, pick() hands picked paths
 * back as the picker's result, and publishedUrls() publishes and reads what the server stored, so
 * a post test calls them in that order. search() waits for either the first search answer or a
 * later refresh before it counts rows.
 */
package com.torletor.vgo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torletor.vgo.client.controller.ImageItem;
import com.torletor.vgo.client.domain.VgoCommentBean;
import com.torletor.vgo.client.domain.VgoLikeBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.ImagePagerActivity;
import com.torletor.vgo.client.ui.VgoLikeBlogContent;
import com.torletor.vgo.client.ui.VgoMultiplePhoto;
import com.torletor.vgo.client.ui.VgoReleaseTopic;
import com.torletor.vgo.client.ui.VgoSearch;
import com.torletor.vgo.client.ui.widget.XCFlowLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import vgo.server.UserApi;
import vgo.server.VgoServer;

public class PostsTest extends AppTest {

	/**
	 * Each call takes the next value of the server's "phones" counter for the phone number, so
	 * several users made in one test get different numbers. The nickname is put on the object
	 * newUser returns, and the search tests rely on the server matching on it.
	 */
	private JSONObject user(String nickName) {
		JSONObject u = UserApi.newUser(server, "138" + server.nextId("phones"), "", 0);
		u.put("nickName", nickName);
		return u;
	}

	private JSONObject login(String nickName) {
		JSONObject u = user(nickName);
		// The JSON is turned into a VgoUserBean through a string round trip and stored with
		// UIHelper, so the screens under test see this user as signed in.
		UIHelper.saveVgoUser(context(), jsonUtil.getObject(u.toJSONString(), VgoUserBean.class));
		return u;
	}

	/** A picture file written into the app's storage, as wide as its name is long. */
	private String picture(String name) throws Exception {
		File file = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH, name);
		// The save directory may not exist yet in a fresh test environment, and FileOutputStream
		// fails without it.
		file.getParentFile().mkdirs();
		// The width is the name's length: "a.png" gives 5, "bb.png" 6 and "ccc.png" 7, so a stored
		// width shows which picture was posted.
		png(new FileOutputStream(file), name.length());
		return file.getAbsolutePath();
	}

	private static void png(OutputStream out, int width) throws Exception {
		// The image is 30 pixels high, and the quality of 100 has no effect for PNG. The stream is
		// closed here, so callers pass in a new stream each time.
		Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The post screen of a user with one like, the like chosen. */
	private VgoReleaseTopic release() {
		login("跑者");
		// A single like with id 2 is the only chip in the flow layout, so the posts made later
		// carry likeId 2.
		VgoLikeBean like = jsonUtil.getObject("{\"id\":2,\"title\":\"跑步\"}", VgoLikeBean.class);
		UIHelper.saveVgoUserLikes(context(), Arrays.asList(like));
		VgoReleaseTopic aty = Robolectric.buildActivity(VgoReleaseTopic.class,
				new Intent().putExtra("enterFlag", 0)).setup().get();
		// Publishing before any like is chosen must be refused with a toast, and this happens
		// before the like chip is clicked.
		click(aty, R.id.btn_publish);
		assertEquals("请选择一个喜好发布", ShadowToast.getTextOfLatestToast());
		((XCFlowLayout) aty.findViewById(R.id.flowlayout)).getChildAt(0).performClick();
		// When this returns, the first and only chip has been clicked and the screen is ready for
		// content or pictures.
		return aty;
	}

	/** Taps the empty first slot, chooses the album and gets these paths back from the picker. */
	private void pick(VgoReleaseTopic aty, String... paths) {
		click(aty, R.id.ib_img1);
		// The empty slot opens a popup whose first item opens the album picker.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_first)
				.performClick();
		Intent picker = shadowOf(aty).getNextStartedActivityForResult().intent;
		assertEquals(VgoMultiplePhoto.class.getName(), picker.getComponent().getClassName());
		// The post screen asks the picker for at most 6 pictures.
		assertEquals(6, picker.getIntExtra("picnum", 0));
		// The result is delivered straight to the post screen as RESULT_OK, so VgoMultiplePhoto
		// itself never runs in these tests.
		shadowOf(aty).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("picpathlists", new ArrayList<String>(Arrays.asList(paths))));
	}

	private JSONArray publishedUrls(VgoReleaseTopic aty) throws Exception {
		click(aty, R.id.btn_publish);
		// The screen finishing is taken as the sign that the upload and the post succeeded. Only
		// then is the server table read.
		waitUntil(aty::isFinishing);
		// Reads the first post, so the posts table must be empty before the call.
		return server.table("posts").get(0).getJSONArray("urlList");
	}

	@Test
	public void publishTextWithTwoPicturesUploadsThemThenStoresTheirUrls() throws Exception {
		VgoReleaseTopic aty = release();
		// With a like chosen but no text and no picture, publishing is refused with a second
		// toast.
		click(aty, R.id.btn_publish);
		assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());
		pick(aty, picture("a.png"), picture("b.png"));
		((EditText) aty.findViewById(R.id.et_content)).setText("晨跑五公里");
		JSONArray urls = publishedUrls(aty);
		JSONObject post = server.table("posts").get(0);
		assertEquals("晨跑五公里", post.getString("content"));
		assertEquals(3, post.getIntValue("type"));
		assertEquals(2, post.getIntValue("likeId"));
		assertEquals(2, urls.size());
		// Each of the two pictures is uploaded once, so the server keeps two file rows.
		assertEquals(2, server.table("files").size());
		// The post stores the server's own "/files/" path for each uploaded picture.
		assertTrue(urls.getJSONObject(1).getString("url").startsWith("/files/"));
	}

	@Test
	public void refusedPostKeepsTheScreenAndItsTextAndRetryPostsIt() throws Exception {
		// Runs the refusal-and-retry scenario shared with SportTest on the post screen, with the
		// first user row as the author.
		refusedPostKeepsItsTextAndRetryPostsIt(release(), server.table("users").get(0), "晨跑五公里");
	}

	@Test
	public void imageBrowserDeletesThePictureShownAndOnlyTheRestIsPosted() throws Exception {
		VgoReleaseTopic aty = release();
		pick(aty, picture("a.png"), picture("bb.png"), picture("ccc.png"));
		// Tapping the second filled slot opens the image browser for result with request code 101.
		click(aty, R.id.ib_img2);
		ShadowActivity.IntentForResult browse = shadowOf(aty).getNextStartedActivityForResult();
		assertEquals(101, browse.requestCode);
		ArrayList<String> shown = new ArrayList<String>(browse.intent.getStringArrayListExtra("image_urls"));
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, browse.intent).setup().get();
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
		// The browser opens on the picture that was tapped, at index 1 ("bb.png").
		assertEquals(1, viewPager.getCurrentItem());
		click(pager, R.id.titlebar_img_menu);
		// Deleting "bb.png" moves the pager back to index 0. The second delete removes "a.png", so
		// only "ccc.png" is left.
		assertEquals(0, viewPager.getCurrentItem());
		click(pager, R.id.titlebar_img_menu);
		click(pager, R.id.titlebar_img_back);
		Intent result = shadowOf(pager).getResultIntent();
		// Back returns the remaining path under "picpathlists": only the third picture shown.
		assertEquals(Arrays.asList(shown.get(2)), result.getStringArrayListExtra("picpathlists"));
		shadowOf(aty).receiveResult(browse.intent, Activity.RESULT_OK, result);
		JSONArray urls = publishedUrls(aty);
		assertEquals(1, urls.size());
		// A width of 7 is "ccc.png", so the picture that was kept is the one that got uploaded.
		assertEquals(7, urls.getJSONObject(0).getIntValue("width"));
		assertEquals(1, server.table("files").size());
	}

	@Test
	public void pickerReturnsTheChosenPathsUpToItsLimit() throws Exception {
		// Each image is inserted into MediaStore first, so the picker's query finds a row. Then a
		// real file is written at the DATA path that MediaStore gave it.
		for (String name : new String[] { "a.png", "b.png" }) {
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			Cursor row = context().getContentResolver().query(context().getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image), null, null, null, null);
			row.moveToFirst();
			File file = new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
			row.close();
			file.getParentFile().mkdirs();
			png(new FileOutputStream(file), 40);
		}
		VgoMultiplePhoto aty = Robolectric.buildActivity(VgoMultiplePhoto.class,
				new Intent().putExtra("picnum", 1)).setup().get();
		// Lets the picker finish loading the images into its grid before the cells are tapped.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) aty.findViewById(R.id.id_gridView);
		grid.getChildAt(0).findViewById(R.id.id_item_image).performClick();
		grid.getChildAt(1).findViewById(R.id.id_item_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The second tap goes over the limit of 1, so it shows this toast instead of adding a
		// second path.
		assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
		click(aty, R.id.titlebar_img_menu);
		assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());
		String first = ((ImageItem) grid.getAdapter().getItem(0)).getImagePath();
		// The chosen path points at the 40-pixel PNG written above, so the file is not empty.
		assertTrue(new File(first).length() > 0);
		assertEquals(Arrays.asList(first), shadowOf(aty).getResultIntent().getStringArrayListExtra("picpathlists"));
	}

	@Test
	public void postDetailShowsThePostAndACommentAddedToIt() throws Exception {
		JSONObject me = login("作者");
		JSONArray urlList = new JSONArray();
		// The picture URL is absolute, built from the server's base URL.
		urlList.add(new JSONObject().fluentPut("url", server.baseUrl() + "/files/1.jpg"));
		server.table("posts").add(new JSONObject().fluentPut("id", server.nextId("posts")).fluentPut("uid", me.get("uid"))
				.fluentPut("content", "今天跑了十公里").fluentPut("type", 3).fluentPut("createTime", VgoServer.now())
				.fluentPut("urlList", urlList));
		// One encourage from another user on post 1 is what the heads grid must show as its single
		// entry.
		server.table("encourages").add(new JSONObject().fluentPut("dynId", 1).fluentPut("myUid", user("粉丝").get("uid")));
		// The post id and the author's id are passed as strings and the type as an int, as the
		// detail screen reads them.
		Intent intent = new Intent().putExtra("id", "1").putExtra("key_userid", "" + me.get("uid")).putExtra("type", 3);
		VgoLikeBlogContent aty = Robolectric.buildActivity(VgoLikeBlogContent.class, intent).setup().get();
		final TextView content = (TextView) aty.findViewById(R.id.tv_content);
		waitUntil(() -> "今天跑了十公里".equals(content.getText().toString()));
		assertEquals("作者", ((TextView) aty.findViewById(R.id.tv_author)).getText().toString());
		// One entry in urlList gives one picture view.
		assertEquals(1, ((LinearLayout) aty.findViewById(R.id.ll_pictures)).getChildCount());
		waitUntil(() -> ((GridView) aty.findViewById(R.id.gv_heads)).getAdapter().getCount() == 1);
		click(aty, R.id.bt_send);
		// Sending an empty comment is refused with a toast, and nothing goes to the server.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) aty.findViewById(R.id.et_comment)).setText("加油");
		click(aty, R.id.bt_send);
		final ListView comments = (ListView) aty.findViewById(R.id.lv_comment);
		// The post part is a list header, and ListView's wrapping adapter counts headers, so a
		// count of 2 means one comment, which is at position 1.
		waitUntil(() -> comments.getAdapter().getCount() == 2);
		assertEquals("加油", ((VgoCommentBean) comments.getAdapter().getItem(1)).getContent());
		// The server stores the commenter's nickname taken from the signed-in user.
		assertEquals("作者", server.table("comments").get(0).getString("nickName"));
	}

	@Test
	public void commentRowHeadOpensTheAuthorAndARecycledRowShowsTheNextComment() throws Exception {
		JSONObject me = login("作者");
		server.table("posts").add(new JSONObject().fluentPut("id", server.nextId("posts")).fluentPut("uid", me.get("uid"))
				.fluentPut("content", "今天跑了十公里").fluentPut("type", 3).fluentPut("createTime", VgoServer.now()));
		// The first comment has a photo URL and the second an empty one, so the recycled row below
		// has to drop the first row's click.
		server.table("comments").add(new JSONObject().fluentPut("dynId", 1).fluentPut("uid", 2).fluentPut("nickName", "小红")
				.fluentPut("photo", server.baseUrl() + "/files/1.jpg").fluentPut("content", "加油"));
		server.table("comments").add(new JSONObject().fluentPut("dynId", 1).fluentPut("uid", 3).fluentPut("nickName", "小刚")
				.fluentPut("photo", "").fluentPut("content", "厉害"));
		Intent intent = new Intent().putExtra("id", "1").putExtra("key_userid", "" + me.get("uid")).putExtra("type", 3);
		VgoLikeBlogContent aty = Robolectric.buildActivity(VgoLikeBlogContent.class, intent).setup().get();
		final ListView comments = (ListView) aty.findViewById(R.id.lv_comment);
		// the post's own part is the list's header, child 0
		waitUntil(() -> comments.getChildCount() == 3);
		// Child 1 is the first comment's row, from "小红".
		View row = comments.getChildAt(1);
		row.findViewById(R.id.vgo_bt_headimg).performClick();
		// The head click opens the commenter's page and passes their nickname.
		assertEquals("小红", shadowOf(aty).getNextStartedActivity().getStringExtra("nickName"));
		// Binds position 2, the second comment, into the first comment's row as its convertView,
		// as the list does when it recycles a row.
		comments.getAdapter().getView(2, row, comments);
		assertEquals("厉害", ((TextView) row.findViewById(R.id.tv_reply)).getText().toString());
		// A comment with no photo leaves no click listener on the head, so the adapter clears the
		// one left from the earlier comment.
		assertFalse(row.findViewById(R.id.vgo_bt_headimg).hasOnClickListeners());
	}

	/** Searches the words and waits for the list to take the answer. */
	private void search(VgoSearch aty, String words, int expected) throws Exception {
		((EditText) aty.findViewById(R.id.et_search)).setText(words);
		final ListView list = ((PullToRefreshList) aty.findViewById(R.id.listview)).getRefreshView();
		// the first answer makes the adapter, later ones refresh it
		final boolean[] answered = { list.getAdapter() == null };
		if (list.getAdapter() != null) {
			list.getAdapter().registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					answered[0] = true;
				}
			});
		}
		click(aty, R.id.bt_search);
		waitUntil(() -> list.getAdapter() != null && answered[0]);
		// Counts rows on the wrapped adapter that the refresh list's ListView holds.
		assertEquals(expected, list.getAdapter().getCount());
	}

	@Test
	public void searchFindsUsersByNickname() throws Exception {
		login("我");
		user("小明爱跑步");
		user("小红");
		user("老王");
		VgoSearch aty = Robolectric.buildActivity(VgoSearch.class).setup().get();
		click(aty, R.id.bt_search);
		// An empty search box is refused with a toast before any request.
		assertEquals("请输入搜索内容。。", ShadowToast.getTextOfLatestToast());
		// Of the three other users, only "小明爱跑步" and "小红" contain "小".
		search(aty, "小", 2);
	}

	@Test
	public void pullUpThenSearchAppendsTheNextPageAndNewWordsStartAtPageOne() throws Exception {
		login("我");
		// 21 matching users plus one non-matching one make a second page of exactly one user.
		for (int i = 0; i < 21; i++) {
			user("跑者" + i);
		}
		user("走者");
		VgoSearch aty = Robolectric.buildActivity(VgoSearch.class).setup().get();
		PullToRefreshList refresh = (PullToRefreshList) aty.findViewById(R.id.listview);
		// The first page holds 20 of the 21 runners.
		search(aty, "跑者", 20);
		pullUp(refresh);
		// After a pull-up, searching the same words appends the next page, 20 + 1 = 21.
		search(aty, "跑者", 21);
		// New words start again at page one, with one match.
		search(aty, "走者", 1);
		pullUp(refresh);
		// There is no second page for "走者", so nothing is appended and the count stays 1.
		search(aty, "走者", 1);
	}
}
