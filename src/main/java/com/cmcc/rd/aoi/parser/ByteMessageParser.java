/*
 * Parses one complete binary frame body, such as the one ByteBufferedBinaryMessageParser cuts out,
 * into an AOI message. The headers up to the first blank line go to HeaderParser. For NOTI, POST
 * and LOG, every byte after the blank line becomes the content, and the content length is set from
 * that byte count.
 */
package com.cmcc.rd.aoi.parser;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.LOG;
import com.cmcc.rd.aoi.protocol.NotiPostBase;
import com.cmcc.rd.aoi.protocol.StatusCode;

public class ByteMessageParser {

	public static IAoiMessage parseMessage(byte[] bs) throws AOIException {

		int headend = 0;
		boolean isWindows = false;

		int length = bs.length;
		for (int i = 0; i < length; i++) {
			if (bs[i] == '\n' && (i + 1 <= (length - 1)) && bs[i + 1] == '\n') {
				headend = i + 2;
				break;
			}

			if (bs[i] == '\r' && (i + 3 <= (length - 1)) && bs[i + 1] == '\n'
					&& bs[i + 2] == '\r' && bs[i + 3] == '\n') {
				headend = i + 4;
				isWindows = true;
				break;
			}
		}
		// No blank line was found, so headend stays 0 and the input is rejected with status 402.
		if (headend == 0) {
			throw new AOIProtocolException(StatusCode._402);
		}

		byte[] head = new byte[headend];

		System.arraycopy(bs, 0, head, 0, headend);

		// A CRLF header is converted to LF line endings before HeaderParser sees it.
		if (isWindows) {
			head = ByteBufferedMessageParser.processWindows(head);
		}

		IAoiMessage msg = HeaderParser.parseHeader(head);
		if (msg.getType() == AoiMethod.NOTI || msg.getType() == AoiMethod.POST) {

			// The content is the rest of the input: 50 bytes with the header ending at 30 give 20
			// content bytes and a content length of 20.
			byte[] content = new byte[bs.length - headend];
			System.arraycopy(bs, headend, content, 0, content.length);

			((NotiPostBase) msg).setContent(content);
			((NotiPostBase) msg).setContentLength(content.length);

		} else if (msg.getType() == AoiMethod.LOG) {
			byte[] content = new byte[bs.length - headend];
			System.arraycopy(bs, headend, content, 0, bs.length - headend);

			((LOG) msg).setContent(content);
			((LOG) msg).setContentLength(content.length);

		}

		return msg;
	}
}
