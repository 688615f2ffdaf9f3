/*
 * Part of the backend server stand-in (see VgoServer): recorded sports (runs, walks, rides), the /Sport paths.
 */
package vgo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class SportApi {

	/** likeId of each sport: ride, run, walk. */
	static final int RIDE = 25, RUN = 8, WALK = 14;

	static void register(final VgoServer s) {
		// uploadType 1: a track just finished; 2: a track left over from an earlier session. Both are kept as
		// sent, lngAndlatList being the app's encoded points.
		s.route("/Sport/Save", r -> {
			JSONObject user = UserApi.byToken(s, r);
			JSONObject sport = new JSONObject();
			sport.put("id", s.nextId("sports"));
			sport.put("uid", user.getIntValue("uid"));
			sport.put("likeId", r.getInt("likeId", 0));
			sport.put("distance", number(r.get("distance")));
			sport.put("timeTotal", (long) number(r.get("timeTotal")));
			sport.put("speed", r.getInt("speed", 0));
			sport.put("fastSpeed", number(r.get("fastSpeed")));
			sport.put("slowSpeed", number(r.get("slowSpeed")));
			sport.put("startTime", r.get("startTime", VgoServer.now()));
			sport.put("endTime", r.get("endTime", VgoServer.now()));
			sport.put("uploadType", r.getInt("uploadType", 1));
			sport.put("lngAndlatList", r.get("lngAndlatList", ""));
			s.table("sports").add(sport);
			return new VgoServer.Reply(new JSONObject().fluentPut("sportId", sport.get("id")), "上传成功");
		});
		s.route("/Sport/Details", r -> {
			UserApi.byToken(s, r);
			JSONObject sport = s.find("sports", "id", r.getInt("id", 0));
			if (sport == null) {
				throw new VgoServer.ApiError(404, "运动记录不存在");
			}
			return sport;
		});
		// One month (ym "yyyy-MM") of the user's sports, newest first, with the month's distance of each
		// sport; ym in the answer is the next earlier month that has sports (the one to load next), or the
		// same month when there is none.
		s.route("/Sport/GetList", r -> {
			JSONObject user = UserApi.byToken(s, r);
			String ym = r.get("ym", VgoServer.now().substring(0, 7));
			JSONArray month = new JSONArray();
			double[] totals = new double[3];
			String earlier = ym;
			for (JSONObject sport : new ArrayList<JSONObject>(s.table("sports"))) {
				if (sport.getIntValue("uid") != user.getIntValue("uid")) {
					continue;
				}
				String sportYm = sport.getString("startTime").substring(0, 7);
				if (sportYm.equals(ym)) {
					month.add(0, sport);
					int likeId = sport.getIntValue("likeId");
					totals[likeId == RIDE ? 0 : likeId == RUN ? 1 : 2] += sport.getDoubleValue("distance");
				} else if (sportYm.compareTo(ym) < 0 && (earlier.equals(ym) || sportYm.compareTo(earlier) > 0)) {
					earlier = sportYm;
				}
			}
			JSONObject fields = new JSONObject();
			fields.put("ym", earlier);
			fields.put("ridingDistance", String.valueOf((long) totals[0]));
			fields.put("runDistance", String.valueOf((long) totals[1]));
			fields.put("walkDistance", String.valueOf((long) totals[2]));
			return new VgoServer.Reply(month, "操作成功").with(fields);
		});
		s.route("/Sport/Delete", r -> {
			JSONObject user = UserApi.byToken(s, r);
			JSONObject sport = s.find("sports", "id", r.getInt("sportId", 0));
			if (sport == null || sport.getIntValue("uid") != user.getIntValue("uid")) {
				throw new VgoServer.ApiError(404, "运动记录不存在");
			}
			s.table("sports").remove(sport);
			return new VgoServer.Reply(null, "删除成功");
		});
	}

	private static double number(String v) {
		try {
			return Double.parseDouble(v);
		} catch (Exception e) {
			return 0;
		}
	}

}
