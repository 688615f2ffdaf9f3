/*
 * Part of the backend server stand-in (see VgoServer): accounts and users, the /User paths, and feedback.
 * The catalogue of likes is the data file likes.json beside this class on the class path.
 */
package vgo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;

public class UserApi {

	private static final Random random = new Random();

	static void register(final VgoServer s) {
		s.route("/User/SendSms", r -> {
			String code = String.valueOf(100000 + random.nextInt(900000));
			s.table("sms").add(0, new JSONObject().fluentPut("tele", r.get("tele")).fluentPut("code", code));
			System.out.println("[server] SMS code for " + r.get("tele") + ": " + code);
			return new VgoServer.Reply(null, "验证码已发送");
		});
		s.route("/User/Validate", r -> {
			String tele = r.get("tele");
			if (!r.get("code", "").equals(smsCode(s, tele))) {
				throw new VgoServer.ApiError(400, "验证码错误");
			}
			JSONObject user = s.find("users", "loginName", tele);
			if (user == null) {
				user = newUser(s, tele, r.get("pwd", ""), 0);
			}
			// the phone is proven: its password may now be reset without a token
			s.table("resets").add(new JSONObject().fluentPut("uid", user.get("uid")));
			return user;
		});
		s.route("/User/Login", r -> {
			JSONObject req = r.json("request");
			String name = req.getString("loginName");
			int type = req.getIntValue("loginType");
			JSONObject user = s.find("users", "loginName", name);
			if (type == 0) {
				if (user == null || !user.getString("pwd").equals(req.getString("pwd"))) {
					throw new VgoServer.ApiError(400, "账号或密码错误");
				}
			} else if (user == null) {
				// a third-party account signs up with the profile the app sends
				user = newUser(s, name, "", type);
				for (String k : new String[] { "nickName", "photo", "gender", "area" }) {
					if (req.containsKey(k)) {
						user.put(k, req.get(k));
					}
				}
			} else {
				user.put("isFirst", 0);
			}
			user.put("deviceType", req.getString("deviceType"));
			return user;
		});
		s.route("/User/ChangePwd", r -> {
			JSONObject user;
			if (r.get("token", "").length() > 0) {
				user = byToken(s, r);
			} else {
				user = s.find("users", "uid", r.get("uid"));
				JSONObject reset = user == null ? null : s.find("resets", "uid", user.get("uid"));
				if (reset == null) {
					throw new VgoServer.ApiError(401, "请先验证手机号");
				}
				s.table("resets").remove(reset);
			}
			user.put("pwd", r.get("pwd", ""));
			return new VgoServer.Reply(user, "密码修改成功");
		});
		s.route("/User/SaveUserInfo", r -> {
			JSONObject user = byToken(s, r);
			JSONObject req = r.json("request");
			for (String k : new String[] { "nickName", "gender", "birthday", "age", "area", "height", "weight", "like" }) {
				if (req.get(k) != null) {
					user.put(k, req.get(k));
				}
			}
			// an uploaded photo comes as the path the file host gave; a third-party photo as its full address
			String photo = req.getString("photo");
			if (photo != null) {
				user.put("photoShort", photo);
				user.put("photo", photo.startsWith("/files/") ? s.baseUrl() + photo : photo);
			}
			user.put("isFirst", 0);
			return new VgoServer.Reply(user, "保存成功");
		});
		s.route("/User/GetLike", r -> likes());
		s.route("/User/SaveLike", r -> {
			JSONObject user = byToken(s, r);
			JSONArray chosen = new JSONArray();
			for (Object id : r.json("request").getJSONArray("like")) {
				for (Object like : likes()) {
					if (((JSONObject) like).get("id").equals(id)) {
						chosen.add(like);
					}
				}
			}
			user.put("like", chosen);
			return new VgoServer.Reply(null, "保存成功");
		});
		s.route("/User/Regerify", r -> {
			String id = r.get("userid");
			if (s.find("users", "uid", id) == null && s.find("users", "loginName", id) == null) {
				throw new VgoServer.ApiError(404, "该用户未注册");
			}
			return new VgoServer.Reply(null, "该用户已注册");
		});
		s.route("/FeedBack/SaveFeedBack", r -> {
			JSONObject user = byToken(s, r);
			s.table("feedback").add(new JSONObject().fluentPut("uid", user.get("uid")).fluentPut("content", r.get("content"))
					.fluentPut("verName", r.get("verName")).fluentPut("verCode", r.get("verCode"))
					.fluentPut("time", VgoServer.now()));
			return new VgoServer.Reply(null, "提交成功");
		});
		// users whose nickname holds kw, by page
		s.route("/User/Search", r -> {
			byToken(s, r);
			String kw = r.get("kw", "");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject u : new ArrayList<JSONObject>(s.table("users"))) {
				String nick = u.getString("nickName");
				if (kw.length() > 0 && nick != null && nick.contains(kw)) {
					found.add(brief(u));
				}
			}
			return VgoServer.page(found, r.getInt("currPage", 1), r.getInt("pageSize", 20));
		});
	}

	/** The catalogue of likes (sports), [{id, title}], from likes.json. */
	public static JSONArray likes() {
		try (InputStream in = UserApi.class.getResourceAsStream("likes.json")) {
			return JSONArray.parseArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The last SMS code issued for the phone number, or null. */
	public static String smsCode(VgoServer s, String tele) {
		JSONObject sms = s.find("sms", "tele", tele);
		return sms == null ? null : sms.getString("code");
	}

	/** A new account: a uid, a token, a LeanCloud client id, and isFirst 1 until the profile is saved. */
	public static JSONObject newUser(VgoServer s, String loginName, String pwd, int loginType) {
		JSONObject u = new JSONObject();
		u.put("uid", s.nextId("users"));
		u.put("loginName", loginName);
		u.put("pwd", pwd);
		u.put("loginType", loginType);
		u.put("token", UUID.randomUUID().toString().replace("-", ""));
		u.put("leancloudClientId", "lc" + u.get("uid"));
		u.put("nickName", "");
		u.put("photo", "");
		u.put("gender", 0);
		u.put("isFirst", 1);
		u.put("like", new JSONArray());
		s.table("users").add(u);
		return u;
	}

	/** The user the call's token belongs to. */
	public static JSONObject byToken(VgoServer s, VgoServer.Request r) throws VgoServer.ApiError {
		JSONObject u = s.find("users", "token", r.get("token"));
		if (u == null) {
			throw new VgoServer.ApiError(401, "请先登录");
		}
		return u;
	}

	/** What others may see of a user: uid, nickname, head and gender. */
	public static JSONObject brief(JSONObject u) {
		return new JSONObject().fluentPut("uid", u.get("uid")).fluentPut("nickName", u.get("nickName"))
				.fluentPut("photo", u.get("photo")).fluentPut("gender", u.get("gender"));
	}
}
