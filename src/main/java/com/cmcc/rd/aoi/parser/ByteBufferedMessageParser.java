/*
 * Rebuilds text AOI messages from bytes appended in chunks of any size. getMessage first uses
 * getHeader to find a header that ends in a blank line, either LF LF or CRLF CRLF. For NOTI, POST
 * and LOG it then waits until Content-Length body bytes are buffered. A header whose body is still
 * short is kept in the message field, so the next call resumes from that header instead of
 * scanning again. The cache's last index records where the previous header scan stopped.
 */
package com.cmcc.rd.aoi.parser;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIMessageException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.LOG;
import com.cmcc.rd.aoi.protocol.NotiPostBase;

public class ByteBufferedMessageParser extends AbstractMessageParser {

	ByteCache cache = new ByteCache();

	/**
	 * Parsed header whose body is still incomplete; it is non-null only between calls.
	 */
	private IAoiMessage message;

	public void appendBytes(byte[] bytes) {
		cache.append(bytes);
	}

	public void appendBytes(byte[] bytes, int offset, int len) {
		byte[] temp = new byte[len];
		System.arraycopy(bytes, offset, temp, 0, len);
		cache.append(temp);
	}

	@Override
	public IAoiMessage getMessage() throws AOIException {
		IAoiMessage head;
		if (message == null) {
			head = getHeader();
			if (head == null) {
				return null;
			}
		} else {
			head = message;
		}
		// Cleared here and set again below only when the body is short, so each message is
		// returned once.
		message = null;

		if (head.getType() == AoiMethod.NOTI
				|| head.getType() == AoiMethod.POST
				|| head.getType() == AoiMethod.LOG) {
			int contentLen = 0;

			if (head.getType() == AoiMethod.NOTI
					|| head.getType() == AoiMethod.POST) {
				contentLen = ((NotiPostBase) head).getContentLength();
			} else {
				contentLen = ((LOG) head).getContentLength();
			}

			// A content length of zero or less means no body bytes are consumed.
			if (contentLen > 0) {

				if (cache.length() < contentLen) {
					message = head;
					return null;
				}
				if (head.getType() == AoiMethod.NOTI
						|| head.getType() == AoiMethod.POST) {
					((NotiPostBase) head).setContent(cache.delete(0,
							contentLen));
				} else {
					((LOG) head).setContent(cache.delete(0, contentLen));
				}

				// A lone LF, or a CRLF, left after the body is removed, so the next message starts
				// at its first header byte.
				if (cache.length >= 1 && cache.cache[0] == '\n') {//过滤多余的\n\r
					cache.delete(0, 1);
				}
				if (cache.length >= 2 && cache.cache[0] == '\r'
						&& cache.cache[1] == '\n') {
					cache.delete(0, 2);
				}
			}
		}
		try {
			// Validation runs after the body has been consumed. A failure is rethrown as
			// AOIMessageException carrying this message and its status code.
			head.validate();
		} catch (AOIProtocolException e) {
			e.printStackTrace();
			throw new AOIMessageException(head, e.getStatusCode());
		}

		return head;
	}

	private IAoiMessage getHeader() throws AOIException {
		int headend = -1;
		boolean isWindows = false;

		int start = 0;
		// The scan resumes three bytes before the last index already scanned. A CRLF CRLF
		// terminator that arrived split across appends is still found, and the earlier bytes are
		// not scanned again.
		if (cache.last < 3) {
			start = 0;
		} else {
			start = cache.last - 3;
		}

		int length = cache.length;
		for (int i = start; i < length; i++) {
			if (cache.cache[i] == '\n' && (i + 1 <= (length - 1))
					&& cache.cache[i + 1] == '\n') {
				headend = i + 2;
				break;
			}

			if (cache.cache[i] == '\r' && (i + 3 <= (length - 1))
					&& cache.cache[i + 1] == '\n' && cache.cache[i + 2] == '\r'
					&& cache.cache[i + 3] == '\n') {
				headend = i + 4;
				isWindows = true;
				break;
			}
		}

		if (headend > 0) {
			byte[] t = cache.delete(0, headend);
			// The buffer now begins with the next message, so scanning restarts at 0.
			cache.last = 0;
			if (isWindows) {
				t = processWindows(t);
			}
			return HeaderParser.parseHeader(t);
		} else {
			if (cache.getBytes().length > 0) {
				// Records the last buffered index as the point the next scan resumes from.
				cache.last = cache.getBytes().length - 1;
			}
			return null;
		}
	}

	/**
	 * Turns each CRLF into LF inside b, then copies the shorter prefix: "A\r\nB" (4 bytes) becomes
	 * "A\nB" (3 bytes). The contents of b are overwritten.
	 */
	public static byte[] processWindows(byte[] b) {
		int j = 0;
		for (int i = 0, length = b.length; i < length; i++, j++) {
			if (b[i] == '\r' && (i + 1 <= (length - 1)) && b[i + 1] == '\n') {
				b[j] = b[i + 1];
				i++;
				continue;
			}
			b[j] = b[i];
		}
		byte[] c = new byte[j];
		System.arraycopy(b, 0, c, 0, j);
		return c;
	}

	/**
	 * Drops every buffered byte, the scan position and any pending header.
	 */
	public void clear() {
		cache.delete(0, cache.length);
		cache.last = 0;
		message = null;
	}

}
