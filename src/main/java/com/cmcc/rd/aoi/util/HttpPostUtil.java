package com.cmcc.rd.aoi.util;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts a JSON body to a URL and returns the reply body, or null when the post fails.
 */
public class HttpPostUtil {

	private static Logger logger = LoggerFactory.getLogger(HttpPostUtil.class);

	public static String post(String body, String url) {
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
			try (CloseableHttpResponse rsp = client.execute(post)) {
				return rsp.getEntity() == null ? null : EntityUtils.toString(rsp.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			logger.error("post to " + url + " failed", e);
			return null;
		}
	}
}
