package com.cmcc.rd.aoi;

import static org.junit.Assert.assertEquals;

import com.cmcc.rd.aoi.parser.ByteBufferedMessageParser;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.NotiPostBase;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;
import com.cmcc.rd.aoi.protocol.factory.NotiFactory;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The plain-text AOI server answers each request with its response and closes after BYE.
 */
public class AoiServerStarterTest {

	@Test(timeout = 20000)
	public void answersRequestsAndClosesAfterBye() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		AoiServerStarter server = new AoiServerStarter(port);
		server.start();
		try (Socket socket = new Socket("127.0.0.1", port)) {
			socket.setSoTimeout(5000);
			socket.getOutputStream().write(BaseFactory.getAppToAoidnsQAOG("ASBJ000001", "secret").toBytes());
			socket.getOutputStream().write(NotiFactory.getAsync(new ClientNumber(ClientNumber.ClientNumberType.Number,
					"13800000000"), "108100000001", "ASBJ000001", NotiPostBase.ContentEncoding.identity,
					"hello".getBytes()).toBytes());
			InputStream in = socket.getInputStream();
			ByteBufferedMessageParser parser = new ByteBufferedMessageParser();
			List<IAoiMessage> answers = new ArrayList<IAoiMessage>();
			byte[] buf = new byte[1024];
			while (answers.size() < 2) {
				parser.appendBytes(buf, 0, in.read(buf));
				for (IAoiMessage msg; (msg = parser.getMessage()) != null;) {
					answers.add(msg);
				}
			}
			assertAnswer(answers.get(0), AoiMethod.QAOG);
			assertAnswer(answers.get(1), AoiMethod.NOTI);

			// after BYE the server closes; with SO_LINGER 0 that is a reset, which may overtake
			// the BYE answer
			socket.getOutputStream().write(BaseFactory.getBYE().toBytes());
			try {
				for (int n; (n = in.read(buf)) > 0;) {
					parser.appendBytes(buf, 0, n);
				}
			} catch (SocketException reset) {
			}
			for (IAoiMessage msg; (msg = parser.getMessage()) != null;) {
				assertAnswer(msg, AoiMethod.BYE);
			}
		} finally {
			server.stop();
		}
	}

	private static void assertAnswer(IAoiMessage msg, AoiMethod from) {
		assertEquals(AoiMethod.RSP, msg.getType());
		assertEquals(from, ((RSP) msg).getFromMethod());
		assertEquals(StatusCode._200, ((RSP) msg).getStatusCode());
	}
}
