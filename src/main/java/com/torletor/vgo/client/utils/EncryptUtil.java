/*
 * Encodes text for upload as gzip bytes and then Base64 text without line breaks; decoding runs in
 * reverse, decryptBASE64Byte then uncompressToString. Each decoding step returns null on failure
 * and passes a null input through as null, so a bad encoded string ends as null rather than as an
 * exception.
 */
package com.torletor.vgo.client.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 轨迹点上传编码：文本 gzip 压缩后转 Base64；解码反之。不是编码内容时解码返回 null
 */
public class EncryptUtil {

	public static byte[] compressToByte(String str) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes("UTF-8"));
			// Closing the gzip stream writes its trailer, so the bytes are read only after close.
			gzip.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	public static String encryptZipByteBase64(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] decryptBASE64Byte(String str) {
		if (str == null) {
			return null;
		}
		try {
			return Base64.decode(str, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static String uncompressToString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		try {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
