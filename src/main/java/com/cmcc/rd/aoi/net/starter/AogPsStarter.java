package com.cmcc.rd.aoi.net.starter;

import com.cmcc.rd.aoi.net.AoeToAogServer;
import com.cmcc.rd.aoi.net.AoeToSSLAogServer;
import com.cmcc.rd.aoi.net.INettyServer;
import com.cmcc.rd.aoi.net.ServerStartThread;
import com.cmcc.rd.aoi.process.PrintMessageProcessor;

public class AogPsStarter {
	public static void main(String[] args) {
		INettyServer server = new AoeToAogServer("0.0.0.0", 6500,
				new PrintMessageProcessor());
		Thread t = new ServerStartThread(server);
		t.start();
		INettyServer ssLserver = new AoeToSSLAogServer("0.0.0.0", 6943,
				new PrintMessageProcessor());

		Thread t2 = new ServerStartThread(ssLserver);
		
		t2.start();
	}
}
