package com.cmcc.rd.aoi.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts a JSON body to a URL and returns the reply body, or null when the post fails. Uses the
 * JDK's HttpURLConnection, so it does not depend on which Apache HTTP classes are on the class path.
 */
public class HttpPostUtil {

	private static Logger logger = LoggerFactory.getLogger(HttpPostUtil.class);

	public static String post(String body, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					reply.write(buf, 0, n);
				}
			}
			return reply.size() == 0 ? null : reply.toString("UTF-8");
		} catch (Exception e) {
			logger.error("post to " + url + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
