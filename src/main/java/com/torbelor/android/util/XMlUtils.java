package com.torbelor.android.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads the MM store's ds/order.api reply.
 */
public class XMlUtils {

	/**
	 * The download address: the text of the first element whose name ends with "url" (any case),
	 * e.g. &lt;downloadUrl&gt;; null when there is none or the XML is malformed.
	 */
	public static String readStringXmlOut(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().toLowerCase().endsWith("url")) {
					return parser.nextText().trim();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
