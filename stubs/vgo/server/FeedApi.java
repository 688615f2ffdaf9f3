/*
 * Part of the backend server stand-in (see VgoServer): the lists of posts, /UserDyn/GetUserDynList and
 * /UserDyn/GetUserDynHotList. Posts are the records of table "posts" that /UserDyn/SaveUserDyn stores; a list is
 * newest first (the hot list: most encouraged first), paged by currPage, and tells for each post whether the caller
 * has encouraged it (isEncourage 1). The feeds send back the timeStamp of their first page, so that posts made
 * since do not move the later pages.
 */
package vgo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

public class FeedApi {

	static void register(final VgoServer s) {
		s.route("/UserDyn/GetUserDynList", r -> {
			JSONObject me = UserApi.byToken(s, r);
			if (r.getInt("type", 0) == 2) {
				// a plan's history: the posts on the plan planId
				final int planId = r.getInt("planId", 0);
				return list(s, r, me, p -> p.getIntValue("planId") == planId);
			}
			final int myUid = me.getIntValue("uid");
			final String stamp = r.get("timeStamp", "");
			if (r.getInt("contentType", -1) == 0) {
				// the latest posts
				return list(s, r, me, p -> before(p, stamp));
			}
			if (r.getInt("contentType", -1) == 1) {
				// the posts the caller encouraged
				return list(s, r, me, p -> before(p, stamp) && PlanApi.isEncouraged(s, myUid, p.getIntValue("id")));
			}
			if (r.getInt("contentType", -1) == 3) {
				// a user's posts (on the plan planId only, when it is not 0), with the author's name and head (icon),
				// the author's punches on the post's plan (signNum) and the post's comments (commentCount)
				final int uid = r.getInt("uid", me.getIntValue("uid"));
				final int planId = r.getInt("planId", 0);
				List<JSONObject> rows = list(s, r, me,
						p -> p.getIntValue("uid") == uid && (planId == 0 || p.getIntValue("planId") == planId));
				JSONObject author = s.find("users", "uid", uid);
				for (JSONObject row : rows) {
					row.put("nickName", author.getString("nickName"));
					row.put("icon", author.getString("photo"));
					row.put("signNum", count(s, "posts",
							p -> p.getIntValue("uid") == uid && p.getIntValue("planId") == row.getIntValue("planId")));
					row.put("commentCount", count(s, "comments", c -> c.getIntValue("dynId") == row.getIntValue("id")));
				}
				return rows;
			}
			throw new VgoServer.ApiError(400, "没有这种动态列表");
		});
		// the posts most encouraged first, newest first among equals
		s.route("/UserDyn/GetUserDynHotList", r -> {
			JSONObject me = UserApi.byToken(s, r);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject post : new ArrayList<JSONObject>(s.table("posts"))) {
				if (before(post, r.get("timeStamp", ""))) {
					rows.add(0, row(s, post, me.getIntValue("uid")).fluentPut("encourageNum", encouragements(s, post)));
				}
			}
			rows.sort((a, b) -> b.getIntValue("encourageNum") - a.getIntValue("encourageNum"));
			return VgoServer.page(rows, r.getInt("currPage", 1), r.getInt("pageSize", 20));
		});
	}

	private static int count(VgoServer s, String table, Predicate<JSONObject> filter) {
		int n = 0;
		for (JSONObject o : new ArrayList<JSONObject>(s.table(table))) {
			n += filter.test(o) ? 1 : 0;
		}
		return n;
	}

	/** One page of the posts that pass the filter, newest first, as the caller me sees them. */
	public static List<JSONObject> list(VgoServer s, VgoServer.Request r, JSONObject me, Predicate<JSONObject> filter) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject post : new ArrayList<JSONObject>(s.table("posts"))) {
			if (filter.test(post)) {
				rows.add(row(s, post, me.getIntValue("uid")));
			}
		}
		Collections.reverse(rows);
		return VgoServer.page(rows, r.getInt("currPage", 1), r.getInt("pageSize", 20));
	}

	/** Whether the post was made by the time stamp (none: any post). */
	private static boolean before(JSONObject post, String stamp) {
		return stamp.isEmpty() || post.getString("createTime").compareTo(stamp) <= 0;
	}

	/** How many encouragements the post has. */
	private static int encouragements(VgoServer s, JSONObject post) {
		int n = 0;
		for (JSONObject e : new ArrayList<JSONObject>(s.table("encourages"))) {
			n += e.getIntValue("dynId") == post.getIntValue("id") ? 1 : 0;
		}
		return n;
	}

	/** The post with its author's name and head, its pictures' urls (urlList) and the first (url), and isEncourage. */
	private static JSONObject row(VgoServer s, JSONObject post, int myUid) {
		JSONObject row = new JSONObject(new HashMap<String, Object>(post));
		JSONObject author = s.find("users", "uid", post.get("uid"));
		row.put("nickName", author == null ? "" : author.getString("nickName"));
		row.put("photo", author == null ? "" : author.getString("photo"));
		JSONArray urls = new JSONArray();
		if (post.getJSONArray("urlList") != null) {
			for (Object u : post.getJSONArray("urlList")) {
				urls.add(FileApi.full(s, u instanceof JSONObject ? ((JSONObject) u).getString("url") : String.valueOf(u)));
			}
		}
		row.put("urlList", urls);
		row.put("url", urls.isEmpty() ? null : new JSONObject().fluentPut("url", urls.get(0)));
		row.put("isEncourage", PlanApi.isEncouraged(s, myUid, post.getIntValue("id")) ? 1 : 0);
		return row;
	}
}
