/*
 * Part of the backend server stand-in (see VgoServer): the notices kept for each user (table "messages"), the
 * /User/GetMessage path. The paths where one user acts on another's plan, post, group or event store them with
 * notify().
 */
package vgo.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MessageApi {

	/** A notice's type, as the app's notice rows show it. */
	public static final int ENCOURAGE = 0, TOGETHER = 1, PLAN_COMMENT = 2, PLAN_REPLY = 3, DYN_COMMENT = 4,
			DYN_REPLY = 5, GROUP_JOIN = 6, EVENT_JOIN = 7;

	/** The list (msgType) each type is in: 0 encouragements, 1 together (with joins and sign-ups), 2 comments. */
	private static final int[] MSG_TYPE = { 0, 1, 2, 2, 2, 2, 1, 1 };

	static void register(final VgoServer s) {
		s.route("/User/GetMessage", r -> {
			int uid = UserApi.byToken(s, r).getIntValue("uid");
			String msgType = r.get("msgType", "");
			String timeStamp = r.get("timeStamp", "");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : new ArrayList<JSONObject>(s.table("messages"))) {
				if (m.getIntValue("toUid") == uid && (msgType.length() == 0 || msgType.equals(m.getString("msgType")))
						&& (timeStamp.length() == 0 || m.getString("addTime").compareTo(timeStamp) <= 0)) {
					list.add(m);
				}
			}
			return VgoServer.page(list, r.getInt("currPage", 1), r.getInt("pageSize", 20));
		});
	}

	/**
	 * Keeps a notice for the user toUid, newest first: fromUser (a record of "users") did something of the type
	 * (ENCOURAGE ... EVENT_JOIN) to what about names: a plan by planeId and planName (with signNum, the check-in
	 * commented on), a post by dynId (with dynTime, when it was posted), a group or an event by id and name.
	 * Nothing is kept when the users are the same. Returns the notice, or null.
	 */
	public static JSONObject notify(VgoServer s, int toUid, int type, JSONObject fromUser, JSONObject about) {
		if (toUid == fromUser.getIntValue("uid")) {
			return null;
		}
		JSONObject m = new JSONObject().fluentPut("planeId", 0).fluentPut("planName", "").fluentPut("signNum", 0)
				.fluentPut("dynId", 0).fluentPut("dynTime", "").fluentPut("id", 0).fluentPut("name", "");
		m.putAll(about);
		m.put("classId", m.getIntValue("planeId") != 0 ? m.get("planeId") : m.get("dynId"));
		m.put("type", type);
		m.put("msgType", MSG_TYPE[type]);
		m.put("toUid", toUid);
		m.put("fromUid", fromUser.get("uid"));
		m.put("nickName", fromUser.getString("nickName"));
		m.put("addTime", VgoServer.now());
		s.table("messages").add(0, m);
		return m;
	}
}
