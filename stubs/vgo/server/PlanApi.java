/*
 * Part of the backend server stand-in (see VgoServer): sport plans, the /UserPlan paths.
 */
package vgo.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlanApi {

	static void register(final VgoServer s) {
		// Without a type: the user's own plans (table "plans"), a page of them.
		s.route("/UserPlan/GetUserPlanList", r -> {
			JSONObject user = UserApi.byToken(s, r);
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject plan : new ArrayList<JSONObject>(s.table("plans"))) {
				if (plan.getIntValue("uid") == user.getIntValue("uid")) {
					mine.add(plan);
				}
			}
			return VgoServer.page(mine, r.getInt("currPage", 1), r.getInt("pageSize", 20));
		});
	}
}
