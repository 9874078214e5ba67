package com.cmcc.aoe.util;

import com.cmcc.aoe.data.HttpResponse2;
import com.cmcc.aoe.log.AoeLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * HTTP POST：params（NameValuePair）加在地址的查询串上，body 为请求体。出错时返回 null。
 */
public final class HttpUtil
{
	public static HttpResponse2 post(String url, ArrayList params, byte[] body)
	{
		HttpURLConnection conn = null;
		try
		{
			StringBuilder address = new StringBuilder(url);
			for (Object o : params)
			{
				NameValuePair p = (NameValuePair) o;
				address.append(address.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(p.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(address.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			HttpResponse2 response = new HttpResponse2();
			response.statusCode = conn.getResponseCode();
			return response;
		}
		catch (IOException e)
		{
			AoeLog.error("AOEHTTP", "post " + url + " failed: " + e);
			return null;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
