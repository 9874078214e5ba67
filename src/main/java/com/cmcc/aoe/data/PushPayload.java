package com.cmcc.aoe.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标签操作：content 为 "ADD" 或 "DEL"，items 为标签。
 */
public class PushPayload implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String appId;
	public String content;
	public ArrayList<String> items;
}
