/*
 * Part of the backend server stand-in (see VgoServer): posts, the /UserDyn paths.
 */
package vgo.server;

import com.alibaba.fastjson.JSONObject;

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
	}
}
