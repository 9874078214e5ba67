/*
 * Rebuilds binary AOI frames from bytes appended in chunks of any size and returns at most one
 * complete frame per getMessage call.
 */
package com.cmcc.rd.aoi.parser;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.util.TextBinaryUtil;

public class ByteBufferedBinaryMessageParser implements IMessageParser {

	ByteCache cache = new ByteCache();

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
		IAoiMessage message = null;

		// Bytes 8 to 11 of the 12-byte header hold the body length. With a length of 20, a frame
		// is taken only once 32 bytes are buffered. Until then null is returned and the bytes stay
		// buffered.
		if (cache.length() >= 12) { // 长度存在

			byte[] lenBytes = new byte[] { cache.indexOf(8), cache.indexOf(9),
					cache.indexOf(10), cache.indexOf(11) };
			int len = TextBinaryUtil.bytes2Int(lenBytes);
			if (cache.length() >= len + 12) {
				// The 12 header bytes are dropped, so only the body reaches ByteMessageParser.
				cache.delete(0, 12);
				byte[] bs =cache.delete(0, len);
				message = ByteMessageParser.parseMessage(bs);
			}

		}

		return message;
	}

}
