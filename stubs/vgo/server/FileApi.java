/*
 * Part of the backend server stand-in (see VgoServer): file uploads under /Home, served back under /files/.
 * Uploads answer the stored paths (/files/..); the pictures the other paths answer are full addresses (full).
 */
package vgo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class FileApi {

	static void register(final VgoServer s) {
		s.route("/Home/Upload", r -> {
			List<byte[]> parts = r.files.get("file");
			if (parts == null || parts.isEmpty()) {
				throw new VgoServer.ApiError(400, "没有文件");
			}
			String url = store(s, parts.get(0));
			JSONObject res = new JSONObject();
			res.put("url", url);
			res.put("fullUrl", s.baseUrl() + url);
			return res;
		});
		s.route("/Home/BatchUpload", r -> {
			List<byte[]> parts = r.files.get("file");
			if (parts == null || parts.isEmpty()) {
				throw new VgoServer.ApiError(400, "没有文件");
			}
			JSONArray urls = new JSONArray();
			for (byte[] part : parts) {
				urls.add(store(s, part));
			}
			JSONObject res = new JSONObject();
			res.put("url", urls);
			return res;
		});
	}

	private static String store(VgoServer s, byte[] data) {
		String url = "/files/" + s.nextId("files") + ".jpg";
		s.table("files").add(new JSONObject().fluentPut("url", url).fluentPut("data", data));
		return url;
	}

	/** The full address of a stored picture, as the other paths answer it; any other address as it is. */
	static String full(VgoServer s, String url) {
		return url != null && serves(url) ? s.baseUrl() + url : url;
	}

	static boolean serves(String path) {
		return path.startsWith("/files/");
	}

	static byte[] read(VgoServer s, String path) {
		JSONObject file = s.find("files", "url", path);
		return file == null ? null : (byte[]) file.get("data");
	}
}
