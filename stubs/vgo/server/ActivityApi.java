/*
 * Part of the backend server stand-in (see VgoServer): events, the /Activity paths, and /User/Report.
 * Times are stored as "yyyy-MM-dd HH:mm" and answered without the year ("MM-dd HH:mm"), as the app's edit screen
 * expects; an event is closed for sign-up after its stopTime and finished after its endTime.
 */
package vgo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ActivityApi {

	static void register(final VgoServer s) {
		s.route("/Activity/Save", r -> {
			JSONObject user = UserApi.byToken(s, r);
			JSONObject a;
			int id = r.getInt("activityId", 0);
			if (id == 0) {
				a = new JSONObject();
				a.put("activityId", s.nextId("activities"));
				a.put("uid", user.getIntValue("uid"));
				a.put("addTime", VgoServer.now());
				a.put("url", "");
				s.table("activities").add(a);
			} else {
				a = activity(s, id);
				if (a.getIntValue("uid") != user.getIntValue("uid")) {
					throw new VgoServer.ApiError(403, "只有发起人可以编辑活动");
				}
			}
			for (String k : new String[] { "title", "content", "address", "startTime", "stopTime", "endTime" }) {
				a.put(k, r.get(k, ""));
			}
			a.put("count", r.getInt("count", 0));
			a.put("cost", r.get("cost", "0"));
			a.put("likeId", r.getInt("likeId", 0));
			// an empty url keeps the cover the event has
			if (r.get("url", "").length() > 0) {
				a.put("url", r.get("url"));
			}
			return new VgoServer.Reply(null, id == 0 ? "活动创建成功" : "活动已保存");
		});
		s.route("/Activity/GetList", r -> {
			int uid = UserApi.byToken(s, r).getIntValue("uid");
			int type = r.getInt("type", 0);
			String title = r.get("title", "");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : before(s.table("activities"), "addTime", r.get("timeStamp", ""))) {
				if ((type == 1 && finished(a)) || (type == 2 && !a.getString("title").contains(title))) {
					continue;
				}
				list.add(card(s, a, uid));
			}
			Collections.reverse(list);
			return new JSONArray(new ArrayList<Object>(VgoServer.page(list, r.getInt("currPage", 1), r.getInt("pageSize", 20))));
		});
		s.route("/Activity/HotBanner", r -> {
			final int uid = UserApi.byToken(s, r).getIntValue("uid");
			List<JSONObject> hot = new ArrayList<JSONObject>();
			for (JSONObject a : new ArrayList<JSONObject>(s.table("activities"))) {
				if (!finished(a)) {
					hot.add(card(s, a, uid));
				}
			}
			// most signed-up first, then newest
			Collections.sort(hot, new Comparator<JSONObject>() {
				public int compare(JSONObject x, JSONObject y) {
					int c = y.getIntValue("num") - x.getIntValue("num");
					return c != 0 ? c : y.getIntValue("activityId") - x.getIntValue("activityId");
				}
			});
			JSONArray res = new JSONArray();
			for (JSONObject a : VgoServer.page(hot, r.getInt("currPage", 1), r.getInt("pageSize", 20))) {
				res.add(new JSONObject().fluentPut("activityId", a.get("activityId")).fluentPut("title", a.get("title"))
						.fluentPut("url", FileApi.full(s, a.getString("url"))));
			}
			return res;
		});
		s.route("/Activity/Details", r -> {
			int uid = UserApi.byToken(s, r).getIntValue("uid");
			JSONObject a = activity(s, r.getInt("activityId", 0));
			JSONObject d = card(s, a, uid);
			JSONObject creator = s.find("users", "uid", a.get("uid"));
			d.put("uid", a.get("uid"));
			d.put("nickName", creator == null ? "" : creator.getString("nickName"));
			d.put("content", a.get("content"));
			d.put("stopTime", noYear(a.getString("stopTime")));
			d.put("count", a.get("count"));
			return d;
		});
		s.route("/Activity/CheckIn", r -> {
			int uid = UserApi.byToken(s, r).getIntValue("uid");
			JSONObject a = activity(s, r.getInt("activityId", 0));
			if (finished(a) || closed(a)) {
				throw new VgoServer.ApiError(400, "报名已截止");
			}
			if (checkIn(s, a, uid) != null) {
				throw new VgoServer.ApiError(400, "您已经报名了");
			}
			if (checkIns(s, a).size() >= a.getIntValue("count")) {
				throw new VgoServer.ApiError(400, "报名人数已满");
			}
			s.table("checkins").add(new JSONObject().fluentPut("activityId", a.get("activityId")).fluentPut("uid", uid)
					.fluentPut("tele", r.get("tele", "")).fluentPut("name", r.get("name", ""))
					.fluentPut("addTime", VgoServer.now()));
			MessageApi.notify(s, a.getIntValue("uid"), MessageApi.EVENT_JOIN, UserApi.byToken(s, r),
					new JSONObject().fluentPut("id", a.get("activityId")).fluentPut("name", a.get("title")));
			return new VgoServer.Reply(null, "报名成功");
		});
		s.route("/Activity/UndoCheckIn", r -> {
			int uid = UserApi.byToken(s, r).getIntValue("uid");
			JSONObject c = checkIn(s, activity(s, r.getInt("activityId", 0)), uid);
			if (c == null) {
				throw new VgoServer.ApiError(400, "您还没有报名");
			}
			s.table("checkins").remove(c);
			return new VgoServer.Reply(null, "已取消报名");
		});
		s.route("/Activity/GetUserList", r -> {
			UserApi.byToken(s, r);
			JSONObject a = activity(s, r.getInt("activityId", 0));
			JSONArray res = new JSONArray();
			for (JSONObject c : VgoServer.page(before(checkIns(s, a), "addTime", r.get("timeStamp", "")),
					r.getInt("currPage", 1), r.getInt("pageSize", 20))) {
				JSONObject u = s.find("users", "uid", c.get("uid"));
				res.add(new JSONObject().fluentPut("uid", c.get("uid")).fluentPut("tele", c.get("tele"))
						.fluentPut("name", c.get("name")).fluentPut("nickName", u == null ? "" : u.get("nickName"))
						.fluentPut("photo", u == null ? "" : u.get("photo")));
			}
			return res;
		});
		s.route("/User/Report", r -> {
			int uid = UserApi.byToken(s, r).getIntValue("uid");
			int activityId = activity(s, r.getInt("activityId", 0)).getIntValue("activityId");
			for (JSONObject p : new ArrayList<JSONObject>(s.table("reports"))) {
				if (p.getIntValue("uid") == uid && p.getIntValue("activityId") == activityId) {
					throw new VgoServer.ApiError(400, "您已经举报过该活动");
				}
			}
			s.table("reports").add(new JSONObject().fluentPut("uid", uid).fluentPut("activityId", activityId)
					.fluentPut("type", r.getInt("type", 1)).fluentPut("addTime", VgoServer.now()));
			return new VgoServer.Reply(null, "举报成功，我们会尽快处理");
		});
	}

	private static JSONObject activity(VgoServer s, int id) throws VgoServer.ApiError {
		JSONObject a = s.find("activities", "activityId", id);
		if (a == null) {
			throw new VgoServer.ApiError(400, "活动不存在");
		}
		return a;
	}

	/** What a list row shows of an event, as the user sees it. */
	private static JSONObject card(VgoServer s, JSONObject a, int uid) {
		JSONObject c = new JSONObject();
		for (String k : new String[] { "activityId", "title", "addTime", "address", "cost" }) {
			c.put(k, a.get(k));
		}
		c.put("url", FileApi.full(s, a.getString("url")));
		c.put("likeName", "");
		for (Object like : UserApi.likes()) {
			if (((JSONObject) like).getIntValue("id") == a.getIntValue("likeId")) {
				c.put("likeName", ((JSONObject) like).getString("title"));
			}
		}
		c.put("startTime", noYear(a.getString("startTime")));
		c.put("endTime", noYear(a.getString("endTime")));
		c.put("num", checkIns(s, a).size());
		c.put("isFinished", finished(a) ? 1 : 0);
		c.put("isClose", closed(a) ? 1 : 0);
		c.put("isCheckIn", checkIn(s, a, uid) == null ? 0 : 1);
		return c;
	}

	private static List<JSONObject> checkIns(VgoServer s, JSONObject a) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : new ArrayList<JSONObject>(s.table("checkins"))) {
			if (c.getIntValue("activityId") == a.getIntValue("activityId")) {
				list.add(c);
			}
		}
		return list;
	}

	private static JSONObject checkIn(VgoServer s, JSONObject a, int uid) {
		for (JSONObject c : checkIns(s, a)) {
			if (c.getIntValue("uid") == uid) {
				return c;
			}
		}
		return null;
	}

	/** The records made at or before the paging cursor (all of them when it is empty), oldest first. */
	static List<JSONObject> before(List<JSONObject> table, String field, String timeStamp) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : new ArrayList<JSONObject>(table)) {
			if (timeStamp.length() == 0 || o.getString(field).compareTo(timeStamp) <= 0) {
				list.add(o);
			}
		}
		return list;
	}

	private static boolean finished(JSONObject a) {
		return a.getString("endTime").compareTo(minute()) < 0;
	}

	private static boolean closed(JSONObject a) {
		return a.getString("stopTime").compareTo(minute()) < 0;
	}

	private static String minute() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String noYear(String time) {
		return time.length() > 5 ? time.substring(5) : time;
	}
}
