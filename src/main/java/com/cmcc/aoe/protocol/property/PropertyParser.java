package com.cmcc.aoe.protocol.property;

import com.cmcc.aoe.message.parser.MessageParser;
import com.cmcc.aoe.message.parser.NotiProperty;

import java.io.UnsupportedEncodingException;

/**
 * 把 NOTI 的 Deliver-Property（JSON）转成通知属性。
 */
public final class PropertyParser
{
	public static NotificationProperty parse(int pushType, String json) throws UnsupportedEncodingException
	{
		NotiProperty np = MessageParser.parseNotiMsgProperty(pushType, json);
		if (np == null)
		{
			return null;
		}
		NotificationProperty property = new NotificationProperty();
		property.content = np.mText;
		property.url = np.mUrl;
		property.customData = np.mContent;
		property.sound = np.mIsRing;
		property.vibrate = np.mIsVibrate;
		return property;
	}
}
