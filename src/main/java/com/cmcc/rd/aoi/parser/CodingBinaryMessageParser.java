/*
 * Builds the body of a binary AOI frame from a message. The message's special fields are converted
 * to bytes and DES-encrypted with the given key. For responses, a 32-byte status text comes first.
 * For REG, a flag byte and a 65-byte LID field come first. The parts are joined in that order in a
 * ByteArrayOutputStream.
 */
package com.cmcc.rd.aoi.parser;

import com.cmcc.rd.aoi.exception.AOIProtocolException;
import com.cmcc.rd.aoi.log.LoggerFactory;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.UserType;
import com.cmcc.rd.aoi.util.AoiMessage2BinaryContent;
import com.cmcc.rd.aoi.util.DESUtil;
import com.cmcc.rd.aoi.util.TextBinaryUtil;

import java.io.ByteArrayOutputStream;

public class CodingBinaryMessageParser {
	
	/**
	 * When true, the unencrypted content is logged before it is encrypted.
	 */
	private static boolean isDebug = false;

	public static byte[] generateEncryptContent(IAoiMessage msg, byte[] key)
			throws AOIProtocolException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] encoding;
		byte[] unencoding;
		
		unencoding = AoiMessage2BinaryContent.specialToByte(msg);
		if(isDebug && unencoding!=null){
			LoggerFactory.log(new String(unencoding)  );
		}
		
		// Null or empty content produces no encrypted bytes, so the frame carries only the fixed
		// fields.
		if (unencoding != null && unencoding.length > 0) {
			encoding = DESUtil.encrypt(unencoding, key);
		} else {
			encoding = new byte[0];
		}
		int type = TextBinaryUtil.methodToByte(msg);
		// Even method codes are responses, so msg is cast to RSP.
		if (type % 2 == 0) { // 是响应消息
			// Holds "<code> <description>", padded with zeros to 32 bytes or cut at 32.
			byte[] result = new byte[32]; //响应消息读取状态码的描述文字
			String s = Integer.toString(((RSP) (msg)).getStatusCode().value())
					+ " " + ((RSP) (msg)).getStatusCode().getDesc();
			System.arraycopy(s.getBytes(), 0, result, 0,
					s.length() > 32 ? 32 : s.length()); // 截取
			writeBytes(baos, result);
		}
		// Code 1 is REG: one flag byte (1 for NoneNumber users, else 0), then the LID in 65 zeroed
		// bytes. At most 64 bytes are copied, so at least one zero byte always ends it.
		if (type == 1) { // 针对REG请求
			baos.write(((REG) (msg)).getUserType() == UserType.NoneNumber ? 1
					: 0);
			byte[] lid = new byte[65]; //REG请求的lid
			System.arraycopy(((REG) (msg)).getLID().getBytes(), 0, lid, 0,
					((REG) (msg)).getLID().length() > 64 ? 64 : ((REG) (msg))
							.getLID().length());
			writeBytes(baos, lid);
		}
		if (encoding != null) {
			writeBytes(baos, encoding);
		}
		return baos.toByteArray();
	}

	private static void writeBytes(ByteArrayOutputStream baos, byte[] bs) {
		baos.write(bs, 0, bs.length);
	}
}
