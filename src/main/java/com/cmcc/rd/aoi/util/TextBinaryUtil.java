/*
 * Builds and reads the binary message header: a 12-byte header of three version bytes, one method
 * code, then the MSEQ and the body length as 4-byte big-endian ints, with methodToByte and
 * byteToMethod mapping message methods to and from that code.
 */
package com.cmcc.rd.aoi.util;

import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.RSP;

public class TextBinaryUtil {

	public static byte[] get12HeaderBytes(IAoiMessage msg, int len) {
		byte[] headerBuff = new byte[12];
		// getVersion() must supply at least three bytes or arraycopy throws.
		System.arraycopy(msg.getVersion(), 0, headerBuff, 0, 3);
		headerBuff[3] = methodToByte(msg);
		System.arraycopy(int2Byte4(msg.getMSEQ()), 0, headerBuff, 4, 4);
		System.arraycopy(int2Byte4(len), 0, headerBuff, 8, 4);

		return headerBuff;
	}

	/**
	 * int转4字节，高位在前
	 */
	public static byte[] int2Byte4(int it) {
		byte[] result = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Shifting by 24, 16, 8 then 0 puts the high byte first: 258 becomes {0, 0, 1, 2}.
			result[i] = (byte) (it >>> ((3 - i) * 8));
		}
		return result;
	}

	public static int bytes2Int(byte[] bytes) {
		int it = 0;
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF stops sign extension, so {0, 0, 1, 0xFF} gives 511; with more than
			// four bytes the earliest ones are shifted out.
			it = it << 8 | bytes[i] & 0xFF;
		}
		return it;
	}

	/**
	 * Requests get odd codes 1 to 23 and each response gets its request's code plus one; a NOTI to
	 * a Batch destination uses 17, unmatched methods 99, and an RSP to UNKNOWN 100.
	 */
	public static byte methodToByte(IAoiMessage msg) {
		int i = 99;
		AoiMethod type = msg.getType();
		switch (type) {
		case REG:
			i = 1;
			break;
		case ACT:
			i = 3;
			break;
		case NOTI:
			NOTI noti = (NOTI)msg;
			i = noti.getDst().getType() == ClientNumber.ClientNumberType.Batch ? 17 : 5;
			break;
		case POST:
			i = 7;
			break;
		case BYE:
			i = 9;
			break;
		case PSTA:
			i = 11;
			break;
		case LOG:
			i = 13;
			break;
		case PASS:
			i = 15;
			break;
		case BATCHNOTI:
			i = 17;
			break;
		case STAT:
			i = 19;
			break;
		case ACK:
			i = 21;
			break;
		case INFO:
			i = 23;
			break;
		case RSP:
			RSP rsp = (RSP) msg;
			switch (rsp.getFromMethod()) {
			case REG:
				i = 2;
				break;
			case ACT:
				i = 4;
				break;
			case NOTI:
				i = 6;
				break;
			case POST:
				i = 8;
				break;
			case BYE:
				i = 10;
				break;
			case PSTA:
				i = 12;
				break;
			case LOG:
				i = 14;
				break;
			case PASS:
				i = 16;
				break;
			case BATCHNOTI:
				i = 18;
				break;
			case STAT:
				i = 20;
				break;
			case ACK:
				i = 22;
				break;
			case INFO:
				i = 24;
				break;
			case UNKNOWN:
				i = 100;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		return (byte) i;

	}
	
	public static AoiMethod byteToMethod(int b) {
		AoiMethod result = AoiMethod.UNKNOWN;
		// Every even code, including 100, decodes as RSP without recovering the request method; 17
		// decodes as NOTI, and unlisted odd codes as UNKNOWN.
		if (b % 2 == 0) {
			result = AoiMethod.RSP;
		} else {
			switch (b) {
			case 1:
				result = AoiMethod.REG;
				break;
			case 3:
				result = AoiMethod.ACT;
				break;
			case 5:
				result = AoiMethod.NOTI;
				break;
			case 7:
				result = AoiMethod.POST;
				break;
			case 9:
				result = AoiMethod.BYE;
				break;
			case 11:
				result = AoiMethod.PSTA;
				break;
			case 13:
				result = AoiMethod.LOG;
				break;
			case 15:
				result = AoiMethod.PASS;
				break;
			case 17:
				result = AoiMethod.NOTI;
				break;
			case 19:
				result = AoiMethod.STAT;
				break;
			case 21:
				result = AoiMethod.ACK;
				break;
			case 23:
				result = AoiMethod.INFO;
				break;
			case 99:
				result = AoiMethod.UNKNOWN;
				break;
			default:
				break;
			}
		}
		return result;
	}
}
