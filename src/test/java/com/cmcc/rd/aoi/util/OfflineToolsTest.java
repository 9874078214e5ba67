package com.cmcc.rd.aoi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcc.rd.aoi.log.LoggerFactory;
import com.cmcc.rd.aoi.log.SystemOutLog;
import com.cmcc.rd.aoi.log.test.NotOutputLogTest;
import com.cmcc.rd.aoi.log.test.OutputLogTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;

/**
 * The offline tools' mains print their results.
 */
public class OfflineToolsTest {

	interface Main {
		void run() throws Exception;
	}

	private static String output(Main main) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void mainsPrintTheirResults() throws Exception {
		String base64 = output(() -> Base64.main(new String[0]));
		assertTrue(base64, base64.contains("aHR0cDovL2Jsb2cuZXhhbXBsZS8="));
		assertTrue(base64, base64.contains("http://blog.example/"));

		String md5 = output(() -> MD5Util.main(new String[0])).trim();
		byte[] digest = MessageDigest.getInstance("MD5").digest("12345612345620130822141212.688".getBytes());
		assertEquals(String.format("%032x", new BigInteger(1, digest)), md5);

		String mseq = output(() -> MseqUtil.main(new String[0]));
		assertTrue(mseq, mseq.startsWith("00000001  " + 0x01234567));

		String token = output(() -> TokenUtil.main(new String[0]));
		assertTrue(token, token.contains("appid:108100000001"));

		String cmccToken = output(() -> CmccTokenUtil.main(new String[0]));
		assertTrue(cmccToken, cmccToken.contains("toAogId: 2"));
		assertTrue(cmccToken, cmccToken.contains("toUid:   00002cff"));

		byte[] bytes = output(() -> ByteStream.main(new String[0])).getBytes();
		assertEquals(1, bytes[3]);

		assertEquals("", output(() -> NotOutputLogTest.main(new String[0])));
		LoggerFactory.setLogger(new SystemOutLog());
		try {
			assertEquals("你好，输出了吧", output(() -> OutputLogTest.main(new String[0])).trim());
		} finally {
			LoggerFactory.setLogger(new com.cmcc.rd.aoi.log.DefaultLog());
		}
	}
}
