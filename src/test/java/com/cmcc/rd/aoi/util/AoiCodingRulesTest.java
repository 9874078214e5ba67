package com.cmcc.rd.aoi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.net.PsMockKeyManagerService;
import com.cmcc.rd.aoi.parser.ByteMessageParser;
import com.cmcc.rd.aoi.parser.CodingBinaryMessageParser;
import com.cmcc.rd.aoi.parser.DecodingBinaryMessageParser;
import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.NotiPostBase;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.protocol.UserType;
import com.cmcc.rd.aoi.protocol.factory.NotiFactory;
import com.cmcc.rd.aoi.protocol.factory.RegFactory;
import com.cmcc.rd.aoi.protocol.factory.UserAgent;

import java.util.Date;

import org.junit.Test;

/**
 * The rules the gateways rest on: the DES key of the terminal side, the encrypted binary REG,
 * and the checks of header values.
 */
public class AoiCodingRulesTest {

	private static final UserAgent UA = UserAgent.getUAfromString("AOIP=1.0;OS=Android;DEV=t;SCREEN=480*800;COLOR=16");

	@Test
	public void mockKeyIsLowerCaseHexAndDesRoundTrips() throws Exception {
		String keyHex = PsMockKeyManagerService.getInstance().findByLid("any");
		assertEquals("3031323334353637", keyHex);
		assertEquals("0aff", ByteUtil.bytesToHexstr(ByteUtil.hexstrTobytes("0AFF")));

		byte[] key = ByteUtil.hexstrTobytes(keyHex);
		byte[] plain = "MSEQ: 00000001\r\n".getBytes();
		byte[] cipher = DESUtil.encrypt(plain, key);
		assertEquals(0, cipher.length % 8);
		assertFalse(new String(cipher).contains("MSEQ"));
		assertArrayEquals(plain, DESUtil.decrypt(cipher, key));
	}

	/** A REG as the terminal sends it: 12-byte header, user type, lid in clear, then DES. */
	public static byte[] binaryReg(REG reg, byte[] key) throws Exception {
		byte[] content = CodingBinaryMessageParser.generateEncryptContent(reg, key);
		return ByteUtil.concatBytes(TextBinaryUtil.get12HeaderBytes(reg, content.length), content);
	}

	@Test
	public void binaryRegKeepsLidAndUserType() throws Exception {
		byte[] key = "01234567".getBytes();
		REG noNumber = RegFactory.getClientToAoiGateway("lid0001", null, UA);
		byte[] frame = binaryReg(noNumber, key);
		assertEquals("lid0001", DecodingBinaryMessageParser.getLid(frame));
		REG parsed = (REG) ByteMessageParser.parseMessage(DecodingBinaryMessageParser.parseBinaryMessage(frame, key));
		assertEquals("lid0001", parsed.getLID());
		assertEquals(UserType.NoneNumber, parsed.getUserType());

		REG mobile = RegFactory.getClientToAoiGateway("lid0002", "460001234567890", UA);
		parsed = (REG) ByteMessageParser.parseMessage(DecodingBinaryMessageParser.parseBinaryMessage(binaryReg(mobile, key), key));
		assertEquals(UserType.Mobile, parsed.getUserType());
	}

	@Test
	public void anAsyncNotiKeepsItsAckRequest() throws Exception {
		NOTI noti = NotiFactory.getAsync(new ClientNumber(ClientNumber.ClientNumberType.TOKEN, "0123456789abcdef0123"),
				"108100000001", "ASBJ000001", NotiPostBase.ContentEncoding.identity, "hello".getBytes());
		noti.setNeedAck(true);
		assertTrue(((NOTI) ByteMessageParser.parseMessage(noti.toBytes())).isNeedAck());
	}

	private static StatusCode parseError(String text) {
		try {
			IAoiMessage msg = ByteMessageParser.parseMessage(text.getBytes());
			fail("parsed: " + new String(msg.toBytes()));
		} catch (AOIException e) {
			return e.getStatusCode();
		}
		return null;
	}

	@Test
	public void headerErrors() throws Exception {
		assertEquals(StatusCode._402, parseError("ACT AOP/1.0\r\nMSEQ: 00000001\r\n"));
		assertEquals(StatusCode._401, parseError("ACT AOP/1.0\r\nMSEQ: 0000zz01\r\n\r\n"));
		assertEquals(StatusCode._406, parseError("STAT AOP/1.0\r\nMSEQ: 00000001\r\nDST: Number=13800000000\r\n"
				+ "SRC: APPID=abc\r\nSrcSP: SPID=sp1\r\n\r\n"));
		assertEquals(StatusCode._412, parseError("REG AOP/1.0\r\nLID: lid1\r\nMSEQ: 00000001\r\n"
				+ "TIMESTAMP: 2013-08-22 14:12:12\r\n\r\n"));

		String now = DatetimeUtil.getYMDHMS_ms(new Date(1377151932688L));
		assertTrue(now, Utility.isValidateTimestamp(now));
		assertEquals(1377151932688L, DatetimeUtil.getYMDHMS_ms(now));
	}
}
