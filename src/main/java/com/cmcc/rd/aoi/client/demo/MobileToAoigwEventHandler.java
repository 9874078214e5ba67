package com.cmcc.rd.aoi.client.demo;

import com.cmcc.rd.aoi.client.DefaultSocketEventHandler;
import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.client.demo.ssl.SslSocketClient;
import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.process.ClientMessageProcessor;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.PASS;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;
import com.cmcc.rd.aoi.protocol.factory.RegFactory;
import com.cmcc.rd.aoi.protocol.factory.UserAgent;

import java.nio.charset.StandardCharsets;

/**
 * A terminal on the gateway: on connect it registers with its lid (REG), or, given only an imsi,
 * asks for its key (PASS). A 200 REG reply authenticates it; a PASS reply's key is printed.
 */
public class MobileToAoigwEventHandler extends DefaultSocketEventHandler {

	private static final String UA = "AOIP=1.0;OS=Android;DEV=demo;SCREEN=480*800;COLOR=65536";

	private SocketClient client;
	private String lid;
	private String imsi;

	public MobileToAoigwEventHandler(SocketClient client, String lid, String imsi) {
		this.client = client;
		this.lid = lid;
		this.imsi = imsi;
		setProcessor(new ClientMessageProcessor() {
			@Override
			public IAoiMessage processRSP(RSP rsp) {
				logger.info("From aoigw: " + rsp.getFromMethod() + "RSP " + rsp.getStatusCode());
				if (rsp.getStatusCode() == StatusCode._200 && rsp.getFromMethod() == AoiMethod.REG) {
					setAuthed(true);
				} else if (rsp.getFromMethod() == AoiMethod.PASS) {
					System.out.println("[key:" + rsp.getPass() + "]");
				}
				return null;
			}
		});
	}

	public MobileToAoigwEventHandler(SocketClient client, String imsi) {
		this(client, null, imsi);
	}

	/**
	 * Over SSL the gateway's key service answers in binary: the 12-byte header, the 32-byte status
	 * text and, for a PASS (RSP code 16), the 10-byte key.
	 */
	@Override
	public byte[] processPackage(byte[] bs) throws Exception {
		if (!(client instanceof SslSocketClient)) {
			return super.processPackage(bs);
		}
		logger.info("From aoigw: " + new String(bs, 12, 32, StandardCharsets.US_ASCII).trim());
		if (bs[3] == 16) {
			System.out.println("[key:" + new String(bs, 44, 10, StandardCharsets.US_ASCII).trim() + "]");
		}
		return null;
	}

	@Override
	public void connect() {
		IAoiMessage msg;
		if (lid != null) {
			msg = RegFactory.getClientToAoiGateway(lid, imsi, UserAgent.getUAfromString(UA));
		} else {
			PASS pass = new PASS(imsi, BaseFactory.getM_SEQ());
			pass.setImsi(imsi);
			msg = pass;
		}
		try {
			client.write(msg);
		} catch (AOIException e) {
			logger.error("login failed", e);
			client.close();
		}
	}
}
