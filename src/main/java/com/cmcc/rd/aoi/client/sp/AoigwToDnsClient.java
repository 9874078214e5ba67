/*
 * Runs from the command line, registers with the AOI DNS as a gateway, then sends one number
 * query. start wires a BinaryTextSocketClient to an AoigwToDnsEventHandler, whose connect sends
 * REG, and gives that handler an AoigwToDnsProcessor, which sets the authenticated flag on a 200
 * reply to REG. The socket runs on an AoiClientThread. Meanwhile the calling thread polls the
 * event handler's isAuthed every 100 ms and only then writes the QNUM.
 */
package com.cmcc.rd.aoi.client.sp;

import com.cmcc.rd.aoi.client.AoiClientThread;
import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.dns.BinaryTextSocketClient;
import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.process.ClientMessageProcessor;
import com.cmcc.rd.aoi.protocol.QNUM;
import com.cmcc.rd.aoi.protocol.QSP;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;

public class AoigwToDnsClient {
	ClientMessageProcessor processor;
	SocketClient socketClient;

	/**
	 * The first argument overrides the DNS host and the second its port, while the aoiid and
	 * password system properties override their defaults.
	 */
	public static void main(String[] args) {
 		String aoidnsIp = "10.2.45.208";
		int aoidnsPort = 6504;
		if (args.length >0) {
			aoidnsIp = args[0];
		}
		
		if (args.length > 1) {
			aoidnsPort = Integer.parseInt(args[1]);
		}

		String aoiid = "1";
		if (System.getProperty("aoiid") != null) {
			aoiid = System.getProperty("aoiid");
		}
		
		String password = "PASSWORD";
		if (System.getProperty("password") != null) {
			password = System.getProperty("password");
		}

		AoigwToDnsClient client = new AoigwToDnsClient();
		client.start(aoidnsIp, aoidnsPort, aoiid, password);
	}
	
	public void start(String aoidnsIp, int aoiIdnsPort, String aoiId,
			String aoiPassword) {
		// The password is printed only as a mask.
		System.out.println("aoidnsIp:" + aoidnsIp+":"+aoiIdnsPort + ", aoiid:" + aoiId + ", pass:"
				+ "****");
		
		socketClient = new BinaryTextSocketClient(aoidnsIp, aoiIdnsPort);
		AoigwToDnsEventHandler eventHandler = new AoigwToDnsEventHandler(
				socketClient, aoiId, aoiPassword);
		
		eventHandler.setProcessor(new AoigwToDnsProcessor());
		socketClient.setEventHandler(eventHandler);
		
		AoiClientThread clientThread = new AoiClientThread(socketClient);
		clientThread.start();
		
		try {
			// The poll has no timeout, so the loop ends only when the handler reports
			// authenticated or the thread is interrupted, which drops into the empty catch.
			while(!socketClient.getEventHandler().isAuthed()){
				Thread.sleep(100);
			}
			
			QSP qsp = new QSP();
			qsp.setSpid("ASBJ000001");
			qsp.setMSEQ(BaseFactory.getM_SEQ());
			// BaseFactory builds the QNUM from the gateway id, a fixed string and the literal
			// "imsi"; AoigwToDnsProcessor prints the returned number when the reply status is 200.
			QNUM qnum = BaseFactory.getQnum(aoiId,
					" 8d50621d412cf81dab6fd603f1763d014d38fa243d1bebe4fcad5db81415c1a3",
					"imsi");
			
			
			socketClient.write(qnum);
		} catch (InterruptedException e) {
		} catch (AOIException e) {
			e.printStackTrace();
		}		
		
	}
	
	public ClientMessageProcessor getProcessor() {
		return processor;
	}

	public void setProcessor(ClientMessageProcessor processor) {
		this.processor = processor;
	}


}
