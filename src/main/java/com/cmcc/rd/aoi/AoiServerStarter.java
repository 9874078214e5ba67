/*
 * Command-line entry point that starts a NettyServer on the port given as the first argument.
 * Incoming traffic goes to an AoiServerHandler that is built around a PrintMessageProcessor.
 */
package com.cmcc.rd.aoi;

import com.cmcc.rd.aoi.net.AoiServerHandler;
import com.cmcc.rd.aoi.net.NettyServer;
import com.cmcc.rd.aoi.process.PrintMessageProcessor;

public class AoiServerStarter {

	private NettyServer server;
	
	public static void main(String[] args) {
		
		// Exits with status 1 when no port is given. A non-numeric port makes parseInt throw
		// NumberFormatException.
		if (args.length<1){
			System.out.println("Error: no args");
			System.out.println("args: <port>");
			System.exit(1);
		}
		
		int port = Integer.parseInt(args[0]);
		AoiServerStarter server = new AoiServerStarter(port);
		server.start();
	}
	
	public AoiServerStarter(int port){
		AoiServerHandler handler = new AoiServerHandler(new PrintMessageProcessor());
		server = new NettyServer(port, handler);
		server.setOnLinger(true);
	}
	
	public void start(){
		server.start();
	}

	public void stop(){
		server.stop();
	}

}
