// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Request parameters in the order they were put. A key may repeat (several files under one name).
 * A null String value is sent as an empty value.
 */
public class HttpParams {

	private final List<String> keys = new ArrayList<String>();
	/** String or File. */
	private final List<Object> values = new ArrayList<Object>();

	public void put(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, File file) {
		keys.add(key);
		values.add(file);
	}

	/** True when a File was put: the request then goes as multipart/form-data. */
	public boolean hasFile() {
		for (Object v : values) {
			if (v instanceof File) {
				return true;
			}
		}
		return false;
	}

	/** key=value&... in UTF-8 (a File stands as its path). */
	public String toUrlEncoded() {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < keys.size(); i++) {
				if (i > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(keys.get(i), "UTF-8")).append('=');
				Object v = values.get(i);
				if (v instanceof File) {
					v = ((File) v).getAbsolutePath();
				}
				if (v != null) {
					sb.append(URLEncoder.encode((String) v, "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** Writes every parameter as a multipart/form-data part, files with their file names. */
	public void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (int i = 0; i < keys.size(); i++) {
			Object v = values.get(i);
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(keys.get(i)).append('"');
			if (v instanceof File) {
				File file = (File) v;
				String type = URLConnection.guessContentTypeFromName(file.getName());
				head.append("; filename=\"").append(file.getName()).append("\"\r\n");
				head.append("Content-Type: ")
						.append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				head.append("\r\n\r\n");
				if (v != null) {
					head.append((String) v);
				}
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
