/*
 * Event handler for the SSL pass client. On connect it writes a PASS message with the next M_SEQ,
 * lid and imsi. The raw chunks that SslSocketClient reads go to processPackage, which prints two
 * fixed-offset text fields and never returns a reply. The inner PassProcessor is installed as the
 * inherited processor. It unzips gzip NOTI content, logs each message in and out, delegates to
 * ClientMessageProcessor, and handles RSP itself.
 */
package com.cmcc.rd.aoi.client.demo.ssl;

import com.cmcc.rd.aoi.client.DefaultSocketEventHandler;
import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.process.ClientMessageProcessor;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.NotiPostBase;
import com.cmcc.rd.aoi.protocol.PASS;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;
import com.cmcc.rd.aoi.util.ByteUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileToAoigwPassHandler extends DefaultSocketEventHandler {

	public Logger logger = LoggerFactory.getLogger(getClass());

	SocketClient client;

	String lid;

	String imsi;

	public MobileToAoigwPassHandler(SocketClient client, String lid,
			String imsi) {
		this.client = client;
		this.lid = lid;
		this.imsi = imsi;

		this.processor = new PassProcessor();
	}

	@Override
	public byte[] processPackage(byte[] bs) throws Exception {
		// A chunk needs at least 54 bytes because the second field ends at offset 44 + 10. In a
		// 54-byte chunk, bytes 12 to 43 form the first field and bytes 44 to 53 the second.
		// Shorter chunks are ignored silently.
		if (bs.length < 54) {
			return null;
		}
		byte[] result = new byte[32];
		System.arraycopy(bs, 12, result, 0, 32);
		System.out.println(new String(result));
		result = new byte[10];
		System.arraycopy(bs, 44, result, 0, 10);
		System.out.println(new String(result));
		// Returning null tells SslSocketClient.start to write nothing back.
		return null;
	}

	@Override
	public void connect() {
		logger.info("SocketClient call connect");

		PASS pass = new PASS();
		pass.setMSEQ(BaseFactory.getM_SEQ());
		pass.setID(lid);
		pass.setImsi(imsi);
		try {
			// If sending PASS fails, the error is logged and the connection closed, so nothing
			// further is read.
			client.write(pass);
		} catch (AOIException e) {
			logger.error("", e);
			client.close();
		}
	}

	@Override
	public void disconnect() {
		logger.warn("SocketClient call disconnect");
	}

	private class PassProcessor extends ClientMessageProcessor {

		AtomicInteger atomicInteger = new AtomicInteger();

		@Override
		public IAoiMessage process(IAoiMessage request) throws AOIException {
			// Gzip NOTI content is decompressed and re-marked as identity before logging and
			// delegation. Both the log and super.process therefore see plain content.
			if ((request.getType() == AoiMethod.NOTI)
					&& (((NOTI) request).getContentEncoding() == NotiPostBase.ContentEncoding.gzip)) {
				NOTI noti = (NOTI) request;
				noti.setContent(ByteUtil.unGZip(noti.getContent()));
				noti.setContentEncoding(NotiPostBase.ContentEncoding.identity);
			}
			MobileToAoigwPassHandler.this.logger.info("From aoigw: " + new String(request.toBytes()));

			IAoiMessage rsp = super.process(request);
			if (rsp != null) {
				MobileToAoigwPassHandler.this.logger.info("To aoigw: " + new String(rsp.toBytes()));
			}
			return rsp;
		}

		@Override
		public IAoiMessage processRSP(RSP request) {

			// Any status other than 200 closes the client. On 200, only a response to PASS prints
			// the returned pass value. No RSP ever produces a reply.
			if (request.getStatusCode() != StatusCode._200) {
				MobileToAoigwPassHandler.this.client.close();
			} else {
				if (request.getFromMethod() == AoiMethod.PASS) {
					String pass = request.getPass();
					System.out.println("[key:" + pass
							+ "]");
				}
			}
			return null;
		}
	}
}
