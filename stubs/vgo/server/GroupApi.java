/*
 * Part of the backend server stand-in (see VgoServer): groups, the /Group paths.
 * Tables: "groups" (groupId, uid = the creator, name, icon, likeId, content, shareContent, conversationId, addTime),
 * "groupUsers" (groupId, uid, leancloudClientId, addTime). Each group gets its own LeanCloud conversation id when it
 * is made; the LeanCloud stand-in opens a conversation the first time an id is used, and the server puts the creator
 * (Save) and a joiner (AddUser) into it. A member's distance today is
 * the sum of the member's "sports" records (distance in metres) started today; the creator's user record keeps
 * groupNum, the number of groups made.
 */
package vgo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class GroupApi {

	/** How many members a group may have. */
	static final int MAX_MEMBERS = 200;

	static void register(final VgoServer s) {
		// type 0: the groups the user is in; type 1: all groups; newest first
		s.route("/Group/GetList", r -> {
			int uid = UserApi.byToken(s, r).getIntValue("uid");
			int type = r.getInt("type", 0);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject g : ActivityApi.before(s.table("groups"), "addTime", r.get("timeStamp", ""))) {
				if (type == 1 || member(s, g, uid) != null) {
					list.add(card(s, g));
				}
			}
			Collections.reverse(list);
			return new JSONArray(new ArrayList<Object>(VgoServer.page(list, r.getInt("currPage", 1), r.getInt("pageSize", 20))));
		});
		// the groups with the most members first, then the newest
		s.route("/Group/HotList", r -> {
			UserApi.byToken(s, r);
			List<JSONObject> hot = new ArrayList<JSONObject>();
			for (JSONObject g : new ArrayList<JSONObject>(s.table("groups"))) {
				hot.add(card(s, g));
			}
			Collections.sort(hot, new Comparator<JSONObject>() {
				public int compare(JSONObject x, JSONObject y) {
					int c = y.getIntValue("num") - x.getIntValue("num");
					return c != 0 ? c : y.getIntValue("groupId") - x.getIntValue("groupId");
				}
			});
			JSONArray res = new JSONArray();
			for (JSONObject g : VgoServer.page(hot, r.getInt("currPage", 1), r.getInt("pageSize", 20))) {
				res.add(new JSONObject().fluentPut("groupId", g.get("groupId")).fluentPut("icon", FileApi.full(s, g.getString("icon")))
						.fluentPut("name", g.get("name")));
			}
			return res;
		});
		s.route("/Group/AddUser", r -> {
			JSONObject user = UserApi.byToken(s, r);
			JSONObject g = group(s, r.getInt("groupId", 0));
			if (member(s, g, user.getIntValue("uid")) != null) {
				throw new VgoServer.ApiError(400, "您已经是该小组的成员了");
			}
			join(s, g, user.getIntValue("uid"), user.getString("leancloudClientId"));
			AVIMConversation.addMember(g.getString("conversationId"), user.getString("leancloudClientId"));
			MessageApi.notify(s, g.getIntValue("uid"), MessageApi.GROUP_JOIN, user,
					new JSONObject().fluentPut("id", g.get("groupId")).fluentPut("name", g.get("name")));
			return new VgoServer.Reply(card(s, g), "加入成功");
		});
		// groupId 0 makes a group, with the creator as its first member; otherwise its creator edits it
		s.route("/Group/Save", r -> {
			JSONObject user = UserApi.byToken(s, r);
			int groupId = r.getInt("groupId", 0);
			JSONObject g;
			if (groupId == 0) {
				g = new JSONObject();
				g.put("groupId", s.nextId("groups"));
				g.put("uid", user.getIntValue("uid"));
				g.put("conversationId", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
				g.put("addTime", VgoServer.now());
				g.put("icon", r.get("icon", ""));
				s.table("groups").add(g);
				join(s, g, user.getIntValue("uid"), user.getString("leancloudClientId"));
				AVIMConversation.addMember(g.getString("conversationId"), user.getString("leancloudClientId"));
				user.put("groupNum", user.getIntValue("groupNum") + 1);
			} else {
				g = group(s, groupId);
				owner(g, user);
				// the edit screens send the new cover as icon or url; an empty one keeps the cover
				String icon = r.get("icon", r.get("url", ""));
				if (icon.length() > 0) {
					g.put("icon", icon);
				}
			}
			g.put("name", r.get("name", ""));
			g.put("likeId", r.getInt("likeId", 0));
			g.put("content", r.get("content", ""));
			g.put("shareContent", r.get("shareContent", ""));
			return new VgoServer.Reply(null, groupId == 0 ? "小组创建成功" : "小组信息已保存");
		});
		// a group that is gone answers an empty record
		s.route("/Group/Details", r -> {
			int uid = UserApi.byToken(s, r).getIntValue("uid");
			JSONObject g = s.find("groups", "groupId", r.getInt("groupId", 0));
			if (g == null) {
				return new JSONObject();
			}
			JSONObject d = card(s, g);
			for (String k : new String[] { "uid", "likeId", "content", "shareContent" }) {
				d.put(k, g.get(k));
			}
			d.put("count", MAX_MEMBERS);
			d.put("isJoin", member(s, g, uid) == null ? 0 : 1);
			return d;
		});
		// the members, those who went furthest today first
		s.route("/Group/GetUserList", r -> {
			UserApi.byToken(s, r);
			JSONObject g = group(s, r.getInt("groupId", 0));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : members(s, g)) {
				JSONObject u = s.find("users", "uid", m.get("uid"));
				JSONObject row = new JSONObject().fluentPut("uid", m.get("uid")).fluentPut("objectId", m.get("leancloudClientId"))
						.fluentPut("nickName", u == null ? "" : u.get("nickName")).fluentPut("photo", u == null ? "" : u.get("photo"));
				int sports = 0;
				long distance = 0;
				for (JSONObject sport : new ArrayList<JSONObject>(s.table("sports"))) {
					if (sport.getIntValue("uid") == m.getIntValue("uid")
							&& sport.getString("startTime").startsWith(VgoServer.now().substring(0, 10))) {
						sports++;
						distance += sport.getDoubleValue("distance");
					}
				}
				row.put("isSign", sports > 0 ? 1 : 0);
				if (sports > 0) {
					row.put("sportTotal", String.valueOf(sports));
					row.put("distanceTotal", String.valueOf(distance));
				}
				list.add(row);
			}
			Collections.sort(list, new Comparator<JSONObject>() {
				public int compare(JSONObject x, JSONObject y) {
					return Long.compare(y.getLongValue("distanceTotal"), x.getLongValue("distanceTotal"));
				}
			});
			return new JSONArray(new ArrayList<Object>(VgoServer.page(list, r.getInt("currPage", 1), r.getInt("pageSize", 20))));
		});
		// a member adds the users of request.userList
		s.route("/Group/BatchAddUser", r -> {
			JSONObject user = UserApi.byToken(s, r);
			JSONObject req = r.json("request");
			JSONObject g = group(s, req.getIntValue("groupId"));
			if (member(s, g, user.getIntValue("uid")) == null) {
				throw new VgoServer.ApiError(403, "只有小组成员可以邀请");
			}
			for (Object o : req.getJSONArray("userList")) {
				JSONObject add = (JSONObject) o;
				if (member(s, g, add.getIntValue("uid")) == null) {
					join(s, g, add.getIntValue("uid"), add.getString("leancloudClientId"));
				}
			}
			return new VgoServer.Reply(null, "添加成功");
		});
		// the creator removes the users of request.userList (never himself)
		s.route("/Group/BatchDeleteUser", r -> {
			JSONObject user = UserApi.byToken(s, r);
			JSONObject req = r.json("request");
			JSONObject g = group(s, req.getIntValue("groupId"));
			owner(g, user);
			for (Object o : req.getJSONArray("userList")) {
				JSONObject m = member(s, g, ((JSONObject) o).getIntValue("uid"));
				if (m != null && m.getIntValue("uid") != g.getIntValue("uid")) {
					s.table("groupUsers").remove(m);
				}
			}
			return new VgoServer.Reply(null, "删除成功");
		});
		s.route("/Group/DeleteUser", r -> {
			JSONObject user = UserApi.byToken(s, r);
			JSONObject g = group(s, r.getInt("groupId", 0));
			if (g.getIntValue("uid") == user.getIntValue("uid")) {
				throw new VgoServer.ApiError(400, "创建者不能退出小组");
			}
			JSONObject m = member(s, g, user.getIntValue("uid"));
			if (m == null) {
				throw new VgoServer.ApiError(400, "您不是该小组的成员");
			}
			s.table("groupUsers").remove(m);
			return new VgoServer.Reply(null, "已退出小组");
		});
		s.route("/Group/Delete", r -> {
			JSONObject user = UserApi.byToken(s, r);
			JSONObject g = group(s, r.getInt("groupId", 0));
			owner(g, user);
			s.table("groupUsers").removeAll(members(s, g));
			s.table("groups").remove(g);
			user.put("groupNum", user.getIntValue("groupNum") - 1);
			return new VgoServer.Reply(null, "小组已解散");
		});
		// the posts of the group's members, newest first, with their encouragements and comments, and the author's
		// punches on the post's plan (signNum)
		s.route("/Group/GetDynList", r -> {
			JSONObject me = UserApi.byToken(s, r);
			final JSONObject g = group(s, r.getInt("groupId", 0));
			final String stamp = r.get("timeStamp", "");
			List<JSONObject> rows = FeedApi.list(s, r, me, p -> member(s, g, p.getIntValue("uid")) != null
					&& (stamp.isEmpty() || p.getString("createTime").compareTo(stamp) <= 0));
			for (JSONObject row : rows) {
				row.put("encourageNum", PlanApi.records(s, "encourages", "dynId", row.getIntValue("id")).size());
				row.put("commentCount", PlanApi.records(s, "comments", "dynId", row.getIntValue("id")).size());
				int signNum = 0;
				for (JSONObject p : PlanApi.records(s, "posts", "uid", row.getIntValue("uid"))) {
					signNum += p.getIntValue("planId") == row.getIntValue("planId") ? 1 : 0;
				}
				row.put("signNum", signNum);
			}
			return rows;
		});
	}

	private static JSONObject group(VgoServer s, int groupId) throws VgoServer.ApiError {
		JSONObject g = s.find("groups", "groupId", groupId);
		if (g == null) {
			throw new VgoServer.ApiError(400, "小组不存在");
		}
		return g;
	}

	private static void owner(JSONObject g, JSONObject user) throws VgoServer.ApiError {
		if (g.getIntValue("uid") != user.getIntValue("uid")) {
			throw new VgoServer.ApiError(403, "只有小组的创建者可以这样做");
		}
	}

	private static void join(VgoServer s, JSONObject g, int uid, String leancloudClientId) throws VgoServer.ApiError {
		if (members(s, g).size() >= MAX_MEMBERS) {
			throw new VgoServer.ApiError(400, "小组人数已满");
		}
		s.table("groupUsers").add(new JSONObject().fluentPut("groupId", g.get("groupId")).fluentPut("uid", uid)
				.fluentPut("leancloudClientId", leancloudClientId).fluentPut("addTime", VgoServer.now()));
	}

	private static List<JSONObject> members(VgoServer s, JSONObject g) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : new ArrayList<JSONObject>(s.table("groupUsers"))) {
			if (m.getIntValue("groupId") == g.getIntValue("groupId")) {
				list.add(m);
			}
		}
		return list;
	}

	private static JSONObject member(VgoServer s, JSONObject g, int uid) {
		for (JSONObject m : members(s, g)) {
			if (m.getIntValue("uid") == uid) {
				return m;
			}
		}
		return null;
	}

	/** What a list row shows of a group. */
	private static JSONObject card(VgoServer s, JSONObject g) {
		JSONObject c = new JSONObject();
		for (String k : new String[] { "groupId", "conversationId", "name" }) {
			c.put(k, g.get(k));
		}
		c.put("icon", FileApi.full(s, g.getString("icon")));
		JSONObject creator = s.find("users", "uid", g.get("uid"));
		c.put("nickName", creator == null ? "" : creator.getString("nickName"));
		c.put("likeName", "");
		for (Object like : UserApi.likes()) {
			if (((JSONObject) like).getIntValue("id") == g.getIntValue("likeId")) {
				c.put("likeName", ((JSONObject) like).getString("title"));
			}
		}
		c.put("num", members(s, g).size());
		return c;
	}
}
