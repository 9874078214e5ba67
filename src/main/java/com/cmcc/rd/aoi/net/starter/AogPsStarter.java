/*
 * Launches two AOI servers, each with a PrintMessageProcessor and each started on its own
 * ServerStartThread: a plain one on port 6500 and an SSL one on port 6943.
 */
package com.cmcc.rd.aoi.net.starter;

import com.cmcc.rd.aoi.net.AoeToAogServer;
import com.cmcc.rd.aoi.net.AoeToSSLAogServer;
import com.cmcc.rd.aoi.net.INettyServer;
import com.cmcc.rd.aoi.net.ServerStartThread;
import com.cmcc.rd.aoi.net.ssl.AppSSLEngine;
import com.cmcc.rd.aoi.process.PrintMessageProcessor;

public class AogPsStarter {
	public static void main(String[] args) {
		INettyServer server = new AoeToAogServer("0.0.0.0", 6500,
				new PrintMessageProcessor());
		Thread t = new ServerStartThread(server);
		t.start();
		AoeToSSLAogServer ssLserver = new AoeToSSLAogServer("0.0.0.0", 6943,
				new PrintMessageProcessor());
		// the keystore is a file or a class path resource; the build ships aog-ssl.jks
		AppSSLEngine sslEngine = new AppSSLEngine();
		// The password comes from system property aog.ssl.keystore.password and the key store
		// location from aog.ssl.keystore; each falls back to a built-in default.
		sslEngine.init(System.getProperty("aog.ssl.keystore.password", "KEYSTORE_PASSWORD"),
				System.getProperty("aog.ssl.keystore", "aog-ssl.jks"));
		ssLserver.setSslEngine(sslEngine);

		Thread t2 = new ServerStartThread(ssLserver);
		
		t2.start();
	}
}
