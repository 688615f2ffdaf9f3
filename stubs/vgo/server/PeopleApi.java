/*
 * Part of the backend server stand-in (see VgoServer): people, the home pages, follows and the deletion of a post.
 * Follows (table "follows"): myUid follows uid. The counts of a home page come from the follows, the encouragements
 * (table "encourages": myUid encouraged uid), the posts (table "posts") and the sports (table "sports") stored.
 */
package vgo.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PeopleApi {

	static void register(final VgoServer s) {
		// another user's page as the caller sees it
		s.route("/User/GetUserHomePage", r -> {
			JSONObject me = UserApi.byToken(s, r);
			JSONObject u = user(s, r.getInt("uid", 0));
			int uid = u.getIntValue("uid");
			JSONObject res = new JSONObject();
			for (String k : new String[] { "uid", "nickName", "photo", "gender", "area", "leancloudClientId", "like" }) {
				res.put(k, u.get(k));
			}
			res.put("age", u.getString("age"));
			res.put("spurNum", String.valueOf(PlanApi.records(s, "encourages", "myUid", uid).size()));
			res.put("rcvdEncourageNum", String.valueOf(PlanApi.records(s, "encourages", "uid", uid).size()));
			res.put("isFollow", follow(s, me.getIntValue("uid"), uid) == null ? 0 : 1);
			return res;
		});
		// the caller's own counts
		s.route("/User/GetMyHomePage", r -> {
			int uid = UserApi.byToken(s, r).getIntValue("uid");
			Set<String> days = new HashSet<String>();
			for (JSONObject sport : PlanApi.records(s, "sports", "uid", uid)) {
				days.add(sport.getString("startTime").substring(0, 10));
			}
			return new JSONObject().fluentPut("attentionNum", PlanApi.records(s, "follows", "myUid", uid).size())
					.fluentPut("followNum", PlanApi.records(s, "follows", "uid", uid).size())
					.fluentPut("encourageNum", PlanApi.records(s, "encourages", "uid", uid).size())
					.fluentPut("signNum", PlanApi.records(s, "posts", "uid", uid).size())
					.fluentPut("sportNum", days.size());
		});
		// followType 0: the fans of uid; 1: the users uid follows; none: every other user; newest first
		s.route("/User/GetFollowList", r -> {
			JSONObject me = UserApi.byToken(s, r);
			int uid = r.getInt("uid", me.getIntValue("uid"));
			int followType = r.getInt("followType", -1);
			List<JSONObject> users = new ArrayList<JSONObject>();
			if (followType == 0 || followType == 1) {
				for (JSONObject f : PlanApi.records(s, "follows", followType == 0 ? "uid" : "myUid", uid)) {
					users.add(user(s, f.getIntValue(followType == 0 ? "myUid" : "uid")));
				}
			} else {
				for (JSONObject u : new ArrayList<JSONObject>(s.table("users"))) {
					if (u.getIntValue("uid") != me.getIntValue("uid")) {
						users.add(0, u);
					}
				}
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject u : VgoServer.page(users, r.getInt("currPage", 1), r.getInt("pageSize", 20))) {
				JSONObject row = new JSONObject();
				for (String k : new String[] { "uid", "nickName", "photo", "gender", "leancloudClientId" }) {
					row.put(k, u.get(k));
				}
				row.put("age", u.getIntValue("age"));
				row.put("isFollow", follow(s, me.getIntValue("uid"), u.getIntValue("uid")) == null ? 0 : 1);
				rows.add(row);
			}
			return rows;
		});
		s.route("/User/SaveFollow", r -> {
			int myUid = UserApi.byToken(s, r).getIntValue("uid");
			int uid = user(s, r.getInt("uid", 0)).getIntValue("uid");
			if (uid == myUid) {
				throw new VgoServer.ApiError(400, "不能关注自己");
			}
			if (follow(s, myUid, uid) != null) {
				throw new VgoServer.ApiError(400, "已经关注过了");
			}
			s.table("follows").add(new JSONObject().fluentPut("myUid", myUid).fluentPut("uid", uid)
					.fluentPut("createTime", VgoServer.now()));
			return new VgoServer.Reply(null, "关注成功");
		});
		s.route("/User/DeleteFollow", r -> {
			JSONObject f = follow(s, UserApi.byToken(s, r).getIntValue("uid"), r.getInt("uid", 0));
			if (f == null) {
				throw new VgoServer.ApiError(400, "还没有关注Ta");
			}
			s.table("follows").remove(f);
			return new VgoServer.Reply(null, "已取消关注");
		});
		s.route("/UserDyn/DeleteUserDyn", r -> {
			JSONObject me = UserApi.byToken(s, r);
			JSONObject post = s.find("posts", "id", r.getInt("dynId", 0));
			if (post == null) {
				throw new VgoServer.ApiError(404, "动态不存在");
			}
			if (post.getIntValue("uid") != me.getIntValue("uid")) {
				throw new VgoServer.ApiError(403, "只能删除自己的动态");
			}
			s.table("posts").remove(post);
			return new VgoServer.Reply(null, "删除成功");
		});
	}

	private static JSONObject user(VgoServer s, int uid) throws VgoServer.ApiError {
		JSONObject u = s.find("users", "uid", uid);
		if (u == null) {
			throw new VgoServer.ApiError(404, "用户不存在");
		}
		return u;
	}

	private static JSONObject follow(VgoServer s, int myUid, int uid) {
		for (JSONObject f : PlanApi.records(s, "follows", "myUid", myUid)) {
			if (f.getIntValue("uid") == uid) {
				return f;
			}
		}
		return null;
	}
}
