package com.cmcc.aoe.data;

/**
 * HTTP 应答状态。
 */
public class HttpResponse2
{
	public int statusCode;
}
