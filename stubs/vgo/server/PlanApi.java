/*
 * Part of the backend server stand-in (see VgoServer): training plans, the /UserPlan paths (plans, punches,
 * encouragement and together), and the punch calendar /UserDyn/GetSignList.
 * A plan (table "plans") runs weekNum weeks from the day it is made, on the weekdays of its weeks (1 Monday ..
 * 7 Sunday). A punch is a post on the plan: a record of table "posts" (stored by /UserDyn/SaveUserDyn) whose planId
 * is the plan's; a day with one or more is a punched day. Together (table "togethers"): myUid joins the plan of uid.
 * Encouragement (table "encourages"): myUid encourages the plan of uid, or with a dynId one post, which counts it
 * in the post's encourageNum.
 */
package vgo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PlanApi {

	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy.MM.dd");

	static void register(final VgoServer s) {
		// request: {uid, planId 0, likeId, weekNum, title, weeks: [{id, week, isSameDay, pushTime}]}
		s.route("/UserPlan/SaveUserPlan", r -> {
			JSONObject user = UserApi.byToken(s, r);
			JSONObject req = r.json("request");
			JSONArray weeks = req.getJSONArray("weeks");
			if (req.getString("title") == null || req.getString("title").trim().isEmpty()) {
				throw new VgoServer.ApiError(400, "计划名称不能为空");
			}
			if (weeks == null || weeks.isEmpty() || req.getIntValue("weekNum") <= 0) {
				throw new VgoServer.ApiError(400, "请选择计划的时长和每周打卡的日子");
			}
			JSONObject plan = newPlan(s, user, req.getString("title"), req.getIntValue("likeId"),
					req.getIntValue("weekNum"), weeks, LocalDate.now());
			return new VgoServer.Reply(plan.getIntValue("planId"), "计划创建成功");
		});
		// type 2: the finished plans of uid; type 3: the plans of uid as the caller sees them; else the plans of
		// uid to punch on the day `time` (yyyy-MM-dd, today when absent).
		s.route("/UserPlan/GetUserPlanList", r -> {
			JSONObject me = UserApi.byToken(s, r);
			int uid = r.getInt("uid", me.getIntValue("uid"));
			int type = r.getInt("type", 0);
			LocalDate today = LocalDate.now();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject plan : plansOf(s, uid, type != 3)) {
				if (type == 2) {
					if (LocalDate.parse(plan.getString("endTime")).isBefore(today)) {
						rows.add(finishedRow(s, plan, uid));
					}
				} else if (type == 3) {
					rows.add(new JSONObject().fluentPut("uid", uid).fluentPut("planId", plan.get("planId"))
							.fluentPut("planName", plan.get("planName")).fluentPut("icon", plan.get("icon"))
							.fluentPut("encourageStatus", encouraged(s, me.getIntValue("uid"), plan) ? 1 : 0)
							.fluentPut("togetherStatus", joined(s, me.getIntValue("uid"), plan) ? 1 : 0));
				} else {
					String time = r.get("time", "");
					LocalDate day = time.isEmpty() ? today : LocalDate.parse(time);
					if (onDay(plan, day)) {
						Set<String> days = punchDays(s, uid, plan.getIntValue("planId"));
						rows.add(new JSONObject().fluentPut("planId", plan.get("planId"))
								.fluentPut("planName", plan.get("planName")).fluentPut("likeId", plan.get("likeId"))
								.fluentPut("icon", plan.get("icon")).fluentPut("signNum", punchTotal(plan))
								.fluentPut("lastSignNum", days.size())
								.fluentPut("status", days.contains(day.toString()) ? 1 : 0));
					}
				}
			}
			return VgoServer.page(rows, r.getInt("currPage", 1), r.getInt("pageSize", 20));
		});
		s.route("/UserPlan/GetUserPlanDetails", r -> {
			JSONObject me = UserApi.byToken(s, r);
			JSONObject plan = plan(s, r.getInt("planId", 0));
			JSONArray weekList = new JSONArray();
			for (Object w : plan.getJSONArray("weeks")) {
				weekList.add(new JSONObject().fluentPut("week", ((JSONObject) w).get("week")));
			}
			return new JSONObject().fluentPut("planId", plan.get("planId")).fluentPut("planName", plan.get("planName"))
					.fluentPut("uid", plan.get("uid")).fluentPut("icon", plan.get("icon"))
					.fluentPut("likeId", plan.get("likeId"))
					.fluentPut("signStatus", punchDays(s, plan.getIntValue("uid"), plan.getIntValue("planId"))
							.contains(LocalDate.now().toString()) ? 1 : 0)
					.fluentPut("togetherStatus", joined(s, me.getIntValue("uid"), plan) ? 1 : 0)
					.fluentPut("startTime", LocalDate.parse(plan.getString("startTime")).format(SHOWN))
					.fluentPut("endTime", LocalDate.parse(plan.getString("endTime")).format(SHOWN))
					.fluentPut("weekList", weekList);
		});
		// with a planId: the plan's members, its owner first (recordCount: how many); else the plans uid joined
		s.route("/UserPlan/GetTogetherList", r -> {
			JSONObject me = UserApi.byToken(s, r);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			int planId = r.getInt("planId", 0);
			if (planId > 0) {
				JSONObject plan = plan(s, planId);
				rows.add(memberRow(s, me, plan, plan.getIntValue("uid"), plan.getString("createTime")));
				for (JSONObject t : records(s, "togethers", "planId", planId)) {
					rows.add(memberRow(s, me, plan, t.getIntValue("myUid"), t.getString("createTime")));
				}
			} else {
				for (JSONObject t : records(s, "togethers", "myUid", r.getInt("uid", 0))) {
					rows.add(userRow(s, t.getIntValue("uid"), t));
				}
			}
			return new VgoServer.Reply(VgoServer.page(rows, r.getInt("currPage", 1), r.getInt("pageSize", 20)), "操作成功")
					.with(new JSONObject().fluentPut("recordCount", rows.size()));
		});
		s.route("/UserPlan/SaveTogether", r -> {
			JSONObject me = UserApi.byToken(s, r);
			JSONObject plan = plan(s, r.getInt("planId", 0));
			if (plan.getIntValue("uid") == me.getIntValue("uid")) {
				throw new VgoServer.ApiError(400, "不能预订自己的计划");
			}
			if (joined(s, me.getIntValue("uid"), plan)) {
				throw new VgoServer.ApiError(400, "已经预订过这个计划");
			}
			s.table("togethers").add(new JSONObject().fluentPut("uid", plan.get("uid"))
					.fluentPut("myUid", me.get("uid")).fluentPut("planId", plan.get("planId"))
					.fluentPut("planName", plan.get("planName")).fluentPut("createTime", VgoServer.now()));
			MessageApi.notify(s, plan.getIntValue("uid"), MessageApi.TOGETHER, me,
					new JSONObject().fluentPut("planeId", plan.get("planId")).fluentPut("planName", plan.get("planName")));
			return new VgoServer.Reply(null, "预订成功");
		});
		s.route("/UserPlan/DeleteTogether", r -> {
			JSONObject me = UserApi.byToken(s, r);
			for (JSONObject t : records(s, "togethers", "planId", r.getInt("planId", 0))) {
				if (t.getIntValue("myUid") == me.getIntValue("uid") && t.getIntValue("uid") == r.getInt("uid", 0)) {
					s.table("togethers").remove(t);
					return new VgoServer.Reply(null, "已取消预订");
				}
			}
			throw new VgoServer.ApiError(400, "没有预订这个计划");
		});
		// on a post (dynId, contentType 0) or on a plan (uid, planId)
		s.route("/UserPlan/SaveEncourage", r -> {
			JSONObject me = UserApi.byToken(s, r);
			int dynId = r.getInt("dynId", 0);
			JSONObject post = dynId > 0 ? s.find("posts", "id", dynId) : null;
			if (dynId > 0 && post == null) {
				throw new VgoServer.ApiError(404, "动态不存在");
			}
			int uid = post != null ? post.getIntValue("uid") : plan(s, r.getInt("planId", 0)).getIntValue("uid");
			if (uid == me.getIntValue("uid")) {
				throw new VgoServer.ApiError(400, "不能鼓励自己");
			}
			if (encouragement(s, me.getIntValue("uid"), r.getInt("planId", 0), dynId) != null) {
				throw new VgoServer.ApiError(400, "已经鼓励过了");
			}
			s.table("encourages").add(new JSONObject().fluentPut("myUid", me.get("uid")).fluentPut("uid", uid)
					.fluentPut("planId", r.getInt("planId", 0)).fluentPut("planName", r.get("planName", ""))
					.fluentPut("dynId", dynId).fluentPut("createTime", VgoServer.now()));
			if (post != null) {
				post.put("encourageNum", post.getIntValue("encourageNum") + 1);
			}
			MessageApi.notify(s, uid, MessageApi.ENCOURAGE, me, post != null ? new JSONObject().fluentPut("dynId", dynId)
					: new JSONObject().fluentPut("planeId", r.getInt("planId", 0))
							.fluentPut("planName", plan(s, r.getInt("planId", 0)).get("planName")));
			return new VgoServer.Reply(null, "鼓励成功");
		});
		s.route("/UserPlan/DeleteEncourage", r -> {
			JSONObject me = UserApi.byToken(s, r);
			int dynId = r.getInt("dynId", 0);
			JSONObject e = encouragement(s, me.getIntValue("uid"), r.getInt("planId", 0), dynId);
			if (e == null) {
				throw new VgoServer.ApiError(400, "还没有鼓励过");
			}
			s.table("encourages").remove(e);
			JSONObject post = dynId > 0 ? s.find("posts", "id", dynId) : null;
			if (post != null) {
				post.put("encourageNum", Math.max(0, post.getIntValue("encourageNum") - 1));
			}
			return new VgoServer.Reply(null, "已取消鼓励");
		});
		// with a planId: who encouraged the plan, type 2: who encouraged uid, each with how often; else what uid gave
		s.route("/UserPlan/GetEncourageList", r -> {
			UserApi.byToken(s, r);
			int uid = r.getInt("uid", 0);
			int planId = r.getInt("planId", 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (planId > 0 || r.getInt("type", 1) == 2) {
				List<JSONObject> given = planId > 0 ? records(s, "encourages", "planId", planId)
						: records(s, "encourages", "uid", uid);
				List<Integer> seen = new ArrayList<Integer>();
				for (JSONObject e : given) {
					if (!seen.contains(e.getIntValue("myUid"))) {
						seen.add(e.getIntValue("myUid"));
						int count = 0;
						for (JSONObject same : given) {
							count += same.getIntValue("myUid") == e.getIntValue("myUid") ? 1 : 0;
						}
						rows.add(userRow(s, e.getIntValue("myUid"), e).fluentPut("spurNum", String.valueOf(count)));
					}
				}
			} else {
				for (JSONObject e : records(s, "encourages", "myUid", uid)) {
					rows.add(userRow(s, e.getIntValue("uid"), e).fluentPut("dynId", e.get("dynId"))
							.fluentPut("encourageStatus", 1));
				}
			}
			return VgoServer.page(rows, r.getInt("currPage", 1), r.getInt("pageSize", 20));
		});
		// the days of the month ym (yyyy-MM) on which uid punched a plan
		s.route("/UserDyn/GetSignList", r -> {
			UserApi.byToken(s, r);
			Set<String> days = punchDays(s, r.getInt("uid", 0), 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (String day : days) {
				if (day.startsWith(r.get("ym", "") + "-")) {
					rows.add(new JSONObject().fluentPut("signTime", day));
				}
			}
			return rows;
		});
	}

	/** A new plan of user from start on: weekNum weeks, on the weekdays of weeks. */
	public static JSONObject newPlan(VgoServer s, JSONObject user, String name, int likeId, int weekNum,
			JSONArray weeks, LocalDate start) {
		JSONObject plan = new JSONObject();
		plan.put("planId", s.nextId("plans"));
		plan.put("uid", user.getIntValue("uid"));
		plan.put("planName", name);
		plan.put("likeId", likeId);
		plan.put("icon", user.getString("photo") == null ? "" : user.getString("photo"));
		plan.put("weekNum", weekNum);
		plan.put("weeks", weeks);
		plan.put("startTime", start.toString());
		plan.put("endTime", start.plusDays(weekNum * 7L - 1).toString());
		plan.put("createTime", VgoServer.now());
		s.table("plans").add(plan);
		return plan;
	}

	/** Whether myUid has encouraged the post dynId. */
	public static boolean isEncouraged(VgoServer s, int myUid, int dynId) {
		return encouragement(s, myUid, 0, dynId) != null;
	}

	private static JSONObject encouragement(VgoServer s, int myUid, int planId, int dynId) {
		for (JSONObject e : records(s, "encourages", "myUid", myUid)) {
			if (dynId > 0 ? e.getIntValue("dynId") == dynId
					: e.getIntValue("dynId") == 0 && e.getIntValue("planId") == planId) {
				return e;
			}
		}
		return null;
	}

	private static JSONObject plan(VgoServer s, int planId) throws VgoServer.ApiError {
		JSONObject plan = s.find("plans", "planId", planId);
		if (plan == null) {
			throw new VgoServer.ApiError(404, "计划不存在");
		}
		return plan;
	}

	/** The records of the table whose field is value, newest first. */
	static List<JSONObject> records(VgoServer s, String table, String field, int value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : new ArrayList<JSONObject>(s.table(table))) {
			if (o.getIntValue(field) == value) {
				found.add(o);
			}
		}
		Collections.reverse(found);
		return found;
	}

	/** The plans of uid, with those uid joined when withJoined. */
	private static List<JSONObject> plansOf(VgoServer s, int uid, boolean withJoined) {
		List<JSONObject> plans = new ArrayList<JSONObject>();
		for (JSONObject plan : new ArrayList<JSONObject>(s.table("plans"))) {
			if (plan.getIntValue("uid") == uid || withJoined && joined(s, uid, plan)) {
				plans.add(plan);
			}
		}
		return plans;
	}

	private static boolean joined(VgoServer s, int uid, JSONObject plan) {
		for (JSONObject t : records(s, "togethers", "planId", plan.getIntValue("planId"))) {
			if (t.getIntValue("myUid") == uid) {
				return true;
			}
		}
		return false;
	}

	private static boolean encouraged(VgoServer s, int myUid, JSONObject plan) {
		return encouragement(s, myUid, plan.getIntValue("planId"), 0) != null;
	}

	/** Whether the plan runs on day: within its weeks and on one of its weekdays. */
	private static boolean onDay(JSONObject plan, LocalDate day) {
		if (day.isBefore(LocalDate.parse(plan.getString("startTime")))
				|| day.isAfter(LocalDate.parse(plan.getString("endTime")))) {
			return false;
		}
		for (Object w : plan.getJSONArray("weeks")) {
			if (((JSONObject) w).getIntValue("week") == day.getDayOfWeek().getValue()) {
				return true;
			}
		}
		return false;
	}

	/** How many punches the plan asks for. */
	private static int punchTotal(JSONObject plan) {
		return plan.getIntValue("weekNum") * plan.getJSONArray("weeks").size();
	}

	/** The days (yyyy-MM-dd) on which uid posted on the plan planId, or on any plan for 0. */
	private static Set<String> punchDays(VgoServer s, int uid, int planId) {
		Set<String> days = new TreeSet<String>();
		for (JSONObject post : records(s, "posts", "uid", uid)) {
			int on = post.getIntValue("planId");
			if (on > 0 && (planId == 0 || on == planId) && post.getString("createTime") != null) {
				days.add(post.getString("createTime").substring(0, 10));
			}
		}
		return days;
	}

	/** A finished plan as uid sees it: with whom it went (the first who joined, or the owner of a joined plan). */
	private static JSONObject finishedRow(VgoServer s, JSONObject plan, int uid) {
		String with = null;
		if (plan.getIntValue("uid") != uid) {
			with = user(s, plan.getIntValue("uid")).getString("nickName");
		} else {
			List<JSONObject> others = records(s, "togethers", "planId", plan.getIntValue("planId"));
			if (!others.isEmpty()) {
				with = user(s, others.get(others.size() - 1).getIntValue("myUid")).getString("nickName");
			}
		}
		return new JSONObject().fluentPut("uid", plan.get("uid")).fluentPut("planId", plan.get("planId"))
				.fluentPut("planName", plan.get("planName")).fluentPut("icon", plan.get("icon"))
				.fluentPut("toNickName", with);
	}

	/** A member of the plan with their punches; encourageStatus 2 while the caller may still encourage the plan. */
	private static JSONObject memberRow(VgoServer s, JSONObject me, JSONObject plan, int uid, String since) {
		boolean canEncourage = plan.getIntValue("uid") != me.getIntValue("uid") && !encouraged(s, me.getIntValue("uid"), plan);
		return userRow(s, uid, plan).fluentPut("createTime", since)
				.fluentPut("signNum", punchDays(s, uid, plan.getIntValue("planId")).size())
				.fluentPut("signNumCount", punchTotal(plan)).fluentPut("encourageStatus", canEncourage ? 2 : 1);
	}

	/** A row about user uid (name, photo, gender) and the plan of the record. */
	private static JSONObject userRow(VgoServer s, int uid, JSONObject record) {
		JSONObject u = user(s, uid);
		return new JSONObject().fluentPut("uid", uid).fluentPut("nickName", u.get("nickName"))
				.fluentPut("photo", u.get("photo")).fluentPut("gender", u.get("gender"))
				.fluentPut("planId", record.get("planId")).fluentPut("planName", record.get("planName"))
				.fluentPut("createTime", record.get("createTime"));
	}

	private static JSONObject user(VgoServer s, int uid) {
		JSONObject u = s.find("users", "uid", uid);
		return u == null ? new JSONObject() : u;
	}
}
