/*
 * Part of the backend server stand-in (see VgoServer): posts, the /UserDyn paths.
 * Tables: "posts" (one per SaveUserDyn), "comments" (dynId, uid, nickName, photo, content, addTime);
 * GetEncourageList reads "encourages" records (dynId, myUid = the encourager).
 */
package vgo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DynApi {

	static void register(final VgoServer s) {
		// request: the post (type, likeId, planId, planName, area, urlList of uploaded pictures); content: its text.
		s.route("/UserDyn/SaveUserDyn", r -> {
			JSONObject user = UserApi.byToken(s, r);
			JSONObject post = r.json("request");
			post.put("id", s.nextId("posts"));
			post.put("uid", user.getIntValue("uid"));
			post.put("content", r.get("content", ""));
			post.put("createTime", VgoServer.now());
			s.table("posts").add(post);
			return new VgoServer.Reply(post, "发布成功");
		});
		// the post with its author's name and head, and its pictures' urls
		s.route("/UserDyn/GetUserDynDetails", r -> {
			UserApi.byToken(s, r);
			JSONObject post = post(s, r);
			JSONObject author = s.find("users", "uid", post.get("uid"));
			JSONObject res = new JSONObject();
			for (String k : new String[] { "id", "uid", "type", "content", "planId", "planName", "createTime" }) {
				res.put(k, post.get(k));
			}
			res.put("nickName", author == null ? "" : author.getString("nickName"));
			res.put("photo", author == null ? "" : author.getString("photo"));
			res.put("gender", author == null ? 0 : author.getIntValue("gender"));
			JSONArray urls = new JSONArray();
			JSONArray urlList = post.getJSONArray("urlList");
			for (int i = 0; urlList != null && i < urlList.size(); i++) {
				urls.add(FileApi.full(s, urlList.getJSONObject(i).getString("url")));
			}
			res.put("url", urls);
			res.put("spurNum", of(s, "encourages", post).size());
			return res;
		});
		// the post's comments, oldest first
		s.route("/UserDyn/GetCommentList", r -> {
			UserApi.byToken(s, r);
			return of(s, "comments", post(s, r));
		});
		s.route("/UserDyn/SaveComment", r -> {
			JSONObject user = UserApi.byToken(s, r);
			JSONObject post = post(s, r);
			String content = r.get("content", "").trim();
			if (content.length() == 0) {
				throw new VgoServer.ApiError(400, "评论内容不能为空");
			}
			JSONObject c = new JSONObject();
			c.put("id", s.nextId("comments"));
			c.put("dynId", post.getIntValue("id"));
			c.put("uid", user.getIntValue("uid"));
			c.put("nickName", user.getString("nickName"));
			c.put("photo", user.getString("photo"));
			c.put("content", content);
			c.put("addTime", VgoServer.now());
			s.table("comments").add(c);
			MessageApi.notify(s, post.getIntValue("uid"), MessageApi.DYN_COMMENT, user,
					new JSONObject().fluentPut("dynId", post.get("id")).fluentPut("dynTime", post.get("createTime")));
			return new VgoServer.Reply(c, "评论成功");
		});
		// the users who encouraged the post
		s.route("/UserDyn/GetEncourageList", r -> {
			UserApi.byToken(s, r);
			JSONArray res = new JSONArray();
			for (JSONObject e : of(s, "encourages", post(s, r))) {
				JSONObject u = s.find("users", "uid", e.get("myUid"));
				if (u != null) {
					res.add(UserApi.brief(u).fluentPut("createTime", e.get("createTime")));
				}
			}
			return res;
		});
	}

	/** The post named by the call's dynId. */
	private static JSONObject post(VgoServer s, VgoServer.Request r) throws VgoServer.ApiError {
		JSONObject post = s.find("posts", "id", r.get("dynId"));
		if (post == null) {
			throw new VgoServer.ApiError(404, "动态不存在");
		}
		return post;
	}

	/** The records of a table that belong to the post. */
	private static List<JSONObject> of(VgoServer s, String table, JSONObject post) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : new ArrayList<JSONObject>(s.table(table))) {
			if (String.valueOf(post.get("id")).equals(String.valueOf(o.get("dynId")))) {
				list.add(o);
			}
		}
		return list;
	}
}
