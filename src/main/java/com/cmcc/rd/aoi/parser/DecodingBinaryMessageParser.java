package com.cmcc.rd.aoi.parser;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIMessageException;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.util.ByteUtil;
import com.cmcc.rd.aoi.util.DESUtil;
import com.cmcc.rd.aoi.util.MseqUtil;
import com.cmcc.rd.aoi.util.TextBinaryUtil;

/**
 * Turns a binary AOI frame back into its text form. From the 12-byte header it builds a start line
 * with the method, "AOP/" and the version. It adds a status for responses, LID and TYPE lines for
 * REG, and an MSEQ line. It then appends the DES-decrypted body. Bytes 0 to 2 hold the version,
 * byte 3 the command type, 4 to 7 the MSEQ and 8 to 11 the length.
 */
public class DecodingBinaryMessageParser {

	private static final int versionLength = 3;
	private static final int commandTypeLength = 1;
	private static final int mseqLength = 4;
	private static final int contentHeadLength = 4;
	private static final int HEAD_LENGTH = 12; // 头为12个字节

	private static final int REG_LID_LENGTH = 66;

	private static final int STATUS_CODE_LENGTH = 32;

	public static byte[] parseBinaryMessage(byte[] msgBytes, byte[] key)
			throws AOIException {

		StringBuilder buf = new StringBuilder();

		// Even command types are responses to method type - 1: type 2 prints the name of method 1
		// followed by RSP.
		int type = msgBytes[3];
		if (type % 2 == 0) {
			buf.append(TextBinaryUtil.byteToMethod(type - 1)).append(
					"RSP");
		} else {
			buf.append(TextBinaryUtil.byteToMethod(type).toString()); // 请求类型
		}
		buf.append(" AOP/").append(Byte.toString(msgBytes[0])).append(".")
				.append(Byte.toString(msgBytes[1]));
		// The third version byte is shown only when it is non-zero: bytes 1,0,0 give AOP/1.0 and
		// 1,0,2 give AOP/1.0.2.
		if (msgBytes[2] != 0) {
			buf.append(".").append(msgBytes[2]);
		}

		int contentStart = HEAD_LENGTH;
		if (type % 2 == 0) {
			// 响应类消息
			int resultEnd = contentStart;
			// 内容说明 STATUS_CODE_LENGTH个字节 00为终结符
			// 是否是成功的响应
			if (TextBinaryUtil.bytes2Int(ByteUtil.subBytes(msgBytes, 8, 4)) == 0) {
				buf.append(" 200 OK");
			} else {
				// The status text ends at the first zero byte or after the 32-byte field that
				// CodingBinaryMessageParser writes.
				while (resultEnd < contentStart + STATUS_CODE_LENGTH
						&& msgBytes[resultEnd] != 0) {
					resultEnd++; // 找到响应携带的字符串结束的位置
				}
				buf.append(" ").append(
						new String(msgBytes, contentStart, resultEnd
								- contentStart));
				contentStart += STATUS_CODE_LENGTH;
			}
		}

		// 如果是注册消息
		buf.append("\r\n");
		// REG layout: a flag byte at contentStart, then a LID that ends at a zero byte, 64 bytes
		// at most.
		if (type == 1) {
			int lidEnd = contentStart + 1;
			while (lidEnd < contentStart + REG_LID_LENGTH - 1
					&& msgBytes[lidEnd] != 0) {
				lidEnd++;
			}
			buf.append("LID: ")
					.append(new String(msgBytes, contentStart + 1, lidEnd
							- contentStart - 1)).append("\r\n");
			contentStart += REG_LID_LENGTH;
			// contentStart - 66 is the flag byte. 0 prints TYPE: 1 and any other value prints
			// TYPE: 0.
			if (msgBytes[contentStart - 66] == 0) {
				buf.append("TYPE: 1").append("\r\n");
			} else {
				buf.append("TYPE: 0").append("\r\n");
			}
		}
		// The MSEQ is bytes 4 to 7 read as an int and printed in hex.
		buf.append("MSEQ: ")
				.append(MseqUtil.toHex(TextBinaryUtil.bytes2Int(ByteUtil
						.subBytes(msgBytes, versionLength + commandTypeLength,
								mseqLength)))).append("\r\n");

		byte[] bytes;
		// With no body, the header block is closed with a blank line.
		if (contentStart >= msgBytes.length) {
			// 头部结束 空行
			bytes = buf.append("\r\n").toString().getBytes();
		} else {
			byte[] encrypt = new byte[msgBytes.length - contentStart];
			System.arraycopy(msgBytes, contentStart, encrypt, 0,
					encrypt.length);
			byte[] decrypt;
			try {
				decrypt = DESUtil.decrypt(encrypt, key);

				bytes = ByteUtil.concatBytes(buf.toString().getBytes(),
						decrypt, "\r\n".getBytes());
			} catch (Exception e) { // 解码后的数据失败,包错误,或者密钥错误
				throw new AOIMessageException(HeaderParser
						.method2Object(TextBinaryUtil.byteToMethod(type)),
						StatusCode._195);
			}
		}

		return bytes;
	}

	/**
	 * Reads a REG frame's LID straight from raw bytes. It starts one byte past the 12-byte header,
	 * skipping the flag, and stops at the first zero byte or after 64 bytes.
	 */
	public static String getLid(byte[] bs) {
		// LID 以 0 结尾
		int lidEnd = HEAD_LENGTH + 1;
		while (lidEnd < HEAD_LENGTH + REG_LID_LENGTH - 1 && bs[lidEnd] != 0) {
			lidEnd++;
		}
		return new String(bs, HEAD_LENGTH + 1, lidEnd - HEAD_LENGTH - 1);
	}
}
