/*
 * Console command handler for the admin thread. Each command word, with any arguments read from
 * the same Scanner, becomes one protocol message that the base class sends through its client,
 * with sequence numbers taken from BaseFactory.
 */
package com.cmcc.rd.aoi.net.client;

import com.cmcc.rd.aoi.app.AbstractAdminThread;
import com.cmcc.rd.aoi.net.IAopClient;
import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.LOG;
import com.cmcc.rd.aoi.protocol.NotiPostBase;
import com.cmcc.rd.aoi.protocol.POST;
import com.cmcc.rd.aoi.protocol.PSTA;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class AoeAdminThread extends AbstractAdminThread {
	private AoeToAogBusinessHandler handler;

	public AoeAdminThread(IAopClient client) {
		super(client);
		String usage = "App Usage: post appid, psta appid <on|off>, act, log, bye";
		this.setUsage(usage);
	}

	@Override
	public IAoiMessage processCommand(String command, Scanner scan) {
		IAoiMessage message = null;
		if ("post".equalsIgnoreCase(command)) {
			String appid = scan.next();
			POST post = new POST();
			// The same appid is used as both the destination and the destination appid.
			post.setDst(appid);
			post.setDstAppid(appid);
			post.setContentEncoding(NotiPostBase.ContentEncoding.identity);
			post.setContent("AoeClient Simulator test post中文".getBytes());
			post.setMSEQ(BaseFactory.getM_SEQ());

			message = post;
		} else if ("psta".equalsIgnoreCase(command)) {
			String appid = scan.next();
			// Only the exact lowercase word on gives true, so On, ON or off all give false.
			boolean action = "on".equals(scan.next());
			PSTA psta = new PSTA();

			Map<String, Boolean> map = new HashMap<String, Boolean>();
			map.put(appid, action);

			psta.setDst(map);
			psta.setMSEQ(BaseFactory.getM_SEQ());

			message = psta;
		} else if ("log".equalsIgnoreCase(command)) {
			String appid = scan.next();
			LOG log = new LOG();
			// log sets the source, not a destination, to an appid-typed client number.
			log.setSrc(new ClientNumber(ClientNumber.ClientNumberType.APPID, appid));
			log.setContentEncoding(NotiPostBase.ContentEncoding.identity);
			log.setContent(("AoeClient Simulator test log").getBytes());
			log.setMSEQ(BaseFactory.getM_SEQ());
			message = log;

		} else if ("act".equalsIgnoreCase(command)) {
			message = BaseFactory.getACT();
		} else if ("bye".equalsIgnoreCase(command)) {
			message = BaseFactory.getBYE();
		}

		return message;
	}

}
